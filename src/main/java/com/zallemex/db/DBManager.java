/*
 * Keeps the names of every table and column in one local SQLite file, and gives callers simple
 * read, write and delete helpers over that file. Each nested class holds one table's name and a
 * `columns` array. Callers pass that array to `query`, `queryWithLog` or `insert`, which turn it
 * into map keys or ContentValues keys. Rows come back as lists of HashMaps keyed by the exact
 * strings in that array. All work goes through the one `SQLiteDb` that the constructor creates.
 * `close` ends that instance, and no method reopens it.
 */
package com.zallemex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Nested classes name tables and columns only and run no SQL. The outer instance owns the single
 * `db` handle and does every read and write. Any number of instances can be built, and each one
 * creates its own `SQLiteDb` for the same file name.
 */
public class DBManager {

    /**
     * Every instance opens this same file name, so two DBManager objects work on the same tables.
     */
    final private String DB_NAME = "prj_info_db.db";
    /**
     * Set once in the constructor and used by every method afterwards. It is never replaced, so
     * after `close()` this DBManager cannot be used again.
     */
    private SQLiteDb db;

    /**
     * In `columns`, COLUMN_FLAG comes before COLUMN_REMARK, which differs from the order of the
     * declarations. That order only affects the order of the ContentValues puts in `insert`. Map
     * keys are the same either way.
     */
    public static final class AreaForm {
        public static final String TABLE_NAME = "AreaForm"; //实名登记对应的区域（登记区域的名称）

        public static final String COLUMN_PROVINCENAME = "ProvinceName";                //省
        public static final String COLUMN_CITYNAME = "CityName";                        //市
        public static final String COLUMN_AREAFORM = "AreaName";                        //区域
        public static final String COLUMN_SUPERVISIONDEPT = "SupervisionDept";         //监管部门
        public static final String COLUMN_DEPARTMENTNUMBER = "DepartmentNumber";      //部门编号
        public static final String COLUMN_SIGNUPSERIAL = "SignUpSerial";               //试桩实名登记号段
        public static final String COLUMN_FORMALSERIAL = "FormalSerial";               //正式实名登记号段
        public static final String COLUMN_REMARK = "Remark";                           //备注
        public static final String COLUMN_FLAG = "flag";                              //标记
        public static final String COLUMN_BELONGEDTO = "BelongedTo";                  //所在组

        /**
         * This table has no "_id" entry, so `delete(tableName, id)`, which filters on "_id", does
         * not fit it. Use `deleteAll` with a where clause instead.
         */
        public static final String[] columns = { COLUMN_PROVINCENAME, COLUMN_CITYNAME, COLUMN_AREAFORM,COLUMN_SUPERVISIONDEPT,
                                                 COLUMN_DEPARTMENTNUMBER, COLUMN_SIGNUPSERIAL, COLUMN_FORMALSERIAL, COLUMN_FLAG,
                                                 COLUMN_REMARK, COLUMN_BELONGEDTO};
    }

    /**
     * The flag column here is lower-case "flag". Because query results are HashMaps keyed by these
     * exact strings, callers must read `flag` rather than `Flag` from the returned maps.
     */
    public static class BillingInfo {
        public static final String TABLE_NAME = "BillingInfo";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_BILLINGTIME= "BillingTime";//开单时间
        public static final String COLUMN_CHECKUSER = "CheckUser";//执法人员名称
        public static final String COLUMN_RECORDNUMBER = "RecordNumber";//记录编号
        public static final String COLUMN_PROJECTNAME = "ProjectName";//项目名称
        public static final String COLUMN_FLAG = "flag";//标记
        public static final String COLUMN_CHECKFORMNUMBER = "CheckFormNumber";//检查表编号
        /**
         * The array includes COLUMN_ID. `insert` therefore always puts an "_id" value, and it puts
         * null when the caller's map has no "_id" key.
         */
        public static final String[] columns ={COLUMN_ID,COLUMN_BILLINGTIME,COLUMN_CHECKUSER,COLUMN_RECORDNUMBER,COLUMN_PROJECTNAME,COLUMN_FLAG,COLUMN_CHECKFORMNUMBER};

    }

    /**
     * Ties a record number and check-form number to an enterprise, plus an advice note number and
     * type. Printdate is stored as a plain column value.
     */
    public static class CollectPriContent {
        public  static final String TABLE_NAME = "CollectPriContent";
        public  static final String COLUMN_ID = "_id";
        public  static final String COLUMN_RECORDNUMBER = "RecordNumber";//记录编号
        public  static final String COLUMN_PROJECTNAME = "ProjectName";//项目名称
        public  static final String COLUMN_INSPECTTYPE = "InspectType";//工作类型
        public  static final String COLUMN_ENTERPRISENAME = "EnterpriseName";//所监理的企业名称
        public  static final String COLUMN_ADVICENOTENO = "AdviceNoteNo";//指令编号
        public  static final String COLUMN_ADVICENOTETYPE = "AdviceNoteType";//指令类型
        public  static final String COLUMN_INSPECTIONNUMBER = "InspectionNumber";//复查码
        public  static final String COLUMN_ENTCODE = "EntCode";//企业编码
        public  static final String COLUMN_CHECKFORMNUMBER = "CheckFormNumber";//检查表编号
        public  static final String COLUMN_FLAG = "flag";//标记
        public  static final String COLUMN_PRINTDATE = "Printdate";//下载时间

