package com.dradador.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

import java.io.File;

/**
 * Marker made of a square image centred on the anchor, an optional dot at the anchor, and an
 * optional triangular pointer whose direction is set by setAngle.
 */
public class MarkerDrawable extends Drawable {

	Drawable image;
	ShapeDrawable dot;
	protected Point anchor;
	Bitmap baseBitmap;
	Bitmap overlayBitmap;
	
	float size;
	
	Context context;
	
	// Pointer drawing state.
	protected Path path;
	protected Paint paint;
	protected int color;
	protected float arrowLength;
	protected float arrowBase;
	protected float arrowWidth;
	protected int colorIndex;
	protected float angle;
	
	/**
	 * Palette picked by setColorIndex; valid indices are 0 to 4, and index 5 is handled there
	 * without reading this array.
	 */
	public final static int[] colors  = new int[] { 0x22999999, // translucent grey
			Color.parseColor("#8001ff31"), // green
			0xff00cccc, // cyan
			0xff1111ff, // blue
			Color.parseColor("#80ff0101"), // red 
			0xff999999 }; // grey
	
	// 0: colors[0], a translucent grey
	// 1, 2: transparent; tints[2] is the initial dot color
	public final static int[] tints = new int[] {colors[0], Color.TRANSPARENT, Color.TRANSPARENT};

	public MarkerDrawable(Context context, float size, Point anchor, boolean useDot, Bitmap baseBitmap, Bitmap overlayBitmap) {
		this.anchor = anchor;
		this.colorIndex = 0;
		// NaN means no pointer; draw skips the path until setAngle receives a real angle.
		this.angle = Float.NaN;
		
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		this.context = context;
		this.size = size;
		
		this.baseBitmap = baseBitmap;
		this.overlayBitmap = overlayBitmap;
		
		final int bX = anchor.x;
		final int bY = anchor.y;
		// Dot radius is a tenth of size: size 40 gives 40 * 0.2 / 2 = 4, so an 8 by 8 circle.
		int dotSize = (int) (size * 0.2f / 2.f);
		
		if (useDot) {
			dot = new ShapeDrawable(new OvalShape());
			// Set the marker bounds to be a small circle around the
			// anchor point
			
			dot.setBounds(bX - dotSize, bY - dotSize, bX + dotSize, bY + dotSize);
			
			// Start with a transparent marker color
			Paint paint = dot.getPaint();
			paint.setColor(tints[2]);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		}
		
		// Pointer scale is a quarter of size: size 40 gives r = 5, so the tip sits 4.5, the base 3
		// and each base corner 1.5 from the spine.
		float r = size * 0.5f / 2;
		
		arrowLength = r * 0.9f;
		arrowBase = r * 0.6f;
		arrowWidth = r * 0.3f;
		
		// Combine our base and overlay graphics into a single drawable image
		
		final int w = (int) size * 2;
		final int h = (int) size * 2;
		
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas bitmapCanvas = new Canvas(bitmap);
		// Both bitmaps are drawn unscaled at the origin, so they are expected to match the w by h
		// canvas.
		bitmapCanvas.drawBitmap(this.baseBitmap, 0, 0, null);
		bitmapCanvas.drawBitmap(this.overlayBitmap, 0, 0, null);
		
		image = new BitmapDrawable(context.getResources(), bitmap);
		
		// Set the bounds to be a square around the anchor point
		float r2 = size * 0.5f;
		// The bitmap is twice size but the bounds are only size wide, so it is drawn scaled down
		// by half.
		image.setBounds(new Rect((int) (anchor.x - r2), (int) (anchor.y - r2), (int) (anchor.x + r2), (int) (anchor.y + r2)));
	}

	@Override
	public void draw(Canvas canvas) {		
		// Draw the children of this Drawable
		if (image != null) {
			image.draw(canvas);
		}
		if (dot != null) {
			dot.draw(canvas);
		}
		
		// draw pointer
		if (!Float.isNaN(angle)) {
			canvas.drawPath(path, paint);
		}
	}

