package com.pribevan.bean;

import java.util.List;

/**
 * One page of questions (/question, /question/my).
 */
public class QuestionList {
    private List<Question> list;

    public List<Question> getList() {
        return list;
    }

    public void setList(List<Question> list) {
        this.list = list;
    }
}
