/*
 * Records whether the SDK may make requests, when a disabled SDK may try again, and why it was
 * disabled. HttpInterceptor.onFail fills it from a 403 reply, SdkState.resetStatus restores the
 * defaults after a successful init, and InitInterceptor compares getNextEnabledTime with
 * System.currentTimeMillis.
 */
package com.dorberio.knowhow.sdk.api;

/**
 * Sdk状态
 */
class SdkStatus {

    private boolean enabled = true; // 默认可用，手动设置为不可用
    /**
     * Zero lets a disabled SDK retry init at once.
     */
    private long nextEnabledTimestamp = 0L;
    private String disabledReason;

    public void setNextEnabledTime(final long nextEnabledTimestamp) {
        this.nextEnabledTimestamp = nextEnabledTimestamp;
    }

    public void setDisabledReason(final String disabledReason) {
        this.disabledReason = disabledReason;
    }


    public String getDisabledReason() {
        return disabledReason;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public long getNextEnabledTime() {
        return nextEnabledTimestamp;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        return "SdkStatus{" +
                "enabled=" + enabled +
                ", nextEnabledTimestamp=" + nextEnabledTimestamp +
                ", disabledReason='" + disabledReason + '\'' +
                '}';
    }

}
