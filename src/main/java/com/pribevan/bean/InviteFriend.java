/*
 * Holds the invite page's data as five strings: share link, QR image, background image, invited
 * count and reward. They are stored and read back unchanged. Before doing arithmetic on spread or
 * total, parse them, and handle the null that a missing key leaves.
 */
package com.pribevan.bean;

/**
 * Invite page data (/user/spread): share url, QR image, background, invited count and reward.
 */
public class InviteFriend {
    private String url;
    private String imgurl;
    private String background;
    private String spread;
    private String total;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getSpread() {
        return spread;
    }

    public void setSpread(String spread) {
        this.spread = spread;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
