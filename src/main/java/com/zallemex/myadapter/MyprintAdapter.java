/*
 * Shows inspection records as printable rows and wires each row's controls for notice numbering,
 * type change, Word generation, USB export and detail views. getView binds map values to views,
 * shows the notice number in place of the produce button once a row has one, and highlights the
 * product and export labels from the static isProduct and isExport maps, keyed by position as a
 * string. Generation runs on a background thread and reports to the caller's handler with what 11
 * on success or 0 otherwise. Export copies the generated document only after isProduct marks the
 * row.
 */
package com.zallemex.myadapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallemex.api.ApiProjectOverview;
import com.zallemex.baseobject.UserInfoManager;
import com.zallemex.db.DBManager;
import com.zallemex.dialog.BaseDialog;
import com.zallemex.dialog.BillingDetailed;
import com.zallemex.mobile_en.ProduceTZS_Dialog;
import com.zallemex.mobile_en.R;
import com.zallemex.mobile_enforcement.Print_fragment;
import com.zallemex.utils.NewToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;

/***
 * 一个用于项目监管的打印列表的Adapter
 * */
public class MyprintAdapter extends BaseAdapter {
	// 上下文环境
	private Activity context;

	// Map列表
	private List<HashMap<String, String>> list;
	private UserInfoManager userInfoManager;
	private Handler handler;
	private ProgressDialog progressDialog;
	// 列表Item布局ID
	private int layoutID;
	// Item中组件ID数组
	private int[] ItemIDs;
	// Map数据与Item中的组件一一对应的标志
	private String[] flag;
	Print_fragment fragment;
	private Message msgMessage;
	private LayoutInflater mInflater;
	public Activity activity;
	private DBManager dbManager = null; // 数据库类对象
	public String recordNumber;
	/**
	 * Static, so every adapter instance shares them, and the constructor replaces both; a position
	 * without an entry counts as not produced or not exported.
	 */
	public static HashMap<String, Boolean> isProduct;
	public static HashMap<String, Boolean> isExport;
	private ApiProjectOverview apioverview;
	private String[] types = { "1", "2", "3" };
	private String belongToString = "";
	Bundle bundle = new Bundle();

	/***
	 * 在构造方法中初始化一些参数
	 * 
	 * @param context
	 *            上下文
	 * @param list
	 *            List列表对象
	 * @param layoutID
	 *            布局ID
	 * @param flag
	 *            数组
	 * @param ItemIDs
	 *            ID集合
	 * **/
	public MyprintAdapter(Activity context, Print_fragment fragment,
			List<HashMap<String, String>> list, int layoutID, String[] flag,
			int[] ItemIDs, ApiProjectOverview apioverview, Handler handler,
			ProgressDialog progressDialog) {
		userInfoManager = new UserInfoManager(context);
		// Index 5 of the user data list is sent as BelongedTo when a Word document is generated.
		belongToString = userInfoManager.getUserData().get(5);
		isProduct = new HashMap<String, Boolean>();
		isExport = new HashMap<String, Boolean>();
		// One Message holds every generate request's arg1, what and data; a copy of it is sent, since
		// a Message that has been delivered goes back to the pool and can't be sent again.
		msgMessage = new Message();
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.layoutID = layoutID;
		this.flag = flag;
		this.ItemIDs = ItemIDs;
		this.context = context;
		this.fragment = fragment;
		this.apioverview = apioverview;
		this.handler = handler;
		this.progressDialog = progressDialog;
	}

	/***
	 * 实现这个方法就不用写count属性
	 * 
	 * @return 集合的长度
	 * **/
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/***
	 * 实现根据Map中的内容来对各个控件赋值的功能
	 * 
	 * @param position
	 *            当前项的位置
	 * @param convertView
	 *            返回的View对象
	 * @param parent
	 *            View
	 **/
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so the listeners added
		// below always bind to this row's own views.
		View view = mInflater.inflate(layoutID, null);

