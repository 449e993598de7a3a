/*
 * Draws a bitmap itself through a Matrix so the user can pinch-zoom it and pan it with one finger
 * inside the view. onTouchEvent turns gestures into a mode plus drag deltas or a new scale and
 * calls invalidate; onDraw then picks drawFitted, drawScaled or drawDragged by mode. Each of those
 * rebuilds the matrix and writes back offsetX and offsetY, and fit and zoom also write the scaled
 * image size. These fields carry state from draw to touch, so the drag clamps rely on the last
 * draw. After each setImageBitmap, drawFitted runs first and sets the scale and minScale that
 * zooming clamps against.
 */
package com.main.assistant.ui.feng.cusview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 自定义控件，功能实现图像的放大缩小
 * 
 * 
 */
public class ZoomImageView extends ImageView
{

	// 四种模式：适应屏幕，放大，缩小，拖动
	public static final int MODE_FIT = 1, MODE_ZOOM_IN = 2, MODE_ZOOM_OUT = 3,
			MODE_DRAG = 4;
	// 两个手指按下时中心点
	private float midX, midY;
	// 图片当前的宽高
	private float imageWidth, imageHeight;
	// 上一次手指之间的距离
	private double lastSpacing;
	// 手指在拖动过程中x、y的偏移量
	private float dragDx = 0.0f, dragDy = 0.0f;
	// 移动后图片和原点之间的偏移量
	private float offsetX = 0, offsetY = 0;
	// 自定义控件的宽度和高度
	private int viewWidth, viewHeight;
	// 图片显示的比例
	private float scale;
	// 缩放比率
	private float scaleRatio;
	// 图片缩小的最小比率
	private float minScale;
	// 图片位图信息
	private Bitmap bitmap;
	// 图片矩阵信息
	private Matrix matrix = new Matrix();
	// 当前的手势模式
	private int mode = MODE_FIT;

	/**
	 * Cleared by setImageBitmap so the next onDraw starts over in fit mode for the new bitmap.
	 */
	boolean initialized;

	// 上一次单指触摸的位置
	private float lastTouchX = -1, lastTouchY = -1;

	public ZoomImageView(Context context)
	{
		super(context);
	}

	public ZoomImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void setImageBitmap(Bitmap bm)
	{
		bitmap = bm;
		initialized = false;
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		if (changed)
		{
			viewHeight = getHeight();
			viewWidth = getWidth();
		}
	}

