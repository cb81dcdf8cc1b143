package com.pribevan.bean;

/**
 * 新闻对象
 */
public class News {
}
