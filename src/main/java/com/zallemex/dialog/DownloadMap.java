/*
 * Asks the user to confirm downloading offline map data for city ID 315 through MKOfflineMap.
 * Confirm skips the download if a finished record exists, otherwise it starts it when the network
 * check passes. This activity is also the download listener: it moves the progress bar and closes
 * itself at 100 percent. Cancel just closes the screen.
 */
package com.zallemex.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.zallemex.mobile_en.R;
import com.zallemex.network.InternetManger;

import java.util.ArrayList;

public class DownloadMap extends Activity implements View.OnClickListener,MKOfflineMapListener {

	private Button Confirm,Cancel;//确定、取消地图下载
	private MKOfflineMap offlineMap;//离线地图引擎
	private ProgressBar progressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_map);
		// If any step throws, the later steps are skipped, so the buttons may end up without click
		// listeners.
		try {
			//获取控件句柄
			getControl();
			//初始化地图下载管理类
			offlineMap=new MKOfflineMap();
			// Registers this activity as the listener, so state callbacks reach
			// onGetOfflineMapState. It must run before start.
			offlineMap.init(this);
			//按钮的点击监听
			Confirm.setOnClickListener(this);
			Cancel.setOnClickListener(this);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//获取控制句柄
	public void getControl(){
		Confirm=(Button) findViewById(R.id.confirm);
		Cancel=(Button) findViewById(R.id.cancel);
		progressBar=(ProgressBar) findViewById(R.id.progressBar1);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			try {
				finish();//关闭当前界面
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.confirm:
			try {
				System.out.println("确定--");
				// Null when no offline data is recorded, so the loop is guarded.
				ArrayList<MKOLUpdateElement> record=offlineMap.getAllUpdateInfo();
				
				if (record!=null) {
					for (int i = 0; i < record.size(); i++) {
						// City ID 315 is both the one checked here and the one started below, so
						// change them together. Only a finished record counts as downloaded.
						if (record.get(i).cityID==315&&record.get(i).ratio==100) {
							Toast.makeText(this, "南京地图已经下载，无需再下载！", Toast.LENGTH_SHORT).show();
							return;
						}
					}
				}
				System.out.println("网络正常1");
				InternetManger internetManger=InternetManger.getInternetManger(DownloadMap.this);
				System.out.println("网络正常2");
				if (internetManger.isInterentOpen()) {
					System.out.println("网络正常");
					// Progress is not returned here. It arrives later through
					// onGetOfflineMapState.
					offlineMap.start(315);
				}else {
					System.out.println("网络出现问题");
					Toast.makeText(this, "网络连接出现问题", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	//下载状态变化的回调接口
	@Override
	public void onGetOfflineMapState(int type, int state) {
		System.out.println("1=");
		switch (type) {
		case MKOfflineMap.TYPE_DOWNLOAD_UPDATE://下载进度更新
			// For progress events, state carries the city ID, which is used to fetch the current
			// record.
			MKOLUpdateElement update=offlineMap.getUpdateInfo(state);
			if (update!=null) {
				System.out.println("ratio="+update.ratio);
				// ratio runs from 0 to 100, matching the ProgressBar's default maximum, so 40
				// fills 40 percent.
				progressBar.setProgress(update.ratio);
				if (update.ratio==100) {
					Toast.makeText(this, "下载完成！", Toast.LENGTH_SHORT).show();
					// Closes the screen once complete. A later Confirm would then find the
					// finished record and skip the download.
					finish();
				}
			}
			break;

	case MKOfflineMap.TYPE_NEW_OFFLINE://新增离线地图
		Log.d("OfflineDemo", String.format("add offlinemap num:%d", state));
		break;
		default:
			break;
		}
	}

}
