package com.pribevan.bean;

//"choicenessProduct":[{"isRenren":"0",
//					"featured":"靠谱保障",
//					"shareLogo":"...",
//					"productType":"P",
//					"cover":"...",
//					"rrbxProductId":"1PY143663592182773725992",
//					"sellCount":"456",
//					"eval":"9.8",
//					"subTitle":"100%理赔，2小时快速响应，中国平安百万医疗险",
//					"shareContent":"100%理赔，2小时快速响应，中国平安百万医疗险",
//					"priceUnit":"年",
//					"currencyUnit":"人民币",
//		  "shareUrl":"..."}],
//					"totalProduct":"0"
public class ChoicnessProduct {
}
