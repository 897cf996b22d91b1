package com.lorbevio.sdk.poppacesdkad;

/**
 * One ad page: the picture it shows (the address it stands for is passed in and not kept).
 */
public class BannerItemBean {
    private String pic;

    /**
     * url is accepted but dropped; only pic is stored.
     */
    public BannerItemBean(String pic, String url) {
        this.pic = pic;
    }

    public String getPic() {
        return pic;
    }
}
