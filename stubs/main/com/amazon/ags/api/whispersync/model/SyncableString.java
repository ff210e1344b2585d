// Stand-in for Amazon GameCircle's Whispersync (no registry serves it): a string whose latest value wins.
package com.amazon.ags.api.whispersync.model;

public class SyncableString {
    private String value;

    public void set(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
