/*
 * Downloads a collected form's records through the server APIs and stores them in the local
 * database. The constructor sets the static dbManager, paramNames and paramValues from the stored
 * phone number and password, so an instance must be created before any nested download runs. Each
 * nested class passes those credentials and a CheckFormNumber to one API, copies each returned
 * entity into a HashMap with flag "2" and IsCollection "1", and inserts it into its table. All
 * three return false when the API returns null; only DownloadDailyInspect also returns false for
 * an empty list.
 */
package com.zallemex.mobile_enforcement;

import android.content.Context;
import android.database.Cursor;

import com.zallemex.api.ApiDailyInspect;
import com.zallemex.api.ApiNormLanInspection;
import com.zallemex.api.ApiNormLanPhoto;
import com.zallemex.db.DBManager;
import com.zallemex.entity.DailyInspectEntity;
import com.zallemex.entity.NormLanInspectionEntity;
import com.zallemex.entity.NormLanPhotoEntity;
import com.zallemex.entity.UserInfoNativeEntity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 收藏单据的下载；
 * 
 */
public class CollectBill {

	public static Context context;
	public static DBManager dbManager = null;
	/**
	 * Shared credential names and values, overwritten by each construction and read by every
	 * download class.
	 */
	private static String[] paramNames=new String[2];
	private static String[] paramValues=new String[2];
	public CollectBill(Context context) {
		dbManager = new DBManager(context);
		UserInfoNativeEntity userInfoNativeEntity=new UserInfoNativeEntity(context);
		paramNames[0]="MovePhone";
		paramNames[1]="UserPWD";
		paramValues[0]=userInfoNativeEntity.getMovePhone();
		paramValues[1]=userInfoNativeEntity.getUserPWD();
	}

	/**
	 * 转义单引号，用于拼接到SQL字符串字面量中
	 */
	private static String quoteLiteral(String value) {
		// Used only by the duplicate check in DownloadNormLanInspection.
		return value == null ? null : value.replace("'", "''");
	}

	public static class DownloadDailyInspect {
		public static boolean dowmload(String CheckFormNumber) {
			boolean isSuccess = true;
			// One map is reused for every entity; each pass sets the same keys, so no value is
			// left over from the previous entity.
			HashMap<String, String> values = new HashMap<String, String>();
			ApiDailyInspect apiDailyInspect = new ApiDailyInspect();
			ArrayList<DailyInspectEntity> dailyInspectEntities = apiDailyInspect
					.dailyInspectDownload(CollectBill.paramNames,CollectBill.paramValues, CheckFormNumber);
			// A null list and an empty list both return false here, while the other two downloads
			// treat an empty list as success.
			if (dailyInspectEntities == null) {
				//如果返回值为null，表示下载失败
				isSuccess = false;
			} else if (dailyInspectEntities.size() == 0) {
				//如果返回值长度为0，表示没有下载到相应东西
				isSuccess = false;
			} else {
				for (int i = 0; i < dailyInspectEntities.size(); i++) {
					values.put("RecordNumber", dailyInspectEntities.get(i)
							.getRecordNumber());
					values.put("CheckFormNumber", dailyInspectEntities.get(i)
							.getCheckFormNumber());
					values.put("EntCode", dailyInspectEntities.get(i)
							.getEntCode());
					values.put("InspectUserID", dailyInspectEntities.get(i)
							.getInspectUserID());
					values.put("InspectDept", dailyInspectEntities.get(i)
							.getInspectDept());
					values.put("InspectPart", dailyInspectEntities.get(i)
							.getInspectPart());
					values.put("InspectType", dailyInspectEntities.get(i)
							.getInspectType());
					values.put("InspectDateTime", dailyInspectEntities.get(i)
							.getInspectDateTime());
					values.put("TZSNo", dailyInspectEntities.get(i).getTZSNo());
					// Every row written here gets flag "2" and IsCollection "1", the same pair the
					// other two downloads set.
					values.put("flag", "2");
					values.put("IsCollection", "1");
					dbManager.insert("DailyInspect",
							DBManager.DailyInspect.columns, values);
				}
			}
			return isSuccess;
		}
	}

