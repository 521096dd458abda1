/*
 * Holds the options a captcha session can be customized with, as a serializable bean whose fields
 * are all object types, so an option that was never set reads back as null. Each value is reached
 * only through its own getter and setter, and nothing here validates or fills in defaults. The
 * lists and the map are stored and handed back as the very references the caller supplied, so
 * later changes to those collections show through the bean.
 */
package cn.solbedor.mobile.gt_captcha.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 验证过程可自定义的配置选项。
 */
public class ConfigSessionOptions implements Serializable {

    /**
     * 资源文件位置
     */
    private String resourcePath;

    /**
     * 静态资源服务器
     */
    private List<String> staticServers;

    /**
     * api1接口服务器
     */
    private List<String> apiServers;

    /**
     * 是否开启debug模式
     */
    private Boolean debugEnable;

    /**
     * 背景颜色
     */
    private String backgroundColor;

    /**
     * 超时时间
     */
    private Integer timeout;

    /**
     * 附加参数
     */
    private Map<String, Object> additionalParameter;

    /**
     * 语言
     */
    private String language;

    /**
     * 验证码弹窗是否在窗口外点击后关闭
     */
    private Boolean canceledOnTouchOutside;

    /**
     * 弹窗样式
     */
    private String dialogStyle;

    /**
     * 是否关闭内置gt-c4view.js 的加载
     */
    private Boolean gtc4viewHidden;

    public String getResourcePath() {
        return this.resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public List<String> getStaticServers() {
        return this.staticServers;
    }

    public void setStaticServers(List<String> staticServers) {
        this.staticServers = staticServers;
    }

    public List<String> getApiServers() {
        return this.apiServers;
    }

    public void setApiServers(List<String> apiServers) {
        this.apiServers = apiServers;
    }

    /**
     * Returns the boxed value, which is null when unset; unboxing it straight into a boolean would
     * throw NullPointerException.
     */
    public Boolean isDebugEnable() {
        return this.debugEnable;
    }

    public void setDebugEnable(Boolean debugEnable) {
        this.debugEnable = debugEnable;
    }

    public String getBackgroundColor() {
        return this.backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Null when no timeout was configured, so callers must check before unboxing.
     */
    public Integer getTimeout() {
        return this.timeout;
    }

    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }

    /**
     * Returns the stored map itself, not a copy, so edits by the caller change this bean's
     * parameters.
     */
    public Map<String, Object> getAdditionalParameter() {
        return this.additionalParameter;
    }

    public void setAdditionalParameter(Map<String, Object> additionalParameter) {
        this.additionalParameter = additionalParameter;
    }

    public String getLanguage() {
        return this.language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Boxed like the other flags: null means the option was left unset rather than false.
     */
    public Boolean isCanceledOnTouchOutside() {
        return this.canceledOnTouchOutside;
    }

    public void setCanceledOnTouchOutside(Boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public String getDialogStyle() {
        return this.dialogStyle;
    }

    public void setDialogStyle(String dialogStyle) {
        this.dialogStyle = dialogStyle;
    }

    /**
     * Null when unset; only an explicit true or false says whether the built-in script load is
     * switched off.
     */
    public Boolean isGtc4viewHidden() {
        return this.gtc4viewHidden;
    }

    public void setGtc4viewHidden(Boolean gtc4viewHidden) {
        this.gtc4viewHidden = gtc4viewHidden;
    }
}
