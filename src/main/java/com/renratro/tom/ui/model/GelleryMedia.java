/*
 * Holds one gallery media item with an id, title, source URL and media URL. These are set only by
 * the constructors and read through getters.
 */
package com.renratro.tom.ui.model;

public class GelleryMedia {


    private String id;
    private String title;
    private String sourceUrl;
    private String mediaUrl;




    public GelleryMedia(String id, String title, String sourceUrl, String mediaUrl) {
        this.id = id;
        this.title = title;
        this.sourceUrl = sourceUrl;
        this.mediaUrl = mediaUrl;
    }

    /**
     * Sets only mediaUrl. id, title and sourceUrl stay null.
     */
    public GelleryMedia(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }


}
