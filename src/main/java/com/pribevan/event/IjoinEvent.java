/*
 * Wraps one QuestionList object, held in the public question field.
 */
package com.pribevan.event;

import com.pribevan.bean.QuestionList;

public class IjoinEvent {

    public QuestionList question;

    public IjoinEvent(QuestionList question) {
        this.question = question;
    }
}
