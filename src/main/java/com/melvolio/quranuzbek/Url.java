package com.melvolio.quranuzbek;

/**
 * One page of the page book: its image address and whether it comes from the assets.
 */
public class Url {
    private String urlName;
    private boolean fromAsset;

    public String getUrlName() {
        return urlName;
    }

    public void setUrlName(String urlName) {
        this.urlName = urlName;
    }

    public void setFromAsset(boolean fromAsset) {
        this.fromAsset = fromAsset;
    }
}
