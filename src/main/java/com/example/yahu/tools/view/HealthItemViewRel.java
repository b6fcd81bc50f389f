/*
 * Same healthshow_item row as HealthItemView, but it keeps the right icon visible. It fills a
 * title, an optional value and an optional time, and setItemValueColor marks the value red and
 * bold.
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

public class HealthItemViewRel extends LinearLayout {

	private TextView itemTitle;
	private TextView itemValue;
	private TextView itemTime;
	private ImageView rightIcon;

	public HealthItemViewRel(Context context) {
		super(context);

	}

	public HealthItemViewRel(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attaches the inflated healthshow_item under this view so the lookups below find its
		// children; only this constructor does so.
		LayoutInflater.from(context).inflate(R.layout.healthshow_item, this);
		this.itemTitle = (TextView) findViewById(R.id.item_text1);
		this.itemValue = (TextView) findViewById(R.id.item_text2);
		this.itemTime = (TextView) findViewById(R.id.item_text3);
		rightIcon = (ImageView) findViewById(R.id.right_icon);

		// Set explicitly to VISIBLE, whatever the layout's default is, so this variant always
		// starts with the icon shown.
		rightIcon.setVisibility(View.VISIBLE);

	}

	public HealthItemViewRel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDetailTxt(String title, String value, String time) {

		this.itemTitle.setText(title);
		// INVISIBLE keeps the slot's width so the columns stay aligned; a later valid call sets it
		// back to VISIBLE.
		if (StringUtils.ifStringOk(value)) {
			this.itemValue.setText(value);
			this.itemValue.setVisibility(View.VISIBLE);
		} else
			this.itemValue.setVisibility(View.INVISIBLE);

		// When time fails the check, setText is skipped, so any earlier text is kept but hidden.
		if (StringUtils.ifStringOk(time)) {
			this.itemTime.setText(time);
			this.itemTime.setVisibility(View.VISIBLE);
		} else
			this.itemTime.setVisibility(View.INVISIBLE);

	}

	/**
	 * Applies the red color resource and a bold default typeface to the value only; nothing in
	 * this class undoes it, including setDetailTxt.
	 */
	public void setItemValueColor() {
		
		this.itemValue.setTextColor(getResources().getColor(R.color.redmessage));
		this.itemValue.setTypeface(Typeface.defaultFromStyle(android.graphics.Typeface.BOLD));
	};

}
