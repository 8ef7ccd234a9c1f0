// Stand-in for the cloud SDK (com.avos.avoscloud): the upload progress of a file save, in percent.
package com.avos.avoscloud;

public abstract class ProgressCallback {
    public abstract void done(Integer percent);
}