        /**
         * The array lists AdviceNoteType before AdviceNoteNo, which differs from the order of the
         * declarations. Only the put order in `insert` depends on this.
         */
        public static final String[] columns = {COLUMN_ID, COLUMN_RECORDNUMBER, COLUMN_PROJECTNAME,
                                                COLUMN_INSPECTTYPE, COLUMN_ENTERPRISENAME, COLUMN_INSPECTIONNUMBER,
                                                COLUMN_ADVICENOTETYPE, COLUMN_ADVICENOTENO, COLUMN_ENTCODE,
                                                COLUMN_CHECKFORMNUMBER, COLUMN_FLAG, COLUMN_PRINTDATE};
    }

    /**
     * Has no "_id" column, so deletes must go through `deleteAll(table, whereClause, whereArgs)`.
     * One likely key is RecordNumber together with CheckFormNumber.
     */
    public static class DailyInspect {
        public  static final String TABLE_NAME = "DailyInspect";
        /**
         * The constant name mixes case (COLUMN_RecordNumber), unlike the other classes. Refer to
         * it exactly as written.
         */
        public  static final String COLUMN_RecordNumber = "RecordNumber";   //巡查记录编号
        public  static final String COLUMN_INSPECTDATETIME = "InspectDateTime";//巡查时间
        public  static final String COLUMN_INSPECTPART = "InspectPart";        //巡查部位
        public  static final String COLUMN_FLAG = "flag";                    //标记
        public  static final String COLUMN_CHECKFORMNUMBER = "CheckFormNumber";//检查表编号
        public  static final String COLUMN_INSPECTTYPE = "InspectType";           //巡查类型
        public  static final String COLUMN_INSPECTUSERID = "InspectUserID";       //人员编号
        public  static final String COLUMN_INSPECTDEPT = "InspectDept";         //部门编号
        public  static final String COLUMN_ENTCODE = "EntCode";               //企业编码
        public  static final String COLUMN_ISUPLOAD = "IsUpLoad";            //上传标志
        public  static final String COLUMN_ISCOLLECTION = "IsCollection";      //采集标志
        public  static final String COLUMN_DAILYINSPECTMANS = "DailyInspectMans";//巡查人员
        public  static final String COLUMN_TZSNO = "TZSNo";                  //通知书编号

        /**
         * These thirteen names become the keys of each row map returned by `query`. Every one must
         * exist in the DailyInspect table, or the column lookup finds no index for it.
         */
        public static final String[] columns = { COLUMN_RecordNumber, COLUMN_INSPECTDATETIME, COLUMN_INSPECTPART,
                                                 COLUMN_FLAG, COLUMN_CHECKFORMNUMBER, COLUMN_INSPECTTYPE,
                                                 COLUMN_INSPECTUSERID, COLUMN_INSPECTDEPT, COLUMN_ENTCODE,
                                                 COLUMN_ISUPLOAD, COLUMN_ISCOLLECTION, COLUMN_DAILYINSPECTMANS,
                                                 COLUMN_TZSNO
                                               };

    }

    /**
     * Links an enterprise to a project record through RecordNumber. EnterpriseType separates the
     * construction, building and supervising units.
     */
    public static class EnterpriseProject {
        public  static final String TABLE_NAME = "EnterpriseProject";
        public  static final String COLUMN_ID = "_id";
        public  static final String COLUMN_RECORDNUMBER = "RecordNumber"; //记录编号
        public  static final String COLUMN_ENTERPRISENAME = "EnterpriseName";//企业名称
        public  static final String COLUMN_ENTERPRISETYPE = "EnterpriseType";//企业类型（建设单位、施工单位、监理单位）
        public  static final String COLUMN_ORGANIZATIONCODE = "OrganizationCode";//组织机构代码


        /**
         * The column set is small enough that `query(TABLE_NAME, columns)` returns every stored
         * field of this table.
         */
        public static final String[] columns = {COLUMN_ID, COLUMN_RECORDNUMBER, COLUMN_ENTERPRISENAME,
                                                COLUMN_ENTERPRISETYPE, COLUMN_ORGANIZATIONCODE
                                               };

    }

