package com.pribevan.ui.view.swipemenulistview;

/**
 * The menu a SwipeMenuCreator fills; nothing creates one yet.
 */
public class SwipeMenu {
}
