/*
 * Stand-in for PictureSelector (com.luck.picture.lib), which no registry here serves: a chosen
 * image as a local file.
 */
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** This stand-in does not crop: the cropped path is the chosen image. */
    public String getCutPath() {
        return path;
    }
}
