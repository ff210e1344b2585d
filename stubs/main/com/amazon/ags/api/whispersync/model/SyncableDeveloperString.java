// Stand-in for Amazon GameCircle's Whispersync (no registry serves it): a string whose conflicts between
// this device and the cloud the game resolves itself.
package com.amazon.ags.api.whispersync.model;

public class SyncableDeveloperString {
    private String value;
    private String cloudValue;
    private boolean inConflict;

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getCloudValue() {
        return cloudValue;
    }

    public boolean inConflict() {
        return inConflict;
    }

    public void markAsResolved() {
        inConflict = false;
    }

    public void upload() {
        if (!inConflict) {
            cloudValue = value;
        }
    }

    public void receiveCloudValue(String cloudValue) {
        this.cloudValue = cloudValue;
        inConflict = !cloudValue.equals(value);
    }
}
