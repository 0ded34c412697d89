/*
 * Wraps two web-service calls for daily inspection records. One posts a record and reports success
 * by reading the text of the service's string reply. The other posts a form number and builds a
 * list of DailyInspectEntity objects from the XML reply through ApiBaseXml. Both send the first
 * two name/value pairs from the caller's arrays, append their own fields, and call
 * ApiBaseHttp.doPost.
 */
package com.zallemex.api;

import android.content.Context;

import com.zallemex.entity.DailyInspectEntity;
import com.zallemex.entity.UserInfoNativeEntity;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

public class ApiDailyInspect {
	
	/**
	 * Relative service paths handed to ApiBaseHttp.doPost.
	 */
	public static final String URL_DailyInspectAdd = "elaqsystemmanagerService.asmx/DailyInspectAdd";  // 上传日常监查记录数据（达到每天上传标准）
	public static final String URL_DailyInspectDownload = "elaqsystemmanagerService.asmx/downloadDailyInspect";   // 获取日常监查信息

	/**
	 * 上传日常监查记录数据（达到每天上传标准）
	 * @param paramNames
	 * @param paramValues
	 * @param RecordNumber
	 * @param data
	 * @param cx
	 * @return
	 */
	public boolean DailyInspectAdd(String[] paramNames, String[] paramValues,
			String RecordNumber, String data,Context cx) {
		
		System.out.println("data++++++"+data);
		// BelongedTo is read from the locally stored user info and sent as the fifth field, so
		// callers do not supply it.
		UserInfoNativeEntity uine = new UserInfoNativeEntity(cx);
		String BelongedTo = uine.getBelongedTo();	
		// paramValues needs at least two entries; a shorter array throws here, outside the try
		// block, so the exception reaches the caller.
		System.out.println(""+paramValues[0]+"------"+paramValues[1]+
	            "===="+ RecordNumber + "--" +BelongedTo);
		boolean isSuccess = false;
		String rtn_result = null;
		try {
			rtn_result = ApiBaseHttp.doPost( URL_DailyInspectAdd,
							new String[] { paramNames[0], paramNames[1],
									"RecordNumber", "data","BelongedTo"},
							new String[] { paramValues[0], paramValues[1],
									RecordNumber, data, BelongedTo});
			// The lazy group takes the text from a '>' up to the nearest "</string>" on the same
			// line, so for a reply line like <string xmlns="...">text</string> group 1 is text.
			String regex = ">(.+?)</string>";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(rtn_result);
			// isSuccess stays false when nothing matches, when the text differs from the success
			// string, or when doPost or matching throws; exceptions are printed, not rethrown.
			if (m.find()) {
				// 判断上传是否成功
				if (m.group(1).equals("上传成功")) {
					isSuccess = true;
				} else {
					isSuccess = false;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	
	/**
	 * 获取日常监查信息
	 * @param paramNames
	 * @param paramValues
	 * @param CheckFormNumber  表单编号
	 * @return
	 */
	public ArrayList<DailyInspectEntity> dailyInspectDownload(String[] paramNames, 
	        String[] paramValues,String CheckFormNumber ){
	    // Declared final so the anonymous callback can add to it.
	    final ArrayList<DailyInspectEntity> dailyInspectEntities = new ArrayList<DailyInspectEntity>();
	    String res = null;
        try {
            res = ApiBaseHttp.doPost(URL_DailyInspectDownload, new String[] { paramNames[0], paramNames[1],"CheckFormNumber"}, new String[] { paramValues[0], paramValues[1],CheckFormNumber});
            ApiBaseXml.parseXml(res, new ApiBaseXml.OnXmlCallback() {
                // The anonymous callback keeps this record across calls, from a DailyInspect start
                // tag until its end tag.
                DailyInspectEntity dailyInspectEntity = null;
                @Override
                public void onTagStart(String tagName, XmlPullParser parser) throws Exception {
                    if (tagName.equalsIgnoreCase("DailyInspect")) {
                        dailyInspectEntity = new DailyInspectEntity();
                    } else if (tagName.equalsIgnoreCase("RecordNumber")) {
                        dailyInspectEntity.setRecordNumber(parser.nextText());
                    } else if (tagName.equalsIgnoreCase("CheckFormNumber")) {
                        dailyInspectEntity.setCheckFormNumber(parser.nextText());
                    } else if (tagName.equalsIgnoreCase("EntCode")) {
                        dailyInspectEntity.setEntCode(parser.nextText());
                    } else if (tagName.equalsIgnoreCase("InspectUserID")) {
                        dailyInspectEntity.setInspectUserID(parser.nextText());
                    } else if (tagName.equalsIgnoreCase("InspectDept")) {
                        dailyInspectEntity.setInspectDept(parser.nextText());
                    } else if (tagName.equalsIgnoreCase("InspectDateTime")) {
                        dailyInspectEntity.setInspectDateTime(parser.nextText());
                    } else if (tagName.equalsIgnoreCase("InspectPart")) {
                        dailyInspectEntity.setInspectPart(parser.nextText());
                    } else if (tagName.equalsIgnoreCase("TZSNo")) {
                        dailyInspectEntity.setTZSNo(parser.nextText());
                    } else if (tagName.equalsIgnoreCase("InspectType")) {
                        dailyInspectEntity.setInspectType(parser.nextText());
                    }
                }
                @Override
                public void onTagEnd(String tagName, XmlPullParser parser) throws Exception {
                    // At an end tag, parser.getName() equals tagName; clearing the entity after
                    // adding it keeps a second closing tag from adding it again.
                    if (parser.getName().equalsIgnoreCase("DailyInspect") && dailyInspectEntity != null) {
                        dailyInspectEntities.add(dailyInspectEntity);
                        dailyInspectEntity = null;
                    }
                }
            });
        } catch (Exception e) {
            // The exception is swallowed, so the list keeps every record completed before the
            // failure.
            e.toString();
        }
        // null means res was never set, because doPost threw or returned null; otherwise the list
        // is returned even if empty or partial, e.g. two records when parsing fails during the
        // third.
        return res == null ? null : dailyInspectEntities;
	}

}
