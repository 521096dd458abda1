/*
 * Serializable model of a failed captcha verification: a code and message, plus a nested Desc
 * holding a description and exception text.
 */
package cn.solbedor.mobile.gt_captcha.model;

import java.io.Serializable;

/**
 * 验证失败时 SDK 返回的错误 JSON：code、msg 与 desc（description、exception）。
 */
public class GTCaptchaErrorModel implements Serializable {

    private String code;

    private String msg;

    private Desc desc;

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return this.msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Desc getDesc() {
        return this.desc;
    }

    public void setDesc(Desc desc) {
        this.desc = desc;
    }

    /**
     * Desc is static and Serializable itself, so it can be filled without an outer instance, and
     * serialising an error with a non-null desc does not fail on this field.
     */
    public static class Desc implements Serializable {

        private String description;

        private String exception;

        public String getDescription() {
            return this.description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getException() {
            return this.exception;
        }

        public void setException(String exception) {
            this.exception = exception;
        }
    }
}
