/*
 * Wraps an array of Message with a returnCount string, the same shape as Commodities; the array is
 * stored and returned as the same reference.
 */
package com.custom.liuyang.myapplication.entity;

public class Messages extends EntityBase{

    private String returnCount;
    private Message[] messages;

    public Messages() {

    }

    public Messages(Message[] messages) {
        this.messages = messages;
    }

    public String getReturnCount() {
        return returnCount;
    }

    public void setReturnCount(String returnCount) {
        this.returnCount = returnCount;
    }

    public Message[] getMessages() {
        return messages;
    }


    public void setMessages(Message[] messages) {
        this.messages = messages;
    }

}
