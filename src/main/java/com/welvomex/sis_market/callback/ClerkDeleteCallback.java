/*
 * Receives the Clerk whose delete action was tapped in a clerk row.
 */
package com.welvomex.sis_market.callback;

import com.welvomex.sis_market.model.Clerk;

public interface ClerkDeleteCallback {
    void onDeleteClerk(Clerk clerk);
}