	@Override
	public int getOpacity() {
		// Opacity comes from the image alone, ignoring the dot and pointer layers.
		return image.getOpacity();
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	public Point getAnchor() {
		return anchor;
	}
	
	/**
	 * Angle is in radians. The pointer extends from the anchor opposite the angle's direction,
	 * because the offsets are subtracted.
	 */
	public void setAngle(float angle) { 
		// Compute rotated spine line.
		// Tip and base are line segments along the spine.
		if (!Float.isNaN(angle)) {
			float tip1x = (float) (anchor.x) - (float) Math.cos(angle) * arrowLength;
			float tip1y = (float) (anchor.y) - (float) Math.sin(angle) * arrowLength; 
			
			float tip2x = (float) (anchor.x) - (float) Math.cos(angle) * arrowBase;
			float tip2y = (float) (anchor.y) - (float) Math.sin(angle) * arrowBase;
			
			// Compute rotated positions for the corners based on the spine.
			float side1x = tip2x - arrowWidth * (float) Math.cos(angle + 1.5707963267948966);
			float side1y = tip2y - arrowWidth * (float) Math.sin(angle + 1.5707963267948966);
			float side2x = tip2x - arrowWidth * (float) Math.cos(angle - 1.5707963267948966);
			float side2y = tip2y - arrowWidth * (float) Math.sin(angle - 1.5707963267948966);
			
			// Build the pointer triangle.
			Path p = new Path();
			p.moveTo(tip1x, tip1y);
			p.lineTo(side1x, side1y);
			p.lineTo(side2x, side2y);
			p.lineTo(tip1x, tip1y);
			
			path = p;
		}
		// A NaN angle keeps the old path but hides it, since draw checks angle, not path.
		this.angle = angle;
	}

	public void setImageFile(String path) {
        // Show selected image.
        File imgFile = new File(path);
        // A missing file, or one that is no image, leaves the current image unchanged.
        if (imgFile.exists()) {
        	Bitmap baseImage = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
        	if (baseImage == null) {
        		return;
        	}
            
            // Create scaled image
            baseImage = Bitmap.createScaledBitmap(baseImage, (int) size * 2, (int) size * 2, true);
            
            // Create an empty, mutable bitmap.
            Bitmap bitmap = Bitmap.createBitmap((int) size * 2, (int) size * 2, Bitmap.Config.ARGB_8888);
            
            // Get a canvas to paint over the bitmap.
            Canvas canvas = new Canvas(bitmap);
            
            // Mask the image with the base bitmap
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // DST_IN keeps the photo only where the base bitmap is opaque, clipping it to the base
            // outline.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            
            canvas.drawBitmap(baseImage, 0, 0, null);
            canvas.drawBitmap(baseBitmap, 0, 0, paint);
            // The overlay is drawn after masking, so it stays on top and is not clipped.
            canvas.drawBitmap(overlayBitmap, 0, 0, null);
            
            paint.setXfermode(null);
           	
            // Set new image.
            image = new BitmapDrawable(context.getResources(), bitmap);
    		
            // Set the bounds to be a square around the anchor point
    		float r = size * 0.5f;
    		image.setBounds(new Rect((int) (anchor.x - r), (int) (anchor.y - r), (int) (anchor.x + r), (int) (anchor.y + r)));
            
    		// The scaled copy is recycled once drawn; the decoded original is not recycled here.
    		baseImage.recycle();
        }
	}
	
	public void setImage(Bitmap baseImage) {
        // Create an empty, mutable bitmap.
        Bitmap bitmap = Bitmap.createBitmap((int) size * 2, (int) size * 2, Bitmap.Config.ARGB_8888);
        
        // Get a canvas to paint over the bitmap.
        Canvas canvas = new Canvas(bitmap);
        
        // Mask the image with the base bitmap
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        
        // The input is drawn unscaled, so it should already be size * 2 square.
        canvas.drawBitmap(baseImage, 0, 0, null);
        canvas.drawBitmap(baseBitmap, 0, 0, paint);
        canvas.drawBitmap(overlayBitmap, 0, 0, null);
        
        paint.setXfermode(null);
        
        // Set new image.
       	image = new BitmapDrawable(context.getResources(), bitmap);
		
        // Set the bounds to be a square around the anchor point
		float r = size * 0.5f;
		image.setBounds(new Rect((int) (anchor.x - r), (int) (anchor.y - r), (int) (anchor.x + r), (int) (anchor.y + r)));
            
        // The caller's bitmap is recycled, so it must not be reused after this call.
        baseImage.recycle();
	}
	
	public void setColorIndex(int colorIndex) {		
		// Index 5 keeps the default color field value
		int newColor = color;
		// Index 5 reuses the color field, which nothing shown here sets, so it stays 0 (fully
		// transparent).
		if (colorIndex != 5) {
			newColor = colors[colorIndex];
		}
		if (dot != null) {
			dot.getPaint().setColor(newColor);
		}
		paint.setColor(newColor);
		// Index 0 also hides the pointer.
		if (colorIndex == 0) {
			setAngle(Float.NaN);
		}
		this.colorIndex = colorIndex;
	}
	
}