    /**
     * The table name is held in TBALE_NAME, not TABLE_NAME, so references must use that spelling.
     * The same spelling is used in NormLanMainPart, NormLanPosition and PrjBaseInfo.
     */
    public static class NormLanContent {
        public  static final String TBALE_NAME = "NormLanContent" ;
        public  static final String COLUMN_ID = "_id";
        public  static final String COLUMN_CODEING = "Codeing"; //编码
        public  static final String COLUMN_NORMPOSITIONID = "NormPositionID";//规范部位id
        public  static final String COLUMN_TREATMENTTYPE = "TreatmentType";//处置类型
        public  static final String COLUMN_IFINCLUDEPARAM = "IfIncludeParam";//是否包含参数
        public  static final String COLUMN_PARAMETERTYPE = "ParameterType";//参数类型
        public  static final String COLUMN_CONTENT = "Content";//内容
        public  static final String COLUMN_PUNISHCLUASE = "PunishClause";//处罚条款
        public  static final String COLUMN_INITIALS = "Initials";//首字母
        public  static final String COLUMN_VERSIONNUMBER = "VersionNumber";//版本号

        /**
         * Includes VersionNumber, which also appears in NormLanMainPart, NormLanPosition and
         * ProManageScoreItems. Filters that pick one version pass it through `additionStr`.
         */
        public static final String[] columns = {COLUMN_ID, COLUMN_CODEING, COLUMN_NORMPOSITIONID,
                                                COLUMN_TREATMENTTYPE, COLUMN_IFINCLUDEPARAM, COLUMN_PARAMETERTYPE,
                                                COLUMN_CONTENT, COLUMN_PUNISHCLUASE, COLUMN_INITIALS, COLUMN_VERSIONNUMBER
                                               };

    }

    /**
     * This is the widest table in the class. Each row records one norm clause checked for one
     * enterprise, with up to three X and two T parameters and the count of photos taken. It has no
     * "_id", so the `_id` delete does not apply.
     */
    public static class NormLanInspection {
        public  static final String TABLE_NAME = "NormLanInspection";
        public  static final String COLUMN_RECORDNUMBER = "RecordNumber";      //记录编号
        public  static final String COLUMN_NORMLANID = "NormLanID";         //规范条款ID
        public  static final String COLUMN_ENTCODE = "EntCode";           //企业编码
        public  static final String COLUMN_ENTERPRISENAME = "EnterpriseName";    //企业名称
        public  static final String COLUMN_IFINCLUDEPARAM = "IfIncludeParam";    //是否包含参数
        public  static final String COLUMN_PARAMXONE = "ParamXOne";       //参数X1
        public  static final String COLUMN_PARAMXTWO = "ParamXTwo";       //参数X2
        public  static final String COLUMN_PARAMXTHREE = "ParamXThree";     //参数X3
        public  static final String COLUMN_PARAMTONE = "ParamTOne";        //参数T1
        public  static final String COLUMN_PARAMTTWO = "ParamTTwo";        //参数T2
        public  static final String COLUMN_INSPECTIONIMGCOUNT = "InspectionImgCount";//巡查图片数量
        public  static final String COLUMN_FLAG = "flag";              //标志
        public  static final String COLUMN_CHECKFORMNUMBER = "CheckFormNumber";  //检查表编号
        public  static final String COLUMN_NEWCONTENT = "NewContent";        //新增规范内容的标志；为空表示原条款
        public  static final String COLUMN_INSPECTTYPE = "InspectType";       //巡查类别
        public  static final String COLUMN_INSPECTUSERID = "InspectUserID";     //巡查人员
        public  static final String COLUMN_INSPECTDEPT = "InspectDept";       //部门编号
        public  static final String COLUMN_CHECKGUID = "CheckGUID";        //上传唯一标识
        public  static final String COLUMN_REMARK = "Remark";           //处理结果（整改中、整改完成、处罚）
        public  static final String COLUMN_ISUPLOAD = "IsUpLoad";         //上传标志
        public  static final String COLUMN_ISCOLLECTION = "IsCollection";    //采集标志
        /**
         * The twenty-one names here become the keys of every map `insert` reads. Entries missing
         * from the caller's map are stored as null.
         */
        public static final String[] columns = {COLUMN_RECORDNUMBER, COLUMN_NORMLANID, COLUMN_ENTCODE,
                                                COLUMN_ENTERPRISENAME, COLUMN_IFINCLUDEPARAM, COLUMN_PARAMXONE,
                                                COLUMN_PARAMXTWO, COLUMN_PARAMXTHREE, COLUMN_PARAMTONE, COLUMN_PARAMTTWO,
                                                COLUMN_INSPECTIONIMGCOUNT, COLUMN_FLAG, COLUMN_CHECKFORMNUMBER, COLUMN_NEWCONTENT,
                                                COLUMN_INSPECTTYPE, COLUMN_INSPECTUSERID, COLUMN_INSPECTDEPT, COLUMN_CHECKGUID,
                                                COLUMN_REMARK, COLUMN_ISUPLOAD, COLUMN_ISCOLLECTION
                                               };

    }


