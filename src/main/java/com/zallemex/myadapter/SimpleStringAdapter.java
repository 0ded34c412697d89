/*
 * ArrayAdapter using the platform's one-line item layout, so each row's text is the string itself;
 * changes to the shared list appear after notifyDataSetChanged.
 */
package com.zallemex.myadapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Shows each string of the list as one plain text row. The list is used as given, not copied.
 */
public class SimpleStringAdapter extends ArrayAdapter<String> {

	public SimpleStringAdapter(Context context, List<String> list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}
}
