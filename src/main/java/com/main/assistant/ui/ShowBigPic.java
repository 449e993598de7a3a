/*
 * Shows a swipeable gallery of the images passed in the "data" extra, with the current position
 * shown as "n/total"; tapping any image closes the screen.
 */
package com.main.assistant.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.adapter.ShowBigPicAdapter;

import java.util.List;

public class ShowBigPic extends BaseActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	private Gallery gallery;
	private ShowBigPicAdapter adapter;
	private List<String> imagePaths;
	private TextView countView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_big_pic);
		gallery = (Gallery) findViewById(R.id.showBigPic_gallery);
		countView = (TextView) findViewById(R.id.showBigPic_count);
		// The extra must be a serializable List of String; the cast is unchecked.
		this.imagePaths = (List<String>) this.getIntent().getSerializableExtra(
				"data");
		adapter = new ShowBigPicAdapter(imagePaths, this);
		gallery.setAdapter(adapter);
		gallery.setOnItemClickListener(this);
		gallery.setOnItemSelectedListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		finish();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions start at zero, so the third of five images shows "3/5".
		countView.setText(position + 1 + "/" + imagePaths.size());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