    /**
     * Unlike the other classes, `columns` begins with the name column and then `_id`. Map contents
     * do not depend on this order.
     */
    public static class NormLanMainPart {
        public  static final String TBALE_NAME = "NormLanMainPart";
        public  static final String COLUMN_NORMMAINNAME = "NormMainName";   //规范类别名称
        public  static final String COLUMN_ID = "_id";
        public  static final String COLUMN_VERSIONNUMBER = "VersionNumber";  //版本号
        public  static final String COLUMN_ENTERPRISETYPE = "EnterpriseType";//企业类型

        /**
         * EnterpriseType is stored per category, so callers can filter categories by unit type
         * through `additionStr`.
         */
        public static final String[] columns = {COLUMN_NORMMAINNAME, COLUMN_ID,
                                                COLUMN_VERSIONNUMBER, COLUMN_ENTERPRISETYPE
                                               };

    }

    /**
     * Stores one row per photo, keyed by RecordNumber, NormLanID and CheckFormNumber. ImgURL holds
     * the storage location, not the image bytes.
     */
    public static class NormLanPhoto {
        public  static final String TABLE_NAME = "NormLanPhoto";
        public  static final String COLUMN_RECORDNUMBER = "RecordNumber";//巡查记录编号
        public  static final String COLUMN_NORMLANID = "NormLanID";   //规范条款ID
        public  static final String COLUMN_IMGNAME = "ImgName";     //图片名称
        public  static final String COLUMN_IMGUPLOADTIME = "ImgUploadTime"; //上传时间（获取系统当前时间）
        public  static final String COLUMN_IMGURL = "ImgURL";      //图片存储位置
        public  static final String COLUMN_FLAG = "flag";        //标志
        public  static final String COLUMN_CHECKFORMNUMBER = "CheckFormNumber";//巡查表编号

        public  static final String COLUMN_CHECKGUID = "CheckGUID";//上传唯一标识
        public  static final String COLUMN_ISUPLOAD = "IsUpLoad";         //上传标志
        public  static final String COLUMN_ISCOLLECTION = "IsCollection";    //采集标志  "IsCollection"
        /**
         * CheckGUID, IsUpLoad and IsCollection appear here with the same names as in
         * NormLanInspection. A single where clause on these names can therefore be reused across
         * both tables.
         */
        public static final String[] columns = {COLUMN_RECORDNUMBER, COLUMN_NORMLANID, COLUMN_IMGNAME,
                                                COLUMN_IMGUPLOADTIME, COLUMN_IMGURL, COLUMN_FLAG
                                                , COLUMN_CHECKFORMNUMBER,COLUMN_CHECKGUID,COLUMN_ISUPLOAD,COLUMN_ISCOLLECTION
                                               };

    }

    /**
     * The table name is again held in TBALE_NAME.
     */
    public static class NormLanPosition {
        public  static final String TBALE_NAME = "NormLanPosition";
        public  static final String COLUMN_ID = "_id";
        public  static final String COLUMN_NORMPOSITIONNAME = "NormPositionName";//规范部位类别名称
        public  static final String COLUMN_MAINPARTID = "MainPartID";       //规范类别ID
        public  static final String COLUMN_VERSIONNUMBER = "VersionNumber";    //版本号

        /**
         * Four columns: id, name, the category id in MainPartID, and VersionNumber.
         */
        public static final String[] columns = {COLUMN_ID, COLUMN_NORMPOSITIONNAME, COLUMN_MAINPARTID,
                                                COLUMN_VERSIONNUMBER
                                               };


    }

    /**
     * The table name constant is TBALE_NAME, and its value "ProjectOverview" differs from the
     * class name. SQL must use the constant, not the class name.
     */
    public static class PrjBaseInfo  {
        public static final String TBALE_NAME = "ProjectOverview";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_RECORDNUMBER = "RecordNumber";//记录编号
        public static final String COLUMN_TRecordNumber = "TRecordNumber";//记录编号
        public static final String COLUMN_BELONGSDEPARTMENTS = "BelongsDepartments";//所属监管部门
        public static final String COLUMN_PROJECTNAME = "ProjectName";
        /**
         * The constant is spelled COLUMN_DangetFlag, but it maps to the column "dangerFlag". Map
         * keys use the column string, "dangerFlag".
         */
        public static final String COLUMN_DangetFlag = "dangerFlag";//标记是否要进入危险源界面
        public static final String COLUMN_PROJECTADDRESS = "ProjectAddress";//项目地址
        public static final String COLUMN_PROJECTHIERARCHY = "ProjectHierarchy";//建筑层次
        public static final String COLUMN_PROJECTPRICE = "ProjectPrice";//造价
        public static final String COLUMN_PROJECTAREA = "ProjectArea";//建筑面积
        public static final String COLUMN_PROJECTACEAGE = "ProjectAcreage";//占地面积
        public static final String COLUMN_PROJECTCATEGORY = "ProjectCategory";//所属公司
        public static final String COLUMN_LONGITUDECOORDINATE = "LongitudeCoordinate";//经度
        public static final String COLUMN_LATITUDECOORDINATE = "LatitudeCoordinate";//纬度
        /**
         * These three constants are private, so outside code cannot name them. They are still in
         * the public `columns` array, so `query` and `insert` read and write them.
         */
        private static final String COLUMN_PROMANAGER = "ProManager";
        private static final String COLUMN_PROMANAGERCARDID = "ProManagerCardID";
        private static final String COLUMN_PROGENUNIT = "ProGenUnit";

