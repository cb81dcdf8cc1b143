package com.pribevan.bean;

import java.util.List;

public class ExpertRecomment {
    /* 推荐专家请求实体类
     "self":"推荐得专家"
   "status":"0",
	    "explist":[
	    {
	    	"birthday":"...",
			"address":"...",
			"userId":"...",
			"signature":"...",
			"avatar":"...",
			"realName":"...",
			"scId":"...",
			"gender":"0",
			"bank":"..."
		},
		 */
    private String self;
    /**
     * The field name explist matches the sample's key explist.
     */
    private List<explist> explist;
}
