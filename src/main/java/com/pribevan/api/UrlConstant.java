/*
 * Builds each backend address as a constant string. URL_BASE comes from the system property
 * "api.base", falling back to the built-in default when it is unset, and every other constant
 * appends a path to it. All of this runs once when the class initializes, so the property must be
 * set before UrlConstant is first touched; later changes are not seen. Some entries, such as
 * URL_QUESTIONDEALTIS_UNPRAISE and Collection_Question, hold positional %1$s and %2$s placeholders
 * that need String.format before use. Some carry fixed query strings, and several names resolve to
 * the same address.
 */
package com.pribevan.api;

/**
 * 接口地址信息
 */
public class UrlConstant {

	/** 正式环境 */
	public static final String URL_BASE = System.getProperty("api.base", "https://api.app-backend.example");
	/**专家推荐*/
	public static final String URL_EXPERT_LIST = URL_BASE + "/user/getExp/list";
	//专家推荐
	public static final String URL_SELECT_EXPERTLIST = URL_BASE + "/user/getExp/list";
	/**登录*/
	public static final String URL_LOGIN = URL_BASE + "/oauth/authorize1?grant_type=password&client_id=test&client_secret=test";
	/**注册*/
	public static final String URL_REGISTER = URL_BASE + "/oauth/register?grant_type=password&client_id=test&client_secret=test";

	/**获取验证码*/
	public static final String URL_REGISTER_CODE = URL_BASE + "/sms/get/captcha";
	/**获取理赔申请历史 */
	public static final String URL_CLAIMSHISTORY = URL_BASE + "/compensation/get";
	/**获取理赔申请所需的保单列表 */
	public static final String URL_CLAIMS = URL_BASE + "/biz/policy/online/list";
	/**提交理赔申请 */
	public static final String URL_APPLY_CLAIMS = URL_BASE + "/compensation/add";
	/** 获取问答列表*/
	public static final String URL_ASKANSWERLIST = URL_BASE + "/question/questionid/answer";
	//问答赞
	public static final String URL_QUESTIONDEALTIS_PRAISE = URL_BASE + "/question/questionid/answer/answerId/good";
	/**取消赞*/
	public static final String URL_QUESTIONDEALTIS_UNPRAISE = URL_BASE + "/question/%1$s/answer/%2$s/unGood";
	/** 提交提问**/
	public static final String URL_RESPONSEQUEATION = URL_BASE + "/question/create";
	/** 问题详情 */
	public static final String URL_QUESTIONDETAIS =  URL_BASE + "/question";
	/**提交评论**/
	public static final String URL_CLOSECOMMENT =  URL_BASE + "/question";
	/**获取商品列表*/
	public static final String URL_PRODUCT_LIST =  URL_BASE + "/product/list";
	/**获取商品详情*/
	public static final String URL_PRODUCT_DETAIL =  URL_BASE + "/product/getDetail";
	/**获取商品搜索标签*/
	public static final String URL_PRODUCT_SERACH_TAG =  URL_BASE + "/product/getkeys ";
	/**保单列表*/
	public static final String URL_POLICY_INSURANCE =  URL_BASE + "/biz/policy/list";
	/**保单明细*/
	public static final String URL_POLICYDETAILS =  URL_BASE + "/biz/policy/detail";
	/**账号设置 */
	public static final String URL_CHANGEPASSWORD =  URL_BASE + "/user/update/password";
	/**重置密码*/
	public static final String URL_RESETPASSWORD =  URL_BASE + "/user/reset/password";
	/**忘记密码,重置信息推送 */
	public static final String URL_FORGETPASSWORD_GETCODE =  URL_BASE + "/sms/get/forget";

