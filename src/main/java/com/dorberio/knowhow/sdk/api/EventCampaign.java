/*
 * Pairs a campaign id with a delay in seconds, both fixed at construction, and a form URL that may
 * be set afterwards; toString leaves the URL out.
 */
package com.dorberio.knowhow.sdk.api;

class EventCampaign {

    private final String id;

    private final long delaySeconds;
    /**
     * The only mutable field; it is null until setFormUrl is called.
     */
    private String formUrl;

    EventCampaign(final String id, final long delaySeconds) {
        this.id = id;
        this.delaySeconds = delaySeconds;
    }

    public long getDelaySeconds() {
        return delaySeconds;
    }

    public void setFormUrl(final String formUrl) {
        this.formUrl = formUrl;
    }

    public String getFormUrl() {
        return formUrl;
    }


    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "EventCampaign{" +
                "id='" + id + '\'' +
                ", delaySeconds=" + delaySeconds +
                '}';
    }
}
