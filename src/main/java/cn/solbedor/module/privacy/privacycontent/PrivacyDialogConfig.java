package cn.solbedor.module.privacy.privacycontent;

/**
 * What the privacy dialog shows: its text holds two %s, filled with the two documents' names, each
 * of which opens its url.
 */
public class PrivacyDialogConfig {

    private final String content;
    private final String privacyUrl;
    private final String agreementUrl;
    private String title = "温馨提示";
    private String privacyName = "隐私政策";
    private String agreementName = "用户协议";

    public PrivacyDialogConfig(String content, String privacyUrl, String agreementUrl) {
        this.content = content;
        this.privacyUrl = privacyUrl;
        this.agreementUrl = agreementUrl;
    }

    public String getContent() {
        return content;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getPrivacyName() {
        return privacyName;
    }

    public String getAgreementName() {
        return agreementName;
    }
}