	/** 成为专家 */
	public static final String URL_APPLY_EXPERT = URL_BASE + "/expert/submit";
	/**
	 * 分享红包
	 */
	public static final String URL_SPREAD = URL_BASE + "/user/add/spread";
	/**专家首页推荐 */
	public static final String URL_EXPERT_HOME = URL_BASE + "/user/getExp/listt";
	/** 专家资质申请条件测试*/
	public static final String URL_REQUIRE_TEST = URL_BASE + "/html/view/dr/dr1.html";
	/**专家用户协议*/
	public static final String URL_EXPERT_DEAL = URL_BASE + "/html/view/daren_agreement.html";
	//专家俱乐部
	public static final String URL_APP_EXPERT_DETAILS = URL_BASE + "/html/view/daren_aboutus.html";
	//专家详情
	public static final String URL_GETEXPERT_DEALTIS =  URL_BASE+"/user";
	//添加专家
	public static final String URL_ADDEXPERT =  URL_BASE+"/user/add/expert";
	//删除专家
	public static final String URL_DELETE_EXPERT =  URL_BASE+"/user/remove/expert";
	//更改专家推荐
	public static final String URL_UPDATE_INFO_EXPERT =  URL_BASE+"/expert/update/info";
	//地址列表
	public static final String URL_ADDRESSLISI =  URL_BASE+"/user/address/find";
	
/***********收货地址接口**********/
	// 添加地址
	public static final String URL_ADD_ADDRESS =  URL_BASE+"/user/address/add";
	// 删除地址
	public static final String URL_DELETE_ADDRESS =  URL_BASE+"/user/address/remove";
	// 修改地址
	public static final String URL_UPDATE_ADDRESS =  URL_BASE+"/user/address/update";
	

	//换取绑定的银行卡
	public static final String URL_BINDING =  URL_BASE+"/user/get/account/bank";
	//化为专家
	public static final String URL_EXPERTVIP =  URL_BASE+"/user/exp/channel";

	//我的专家
	public static final String URL_MYEXPERTLIST =  URL_BASE+"/user/get/opposite";
	//用户评论
	public static final String URL_ALL_COMMENT =  URL_BASE+"/user/comment/find";
	//写评论
	public static final String URL_WRITE_COMMENT=URL_BASE+"/user/comment/creat";
	/**紧急联系人列表*/
	public static final String URL_CONTACT_LIST=URL_BASE+"/user/find/contacts";
	/**添加紧急联系人*/
	public static final String URL_ADD_CONTACT=URL_BASE+"/user/add/contact";
	/**更新紧急联系人*/
	public static final String URL_UPDATE_CONTACT=URL_BASE+"/user/update/contact";
	/**删除紧急联系人*/
	public static final String URL_DELETE_CONTACT=URL_BASE+"/user/remove/contact";
	/**匹配通讯录联系人*/
	public static final String URL_MATCH_CONTACT=URL_BASE+"/user/social/contactMatch";
	/* 我的-订单列表 */
	public static final String URL_ORDER_LIST = URL_BASE+"/biz/order/list";
	/* 我的-订单详情 */
	public static final String URL_ORDER_DETAILS =  URL_BASE+"/biz/order/detail";
	/* 版本更新 */
	public static final String URL_VERSION_UPDATE =  URL_BASE+"/common/getClient";
	/***************************** 专家申请受保人 ************************************************/
	/* 申请推荐 */
	public static final String URL_APPLY_RECOMMEND =  URL_BASE+"/expert/recommend";
	/** 申请专家*/
	public static final String URL_APPLY_EXPERT_QUESTION = URL_BASE + "/mobile/expert/qa";
	/***************************** 我的 ************************************************/
	/* 优惠券 */
	public static final String URL_COUPONS_LIST =  URL_BASE+"/coupon";
	/* 优惠券详情 */
	public static final String URL_COUPON_DETAILS =  URL_BASE;
	/* 优惠券使用规则说明 */
	public static final String URL_HTML_COUPONS_RULES =  URL_BASE + "/html/view/coupon_rules.html";
	/* 优惠券玩法介绍 */
	public static final String URL_HTML_COUPON_PLAY =  URL_BASE + "/html/view/coupon_play.html";
	/** 邀请好友 */
	public static final String URL_INVITE_FRIEND =  URL_BASE + "/user/spread";
	/** 数据 */
	public static final String URL_INVITE_PERSION_NUM =  URL_BASE+"/compensation/stt";
	/* 现金账户 */
	public static final String URL_ACCOUNT_DETAILS =  URL_BASE+"/user/account/get/list";
	/* 现金账户说明 */
	public static final String URL_HTML_REGULATION =  URL_BASE + "/html/view/regulation.html";
	/** 提现规则*/
	public static final String URL_GET_CASH_RULE =  URL_BASE + "/html/view/withdrawal_rules.html";
	/** 提现*/
	public static final String URL_GET_CASH =  URL_BASE+"/expert/request/drawings";
	/* 更改用户备注*/
	public static final String URL_REMARKS =  URL_BASE+"/user/update/remark";
	/* 添加保单*/
	public static final String URL_ADD_POLICY =  URL_BASE+"/user/add/policy";
	/* 编辑保单*/
	public static final String URL_EDIT_POLICY =  URL_BASE+"/user/update/policy";
	/* 删除保单 */
	public static final String URL_REMOVE_POLICY =  URL_BASE+"/user/remove/policy";
	/* 更新保单备注*/
	public static final String URL_POLICY_REMARK =  URL_BASE+"/user/update/policy/remark";
	/* 发送保单邮箱*/
	public static final String URL_SEND_POLICYEMAIL =  URL_BASE+"/biz/policy/e";
	//取消订单
	public static final String URL_CANCLE_ORDER = URL_BASE+"/biz/order/delete";
	//获取银行卡
	public static final String URL_BANK_CARD_LIST = URL_BASE+"/user/find/banks";
	//删除银行卡
	public static final String URL_DELETE_BANK_CARD = URL_BASE+"/user/remove/bank";

