/*
 * Serializable holder for one successful captcha verification, keeping the component that started
 * it alongside the SDK's result values. Every value is a plain String with no validation, so a
 * value never set stays null.
 */
package cn.solbedor.mobile.gt_captcha.model;

import java.io.Serializable;

/**
 * 验证成功的结果，由 SDK 返回的 JSON（captcha_id、lot_number、pass_token、gen_time、captcha_output）解析而来。
 */
public class CaptchaVerifyResult implements Serializable {

    /**
     * 发起验证的组件
     */
    private String componentId;

    /**
     * The SDK values below are held as given, and the setters are the only way to fill them.
     */
    private String captchaId;

    private String lotNumber;

    private String passToken;

    /**
     * The generation time is kept as a String, so no parsing or range check applies to it here.
     */
    private String genTime;

    private String captchaOutput;

    public String getComponentId() {
        return this.componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public String getCaptchaId() {
        return this.captchaId;
    }

    public void setCaptchaId(String captchaId) {
        this.captchaId = captchaId;
    }

    public String getLotNumber() {
        return this.lotNumber;
    }

    public void setLotNumber(String lotNumber) {
        this.lotNumber = lotNumber;
    }

    public String getPassToken() {
        return this.passToken;
    }

    public void setPassToken(String passToken) {
        this.passToken = passToken;
    }

    public String getGenTime() {
        return this.genTime;
    }

    public void setGenTime(String genTime) {
        this.genTime = genTime;
    }

    public String getCaptchaOutput() {
        return this.captchaOutput;
    }

    public void setCaptchaOutput(String captchaOutput) {
        this.captchaOutput = captchaOutput;
    }
}
