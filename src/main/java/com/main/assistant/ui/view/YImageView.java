/*
 * An ImageView that can clip its drawing to a circle and that notifies its ImageControl when it
 * leaves the window.
 */
package com.main.assistant.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.main.assistant.image.ImageControl;

/**
 * 网络图片控件：图片由传入的ImageControl加载，控件离开窗口时清空图片；可显示为圆形。
 */
public class YImageView extends ImageView {

	private ImageControl imageControl;
	private boolean circle;
	private final Path clipPath = new Path();

	public YImageView(Context context) {
		super(context);
	}

	public YImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageControler(ImageControl imageControl) {
		this.imageControl = imageControl;
	}

	public void setCircel(boolean circle) {
		this.circle = circle;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (circle) {
			// The path is rebuilt on each draw because the size may change. The radius is half the
			// shorter side, so a 100 by 60 view gets a centred circle of radius 30. Clipping
			// happens before super.onDraw so the image is drawn inside the circle.
			clipPath.reset();
			clipPath.addCircle(getWidth() / 2f, getHeight() / 2f,
					Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
			canvas.clipPath(clipPath);
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Nothing is called when no ImageControl was given.
		if (imageControl != null) {
			imageControl.detach();
		}
	}
}
