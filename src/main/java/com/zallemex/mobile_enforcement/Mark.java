/*
 * Scores a project manager for a project chosen by record number, keeps the scores in local
 * database tables and uploads them to a server. A record number picked from the dropdown dialog,
 * or typed into the edit text when it loses focus, starts a worker thread that asks
 * ApiProjectOverview for the project and its manager. The thread posts the result to the shared
 * handler, which fills the labels and projectManagerID and then starts the year-score refresh.
 * Scoring items come back from AddMark through onActivityResult into showData, which the list
 * adapter displays; the save button writes them under ScoringNo and the upload button sends rows
 * still flagged '0'. Every worker thread reports back through the handler: code 0 for upload, 1
 * for year score, 2 for project lookup and 3 for editing the card ID.
 */
package com.zallemex.mobile_enforcement;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallemex.api.ApiProManageScoreItems;
import com.zallemex.api.ApiProManagerScore;
import com.zallemex.api.ApiProjectOverview;
import com.zallemex.api.ApiYearScore;
import com.zallemex.baseobject.DesityUtil;
import com.zallemex.baseobject.UserInfoManager;
import com.zallemex.db.DBManager;
import com.zallemex.dialog.BaseDialog;
import com.zallemex.dialog.YearScoreInfo;
import com.zallemex.entity.ProManageScoreItemsEntity;
import com.zallemex.entity.ProjectItem;
import com.zallemex.entity.ProjectOverviewOperate;
import com.zallemex.mobile_en.HistoryMark;
import com.zallemex.mobile_en.R;
import com.zallemex.myadapter.MyMarkAdapter;
import com.zallemex.utils.NewToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 项目经理打分
 *
 */