        /**
         * Seventeen entries, including the three private ones. A row map built from this array
         * therefore contains keys like "ProManager" even though no public constant names them.
         */
        public static final String[] columns = {COLUMN_ID, COLUMN_RECORDNUMBER, COLUMN_LONGITUDECOORDINATE,
                                                COLUMN_LATITUDECOORDINATE,COLUMN_TRecordNumber,COLUMN_DangetFlag,
                                                COLUMN_BELONGSDEPARTMENTS, COLUMN_PROJECTNAME, COLUMN_PROJECTADDRESS,
                                                COLUMN_PROJECTHIERARCHY, COLUMN_PROJECTPRICE, COLUMN_PROJECTAREA, COLUMN_PROJECTACEAGE,
                                                COLUMN_PROJECTCATEGORY, COLUMN_PROMANAGER, COLUMN_PROMANAGERCARDID, COLUMN_PROGENUNIT};
    }

    /**
     * Holds the scoring items: number, type, content, score, flag and remark, each tagged with a
     * VersionNumber.
     */
    public static class ProManageScoreItems {
        public static final String TABLE_NAME = "ProManageScoreItems";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_ITEMNO = "ItemNo";
        public static final String COLUMN_ITEMTYPE = "ItemType";
        public static final String COLUMN_ITEMCONTENT = "ItemContent";
        public static final String COLUMN_ITEMSCORE = "ItemScore";
        public static final String COLUMN_ITEMFLAG = "ItemFlag";
        public static final String COLUMN_REMARK = "Remark";
        public static final String COLUMN_VERSIONNUMBER = "VersionNumber";

        public static final String[] columns = {COLUMN_ID, COLUMN_ITEMNO,COLUMN_ITEMTYPE, COLUMN_ITEMCONTENT, COLUMN_ITEMSCORE, COLUMN_ITEMFLAG, COLUMN_REMARK, COLUMN_VERSIONNUMBER};
    }

    /**
     * The flag column here is "Flag" with a capital F, while most tables use "flag". SQLite
     * matches column names without regard to case, but the HashMap keys returned by `query` keep
     * the exact spelling.
     */
    public static final class ProManageScoring{
        public static final String TABLE_NAME = "ProManageScoring";

        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_SCORINGNO = "ScoringNo";//评分编号
        public static final String COLUMN_SCORINGPERSONID = "ScoringPersonID";//评分人员id
        public static final String COLUMN_SCORINGPERSONNAME = "ScoringPersonName";//评分人员名称
        public static final String COLUMN_RECORDNUMBER = "RecordNumber";//项目记录编号
        public static final String COLUMN_PROMANAGERNAME = "ProManagerName";//项目经理
        public static final String COLUMN_PROMANAGERCARDID = "ProManagerCardID";
        public static final String COLUMN_SCORINGTIME = "ScoringTime";//评分时间
        public static final String COLUMN_SCOREINTNOTE = "ScoreintNote";//评分备注
        public static final String COLUMN_FLAG = "Flag";

        /**
         * Each scoring header is identified by ScoringNo. ProManageScoringList rows carry the same
         * ScoringNo for the per-item scores.
         */
        public static final String[] columns = {COLUMN_ID,COLUMN_SCORINGNO,COLUMN_SCORINGPERSONID,COLUMN_SCORINGPERSONNAME ,COLUMN_RECORDNUMBER ,COLUMN_PROMANAGERNAME,COLUMN_PROMANAGERCARDID,COLUMN_SCORINGTIME,COLUMN_SCOREINTNOTE,COLUMN_FLAG};
    }

    /**
     * The flag constant is spelled COULUMN_FLAG. Use it under that name.
     */
    public static final class ProManageScoringList{
        public static final String TABLE_NAME = "ProManageScoringList";

        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_SCORINGNO = "ScoringNo";//评分编号
        public static final String COLUMN_RECORDNUMBER = "RecordNumber";//项目记录编号
        public static final String COLUMN_PROMANAGERCARDID = "ProManagerCardID";//项目经理身份证
        public static final String COLUMN_ITEMID = "ItemID";//评分项id
        public static final String COLUMN_ITEMSCORE = "ItemScore";//评分分值
        public static final String COLUMN_ITEMFLAG = "ItemFlag";//评分说明
        public static final String COLUMN_REMARK = "Remark";//备注
        public static final String COULUMN_FLAG = "Flag";//发送标记

