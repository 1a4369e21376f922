/*
 * Wraps one line of text immutably; the content is stored as given, null included.
 */
package com.raltazo.iweight.entity;

/**
 * 新版本说明（updateInfo.xml）里的一条：PullParseXml解析出来，DialogTips逐条显示。
 */
public class UpdateInfo {

    private String content;

    public UpdateInfo(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
