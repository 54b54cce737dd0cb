/*
 * Pairs an answer's text with its writer's uid; the empty constructor lets the database rebuild it
 * from a snapshot.
 */
package com.renvenia.zepbusiness.androidapp.SupportClasses;

/**
 * An answer under Community/<question id>/answers/<key>.
 */
public class SendAnswer {

    private String uid;
    private String answer;

    public SendAnswer() {
    }

    public SendAnswer(String uid, String answer) {
        this.uid = uid;
        this.answer = answer;
    }

    public String getUid() {
        return uid;
    }

    public String getAnswer() {
        return answer;
    }
}
