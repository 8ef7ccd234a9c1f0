// Stand-in for the backend of the cloud SDK (com.avos.avoscloud): the cloud functions of the shop centre (issue 5): shop info, clerks, comments, news, statistics, feedback.
package com.avos.avoscloud.backend;

public final class CentreFunctions {
    public static void register(final Backend b) {
        // the functions of this area are registered here (b.register(name, params -> reply)), each written
        // from its callers in the app
    }
}
