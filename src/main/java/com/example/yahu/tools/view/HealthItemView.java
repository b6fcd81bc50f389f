/*
 * Health-reading row that inflates healthshow_item and hides its right icon. It shows a title with
 * an optional value and time, and setAbnormalValueColor restyles the value text in red bold.
 */
package com.example.yahu.tools.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.yahu.R;
import com.example.yahu.utils.StringUtils;

public class HealthItemView extends LinearLayout { 
	private TextView itemTitle;
	private TextView itemValue;
	private TextView itemTime;
	private ImageView rightIcon;

	public HealthItemView(Context context) {
		super(context); 

	}

	public HealthItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passing this as root attaches the inflated layout as a child, so the findViewById calls
		// below search inside it; the other constructors skip this step and leave every field
		// null.
		LayoutInflater.from(context).inflate(R.layout.healthshow_item, this);
		this.itemTitle = (TextView) findViewById(R.id.item_text1);
		this.itemValue = (TextView) findViewById(R.id.item_text2);
		this.itemTime = (TextView) findViewById(R.id.item_text3);
		rightIcon = (ImageView) findViewById(R.id.right_icon);

		// GONE removes the icon and its space from the row.
		rightIcon.setVisibility(View.GONE);

	}

	public HealthItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDetailTxt(String title, String value, String time) {

		this.itemTitle.setText(title);
		// A rejected value hides the field; a later valid call shows it again.
		if (StringUtils.ifStringOk(value)) {
			this.itemValue.setText(value);
			this.itemValue.setVisibility(View.VISIBLE);
		} else
			this.itemValue.setVisibility(View.INVISIBLE);

		// When time fails the check, setText is skipped, so any earlier text stays in the view,
		// only hidden.
		if (StringUtils.ifStringOk(time)) {
			this.itemTime.setText(time);
			this.itemTime.setVisibility(View.VISIBLE);
		} else
			this.itemTime.setVisibility(View.INVISIBLE);
		
	}

	/**
	 * Color and bold persist; setDetailTxt never resets them, so the style carries over to later
	 * values shown in this view.
	 */
	public void setAbnormalValueColor() {

	
		this.itemValue.setTextColor(getResources().getColor(R.color.redmessage));
		this.itemValue.setTypeface(Typeface.defaultFromStyle(android.graphics.Typeface.BOLD));

	}

}
