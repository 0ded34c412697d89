/*
 * Shows the images of one check form one at a time in a WebView. onCreate starts a background
 * thread that fetches the image file names for the form number and GUID passed in the intent. The
 * thread then posts a message to handler, which dismisses the progress dialog and loads the first
 * image. The left and right buttons move index through urlArrayList, and each image URL is the
 * upload base plus a file name.
 */
package com.zallemex.mobile_en;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.zallemex.api.ApiBaseHttp;
import com.zallemex.api.ApiProjectOverview;

import java.util.ArrayList;

public class BillingPhoto extends Activity implements View.OnClickListener {
	private Intent intent;
	private ProgressDialog progressDialog;
	private ImageView leftImageView;
	private ImageView rightImageView;
	private WebView webphotoView;
	private ApiProjectOverview apiProjectOverview;
	private ArrayList<String> urlArrayList;
	/**
	 * Every image URL is this base followed by one file name from urlArrayList.
	 */
	String url = ApiBaseHttp.Host + "upload/";
	/**
	 * Index 0 matches the first image, which handler loads.
	 */
	int index = 0;

	/**
	 * This handler is created with the activity, so it loads URLs on the main thread. msg.obj
	 * carries true when the fetch succeeded and false when it failed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// A form with no images leaves the view empty.
			if ((Boolean) msg.obj && !urlArrayList.isEmpty()) {
				String urlString = url + urlArrayList.get(0);
				System.out.println(urlString);
				webphotoView.loadUrl(urlString);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.billingphoto);
		webphotoView = (WebView) findViewById(R.id.webphoto);
		leftImageView = (ImageView) findViewById(R.id.left);
		rightImageView = (ImageView) findViewById(R.id.right);
		leftImageView.setOnClickListener(this);
		rightImageView.setOnClickListener(this);
		apiProjectOverview = new ApiProjectOverview();
		intent = getIntent();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		// The fetch runs off the main thread, and its outcome is reported only through handler.
		new Thread() {
			@Override
			public void run() {
				String[] paramNames = { "CheckFormNumber", "CheckGUID" };
				String[] paramValues = {
						intent.getStringExtra("CheckFormNumber"),
						intent.getStringExtra("CheckGUID") };
				Message msgMessage = new Message();
				msgMessage.what = 1;
				try {
					urlArrayList = apiProjectOverview
							.GetImgURLByCheckFormNumber(paramNames, paramValues);
					System.out.println(urlArrayList);
					msgMessage.obj = true;
					handler.sendMessage(msgMessage);
				} catch (Exception e) {
					msgMessage.obj = false;
					handler.sendMessage(msgMessage);
					e.printStackTrace();
				}

			};
		}.start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			// With index at 0 a left click does nothing.
			if (index > 0) {
				index--;
				String urlString = url + urlArrayList.get(index);
				webphotoView.loadUrl(urlString);

			}
			break;
		case R.id.right:
			// With three images a right click moves index 0→1→2 and then stops at 2. The null
			// check covers clicks made before the fetch has finished or after it failed.
			if (urlArrayList != null && index + 1 < urlArrayList.size()) {
				index++;
				String urlString = url + urlArrayList.get(index);
				webphotoView.loadUrl(urlString);
			}
			break;

		default:
			break;
		}

	}

}
