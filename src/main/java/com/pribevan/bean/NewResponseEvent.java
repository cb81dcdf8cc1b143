/*
 * Wraps a list of Question objects in a public field, storing the passed list itself.
 */
package com.pribevan.bean;

import java.util.List;

/**
 * 新的消息响应类型
 */
public class NewResponseEvent {
    public List<Question> questions;

    public NewResponseEvent(List<Question> questions) {
        this.questions = questions;
    }
}
