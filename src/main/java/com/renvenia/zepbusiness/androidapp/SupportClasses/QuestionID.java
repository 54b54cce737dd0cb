package com.renvenia.zepbusiness.androidapp.SupportClasses;

/**
 * The server message under ServerDatabaseUpdate: an empty id means there is none.
 */
public class QuestionID {

    private String id;

    public QuestionID() {
    }

    public String getId() {
        return id;
    }
}
