/*
 * Holds one vote's id, name, deadline and publish values as strings, an int total, and a list of
 * VoteResultSmallBean entries. total is stored separately from the list and is never computed from
 * it, so it can disagree with the entries unless the caller keeps them in step.
 */
package com.main.assistant.data.model;

import java.util.List;

public class VoteResultBigBean {

    private String vote_id;
    private String vote_name;
    private String vote_deadline;
    private String vote_publish;
    /**
     * total is a primitive int, so an unset value reads as 0.
     */
    private int total;
    private List<VoteResultSmallBean> listBean;

    public String getVote_id() {
        return vote_id;
    }

    public void setVote_id(String vote_id) {
        this.vote_id = vote_id;
    }

    public String getVote_name() {
        return vote_name;
    }

    public void setVote_name(String vote_name) {
        this.vote_name = vote_name;
    }

    public String getVote_deadline() {
        return vote_deadline;
    }

    public void setVote_deadline(String vote_deadline) {
        this.vote_deadline = vote_deadline;
    }

    public String getVote_publish() {
        return vote_publish;
    }

    public void setVote_publish(String vote_publish) {
        this.vote_publish = vote_publish;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<VoteResultSmallBean> getListBean() {
        return listBean;
    }

    public void setListBean(List<VoteResultSmallBean> listBean) {
        this.listBean = listBean;
    }
}
