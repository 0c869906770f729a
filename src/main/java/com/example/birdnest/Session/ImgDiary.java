/*
 * One diary row pairing a picture with its text. The picture is fixed at construction, while the
 * text can be replaced later through setContnet.
 */
package com.example.birdnest.Session;

/** A picture-and-text row of a diary. */
public class ImgDiary {
    private String img;
    private String contnet;

    public ImgDiary(String img, String contnet) {
        this.img = img;
        this.contnet = contnet;
    }

    public String getImg() {
        return img;
    }

    public String getContnet() {
        return contnet;
    }

    public void setContnet(String contnet) {
        this.contnet = contnet;
    }
}
