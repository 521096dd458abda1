/*
 * Serializable carrier for a rewarded-video request: the ad slot id, plus the user id and custom
 * data meant for server-side verification.
 */
package cn.solbedor.mobile.ad.tecent.model;

import java.io.Serializable;

/**
 * 激励视频请求参数
 */
public class RewardReq implements Serializable {

    /**
     * 广告位ID
     */
    private String postId;

    /**
     * 服务端验证的用户ID
     */
    private String userId;

    /**
     * 服务端验证的自定义数据
     */
    private String customData;

    /**
     * No field is checked or defaulted, so an unset value reads back as null.
     */
    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCustomData() {
        return customData;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }
}
