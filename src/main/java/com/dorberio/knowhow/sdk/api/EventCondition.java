/*
 * Carries one code string read from an "eventConditions" entry by Campaign.parseCampaigns.
 */
package com.dorberio.knowhow.sdk.api;

class EventCondition {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(final String code) {
        this.code = code;
    }

}
