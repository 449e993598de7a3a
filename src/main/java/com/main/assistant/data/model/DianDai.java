/*
 * Holds startUnix, endUnix and url strings, all set through the one three-argument constructor and
 * changeable later through setters.
 */
package com.main.assistant.data.model;

public class DianDai {

    /**
     * Kept as strings, so comparing two values needs a parse to a number first. Compared as text,
     * "9" sorts after "10".
     */
    private String startUnix;
    private String endUnix;
    private String url;

    public DianDai(String startUnix, String endUnix, String url) {
        this.startUnix = startUnix;
        this.endUnix = endUnix;
        this.url = url;
    }

    public String getStartUnix() {
        return startUnix;
    }

    public void setStartUnix(String startUnix) {
        this.startUnix = startUnix;
    }

    public String getEndUnix() {
        return endUnix;
    }

    public void setEndUnix(String endUnix) {
        this.endUnix = endUnix;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
