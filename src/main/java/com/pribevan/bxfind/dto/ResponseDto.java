package com.pribevan.bxfind.dto;

/**
 * Response envelope with code and info strings and a payload typed by T.
 */
public class ResponseDto<T> {
	public String code;
	public String info;
	public T response;
}
