/*
 * Shows one image, fetched by URL through Universal Image Loader, in a focusable popup of the size
 * given to the constructor, and tapping the image dismisses it.
 */
package com.main.assistant.ui.feng.cusview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.main.assistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BigImagePopup extends PopupWindow
{

	private String imageUrl;
	private int popupWidth;
	private int popupHeight;
	private LayoutInflater inflater;
	private ImageView imageView;
	 

	public BigImagePopup(Context context, String url, int width, int height)
	{
		imageUrl = url;
		popupWidth = width;
		popupHeight = height;
		// initView reads the stored URL and size, so they must be assigned before it runs.
		inflater = LayoutInflater.from(context);		initView();
	}

	private void initView()
	{
		View view = inflater.inflate(R.layout.popwin_bigimage, null);
		imageView = (ImageView) view.findViewById(R.id.iv_bigimage);
		ImageLoader.getInstance().displayImage(imageUrl, imageView);
		imageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dismiss();
			}
		});
		setContentView(view);
		// PopupWindow needs a non-null background for outside touches and the back key to dismiss
		// it on older Android releases; a transparent one leaves only the image visible.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setWidth(popupWidth);
		setHeight(popupHeight);
		setFocusable(true);
		setOutsideTouchable(true);
	}

}
