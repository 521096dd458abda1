package cn.solbedor.mobile.localpush.model;

import java.io.Serializable;

/**
 * The daily push as JS configures it. fastjson reads and fills it by property name, and the worker
 * rebuilds it from androidx.work Data, which holds only strings and booleans, so every field is one.
 */
public class PushConfigModel implements Serializable {
    private boolean enable;
    //每天推送的时刻，格式 HH:mm:ss
    private String dailyExecuteTime;
    private String title;
    private String content;
    //推送到达时app是否在后台
    private boolean background;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getDailyExecuteTime() {
        return dailyExecuteTime;
    }

    public void setDailyExecuteTime(String dailyExecuteTime) {
        this.dailyExecuteTime = dailyExecuteTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isBackground() {
        return background;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }
}
