/*
 * Carries one feedback entry, the sender's uid and its text; the empty constructor and getters let
 * the database map it both ways.
 */
package com.renvenia.zepbusiness.androidapp.SupportClasses;

/**
 * A user's feedback under FeedBack/<uid>.
 */
public class FeedBack {

    private String uid;
    private String feedback;

    public FeedBack() {
    }

    public FeedBack(String uid, String feedback) {
        this.uid = uid;
        this.feedback = feedback;
    }

    public String getUid() {
        return uid;
    }

    public String getFeedback() {
        return feedback;
    }
}
