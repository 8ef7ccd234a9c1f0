// Stand-in for the Umeng update description (com.umeng.update.UpdateResponse): a newer version's
// code and its text, from umeng-update.properties.
package com.umeng.update;

public class UpdateResponse {
    public final int version;
    public final String text;

    UpdateResponse(int version, String text) {
        this.version = version;
        this.text = text;
    }
}
