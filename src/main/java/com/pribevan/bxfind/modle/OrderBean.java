package com.pribevan.bxfind.modle;

public class OrderBean {
}
