/*
 * Parses the "campaigns" array of a server JSON reply into Campaign objects, each holding an id, a
 * token, a Trigger built from its conditions, and a background color. parseCampaigns is the only
 * place these fields are filled. The getters are read later, for example by SdkState when it maps
 * tokens to ids and looks up colors. The keys "campaigns", "id", "token", "trigger", "conditions"
 * and "event" are required, while "delay", "eventConditions" and the widget color are optional.
 */
package com.dorberio.knowhow.sdk.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Campaign {

    private String campaignId; // 活动的ID
    private String token;

    private Trigger trigger; // 触发器

    private String backgroundColor;

    //服务器端填写 #不是必须的,默认白色
    public String getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Any missing required key throws JSONException out of the whole method, so no partial list is
     * returned even if earlier campaigns parsed fine.
     */
    static List<Campaign> parseCampaigns(final JSONObject jsonObject) throws JSONException {
        final List<Campaign> campaigns = new ArrayList<>();
        final JSONArray jsonArray = jsonObject.getJSONArray("campaigns");
        for (int i = 0; i < jsonArray.length(); ++i) {
            final JSONObject jsonCampaign = jsonArray.getJSONObject(i);
            final Campaign campaign = new Campaign();
            campaign.campaignId = jsonCampaign.getString("id");
            campaign.token = jsonCampaign.getString("token");
            //trigger
            final JSONObject jsonTrigger = jsonCampaign.getJSONObject("trigger");
            final Trigger trigger = new Trigger();
            final JSONArray jsonConditions = jsonTrigger.getJSONArray("conditions");
            final List<TriggerCondition> triggerConditions = new ArrayList<>();
            for (int j = 0; j < jsonConditions.length(); ++j) {
                final JSONObject jsonCondition = jsonConditions.getJSONObject(j);
                final TriggerCondition triggerCondition = new TriggerCondition();
                triggerCondition.setEvent(jsonCondition.getString("event"));
                // Without "delay" the field stays null, which TriggerCondition.getDelaySeconds
                // reads as zero seconds.
                if (jsonCondition.has("delay")) {
                    triggerCondition.setDelay(jsonCondition.getString("delay"));
                }
                final List<EventCondition> eventConditions = new ArrayList<>();
                // The try wraps the whole inner loop, so a missing array or an entry without
                // "code" leaves the list empty or holding only the entries parsed before the
                // failure, and the condition is still added.
                try {
                    //eventConditions
                    final JSONArray jsonEventConditions = jsonCondition.getJSONArray("eventConditions");

                    for (int k = 0; k < jsonEventConditions.length(); ++k) {
                        final JSONObject jsonEventCondition = jsonEventConditions.getJSONObject(k);
                        final EventCondition eventCondition = new EventCondition();
                        eventCondition.setCode(jsonEventCondition.getString("code"));
                        eventConditions.add(eventCondition);
                    }
                } catch (final JSONException e) {
                    Log.w("DORBERIO_SDK_LOG", "[SDK CAMPAIGNS]:NO eventConditions,ignore it");
                }
                triggerCondition.setEventConditions(eventConditions);

                triggerConditions.add(triggerCondition);
            }
            trigger.setConditions(triggerConditions);
            campaign.trigger = trigger;

            //background color
            String backgroundColor = "#FFF";
            try {
                backgroundColor = jsonCampaign.getJSONObject("widget")
                        .getJSONObject("colorScheme")
                        .getString("background");
            } catch (final JSONException ignore) {
            }
            campaign.backgroundColor = backgroundColor;

            campaigns.add(campaign);
        }
        return campaigns;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getToken() {
        return token;
    }

    public Trigger getTrigger() {
        return trigger;
    }

}
