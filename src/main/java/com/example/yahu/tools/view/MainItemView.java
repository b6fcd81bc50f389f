/*
 * Icon-and-title tile inflated from main_item; it has the same methods as MainItemRelativeView but
 * uses its own layout file.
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

public class MainItemView extends LinearLayout {
	private TextView mainTxt;
	private ImageView mainIcon;
	private LinearLayout mainLay;

	public MainItemView(Context context) {
		super(context);
	}

	public MainItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only here are mainLay, mainTxt and mainIcon bound; every method below uses one of them.
		LayoutInflater.from(context).inflate(R.layout.main_item, this);
		mainLay = (LinearLayout) findViewById(R.id.main_111);
		mainTxt = (TextView) findViewById(R.id.main_item_text);
		mainIcon = (ImageView) findViewById(R.id.main_item_icon);

	}

	public MainItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTitle(String title) {
		this.mainTxt.setText(title);
	}

	public void setIcon(int imgResource) {
		
		this.mainIcon.setImageResource(imgResource);
	}

	/**
	 * The listener goes to the inner main_111 layout rather than to this outer view, so a click
	 * must land inside that layout to trigger it.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		this.mainLay.setOnClickListener(l);
	}
}
