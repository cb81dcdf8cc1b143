package com.pribevan.bean;

/*添加保单*/
public class AddPolicy {
	/*{
	 "policy" :  {
	 	"note":"d",   备注信息
	 	"products":[ 
	 			{"product":"1PY141649552214318592984", 	产品或商品Id
	 			"insModules":[{"rrbxProductId":"1PY141649552520518884160",	商品模组的Id
	 			"amount":"895"}]		该模组的赔偿金额
	 			}],  产品列表
	 			"contacts":[] 
	 			}  
	 }*/
	String s;

	/**
	 * Keeps the policy JSON text as given, in the shape sketched above; nothing is parsed or
	 * checked here.
	 */
	public AddPolicy(String policy ){
		this.s =policy;
	}
}
