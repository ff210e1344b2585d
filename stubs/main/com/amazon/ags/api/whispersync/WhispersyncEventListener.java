// Stand-in for Amazon GameCircle (no registry serves it): told of Whispersync's sync events.
package com.amazon.ags.api.whispersync;

public interface WhispersyncEventListener {
    void onNewCloudData();

    void onDataUploadedToCloud();

    void onThrottled();

    void onDiskWriteComplete();

    void onFirstSynchronize();
}
