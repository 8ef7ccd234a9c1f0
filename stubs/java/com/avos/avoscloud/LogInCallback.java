// Stand-in for the cloud SDK (com.avos.avoscloud): the end of a sign-in, the user or the error.
package com.avos.avoscloud;

public abstract class LogInCallback {
    public abstract void done(AVUser user, AVException e);
}
