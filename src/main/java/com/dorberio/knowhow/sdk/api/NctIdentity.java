/*
 * Holds the per-endpoint record read by HttpInterceptor. nct is compared with
 * System.currentTimeMillis to hold back repeats, and key is the uid of the last successful
 * request; onSuccess updates both.
 */
package com.dorberio.knowhow.sdk.api;

class NctIdentity {
    /* 下次最早请求时间
     */
    private long nct;

    private String key;

    NctIdentity(final long nct, final String key) {
        this.nct = nct;
        // key starts null, so an endpoint's first checkRequest never matches it and is allowed.
        this.key = null;
    }

    String getKey() {
        return key;
    }

    void setNct(final long nct) {
        this.nct = nct;
    }

    void setKey(final String key) {
        this.key = key;
    }

    long getNct() {
        return nct;
    }

    @Override
    public String toString() {
        return "NctIdentity{" +
                "nct=" + nct +
                ", key='" + key + '\'' +
                '}';
    }


}
