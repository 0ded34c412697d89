/*
 * Wraps one local SQLite file for the app. The constructor opens it through a private
 * SQLiteOpenHelper subclass and keeps a single writable handle, and every public method passes
 * straight through to that handle. The helper's onCreate builds the whole schema the first time
 * the file is opened. Every table has "_id integer primary key", which SQLite treats as the rowid,
 * so inserting without _id assigns the next id. Callers construct the object, use it, then call
 * close; after close the handle cannot be reused.
 */
package com.zallemex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteDb {
	
	/**
	 * Opened once in the constructor and shared by every method until close.
	 */
	private SQLiteDatabase sqDatabase = null;
	private SQLiteHelper sqHelper = null;
	
	public SQLiteDb(Context context, String DBName){
		// The version is fixed at 1 and no cursor factory is given, so default cursors are used. A
		// new file gets onCreate; an existing file already at version 1 triggers neither onCreate
		// nor onUpgrade.
		sqHelper = new SQLiteHelper(context, DBName, null, 1);
		// The helper callbacks run synchronously here, so on first use construction also creates
		// every table on the calling thread. SQLiteException propagates if the file cannot be
		// opened.
		sqDatabase = sqHelper.getWritableDatabase();		
	}
	
	/**
	 * Closes both the helper and the handle. No other method on this object may be called
	 * afterwards.
	 */
	public void close(){
		sqHelper.close();
		sqDatabase.close();
	}
	
	/**
	 * Takes no bind arguments, so any values must already be written into sqlString. The caller
	 * owns the returned Cursor and must close it.
	 */
	public Cursor rawQuery(String sqlString){
		return sqDatabase.rawQuery(sqlString, null);
	}
	/**
	 * For one statement that returns no rows, such as CREATE, UPDATE or DELETE.
	 */
	public void execSql(String sql){
		sqDatabase.execSQL(sql);
	}

	/**
	 * bindArgs fill the "?" placeholders in sql from left to right, so their order must match.
	 */
	public void execSql(String sql, Object[] bindArgs){
		sqDatabase.execSQL(sql, bindArgs);
	}

	/**
	 * With no nullColumnHack, an empty ContentValues cannot be inserted. Returns the new rowid, or
	 * -1 if the insert fails.
	 */
	public long insert(String table, ContentValues values){
		return sqDatabase.insert(table, null, values);
	}

	/**
	 * Returns the number of rows changed. A null whereClause updates every row in the table.
	 */
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs){
		return sqDatabase.update(table, values, whereClause, whereArgs);
	}

	/**
	 * Returns the number of rows removed. A null whereClause deletes every row.
	 */
	public int delete(String table, String whereClause, String[] whereArgs){
		return sqDatabase.delete(table, whereClause, whereArgs);
	}
	/**
	 * Any null argument leaves that clause out. limit is text, e.g. "10" returns at most ten rows.
	 */
	public Cursor query(String table,String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy,String limit){
		
		return sqDatabase.query(table,columns,selection,selectionArgs,groupBy,having,orderBy,limit);
		
	}
	
	/**
	 * Static, so it keeps no reference to the enclosing SQLiteDb. Only the SQLiteDb constructor
	 * creates it.
	 */
	private static class SQLiteHelper extends SQLiteOpenHelper{	
		
		public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
				int version) {
			super(context, name, factory, version);
		}

		// Creates all local tables on first open
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Reused for each CREATE statement in turn.
			String sqlString = null;			
			try {	
				System.out.println("\u6570\u636e\u5e93\u521b\u5efa\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
				// RecordNumber is the text key that also appears in the inspection, remark,
				// billing, enterprise and scoring tables. No foreign keys are declared, so those
				// links rest only on matching values.
				sqlString = 
				"CREATE TABLE ProjectOverview" +
				"(_id integer primary key," +
				"RecordNumber varchar(50)," +
				"LongitudeCoordinate varchar(50)," +
				"LatitudeCoordinate varchar(50)," +
				"TRecordNumber varchar(50)," +
				"dangerFlag varchar(20),"+
				"BelongsDepartments nvarchar(50),ProjectName nvarchar(200),ProjectAddress nvarchar(200)," +
				"ProjectHierarchy nvarchar(100),ProjectPrice nvarchar(50),ProjectArea nvarchar(50)," +
				"ProjectAcreage nvarchar(50),ProjectCategory nvarchar(100),ProManager nvarchar(50)," +
				"ProManagerCardID nvarchar(50),ProGenUnit nvarchar(200)" +
				")";		
				// SQLite does not enforce declared lengths such as varchar(50); these columns get
				// TEXT affinity and can hold longer values.
				db.execSQL(sqlString);				
			
				sqlString = 
					"CREATE TABLE login_record" +
					"(_id integer primary key," +
					"EventID nvarchar(50)," +
					"UserCardID nvarcher(50)," +
					"OperatingTime datetime," +
					"LogTerminal nvarchar(50)" +
					")";
					db.execSQL(sqlString);					
					
				// tb_RenWuFenPei is only created here; none of the methods shown read it.
				sqlString =
					"CREATE TABLE tb_RenWuFenPei" +
					"(_id integer primary key," +
					"ObjectDepartments nvarchar(50)," +
					"ObjectGroup nvarchar(50)," +
					"ExecuteTime datetime," +
					"DistributionType nvarchar(50)," +
					"ExecutionObject nvarchar(50)," +
					"TaskState nvarchar(50)," +
					"MainSeizedPeople nvarchar(50)" +
					")";				
				db.execSQL(sqlString);
									
				// UserCardID is also stored in login_record, so the two tables are joined by that
				// text value.
				sqlString = 
				"CREATE TABLE sys_user" +
				"(_id integer primary key," +
				"UserName nvarcher(20)," +
				"UserPWD nvarcher(20)," +
				"UserPhone nvarcher(20)," +
				"UserCardID nvarcher(50)," +
				"Department nvarcher(50)," +
				"GroupName nvarcher(20)," +
				"MovePhone nvarcher(20)," +
				"BelongedTo nvarchar(50)," +
				"UserFlag int" +
				")";				
				db.execSQL(sqlString);
				
				sqlString = 
				"CREATE TABLE ProjectRemark" +
				"(_id integer primary key," +
				"RemarkContents nvarchar(500)," +
				"RemarkUser nvarchar(50)," +
				"RemarkTime datetime," +
				"RecordNumber nvarchar(50)," +
				"flag int" +
				")";
				db.execSQL(sqlString);				
				
				// DailyInspect, NormLanInspection and NormLanPhoto all carry RecordNumber,
				// CheckFormNumber, flag, IsUpLoad and IsCollection, so rows of one check form are
				// matched across them by CheckFormNumber.
				sqlString = 
					"CREATE TABLE DailyInspect" +
					"(_id integer primary key," +
					"RecordNumber nvarchar(50)," +
					"InspectDateTime datetime," +
					"InspectPart nvarchar(50)," +
					"CheckFormNumber nvarchar(500)," +
					"EntCode nvarchar(50)," +
					"InspectUserID nvarchar(50)," +
					"InspectType nvarchar(50)," +
					"InspectDept nvarchar(50)," +
					"flag int," +
					"TZSNo nvarchar(100)," +
					"IsUpLoad int," +
					"IsCollection int," +
					"DailyInspectMans nvarchar(100)" +
					")";
				db.execSQL(sqlString);	
				
				// CheckGUID and NormLanID appear both here and in NormLanPhoto, which is how the
				// photos of one inspection entry are matched. InspectionImgCount stores the photo
				// count alongside.
				sqlString = 
					"CREATE TABLE NormLanInspection" +
					"(_id integer primary key," +
					"RecordNumber nvarchar(50)," +
					"NormLanID int," +
					"EntCode nvarchar(50)," +
					"EnterpriseName nvarchar(500)," +
					"IfIncludeParam nvarchar(20)," +
					"ParamXOne nvarchar(500)," +
					"ParamXTwo nvarchar(500)," +
					"ParamXThree nvarchar(500)," +
					"ParamTOne nvarchar(500)," +
					"ParamTTwo nvarchar(500)," +
					"InspectionImgCount int," +
					"flag int," +
					"CheckFormNumber nvarchar(500)," +
					"NewContent nvarchar(1000)," +
					"InspectType nvarchar(50)," +
					"InspectUserID nvarchar(50)," +
					"InspectDept nvarchar(50)," +
					"CheckGUID nvarchar(300)," +
					"Remark nvarchar(500)," +
					"IsUpLoad int," +
					"IsCollection int" +
					")";
				db.execSQL(sqlString);					
				
				sqlString = 
					"CREATE TABLE NormLanPhoto" +
					"(_id integer primary key," +
					"RecordNumber nvarchar(50)," +
					"NormLanID int," +
					"ImgName nvarchar(50)," +
					"ImgUploadTime datetime," +
					"ImgURL ImgURL," +
					"flag int," +
					"CheckFormNumber nvarchar(500)," +
					"CheckGUID nvarchar(300)," +
					"IsUpLoad int," +
					"IsCollection int" +
					")";
				db.execSQL(sqlString);					

				// NormLanMainPart, NormLanPosition and NormLanContent form a catalog. Positions
				// hold MainPartID and contents hold NormPositionID as plain ints, and each table
				// has its own VersionNumber column.
				sqlString =
					"CREATE TABLE NormLanMainPart" +
					"(_id integer primary key," +
					"NormMainName nvarchar(50)," +
					"VersionNumber nvarchar(20)," +
					"EnterpriseType int" +
					")";
				db.execSQL(sqlString);

				sqlString =
					"CREATE TABLE NormLanPosition" +
					"(_id integer primary key," +
					"MainPartID int," +
					"NormPositionName nvarchar(100)," +
					"VersionNumber nvarchar(20)" +
					")";
				db.execSQL(sqlString);					

				sqlString =
					"CREATE TABLE NormLanContent" +
					"(_id integer primary key," +
					"Codeing nvarchar(50)," +
					"NormPositionID int," +
					"IfIncludeParam nvarchar(20) ," +	
					"ParameterType nvarchar(20)," +	
					"Content nvarchar(2000)," +
					"TreatmentType int," +
					"PunishClause nvarchar(2000)," +
					"Initials nvarchar(20)," +
					"VersionNumber nvarchar(20)" +
					")";
				db.execSQL(sqlString);					

				// Holds only a condition and a content string per row, with nothing that orders
				// rows by time apart from the rowid.
				sqlString =
					"CREATE TABLE SeekHistory" +
					"(_id integer primary key," +
					"SeekCondition nvarchar(50)," +	
					"SeekContent nvarchar(50)" +
					")";
				db.execSQL(sqlString);					

				sqlString =
					"CREATE TABLE BillingInfo" +
					"(_id integer primary key," +
					"BillingTime datetime," +
					"CheckUser nvarchar(50)," +
					"RecordNumber nvarchar(50)," +
					"ProjectName nvarchar(1000)," +
					"flag int," +
					"CheckFormNumber nvarchar(50)" +
					")";
				db.execSQL(sqlString);					

				sqlString =
					"CREATE TABLE EnterpriseProject" +
					"(_id integer primary key," +
					"RecordNumber nvarchar(50)," +
					"EnterpriseName nvarchar(1000)," +
					"EnterpriseType nvarchar(10)," +
					"OrganizationCode nvarchar(50)" +
					")";
				db.execSQL(sqlString);	
				
				sqlString =
					"CREATE TABLE CollectPriContent" +
					"(_id integer primary key," +
					"RecordNumber nvarchar(50)," +
					"ProjectName nvarchar(1000)," +
					"InspectType nvarchar(50)," +
					"EnterpriseName nvarchar(1000)," +
					"InspectionNumber int," +
					"AdviceNoteType nvarchar(50)," +
					"AdviceNoteNo nvarchar(50)," +
					"EntCode nvarchar(50)," +
					"CheckFormNumber nvarchar(50)," +
					"flag int," +
					"Printdate nvarchar(50)" +
					")";
				db.execSQL(sqlString);	

				// ItemNo and ItemType are char(20), which SQLite stores as TEXT with no padding.
				sqlString =
					"CREATE TABLE ProManageScoreItems" +
					"(_id integer primary key," +
					"ItemNo char(20)," +
					"ItemType char(20)," +
					"ItemContent nvarchar(300)," +
					"ItemScore int ," +
					"ItemFlag int ," +
					"Remark nvarchar(500) ," +
					"VersionNumber nvarchar(20)" +
					")";
				db.execSQL(sqlString);					
								
				// ScoringNo ties one scoring header here to its item rows in ProManageScoringList.
				// Those rows point to ProManageScoreItems through ItemID.
				sqlString = 
				"CREATE TABLE ProManageScoring" +
				"(_id integer primary key," +
				"ScoringNo varchar(50)," +
				"ScoringPersonID int," +
				"ScoringPersonName nvarcher(20)," +
				"RecordNumber varchar(50)," +
				"ProManagerName nvarchar(20)," +
				"ProManagerCardID varchar(50)," +
				"ScoringTime datetime," +
				"ScoreintNote nvarchar(500)," +
				"Flag int" +
				")";
			db.execSQL(sqlString);	
			
			sqlString = 
				"CREATE TABLE ProManageScoringList" +
				"(_id integer primary key," +
				"ScoringNo varchar(50)," +
				"RecordNumber varchar(50)," +
				"ProManagerCardID nvarcher(50)," +
				"ItemID int," +
				"ItemScore int," +
				"ItemFlag datetime," +
				"Remark nvarchar(60)," +
				"Flag int" +
				")";
			db.execSQL(sqlString);
			
			// The date is split into Year, Month and Day ints instead of one datetime column.
			sqlString = 
				"CREATE TABLE TZSInfo" +
				"(_id integer primary key," +
				"TZSNUM varchar(20)," +
				"CheckContext varchar(30)," +
				"CheckPosition varchar(30)," +
				"StopPosition varchar(30)," +
				"Year int," +
				"Month int," +
				"Day int" +
				")";
			db.execSQL(sqlString);
			
			// flag is text here (nvarchar(5)), unlike the int flag columns in other tables.
			sqlString = 
				"CREATE TABLE AreaForm" +
				"(_id integer primary key," +
				"ProvinceName nvarchar(50)," +
				"CityName nvarchar(50)," +
				"AreaName nvarchar(50)," +
				"SupervisionDept nvarchar(50)," +
				"DepartmentNumber nvarchar(50)," +
				"SignUpSerial nvarchar(50)," +
				"FormalSerial nvarchar(50)," +
				"flag nvarchar(5)," +
				"Remark nvarchar(500)," +
				"BelongedTo nvarchar(50)" +
				")";
			db.execSQL(sqlString);
				
			} catch (Exception e) {
				// The exception is printed and not rethrown, so opening the database still
				// succeeds.
				e.printStackTrace();
			}
		}

	
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			System.out.println("\u6570\u636e\u5e93\u66f4\u65b0\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");			
		}
	 }

}
