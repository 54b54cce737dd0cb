/*
 * Holds one event's title, date, content and image link, all as strings; the date is kept exactly
 * as typed and never parsed. The empty constructor lets Firebase build instances from stored data,
 * and Adm_Event_Fragment fills in the four-argument one.
 */
package com.renvenia.zepbusiness.androidapp.Database;

/**
 * An event under ZepEvents.
 */
public class PostNewEvent {

    private String title;
    private String date;
    private String content;
    private String image;

    public PostNewEvent() {
    }

    public PostNewEvent(String title, String date, String content, String image) {
        this.title = title;
        this.date = date;
        this.content = content;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }
}