	/** 上传头像*/
	public static final String URL_UPLOAD_AVATAR = URL_BASE+"/upload/avatar";
	/** 上传图片*/
	public static final String URL_UPLOAD_IMAGE = URL_BASE+"/upload/image";
	/** 更新用户的个人信息*/
	public static final String URL_UPDATE_INFO_USER = URL_BASE+"/user/update/userInfo";
	/** 用户*/
	public static final String URL_USER = URL_BASE+"/user";
	/** 用户信息*/
	public static final String URL_USER_INFO = URL_BASE+"/user/info";
	/** 意见反馈*/
	public static final String URL_FEEDBACK = URL_BASE+"/user/feedback/send";
	/** 举报*/
	public static final String URL_REPORT = URL_BASE+"/user/report";

	/** 更新地址坐标*/
	public static final String URL_LOCATION = URL_BASE+"/user/update/coord";
	/** 添加银行卡*/
	public static final String URL_ADD_BANK_CARD = URL_BASE+"/user/add/bank";
	/** 更新银行卡*/
	public static final String URL_UPDATE_BANK_CARD = URL_BASE+"/user/update/bank";
	/** 获取融云token*/
	public static final String URL_RY_TOKEN = URL_BASE+"/rong/get/utoken";
	/** 获取融云客服号*/
	public static final String URL_RY_CUSTOMER_SERVICE_ID = URL_BASE+"/rong/get/service";
	/** 获取融云用户呢称*/
	public static final String URL_RY_USER_INFO = URL_BASE+"/user/getname";
	/**聊天获取用户信息*/
	public static final String URL_CHAT_USER_INFO = URL_BASE+"/user/getname";
	/** 上传设备信息*/
	public static final String URL_PUTDEVICE = URL_BASE+"/device/add";
	/** 金融中心列表*/
	public static final String URL_FINACING =URL_BASE + "/mobile/product/assets_list.html";
	/** 首页产品*/
	public static final String URL_INDEX = URL_BASE+"/home/index";
	/**
	 * With api.base unset this is the default base followed by "/home/list". URL_INDEX above
	 * points at "/home/index", so the two are distinct endpoints and not aliases like the
	 * duplicated entries elsewhere in this class.
	 */
	public static final String URL_HOME = URL_BASE+"/home/list";
	/** 获取标签*/
	public static final String URL_GET_LABLE = URL_BASE+"/user/get/labels";
	/** h5产品页面支付*/
	public static final String URL_PAY = URL_BASE+"/mobile/pay/payFeeChoose.html";

