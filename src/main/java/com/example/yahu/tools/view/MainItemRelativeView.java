/*
 * Icon-and-title tile inflated from main_item_relative, with clicks routed to its inner main_111
 * layout.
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

public class MainItemRelativeView extends LinearLayout {
	private TextView mainTxt;
	private ImageView mainIcon;
	private LinearLayout mainLay;

	public MainItemRelativeView(Context context) {
		super(context);
	}

	public MainItemRelativeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor binds mainLay, mainTxt and mainIcon; the setters and the click
		// override below all use them.
		LayoutInflater.from(context).inflate(R.layout.main_item_relative, this);
		mainLay = (LinearLayout) findViewById(R.id.main_111);
		mainTxt = (TextView) findViewById(R.id.main_item_text);
		mainIcon = (ImageView) findViewById(R.id.main_item_icon);

	}

	public MainItemRelativeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTitle(String title) {
		this.mainTxt.setText(title);
	}

	public void setIcon(int imgResource) {

		this.mainIcon.setImageResource(imgResource);
	}

	/**
	 * Registers the listener on the inner mainLay instead of on this view, so taps on that layout
	 * fire it while this view's own click listener stays unset.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		this.mainLay.setOnClickListener(l);
	}
}
