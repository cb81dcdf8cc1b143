// Stand-in for the Umeng social share SDK's request type (not served by any registry).
package com.umeng.socialize.bean;

public enum RequestType { SOCIAL }
