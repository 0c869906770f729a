package com.example.birdnest.Session;

/** A stored media path with its display URL. */
public class Path {
    private String savepath;
    private String showpath;

    public Path(String savepath, String showpath) {
        this.savepath = savepath;
        this.showpath = showpath;
    }

    public String getSavepath() {
        return savepath;
    }

    public String getShowpath() {
        return showpath;
    }
}
