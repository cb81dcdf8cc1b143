package com.pribevan.event;

import com.pribevan.bean.QuestionList;

public class QuestionListEvent {

    /**
     * Holds one QuestionList object, the same type IjoinEvent carries.
     */
    public QuestionList questionList;

    /** The page that was asked for; 1 is a fresh list. */
    public int page;

    public QuestionListEvent(QuestionList questionList, int page) {
        this.questionList = questionList;
        this.page = page;
    }
}
