/*
 * Carries the JoinDto fields plus a desc and three share strings: sharelogo, shareurl and sharing.
 */
package com.pribevan.bxfind.dto;

public class JoinSummaryDto {
    public String id;
    public String icon;
    public String title;
    public String insAmount;
    public String count;
    public String price;
    public String desc;
    public String expectCount;
    public String deadline;
    public String sharelogo;
    public String shareurl;
    public String sharing;
}
