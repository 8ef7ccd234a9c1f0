// Stand-in for the backend of the cloud SDK (com.avos.avoscloud): the cloud functions of the storage area (issue 4): product types, templates, shop products, the product library.
package com.avos.avoscloud.backend;

public final class StorageFunctions {
    public static void register(final Backend b) {
        // the functions of this area are registered here (b.register(name, params -> reply)), each written
        // from its callers in the app
    }
}