        /**
         * ItemID and ItemScore record one item's result. The same RecordNumber and
         * ProManagerCardID are repeated on every row of one scoring.
         */
        public static final String[] columns = {COLUMN_ID,COLUMN_SCORINGNO,COLUMN_RECORDNUMBER,COLUMN_PROMANAGERCARDID ,COLUMN_ITEMID,COLUMN_ITEMSCORE,COLUMN_ITEMFLAG,COLUMN_REMARK,COULUMN_FLAG};
    }


    /**
     * Has no "_id", so remarks for a project are removed with `deleteAll(TABLE_NAME,
     * "RecordNumber=?", ...)` style calls.
     */
    public static class ProjectRemark{
        public static final String TABLE_NAME = "ProjectRemark";

        public static final String COLUMN_RECORDNUMBER = "RecordNumber";//项目编号
        public static final String COLUMN_REMARKCONTENTS = "RemarkContents";//备注信息
        public static final String COLUMN_FLAG = "flag";
        public static final String COLUMN_REMARKTIME = "RemarkTime";//备注时间
        public static final String COLUMN_REMARKUSER = "RemarkUser";//备注人员

        public static final String[] columns = {
                                                   COLUMN_RECORDNUMBER,COLUMN_REMARKCONTENTS, COLUMN_FLAG,COLUMN_REMARKTIME,COLUMN_REMARKUSER };

    }

    /**
     * Two text columns only, a condition and its content. Listing distinct conditions fits
     * `distinctQuery(TABLE_NAME, COLUMN_SEEKCONDITION)`.
     */
    public static class SeekHistory  {
        public static final String TABLE_NAME = "SeekHistory";
        public static final String COLUMN_SEEKCONDITION = "SeekCondition";
        public static final String COLUMN_SEEKCONTENT = "SeekContent";

        public static final String[] columns = {COLUMN_SEEKCONDITION, COLUMN_SEEKCONTENT};

    }

    /**
     * Year, Month and Day are stored as separate columns rather than one date value, so any date
     * comparison must combine all three.
     */
    public static final class TZSInfo  {
        public static final String TABLE_NAME = "TZSInfo";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_TZSNUM = "TZSNUM";//整改通知书编号
        public static final String COLUMN_CheckContext = "CheckContext";//检查内容
        public static final String COLUMN_CheckPosition = "CheckPosition";//检查位置
        public static final String COLUMN_StopPosition = "StopPosition";//停工部位
        public static final String COLUMN_Year = "Year";//处理要求文本显示 年
        public static final String COLUMN_Month = "Month";//处理要求文本显示 月
        public static final String COLUMN_Day = "Day";//处理要求文本显示 日

        /**
         * Eight columns, including `_id`, so `delete(TABLE_NAME, id)` works on this table.
         */
        public static final String[] columns = {COLUMN_ID, COLUMN_TZSNUM,COLUMN_CheckContext, COLUMN_CheckPosition,COLUMN_StopPosition,COLUMN_Year,COLUMN_Month,COLUMN_Day};

    }

    /**
     * Logs one event per row: the event id, the user's card id, the time and the terminal.
     */
    public static class login_record {
        public static final String TABLE_NAME = "login_record";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_EVENTID = "EventID";
        public static final String COLUMN_USERCARDID = "UserCardID";
        public static final String COLUMN_OPERATINGTIME = "OperatingTime";
        public static final String COLUMN_LOGTERMINAL = "LogTerminal";

        public static final String[] columns =  {COLUMN_ID, COLUMN_EVENTID, COLUMN_USERCARDID,
                                                 COLUMN_OPERATINGTIME, COLUMN_LOGTERMINAL};

    }

    /**
     * UserPWD is an ordinary column in `columns`. `query(TABLE_NAME, columns)` therefore returns
     * it in every row map.
     */
    public static class sys_user {
        public static final String TABLE_NAME = "sys_user";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_USERNAME = "UserName";
        public static final String COLUMN_USERPWD = "UserPWD";
        public static final String COLUMN_USERPHONE = "UserPhone";
        public static final String COLUMN_USERCARDID = "UserCardID";
        public static final String COLUMN_DEPARTMENT = "Department";
        public static final String COLUMN_GROUPNAME = "GroupName";
        public static final String COLUMN_MOVEPHONE = "MovePhone";
        public static final String COLUMN_BELONGEDTO = "BelongedTo";
        public static final String COLUMN_USERFLAG = "UserFlag";

