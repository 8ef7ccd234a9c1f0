// Stand-in for the Umeng update description (com.umeng.update.UpdateResponse): the stand-in never
// has a new version, so none is ever made.
package com.umeng.update;

public class UpdateResponse {
}
