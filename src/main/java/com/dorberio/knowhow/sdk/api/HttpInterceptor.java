/*
 * Base class for the per-endpoint request policy and response handling that HttpClient uses.
 * shouldRequest gates each call on the SDK's enabled flag and a stored token, then through
 * checkRequest on the endpoint's NctIdentity from Dorberio.getRequestState. onSuccess updates the
 * token and the endpoint's nct and key, and hands the reply to the subclass hook onResponse.
 * onFail reacts only to 403, copying the server's "ss" block into Dorberio.store. Subclasses
 * supply getEndpoint and getUid and may override onResponse and shouldRefresh.
 */
package com.dorberio.knowhow.sdk.api;

import android.util.Log;

import com.dorberio.knowhow.sdk.util.Logger;

import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

abstract class HttpInterceptor {

    /**
     * Logs the "sm" string inside "ss" when present; a missing object or key is silently skipped.
     */
    private static void logSystemMessages(final JSONObject response) {
        try {
            final JSONObject status = response.getJSONObject("ss");
            final String message = status.getString("sm");
            if (message != null) {
                Log.i("DORBERIO_SDK_LOG", "[SDK System Messages]:" + message);
            }
        } catch (final JSONException ignored) {
        }
    }

    public abstract String getEndpoint();

    protected abstract String getUid(final Map<String, Object> body);

    protected void onResponse(final JSONObject response, final Map<String, Object> requestBody) {
    }

    public void onSuccess(final JSONObject response, final Map<String, Object> requestBody) {

        Logger.log("[SDK HttpInterceptor onSuccess for "
                           + getEndpoint()
                           + "]: Response="
                           + response
                           + ",body="
                           + requestBody);

        // see if there is system messages and print to logs
        logSystemMessages(response);

        try {
            // A token of exactly "ok" leaves the stored token unchanged, any other string replaces
            // it, and a missing key changes nothing.
            final String token = response.getString("token");
            if (!"ok".equals(token)) {
                Dorberio.store.setToken(token);
            }
        } catch (final JSONException ignored) {
        }
        try {
            // The value is stored as given; checkRequest later compares it with
            // System.currentTimeMillis, so it acts as an epoch-millisecond threshold.
            final long nct = response.getLong("nct");
            Dorberio.getRequestState(getEndpoint()).setNct(nct);
            Logger.log("[SDK HttpInterceptor updateNct for " + getEndpoint() + "]: Nct=" + nct);
        } catch (final JSONException ignored) {
        }
        // The key is recorded after onResponse, so checkRequest treats it as the uid of the last
        // successful request for this endpoint.
        onResponse(response, requestBody);
        Dorberio.getRequestState(getEndpoint()).setKey(getUid(requestBody));
    }

    // 只处理403
    public void onFail(final int statusCode, final String errorBody) {

        Log.w("DORBERIO_SDK_LOG", "[SDK HttpInterceptor onFail for: " + getEndpoint() + "]: Response=" + errorBody);
        if (statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
            final JSONObject errorJson;
            // A body that is not JSON stops here after a log; past this point "e", "t" and "c" are
            // each read in their own try, so a missing one does not block the others.
            try {
                errorJson = new JSONObject(errorBody);
            } catch (final JSONException e) {
                Log.e("DORBERIO_SDK_LOG", "parse 403 response error:" + e.getLocalizedMessage());
                return;
            }
            try {
                final JSONObject status = errorJson.getJSONObject("ss");
                try {
                    // Only the value 1 enables the SDK; any other integer disables it.
                    final boolean enabled = status.getInt("e") == 1;
                    Dorberio.store.setEnabled(enabled);
                } catch (final JSONException ignored) {
                }
                try {
                    // "t" is read as a string and parsed as a long, and the broad catch also
                    // absorbs the NumberFormatException from a non-numeric value.
                    final long nextEnabledTime = Long.parseLong(status.getString("t"));
                    Dorberio.store.setNextEnabledTime(nextEnabledTime);
                } catch (final Exception ignored) {
                }
                try {
                    final String disabledReason = status.getString("c");
                    Dorberio.store.setDisabledReason(disabledReason);
                } catch (final JSONException ignored) {
                }
                logSystemMessages(errorJson);
            } catch (final JSONException ignored) {
            }
        }
    }

    /**
     * By default an endpoint whose wait has passed may repeat the same request; subclasses
     * override this to skip unchanged requests.
     */
    protected boolean shouldRefresh(final NctIdentity nctIdentity, final Map<String, Object> body) {
        return true;
    }

    // 本地检查请求合法性
    protected boolean checkRequest(final Map<String, Object> body) {
        // 获取当前请求的本地缓存的nct
        final NctIdentity nctIdentity = Dorberio.getRequestState(getEndpoint());
        boolean allowed = true;
        // The wait applies only when the uid matches the key stored by the last success, so a
        // different uid always passes. For example, with the same uid and nct 1000 ms in the
        // future this returns false, and once nct has passed shouldRefresh decides.
        if (getUid(body).equals(nctIdentity.getKey())) {
            // 没超过限时
            if (System.currentTimeMillis() < nctIdentity.getNct()) {
                Logger.log("[SDK HttpInterceptor shouldRequest "
                                   + getEndpoint()
                                   + ": false]: NctIdentity="
                                   + nctIdentity
                                   + ",body="
                                   + body);
                return false;
            }
            // 已超过限时,判断是否需要刷新
            allowed = shouldRefresh(nctIdentity, body);
        }
        Logger.log("[SDK HttpInterceptor shouldRequest "
                           + getEndpoint()
                           + ": "
                           + allowed
                           + "]: NctIdentity="
                           + nctIdentity
                           + ",body="
                           + body);
        return allowed;
    }

    /**
     * Checks run in order: a disabled SDK blocks first, then a missing token blocks, and only with
     * both in place does checkRequest run.
     */
    public boolean shouldRequest(final Map<String, Object> body) {
        final SdkState sdkState = Dorberio.store;
        final SdkStatus sdkStatus = sdkState.getStatus();
        if (!sdkStatus.isEnabled()) {
            Logger.log("[SDK HttpInterceptor shouldNotRequest for "
                               + getEndpoint()
                               + "]: Sdk disabled by: "
                               + sdkStatus.getDisabledReason());
            return false;
        } else if (sdkState.getToken() != null) {
            return checkRequest(body);
        }
        Logger.log("[SDK HttpInterceptor shouldNotRequest for " + getEndpoint() + "]: Token is null");
        return false;
    }
}
