package com.obrivio;

/**
 * A host app's optional settings for init. Fields left unset are not written, so they keep what
 * an earlier init stored.
 */
public class BatAdConfig {

    private String channel;

    private int adsNum;

    private Integer downloadType;

    private String creatives;

    public String getChannel() {
        return channel;
    }

    /**
     * Letters, digits, '-' and '_' only; init refuses any other channel.
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getAdsNum() {
        return adsNum;
    }

    public void setAdsNum(int adsNum) {
        this.adsNum = adsNum;
    }

    public Integer getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(Integer downloadType) {
        this.downloadType = downloadType;
    }

    public String getCreatives() {
        return creatives;
    }

    public void setCreatives(String creatives) {
        this.creatives = creatives;
    }
}
