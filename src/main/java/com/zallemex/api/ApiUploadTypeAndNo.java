/*
 * Posts the daily inspection type and notice number for a check form, and reports whether the
 * reply is exactly "1".
 */
package com.zallemex.api;

public class ApiUploadTypeAndNo {
	private String URL_UploadTypeAndNo = "elaqsystemmanagerService.asmx/UpDateDaily";
	public  boolean UploadTypeAndNo(final String[] names,final String[] values,final String CheckFormNumber,
			final String EntCode,final String DailyInspectType,final String TZSNo ){
		boolean isSuccess=true;
		try {
			String res = ApiBaseHttp.doPost(URL_UploadTypeAndNo,
					new String[] {names[0], names[1],"CheckFormNumber", "EntCode", 
							"DailyInspectType", "TZSNo" },
					new String[] { values[0], values[1],CheckFormNumber,EntCode,DailyInspectType, TZSNo });
			// isSuccess is never changed, so the true path exists only here. Every other reply and
			// every exception falls through to false.
			if(res.equals("1")){
				return isSuccess;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
