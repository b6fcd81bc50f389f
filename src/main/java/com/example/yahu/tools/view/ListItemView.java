/*
 * List row from list_item with a main icon, a right icon and two text cells on each of its top and
 * bottom lines; callers fill the texts and icons and can hide either icon.
 */
package com.example.yahu.tools.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.yahu.R;

public class ListItemView extends LinearLayout {
	private ImageView itemIcon;
	private ImageView itemRightIcon;
	private TextView itemTop1;
	private TextView itemTop2;
	private TextView itemBtm1;
	private TextView itemBtm2;

	public ListItemView(Context context) {
		super(context);
	}

	public ListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor inflates list_item and binds the six fields the methods use.
		LayoutInflater.from(context).inflate(R.layout.list_item, this);
		this.itemIcon = (ImageView) findViewById(R.id.item_icon);
		this.itemRightIcon = (ImageView) findViewById(R.id.item_right_icon);
		this.itemTop1 = (TextView) findViewById(R.id.itemtop_text1);
		this.itemTop2 = (TextView) findViewById(R.id.itemtop_text2);
		this.itemBtm1 = (TextView) findViewById(R.id.itemdown_text1);
		this.itemBtm2 = (TextView) findViewById(R.id.itemdown_text2);

	}

	public ListItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTopTxt(String top1, String top2) {

		this.itemTop1.setText(top1);
		this.itemTop2.setText(top2);

	}

	public void setBottomTxt(String bottom1, String bottom2) {

		this.itemBtm1.setText(bottom1);
		this.itemBtm2.setText(bottom2);

	}

	public void setMainIcon(int srcId) {
		this.itemIcon.setImageResource(srcId);

	}

	/**
	 * Returns the bound ImageView itself so callers can act on it directly, for example to set a
	 * bitmap or a listener.
	 */
	public ImageView getMainIcon() {
		return this.itemIcon;

	}

	public void setRightIcon(int srcId) {
		this.itemRightIcon.setImageResource(srcId);

	}

	/**
	 * GONE frees the icon's space; no method here makes it visible again, and setRightIcon only
	 * changes the image.
	 */
	public void disableRightIcon() {

		this.itemRightIcon.setVisibility(View.GONE);

	}

	/**
	 * Likewise GONE for the main icon; a later setMainIcon updates an image that stays hidden.
	 */
	public void disableMainIcon() {

		this.itemIcon.setVisibility(View.GONE);

	}

}
