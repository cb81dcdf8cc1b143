/*
 * Pairs a count string with a list of Questforparticipate entries; count is stored as given and
 * never computed from the list's size, so the two can disagree.
 */
package com.pribevan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance throws if the list or any of its elements is not serializable.
 */
public class ParticipateQuestion implements Serializable {
    public String count;
    public List<Questforparticipate> questions;


    public ParticipateQuestion() {
    }

    public ParticipateQuestion(String count, List<Questforparticipate> questions) {
        this.count = count;
        this.questions = questions;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public List<Questforparticipate> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Questforparticipate> questions) {
        this.questions = questions;
    }
}
