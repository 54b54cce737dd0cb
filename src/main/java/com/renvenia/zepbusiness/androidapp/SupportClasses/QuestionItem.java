/*
 * Carries one quiz question between the app and the database; the empty constructor and getters
 * let the database map it field by field.
 */
package com.renvenia.zepbusiness.androidapp.SupportClasses;

/**
 * One quiz question with its four answers; correct holds the right answer's text.
 */
public class QuestionItem {

    private String question;
    private String ans1;
    private String ans2;
    private String ans3;
    private String ans4;
    private String correct;

    public QuestionItem() {
    }

    /**
     * Arguments come in stored order: the question, the four answer texts, then the right answer's
     * text.
     */
    public QuestionItem(String question, String ans1, String ans2, String ans3, String ans4, String correct) {
        this.question = question;
        this.ans1 = ans1;
        this.ans2 = ans2;
        this.ans3 = ans3;
        this.ans4 = ans4;
        this.correct = correct;
    }

    public String getQuestion() {
        return question;
    }

    public String getAns1() {
        return ans1;
    }

    public String getAns2() {
        return ans2;
    }

    public String getAns3() {
        return ans3;
    }

    public String getAns4() {
        return ans4;
    }

    public String getCorrect() {
        return correct;
    }
}
