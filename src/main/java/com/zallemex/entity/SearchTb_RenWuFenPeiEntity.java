/*
 * Holds five string values (distribution type, execute time, execution object, main seized people
 * and task state), read and written only through plain getters and setters.
 */
package com.zallemex.entity;

/**
 * Only the implicit no-argument constructor exists, so every field starts null and must be set
 * individually.
 */
public class SearchTb_RenWuFenPeiEntity {
	private String DistributionType;

	private String ExecuteTime;

	private String ExecutionObject;

	private String MainSeizedPeople;

	private String TaskState;

	public String getMainSeizedPeople() {
		return MainSeizedPeople;
	}

	public void setMainSeizedPeople(String mainSeizedPeople) {
		MainSeizedPeople = mainSeizedPeople;
	}

	public String getTaskState() {
		return TaskState;
	}

	public void setTaskState(String taskState) {
		TaskState = taskState;
	}

	public String getExecuteTime() {
		return ExecuteTime;
	}

	public void setExecuteTime(String executeTime) {
		ExecuteTime = executeTime;
	}

	public String getDistributionType() {
		return DistributionType;
	}

	public void setDistributionType(String distributionType) {
		DistributionType = distributionType;
	}

	public String getExecutionObject() {
		return ExecutionObject;
	}

	public void setExecutionObject(String executionObject) {
		ExecutionObject = executionObject;
	}

}
