package com.pribevan.bean;

/*问答列表对应的实体类*/
public class AnswerQuestion {
    /* "status"="0"
     "statusMsg"="成功"
     "questionTypeList":[
				{
					"name":"投资规划"
					"id":"1PY143990510317228695644"
				},
				{
					"name":"理财投资"
					"id":"1PY143990510550441537235"
				}
			]
				"questions":[
					{
					"title":"。。。。"
					"answerCount":"1",
					"typeAdmin":"投资规划"
					"type":"1PY143990510317228695644"
					"addTime":"1453222000000",
					"questionType":"0",
					"goodCount":"0",
					"id":"1PY145305243047496708324",
					"typeStatus":""
					"content":"阿蒂的"
				}
			]
              "page":"1"
              }*/


}
