/*
 * Top-level holder tying a message and a state string to two lists, one of EntranceGuardBListBean
 * and one of EntranceGuardHomeListBean. Each list stays null until its setter runs.
 */
package com.main.assistant.data.model;

import java.util.List;

public class EntranceGuardKeyData  extends  BaseClase{

    private static final long serialVersionUID = 1L;

    private String Message;
    private String State;
    private List<EntranceGuardBListBean> bList;
    private List<EntranceGuardHomeListBean> homeList;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public String getState() {
        return State;
    }

    public void setState(String State) {
        this.State = State;
    }

    /**
     * Named with a lowercase b after get, so JavaBeans introspection derives the property name
     * bList from it.
     */
    public List<EntranceGuardBListBean> getbList() {
        return bList;
    }

    public void setbList(List<EntranceGuardBListBean> bList) {
        this.bList = bList;
    }

    public List<EntranceGuardHomeListBean> getHomeList() {
        return homeList;
    }

    public void setHomeList(List<EntranceGuardHomeListBean> homeList) {
        this.homeList = homeList;
    }


}
