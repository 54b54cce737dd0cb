package com.renvenia.zepbusiness.androidapp.FethingClasses;

/**
 * A blog post as read from NewBlogs.
 */
public class NewBlogsFetch {

    private String userId;
    private String id;
    private String time;
    private String content;
    private String image;

    public NewBlogsFetch() {
    }

    public String getUserId() {
        return userId;
    }

    public String getId() {
        return id;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }
}
