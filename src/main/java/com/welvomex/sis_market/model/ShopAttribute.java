package com.welvomex.sis_market.model;

import java.io.Serializable;

/**
 * 订单的店铺信息
 */
public class ShopAttribute implements Serializable {
}
