/*
 * Wraps one AnswerList object given to the constructor, held in a public field.
 */
package com.pribevan.event;

import com.pribevan.bean.AnswerList;

public class AnswerListEvent {
    public AnswerList answerList;

    public AnswerListEvent(AnswerList answerList) {
        this.answerList = answerList;
    }
}