        /**
         * BelongedTo also appears in AreaForm, under the same column string.
         */
        public static final String[] columns = {COLUMN_ID,COLUMN_USERNAME, COLUMN_USERPWD,
                                                COLUMN_USERPHONE, COLUMN_USERCARDID, COLUMN_DEPARTMENT,
                                                COLUMN_GROUPNAME, COLUMN_MOVEPHONE, COLUMN_BELONGEDTO,
                                                COLUMN_USERFLAG};

    }

    /**
     * Each row assigns a task to a department and group, with an execution time, type, target,
     * state and main person.
     */
    public static class tb_RenWuFenPei {
        public static final String TABLE_NAME = "tb_RenWuFenPei";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_OBJECTDEPARTMENTS = "ObjectDepartments";//执法部门ID
        public static final String COLUMN_OBJECTGROUP = "ObjectGroup";//执法组别ID
        public static final String COLUMN_EXECUTETIME = "ExecuteTime";//执行时间
        public static final String COLUMN_DISTRIBUTIONTYPE = "DistributionType";//分配类型
        public static final String COLUMN_EXECUTIONBOJECT = "ExecutionObject";//执行对象
        public static final String COLUMN_TASKSTATE = "TaskState";//任务状态
        public static final String COLUMN_MAINSEIZEDPEOPLE = "MainSeizedPeople";//通知书主要抢占人

        /**
         * Includes `_id`, so single tasks can be removed with `delete`.
         */
        public static final String[] columns = {COLUMN_ID,COLUMN_OBJECTDEPARTMENTS, COLUMN_OBJECTGROUP,
                                                COLUMN_EXECUTETIME, COLUMN_DISTRIBUTIONTYPE, COLUMN_EXECUTIONBOJECT,
                                                COLUMN_TASKSTATE, COLUMN_MAINSEIZEDPEOPLE};

    }
    /**
     * Creates the `SQLiteDb` for DB_NAME using the given Context. Each DBManager should be matched
     * by one `close()` call when its work is done.
     */
    public DBManager(Context context) {
        db = new SQLiteDb(context, DB_NAME);
    }

