/*
 * Single-method callback that receives a SwipeMenu to build.
 */
package com.pribevan.ui.view.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
