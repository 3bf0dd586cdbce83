/*
 * Holds the endpoint URLs and the integer request codes shared by HttpManager and RingManager.
 * Each code selects a URL in RingManager, a body and header in HttpManager, and a handler branch
 * in RingManager.
 */
package com.example.thebells.util;

public class RingData {
	/**
	 * RingManager.queryIsRing posts to this URL under code QUERYRING.
	 */
	public static final String QUERYISRING="http://218.200.227.123:90/wapServer/1.0/crbt/open/check";//查询用户是否是彩铃用户接口
	
	
	public static final String BASECOLORURL="http://203.0.113.10:8088/sdk/";//mob服务
	public static final String baseWrapUrl="http://203.0.113.10:8088/SdkServer/";
	
	public static final String userInfoUrl="http://api.ring-service.example/crt/";//获取用户信息
	public static final String WelcomeImageUrl="http://api.wallpaper-service.example/w/getGuide/2/1.do";//获取欢迎图
	/**
	 * Built by appending path names to BASECOLORURL, like the other derived URLs below.
	 */
	public static final String REGISTURL=BASECOLORURL+"regist";//注册
	public static final String payurl=BASECOLORURL+"pay";//获取共享链接
	
	//================================基地ui接口==============================================
	public static final String serverRoot="http://218.200.227.123:90/wapServer/1.0";
	/**
	 * Each operation URL is serverRoot plus a fixed path; RingManager pairs each with its request
	 * code below.
	 */
	public static final String getCodeUrl=serverRoot+"/crbt/getValidateCode";//获取验证码url
	public static final String smsLoginUrl=serverRoot+"/crbt/smsLoginAuth";//smsLogin
	public static final String openRingUrl=serverRoot+"/crbt/open";//openning
	public static final String orderRingUrl=serverRoot+"/crbt/order";//order
	public static final String presentRingUrl=serverRoot+"/crbt/present";//present
	public static final String queryPersonRing=serverRoot+"/crbt/box/query";//get user box
	public static final String ringDefault=serverRoot+"/crbt/box/default";//setdefault
	
	/**
	 * Codes are sent as Message.what and drive the switch statements in HttpManager.getInputParam,
	 * getHeadParam and RingManager's handler, so values must stay distinct.
	 */
	public static final int GETCODE=1;//获取验证码
	public static final int SMSLOGIN=2;//登陆
	
	public static final int OPENRING=3;//开通彩铃
	public static final int ORDERRING=4;//订购铃音
	public static final int PRESENTRING=5;//赠送铃音
	
	public static final int QUERYPERSON=6;//取回个人彩铃音铃
	public static final int RINGDEFAULT=7;//设置彩铃
	public static final int QUERYRING=8;//query 查询号码是否为彩铃用户
	
	public static final int OPENWRAPMONTH=9;//开通包月功能
}