    /**
     * Reads every row of the table. Each row becomes a HashMap holding exactly the names in
     * `columns`, each mapped to that cell's `getString` value. An empty table gives an empty list,
     * never null. Without an ORDER BY, row order is whatever SQLite returns.
     */
    public ArrayList<HashMap<String, String>> query(String tableName, String[] columns) {//全表查询
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
        // Only `tableName` and `columns` are passed. Every filter, grouping, order and limit
        // argument is null, so no condition narrows the rows.
        Cursor cursor = db.query(tableName, columns, null, null, null,
                                 null, null, null);
        while (cursor.moveToNext()) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            // The index is looked up by name for every cell. A name in `columns` that the cursor
            // lacks gives index -1, so every entry must be a real column of the queried table.
            for (int i = 0; i < columns.length; i += 1) {
                String value = cursor.getString(cursor.getColumnIndex(columns[i]));
                hashMap.put(columns[i], value);
            }
            arrayList.add(hashMap);
        }
        // The cursor is closed after the last row and before returning, so callers receive only
        // plain maps.
        cursor.close();
        return arrayList;
    }


    /**
     * `additionStr` is appended verbatim after the table name. For example, "DailyInspect" with
     * "where flag='1'" runs `select * from DailyInspect where flag='1'`. Because of `select *`,
     * `columns` may be any subset of the table, and the maps hold only that subset. An empty
     * `additionStr` reads the whole table.
     */
    public ArrayList<HashMap<String, String>> query(String tableName, String[] columns, String additionStr) {//按条件查询
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
        // The space before `additionStr` is always added, so the tail must start with a clause
        // keyword such as where or order by, not a separator.
        String sqlString = "select * from " + tableName + " " + additionStr;
        Cursor cursor = db.rawQuery(sqlString);
        while (cursor.moveToNext()) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            for (int i = 0; i < columns.length; i += 1) {
                String value = cursor.getString(cursor.getColumnIndex(columns[i]));
                hashMap.put(columns[i], value);
            }
            arrayList.add(hashMap);
        }
        cursor.close();
        return arrayList;
    }

    /**
     * Runs the same SQL as the three-argument `query` and builds the same maps. It also writes the
     * SQL text and the row count to the debug log under the tag "MyLog". It returns `List` rather
     * than `ArrayList`.
     */
    public List<HashMap<String, String>> queryWithLog(String tableName, String[] columns, String additionStr) {//按条件查询,与上面的方法功能相同
        List<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
        String sqlString = "select * from " + tableName + " " + additionStr;
        Log.d("MyLog", "**" + sqlString);
        Cursor cursor = db.rawQuery(sqlString);
        // `getCount()` does not move the cursor, so the loop below still begins at the first row.
        Log.d("MyLog", "**" + cursor.getCount());
        if (cursor.getCount() == 0) {
            Log.d("MyLog", "**" + cursor.getCount());
        }

        while (cursor.moveToNext()) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            for (int i = 0; i < columns.length; i += 1) {
                String value = cursor.getString(cursor.getColumnIndex(columns[i]));
                hashMap.put(columns[i], value);
            }
            arrayList.add(hashMap);
        }
        cursor.close();
        return arrayList;
    }

    /**
     * Builds `select distinct <columnName> from <tableName>` and returns each distinct value in
     * cursor order. Duplicate cells collapse into one entry. NULL counts as one distinct value and
     * is added as whatever `getString` yields for it.
     */
    public ArrayList<String> distinctQuery(String tableName, String columnName) {//全表查询去重
        ArrayList<String> arrayList = new ArrayList<String>();
        String sqlString = "select distinct" + " " + columnName + " " + "from" + " " + tableName;
        Cursor cursor = db.rawQuery(sqlString);
        while (cursor.moveToNext()) {
            // The value is looked up by `columnName`. That argument must therefore be a single
            // plain column name, because a list such as "a,b" or an expression has no matching
            // result column.
            String value = cursor.getString(cursor.getColumnIndex(columnName));
            arrayList.add(value);
        }
        return arrayList;
    }

    /**
     * Same as the two-argument form, with `additionStr` appended. For example, ("AreaForm",
     * "CityName", "where ProvinceName='X'") lists each city of that province once.
     */
    public ArrayList<String> distinctQuery(String tableName, String columnName, String additionStr) {//按条件查询去重
        ArrayList<String> arrayList = new ArrayList<String>();
        String sqlString = "select distinct" + " " + columnName + " " + "from" + " " + tableName + " " + additionStr;
        Cursor cursor = db.rawQuery(sqlString);

        while (cursor.moveToNext()) {
            String value = cursor.getString(cursor.getColumnIndex(columnName));
            arrayList.add(value);
        }
        return arrayList;
    }

    /**
     * Copies one value per name in `columns` from `datas` into ContentValues. Keys of `datas` not
     * in `columns` are ignored. Names with no key in `datas` are stored as null.
     */
    public void insert(String tableName, String[] columns, HashMap<String, String> datas) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < columns.length; i++) {
            cv.put(columns[i], datas.get(columns[i]));
        }
        // A -1 result is the only failure this checks. It prints a line to standard output and
        // returns normally, so callers get no sign that the row was not written.
        if (db.insert(tableName, cv) == -1) {
            System.out.println("插入数据失败*****************************");
        }
    }

    /**
     * Removes the rows whose "_id" equals `id`, binding `id` as a parameter. This only fits tables
     * that have an "_id" column, such as BillingInfo, TZSInfo or sys_user.
     */
    public void delete(String tableName, String id) {
        db.delete(tableName, "_id=?", new String[]{id});

    }

    /**
     * No where clause or arguments, so every row of the table is removed while the table itself
     * remains.
     */
    public void deleteAll(String tableName) {
        db.delete(tableName, null, null);
    }

    /**
     * `whereClause` uses "?" placeholders filled from `whereArgs` in order. For example,
     * ("ProjectRemark", "RecordNumber=?", {"12"}) removes every remark with that record number.
     */
    public void deleteAll(String table, String whereClause, String[] whereArgs) {
        db.delete(table, whereClause, whereArgs);
    }

    /**
     * Closes the shared handle. Every method in this class uses `db`, so none of them should be
     * called on this instance afterwards.
     */
    public void close() {
        db.close();
    }

    /**
     * Passes the statement straight to `SQLiteDb.execSql`. No result is returned, so use this for
     * DDL or for writes whose row count is not needed.
     */
    public void execSQL(String sql) {
        db.execSql(sql);
    }

    /**
     * `bindArgs` fill the "?" placeholders in `sql` in order.
     */
    public void execSQL(String sql, Object[] bindArgs) {
        db.execSql(sql, bindArgs);
    }

    /**
     * Returns the cursor open. Reading and closing it is the caller's job, unlike `query`, which
     * closes its own.
     */
    public Cursor rawQuery(String sqlString) {
        return db.rawQuery(sqlString);
    }

    /**
     * Despite the name, this answers whether the table holds at least one row: true when the count
     * is above zero, false for an empty table. The initial `true` is always overwritten by one of
     * the two branches.
     */
    public boolean TableConIsExisit(String tableName) {
        boolean result = true;
        String sqlStr = String.format("select *from %s", tableName);
        Cursor cur;
        cur = db.rawQuery(sqlStr);
        // Both branches close the cursor before the result is returned, so no cursor outlives this
        // call.
        if (cur.getCount() > 0) {
            result = true;
            cur.close();
        } else {
            cur.close();
            result = false;
        }
        return result;
    }


}
