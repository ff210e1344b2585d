// Stand-in for Google Play services (no registry serves this generation): the results of a load.
package com.google.android.gms.common.data;

import java.util.Iterator;
import java.util.List;

public class DataBuffer<T> implements Iterable<T> {
    private final List<T> items;

    public DataBuffer(List<T> items) {
        this.items = items;
    }

    public Iterator<T> iterator() {
        return items.iterator();
    }

    /**
     * Releases nothing, unlike the library's.
     */
    public void close() {
    }
}
