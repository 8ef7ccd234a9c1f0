// Stand-in for the cloud SDK (com.avos.avoscloud): sign-in against the backend's users (username = phone) and
// the signed-in user, kept in the SDK's device storage until logOut.
package com.avos.avoscloud;

import com.avos.avoscloud.backend.Backend;

import java.util.Map;

public class AVUser {
    private final Map<String, Object> record;

    private AVUser(Map<String, Object> record) {
        this.record = (Map<String, Object>) Backend.plain(record);
    }

    /**
     * Rebuilt from the backend's users record on each call, so it shows changes made since
     * sign-in; the SDK instead returns the user it cached at sign-in.
     */
    public static AVUser getCurrentUser() {
        Map<String, Object> record = Backend.get().byId("users", AVOSCloud.prefs().getString("currentUser", null));
        return record == null ? null : new AVUser(record);
    }

    public static void logOut() {
        AVOSCloud.prefs().edit().remove("currentUser").commit();
    }

    public static void logInInBackground(String username, String password, final LogInCallback callback) {
        AVException error = AVOSCloud.networkError();
        AVUser user = null;
        if (error == null) {
            Map<String, Object> record = Backend.get().first("users", "username", username);
            if (record == null) {
                error = new AVException(211, "Could not find user");
            } else if (!record.get("password").equals(password)) {
                error = new AVException(210, "The username and password mismatch");
            } else {
                user = new AVUser(record);
                AVOSCloud.prefs().edit().putString("currentUser", user.getObjectId()).commit();
            }
        }
        final AVUser result = user;
        final AVException e = error;
        AVOSCloud.post(() -> callback.done(result, e));
    }

    public int getInt(String key) {
        Object value = record.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(record.get(key));
    }

    public String getUsername() {
        return (String) record.get("username");
    }

    public String getObjectId() {
        return (String) record.get("objectId");
    }
}
