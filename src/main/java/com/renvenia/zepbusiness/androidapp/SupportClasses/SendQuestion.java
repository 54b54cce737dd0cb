/*
 * Carries a community question to and from the database; the empty constructor and getters let the
 * database map its five string fields.
 */
package com.renvenia.zepbusiness.androidapp.SupportClasses;

/**
 * A community question under Community/<id>: its key, the asker's uid and first name, and the text.
 */
public class SendQuestion {

    private String id;
    private String uid;
    private String question;
    private String name;
    private String questionid;

    public SendQuestion() {
    }

    /**
     * Takes id, uid, question, name and questionid in that order, so the asker's name comes after
     * the question text.
     */
    public SendQuestion(String id, String uid, String question, String name, String questionid) {
        this.id = id;
        this.uid = uid;
        this.question = question;
        this.name = name;
        this.questionid = questionid;
    }

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getQuestion() {
        return question;
    }

    public String getName() {
        return name;
    }

    public String getQuestionid() {
        return questionid;
    }
}
