/*
 * Wraps one QuestionList object, held as the exact reference passed to the constructor.
 */
package com.pribevan.event;

import com.pribevan.bean.QuestionList;

public class SearchQuestionListEvent {
    public QuestionList questionList;

    public SearchQuestionListEvent(QuestionList questionList) {
        this.questionList = questionList;
    }
}
