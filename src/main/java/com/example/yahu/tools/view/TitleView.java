/*
 * Header bar inflated from title_item with a title text, a back button and a right-hand button.
 * Callers set the right button's image, visibility and click listener.
 */
package com.example.yahu.tools.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.yahu.R;

public class TitleView extends LinearLayout {
	private TextView headerTxt;
	private ImageButton backBtn;
	private ImageButton enjoyBtn;

	public TitleView(Context context) {
		super(context);
	}

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Binds headerTxt, backBtn and enjoyBtn; the other constructors do not inflate, so only
		// views built this way, as from XML, have them.
		LayoutInflater.from(context).inflate(R.layout.title_item, this);
		this.headerTxt = (TextView) findViewById(R.id.title);
		backBtn = (ImageButton) findViewById(R.id.title_back);
		enjoyBtn = (ImageButton) findViewById(R.id.title_enjoy);
	}

	public TitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTitle(String title) {
		this.headerTxt.setText(title);

	}

	/**
	 * INVISIBLE rather than GONE keeps the button's space, so the bar's other children keep their
	 * places when it is hidden.
	 */
	public void setEnjoyVisible(boolean visible) {
		if (visible)
			this.enjoyBtn.setVisibility(View.VISIBLE);
		else
			this.enjoyBtn.setVisibility(View.INVISIBLE);

	}

	public void setRightImage(int imgId) {

		this.enjoyBtn.setImageResource(imgId);
	}

	public void setLeftArrowVisible(boolean visible) {
		if (visible)
			this.backBtn.setVisibility(View.VISIBLE);
		else
			this.backBtn.setVisibility(View.INVISIBLE);
	}

	/**
	 * The listener is set on the back button only; any back action comes from the listener passed
	 * in.
	 */
	public void setBackListener(OnClickListener l) {
		this.backBtn.setOnClickListener(l);

	}

	public void setEnjoyListener(OnClickListener l) {
		this.enjoyBtn.setOnClickListener(l);
	}
}
