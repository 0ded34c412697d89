/*
 * Posts a task state update and returns the text of the reply's int element in a one-element
 * array. Element 0 stays null if that element is absent or the call throws.
 */
package com.zallemex.api;

import org.xmlpull.v1.XmlPullParser;

public class ApiUpdataTaskState {
	
	 public static final String URL_UpdataTaskState  = "elaqsystemmanagerService.asmx/Updata";	// 更新任务状态URL
	 /*
	  * 更新任务状态
	  */
	 public static String[] UpdataTaskState(String[] paramName,String[] paramValue){
		 final String[] result=new String[1];
		 try {
			  String XMLStr=ApiBaseHttp.doPost(URL_UpdataTaskState, paramName, paramValue); 
			  System.out.println(XMLStr);
			  ApiBaseXml.parseXml(XMLStr, new ApiBaseXml.OnXmlCallback() {
				@Override
				public void onTagStart(String tagName, XmlPullParser xmlParser)
						throws Exception {
					if(tagName.equalsIgnoreCase("int")){
					   System.out.println("加载、。。。。。");
					   // The last int element wins if there are several.
					   result[0]=xmlParser.nextText();
					  
					}
				}
				
				@Override
				public void onTagEnd(String tagName, XmlPullParser xmlParser)
						throws Exception {
					
				}
			});
		} 
		 catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
		}
		return   result;

	 }
}
