/*
 * A form screen for the inspected part, an opinion, a remark and a due date that defaults to a
 * week ahead. On confirm, it sends these, with one user-data item and the inspection ID and
 * treatment type from the launching intent, to ApiProjectOverview.getManuCollectNumber on a worker
 * thread. The handler picks up the reply on the main thread and returns the number with the
 * caller's row position as result 0, while cancel returns result 4.
 */
package com.zallemex.mobile_en;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.zallemex.api.ApiProjectOverview;
import com.zallemex.baseobject.UserInfoManager;
import com.zallemex.utils.NewToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ProduceTZS_Dialog  extends Activity implements View.OnClickListener{
	
	private EditText position;
	private EditText opinion;
	private TextView timeTextView;
	private Button ensure;
	private Button cancle;
	private EditText remarkEditText;
	
	
	private UserInfoManager user;
	/**
	 * Both come from the launching intent in init() and are read later by the worker thread.
	 */
	private String dialyInspectID,TreatmentType;
	private int positionInt;//需要传回页面的值  ，指明操作的是界面上的哪一条记录
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.producetzs_dialog);
		
		getControl();
		init();
	}
	public void getControl() {
		position = (EditText) this.findViewById(R.id.position);
		opinion = (EditText) this.findViewById(R.id.opinion);
		timeTextView = (TextView) this.findViewById(R.id.time);
		ensure = (Button) this.findViewById(R.id.ensure);
		cancle = (Button) this.findViewById(R.id.cancel);
		remarkEditText = (EditText) this.findViewById(R.id.remarked);
		timeTextView.setOnClickListener(this);
		ensure.setOnClickListener(this);
		cancle.setOnClickListener(this);
		user = new UserInfoManager(this);
	}
	public void init(){
		Date date = new Date();   // java.util.Date
		// Date normalises an overflowing day, so the 28th of a 31-day month plus 7 becomes the 4th
		// of the next month.
		date.setDate(date.getDate()+7);
		SimpleDateFormat fromat = new  SimpleDateFormat("yyyy-MM-dd");
		String time = fromat.format(date);
		timeTextView.setText(time);
		
		Intent intent = getIntent();
		dialyInspectID = intent.getStringExtra("dialyInspectID") ;
		TreatmentType = intent.getStringExtra("TreatmentType");
		// Defaults to 0 when the caller passes no position.
		positionInt = intent.getIntExtra("position", 0);
		System.out.println(dialyInspectID+"==="+TreatmentType);
		
	}
	@Override
	public void onClick(View v) {

			switch(v.getId()){
			  case R.id.time:
				  	Calendar calendar = Calendar.getInstance(); //java.util.Calendar
		    		int nYear = calendar.get(Calendar.YEAR) ;  //该日历年
		    		int nMonth = calendar.get(Calendar.MONTH) ; //该日历月 0-11
		    		int nDay = calendar.get(Calendar.DAY_OF_MONTH)+7 ;  //该日历日 1-31
		    		//弹出Dialog对话框, 依预设值更新画面年月日
		    		DatePickerDialog datePickerDialog = new DatePickerDialog(this, new MyOnDateSetListener(), nYear, nMonth, nDay);
		    		datePickerDialog.show();
				  
				  break;
			  case R.id.cancel:
				  // Result 4 with no data tells the caller nothing was generated, unlike the
				  // success result 0.
				  this.setResult(4, null);
				  this.finish();
				  break;
			  case R.id.ensure:
				  final String positionStr = position.getText().toString();
				  System.out.println("ensure--");
				  final String time = timeTextView.getText().toString();
				  final String opinionStr =opinion.getText().toString();
				  final String remarkString =remarkEditText.getText().toString();
				  
				   // Assigned to the field before the thread starts, so the handler and onDestroy
				   // always find the dialog that is showing.
				   progressDialog = new ProgressDialog(ProduceTZS_Dialog.this);
			       progressDialog.setMessage("正在生成...");
			       progressDialog.setCancelable(false);
			       progressDialog.show();
				   // The API call runs off the main thread, and every outcome is posted to the
				   // handler as what 0x120 with a Boolean in obj.
				   Thread thread = new Thread(){
					   public void run(){
						   System.out.println("dialyInspectID===="+dialyInspectID);
						   System.out.println("TreatmentType===="+TreatmentType);
						   System.out.println("time===="+time);
						   System.out.println("opinionStr===="+opinionStr);
						   System.out.println("InspectPart===="+positionStr);
						   Message msg = new Message();
						   try {
								String[] paramName={"belongedTo","dialyInspectID","TreatmentType","InspectPart","ProposalOverTime","InspectOpinion","CheckTheNotes"};
								// Values match paramName by index, so both arrays must keep the
								// same order and length.
								String[] paramValue={user.getUserData().get(5),dialyInspectID,TreatmentType,positionStr,time,opinionStr,remarkString};//注意写成固定参数 
								ApiProjectOverview api = new ApiProjectOverview();
								String TZSNo = api.getManuCollectNumber(paramName, paramValue);
								Bundle b = new Bundle();
								b.putString("TZSNo", TZSNo);
								msg.setData(b);
								msg.what=0x120;
								msg.obj=true;
								// Sent only after the call returns, and the number may still be
								// null or empty.
								handler.sendMessage(msg);
							} catch (Exception e) {
								// On any exception the Bundle is left empty and obj false, so the
								// handler shows the network-error toast.
								msg.what=0x120;
								msg.obj=false;
								handler.sendMessage(msg);
								e.printStackTrace();
							}
					   }
				   };
				   thread.start();
				  break;
			}
	}
	private ProgressDialog progressDialog;

	// A turn of the screen keeps this screen (configChanges in the manifest), so the number comes
	// back to it. If it is destroyed anyway, a request still running finds its dialog closed.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	 private Handler handler = new Handler(){
	    	public void handleMessage(Message msg){
	    		if(msg.what==0x120){
	    			// The check avoids dismissing a dialog that onDestroy has already closed.
	    			if(progressDialog.isShowing()){
	    				progressDialog.dismiss();
	    			}
	    			if (!((Boolean)msg.obj)) {
	    				NewToast.showMessage("网络连接异常");
	    			}else{
	    				Bundle b = msg.getData();
	    				String  TZSNo = b.getString("TZSNo","");
	    				// A missing or empty number leaves the screen open with the progress
	    				// dialog gone and no message.
	    				if (TZSNo!=null&&!TZSNo.equals("")) {
	    					// The launching intent is reused, so its original extras go back to
	    					// the caller beside the number and position.
	    					Intent intent = getIntent();
	    					intent.putExtra("TZSNo", TZSNo);
	    					intent.putExtra("position", positionInt);
	    					setResult(0, intent);
	    					finish();
	    				}
	    			}
	    			
	    		}
	    	}
	    };
	/**
	 * 時間對話框
	 */
	@SuppressWarnings("deprecation")
	public class MyOnDateSetListener implements DatePickerDialog.OnDateSetListener {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Date counts years from 1900 and months from 0, so picking 5 March 2024 gives new
			// Date(124, 2, 5), formatted as 2024-03-05.
			Date date = new Date(year-1900, monthOfYear, dayOfMonth);   // java.util.Date
			SimpleDateFormat fromat = new  SimpleDateFormat("yyyy-MM-dd");
			String time = fromat.format(date);
			timeTextView.setText(time);
		}

	}

}
