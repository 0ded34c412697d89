/*
 * Gives every row of a SimpleAdapter a delete action. getView attaches a listener to the dowith
 * view; the listener checks TZSNO and asks for confirmation, and delete then runs the server call
 * on a new thread. The result comes back through the caller's Handler. The list and the
 * ProgressDialog belong to the caller, and this class shows the dialog but never dismisses it, so
 * the code that handles message 22 must do that and refresh the list.
 */
package com.zallemex.myadapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.zallemex.api.ApiProjectOverview;
import com.zallemex.mobile_en.R;
import com.zallemex.utils.NewToast;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of one inspection form: from and to pair by index as in SimpleAdapter. The row's dowith
 * view deletes that item on the server (RemoveSingleNorLan, keyed by CheckGUID) after a
 * confirmation, unless the form already has a notice number (TZSNO). The result goes to the
 * handler as message 22: obj true when the server answered, arg1 1 when the item was deleted,
 * in which case the row has already been taken out of the list.
 */
public class SimpleBillingDetailAdapter extends SimpleAdapter {

	private Context context;
	private List<HashMap<String, String>> list;
	private Handler handler;
	private ProgressDialog dialog;
	private String TZSNO;

	public SimpleBillingDetailAdapter(Context context,
			List<HashMap<String, String>> list, int layoutId, String[] from,
			int[] to, Handler handler, ProgressDialog dialog, String TZSNO) {
		super(context, list, layoutId, from, to);
		this.context = context;
		this.list = list;
		this.handler = handler;
		this.dialog = dialog;
		this.TZSNO = TZSNO;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// super.getView binds the from/to columns and may reuse convertView; the listener is set
		// again on every call, so a recycled row always deletes its current position.
		View view = super.getView(position, convertView, parent);
		view.findViewById(R.id.dowith).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null or empty TZSNO means no notice number exists yet, so deletion is allowed.
				if (TZSNO != null && !TZSNO.equals("")) {
					NewToast.showMessage("通知书已经生成，无法再更改");
					return;
				}
				new AlertDialog.Builder(context)
						.setIcon(android.R.drawable.ic_menu_help)
						.setMessage("确定是否删除该条记录!")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int whichButton) {
								delete(position);
							}
						}).setNegativeButton("取消", null).show();
			}
		});
		return view;
	}

	private void delete(final int position) {
		// CheckGUID is read on the main thread before the worker starts, so the key matches the
		// row that was tapped.
		final String CheckGUID = list.get(position).get("CheckGUID");
		dialog.setMessage("正在删除。。。");
		dialog.show();
		// The request runs off the main thread because it does network I/O.
		new Thread() {
			public void run() {
				final Message msg = new Message();
				msg.what = 22;
				try {
					String res = new ApiProjectOverview().RemoveSingleNorLan(
							new String[] { "CheckGUID" }, new String[] { CheckGUID });
					// obj true only means the call returned; arg1 is 1 only when the reply is
					// exactly "1".
					msg.obj = true;
					msg.arg1 = "1".equals(res) ? 1 : 0;
				} catch (Exception e) {
					e.printStackTrace();
					// On failure arg1 keeps its default of 0, so the row is not removed.
					msg.obj = false;
				}
				// The row is removed on the main thread right before the handler refreshes
				// the list, so the list never shrinks unseen by the ListView.
				handler.post(new Runnable() {
					public void run() {
						if (msg.arg1 == 1) {
							// The list must not change between the tap and this point, because
							// position is the index captured when the row was drawn.
							list.remove(position);
						}
						// dispatchMessage calls the handler directly inside this posted runnable,
						// so the handler sees the message in the same main-thread step as the
						// removal.
						handler.dispatchMessage(msg);
					}
				});
			}
		}.start();
	}
}
