/*
 * Response envelope whose payload, response, stays a raw string.
 */
package com.pribevan.bxfind.dto;

public class ResponseBasic {
    public String code;
    public String info;
    public String response;
}
