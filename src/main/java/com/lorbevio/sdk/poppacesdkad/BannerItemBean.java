package com.lorbevio.sdk.poppacesdkad;

/**
 * One ad page: the picture it shows and the address it stands for.
 */
public class BannerItemBean {
    private String pic;
    private String url;

    public BannerItemBean(String pic, String url) {
        this.pic = pic;
        this.url = url;
    }

    public String getPic() {
        return pic;
    }
}
