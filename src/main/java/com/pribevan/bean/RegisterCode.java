/*
 * Declares an empty bean with no fields or methods of its own.
 */
package com.pribevan.bean;

public class RegisterCode {
   
}
