/*
 * Sends the check form number and enterprise code on a new background thread and returns at once.
 * No result or error reaches the caller.
 */
package com.zallemex.api;

public class ApiUpdateEndTime{
	private String URL_UpdateTime = "elaqsystemmanagerService.asmx/UpdateTime";
	public  void UpdateEndTime(final String[] names,final String[] values,final String checkFormNum,final String entCode){
			 new Thread(){
				public void run() {
					try {
						// The first two parameter names are fixed here, and values[0] and
						// values[1] fill them.
						ApiBaseHttp.doPost(URL_UpdateTime,
								new String[] {"MovePhone", "UserPWD","CheckFormNumber","EntCode" },
								new String[] { values[0],values[1],checkFormNum,entCode});
						
					} catch (Exception e) {
					}
				}
			}.start();
	}
}
