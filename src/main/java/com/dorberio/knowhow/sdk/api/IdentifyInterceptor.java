/*
 * Sets the policy for the "identify" endpoint. The uid is the body's "customerUid", and a
 * successful reply stores the Customer given at construction in Dorberio.store. Repeats of an
 * unchanged body within one day are skipped. lastBody and lastSuccessMillis are static, so every
 * instance shares them.
 */
package com.dorberio.knowhow.sdk.api;

import com.dorberio.knowhow.sdk.util.Logger;
import com.dorberio.knowhow.sdk.model.Customer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

class IdentifyInterceptor extends HttpInterceptor {

    IdentifyInterceptor(final Customer customer) {
        this.customer = customer;
    }

    private final Customer customer;

    /**
     * Starts empty, which makes shouldRefresh allow the first request.
     */
    private static Map<String, Object> lastBody = new HashMap<>();

    private static long lastSuccessMillis = 0L;

    @Override
    public String getEndpoint() {
        return "identify";
    }

    @Override
    protected String getUid(final Map<String, Object> body) {
        // The cast requires customerUid to be a String.
        return (String) body.get("customerUid");
    }

    @Override
    protected void onResponse(final JSONObject response, final Map<String, Object> requestBody) {

        // Save the customer instance
        Dorberio.store.setCustomer(customer);
        Logger.log("Identify: requestBody is: " + requestBody);

        // remember the last successful request body
        lastBody = requestBody;
        // remember when it succeeded
        lastSuccessMillis = System.currentTimeMillis();
    }

    @Override
    protected boolean shouldRefresh(final NctIdentity nctIdentity, final Map<String, Object> body) {

        if (lastBody.isEmpty()) {
            return true;
        }
        final long curTimestamp = System.currentTimeMillis();
        final long elapsedMillis = curTimestamp - lastSuccessMillis;
        // For example, an equal body whose last success was 23 hours ago returns false; one from
        // 25 hours ago, or with any changed entry, returns true.
        final boolean ttlValid = elapsedMillis < TimeUnit.DAYS.toMillis(1);
        final boolean sameBody = lastBody.equals(body);
        if (sameBody && ttlValid) {
            Logger.log("Identify: data unchanged and last success within 24 hours.");
            return false;
        } else {
            assert null != lastBody.get("customerUid");
            lastBody.get("customerUid").equals(body.get("customerUid"));
            return true;
        }
    }

}
