/*
 * Serializable holder for the values a share sends: chooser title, subject, text and link, plus
 * source fields, a dialog flag and a scene tag. SharePlatformFactory.createContent fills the
 * chooser title, text, link and source fields and sets the dialog flag. Subject and scene stay
 * null unless a caller sets them.
 */
package io.topstory.news.share;

import java.io.Serializable;

/**
 * 分享内容
 */
public class ShareContent implements Serializable {

    /** 分享到处理组件选择框的标题 */
    private String chooserTitle;
    /** 分享标题 */
    private String subject;

    /** 分享的text内容 */
    private String text;
    /** 分享的链接 */
    private String url;

    private String sourceName;
    private String sourceLink;

    /**
     * Set to true by SharePlatformFactory.createContent and read through isPromptDialog.
     */
    private boolean promptDialog;
    /**
     * appendShareNote checks this against "ShareDetail" before adding the VK note; when it is
     * null, no note is added.
     */
    private String scene;

    public void setChooserTitle(String chooserTitle) {
        this.chooserTitle = chooserTitle;
    }

    public String getChooserTitle() {
        return chooserTitle;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubject() {
        return subject;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceLink(String sourceLink) {
        this.sourceLink = sourceLink;
    }

    public void setPromptDialog(boolean promptDialog) {
        this.promptDialog = promptDialog;
    }

    public boolean isPromptDialog() {
        return promptDialog;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getScene() {
        return scene;
    }
}
