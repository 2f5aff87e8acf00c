/*
 * A mapped bean for the Users table, keyed by userId through the annotated getter. Apart from
 * userId, every field has only a setter, so code outside the class can fill in these values but
 * cannot read them back.
 */
package com.midavia.weatherapps;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

import java.util.Date;

/**
 * The user's record that the old main screen loads through DynamoDBMapper (or makes), keyed by its user id.
 */
@DynamoDBTable(tableName = "Users")
public class DDBUser {
    private String userId;
    /**
     * createdAtDate and createdAtTimestamp are set independently; nothing here keeps them in step.
     */
    private Date createdAtDate;
    private long createdAtTimestamp;
    private String appKey;
    private String adIdType;
    private String country;
    /**
     * legacy defaults to false and legacyBannerAds to 0 when their setters are never called.
     */
    private boolean legacy;
    private String ipAddress;
    private String advertisingId;
    private String timeZone;
    private String device;
    private String manufacturer;
    private String langauge;
    private int legacyBannerAds;

    /**
     * The hash key: the one attribute that must be set before the record can be saved or looked
     * up.
     */
    @DynamoDBHashKey
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCreatedAtDate(Date createdAtDate) {
        this.createdAtDate = createdAtDate;
    }

    public void setCreatedAtTimestamp(long createdAtTimestamp) {
        this.createdAtTimestamp = createdAtTimestamp;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAdIdType(String adIdType) {
        this.adIdType = adIdType;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLegacy(boolean legacy) {
        this.legacy = legacy;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setLangauge(String langauge) {
        this.langauge = langauge;
    }

    public void setLegacyBannerAds(int legacyBannerAds) {
        this.legacyBannerAds = legacyBannerAds;
    }
}
