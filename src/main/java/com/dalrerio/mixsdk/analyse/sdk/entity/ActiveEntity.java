/*
 * Mutable holder for one activation event, with a getter and setter per field and no checks, so
 * unset strings stay null and event stays 0. In the tests only code is set, and it appears as
 * data.code in the active payload.
 */
package com.dalrerio.mixsdk.analyse.sdk.entity;

/**
 * An activation event: the user, the code and link used, and the event type.
 */
public class ActiveEntity {

    private String userid;
    private String code;
    private String link;
    private String guid;
    private int event;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }
}
