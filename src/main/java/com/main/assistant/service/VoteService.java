package com.main.assistant.service;

import com.main.assistant.app.WebServiceClient;

import org.b.a.k;

import java.util.ArrayList;

public class VoteService {

    public k findAllVotes(String customerId, String bId) {
        k result = null;
        try {
            WebServiceClient client = new WebServiceClient("vote.asmx", "find_all");

            // parameters are passed as alternating name/value pairs
            ArrayList<Object> params = new ArrayList<Object>();
            params.add("c_id");
            params.add(customerId);
            params.add("b_id");
            params.add(bId);

            k document = (k) client.callForDocument(params).a(1);
            result = (k) document.a(0);
        } catch (Exception ignore) {}
        return result;
    }

    public String submitVote(String customerId, String voteId) {
        String tn = null;
        try {
            WebServiceClient client = new WebServiceClient("vote.asmx", "vote");

            ArrayList<Object> params = new ArrayList<Object>();
            params.add("c_id");
            params.add(customerId);
            params.add("item_id");
            params.add(voteId);

            tn = client.callForResult(params).a(0).toString();
        } catch (Exception ignore) {}
        return tn;

    }

    public k findVoteDetail(String voteId) {
        k result = null;
        try {
            WebServiceClient client = new WebServiceClient("vote.asmx", "find_detail");

            ArrayList<Object> params = new ArrayList<Object>();
            params.add("vote_id");
            params.add(voteId);

            k document = (k) client.callForDocument(params).a(1);
            result = (k) document.a(0);
        } catch (Exception e) {
        }
        return result;
    }

    public k findAllResults(String bId) {
        k result = null;
        try {
            WebServiceClient client = new WebServiceClient("vote.asmx", "find_all_result");

            ArrayList<Object> params = new ArrayList<Object>();
            params.add("b_id");
            params.add(bId);

            k document = (k) client.callForDocument(params).a(1);
            result = (k) document.a(0);
        } catch (Exception e) {
        }
        return result;
    }
}
