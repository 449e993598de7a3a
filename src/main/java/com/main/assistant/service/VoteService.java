/*
 * Calls the vote.asmx SOAP operations to list votes, cast a vote, read one vote's detail and list
 * the results. Each method builds a fresh WebServiceClient, passes name/value pairs and swallows
 * every exception, so null is the only failure signal callers get.
 */
package com.main.assistant.service;

import com.main.assistant.app.WebServiceClient;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;

public class VoteService {

    public SoapObject findAllVotes(String customerId, String bId) {
        SoapObject result = null;
        try {
            WebServiceClient client = new WebServiceClient("vote.asmx", "find_all");

            // parameters are passed as alternating name/value pairs
            ArrayList<Object> params = new ArrayList<Object>();
            params.add("c_id");
            params.add(customerId);
            params.add("b_id");
            params.add(bId);

            // Property 1 of the document is expected to be a SoapObject whose property 0 holds the
            // data; a missing property or a different type throws, which leaves result null.
            SoapObject document = (SoapObject) client.callForDocument(params).getProperty(1);
            result = (SoapObject) document.getProperty(0);
        } catch (Exception ignore) {}
        return result;
    }

    /**
     * Returns property 0 of the result as text, or null on any failure, whereas PaymentTnClient
     * defaults to "0".
     */
    public String submitVote(String customerId, String voteId) {
        String tn = null;
        try {
            WebServiceClient client = new WebServiceClient("vote.asmx", "vote");

            ArrayList<Object> params = new ArrayList<Object>();
            params.add("c_id");
            params.add(customerId);
            params.add("item_id");
            params.add(voteId);

            tn = client.callForResult(params).getProperty(0).toString();
        } catch (Exception ignore) {}
        return tn;

    }

    public SoapObject findVoteDetail(String voteId) {
        SoapObject result = null;
        try {
            WebServiceClient client = new WebServiceClient("vote.asmx", "find_detail");

            ArrayList<Object> params = new ArrayList<Object>();
            params.add("vote_id");
            params.add(voteId);

            // Same two-level unwrapping as findAllVotes.
            SoapObject document = (SoapObject) client.callForDocument(params).getProperty(1);
            result = (SoapObject) document.getProperty(0);
        } catch (Exception e) {
        }
        return result;
    }

    public SoapObject findAllResults(String bId) {
        SoapObject result = null;
        try {
            WebServiceClient client = new WebServiceClient("vote.asmx", "find_all_result");

            ArrayList<Object> params = new ArrayList<Object>();
            params.add("b_id");
            params.add(bId);

            // Same unwrapping: property 1, then its property 0; null on any failure.
            SoapObject document = (SoapObject) client.callForDocument(params).getProperty(1);
            result = (SoapObject) document.getProperty(0);
        } catch (Exception e) {
        }
        return result;
    }
}
