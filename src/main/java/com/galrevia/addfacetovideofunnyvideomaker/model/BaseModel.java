/*
 * Holds one downloadable item: its title, URL, size and download state, plus an online URL and an
 * offline path for each of its audio, video, thumbnail, asset bundle and text parts. Both
 * constructors end by calling init(), which checks the disk for the offline video and sets the
 * downloaded flags from that. After that, the state flags and progress change only through setters
 * or the public fields, so keeping them consistent is up to the callers. clone() gives a
 * field-by-field copy.
 */
package com.galrevia.addfacetovideofunnyvideomaker.model;

import java.io.File;

/**
 * Implementing Cloneable is what lets super.clone() copy the object instead of throwing
 * CloneNotSupportedException.
 */
public class BaseModel implements Cloneable {
    /**
     * percentage backs both the getPercentage/setPercentage pair and the
     * getPrecentagename/setPrecentagename pair, so a write through either pair is seen by both.
     */
    String file_title, file_url, file_size, percentage;
    boolean bool;
    public String strCategory;
    public boolean value;
    /**
     * This is kept apart from isThemeDownloading; setDownloading changes only this field.
     */
    boolean isDownloading = false;
    int type = 0;
    /**
     * sizedone and size are public and no method shown here reads or writes them.
     */
    public long sizedone = 0;
    public double size;
    String online_audioUrl;
    String online_videoUrl;
    String online_thumbUrl;
    String online_assentBundleUrl;
    String online_textUrl;
    String online_VideoResource;
    String offline_audioPath;
    String offline_videoPath;
    String offline_thumbPath;
    String offline_assentBundlePath;
    String offline_textPath;
    String offline_baseFolder;
    /**
     * Unlike the other offline fields, this one starts non-null, and the three-argument
     * constructor leaves it at this default.
     */
    String offline_VideoResource = "";
    /**
     * This class does not keep the three theme flags mutually exclusive; a new item whose video is
     * not on disk has all three false, since isThemeNotDownload also starts false.
     */
    public boolean isThemeNotDownload = false;
    public boolean isThemeDownloading = false;
    public boolean isThemeDownloaded = false;
    /**
     * updateProgress stores the value as given, with no range check, and it does not change the
     * theme flags.
     */
    public int theme_downloadingProgress = 0;

    /**
     * Leaves every online and offline field unset, so init() finds offline_videoPath null and
     * marks nothing as downloaded.
     */
    public BaseModel(String file_title, String file_url, String file_size) {
        this.file_title = file_title;
        this.file_url = file_url;
        this.file_size = file_size;
        init();
    }

    /**
     * offline_VideoResource comes before offline_baseFolder in this parameter list, which is the
     * reverse of the field order, so callers must pass them in this order; init() runs after every
     * field is assigned, so it sees the given video path.
     */
    public BaseModel(String file_title, String file_url, String file_size, boolean value, String online_audioUrl, String online_videoUrl, String online_thumbUrl, String online_assentBundleUrl, String online_textUrl, String online_VideoResource, String offline_audioPath, String offline_videoPath, String offline_thumbPath, String offline_assentBundlePath, String offline_textPath, String offline_VideoResource, String offline_baseFolder, String strCategory) {
        this.file_title = file_title;
        this.file_url = file_url;
        this.file_size = file_size;
        this.value = value;
        this.online_audioUrl = online_audioUrl;
        this.online_videoUrl = online_videoUrl;
        this.online_thumbUrl = online_thumbUrl;
        this.online_assentBundleUrl = online_assentBundleUrl;
        this.online_textUrl = online_textUrl;
        this.online_VideoResource = online_VideoResource;
        this.offline_audioPath = offline_audioPath;
        this.offline_videoPath = offline_videoPath;
        this.offline_thumbPath = offline_thumbPath;
        this.offline_assentBundlePath = offline_assentBundlePath;
        this.offline_textPath = offline_textPath;
        this.offline_baseFolder = offline_baseFolder;
        this.offline_VideoResource = offline_VideoResource;
        this.strCategory = strCategory;
        init();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Every field is a primitive or an immutable String, so the copy can be changed without
        // affecting the original.
        return super.clone();
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void updateProgress(int values) {
        this.theme_downloadingProgress = values;
    }

    /**
     * This reads the same field as getPercentage.
     */
    public String getPrecentagename() {
        return this.percentage;
    }

    public void setPrecentagename(String percentage) {
        this.percentage = percentage;
    }

    public String getOnline_VideoResource() {
        return this.online_VideoResource;
    }

    public void setOnline_VideoResource(String s) {
        this.online_VideoResource = s;
    }

    public String getOffline_VideoResource() {
        return this.offline_VideoResource;
    }

    public void setOffline_VideoResource(String s) {
        this.offline_VideoResource = s;
    }

    public String getOffline_baseFolder() {
        return this.offline_baseFolder;
    }

    public boolean isDownloading() {
        return this.isDownloading;
    }

    public void setDownloading(boolean downloading) {
        this.isDownloading = downloading;
    }

    // Marks the theme as downloaded when its video file is already on disk
    private void init() {
        // A null path short-circuits before any File is built; if the file is missing, the flags
        // keep their defaults, because nothing here clears isThemeDownloaded.
        if (this.offline_videoPath != null && new File(this.offline_videoPath).exists()) {
            this.isThemeDownloaded = true;
            this.isThemeNotDownload = false;
        }
    }

    public String getOnline_audioUrl() {
        return this.online_audioUrl;
    }

    public String getOnline_videoUrl() {
        return this.online_videoUrl;
    }

    public String getOnline_thumbUrl() {
        return this.online_thumbUrl;
    }

    public String getOnline_assentBundleUrl() {
        return this.online_assentBundleUrl;
    }

    public String getOnline_textUrl() {
        return this.online_textUrl;
    }

    public String getOffline_audioPath() {
        return this.offline_audioPath;
    }

    public String getOffline_videoPath() {
        return this.offline_videoPath;
    }

    public String getOffline_thumbPath() {
        return this.offline_thumbPath;
    }

    public String getOffline_assentBundlePath() {
        return this.offline_assentBundlePath;
    }

    public String getOffline_textPath() {
        return this.offline_textPath;
    }

    public String getFile_title() {
        return this.file_title;
    }

    public void setFile_title(String file_title) {
        this.file_title = file_title;
    }

    public boolean isValue() {
        return this.value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    public boolean isBool() {
        return this.bool;
    }

    public void setBool(boolean bool) {
        this.bool = bool;
    }

    public String getPercentage() {
        return this.percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public String getFile_url() {
        return this.file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getFile_size() {
        return this.file_size;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public void setOffline_audioPath(String s) {
        this.offline_audioPath = s;
    }

    public void setOffline_thumbPath(String s) {
        this.offline_thumbPath = s;
    }

    public String getStrCategory() {
        return this.strCategory;
    }

    public void setStrCategory(String strCategory) {
        this.strCategory = strCategory;
    }
}
