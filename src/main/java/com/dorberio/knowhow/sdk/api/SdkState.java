/*
 * Holds the central mutable state of the SDK, reached through Dorberio.store. It keeps the app
 * identity, the server token, the current Customer, the campaign list with a token-to-id index,
 * and the SdkStatus that the interceptors consult before each request. Only setCustomer,
 * getCustomer and setToken are synchronized; the other accessors read and write fields directly.
 */
package com.dorberio.knowhow.sdk.api;

import android.util.Log;

import com.dorberio.knowhow.sdk.model.Customer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sdk内部作用的协调类
 */
class SdkState {

    private String campaignsUpdatedAt;
    /**
     * Null until setCampaigns runs, so getCampaignIdByToken needs campaigns to be set first.
     */
    private Map<String, String> campaignIdsByToken; // 根据token取的Id
    /**
     * volatile makes a customer set on one thread visible to readers on another.
     */
    private volatile Customer customer;
    private String token;
    private boolean initialized = false; // 是否初始化
    private List<Campaign> campaigns = new ArrayList<>();

    // SDK 状态
    private final SdkStatus status = new SdkStatus();

    //服务器端相关参数
    private String appId;
    private String clientId;

    private String pkgName;
    private String version;

    SdkState() {
    }

    synchronized void setCustomer(final Customer customer) {
        try {
            this.customer = customer;
        } catch (final Exception e) {
            Log.w("DORBERIO_SDK_LOG", "Failed in synchronized set customer:" + e.getLocalizedMessage());
        }
    }

    synchronized Customer getCustomer() {
        try {
            return this.customer;
        } catch (final Exception e) {
            Log.w("DORBERIO_SDK_LOG", "Failed in synchronized get customer:" + e.getLocalizedMessage());
            return null;
        }
    }

    synchronized void setToken(final String token) {
        try {
            this.token = token;
        } catch (final Exception e) {
            Log.w("DORBERIO_SDK_LOG", "Failed in synchronized set token:" + e.getLocalizedMessage());
        }
    }

    /**
     * Scans the list linearly and returns "#FFF" for an unknown id; campaignId must be non-null
     * because equals is called on it.
     */
    String getCampaignBackgroundColor(final String campaignId) {
        for (final Campaign campaign : campaigns) {
            if (campaignId.equals(campaign.getCampaignId())) {
                return campaign.getBackgroundColor();
            }
        }
        return "#FFF";
    }

    void markInitialized() {
        initialized = true;
    }

    void setNextEnabledTime(final long nextEnabledTime) {
        status.setNextEnabledTime(nextEnabledTime);
    }

    /**
     * The index is rebuilt on each call, and when two campaigns share a token the later one's id
     * wins.
     */
    void setCampaigns(final List<Campaign> campaigns) {
        this.campaigns = campaigns;
        campaignIdsByToken = new HashMap<>(campaigns.size());
        for (final Campaign campaign : campaigns) {
            campaignIdsByToken.put(campaign.getToken(), campaign.getCampaignId());
        }
    }

    void setEnabled(final boolean enabled) {
        status.setEnabled(enabled);
    }

    String getAppId() {
        return appId;
    }

    String getCampaignIdByToken(final String token) {
        return campaignIdsByToken.get(token);
    }

    List<Campaign> getCampaigns() {
        return campaigns;
    }

    void setAppId(final String appId) {
        this.appId = appId;
    }

    String getCampaignsUpdatedAt() {
        // Returns "" rather than null before any update time is stored.
        return campaignsUpdatedAt == null ? "" : campaignsUpdatedAt;
    }

    void setCampaignsUpdatedAt(final String campaignsUpdatedAt) {
        this.campaignsUpdatedAt = campaignsUpdatedAt;
    }

    String getClientId() {
        return clientId;
    }

    void setClientId(final String clientId) {
        this.clientId = clientId;
    }

    void setPkgName(final String pkgName) {
        this.pkgName = pkgName;
    }

    String getPkgName() {
        return pkgName;
    }

    SdkStatus getStatus() {
        return status;
    }

    void setVersion(final String version) {
        this.version = version;
    }

    String getToken() {
        return this.token;
    }

    void setDisabledReason(final String disableReason) {
        status.setDisabledReason(disableReason);
    }

    String getVersion() {
        return version;
    }

    boolean isInitialized() {
        return initialized;
    }

    /**
     * Restores the values SdkStatus starts with: enabled, next time 0, no reason.
     */
    void resetStatus() {
        status.setEnabled(true);
        status.setNextEnabledTime(0);
        status.setDisabledReason(null);
    }

}
