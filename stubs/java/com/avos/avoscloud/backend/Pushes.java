// Stand-in for the push server behind the cloud SDK (com.avos.avoscloud): a push to an installation is an
// event in the store ("pushes") handed to the device connected with that installation (PushService). Runs and
// tests call toUser/toInstallation as the push server would.
package com.avos.avoscloud.backend;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Pushes {
    /** A device connected to the push server: it takes the pushes for its installation. */
    public interface Device {
        void receive(String installationId, Map<String, Object> data);
    }

    private static Device device;

    public static void connect(Device d) {
        device = d;
    }

    /** Pushes a message to an installation, as the app's push data {action, pushMessage}. */
    public static void toInstallation(String installationId, Map<String, Object> pushMessage) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("action", "com.welvomex.sis_market");
        data.put("pushMessage", Backend.plain(pushMessage));
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("installationId", installationId);
        event.put("data", data);
        Backend.get().insert("pushes", event);
        // Any connected device gets every push, whatever its installation; a real push server
        // reaches only the addressed installation.
        if (device != null) device.receive(installationId, (Map<String, Object>) Backend.plain(data));
    }

    /** Stores a message {messageType, messageContent, orderId, orderStatus, orderType} as the user's, and
     * pushes it to the installation bound to the user, if any. */
    public static void toUser(String userId, Map<String, Object> pushMessage) {
        Backend b = Backend.get();
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("userId", userId);
        message.put("type", Backend.integer(pushMessage, "messageType"));
        message.put("viewStatus", 1);
        message.put("data", Backend.plain(pushMessage));
        b.insert("messages", message);
        Map<String, Object> user = b.byId("users", userId);
        String installationId = user == null ? null : Backend.str(user, "installationId");
        if (installationId != null && !installationId.isEmpty()) toInstallation(installationId, pushMessage);
    }
}
