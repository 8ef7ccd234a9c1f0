/*
 * Serializable pair of a product id string and a float price.
 */
package com.welvomex.sis_market.model;

import java.io.Serializable;

public class ProductSale implements Serializable {
    private String objectId;

    private float productPrice;

    /**
     * Leaves objectId null and productPrice 0.0 until the setters run.
     */
    public ProductSale(){

    }

    /**
     * Sets both fields at once, without checking for a null id or a negative price.
     */
    public ProductSale(String id, float price){
        this.objectId = id;
        this.productPrice = price;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public float getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(float productPrice) {
        this.productPrice = productPrice;
    }
}
