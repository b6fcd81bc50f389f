/*
 * Row view that inflates department_item into itself and lets callers set the item's label text
 * and icon image after construction.
 */
package com.example.yahu.tools.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.yahu.R;

public class DepartmentItemView extends LinearLayout {
	private TextView itemName;
	private ImageView imageView;
	private ImageButton imageButton;

	public DepartmentItemView(Context context) {
		super(context);
	}

	public DepartmentItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this two-argument constructor, the one the framework calls when inflating from XML,
		// inflates the layout and binds the fields; the setters below depend on that binding.
		LayoutInflater.from(context).inflate(R.layout.department_item, this);
		this.itemName = (TextView) findViewById(R.id.item_dpt_text);
		imageView = (ImageView) findViewById(R.id.item_icon);
		imageButton = (ImageButton) findViewById(R.id.item_dpt_more);
		

	}

	public DepartmentItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTxt(String name) {

		this.itemName.setText(name);

	}

	public void setImg(int imgResource) {
		
		this.imageView.setImageResource(imgResource);
	
	}
	

}
