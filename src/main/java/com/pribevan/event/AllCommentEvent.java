/*
 * Carries a list of CommentList items, keeping the passed list reference unchanged.
 */
package com.pribevan.event;

import com.pribevan.bean.CommentList;

import java.util.List;

public class AllCommentEvent {

    public List<CommentList> commentlist;

    public AllCommentEvent(List<CommentList> commentlist) {
        this.commentlist = commentlist;
    }
}
