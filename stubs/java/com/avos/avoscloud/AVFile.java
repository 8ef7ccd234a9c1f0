// Stand-in for the cloud SDK (com.avos.avoscloud): a file (a picture) uploaded to the backend, which serves it
// at a loopback URL.
package com.avos.avoscloud;

import com.avos.avoscloud.backend.Backend;

public class AVFile {
    private final String name;
    private final byte[] data;
    private String objectId;

    public AVFile(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    public void saveInBackground(final SaveCallback saveCallback, final ProgressCallback progressCallback) {
        final AVException error = AVOSCloud.networkError();
        if (error == null) {
            objectId = Backend.get().saveFile(name, data);
            AVOSCloud.post(() -> progressCallback.done(100));
        }
        AVOSCloud.post(() -> saveCallback.done(error));
    }

    public String getObjectId() {
        return objectId;
    }
}
