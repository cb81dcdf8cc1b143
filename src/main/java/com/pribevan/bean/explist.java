package com.pribevan.bean;

/**
 * Element of ExpertRecomment.explist (see the sample there); nothing reads its keys.
 */
public class explist {
}
