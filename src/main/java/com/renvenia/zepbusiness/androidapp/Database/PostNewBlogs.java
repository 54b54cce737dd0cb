package com.renvenia.zepbusiness.androidapp.Database;

import com.renvenia.zepbusiness.androidapp.FethingClasses.NewBlogsFetch;

/**
 * A blog post as written under NewBlogs/<id>; NewBlogsFetch reads the same record.
 */
public class PostNewBlogs extends NewBlogsFetch {

    public PostNewBlogs() {
    }

    public PostNewBlogs(String userId, String id, String time, String content, String image) {
        super(userId, id, time, content, image);
    }
}