public class Mark extends Fragment implements View.OnClickListener,
        BaseDialog.DialogItemClickListener, View.OnFocusChangeListener {
    /**
     * Root view, inflated once in onCreate and handed back by every onCreateView call, so all view
     * fields stay bound to one hierarchy for the fragment's whole life.
     */
    private View v = null;
    private View returnhome = null;
    private Button addmark;
    private Button markingok;
    private Button uploadmarked;
    private Button historyButton;
    private View down;
    private EditText edittext;
    private ListView listview;
    private TextView managername;
    private TextView createname;
    private TextView YearScoreTv;
    private TextView allScore;
    private TextView yearScore;
    /**
     * Rows of the scoring in progress, shared by reference with each MyMarkAdapter built here. The
     * save and upload steps read and write the keys ItemScore, Flag, issaved, isupload, _id and
     * Remark on these maps, so adding rows without those keys affects those steps.
     */
    private ArrayList<HashMap<String, String>> showData = new ArrayList<HashMap<String, String>>();
    private MyMarkAdapter adapter = null;
    private TextView projectname;
    /**
     * Read only by the createname branch of onClick and by onItemClick, which split its ProGenUnit
     * and ProManager values on commas and use the same position in both lists.
     */
    private ArrayList<HashMap<String, String>> choosedData;
    private DBManager dbmanager;
    /**
     * Two UserInfoManager instances are read the same way: index 0 and 1 of getUserData are sent
     * as MovePhone and UserPWD, index 2 and 0 fill the scorer columns on save, and index 5 is sent
     * as belongedTo or BelongedTo.
     */
    private UserInfoManager um = null;
    private UserInfoManager userInfoManager;
    /**
     * Made again from the clock each time a different record number is loaded and passed into each
     * new adapter; on save it is the key that ties the single ProManageScoring header to its
     * ProManageScoringList rows.
     */
    String ScoringNo = System.currentTimeMillis() + "";// 这是每次进行打分或者修改打分时生产的系列号，每次生产的系列号都要不一样，不然在数据库中会产生覆盖，以此系列号确定自己的打分记录
    /**
     * One field shared by all background jobs: each job replaces it with a new dialog, and the
     * handler dismisses whichever dialog is stored when the result arrives.
     */
    private ProgressDialog progressDialog;
    private String oldMarkString = "";
    /**
     * Record number that was loaded last; onFocusChange compares the typed text against it so
     * leaving the field without changing the number does not reload the project.
     */
    String oldnumberString = "";
    /**
     * Card ID of the manager being scored. An empty string makes the add and history buttons ask
     * for an ID first. It is set from the project lookup result and, after a successful edit, from
     * the handler; the save step writes it into both tables.
     */
    String projectManagerID = "";
    private ProjectOverviewOperate projects;
    private ApiProjectOverview apiProjectOverview;

    /**
     * Builds the view and helpers once per fragment instance; onCreateView only returns what is
     * built here, so all setup that touches views must happen in this method.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent so the same view can later be attached by onCreateView into
        // whatever container the pager supplies.
        v = getActivity().getLayoutInflater().inflate(R.layout.mark, null);
        dbmanager = new DBManager(getActivity());
        userInfoManager = new UserInfoManager(getActivity());
        um = new UserInfoManager(getActivity());
        apiProjectOverview = new ApiProjectOverview();
        // Touching empty space makes the root view focusable and takes focus, which pulls focus
        // away from the record-number field and so fires onFocusChange to start a lookup.
        // Returning false lets the touch keep flowing to child views.
        v.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                v.requestFocus();
                return false;
            }
        });
        // Must run before the setText calls below, because it is what assigns allScore, yearScore
        // and edittext.
        findViewAndSetClick();
        ((MainActivity) getActivity()).registerTouchListener(touchlistener);

        // Both totals start at "0"; the year-score click branch uses the text "0" to decide
        // whether there is anything to show.
        allScore.setText("0");

        yearScore.setText("0");
        edittext.setOnFocusChangeListener(this);

    }

    /**
     * Callback registered with MainActivity in onCreate; it receives touch events but does nothing
     * with them.
     */
    private MainActivity.MyOnTouchListener touchlistener = new MainActivity.MyOnTouchListener() {

        @Override
        public void onTouchEvent(MotionEvent event) {

        }
    };

    /**
     * Blocking network call, run from the worker thread in updateYearScore. It sends the stored
     * phone and password (user data index 0 and 1) and the current projectManagerID, so it must be
     * called only after the project lookup has set that ID; the string comes back exactly as
     * ApiYearScore returns it.
     */
    public String getYearScore() {
        UserInfoManager um = new UserInfoManager(getActivity());
        System.out.println("managername = " + managername.getText().toString());
        String[] paramNames = {"MovePhone", "UserPWD", "ProManagerCardID"};
        String[] paramValues = {(um.getUserData()).get(0),
                (um.getUserData()).get(1), projectManagerID};
        ApiYearScore apiYearScore = new ApiYearScore();
        return apiYearScore.getYearScore(paramNames, paramValues);

    }

    /**
     * Binds every view and click listener from the inflated root. YearScoreTv and yearScore are
     * both bound to mark_text2, so the year-score label is both written by the handler and clicked
     * through the mark_text2 branch of onClick.
     */
    public void findViewAndSetClick() {
        returnhome = v.findViewById(R.id.return_lay);
        edittext = (EditText) v.findViewById(R.id.number);
        YearScoreTv = (TextView) v.findViewById(R.id.mark_text2);
        addmark = (Button) v.findViewById(R.id.addmark);
        historyButton = (Button) v.findViewById(R.id.historymark);
        listview = (ListView) v.findViewById(R.id.listview);
        projectname = (TextView) v.findViewById(R.id.projectname);
        createname = (TextView) v.findViewById(R.id.createname);
        managername = (TextView) v.findViewById(R.id.managername);

        allScore = (TextView) v.findViewById(R.id.mark_text1);
        yearScore = (TextView) v.findViewById(R.id.mark_text2);
        markingok = (Button) v.findViewById(R.id.markingok);
        uploadmarked = (Button) v.findViewById(R.id.uploadmark);
        historyButton.setOnClickListener(this);

        down = v.findViewById(R.id.down1);
        edittext.setOnFocusChangeListener(this);
        returnhome.setOnClickListener(this);
        addmark.setOnClickListener(this);
        down.setOnClickListener(this);
        markingok.setOnClickListener(this);
        uploadmarked.setOnClickListener(this);
        YearScoreTv.setOnClickListener(this);

    }

    /**
     * Adds up the ItemScore value of every row. An empty list gives 0; rows with scores "3" and
     * "-2" give 1. A null or non-numeric ItemScore makes Integer.parseInt throw
     * NumberFormatException, which is passed to the caller.
     */
    public int showScore(ArrayList<HashMap<String, String>> rows) {
        int allvalue = 0;
        for (int i = 0; i < rows.size(); i++) {
            allvalue = allvalue
                    + Integer.parseInt(rows.get(i).get("ItemScore"));
        }

        return allvalue;

    }

    /**
     * Returns the single view built in onCreate. If a previous pager pass left it attached, that
     * parent's children are removed first, because a view can belong to only one parent and adding
     * it again would throw.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null)
            parent.removeAllViewsInLayout();
        return v;
    }

    /**
     * Downloads the score item catalogue with the stored phone and password and inserts each item
     * into the local ProManageScoreItems table. One map is cleared and refilled on each pass, so
     * dbmanager.insert must read its values before the next iteration. Returns true when at least
     * one item arrived and false for an empty list; the download must not return null, since
     * size() is called on it directly.
     */
    public boolean getProManageScoreItems() {
        HashMap<String, String> item = new HashMap<String, String>();
        ApiProManageScoreItems apiProManagerScoreItems = new ApiProManageScoreItems();
        String[] paramNames = {"MovePhone", "UserPWD"};
        String[] paramValues = {(um.getUserData()).get(0),
                (um.getUserData()).get(1)};
        ArrayList<ProManageScoreItemsEntity> itemlist = apiProManagerScoreItems
                .downloadProManageScoreItems(paramNames, paramValues);
        System.out.println("itemlist = " + itemlist);
        if (itemlist.size() != 0) {

            for (int i = 0; i < itemlist.size(); i++) {
                item.clear();
                item.put("ItemNo", itemlist.get(i).getItemNo());
                item.put("ItemType", itemlist.get(i).getItemType());
                item.put("ItemContent", itemlist.get(i).getItemContent());
                item.put("ItemScore", itemlist.get(i).getItemScore());
                item.put("ItemFlag", itemlist.get(i).getItemFlag());
                item.put("Remark", itemlist.get(i).getRemark());
                item.put("VersionNumber", itemlist.get(i).getVersionNumber());
                dbmanager.insert("ProManageScoreItems",
                        DBManager.ProManageScoreItems.columns, item);
            }
            return true;
        }
        return false;
    }

    /**
     * All clickable views route here by id; network work in these branches runs on new threads and
     * reports back to the handler, never updating the views directly.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.return_lay:
                // Goes back by switching MainActivity's pager to page 0.
                MainActivity.pages.setCurrentItem(0);
                break;
            case R.id.down1:
                try {
                    System.out.println("down1");
                    // Captured before the dialog opens, so a selection is compared against the
                    // number shown at the time of the click.
                    final String number = edittext.getText().toString();
                    final String[] datas;
                    // Offers at most the first six record numbers: with nine projects the dialog
                    // lists six entries, with four it lists four.
                    if (MainActivity.prjMainInfos.size() <= 6) {
                        datas = new String[MainActivity.prjMainInfos.size()];
                        for (int i = 0; i < MainActivity.prjMainInfos.size(); i++) {
                            datas[i] = MainActivity.prjMainInfos.get(i).recoderNum;
                        }
                    } else {
                        datas = new String[6];
                        for (int i = 0; i < 6; i++) {
                            datas[i] = MainActivity.prjMainInfos.get(i).recoderNum;
                        }
                    }
                    BaseDialog dialog = new BaseDialog(getActivity());
                    dialog.setAdapter(datas);
                    dialog.show();
                    // Position and size are given in dp and converted for the screen density. The
                    // height is one 41dp row per entry, so four entries give a 164dp tall dialog.
                    int x = DesityUtil
                            .dip2px(getActivity(), 80.0F);
                    int y = DesityUtil.dip2px(getActivity(),
                            105.0F);
                    int w = DesityUtil
                            .dip2px(getActivity(), 140.0F);
                    int h = DesityUtil
                            .dip2px(getActivity(), 41.0F);
                    dialog.setXYWH(x, y, w, h * datas.length);
                    dialog.setDialogOnItemClickListener(new BaseDialog.DialogItemClickListener() {

                        @Override
                        public void onItemClick(final int position) {
                            // Picking the number already shown does nothing. Any other pick clears
                            // the rows and total, shows the new number and loads it the same way
                            // onFocusChange does.
                            if (!number.equals(datas[position])) {
                                // Stored before loading so a later focus loss on the unchanged
                                // field does not start a second load of the same project.
                                oldnumberString = datas[position];
                                allScore.setText("0");
                                showData.clear();
                                edittext.setText(datas[position]);
                                // A new scoring number keeps rows saved for the new project
                                // separate from rows saved under the previous one.
                                ScoringNo = System.currentTimeMillis() + "";
                                adapter = new MyMarkAdapter(getActivity(),
                                        showData, listview, allScore, ScoringNo);
                                listview.setAdapter(adapter);
                                progressDialog = new ProgressDialog(
                                        getActivity());
                                progressDialog.setMessage("正在加载...");
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                                // The two server calls run off the main thread; the result goes to
                                // the handler with code 2, and obj is true only when neither call
                                // threw.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        String[] paramNames = {"RecordNumber",
                                                "belongedTo"};
                                        String[] paramValues = {datas[position],
                                                (um.getUserData()).get(5)};
                                        ArrayList<HashMap<String, String>> danweiArrayList;

                                        Message msg = new Message();
                                        msg.what = 2;

                                        try {
                                            List<ProjectItem> proitemDataArrayList = apiProjectOverview
                                                    .ProjectItem(paramNames,
                                                            paramValues);
                                            Bundle data = new Bundle();
                                            // The project name goes into the bundle only when the
                                            // list is non-empty; otherwise the handler gets null
                                            // from getString and the TextView shows empty text.
                                            if (proitemDataArrayList != null
                                                    && proitemDataArrayList
                                                    .size() > 0) {
                                                data.putString("projectname",
                                                        proitemDataArrayList
                                                                .get(0).ProjectName);
                                            }
                                            // The first map of this list supplies the enterprise,
                                            // manager name and manager card ID that the handler
                                            // shows and stores.
                                            danweiArrayList = apiProjectOverview
                                                    .getInfo4Score(paramNames,
                                                            paramValues);

                                            data.putSerializable("data",
                                                    danweiArrayList);
                                            msg.setData(data);
                                            msg.obj = true;
                                            handler.sendMessage(msg);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            msg.obj = false;
                                            handler.sendMessage(msg);
                                        }
                                    }
                                }.start();
                            }
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.createname:
                try {
                    // Offers the comma-separated ProGenUnit values of the first chosen row; the
                    // picked position comes back to this fragment's onItemClick.
                    BaseDialog dialog = new BaseDialog(getActivity());
                    String[] datas = choosedData.get(0).get("ProGenUnit")
                            .split(",");
                    dialog.setAdapter(datas);
                    dialog.setDialogOnItemClickListener(this);
                    dialog.show();

                } catch (Exception e) {
                    Toast.makeText(getActivity(), "备案号有误", Toast.LENGTH_SHORT)
                            .show();
                    e.printStackTrace();
                }
                break;
            case R.id.mark_text2:
                // The detail screen opens only after a year score other than "0" has been shown,
                // and receives the current record number.
                if (!yearScore.getText().toString().equals("0")) {
                    final Intent intent = new Intent(getActivity(),
                            YearScoreInfo.class);
                    intent.putExtra("RecordNumber", edittext.getText()
                            .toString());
                    startActivity(intent);
                }
                break;
            case R.id.addmark:
                // A record number must be present before items can be added.
                if (edittext.getText() == null
                        || edittext.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "请先选择被打分的项目经理",
                            Toast.LENGTH_SHORT).show();
                } else {// 跳转到页面
                    // An empty ID asks the user to type one; a null ID falls through to the else
                    // branch and opens AddMark directly.
                    if (projectManagerID != null && projectManagerID.equals("")) {
                        final EditText promanagerIDEditText = new EditText(
                                getActivity());
                        final AlertDialog.Builder builder = new AlertDialog.Builder(
                                getActivity());
                        builder.setMessage("该项目经理无身份证号，请编辑身份证")
                                .setView(promanagerIDEditText)
                                .setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                // This local shadows the field, so the field keeps
                                                // its old value until the server confirms the edit
                                                // in the handler's code 3 branch.
                                                final String projectManagerID = promanagerIDEditText
                                                        .getText().toString();
                                                System.out
                                                        .println(projectManagerID);

                                                progressDialog = new ProgressDialog(
                                                        getActivity());
                                                progressDialog.setMessage("正在上传...");
                                                progressDialog
                                                        .setCancelable(false);
                                                progressDialog.show();
                                                // Sends the typed card ID to the server on a worker
                                                // thread and reports to the handler with code 3; obj
                                                // is false only when the call throws.
                                                new Thread() {
                                                    @Override
                                                    public void run() {
                                                        Message msgMessage = new Message();
                                                        msgMessage.what = 3;
                                                        try {
                                                            String[] paramNames = {
                                                                    "BelongedTo",
                                                                    "RecordNumber",
                                                                    "PersonName",
                                                                    "PersonCardID"};
                                                            // Sent in order: user data index 5, the record
                                                            // number in the field, the manager name on screen
                                                            // and the typed card ID.
                                                            String[] paramValues = {
                                                                    (userInfoManager
                                                                            .getUserData())
                                                                            .get(5),
                                                                    edittext.getText()
                                                                            .toString(),
                                                                    managername.getText()
                                                                            .toString(),
                                                                    projectManagerID};
                                                            String isOk = apiProjectOverview
                                                                    .AddtoPersonSnapshotID(
                                                                            paramNames,
                                                                            paramValues);
                                                            Bundle bundle = new Bundle();
                                                            // Both the typed ID and the server's answer travel
                                                            // in the bundle, so the handler can store the ID
                                                            // only when the answer is the text "true".
                                                            bundle.putString(
                                                                    "projectManagerID",
                                                                    projectManagerID);
                                                            bundle.putString(
                                                                    "isOk",
                                                                    isOk);
                                                            msgMessage
                                                                    .setData(bundle);
                                                            msgMessage.obj = true;
                                                            handler.sendMessage(msgMessage);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                            msgMessage.obj = false;
                                                            handler.sendMessage(msgMessage);
                                                        }
                                                    }
                                                }.start();
                                            }
                                        })
                                .setNegativeButton("暂不编辑",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                            }
                                        });
                        builder.show();
                    } else {
                        // Request code 0 is the one onActivityResult handles; the returned rows
                        // are merged into showData there.
                        final Intent intent = new Intent(getActivity(),
                                AddMark.class);
                        startActivityForResult(intent, 0);
                    }
                }
                break;
            case R.id.historymark:
                // Unlike the add button, this branch checks the project name label rather than the
                // record number field.
                if (projectname == null
                        || projectname.getText().toString().equals("")) {
                    NewToast.showMessage("请先选择项目");
                } else {
                    // Same card-ID prompt as the add button, reporting through handler code 3; the
                    // history screen opens only when an ID is already set or null.
                    if (projectManagerID != null && projectManagerID.equals("")) {
                        final EditText promanagerIDEditText = new EditText(
                                getActivity());
                        final AlertDialog.Builder builder = new AlertDialog.Builder(
                                getActivity());
                        builder.setMessage("该项目经理无身份证号，请编辑身份证")
                                .setView(promanagerIDEditText)
                                .setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                final String projectManagerID = promanagerIDEditText
                                                        .getText().toString();
                                                System.out
                                                        .println(projectManagerID);

                                                progressDialog = new ProgressDialog(
                                                        getActivity());
                                                progressDialog.setMessage("正在上传...");
                                                progressDialog
                                                        .setCancelable(false);
                                                progressDialog.show();
                                                new Thread() {
                                                    @Override
                                                    public void run() {
                                                        Message msgMessage = new Message();
                                                        msgMessage.what = 3;
                                                        try {
                                                            String[] paramNames = {
                                                                    "BelongedTo",
                                                                    "RecordNumber",
                                                                    "PersonName",
                                                                    "PersonCardID"};
                                                            String[] paramValues = {
                                                                    (userInfoManager
                                                                            .getUserData())
                                                                            .get(5),
                                                                    edittext.getText()
                                                                            .toString(),
                                                                    managername.getText()
                                                                            .toString(),
                                                                    projectManagerID};
                                                            String isOk = apiProjectOverview
                                                                    .AddtoPersonSnapshotID(
                                                                            paramNames,
                                                                            paramValues);
                                                            Bundle bundle = new Bundle();
                                                            bundle.putString(
                                                                    "projectManagerID",
                                                                    projectManagerID);
                                                            bundle.putString(
                                                                    "isOk",
                                                                    isOk);
                                                            msgMessage
                                                                    .setData(bundle);
                                                            msgMessage.obj = true;
                                                            handler.sendMessage(msgMessage);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                            msgMessage.obj = false;
                                                            handler.sendMessage(msgMessage);
                                                        }
                                                    }
                                                }.start();
                                            }
                                        })
                                .setNegativeButton("暂不编辑",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                            }
                                        });
                        builder.show();
                    } else {
                        final Intent intent = new Intent(getActivity(),
                                HistoryMark.class);
                        // HistoryMark receives the manager's card ID, so it lists scores for the
                        // manager rather than for the project.
                        intent.putExtra("projectManagerID", projectManagerID);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.markingok:
                // Saving with no rows only shows a message.
                if (showData.size() == 0) {
                    NewToast.showMessage("无打分记录");
                } else {
                    try {
                        String RecordNumber = edittext.getText().toString();
                        if (!(RecordNumber.equals(""))) {

                            // A date string of the form year-month-day, built by getDay and
                            // written into both tables.
                            String time = getDay();

                            System.out.println(ScoringNo);

                            for (int i = 0; i < showData.size(); i++) {
                                // Only rows still flagged "0" and not yet saved are written. Rows
                                // flagged "1" after an upload, or marked "issaved" by an earlier
                                // save, are skipped, so pressing save again does not duplicate them.
                                if (showData.get(i).get("Flag").equals("0")
                                        && !"1".equals(showData.get(i).get("issaved"))) {

                                    // Each value is quoted through sqlLiteral, in the column order
                                    // of the statement; the literal Flag '0' marks the row as not
                                    // uploaded, which is what the upload step selects.
                                    String sqllist = String
                                            .format("insert into ProManageScoringList (ScoringNo,RecordNumber,ProManagerCardID,ItemID,ItemScore,ItemFlag,Remark,Flag) values(%s,%s,%s,%s,%s,%s,%s,'0')",
                                                    sqlLiteral(ScoringNo),
                                                    sqlLiteral(RecordNumber),
                                                    sqlLiteral(projectManagerID),
                                                    sqlLiteral(showData.get(i).get("_id")),
                                                    sqlLiteral(showData.get(i).get(
                                                            "ItemScore")),
                                                    sqlLiteral(time),
                                                    sqlLiteral(showData.get(i).get(
                                                            "Remark")));
                                    dbmanager.execSQL(sqllist);
                                    // Recorded only after execSQL returns, so a row whose insert
                                    // threw is left unmarked and can be written again on the next
                                    // save.
                                    showData.get(i).put("issaved", "1");
                                }
                            }
                            // Only the quoted record number is appended to the where clause.
                            String sql = "where RecordNumber="
                                    + sqlLiteral(RecordNumber);
                            ArrayList<String> userdata = um.getUserData();
                            ArrayList<HashMap<String, String>> data = dbmanager
                                    .query("ProjectOverview",
                                            DBManager.PrjBaseInfo.columns, sql);
                            // No local ProjectOverview row may match; the lookup only feeds this print.
                            System.out.println("ProManagerCardID="
                                    + (data.isEmpty() ? "" : data.get(0).get("ProManagerCardID")));
                            // One header row per ScoringNo: a second save under the same number
                            // finds the header and adds only the new item rows.
                            ArrayList<HashMap<String, String>> hashMaps = dbmanager
                                    .query("ProManageScoring",
                                            DBManager.ProManageScoring.columns,
                                            "where ScoringNo ="
                                                    + sqlLiteral(ScoringNo));
                            if (hashMaps.size() == 0) {
                                System.out.println("插入成功");
                                // The scorer ID comes from user data index 2 and the scorer name
                                // from index 0; the manager name is read from the label and the
                                // card ID from projectManagerID.
                                String sqlRecord = String
                                        .format("insert into ProManageScoring(ScoringNo,ScoringPersonID,ScoringPersonName,RecordNumber,ProManagerName,ProManagerCardID,ScoringTime,Flag) values(%s,%s,%s,%s,%s,%s,%s,'0')",
                                                sqlLiteral(ScoringNo), sqlLiteral(userdata.get(2)),
                                                sqlLiteral(userdata.get(0)), sqlLiteral(RecordNumber),
                                                sqlLiteral(managername.getText()
                                                        .toString()),
                                                sqlLiteral(projectManagerID), sqlLiteral(time));

                                dbmanager.execSQL(sqlRecord);
                            }
                            NewToast.showMessage("打分已保存");
                            // After saving, only upload is offered; onActivityResult switches the
                            // buttons back when new items arrive.
                            markingok.setVisibility(View.GONE);
                            uploadmarked.setVisibility(View.VISIBLE);
                        } else {
                            NewToast.showMessage("请选择被打分的项目");
                        }
                    } catch (Exception e) {
                        System.out.println(e);
                    }

                }
                break;
            case R.id.uploadmark:
                // Upload starts only when at least one row still has isupload "0"; three rows
                // marked "1","0","1" start it, three marked "1" only show a message.
                boolean hasnew = false;
                for (int i = 0; i < showData.size(); i++) {
                    if (showData.get(i).get("isupload").equals("0")) {
                        hasnew = true;
                    }
                }
                if (hasnew) {
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage("正在上传...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    new Thread() {
                        public void run() {

                            // Index 0 holds the result of the header upload and index 1 the result
                            // of the item upload.
                            Boolean[] isSuccess = new Boolean[2];
                            Message msg = new Message();
                            msg.what = 0;
                            // Headers are limited to the record number in the field, while the
                            // item query after it takes every row with Flag '0' across all record
                            // numbers.
                            String sql = "where Flag = '0' and RecordNumber ="
                                    + sqlLiteral(edittext.getText().toString());

                            ArrayList<HashMap<String, String>> noupLoadRecord = dbmanager
                                    .query("ProManageScoring",
                                            DBManager.ProManageScoring.columns,
                                            sql);
                            System.out.println("noupLoadRecord="
                                    + noupLoadRecord);
                            // Both uploads go through one ApiProManagerScore built with the
                            // activity; each returns a Boolean that is unboxed in the check below.
                            ApiProManagerScore apiProManagerScore = new ApiProManagerScore(
                                    getActivity());
                            isSuccess[0] = apiProManagerScore
                                    .uploadProManageScoring(noupLoadRecord);
                            System.out.println("isSuccess[0] = " + isSuccess[0]);
                            sql = "where Flag = '0'";
                            ArrayList<HashMap<String, String>> records = dbmanager
                                    .query("ProManageScoringList",
                                            DBManager.ProManageScoringList.columns,
                                            sql);
                            isSuccess[1] = apiProManagerScore
                                    .uploadProManageScoringList(records);

                            // Failure is reported when both uploads fail, or when either fails
                            // with rows to send (more items saved under an uploaded scoring send
                            // no header), and the rows stay unsent. Otherwise the unsent rows of
                            // both tables are flagged '1' and the screen marks everything as uploaded.
                            if (!isSuccess[0] && !isSuccess[1] || !isSuccess[0] && !noupLoadRecord.isEmpty()
                                    || !isSuccess[1] && !records.isEmpty()) {
                                msg.obj = false;
                            } else {
                                System.out.println("更改成功");
                                msg.obj = true;
                                // The updates mirror the two queries: headers of this record
                                // number only, items of every record number.
                                sql = "update ProManageScoring set Flag = '1' where Flag = '0' and RecordNumber ="
                                        + sqlLiteral(edittext.getText().toString());
                                dbmanager.execSQL(sql);
                                sql = "update ProManageScoringList set Flag = '1' where Flag = '0'";
                                dbmanager.execSQL(sql);
                            }
                            // Sent in both outcomes with code 0, so the handler always dismisses
                            // the upload dialog.
                            handler.sendMessage(msg);
                        }
                    }.start();
                } else {
                    NewToast.showMessage("打分已经上传，无需再上传");
                }

                break;
            default:
                break;
        }
    }

    /**
     * Created with the looper of the thread that builds the fragment, so results posted by worker
     * threads are applied on that thread. The what code picks the branch: 0 upload, 1 year score,
     * 2 project lookup, 3 card-ID edit.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                // Dismisses the dialog stored last; if another job replaced it meanwhile, that
                // newer dialog is the one closed.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if ((Boolean) msg.obj) {
                    // On success every row is walked to change visible icons and flags.
                    for (int i = 0; i < showData.size(); i++) {
                        // rows scrolled out of view have no child view
                        View child = listview.getChildAt(i);
                        if (child != null) {
                            // Swaps the operation icon of the visible child for a fixed drawable
                            // to show it was uploaded.
                            ImageView imageView = (ImageView) child
                                    .findViewById(R.id.caozuo);
                            imageView
                                    .setBackgroundDrawable(getResources()
                                            .getDrawable(
                                                    com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_route_plan_night));
                        }
                        // Flag "1" makes the save loop skip these rows if save is pressed again.
                        if (showData.get(i).get("Flag").equals("0")) {
                            showData.get(i).put("Flag", "1");
                        }
                    }
                    try {
                        // Refreshes the year score after upload; the try only covers starting the
                        // thread, since failures inside it are caught there.
                        updateYearScore();
                    } catch (Exception e) {
                        System.out.println("服务器连接出错");
                        Toast.makeText(getActivity(), "服务器连接出错",
                                Toast.LENGTH_SHORT).show();
                    }
                    // Every row becomes "1", so pressing upload again only shows the
                    // already-uploaded message.
                    for (int i = 0; i < showData.size(); i++) {
                        showData.get(i).put("isupload", "1");
                    }
                    NewToast.showMessage("上传成功");
                } else {
                    // On failure rows keep isupload "0" and database Flag '0', so the same rows
                    // are sent on the next attempt.
                    NewToast.showMessage("上传失败");
                }
            } else if (msg.what == 1) {
                // obj is the negated integer posted by updateYearScore; a server value of "5" is
                // shown as "-5".
                yearScore.setText(msg.obj + "");
            } else if (msg.what == 2) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if ((Boolean) msg.obj) {
                    Bundle bundle = msg.getData();
                    // The list was put in the bundle as a Serializable by the lookup thread, so
                    // the cast matches what was stored.
                    @SuppressWarnings("unchecked")
                    ArrayList<HashMap<String, String>> datArrayList = (ArrayList<HashMap<String, String>>) bundle
                            .getSerializable("data");
                    projectname.setText(bundle.getString("projectname"));
                    // Only the first map is used; the card ID must be stored before
                    // updateYearScore runs, because the year-score request sends projectManagerID.
                    if (datArrayList != null && datArrayList.size() > 0) {// 返回的是一组
                        createname.setText(datArrayList.get(0).get(
                                "EnterpriseName"));
                        managername
                                .setText(datArrayList.get(0).get("PersonName"));
                        projectManagerID = datArrayList.get(0)
                                .get("PersonCardID");
                        updateYearScore();
                    } else { // 返回的是空
                        // An empty result resets the table, labels and both totals; ScoringNo is
                        // kept, so the next lookup or number change makes a new one.
                        NewToast.showMessage("该项目不存在");
                        showData.clear();
                        adapter = new MyMarkAdapter(getActivity(), showData,
                                listview, allScore, ScoringNo);
                        listview.setAdapter(adapter);
                        projectname.setText("");
                        createname.setText("");
                        managername.setText("");
                        allScore.setText("0");
                        yearScore.setText("0");
                    }
                } else {
                    // A failed lookup leaves the previous labels and projectManagerID unchanged.
                    NewToast.showMessage("连接服务器失败");
                }
            } else if (msg.what == 3) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if ((Boolean) msg.obj) {
                    // The ID field changes only when the server answered exactly "true"; any other
                    // answer keeps the old value and shows the failure message.
                    if (msg.getData().getString("isOk").equals("true")) {
                        projectManagerID = msg.getData().getString(
                                "projectManagerID");
                        NewToast.showMessage("编辑成功");
                    } else {
                        NewToast.showMessage("编辑失败");
                    }

                } else {
                    NewToast.showMessage("网络连接失败");
                }
            }
        }
    };

    /**
     * Fetches the year score on a worker thread, parses it as an integer, negates it and posts it
     * with code 1; "12" arrives as -12 and is shown as "-12". A network error or non-numeric reply
     * is only printed and the label keeps its previous text.
     */
    public void updateYearScore() {
        new Thread() {
            public void run() {
                try {
                    Message msg1 = new Message();
                    System.out.println("yearscore="
                            + edittext.getText().toString());
                    String yearscore = getYearScore();
                    System.out.println("yearscore==" + yearscore);
                    msg1.obj = -Integer.parseInt(yearscore);
                    msg1.what = 1;
                    handler.sendMessage(msg1);
                } catch (Exception e) {
                    System.out.println("服务器连接出错");
                }
            }
        }.start();
    }

    /**
     * Turns any value into a quoted SQL string literal: String.valueOf turns null into the text
     * null, and sqlEscapeString wraps the value in single quotes and doubles embedded ones, so
     * O'Neil becomes 'O''Neil' and null becomes 'null'.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    // 获得当前系统时间
    public String getDay() {
        // Calendar.MONTH counts from 0, hence the +1 below; month and day are not zero-padded, so
        // month 3, day 5 gives a string ending in -3-5.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        return year + "-" + month + "-" + day;
    }

    /**
     * Merges the rows AddMark returns under request code 0. The result code is not checked, so the
     * returned intent must carry a "data" list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0) {

            // When showData is null, the returned rows are added as they are, without an isupload
            // key and without changing the buttons.
            if (showData == null) {
                // 返回的是一组
                @SuppressWarnings("unchecked")
                ArrayList<HashMap<String, String>> dataArrayList = (ArrayList<HashMap<String, String>>) data
                        .getSerializableExtra("data");
                for (int i = 0; i < dataArrayList.size(); i++) {
                    showData.add(dataArrayList.get(i));
                }
            } else {
                for (int i = 0; i < ((ArrayList<HashMap<String, String>>) data
                        .getSerializableExtra("data")).size(); i++) {

                    // contains compares with HashMap.equals, so a returned row is skipped only
                    // when every key and value matches a row already in the list.
                    if (!(showData .contains(((ArrayList<HashMap<String, String>>) data
                            .getSerializableExtra("data")).get(i)))) {
						HashMap<String, String> itemHashMap = ((ArrayList<HashMap<String, String>>) data
								.getSerializableExtra("data")).get(i);
                        // New rows start as not uploaded, which is what enables the upload
                        // button's check.
                        itemHashMap.put("isupload", "0");
                        showData.add(itemHashMap);
                    }
                }
                // New items must be saved before upload, so save is shown and upload hidden.
                markingok.setVisibility(View.VISIBLE);
                uploadmarked.setVisibility(View.INVISIBLE);
            }
            System.out.println(data.getSerializableExtra("data"));
            // A new adapter over the same list and the current ScoringNo, so rows added later are
            // saved under the same number as earlier ones.
            adapter = new MyMarkAdapter(getActivity(), showData, listview,
                    allScore, ScoringNo);
            listview.setAdapter(adapter);
        }
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    /**
     * Called by the createname dialog; the position indexes both comma lists in parallel, so with
     * "A,B" and "X,Y" position 1 shows B and Y. The year score is then refreshed for the current
     * projectManagerID, which this method does not change.
     */
    @Override
    public void onItemClick(int position) {
        createname.setText(choosedData.get(0).get("ProGenUnit").split(",")[position]);
        managername.setText(choosedData.get(0).get("ProManager").split(",")[position]);
        try {
            updateYearScore();
        } catch (Exception e) {
            System.out.println("服务器连接出错");
            Toast.makeText(getActivity(), "服务器连接出错", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Acts only when the record-number field loses focus, which the root touch listener
        // causes.
        if (v.getId() == R.id.number && !hasFocus) {
            System.out.println("焦点改变");
            // Empty text or the number loaded last does nothing; otherwise the rows are cleared, a
            // new ScoringNo is made and the project is loaded as in the dropdown branch.
            if (!(edittext.getText().toString().equals("")) && !(oldnumberString
                    .equals(edittext.getText().toString()))) {
                oldnumberString = edittext.getText().toString();
                allScore.setText("0");
                showData.clear();
                ScoringNo = System.currentTimeMillis() + "";
                adapter = new MyMarkAdapter(getActivity(), showData,
                        listview, allScore, ScoringNo);
                listview.setAdapter(adapter);
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("正在加载...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                // Runs the same two server calls as the dropdown selection and reports with code 2
                // in the same bundle layout, so the handler treats both paths alike.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        String[] paramNames = {"RecordNumber", "belongedTo"};
                        // The record number is read again inside the thread, so the value sent is
                        // the field's text when the thread runs.
                        String[] paramValues = {edittext.getText().toString(),
                                (um.getUserData()).get(5)};
                        ArrayList<HashMap<String, String>> danweiArrayList;
                        Message msg = new Message();
                        msg.what = 2;

                        try {
                            List<ProjectItem> proitemDataArrayList = apiProjectOverview
                                    .ProjectItem(paramNames,
                                            paramValues);
                            Bundle data = new Bundle();
                            if (proitemDataArrayList != null
                                    && proitemDataArrayList.size() > 0) {
                                data.putString("projectname",
                                        proitemDataArrayList.get(0).ProjectName);
                            }
                            danweiArrayList = apiProjectOverview
                                    .getInfo4Score(paramNames, paramValues);
                            data.putSerializable("data", danweiArrayList);
                            msg.setData(data);
                            msg.obj = true;
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                            msg.obj = false;
                            handler.sendMessage(msg);
                        }
                    }
                }.start();
            }
        }

    }

}
