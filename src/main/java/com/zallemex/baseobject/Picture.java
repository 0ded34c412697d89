/*
 * A plain holder that pairs a picture name with picId, which PictureManager uses as a file path.
 */
package com.zallemex.baseobject;

/**
 * picture
 */
public class Picture {
    /**
     * Both fields stay null when the no-argument constructor is used.
     */
    String picname = null;
    String picId = null;//存储的路径
    public Picture(){}

    public Picture(String picname, String picId) {
        this.picname = picname;
        this.picId = picId;
    }

    public String getPicname() {
        return picname;
    }

    public void setPicname(String picname) {
        this.picname = picname;
    }

    public String getPicId() {
        return picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }
}
