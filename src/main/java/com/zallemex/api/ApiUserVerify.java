/*
 * Checks user credentials against two service methods, reading the reply with a regular
 * expression. One method returns the raw message text; the other reduces it to a boolean.
 */
package com.zallemex.api;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户登录认证
 */
public class ApiUserVerify {
	public static final String URL_USERVERIFY = "elaqsystemmanagerService.asmx/";	// 认证登陆接口URL
	
	// 使用IMEI验证手机帐号是否正确
	public String userVerifyByIMEI(String[] paramName,String[] paramVlaue) throws Exception{
		String resVerifyResultString=null;
		System.out.println(URL_USERVERIFY);
		final String funNameString = "UserLogCheck";
		String isVerify="";
		try {
			resVerifyResultString = ApiBaseHttp.doPost(URL_USERVERIFY+funNameString, paramName, paramVlaue);
			System.out.println("+++++++++"+resVerifyResultString);
			String regex=">(.+?)</string>";
			Pattern pattern=Pattern.compile(regex);
			Matcher matcher = pattern.matcher(resVerifyResultString);
			if(matcher.find()){
				isVerify=matcher.group(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception(e.getMessage());
		}
		return isVerify;
	}
	//使用警号登陆验证 用户帐号是否正确
	public  boolean userVerifyByCardID(String[] paramName,String[] paramVlaue){
		boolean isVerify=false;
		String resVerifyResultString=null;
		String funNameString = "UserDeleCheck";
		try { 
			 resVerifyResultString = ApiBaseHttp.doPost(URL_USERVERIFY+funNameString, paramName, paramVlaue);
			 String regex=">(.+?)</string>";
			 Pattern pattern=Pattern.compile(regex);
			 Matcher matcher=pattern.matcher(resVerifyResultString);
			if(matcher.find()){
				 if(matcher.group(1).equals("登录成功！")){
					 isVerify=true;
				 }else{
					
					 isVerify=false;
				 }
			}
		}catch(Exception e){}
		return isVerify;
	}
	
}