	/** 商品页面*/
	public static final String URL_PRODUCT_SHOW = URL_BASE+"/mobile/product/productShow.html";
	/** 商品页面,投保人信息录入*/
	public static final String URL_PRODUCT_SUR_PAY = URL_BASE+"/mobile/product/productInsure.html";
	/** 领取优惠券*/
	public static final String URL_GET_COUPONS = URL_BASE+"/coupon/random";
	/** 企业资质*/
	public static final String URL_COMPANY_APTITUDE =URL_BASE + "/html/view/new_cooperate.html";
	/** 服务条款*/
	public static final String URL_SERCICE_INFO =URL_BASE + "/html/view/service_statement.html";

	/** 获取专家邀请新人的信息数量*/
	public static final String URL_EXPERT_GRADE_PRESENT = URL_BASE+"/mobile/user/daren_add.html?";

	/** 判断用户是否专家*/
	public static final String URL_YES_OR_NO_EXPERT = URL_BASE+"/expert/chack2";

	/** 微信支付*/
	public static final String URL_WX_PAY = URL_BASE+"/biz/wxpay/appPayOrder";

	/** 验证密码*/
	public static final String URL_CHECK_PASSWORD = URL_BASE+"/user/chack/password";
	/** 新服务条款c*/
	public static final String URL_HTML_ABOUT_US =URL_BASE + "/html/view/aboutus.html";
	/** 新服务条款a*/
	public static final String URL_HTML_APP_DISCLAIMER =URL_BASE + "/html/view/app_disclaimer.html";
	/** 新服务条款b*/
	public static final String URL_HTML_DISCLAIMER =URL_BASE + "/html/view/disclaimer.html";
	/** 新服务条款d*/
	public static final String URL_HTML_CODE_OF_CONDUCT =URL_BASE + "/html/view/code_conduct.html";
	/** 最新动态*/
	public static final String URL_NEW_ACTIVITY = URL_BASE+"/home/activity";

	/*************************** 商品评论********************************/
	/** 商品评论列表**/
	public static final String URL_PRODUCT_COMMENT_LIST = URL_BASE+"/product/comment/list";
	/** 商品评论**/
	public static final String URL_ADD_PRODUCT_COMMENT = URL_BASE+"/product/comment/add";


	/*************************** 我的收藏*********************************/
	/** 收藏商品**/
	public static final String URL_COLLECT_PRODUCT = URL_BASE+"/product/favorite/add";
	/** 取消收藏商品**/
	public static final String URL_CANCEL_COLLECT_PRODUCT = URL_BASE+"/product/favorite/remove";
	/** 收藏列表**/
	public static final String URL_My_COLLECTION = URL_BASE+"/product/favorite/list";




/****************************我咨询的得问题******************************/
	//我的提问
	public static final String IJOIN =  URL_BASE+"/question/my";
	//参与过的问题
	public static final String PARTCIPATE_QUESTION =  URL_BASE+"/question/my";
	//收藏的答案
	public static final String Collection_Question =  URL_BASE+"/question/%1$s/collect";
	//取消收藏的答案
	public static final String CancelCollection_Question =  URL_BASE+"/question/%1$s/unCollect";
	//我的问题的最新回复的接口
    public static final String URL_NEW_REPONSE_LIST =  URL_BASE+"/question/my/newAnswer";
    //查看更多
	public static final String URL_SEE_MORE =  URL_BASE+"/mobile/rem";
}
