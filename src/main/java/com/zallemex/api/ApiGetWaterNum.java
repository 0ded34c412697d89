/*
 * Requests the current form number for a NumberType and DeptNumber from the service and pulls the
 * number out of its string reply with a regex.
 */
package com.zallemex.api;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * 获取表单单号，对表单编号管理
 */
public class ApiGetWaterNum {
	
	public String URL_GetCurNumber = "elaqsystemmanagerService.asmx/GetCurNumber";
	public ApiGetWaterNum(){
	}
	
	/**
	 * GetWaterNumber：获取表单单号
	 * @param paramNames
	 * @param paramValues
	 * @param NumberType
	 * @param DeptNumber 
	 */
	public String GetWaterNumber(String[] paramNames, String[] paramValues,
			String NumberType, String DeptNumber) {
		String WaterNumber = null;
		String rtn_result = null;
		try {
			rtn_result = ApiBaseHttp.doPost( URL_GetCurNumber,
					new String[] { paramNames[0], paramNames[1],
                           "NumberType", "DeptNumber"},
					new String[] { paramValues[0], paramValues[1],
							NumberType, DeptNumber});
			
			// Same extraction as DailyInspectAdd: group 1 is the text inside a one-line <string
			// ...>...</string> element.
			String regex = ">(.+?)</string>";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(rtn_result);
			if (m.find()) {
				WaterNumber = m.group(1);
			}
		} catch (Exception e) {
		}
		// null when the request or matching throws, which is silently ignored, or when the reply
		// has no match.
		return WaterNumber;
	}
}
