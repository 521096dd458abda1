/*
 * Describes one trigger condition: an event name, an optional ISO-8601 delay string, and its event
 * conditions. getDelaySeconds turns the delay into seconds, using java.time.Duration on API 26 and
 * later and a regex fallback on older Android versions.
 */
package com.dorberio.knowhow.sdk.api;

import android.os.Build;

import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class TriggerCondition {

    private String event;

    private String delay;

    private List<EventCondition> eventConditions;

    /**
     * Accepts only whole hours, minutes and seconds in that order, each optional, such as
     * "PT1H30M" or "PT45S"; days, fractions and signs do not match.
     */
    private static final Pattern ISO_DURATION_PATTERN = Pattern
            .compile("^PT(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?$");


    public long getDelaySeconds() {
        if (delay == null || delay.isEmpty()) {
            return 0;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Duration.parse throws DateTimeParseException on bad input and also accepts forms
            // like "P1D" or "PT1.5S", where getSeconds drops the fraction.
            return Duration.parse(delay).getSeconds();
        } else {
            // 自己实现简单的 ISO8601持续时间字符串解析
            // 简单处理 PTxxH, PTxxM, PTxxS 样式
            final Matcher matcher = ISO_DURATION_PATTERN.matcher(delay);
            if (!matcher.matches()) {
                throw new IllegalArgumentException("Invalid ISO8601 duration string: " + delay);
            }

            // Integer.parseInt throws NumberFormatException for values above 2147483647.
            long hours = matcher.group(1) == null ? 0 : Integer.parseInt(matcher.group(1));
            long minutes = matcher.group(2) == null ? 0 : Integer.parseInt(matcher.group(2));
            long seconds = matcher.group(3) == null ? 0 : Integer.parseInt(matcher.group(3));

            // For example, "PT1H30M" gives 1*3600 + 30*60 + 0 = 5400, and a bare "PT" matches with
            // every group null and gives 0.
            return hours * 3600 + minutes * 60 + seconds;
        }
    }

    public void setDelay(final String delay) {
        this.delay = delay;
    }


    public void setEventConditions(final List<EventCondition> eventConditions) {
        this.eventConditions = eventConditions;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(final String event) {
        this.event = event;
    }

    public List<EventCondition> getEventConditions() {
        return eventConditions;
    }

}
