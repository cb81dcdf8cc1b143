package com.pribevan.bean;

/**
 * All fields are Strings because the sample quotes numbers such as gender and age; parse them
 * before comparing or counting.
 */
public class AskExpertList {
    /*"status":"0",
    "statusMsg":"成功",
    "count":"8",
            "experts":[
        {
            "mobile":"...",
                "oppositeId":"...",
                "ids":"...",
                "birthday":"...",
                "gender":"0",
                "age":"...",
                "account":"",
                "score":"100",
                "imgUrl":"...",
                "remark":""
        },
        ......
    ]*/
    private String age;
    private String birthday;
    private String clients;
    private String gender;
}
