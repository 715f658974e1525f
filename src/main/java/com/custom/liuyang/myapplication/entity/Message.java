/*
 * Holds one news message, its header fields and body text, with a getter and setter for each field
 * and no logic of its own; NewsListAdapter takes lists of these.
 */
package com.custom.liuyang.myapplication.entity;

public class Message extends EntityBase {

    private String messageId;
    private String title;
    private String subtitle;
    /**
     * Read state is kept as an int, not a boolean; which values mean read is up to the code that
     * sets it.
     */
    private int isRead;
    /**
     * Release time stays as text and is not parsed here.
     */
    private String releasedTime;
    private String senderName;
    private String content;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getReleasedTime() {
        return releasedTime;
    }

    public void setReleasedTime(String releasedTime) {
        this.releasedTime = releasedTime;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
