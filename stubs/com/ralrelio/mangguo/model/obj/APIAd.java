/*
 * Stand-in for the Mangguo ad mediation core: one ad as the API answered it.
 */
package com.ralrelio.mangguo.model.obj;

public class APIAd {
    public String id;
    public String text;
    public String img;
    public String link_url;
    public String apk;
    public int type;
    public int link_type;

    public void setId(String id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLink_Url(String linkUrl) {
        this.link_url = linkUrl;
    }

    public void setApk(String apk) {
        this.apk = apk;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLink_Type(int linkType) {
        this.link_type = linkType;
    }
}
