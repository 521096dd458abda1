/*
 * Wraps the list of TriggerCondition objects parsed for one campaign, stored as given.
 */
package com.dorberio.knowhow.sdk.api;

import java.util.List;

class Trigger {

    private List<TriggerCondition> conditions;


    public List<TriggerCondition> getConditions() {
        return conditions;
    }

    public void setConditions(final List<TriggerCondition> conditions) {
        this.conditions = conditions;
    }

}
