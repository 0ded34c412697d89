/*
 * A RelativeLayout that wraps a spinner with a text label and an image. The constructor creates a
 * TextView, an ImageView, a plain View and a Spinner, and passes each of the first three to its
 * own init method for setup.
 */
package com.zallemex.baseobject;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * 封装spinner，包含一个Spinner，一个TextVIew，一个ImageView
 */
public class BaseSpinner extends RelativeLayout{
TextView text;
Context context;

	/**
	 * Two-argument form used when the view is inflated from XML. The attrs go to RelativeLayout.
	 */
	public BaseSpinner(Context context, AttributeSet attrs) {
	    // 需要调用父类的方法，否则不可以
	    super(context, attrs);
	    this.context = context;
	    //生成各部分
	    text = new TextView(context);
	    initTextView(text);
	    ImageView image = new ImageView(context);
	    int ImageViewId = image.getId();
	    initImageView(image);
	    View v = new View(context);
	    initView(v);
	    Spinner s = new Spinner(context);
   
	}

	/**
	 * 初始化文本控件
	 */
	private void initTextView(TextView text){
		
	    // The raw layout size of 30 is in pixels. The width wraps the text.
	    LayoutParams  pos = new LayoutParams(LayoutParams.WRAP_CONTENT,30);
	    int color = getResources().getColor(android.R.color.black); 
	    text.setTextColor(color);//默认为黑色
	    // Without a unit argument, the size is in scaled pixels (sp).
	    text.setTextSize(15);
	    
	    pos.addRule(ALIGN_BOTTOM);
	    text.setLayoutParams(pos);
	}
	/**
	 * 另外添加一个 ImageView
	 */
	public void initImageView(ImageView image){

        
	}
	/**
	 * 添加一个控件
	 */
	public void initView(View v){
		
	}
}