	/**
	 * Position of the first finger at ACTION_DOWN, used at ACTION_UP to tell a tap from a drag.
	 */
	float downX = 0, downY = 0;

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() == 2)
			{
				lastSpacing = spacing(event);
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 1)
			{
				float currentX = event.getX();
				float currentY = event.getY();
				// -1 marks that there is no previous point, so the first move after a reset yields
				// a zero delta instead of a jump.
				if (lastTouchX == -1 && lastTouchY == -1)
				{
					lastTouchX = currentX;
					lastTouchY = currentY;
				}
				// 手指拖动
				mode = MODE_DRAG;
				dragDx = currentX - lastTouchX;
				dragDy = currentY - lastTouchY;
				// 拖到水平边缘时允许父控件拦截触摸事件
				if (offsetX + dragDx >= 50 || viewWidth - (offsetX + dragDx) >= imageWidth)
				{
					// The parent may intercept when the moved left edge would lie 50 px or more
					// inside the view, or the moved right edge would not reach past the view's
					// right side; otherwise this view keeps the gesture.
					getParent().requestDisallowInterceptTouchEvent(false);
				}
				else
				{
					getParent().requestDisallowInterceptTouchEvent(true);
				}

				// A move that would open a gap at an edge drops the whole delta rather than moving
				// partway: offsetX -20 with dragDx 30 gives 10 > 0, so dragDx becomes 0 and the
				// image stays at -20.
				if (offsetX + dragDx > 0)
				{
					dragDx = 0;
				}
				else if (viewWidth - (offsetX + dragDx) > imageWidth)
				{
					dragDx = 0;
				}

				if (offsetY + dragDy > 0)
				{
					dragDy = 0;
				}
				else if (viewHeight - (offsetY + dragDy) > imageHeight)
				{
					dragDy = 0;
				}
				invalidate();
				lastTouchX = currentX;
				lastTouchY = currentY;
			}
			else if (event.getPointerCount() == 2)
			{
				updateMidpoint(event);
				double newSpacing = spacing(event);
				// 判断模式
				if (newSpacing > lastSpacing)
				{
					mode = MODE_ZOOM_IN;
				}
				else
				{
					// 缩小动作
					mode = MODE_ZOOM_OUT;
				}
				// 缩小后小于最小值或者拉伸后大于最大值就不再执行
				// 最大比例为最小比例的4倍
				if ((mode == MODE_ZOOM_IN && scale < minScale * 4)
						|| (mode == MODE_ZOOM_OUT && scale > minScale))
				{
					// Example: spacing going from 200 to 250 gives a ratio of 1.25; with minScale
					// 0.5 and scale 1.8 the product 2.25 is clamped to 2.0, while scaleRatio keeps
					// 1.25 for drawScaled's offset.
					scaleRatio = (float) (newSpacing / lastSpacing);
					scale *= scaleRatio;
					// 两种极端情况
					if (scale > 4 * minScale)
					{
						scale = 4 * minScale;
					}
					else if (scale < minScale)
					{
						scale = minScale;
					}
					invalidate();
					lastSpacing = newSpacing;
				}

			}
			break;

		case MotionEvent.ACTION_UP:
			float x = event.getX() - downX;
			float y = event.getY() - downY;
			downX = 0;
			downY = 0;
			// Total travel under 10 px counts as a tap and fires the click listener through
			// callOnClick, which needs API 15 (hence the TargetApi). Example: 4 px right and 3 px
			// down gives 7.
			if(Math.abs(x) + Math.abs(y) < 10)
			{ 
				this.callOnClick();
			}
			lastTouchX = -1;
			lastTouchY = -1;
			break;

		case MotionEvent.ACTION_CANCEL:
			lastTouchX = -1;
			lastTouchY = -1;
			break;

		case MotionEvent.ACTION_POINTER_UP:
			// The count still includes the lifting finger, so 2 means one finger remains;
			// resetting keeps its next move from jumping.
			if (event.getPointerCount() == 2)
			{
				lastTouchX = -1;
				lastTouchY = -1;
			}
			break;

		}

		return true;
	}

	private double spacing(MotionEvent event)
	{
		float dx = Math.abs(event.getX(0) - event.getX(1));
		float dy = Math.abs(event.getY(0) - event.getY(1));
		return Math.sqrt(dx * dx + dy * dy);
	}

	private void updateMidpoint(MotionEvent event)
	{
		float x0 = event.getX(0);
		float y0 = event.getY(0);
		float x1 = event.getX(1);
		float y1 = event.getY(1);
		midX = (x0 + x1) / 2;
		midY = (y0 + y1) / 2;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (!initialized)
		{
			mode = MODE_FIT;
			initialized = true;
		}

		switch (mode)
		{
		// MODE_FIT has no break, so after drawFitted the default branch draws the bitmap again
		// with the same matrix and leaves mode at MODE_FIT.
		case MODE_FIT:
			// 初始化图片缩放的大小，保持适应屏幕

			drawFitted(canvas);

		default:
			if (bitmap != null)
			{
				mode = MODE_FIT;
				canvas.drawBitmap(bitmap, matrix, null);
			}
			break;

		case MODE_ZOOM_IN:
		case MODE_ZOOM_OUT:
			drawScaled(canvas);
			break;

		case MODE_DRAG:
			drawDragged(canvas);
			break;

		}
	}

	private void drawScaled(Canvas canvas)
	{
		matrix.reset();
		matrix.postScale(scale, scale);
		if (bitmap != null)
		{
			// 图片缩放之后的宽度和高度
			float newWidth = scale * bitmap.getWidth();
			float newHeight = scale * bitmap.getHeight();

			// 缩放之后的偏移量
			float newTranslateX, newTranslateY;
			// Compares the width from the previous draw: while it is narrower than the view the
			// image is centred, otherwise the offset is scaled about the pinch midpoint.
			if (imageWidth < viewWidth)
			{
				// 照片宽度小于控件宽度时，水平居中
				newTranslateX = (viewWidth - newWidth) / 2;
			}
			else
			{
				// Keeps the image point under the midpoint fixed. With offsetX -100, midX 200 and
				// ratio 2 the result is -400; the point 300 scaled px from the left edge becomes
				// 600 and still lands at screen x 200.
				newTranslateX = offsetX * scaleRatio + midX * (1 - scaleRatio);
				if (newTranslateX > 0)
				{
					// 左边留白时
					newTranslateX = 0;
				}
				else if (viewWidth - newTranslateX > newWidth)
				{
					// 右边留白时
					newTranslateX = viewWidth - newWidth;
				}
			}

			if (imageHeight < viewHeight)
			{
				// 图片高度低于控件高度
				newTranslateY = (viewHeight - newHeight) / 2;
			}
			else
			{
				newTranslateY = offsetY * scaleRatio + midY * (1 - scaleRatio);
				if (newTranslateY > 0)
				{
					newTranslateY = 0;
				}
				else if (viewHeight - newTranslateY > newHeight)
				{
					newTranslateY = viewHeight - newHeight;
				}
			}
			matrix.postTranslate(newTranslateX, newTranslateY);
			offsetX = newTranslateX;
			offsetY = newTranslateY;
			imageWidth = newWidth;
			imageHeight = newHeight;

			canvas.drawBitmap(bitmap, matrix, null);
		}
	}

	private void drawDragged(Canvas canvas)
	{
		if (bitmap != null)
		{
			matrix.reset();
			float translateX = offsetX + dragDx;
			float translateY = offsetY + dragDy;
			matrix.postScale(scale, scale);
			matrix.postTranslate(translateX, translateY);
			offsetX = translateX;
			offsetY = translateY;
			// 画布绘制图片，并以指定的矩阵图形来定制图形的坐标变换
			canvas.drawBitmap(bitmap, matrix, null);
		}
	}

	private void drawFitted(Canvas canvas)
	{

		if (bitmap != null)
		{
			matrix.reset();

			int bitmapWidth, bitmapHeight;
			// 获取位图的宽高
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();

			// 图片的宽或高超出控件时按比例缩小
			if (bitmapWidth > viewWidth || bitmapHeight > viewHeight)
			{
				// 图片宽度超出得更多时
				if (bitmapWidth - viewWidth > bitmapHeight - viewHeight)
				{

					// 这里必须乘以1.0f 不然整数相除小数就没了
					scale = viewWidth / (bitmapWidth * 1.0f);

					// Example: view 1080x1920, bitmap 2000x1500: the width overshoots by 920 and
					// the height by -420, so scale 0.54 gives 1080x810, centred with translateY
					// 555.
					matrix.postScale(scale, scale);
					float translateY = (viewHeight - bitmapHeight
							* scale) / 2;
					// 绘制的图像，长度缩放为控件大小，高度则按比例铺满且排列在中间
					matrix.postTranslate(0, translateY);
					offsetY = translateY;
					offsetX = 0;
					minScale = scale;
				}
				else
				{
					// 图片高度超出得更多时
					scale = viewHeight / (bitmapHeight * 1.0f);

					matrix.postScale(scale, scale);

					float translateX = (viewWidth - bitmapWidth * scale) / 2;
					matrix.postTranslate(translateX, 0);
					offsetX = translateX;
					offsetY = 0;
					minScale = scale;
				}
				 imageWidth = bitmapWidth * minScale;
					imageHeight = bitmapHeight * minScale;
			}
			else
			{
				// A bitmap that already fits is centred at natural size with minScale 1, so zoom
				// runs from 1 to 4.
				float translateX = (viewWidth - bitmap.getWidth()) / 2f;
				float translateY = (viewHeight - bitmap.getHeight()) / 2f;
				matrix.postTranslate(translateX, translateY);
				offsetX = translateX;
				offsetY = translateY;
				minScale = 1;
				scale = 1;
				imageWidth = bitmapWidth;
				imageHeight = bitmapHeight;
			}
			canvas.drawBitmap(bitmap, matrix, null);
		}

	}

}
