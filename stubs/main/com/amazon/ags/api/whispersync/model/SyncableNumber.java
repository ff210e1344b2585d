// Stand-in for Amazon GameCircle's Whispersync (no registry serves it): a number whose latest value wins.
package com.amazon.ags.api.whispersync.model;

public class SyncableNumber {
    private Number value = 0L;

    public void set(long value) {
        this.value = value;
    }

    public void set(double value) {
        this.value = value;
    }

    public long asLong() {
        return value.longValue();
    }

    public int asInt() {
        return value.intValue();
    }

    public double asDouble() {
        return value.doubleValue();
    }
}
