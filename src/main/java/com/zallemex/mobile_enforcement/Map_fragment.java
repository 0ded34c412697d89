/*
 * Shows a Baidu map with the device's live position and one marker per project, and keeps local
 * tables of projects, enterprises and assigned tasks in step with the server. onCreate inflates
 * the view, loads the saved phone and password into paramNames/paramValues and starts location
 * updates. onResume then either loads markers from the server, refreshes the project table and
 * starts a five-minute poll of the server time, or, offline, draws markers from the local table.
 * Worker threads, AsyncTasks and the timer report back by posting integer codes (1 and 291 to 297)
 * to handler, which runs on the main thread. A marker's zIndex is its index in the list it came
 * from, and the click listener uses that index to find the record number for the detail request.
 */
package com.zallemex.mobile_enforcement;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.zallemex.api.ApiEnterpriseProject;
import com.zallemex.api.ApiProjectOverview;
import com.zallemex.api.ApiSearchTb_RenWuFenPei;
import com.zallemex.api.ApiVersion;
import com.zallemex.baseobject.UserInfoManager;
import com.zallemex.db.DBManager;
import com.zallemex.dialog.ProjectInfoDialog;
import com.zallemex.dialog.WorkPlanDialog;
import com.zallemex.entity.EnterpriseProjectEntity;
import com.zallemex.entity.ProjectItem;
import com.zallemex.entity.ProjectOverView;
import com.zallemex.entity.ProjectOverviewEntity;
import com.zallemex.entity.SearchTb_RenWuFenPeiEntity;
import com.zallemex.mobile_en.R;
import com.zallemex.network.InternetManger;
import com.zallemex.utils.NewToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Map_fragment extends Fragment implements View.OnClickListener {

    private View v;
    private MapView map;
    private BaiduMap mmap;

    /**
     * Replaced as a whole by MyAsyncTask on each server load. Because it is public and static,
     * every instance of this fragment shares it and other classes can reach it. The marker click
     * listener indexes it by marker zIndex and uses it before it tries projectArrayList.
     */
    public static List<ProjectOverView> projectData = new ArrayList<ProjectOverView>();

    private View weekendplan;
    private Button pro_update;
    private Button renwu_update;
    private ImageView redmark;
    private TextView tvuser = null;
    private ImageButton myLocationButton;

    private LocationClient locclient;
    private MyLocationListener mlocation = new MyLocationListener();
    private MyLocationData locationData;

    private BitmapDescriptor projectBitmap;
    /**
     * Cleared after the first location fix, so the camera zooms to the user only once; later fixes
     * only move the location dot.
     */
    private Boolean isFirst = true;

    private ApiProjectOverview apiProjectOverview;

    private UserInfoManager userInfo;

    private ProgressDialog progressDialog = null;
    /**
     * Public and static, unlike progressDialog above, so code outside this class can reach the
     * same dialog; the plan button shows it just before it starts WorkPlanDialog.
     */
    public static ProgressDialog progressdialog = null;
    private InternetManger manger = null;
    /**
     * Stays true while the new-version dialog is open or after its confirm button is pressed, so
     * repeated version checks do not stack dialogs; only the cancel button resets it.
     */
    private boolean is_open = false;
    private AlertDialog.Builder builder;

    private TextView version;
    private ArrayList<HashMap<String, String>> baseDatas = null;

    /**
     * ObjectDepartments and ObjectGroup come from the sys_user row that matches the saved phone
     * number. They stay null when no row is found, and they are sent with the task download.
     */
    private String ObjectDepartments = null;
    private String ObjectGroup = null;

    private double longitude = 0.0;
    private double latitude = 0.0;

    private String time = "";

    private LatLng prjLatLng = null;

    private Intent intent = null;

    // 网络请求参数-----------
    private String[] paramNames = new String[2];

    private String[] paramValues = new String[2];

    private ArrayList<String> recData = null;

    private MyAsyncTask task;

    private DBManager dbmanager = null;

    List<LatLng> latLngs1 = new ArrayList<LatLng>();

    private List<ProjectItem> ProjectItemData;

    /**
     * Message code for the new-version prompt; the value 1 keeps it apart from the 291 to 297
     * codes used elsewhere in handler.
     */
    private int NOT_NEW = 1;



    private ArrayList<String> RecordNumberData = new ArrayList<String>();
    private ArrayList<HashMap<String, String>> UnitData = new ArrayList<HashMap<String, String>>();

    private Timer timer = null;
    /**
     * Set true only when handler receives 294, which means the server time changed; until then the
     * project update button does nothing.
     */
    private boolean canUpdate = false;

    private SharedPreferences preferences = null;
    private SharedPreferences.Editor editor = null;
    /**
     * Server time carried by the last 294 message; it is written to the "time" preference after a
     * successful manual project update, so later polls compare against it.
     */
    private String timeString = "";

    /**
     * Filled only by MyDbAsyncTask and null until that task runs. The local variable of the same
     * name in onResume hides this field, so that query does not set it.
     */
    ArrayList<HashMap<String, String>> projectArrayList = null;

    /**
     * Makes the first online onResume show the loading dialog, which the 296 or 297 message later
     * dismisses; later resumes load without it.
     */
    private boolean is_First = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The view is inflated here, not in onCreateView, so the same view and MapView survive
        // when the fragment's view is rebuilt; onCreateView only detaches and returns it.
        v = inflater.inflate(R.layout.map_view,
                (ViewGroup) getActivity().findViewById(R.id.pages), false);

        findView();

        // 获取api的对象
        apiProjectOverview = new ApiProjectOverview();

        userInfo = new UserInfoManager(getActivity());

        progressDialog = new ProgressDialog(getActivity());

        progressdialog = new ProgressDialog(getActivity());

        dbmanager = new DBManager(getActivity());

        // All saved settings for this screen live in the "itcast" preferences file: the login
        // pair, user name, last location, the server "time" and the ProjectOverview flag.
        preferences = getActivity().getApplicationContext().getSharedPreferences(
                "itcast",
                getActivity().getApplicationContext().MODE_PRIVATE);

        editor = preferences.edit();

        // 网络请求参数
        paramNames[0] = "MovePhone";
        paramNames[1] = "UserPWD";

        // Both values are null if nothing was saved yet; they are still sent as is with every
        // request that uses paramValues.
        paramValues[0] = preferences.getString("MovePhone", null);
        paramValues[1] = preferences.getString("UserPWD", null);

        String movePhoneString = paramValues[0];
        // 转义单引号，防止拼接进SQL时被注入
        if (movePhoneString != null) {
            movePhoneString = movePhoneString.replace("'", "''");
        }
        String sqlString = "where MovePhone = '" + movePhoneString + "'";

        ArrayList<HashMap<String, String>> datas = dbmanager.query("sys_user",
                DBManager.sys_user.columns, sqlString);
        // An empty query result makes get(0) throw; the exception is dropped and both fields stay
        // null.
        try {
            ObjectDepartments = datas.get(0).get("Department");
            ObjectGroup = datas.get(0).get("GroupName");
        } catch (Exception e) {

        }
        // findView must already have assigned map, and setMyLocation depends on mmap being set
        // here.
        mmap = map.getMap();
        setMyLocation();
    }

    public void findView() {
        // Every lookup reads from v, so this works only after onCreate has inflated it. It also
        // wires all four clickable views to this fragment's onClick.
        map = (MapView) v.findViewById(R.id.map);
        weekendplan = v.findViewById(R.id.plan);
        pro_update = (Button) v.findViewById(R.id.pro_update);
        renwu_update = (Button) v.findViewById(R.id.renwu_update);
        redmark = (ImageView) v.findViewById(R.id.redmark);
        tvuser = (TextView) v.findViewById(R.id.user);
        myLocationButton = (ImageButton) v.findViewById(R.id.mylocation);
        version = (TextView) v.findViewById(R.id.version);
        version.setText(MyApplication.Version);
        pro_update.setOnClickListener(this);
        renwu_update.setOnClickListener(this);
        weekendplan.setOnClickListener(this);
        myLocationButton.setOnClickListener(this);
    }




    // 开启子线程更新项目基本信息
    public void upadateProjectInfo() {
        // 开启线程更新项目信息---------------
        new Thread() {
            public void run() {

                // The list entry at index 5 is sent as belongedTo; index 6 is used as the
                // department by the other requests in this class.
                String belongedTo = userInfo.getUserData().get(5);

                try {
                    // The project table is refreshed first and the enterprise table second. An
                    // exception in the first call skips the second, and nothing is reported to the
                    // user.
                    updataBasePrjInfo(belongedTo);
                    updateEnPr();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public boolean updateEnPr() {

        // Runs on a worker thread in both callers and calls getActivity from there to build a
        // fresh UserInfoManager for the department value.
        String ObjectDepartmentstr = new UserInfoManager(
                getActivity()).getUserData().get(6);
        ApiEnterpriseProject apiEnterpriseProject = new ApiEnterpriseProject();
        HashMap<String, String> values = new HashMap<String, String>();
        List<EnterpriseProjectEntity> enterpriseProjectEntities = apiEnterpriseProject
                .DownLoadEnterProject(paramNames, paramValues,
                        ObjectDepartmentstr);
        int num = enterpriseProjectEntities.size();
        System.out.println("num ====== " + num);
        // An empty download leaves the old EnterpriseProject rows in place and returns false.
        // Otherwise the table is cleared and rebuilt from the download.
        if (num != 0) {
            dbmanager
                    .deleteAll("EnterpriseProject");
            for (int i = 0; i < enterpriseProjectEntities
                    .size(); i++) {

                // The same map is reused for each row without clearing, but all five keys are
                // overwritten every time, so nothing carries over between rows.
                values.put(
                        "_id",
                        enterpriseProjectEntities.get(i)
                                .get_id());
                values.put(
                        "EnterpriseName",
                        enterpriseProjectEntities.get(i)
                                .getEnterpriseName());
                values.put(
                        "EnterpriseType",
                        enterpriseProjectEntities.get(i)
                                .getEnterpriseType());
                values.put(
                        "RecordNumber",
                        enterpriseProjectEntities.get(i)
                                .getRecordNumber());
                values.put(
                        "OrganizationCode",
                        enterpriseProjectEntities.get(i)
                                .getOrganizationCode());

                dbmanager
                        .insert("EnterpriseProject",
                                DBManager.EnterpriseProject.columns,
                                values);
            }
            return true;
        } else {
            return false;
        }
    }
    //检查是否有新版本
    public boolean checkVersion() {
        // Stays false on a null server version or on any parse or network exception, so a failed
        // check never prompts.
        boolean hasNewerVersion = false;
        try {
            ApiVersion api = new ApiVersion();
            String version = api.getVersion(paramNames, paramValues);
            Log.w("mess", "version=" + version);
            System.out.println("version=" + version);
            if (version != null) {

                // substring(1) drops the first character of the local version before parsing. For
                // example, a local V2.0 compares as 2.0, so a server value of 2.1 gives true and
                // 2.0 gives false.
                if (Float.parseFloat(version) > Float
                        .parseFloat(MyApplication.Version.substring(1))) {
                    System.out.println("versionApp="
                            + MyApplication.Version.substring(1));
                    Log.w("mess", "versionApp=" + MyApplication.Version);
                    hasNewerVersion = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("mess", e);
        }
        return hasNewerVersion;
    }

    // 度分秒转换为度
    public double ChangeNumer(String latitude) {
        // Converts degrees, minutes and seconds to decimal degrees. The input must hold a degree
        // sign and then an apostrophe, and the text after the apostrophe must parse as a number.
        // For example, 30°15'36 gives du 30, fen 15 and miao 36. Then tro = 36/60 + 15 = 15.6, and
        // the result is 15.6/60 + 30 = 30.26. A missing separator throws ArrayIndexOutOfBounds,
        // and bad digits throw NumberFormatException.
        String div1 = "°";
        String div2 = "'";
        String du = latitude.split(div1)[0];
        String temp = latitude.split(div1)[1];
        String fen = temp.split(div2)[0];
        String miao = temp.split(div2)[1];
        System.out.println(du + "--" + fen + "--" + miao);
        // The sums are done in float and then widened to double, so the result carries float
        // precision.
        float tro = (Float.parseFloat(miao) / 60)
                + Float.parseFloat(fen);
        float latNum = (tro / 60) + Float.parseFloat(du);
        System.out.println("latNum=====" + latNum);
        return latNum;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The reused view may still be attached to the container from an earlier onCreateView; it
        // is removed from that parent so it can be returned and added again.
        ViewGroup vg = (ViewGroup) v.getParent();
        if (vg != null) {
            vg.removeAllViewsInLayout();
            map.invalidate();
        }
        System.out.println("map....oncreateview....");
        return v;
    }

    public void saveMyLocation(BDLocation location) {
        // Called on every fix, about once a second with the 1000 ms scan span. Each value is
        // stored as its decimal string, and commit writes synchronously.
        editor.putString("longitude", String.valueOf(location.getLongitude()));
        editor.putString("latitude", String.valueOf(location.getLatitude()));
        editor.commit();
    }

    private void setMyLocation() {
        // The location layer must be on for setMyLocationData in MyLocationListener to draw the
        // position dot.
        mmap.setMyLocationEnabled(true);
        locclient = new LocationClient(getActivity().getApplicationContext());
        locclient.registerLocationListener(mlocation);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // bd09ll gives coordinates in Baidu's own lat/lng system, the system the map uses, so
        // fixes can be drawn without conversion.
        option.setCoorType("bd09ll");
        // Asks for a fix every 1000 ms, so MyLocationListener fires about once a second for as
        // long as the client runs.
        option.setScanSpan(1000);// 扫描周期
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        locclient.setLocOption(option);
        locclient.start();
        // requestLocation asks for an immediate fix, so the first position need not wait for the
        // first scan period.
        if (locclient != null && locclient.isStarted()) {
            locclient.requestLocation();
            System.out.println("已经发送。。。。。");
        } else {
            System.out.println("没打开，。。。。。。。。。。");
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // MapView needs its lifecycle calls forwarded. onResume mirrors this call and, online,
        // starts a new timer in place of the one cancelled here.
        map.onPause();
        if (timer != null) {
            timer.cancel();
        }
        System.out.println("map....onpause......");
    }

    @Override
    public void onClick(View v) {
        System.out.printf("点击了...吗");
        int id = v.getId();
        // The connectivity helper is fetched on every click.
        manger = InternetManger.getInternetManger(getActivity());
        manger.isInterentOpen();
        System.out.printf("选择了项目更新。。。。");
        switch (id) {
            case R.id.mylocation:
                // 尚未获取到定位时不移动地图
                if (locationData == null) {
                    break;
                }
                double lat = locationData.latitude;
                double lon = locationData.longitude;
                LatLng latLng = new LatLng(lat, lon);
                // newLatLng keeps the current zoom, unlike the first-fix zoom to level 17 in
                // MyLocationListener.
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);
                mmap.animateMapStatus(update);
                break;

            case R.id.plan:
                progressdialog.show();
                intent = new Intent(getActivity(), WorkPlanDialog.class);
                startActivity(intent);
                break;

            case R.id.pro_update:
                // canUpdate only becomes true after the timer has seen a new server time (message
                // 294), so before that a tap on this button does nothing.
                if (canUpdate) {

                    progressDialog.setMessage("正在更新，请稍等.....");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    new Thread() {
                        public void run() {

                            // Runs the same two updates as upadateProjectInfo, but reports the
                            // result to handler as 291, which closes the dialog, hides the red
                            // mark and reloads the markers.
                            String belongTo = userInfo.getUserData().get(5);
                            boolean isSuccess = false;
                            Message msg = new Message();
                            msg.what = 291;
                            Bundle bundle = new Bundle();
                            try {
                                // Only the project table result decides success; the result of
                                // updateEnPr is ignored, and only an exception from it changes the
                                // outcome.
                                isSuccess = updataBasePrjInfo(belongTo);
                                updateEnPr();
                                bundle.putBoolean("isSuccess", isSuccess);
                            } catch (Exception e) {
                                e.printStackTrace();
                                bundle.putBoolean("isSuccess", false);
                            }
                            System.out.printf("线程开始执行。。。");
                            msg.setData(bundle);
                            // The ProjectOverview flag is set to true only after a successful
                            // project refresh and is never cleared in this class.
                            if (isSuccess) {
                                editor.putBoolean("ProjectOverview", true);
                                editor.commit();
                            }
                            handler.sendMessage(msg);

                        }
                    }.start();

                }
                break;

            case R.id.renwu_update:
                // This button is not gated by canUpdate; each tap downloads the task list for the
                // user's department and group and reports the result as message 292.
                progressDialog.setMessage("正在更新，请稍等.....");
                progressDialog.setCancelable(false);
                progressDialog.show();
                new Thread() {
                    @Override
                    public void run() {

                        Message msg = new Message();
                        msg.what = 292;
                        Bundle bundle = new Bundle();
                        try {

                            boolean isSuccess = updateRenWu();
                            bundle.putBoolean("isSuccess", isSuccess);
                        } catch (Exception e) {
                            e.printStackTrace();
                            bundle.putBoolean("isSuccess", false);
                        }
                        msg.setData(bundle);
                        editor.commit();
                        handler.sendMessage(msg);

                    }

                    // Returns true when the server sent at least one task, after replacing the
                    // whole tb_RenWuFenPei table. It returns false on an empty list and keeps the
                    // old rows, which handler reports as no task assigned.
                    public boolean updateRenWu() throws Exception {

                        ApiSearchTb_RenWuFenPei apiSearchTb_RenWuFenPei = new ApiSearchTb_RenWuFenPei();
                        HashMap<String, String> values = new HashMap<String, String>();
                        List<SearchTb_RenWuFenPeiEntity> searchTb_RenWuFenPeiEntities = apiSearchTb_RenWuFenPei
                                .DownLoadSearchTb_RenWuFenPei(paramNames,
                                        paramValues, ObjectDepartments, ObjectGroup);

                        // ExecuteTime is rewritten in place before storing: every T becomes a
                        // space, so a date-T-time value is stored as date, space, time. A null
                        // ExecuteTime throws and fails the whole update.
                        for (SearchTb_RenWuFenPeiEntity searchTb_RenWuFenPeiEntity : searchTb_RenWuFenPeiEntities) {
                            String newTimeString = searchTb_RenWuFenPeiEntity
                                    .getExecuteTime().replace("T", " ");
                            searchTb_RenWuFenPeiEntity
                                    .setExecuteTime(newTimeString);
                        }

                        if (searchTb_RenWuFenPeiEntities.size() != 0) {
                            dbmanager
                                    .deleteAll("tb_RenWuFenPei");
                            for (int i = 0; i < searchTb_RenWuFenPeiEntities
                                    .size(); i++) {
                                // As in updateEnPr, the map is not cleared between rows, but all
                                // five keys are overwritten for each task.
                                values.put("ExecuteTime",
                                        searchTb_RenWuFenPeiEntities.get(i)
                                                .getExecuteTime());
                                values.put(
                                        "DistributionType",
                                        searchTb_RenWuFenPeiEntities.get(i)
                                                .getDistributionType());
                                values.put(
                                        "ExecutionObject",
                                        searchTb_RenWuFenPeiEntities.get(i)
                                                .getExecutionObject());
                                values.put("TaskState",
                                        searchTb_RenWuFenPeiEntities.get(i)
                                                .getTaskState());
                                values.put(
                                        "MainSeizedPeople",
                                        searchTb_RenWuFenPeiEntities.get(i)
                                                .getMainSeizedPeople());

                                dbmanager
                                        .insert("tb_RenWuFenPei",
                                                DBManager.tb_RenWuFenPei.columns,
                                                values);
                            }
                            return true;
                        } else {
                            return false;
                        }

                    }
                }.start();
                break;
        }

    }

    private boolean updataBasePrjInfo(String belongedTo) throws Exception {

        boolean isSuccess = false;

        // The department is sent together with belongedTo, the same pair that MyAsyncTask uses for
        // its marker download.
        String BelongsDepartmentsString = userInfo.getUserData().get(6);

        String[] paramName = {"belongedTo", "BelongsDepartments"};
        String[] paramValue = {belongedTo, BelongsDepartmentsString};
        HashMap<String, String> values = new HashMap<String, String>();
        // Two downloads are needed. New_DownLoadProjectOverview, keyed by owner and department,
        // gives the record numbers, coordinates and danger flags. DownLoadProjectOverview, keyed
        // by the login pair, gives the descriptive fields that are merged in below.
        List<ProjectOverView> projectOverviewEntities = apiProjectOverview
                .New_DownLoadProjectOverview(paramName, paramValue);
        List<ProjectOverviewEntity> details = apiProjectOverview.DownLoadProjectOverview(paramNames,
                paramValues);

        // A null or empty first download returns false and keeps the existing ProjectOverview
        // rows; the table is cleared only when there is at least one row to write back.
        if (projectOverviewEntities != null) {
            int num = projectOverviewEntities.size();
            System.out.printf("方法执行了。。。");
            if (num != 0) {
                dbmanager.deleteAll("ProjectOverview");
                // values is reused for every row and cleared first, so nothing from the previous
                // row carries over.
                for (int i = 0; i < projectOverviewEntities.size(); i++) {
                    values.clear();
                    // 往数据库保存单位基本信息
                    values.put("RecordNumber",
                            projectOverviewEntities.get(i).getRd());

                    values.put("LongitudeCoordinate",
                            projectOverviewEntities.get(i).getLot());

                    values.put("LatitudeCoordinate",
                            projectOverviewEntities.get(i).getLat());

                    values.put("TRecordNumber",
                            projectOverviewEntities.get(i).gettRd());
                    values.put("dangerFlag",
                            projectOverviewEntities.get(i).getDangerFlag());
                    // Name, address, department and the rest come from the DownLoadProjectOverview
                    // record with the same record number.
                    for (ProjectOverviewEntity detail : details) {
                        // Every detail list is scanned once per project row, so the cost is rows
                        // times details. If several details share a record number, the last one
                        // wins; if none match, the row is stored with only the five fields above.
                        if (projectOverviewEntities.get(i).getRd().equals(detail.getRecordNumber())) {
                            values.put("BelongsDepartments", detail.getBelongsDepartments());
                            values.put("ProjectName", detail.getProjectName());
                            values.put("ProjectAddress", detail.getProjectAddress());
                            values.put("ProjectHierarchy", detail.getProjectHierarchy());
                            values.put("ProjectPrice", detail.getProjectPrice());
                            values.put("ProjectArea", detail.getProjectArea());
                            values.put("ProjectAcreage", detail.getProjectAcreage());
                            values.put("ProjectCategory", detail.getProjectCategory());
                            values.put("ProManager", detail.getProManager());
                            values.put("ProManagerCardID", detail.getProManagerCardID());
                            values.put("ProGenUnit", detail.getProGenUnit());
                        }
                    }
                    dbmanager.insert("ProjectOverview",
                            DBManager.PrjBaseInfo.columns, values);
                }

                // Success means only that the table was rebuilt; rows without a matching detail
                // still count.
                isSuccess = true;
            }

        }

        return isSuccess;

    }


    @Override
    public void onResume() {
        super.onResume();
        map.onResume();
        // Read before the branch so the offline case can tell an empty local table from one it can
        // draw.
        ArrayList<HashMap<String, String>> projectArrayList = dbmanager.query("ProjectOverview",
                DBManager.PrjBaseInfo.columns);
        // Online: check the version, load markers from the server, refresh the local project
        // table and start polling the server time. Offline: draw markers from the local table if
        // it has rows, otherwise only show a network error.
        if (InternetManger.getInternetManger(getActivity()).isInterentOpen()) {
            // The version check runs on its own thread because it does network work; only a newer
            // version posts anything, as the NOT_NEW code.
            new Thread(){
                @Override
                public void run(){
                    System.out.println("版本更新任务开始");
                    Log.w("mess","版本更新任务开始");
                    // 检查是否有新版本，如果有则弹出更新提示

                    if (checkVersion()) {
                        Message msg = new Message();
                        msg.what = NOT_NEW;
                        handler.sendMessage(msg);

                    }
                };
            }.start();


            tvuser.setText(preferences.getString("UserName", ""));

            if(is_First){

                is_First=false;
                progressDialog.setMessage("正在加载...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            // MyAsyncTask draws markers from a fresh server download while upadateProjectInfo
            // rewrites the local tables on another thread; the two do not wait for each other.
            task = new MyAsyncTask();
            task.execute("");
            upadateProjectInfo();

            // First poll after 20 s, then every 300 s, or five minutes. onPause cancels this timer
            // and the next online onResume creates a new one.
            timer = new Timer();
            timer.schedule(new MyTimeTask(), 20000, 300000);

        } else if (projectArrayList.size() > 0) {
            // Offline, markers come from the last stored project table, and a marker tap then only
            // shows the network error toast.
            new MyDbAsyncTask().execute("");
            System.out.println("....onresume......");
        } else {
            NewToast.showMessage("网络连接异常");
        }

        System.out.println("map....onresume......");
    }

    // 定时检查项目信息是否有更新
    public class MyTimeTask extends TimerTask {

        @Override
        public void run() {
            try {
                // Compares the server time with the "time" preference. When the stored value is
                // empty or both match, it stores the server time, reloads the markers and sends
                // 295. When a stored value differs, it sends 294 with the new time and stops
                // polling until the next onResume.
                String timeStr = apiProjectOverview.ApiTime(paramNames,
                        paramValues);
                System.out.println("timeStr====" + timeStr);
                time = preferences.getString("time", "");
                System.out.println("time====" + time);
                // The empty check means the first poll after install only records the time and
                // never shows the red mark.
                if (!timeStr.equals(time) && !time.equals("")) {

                    System.out.println("不隐藏---");

                    Message msg = new Message();
                    msg.obj = timeStr;
                    msg.what = 294;
                    handler.sendMessage(msg);
                    // Once a change is flagged the timer stops, so the red mark stays until the
                    // user updates; the manual update saves the new time through message 291.
                    timer.cancel();
                } else {
                    // Redraws all markers from a fresh download on each unchanged poll, adding new
                    // overlays every time.
                    new MyAsyncTask().execute("");
                    System.out.println("隐藏---");
                    editor.putString("time", timeStr);
                    editor.commit();
                    handler.sendEmptyMessage(295);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location updates before the map is destroyed, so no fix arrives for a destroyed
        // map; the database is closed last.
        locclient.stop();
        is_First=false;
        mmap.setMyLocationEnabled(false);
        map.onDestroy();
        dbmanager.close();
        System.out.println("map....ondestroy.......");
    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {

            // A null location is ignored. Each valid fix replaces locationData, which the
            // my-location button reads, and saves the position to preferences.
            if (location != null) {
                locationData = new MyLocationData.Builder()
                        .accuracy(location.getRadius()).direction(1000)
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                saveMyLocation(location);
                mmap.setMyLocationData(locationData);
                if (isFirst) {
                    isFirst = false;

                    // Zoom level 17 is used only for the first fix, when isFirst is still true.
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(
                            new LatLng(location.getLatitude(), location.getLongitude()),
                            17);
                    mmap.animateMapStatus(u);
                }
                System.out.println("获取到位置。。。。。OK");
            }
        }

        @Override
        public void onReceivePoi(BDLocation location) {
            System.out.println("获取。。。。。3");
        }
    }

    // 开启线程请求项目信息信息
    public class MyThread extends Thread {
        private String RecordNumber = "";

        /**
         * Holds one record number. run fetches that project's items and person list, and sends 293
         * with obj true on success or false on any exception.
         */
        public MyThread(String tRecordNumber) {
            RecordNumber = tRecordNumber;
        }

        @Override
        public void run() {
            super.run();

            String[] paramName = {"RecordNumber", "belongedTo"};
            String[] paramValue = {RecordNumber,
                    userInfo.getUserData().get(5)};

            try {
                // Both results are written to fields that handler reads when it processes the 293
                // message; the message is sent only after both assignments.
                ProjectItemData = apiProjectOverview.ProjectItem(paramName,
                        paramValue);

                UnitData = apiProjectOverview.getPersonInfo(paramName,
                        paramValue);
                Message msg = new Message();
                msg.what = 293;
                msg.obj = true;
                handler.sendMessage(msg);
            } catch (Exception e) {

                Message msg = new Message();
                msg.what = 293;
                msg.obj = false;
                handler.sendMessage(msg);
                e.printStackTrace();
            }
        }
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            // Each branch handles one message code. 291 and 292 end the manual updates, NOT_NEW
            // offers the new version, 293 opens project details, 294 and 295 show or hide the red
            // update mark, and 296 and 297 end a marker load.
            if (msg.what == 291) {

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                redmark.setVisibility(View.GONE);

                // The ButtonID value read on the next line is discarded; only isSuccess affects
                // this branch.
                boolean isSuccess = msg.getData().getBoolean("isSuccess");
                msg.getData().getInt("ButtonID");
                if (isSuccess) {

                    // Saving the server time that the last 294 message carried makes the next poll
                    // treat it as current, so the red mark does not come back for the same change.
                    editor.putString("time", timeString);
                    editor.commit();

                    Toast.makeText(getActivity(), "项目基本信息更新完成", Toast.LENGTH_SHORT)
                            .show();
                    new MyAsyncTask().execute("");
                } else {
                    Toast.makeText(getActivity(), "项目基本信息更新失败", Toast.LENGTH_SHORT)
                            .show();
                }

            } else if (msg.what == 292) {

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                final boolean isSuccess = msg.getData().getBoolean("isSuccess");
                if (isSuccess) {
                    Toast.makeText(getActivity(), "任务更新完成", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // A false result here also covers network failure, because updateRenWu errors
                    // are caught and reported the same way as an empty task list.
                    Toast.makeText(getActivity(), "未给您分配任务", Toast.LENGTH_SHORT)
                            .show();
                }
            } else if (NOT_NEW == msg.what) {

                if (!is_open) {
                    is_open = true;
                    builder = new AlertDialog.Builder(getActivity())
                            .setIcon(android.R.drawable.ic_menu_help)
                            .setMessage("有最新版本，是否前往更新？")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            // Opens UpdataInfo without resetting is_open, so this
                                            // fragment instance shows no further version prompts.
                                            Intent intent = new Intent();
                                            intent.setClass(
                                                    getActivity(),
                                                    UpdataInfo.class);
                                            startActivity(intent);

                                        }
                                    })
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            is_open = false;

                                        }
                                    }).setCancelable(false);
                    builder.show();
                }

            } else if (msg.what == 293) {

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();

                }

                // The cast assumes MyThread set obj, which it does on both its paths.
                boolean show = (Boolean) msg.obj;
                if (!show) {

                    NewToast.showMessage("连接服务器异常");

                } else {

                    Bundle bundle = new Bundle();
                    HashMap<String, String> data = new HashMap<String, String>();
                    // One map is reused for every item, so with several items the last item's
                    // values win; with no items, an empty map is passed to the dialog.
                    for (int i = 0; i < ProjectItemData.size(); i++) {

                        data.put("RecordNumber",
                                ProjectItemData.get(i).RecordNumber);
                        data.put("ProjectName",
                                ProjectItemData.get(i).ProjectName);
                        data.put("ProjectAddress",
                                ProjectItemData.get(i).ProjectAddress);
                        data.put("ProjectCategory",
                                ProjectItemData.get(i).ProjectCategory);
                        data.put("ProjectArea",
                                ProjectItemData.get(i).ProjectArea);
                        data.put("LongitudeCoordinate",
                                ProjectItemData.get(i).LongitudeCoordinate);
                        data.put("LatitudeCoordinate",
                                ProjectItemData.get(i).LatitudeCoordinate);
                        data.put("ProjectAcreage",
                                ProjectItemData.get(i).ProjectAcreage);
                        data.put("ProjectPrice",
                                ProjectItemData.get(i).ProjectPrice);
                        data.put("ProjectHierarchy",
                                ProjectItemData.get(i).ProjectHierarchy);
                        data.put("LastEditTime",
                                ProjectItemData.get(i).LastEditTime);

                    }

                    // ProjectInfoDialog receives the item map as PrjInfo and the person list from
                    // getPersonInfo as Unit.
                    bundle.putSerializable("PrjInfo", data);
                    bundle.putSerializable("Unit", UnitData);

                    intent = new Intent(getActivity(), ProjectInfoDialog.class);
                    intent.putExtras(bundle);

                    startActivity(intent);
                }
            } else if (msg.what == 294) {
                if (redmark != null) {
                    redmark.setVisibility(View.VISIBLE);
                    // Enables the project update button and keeps the new server time until a
                    // successful update saves it.
                    canUpdate = true;
                    timeString = (String) msg.obj;
                    System.out.println("redmark-------------------");
                }
            } else if (msg.what == 295) {
                if (redmark != null) {
                    redmark.setVisibility(View.GONE);
                    // The 295 message is sent with no obj, so timeString becomes null here until a
                    // later 294 sets it again.
                    timeString = (String) msg.obj;

                }
            } else if (msg.what == 296) {
                // Sent at the end of a marker load, after every addMarker post for that load has
                // been queued, so the dialog closes once the posted markers are queued.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } else if (msg.what == 297) {
                // A server marker load that throws ends here, with the loading dialog closed and
                // an error toast. MyDbAsyncTask never sends this code.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                NewToast.showMessage("获取失败,连接服务器异常");
            }
        }
    };

    class MyDbAsyncTask extends AsyncTask<String, Integer, String> {

        protected String doInBackground(String... params) {

            try {
                // Stores the result in the field as well, so the marker click listener can look up
                // record numbers offline by marker zIndex.
                projectArrayList = dbmanager.query("ProjectOverview", DBManager.PrjBaseInfo.columns);
                System.out.println("projectArrayList==" + projectArrayList);
                System.out.println("size======-------------------" + projectArrayList.size());
                for (int i = 0; i < projectArrayList.size(); i++) {
                    // Rows with a missing or empty coordinate are skipped. Their index still
                    // counts, so zIndex i still matches row i of projectArrayList.
                    if (projectArrayList.get(i).get("LongitudeCoordinate") != null &&
                            projectArrayList.get(i).get("LatitudeCoordinate") != null &&
                            !projectArrayList.get(
                            i).get("LongitudeCoordinate").equals("") &&
                            !projectArrayList.get(i)
                                    .get("LatitudeCoordinate").equals("")) {
                        final LatLng latlng;
                        String latStr = projectArrayList.get(i)
                                .get("LatitudeCoordinate");
                        String lonStr = projectArrayList
                                .get(i).get("LongitudeCoordinate");
                        // The latitude decides the format for both values: if it holds a degree
                        // sign, both are converted with ChangeNumer, otherwise both are parsed as
                        // decimals. A parse error ends the loop through the catch below.
                        if (latStr.contains("°")) {
                            double lat = ChangeNumer(latStr);
                            double lon = ChangeNumer(lonStr);
                            latlng = new LatLng(lat, lon);
                        } else {
                            latlng = new LatLng(
                                    Double.parseDouble(latStr),
                                    Double.parseDouble(lonStr));
                        }
                        // A flag of 0 or null uses one icon and 1 the other. Any other value keeps
                        // whatever icon the previous row set, because projectBitmap is a field.
                        if (projectArrayList.get(i).get(
                                "dangerFlag") != null) {
                            if (projectArrayList.get(i).get(
                                    "dangerFlag").equals("0")) {
                                projectBitmap = BitmapDescriptorFactory
                                        .fromResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_right_side);
                            } else if (projectArrayList.get(i)
                                    .get("dangerFlag").equals("1")) {
                                System.out.println("重大危险--------");
                                projectBitmap = BitmapDescriptorFactory
                                        .fromResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_right_front);
                            }
                        } else {
                            projectBitmap = BitmapDescriptorFactory
                                    .fromResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_right_side);
                        }
                        // An empty RecordNumber only logs the coordinates; the marker is still
                        // added. A null RecordNumber throws here and ends the loop.
                        if (projectArrayList.get(i)
                                .get("RecordNumber").equals("")) {
                            System.out
                                    .println(projectArrayList
                                            .get(i)
                                            .get("LongitudeCoordinate"));
                            System.out
                                    .println(projectArrayList
                                            .get(i)
                                            .get("LatitudeCoordinate"));
                        }

                        // zIndex is the row index, which the marker click listener later uses to
                        // look up this row's record number.
                        OverlayOptions option = new MarkerOptions()
                                .icon(projectBitmap).position(latlng)
                                .zIndex(i);
                        addMarker(option);


                    }
                }

                // Sent only when the loop completes. On an exception nothing is sent, so the
                // loading dialog would stay up if it had been shown.
                Message msg = new Message();
                msg.what = 296;
                handler.sendMessage(msg);

            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("Exception===============");
            }
            return null;
        }

    }

    // 做数据请求
    class MyAsyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                String[] paramName = new String[2];
                paramName[0] = "belongedTo";
                paramName[1] = "BelongsDepartments";
                String[] paramValue = new String[2];
                // The same owner and department values that updataBasePrjInfo sends, so the
                // markers match the rows written to the local table.
                paramValue[0] = userInfo.getUserData().get(5);
                paramValue[1] = userInfo.getUserData().get(6);
                // Replacing the shared static list here is what lets a marker tap find the record
                // number of the marker it drew.
                projectData = apiProjectOverview.New_DownLoadProjectOverview(paramName,
                        paramValue);
                System.out.println("projectData=" + projectData);
                System.out.println("size======-------------------" + projectData.size());

                // Same filtering, format choice and icon choice as MyDbAsyncTask, but reading
                // getters instead of map keys.
                for (int i = 0; i < projectData.size(); i++) {
                    if (projectData.get(i).getLat() != null &&
                            projectData.get(i).getLot() != null &&
                            !projectData.get(
                            i).getLat().equals("") &&
                            !projectData.get(i)
                                    .getLot().equals("")) {
                        final LatLng latlng;
                        String latStr = projectData.get(i)
                                .getLat();
                        String lonStr = projectData.get(i).getLot();
                        if (latStr.contains("°")) {
                            double lat = ChangeNumer(latStr);
                            double lon = ChangeNumer(lonStr);
                            latlng = new LatLng(lat, lon);
                        } else {
                            latlng = new LatLng(
                                    Double.parseDouble(latStr),
                                    Double.parseDouble(lonStr));
                        }
                        if (projectData.get(i).getDangerFlag() != null) {
                            if (projectData.get(i)
                                    .getDangerFlag().equals("0")) {
                                projectBitmap = BitmapDescriptorFactory
                                        .fromResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_right_side);
                            } else if (projectData.get(i)
                                    .getDangerFlag().equals("1")) {
                                System.out.println("重大危险--------");
                                projectBitmap = BitmapDescriptorFactory
                                        .fromResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_right_front);
                            }
                        } else {
                            projectBitmap = BitmapDescriptorFactory
                                    .fromResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_right_side);
                        }

                        // zIndex i ties the marker to projectData.get(i) for the click listener.
                        OverlayOptions option = new MarkerOptions()
                                .icon(projectBitmap).position(latlng)
                                .zIndex(i);
                        addMarker(option);


                    }
                }
                Message msg = new Message();
                msg.what = 296;
                handler.sendMessage(msg);

            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("Exception===============");
                // Any failure, from network to coordinate parsing, ends the load; markers already
                // posted stay on the map.
                handler.sendEmptyMessage(297);
            }
            return null;
        }
    }

    /** Puts a project marker on the map on the main thread, ahead of the load's 296 message. */
    private void addMarker(final OverlayOptions option) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Overlay overlay = mmap.addOverlay(option);
                overlay.setVisible(true);
                // The same listener is set again for each marker; setting it repeatedly has the
                // same effect as setting it once.
                mmap.setOnMarkerClickListener(markerClickListener);
            }
        });
    }

    BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {

        @Override
        public boolean onMarkerClick(Marker marker) {

            // Without a network connection a tap only shows the error toast, since the details
            // must come from the server.
            if (InternetManger.getInternetManger(getActivity()).isInterentOpen()) {
                progressDialog.setMessage("正在加载...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                String RecordNumber;

                // The server list takes priority. A marker drawn from the local table is looked up
                // in projectArrayList only while projectData is empty, and its zIndex is used as
                // the index there.
                if (projectData.size() > 0) {
                    RecordNumber = projectData.get(marker.getZIndex()).getRd();
                } else if (projectArrayList.size() > 0) {
                    RecordNumber = projectArrayList.get(marker.getZIndex()).get("RecordNumber");
                } else {
                    // Returns false without starting a request, and the loading dialog shown above
                    // stays open.
                    return false;
                }
                // The detail request runs off the main thread and reports through message 293,
                // which dismisses the dialog and opens ProjectInfoDialog on success.
                MyThread thread = new MyThread(RecordNumber);
                thread.start();
            } else {

                NewToast.showMessage("网络连接异常");

            }

            return false;

        }
    };


}
