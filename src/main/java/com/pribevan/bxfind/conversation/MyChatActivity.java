/*
 * Declares MyChatActivity as an empty class with no members.
 */
package com.pribevan.bxfind.conversation;

public class MyChatActivity  {
	
}
