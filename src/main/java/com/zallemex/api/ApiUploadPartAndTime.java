/*
 * Posts inspection part, opinion and proposed end time for a check form. Success depends only on
 * the raw reply text.
 */
package com.zallemex.api;

public class ApiUploadPartAndTime {
	private String URL_UploadPartAndTime = "elaqsystemmanagerService.asmx/UpdateDailyInspect";
	public  boolean UploadPartAndTime(final String[] names,final String[] values,final String CheckFormNumber,
									final String EntCode,final String ProposalOverTime,
									final String InspectPart,final String InspectOpin){
		try {
			String res = ApiBaseHttp.doPost(URL_UploadPartAndTime,
					new String[] {names[0],names[1],"CheckFormNumber", "EntCode", 
							"ProposalOverTime", "InspectPart", "InspectOpinion"},
					new String[] { values[0],values[1],CheckFormNumber,EntCode,
							ProposalOverTime,InspectPart, InspectOpin});
			// Only a reply exactly equal to "1" counts as success. A null reply throws inside the
			// try and returns false.
			if(res.equals("1")){
				return true;
			}else{
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
