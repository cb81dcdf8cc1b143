/*
 * Wraps one AnswerList object, the same payload type that AnswerListEvent carries.
 */
package com.pribevan.event;

import com.pribevan.bean.AnswerList;

public class ResponseListEvent {
    public AnswerList answerList;

    public ResponseListEvent(AnswerList answerList) {
        this.answerList = answerList;
    }
}
