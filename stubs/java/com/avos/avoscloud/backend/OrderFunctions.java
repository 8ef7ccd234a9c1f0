// Stand-in for the backend of the cloud SDK (com.avos.avoscloud): the cloud functions of the orders area (issue 3): order detail, missions, history, messages, pushes.
package com.avos.avoscloud.backend;

public final class OrderFunctions {
    public static void register(final Backend b) {
        // the functions of this area are registered here (b.register(name, params -> reply)), each written
        // from its callers in the app
    }
}
