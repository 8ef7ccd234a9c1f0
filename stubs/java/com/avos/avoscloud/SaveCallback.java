// Stand-in for the cloud SDK (com.avos.avoscloud): the end of an installation or file save, on the main thread.
package com.avos.avoscloud;

public abstract class SaveCallback {
    public abstract void done(AVException e);
}
