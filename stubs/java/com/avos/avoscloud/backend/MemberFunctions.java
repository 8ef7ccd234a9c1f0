// Stand-in for the backend of the cloud SDK (com.avos.avoscloud): the cloud functions of the members area (issue 6): members, consumption, member income and exchange.
package com.avos.avoscloud.backend;

public final class MemberFunctions {
    public static void register(final Backend b) {
        // the functions of this area are registered here (b.register(name, params -> reply)), each written
        // from its callers in the app
    }
}
