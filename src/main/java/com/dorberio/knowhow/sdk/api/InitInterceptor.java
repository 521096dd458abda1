/*
 * Sets the policy for the "init" endpoint, shared through the static instance. Its uid is always
 * "", so the nct wait in checkRequest applies alike to every init call. A success resets the SDK
 * status to enabled and caches the campaigns. Unlike the base class, it does not require a token.
 * While the SDK is disabled, it lets a request through once the stored next enabled time has
 * passed.
 */
package com.dorberio.knowhow.sdk.api;

import android.util.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class InitInterceptor extends HttpInterceptor {

    private final static String ENDPOINT = "init";

    static InitInterceptor instance = new InitInterceptor();

    @Override
    public String getEndpoint() {
        return ENDPOINT;
    }

    @Override
    protected String getUid(final Map<String, Object> body) {
        return "";
    }

    @Override
    protected void onResponse(final JSONObject response, final Map<String, Object> requestBody) {

        // set status ok
        Dorberio.store.resetStatus();
        // cache the campaigns and their update time
        try {
            // If "uc" is true, the cached campaigns are left alone. A missing "uc" or a failed
            // parse throws before the update time is stored, so nothing changes.
            if (!response.getBoolean("uc")) {
                Dorberio.store.setCampaigns(Campaign.parseCampaigns(response));
            }
            Dorberio.store.setCampaignsUpdatedAt(response.getString("cua"));
        } catch (final JSONException ignored) {
        }
        Log.i("DORBERIO_SDK_LOG", "[SDK INIT]: Dorberio SDK初始化成功，版本是: " + Dorberio.store.getVersion());
    }

    @Override
    public boolean shouldRequest(final Map<String, Object> body) {
        final SdkStatus sdkStatus = Dorberio.store.getStatus();
        final long curTimestamp = System.currentTimeMillis();
        if (!sdkStatus.isEnabled()) {
            Log.w("DORBERIO_SDK_LOG", "[SDK ApiInitInterceptor]: sdk is not enabled,reason is: " + sdkStatus.getDisabledReason());
            // Returns without calling checkRequest, so the nct wait is skipped while disabled; a
            // next enabled time of 0, as set by resetStatus, passes at once.
            return curTimestamp >= sdkStatus.getNextEnabledTime();
        } else {
            return checkRequest(body);
        }
    }
}
