/*
 * Treatment row inflated from item_treat with two text cells on each of two lines and a right icon
 * that starts hidden and appears once setRightIcon gives it an image.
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

public class TreatItemView extends LinearLayout {

	private ImageView itemRightIcon;
	private TextView itemTop1;
	private TextView itemTop2;
	private TextView itemBtm1;
	private TextView itemBtm2;

	public TreatItemView(Context context) {
		super(context);
	}

	public TreatItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor inflates item_treat and binds the five fields.
		LayoutInflater.from(context).inflate(R.layout.item_treat, this);
		this.itemRightIcon = (ImageView) findViewById(R.id.item_right_icon);
		this.itemTop1 = (TextView) findViewById(R.id.top_text1);
		this.itemTop2 = (TextView) findViewById(R.id.top_text2);
		this.itemBtm1 = (TextView) findViewById(R.id.down_text1);
		this.itemBtm2 = (TextView) findViewById(R.id.down_text2);
		// Hidden by default; setRightIcon shows it.
		this.itemRightIcon.setVisibility(View.GONE);
	}

	public TreatItemView(Context context, AttributeSet attrs, int defStyle) {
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

	

	/**
	 * Sets the image before making the icon visible, so an old image is never shown; it also
	 * reverses a prior disableRightIcon, so the icon can be toggled any number of times.
	 */
	public void setRightIcon(int srcId) {

		this.itemRightIcon.setImageResource(srcId);
		this.itemRightIcon.setVisibility(View.VISIBLE);

	}

	

	/**
	 * GONE, as in the constructor, removes the icon and its space.
	 */
	public void disableRightIcon() {

		this.itemRightIcon.setVisibility(View.GONE);

	}

}
