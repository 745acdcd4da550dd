/*
 * ImageView that paints a filled circle with a soft shadow behind its image. onSizeChanged sets
 * the circle's center and radius, and the shadow blur scales with that radius, so the shadow only
 * takes its final size once the view has been laid out.
 */
package com.dradador.keypad;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.cyrilix.lib.ResourceIds;

public class CircularButton extends ImageView {

	private static float shadowRatio = 0.15f;

	private int buttonColor = Color.WHITE;
	private int shadowColor = Color.GRAY;

	private Paint paint;

	private float centerX;
	private float centerY;
	private int radius;

	public CircularButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context, attrs);
	}

	public CircularButton(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);

		initialize(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initialize(Context context, AttributeSet attrs) {

		setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		// Paint shadow layers on shapes are not drawn under hardware acceleration, so the view
		// switches to a software layer on API 11 and later.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);


		if (attrs != null) {

			TypedArray styleable = context.obtainStyledAttributes(attrs,
					ResourceIds.CircularButtonStyleable.CircularButton);

			// Index 1 of the styleable supplies the button color and index 0 the shadow color;
			// absent attributes keep white and gray.
			buttonColor = styleable.getColor(1, buttonColor);

			shadowColor = styleable.getColor(0, shadowColor);

			styleable.recycle();

		}

		setButtonColor(buttonColor);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The circle is shrunk by shadowRatio to leave room for the blur. Example: a 100 by 80
		// view gives center 50,40, radius 40 and a circle radius of 34 with a 6 pixel blur.
		canvas.drawCircle(centerX, centerY, radius - radius * shadowRatio,
				paint);

		// The image is drawn after the circle, so it sits on top.
		super.onDraw(canvas);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);

		// Update the center X and center Y.
		centerX = w / 2;
		centerY = h / 2;
		radius = Math.min(w, h) / 2;

		// Reapplies the shadow because its blur radius depends on the new radius.
		setShadowColor(shadowColor);
	}

	public void setButtonColor(int buttonColor) {

		this.buttonColor = buttonColor;
		paint.setColor(buttonColor);

		invalidate();
	}

	public void setShadowColor(int shadowColor) {

		this.shadowColor = shadowColor;

		paint.setShadowLayer(shadowRatio * radius, 0.0f, 0.0f, shadowColor);

		invalidate();

	}

	public int getButtonColor() {
		return buttonColor;
	}

	public int getShadowColor() {
		return shadowColor;
	}

}
