package com.pribevan.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class Expert {
/**
 * "experts":[{
 * "userId":"...",
 * "avatar":"...",
 * "gender":"0",
 * "signature":"...",
 * "address":"...",
 * "bank":"...",
 * "realName":"..."
 * }]
 */
	@JSONField(name = "count")
	private String count;
	/**
	 * The annotation binds this to the response key questions, so renaming the field or its
	 * accessors does not change which key is read.
	 */
	@JSONField(name = "questions")
	private List<ExpertList> list;

	/**
	 * count is the quoted number string from the response; parse it before use.
	 */
	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public List<ExpertList> getList() {
		return list;
	}

	public void setList(List<ExpertList> list) {
		this.list = list;

	}

	/*******************************/
	/*
	 *•1.userId : 专家的用户ID
•2.avatar : 专家头像
•3.gender : 专家性别（0男 1女）
•4.signature : 专家签名
•5.address : 专家地址
•6.bank : 开户行名称
•7.realName : 专家名称
	 */


}
