package com.pribevan.event;

import com.pribevan.bean.QuestionList;

public class QuestionListEvent {

    /**
     * Holds one QuestionList object, the same type IjoinEvent carries.
     */
    public QuestionList questionList;

    public QuestionListEvent(QuestionList questionList) {
        this.questionList = questionList;
    }
}