		System.out.println("flag.length==" + flag.length);

		for (int i = 0; i < flag.length; i++) {
			/*** 如果元素是图片 */
			if (view.findViewById(ItemIDs[i]) instanceof ImageView) {
				ImageView iv = (ImageView) view.findViewById(ItemIDs[i]);
				int imageInt = Integer
						.parseInt(list.get(position).get(flag[i]));
				iv.setBackgroundResource(imageInt);
			}
			/*** 如果元素是文字 */
			else if (view.findViewById(ItemIDs[i]) instanceof TextView) {
				TextView tv = (TextView) view.findViewById(ItemIDs[i]);
				System.out.println(i);
				// Column 3 holds the handling type: a non-empty DailyInspectType is shown as is,
				// otherwise code 1, 2 or 3 maps to its label; e.g. an empty DailyInspectType with
				// code 2 shows 隐患整改, and any other code leaves the text unchanged.
				if (i == 3) {
					if (list.get(position).get("DailyInspectType") != null
							&& !list.get(position).get("DailyInspectType")
									.equals("")) {
						tv.setText(list.get(position).get("DailyInspectType"));
					} else if (list.get(position).get(flag[i]).equals("1")) {
						tv.setText("抽查记录");
					} else if (list.get(position).get(flag[i]).equals("2")) {
						tv.setText("隐患整改");
					} else if (list.get(position).get(flag[i]).equals("3")) {
						tv.setText("停工整改");
					}
				} else {
					tv.setText(list.get(position).get(flag[i]));
				}
			}
			try {

				// A missing key makes get return null, and unboxing it throws
				// NullPointerException, which is caught so the label keeps its default background.
				boolean isproduct = isProduct.get(position + "");
				if (isproduct) {
					TextView product = (TextView) view
							.findViewById(R.id.product);
					product.setBackgroundResource(android.R.drawable.bottom_bar);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			try {

				boolean isexport = isExport.get(position + "");

				if (isexport) {
					TextView export = (TextView) view.findViewById(R.id.export);
					export.setBackgroundResource(android.R.drawable.bottom_bar);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		System.out.println("设置通知书编号" + list.get(position).get("TZSNo"));
		// A non-empty TZSNo hides the produce button and shows the number; the product and type
		// handlers test TZSNo's visibility to know whether a notice number exists.
		if ((list.get(position).get("TZSNo") != null && !list.get(position)
				.get("TZSNo").equals(""))) {
			System.out.println("设置通知书编号");
			Button produce = (Button) view.findViewById(R.id.produce);
			TextView TZSNo = (TextView) view.findViewById(R.id.TZSNo);
			produce.setVisibility(View.GONE);
			TZSNo.setVisibility(View.VISIBLE);
			TZSNo.setText(list.get(position).get("TZSNo"));
		}
		
		ClickListener(view, position);
		return view;
	}

	/**
	 * Creates newPath as a directory if absent and copies oldPath into it under the same file
	 * name, e.g. a.doc into newPath/a.doc, in 5 KB chunks.
	 */
	public boolean copyFile(String oldPath, String newPath) {
		try {
			if (!new File(newPath).exists()) { // 判断文件是否存在
				new File(newPath).mkdirs(); // 如果不存在 创建文件夹
			}
			File temp = new File(oldPath);
			// True once the copy is written. A source that is not a regular file copies nothing,
			// and errors are printed; both give false.
			if (temp.isFile()) {
				FileInputStream in = new FileInputStream(temp);
				FileOutputStream out = new FileOutputStream(newPath + "/"
						+ (temp.getName()).toString());
				byte[] buffer = new byte[5 * 1024];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.flush();
				out.close();
				in.close();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void ClickListener(final View convertView, final int position) {
		TextView textView = (TextView) convertView.findViewById(R.id.export);
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final String usbpath;
				// Only two device brands have a known USB mount path; any other brand reports
				// failure before touching the file system.
				if (Build.BRAND.equals("samsung")) {
					usbpath = "/mnt/UsbDriveA/projectWord/";
				} else if (Build.BRAND.equals("Huawei")) {
					usbpath = "/mnt/usb/projectWord/";
				} else {
					NewToast.showMessage("导出失败");
					return;
				}
				

				final File file = new File(usbpath);
				if (!file.exists()) {
					file.mkdirs();
				}
				// Stays false when the row has no isProduct entry, because the unboxing
				// NullPointerException is caught here.
				boolean isproduct = false;
				try {
					isproduct = isProduct.get(position + "");
					System.out.println("position="+position+"isproduct="+isproduct);
				} catch (Exception e) {
					System.out.println("e="+e);
				}

				if (isproduct) {
					// The document to copy is expected under BillingWord in external storage,
					// named after the row's TZSNo.
					if (Print_fragment.IsUsbConnect) {

						String filepath = Environment
								.getExternalStorageDirectory()
								.getAbsolutePath()
								+ "/"
								+ "BillingWord"
								+ "/"
								+ list.get(position).get("TZSNo") + ".doc";
						// The row is marked exported only when the copy is written.
						if (copyFile(filepath, usbpath)) {
							// Marking isExport lets later getView calls keep the highlight for
							// this position.
							v.setBackgroundResource(android.R.drawable.bottom_bar);
							NewToast.showMessage("导出成功");
							isExport.put(position + "", true);
						} else {
							NewToast.showMessage("导出失败");
						}
					} else {
						Toast.makeText(context, "请插入U盘", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					NewToast.showMessage("请先生成word文档");
				}

			}
		});

		TextView product = (TextView) convertView.findViewById(R.id.product);
		product.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				TextView TZSNo = (TextView) convertView
						.findViewById(R.id.TZSNo);
				// TZSNo is visible only after getView found a notice number, so generation needs a
				// number first.
				if (TZSNo.getVisibility() != View.VISIBLE) {
					NewToast.showMessage("请先生成通知书编号");
					return;
				} else {
					System.out.println("position+++++++++" + position);
					// arg1 is set on the UI thread before the worker starts and travels with each
					// copy the worker sends.
					msgMessage.arg1 = position;
					
					try {
						final String tzsNo = ((TextView) convertView
								.findViewById(R.id.TZSNo)).getText().toString();
						System.out.println("fsdkfjskdjkdfjk+++++++++" + tzsNo);
						progressDialog.setMessage("正在生成...");
						progressDialog.setCancelable(false);
						progressDialog.show();
						new Thread() {
							public void run() {
								System.out.println("加载。。。。。");
								try {
									String[] paramName = { "BelongedTo",
											"tzsNo" };
									String[] paramValue = { belongToString,
											tzsNo };
									// The reply must be exactly the string true; null, any other
									// text, or an exception gives a what 0 message, while success
									// marks isProduct and sends what 11 with the position in the
									// bundle.
									String isProduce = apioverview
											.produceWord(paramName, paramValue);
									System.out.println("isProduce=="
											+ isProduce);
									if (isProduce != null
											&& isProduce.equals("true")) {
										isProduct.put(position + "", true);
										msgMessage.what = 11;
										System.out.println("到底是===" + position);
										bundle.putInt("position", position);
										msgMessage.setData(bundle);
										handler.sendMessage(Message.obtain(msgMessage));
									} else {
										msgMessage.what = 0;
										handler.sendMessage(Message.obtain(msgMessage));
									}
								} catch (Exception e) {
									e.printStackTrace();
									handler.sendEmptyMessage(0);
								}

							};
						}.start();
					} catch (Exception e) {
						e.printStackTrace();
						// A failure before the worker starts is reported to the handler the same
						// way as a failed generation.
						handler.sendEmptyMessage(0);
					}

				}

			}
		});
		TextView type = (TextView) convertView.findViewById(R.id.type);
		type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				BaseDialog dialog = new BaseDialog(context);
				String typeCode = list.get(position).get("type");
				/**
				 * 处理类型只能保持或升级：1可选1、2、3，2可选2、3，3不可再改
				 */

				if (!(convertView.findViewById(R.id.TZSNo).getVisibility() == View.GONE)) {
					NewToast.showMessage("通知书已经生成，无法再更改");
				} else {
					// Code 1 offers all three labels and code 2 only the two higher ones, so the
					// type can stay or rise but not drop; the dialog's position parameter indexes
					// data, not the row.
					if (typeCode.equals("1")) {
						final String[] data = { "抽查记录", "隐患整改", "停工整改" };
						dialog.setAdapter(data);
						dialog.show();
						dialog.setDialogOnItemClickListener(new BaseDialog.DialogItemClickListener() {

							@Override
							public void onItemClick(int position) {
								TextView type = (TextView) convertView
										.findViewById(R.id.type);
								type.setText(data[position]);

							}
						});

					}

					else if (typeCode.equals("2")) {
						final String[] data = { "隐患整改", "停工整改" };
						dialog.setAdapter(data);
						dialog.show();
						dialog.setDialogOnItemClickListener(new BaseDialog.DialogItemClickListener() {

							@Override
							public void onItemClick(int position) {
								TextView type = (TextView) convertView
										.findViewById(R.id.type);
								type.setText(data[position]);
							}
						});

					} else if (typeCode.equals("3")) {
						Toast.makeText(context, "处理类型已经是最高级别", Toast.LENGTH_SHORT)
								.show();
					}
				}

			}
		});
		Button produce = (Button) convertView.findViewById(R.id.produce);

		produce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// TreatmentType is the label currently shown, which may differ from the map's type
				// after a change; the result returns to the fragment under request code 3.
				Intent intent = new Intent(context, ProduceTZS_Dialog.class);
				intent.putExtra("dialyInspectID",
						list.get(position).get("ID"));
				TextView type = (TextView) convertView.findViewById(R.id.type);
				intent.putExtra("TreatmentType", type.getText().toString());
				intent.putExtra("position", position);

				fragment.startActivityForResult(intent, 3);
			}
		});

		TextView billingobject = (TextView) convertView
				.findViewById(R.id.billingobject);
		billingobject.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("点击了" + position);
				String checkFormNumberString = list.get(position).get(
						"CheckFormNumber");
				String entCodeString = list.get(position).get("code");
				System.out.println(checkFormNumberString + "++++"
						+ entCodeString);
				// Passes the check form number, the code value, the shown notice number and the
				// shown type label.
				Intent intent = new Intent(context, BillingDetailed.class);
				intent.putExtra("checkFormNumberString", checkFormNumberString);
				intent.putExtra(
						"TZSNO",
						((TextView) convertView.findViewById(R.id.TZSNo))
								.getText().toString());
				intent.putExtra("entCodeString", entCodeString);
				TextView type = (TextView) convertView.findViewById(R.id.type);
				intent.putExtra("DailyInspectType", type.getText().toString());
				context.startActivity(intent);
			}
		});
		TextView projectname = (TextView) convertView
				.findViewById(R.id.projectname);
		// Opens the same detail screen with the same extras as the billing-object label.
		projectname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("点击了" + position);
				String checkFormNumberString = list.get(position).get(
						"CheckFormNumber");
				String entCodeString = list.get(position).get("code");
				System.out.println(checkFormNumberString + "++++"
						+ entCodeString);
				Intent intent = new Intent(context, BillingDetailed.class);
				intent.putExtra("checkFormNumberString", checkFormNumberString);
				intent.putExtra("entCodeString", entCodeString);
				intent.putExtra(
						"TZSNO",
						((TextView) convertView.findViewById(R.id.TZSNo))
								.getText().toString());
				TextView type = (TextView) convertView.findViewById(R.id.type);
				intent.putExtra("DailyInspectType", type.getText().toString());
				context.startActivity(intent);
			}
		});
	}
}