	public static class DownloadNormLanInspection {
		public static boolean dowmload(String CheckFormNumber) {
			boolean isSuccess = true;
			HashMap<String, String> values = new HashMap<String, String>();
			ApiNormLanInspection apiNormLanInspection = new ApiNormLanInspection();
			ArrayList<NormLanInspectionEntity> normLanInspectionEntities = apiNormLanInspection
					.downloadNorLanInspection(CollectBill.paramNames,CollectBill.paramValues, CheckFormNumber);
			// An empty list still returns true, so only a failed call reports false.
			if (normLanInspectionEntities == null) {
				//如果返回值为null，表示下载失败
				isSuccess = false;
			} else if (normLanInspectionEntities.size() == 0) {
				//如果返回值长度为0，表示没有下载到相应东西
				isSuccess = true;
			} else {
				for (int i = 0; i < normLanInspectionEntities.size(); i++) {
					values.put("RecordNumber", normLanInspectionEntities.get(i)
							.getRecordNumber());
					values.put("CheckFormNumber",
							normLanInspectionEntities.get(i)
									.getCheckFormNumber());
					values.put("NormLanID", normLanInspectionEntities.get(i)
							.getNormLanID());
					values.put("IfIncludeParam",
							normLanInspectionEntities.get(i)
									.getIfIncludeParam());
					values.put("ParamXOne", normLanInspectionEntities.get(i)
							.getParamXOne());
					values.put("ParamXTwo", normLanInspectionEntities.get(i)
							.getParamXTwo());
					values.put("ParamXThree", normLanInspectionEntities.get(i)
							.getParamXThree());
					values.put("ParamTOne", normLanInspectionEntities.get(i)
							.getParamTOne());
					values.put("ParamTTwo", normLanInspectionEntities.get(i)
							.getParamTTwo());
					values.put("InspectionImgCount",
							normLanInspectionEntities.get(i)
									.getInspectionImgCount());
					values.put("EntCode", normLanInspectionEntities.get(i)
							.getEntCode());
					values.put("NewContent", normLanInspectionEntities.get(i)
							.getNewContent());
					values.put("InspectType", normLanInspectionEntities.get(i)
							.getInspectType());
					values.put("InspectUserID",
							normLanInspectionEntities.get(i)
									.getInspectUserID());
					values.put("InspectDept", normLanInspectionEntities.get(i)
							.getInspectDept());
					values.put("CheckGUID", normLanInspectionEntities.get(i)
							.getCheckGUID());
					values.put("flag", "2");
					values.put("IsCollection", "1");
					// 首先验证一下数据库
					String selectStr = String
							.format("select *from NormLanInspection where RecordNumber ='%s' and CheckGUID='%s' and IsCollection ='1' and NormLanID='%s'",
									quoteLiteral(normLanInspectionEntities.get(i)
											.getRecordNumber()),
									quoteLiteral(normLanInspectionEntities.get(i)
											.getCheckGUID()),
									quoteLiteral(normLanInspectionEntities.get(i)
											.getNormLanID()));
					Cursor cursor = dbManager.rawQuery(selectStr);
					int found = cursor.getCount();
					// The cursor is closed before the found check, on both the skip path and the
					// insert path.
					cursor.close();
					if (found != 0) {
						// 已存在则跳过该条
						continue;
					}
					dbManager.insert("NormLanInspection",
							DBManager.NormLanInspection.columns, values);

				}
			}
			return isSuccess;
		}
	}

	public static class DownloadNormLanPhoto {
		public static boolean dowmload(String CheckFormNumber) {
			boolean isSuccess = true;
			HashMap<String, String> values = new HashMap<String, String>();
			ApiNormLanPhoto apiNormLanPhoto = new ApiNormLanPhoto();
			ArrayList<NormLanPhotoEntity> normLanPhotoEntities = apiNormLanPhoto
					.downloadNormLanPhoto(CollectBill.paramNames,CollectBill.paramValues, CheckFormNumber);
			if (normLanPhotoEntities == null) {
				//如果返回值为null，表示下载失败
				isSuccess = false;
			} else if (normLanPhotoEntities.size() == 0) {
				//如果返回值长度为0，表示没有下载到相应东西
				isSuccess = true;
			} else {
				// Photo rows are inserted with no existence check, keyed by the CheckGUID that
				// Addcheckcontent later uses to load them.
				for (int i = 0; i < normLanPhotoEntities.size(); i++) {
					values.put("RecordNumber", normLanPhotoEntities.get(i)
							.getRecordNumber());
					values.put("CheckFormNumber", normLanPhotoEntities.get(i)
							.getCheckFormNumber());
					values.put("NormLanID", normLanPhotoEntities.get(i)
							.getNormLanID());
					values.put("ImgName", normLanPhotoEntities.get(i)
							.getImgName());
					values.put("ImgUploadTime", normLanPhotoEntities.get(i)
							.getImgUploadTime());
					// ImgURL is stored as the API returns it; Addcheckcontent reads it back as the
					// source for its thumbnails.
					values.put("ImgURL", normLanPhotoEntities.get(i).getImgURL());
					values.put("ImgUploadUserName", normLanPhotoEntities.get(i)
							.getImgUploadUserName());
					values.put("CheckGUID", normLanPhotoEntities.get(i)
							.getCheckGUID());
					values.put("flag", "2");
					values.put("IsCollection", "1");
					dbManager.insert("NormLanPhoto",
							DBManager.NormLanPhoto.columns, values);
				}
			}
			return isSuccess;
		}
	}
}
