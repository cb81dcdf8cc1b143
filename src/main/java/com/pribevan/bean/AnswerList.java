package com.pribevan.bean;

import java.util.List;

/**
 * A question with one page of its answers (/question/{qid}/answer, /question/my/newAnswer).
 */
public class AnswerList {
    private Question question;
    private List<Answer> list;

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    public List<Answer> getList() {
        return list;
    }

    public void setList(List<Answer> list) {
        this.list = list;
    }
}
