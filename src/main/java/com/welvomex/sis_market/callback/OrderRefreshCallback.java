/*
 * Tells a listener that refresh was clicked for the given Order.
 */
package com.welvomex.sis_market.callback;

import com.welvomex.sis_market.model.Order;

public interface OrderRefreshCallback {
    void onOrderRefreshClicked(Order order);
}
