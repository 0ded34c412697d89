/*
 * Downloads a user's profile by one of two login methods and copies the XML reply's fields into a
 * new UserInfoEntity. Both methods build the endpoint from a shared base path plus a method name,
 * post the caller's parameters and fill the entity from matching tags. Both always return a
 * non-null entity. When the request or parsing fails, the entity keeps whatever fields were set
 * before the failure, possibly none.
 */
package com.zallemex.api;

import com.zallemex.entity.UserInfoEntity;

import org.xmlpull.v1.XmlPullParser;

/**
 * 用户信息下载
 */
public class ApiUserInfo {
	/**
	 * The method name is appended per call, for example "UserLogin" here gives
	 * elaqsystemmanagerService.asmx/UserLogin.
	 */
	public static final String URL_ApiUserInfo = "elaqsystemmanagerService.asmx/";	// 认证登陆接口URL

	//使用警号登录，取得警号、密码、电话，得到用户详细信息
	public UserInfoEntity downLoadUserInfoById(String[] paramName,String[] paramVlaue){
		 final String menthString="UserLogin";
		 // Created before the request, so a failed call returns an entity with all its fields
		 // unset.
		 final UserInfoEntity userInfoEntity=new UserInfoEntity();
		try {
			 String resUserInfo = ApiBaseHttp.doPost(URL_ApiUserInfo+menthString, paramName, paramVlaue);
			 System.out.println("resUserInfo=="+resUserInfo);
			 ApiBaseXml.parseXml(resUserInfo, new ApiBaseXml.OnXmlCallback() {

					@Override
					public void onTagStart(String tagName, XmlPullParser xmlParser) throws Exception {
						
						if(tagName.equalsIgnoreCase("UserLoginResult")){

						}else if(tagName.equalsIgnoreCase("UserName")){
							userInfoEntity.setUserName(xmlParser.nextText());
						}else if(tagName.equalsIgnoreCase("UserCardID")){
							userInfoEntity.setUserCardID(xmlParser.nextText());
						}else if(tagName.equalsIgnoreCase("Department")){
							userInfoEntity.setDepartment(xmlParser.nextText());
						}else if(tagName.equalsIgnoreCase("GroupName")){
							userInfoEntity.setGroupName(xmlParser.nextText());
						}else if(tagName.equalsIgnoreCase("LawCertificate")){
							userInfoEntity.setLawCertificate(xmlParser.nextText());
						}else if(tagName.equalsIgnoreCase("UserPhone")){
							userInfoEntity.setUserPhone(xmlParser.nextText());
						}else if(tagName.equalsIgnoreCase("MovePhone")){
							userInfoEntity.setMovePhone(xmlParser.nextText());
						}else if(tagName.equalsIgnoreCase("BelongedTo")){
							userInfoEntity.setBelongedTo(xmlParser.nextText());
						}else if(tagName.equalsIgnoreCase("UserFlag")){
							// Only this variant reads UserFlag. Non-numeric or empty text makes
							// parseInt throw NumberFormatException, which ends filling at this
							// tag.
							userInfoEntity.setUserFlag(Integer.parseInt(xmlParser.nextText()));
						}
					}
					@Override
					public void onTagEnd(String tagName, XmlPullParser xmlParser) throws Exception {
						System.out.println("51*******");
					}
			 });
		} catch (Exception e){}
		 return userInfoEntity;
	}
	//使用执法证编号登录，取得证号、密码，得到用户信息
	public UserInfoEntity downLoadUserInfoByNum(String[] paramName,String[] paramVlaue){
	// Same flow as downLoadUserInfoById, but it calls "UserDelegate" and sets no UserFlag, so that
	// field keeps its default.
	final String menthString="UserDelegate";
	final UserInfoEntity userInfoEntity=new UserInfoEntity();
	try {
		 String resUserInfo = ApiBaseHttp.doPost(URL_ApiUserInfo+menthString, paramName, paramVlaue);
		 ApiBaseXml.parseXml(resUserInfo, new ApiBaseXml.OnXmlCallback() {

				@Override
				public void onTagStart(String tagName, XmlPullParser xmlParser) throws Exception {
					System.out.println("27*******");
					if(tagName.equalsIgnoreCase("UserLoginResult")){
						System.out.println("29*******");
					}else if(tagName.equalsIgnoreCase("UserName")){
						userInfoEntity.setUserName(xmlParser.nextText());
					}else if(tagName.equalsIgnoreCase("UserCardID")){
						userInfoEntity.setUserCardID(xmlParser.nextText());
					}else if(tagName.equalsIgnoreCase("Department")){
						userInfoEntity.setDepartment(xmlParser.nextText());
					}else if(tagName.equalsIgnoreCase("GroupName")){
						userInfoEntity.setGroupName(xmlParser.nextText());
					}else if(tagName.equalsIgnoreCase("LawCertificate")){
						userInfoEntity.setLawCertificate(xmlParser.nextText());
					}else if(tagName.equalsIgnoreCase("UserPhone")){
						userInfoEntity.setUserPhone(xmlParser.nextText());
					}else if(tagName.equalsIgnoreCase("MovePhone")){
						userInfoEntity.setMovePhone(xmlParser.nextText());
					}else if(tagName.equalsIgnoreCase("BelongedTo")){
						userInfoEntity.setBelongedTo(xmlParser.nextText());
					}
				}
				@Override
				public void onTagEnd(String tagName, XmlPullParser xmlParser) throws Exception {
					System.out.println("51*******");
				}
		 });
	} catch (Exception e){}
	// A silent catch above means callers cannot tell an empty profile from a failed request.
	return userInfoEntity;
}
}
