/*
 * Row showing a relative patient's name, hospital, card and relation in four TextViews inflated
 * from relative_patientitem, all set together through setValue.
 */
package com.example.yahu.tools.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.yahu.R;

public class RelativePatientItemView extends LinearLayout {
	/**
	 * The four TextViews are public, so besides setValue, callers may read or change them
	 * directly.
	 */
	public TextView name;
	public TextView hospital;
	public TextView card;
	public TextView relation;

	public RelativePatientItemView(Context context) {
		super(context);
	}

	public RelativePatientItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.relative_patientitem, this);
		name = (TextView) findViewById(R.id.rel_name);
		hospital = (TextView) findViewById(R.id.rel_hospital);
		card = (TextView) findViewById(R.id.rel_card);
		relation = (TextView) findViewById(R.id.rel_relations);

	}

	public RelativePatientItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The parameters share the field names, so this. is what reaches the TextView fields; each
	 * argument goes to the field of the same name.
	 */
	public void setValue(String name, String hospital, String card, String relation) {
		this.name.setText(name);
		this.hospital.setText(hospital);
		this.card.setText(card);
		this.relation.setText(relation);

	}

}
