/*
 * Holds one blog post: the author id, the post's own database key, the formatted time, the text
 * and an image link. The empty constructor lets Firebase build it from stored data. PostNewBlogs
 * passes its values through the five-argument constructor, so the writer and the readers share one
 * field layout.
 */
package com.renvenia.zepbusiness.androidapp.FethingClasses;

/**
 * A blog post under NewBlogs, as read; PostNewBlogs writes it.
 */
public class NewBlogsFetch {

    private String userId;
    private String id;
    private String time;
    private String content;
    private String image;

    public NewBlogsFetch() {
    }

    public NewBlogsFetch(String userId, String id, String time, String content, String image) {
        this.userId = userId;
        this.id = id;
        this.time = time;
        this.content = content;
        this.image = image;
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
