// Stand-in for the cloud SDK (com.avos.avoscloud): the reply of a cloud function, handed over on the main thread.
package com.avos.avoscloud;

public abstract class FunctionCallback<T> {
    public abstract void done(T result, AVException e);
}
