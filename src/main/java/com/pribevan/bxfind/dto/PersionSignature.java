/*
 * Holds a sing string and a list of signature strings.
 */
package com.pribevan.bxfind.dto;

import java.util.List;

public class PersionSignature {
	public String sing;
	public List<String> listSignature;

}
