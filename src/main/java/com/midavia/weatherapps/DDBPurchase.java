/*
 * A plain mapped bean for DynamoDBMapper: one row of the Purchases table. Each getter and setter
 * pair becomes an attribute, and orderId is the hash key. The class holds no logic; callers fill
 * it and hand it to the mapper to save.
 */
package com.midavia.weatherapps;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

import java.util.Date;

/**
 * One purchase record saved through DynamoDBMapper by the paywalls, keyed by the store order id.
 */
@DynamoDBTable(tableName = "Purchases")
public class DDBPurchase {
    private String userId;
    private String adIdType;
    private String country;
    /**
     * date and timestamp are set separately; nothing in this class ties one to the other, so
     * callers must keep them in step.
     */
    private Date date;
    /**
     * Defaults to 0 when it is never set, as isRestore defaults to false.
     */
    private long timestamp;
    private String appKey;
    /**
     * The only field the table needs on every record, since it carries the hash key.
     */
    private String orderId;
    private String payload;
    private String productId;
    private String token;
    private String store;
    private boolean isRestore;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAdIdType() {
        return adIdType;
    }

    public void setAdIdType(String adIdType) {
        this.adIdType = adIdType;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * The hash key: saving a second record with the same orderId writes to the same item rather
     * than adding a new one.
     */
    @DynamoDBHashKey
    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    /**
     * The boolean is read through getIsRestore, not an is-prefixed getter, so its name pairs with
     * setIsRestore.
     */
    public boolean getIsRestore() {
        return isRestore;
    }

    public void setIsRestore(boolean isRestore) {
        this.isRestore = isRestore;
    }
}
