/*
 * Draws a soft drop shadow around a rounded rectangle, then the wrapped drawable inside it.
 * setShadowSize and setCornerRadius store the geometry and mark it dirty. The next draw rebuilds
 * the card rectangle, the quarter-ring corner path and both gradient paints from the current
 * bounds. It then paints four corners and four edge strips, rotated by rotation around the card
 * centre. The padding helpers and getPadding report the room the shadow takes outside the card,
 * using the same 1x side and 1.5x top and bottom factors as buildComponents.
 */
package adcache.listener;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v7.graphics.drawable.DrawableWrapper;

final class RoundRectShadowDrawable extends DrawableWrapper {

	/**
	 * About 0.7071; (1 - SHADOW_ANGLE) * radius is how far a rounded corner's 45° point sits in
	 * from the square corner on each axis.
	 */
	static final double SHADOW_ANGLE = Math.cos(Math.toRadians(45));

	float cornerRadius;
	float maxShadowSize;
	float shadowSize;
	/**
	 * Raw sizes keep the even-rounded values given to setShadowSize; the card bounds and padding
	 * use rawMaxShadowSize, while shadowSize holds 1.5 times the raw size.
	 */
	float rawMaxShadowSize;
	float rawShadowSize;

	Paint cornerPaint;
	RectF cardBounds;
	float rotation;
	Path cornerPath;
	Paint edgePaint;

	private int startColor;
	private int middleColor;
	private int endColor;

	private boolean shadowAdjusted;
	private boolean addPaddingForCorners;
	private boolean dirty;

	protected RoundRectShadowDrawable() {
		super(null);
		// The paints, the card bounds and the shadow colours (the design library's) are made here.
		cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		cornerPaint.setStyle(Paint.Style.FILL);
		edgePaint = new Paint(cornerPaint);
		cardBounds = new RectF();
		startColor = 0x44000000;
		middleColor = 0x14000000;
	}

	/**
	 * With maxShadowSize 8 and radius 10 this gives 12, or about 14.93 when corners are padded.
	 */
	public static float calculateVerticalPadding(float maxShadowSize, float cornerRadius, boolean paddingForCorners) {
		return paddingForCorners ? (float) (maxShadowSize * 1.5f + (1 - SHADOW_ANGLE) * cornerRadius) : maxShadowSize * 1.5f;
	}

	/**
	 * With maxShadowSize 8 and radius 10 this gives 8, or about 10.93 when corners are padded.
	 */
	public static float calculateHorizontalPadding(float maxShadowSize, float cornerRadius, boolean paddingForCorners) {
		return paddingForCorners ? (float) (maxShadowSize + (1 - SHADOW_ANGLE) * cornerRadius) : maxShadowSize;
	}

	/**
	 * Rounds the value and lowers an odd positive result by one.
	 */
	private static int toEven(float value) {
		int i = Math.round(value);
		return (i % 2 == 1) ? i - 1 : i;
	}

	/**
	 * For example 7.4 and 9.6 round to 6 and 10, storing raw sizes 6 and 10 and shadowSize 9.
	 */
	final void setShadowSize(float shadowSize, float maxShadowSize) {

		if (shadowSize < 0 || maxShadowSize < 0) {
			throw new IllegalArgumentException("invalid shadow size");
		}

		shadowSize = toEven(shadowSize);
		maxShadowSize = toEven(maxShadowSize);

		// A shadow larger than the maximum is clamped, so 12 with a maximum of 10 draws as 10.
		if (shadowSize > maxShadowSize) {
			shadowSize = maxShadowSize;
			if (!shadowAdjusted) {
				shadowAdjusted = true;
			}
		}

		if (rawShadowSize == shadowSize && rawMaxShadowSize == maxShadowSize) {
			return;
		}

		this.rawShadowSize = shadowSize;
		this.rawMaxShadowSize = maxShadowSize;
		this.shadowSize = Math.round(shadowSize * 1.5f);
		this.maxShadowSize = maxShadowSize;
		dirty = true;
		invalidateSelf();
	}

	@Override
	public final void draw(Canvas canvas) {

		// Geometry is rebuilt lazily from the current bounds, so setters and bounds changes only
		// set dirty.
		if (dirty) {
			buildComponents(getBounds());
			dirty = false;
		}

		// Only the shadow is rotated; restoring before super.draw leaves the wrapped drawable
		// unrotated and drawn on top.
		int saved = canvas.save();
		canvas.rotate(rotation, cardBounds.centerX(), cardBounds.centerY());
		drawShadow(canvas);
		canvas.restoreToCount(saved);

		super.draw(canvas);
	}

	/**
	 * Each corner is the same quarter-ring path, moved to that corner's arc centre, scaled and
	 * turned 0, 90, 180 or 270 degrees; its edge strip is drawn with the x scale undone so it
	 * spans the straight side.
	 */
	private void drawShadow(Canvas canvas) {

		final float edgeShadowTop = -cornerRadius - shadowSize;
		final float inset = cornerRadius;
		final boolean drawHorizontalEdges = cardBounds.width() - 2 * inset > 0;
		final boolean drawVerticalEdges = cardBounds.height() - 2 * inset > 0;

		// rawShadowSize 8 gives offsetTop 6, offsetHorizontal 4 and offsetBottom 0, so bottomScaleY is 1.
		final float offsetTop = rawShadowSize - (rawShadowSize * .25F);
		final float offsetHorizontal = rawShadowSize - (rawShadowSize * .5F);
		final float offsetBottom = rawShadowSize - (rawShadowSize * 1F);

		// horizontal scale of every corner, vertical scale of the top and bottom corners
		final float scaleX = inset / (offsetHorizontal + inset);
		final float topScaleY = inset / (offsetTop + inset);
		final float bottomScaleY = inset / (inset + offsetBottom);

		int saved;

		/* TOP-LEFT CORNER AND TOP EDGE */
		saved = canvas.save();
		// With radius 10 and rawShadowSize 8, scaleX is 10/14 and topScaleY 10/16, while the
		// bottom scale stays 1.
		canvas.translate(cardBounds.left + inset, cardBounds.top + inset);
		canvas.scale(scaleX, topScaleY);

		canvas.drawPath(cornerPath, cornerPaint);
		if (drawHorizontalEdges) {
			canvas.scale(1 / scaleX, 1.0f);
			canvas.drawRect( 0, edgeShadowTop, cardBounds.width() - 2 * inset, -cornerRadius, edgePaint);
		}
		canvas.restoreToCount(saved);

		/* BOTTOM-RIGHT CORNER AND BOTTOM EDGE */
		saved = canvas.save();
		canvas.translate(cardBounds.right - inset, cardBounds.bottom - inset);
		canvas.scale(scaleX, bottomScaleY);
		canvas.rotate(180f);
		canvas.drawPath(cornerPath, cornerPaint);
		if (drawHorizontalEdges) {
			canvas.scale(1 / scaleX, 1.0f);
			// This strip reaches shadowSize past -cornerRadius, under the card.
			canvas.drawRect( 0, edgeShadowTop, cardBounds.width() - 2 * inset,
					-cornerRadius + shadowSize, edgePaint);
		}
		canvas.restoreToCount(saved);

		/* BOTTOM-LEFT CORNER AND LEFT EDGE */
		saved = canvas.save();
		canvas.translate(cardBounds.left + inset, cardBounds.bottom - inset);
		canvas.scale(scaleX, bottomScaleY);
		canvas.rotate(270f);
		canvas.drawPath(cornerPath, cornerPaint);
		if (drawVerticalEdges) {
			canvas.scale(1 / bottomScaleY, 1.0f);
			canvas.drawRect( 0, edgeShadowTop, cardBounds.height() - 2 * inset, -cornerRadius,
					edgePaint);
		}
		canvas.restoreToCount(saved);

		/* TOP-RIGHT CORNER AND RIGHT EDGE */
		saved = canvas.save();
		canvas.translate(cardBounds.right - inset, cardBounds.top + inset);
		canvas.scale(scaleX, topScaleY);
		canvas.rotate(90f);
		canvas.drawPath(cornerPath, cornerPaint);
		if (drawVerticalEdges) {
			canvas.scale(1 / topScaleY, 1.0f);
			canvas.drawRect( 0, edgeShadowTop, cardBounds.height() - 2 * inset, -cornerRadius,
					edgePaint);
		}
		canvas.restoreToCount(saved);
	}

	@Override
	public final int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	public final void setCornerRadius(float radius) {
		cornerRadius = Math.round(radius);
		dirty = true;
		invalidateSelf();
	}

	private void buildComponents(Rect bounds) {
		// Bounds 0,0,100,100 with raw size 10 give a card of 10,15,90,85.
		cardBounds.set(bounds.left + rawMaxShadowSize,
				bounds.top + rawMaxShadowSize * 1.5f,
				bounds.right - rawMaxShadowSize,
				bounds.bottom - rawMaxShadowSize * 1.5f);
		// A wrapped drawable must be set before the first draw, since the constructor passes none.
		getWrappedDrawable().setBounds((int) cardBounds.left, (int) cardBounds.top, (int) cardBounds.right,(int) cardBounds.bottom);


		RectF innerBounds = new RectF(-cornerRadius, -cornerRadius, cornerRadius, cornerRadius);

		RectF outerBounds = new RectF(innerBounds);
		outerBounds.inset(-shadowSize, -shadowSize);

		if (cornerPath == null) {
			cornerPath = new Path();
		} else {
			cornerPath.reset();
		}

		// Out along the x axis, round the outer arc, back round the inner arc: a ring between
		// cornerRadius and cornerRadius + shadowSize.
		cornerPath.setFillType(Path.FillType.EVEN_ODD);
		cornerPath.moveTo(-cornerRadius, 0);
		cornerPath.rLineTo(-shadowSize, 0);

		cornerPath.arcTo(outerBounds, 180f, 90f, false);
		cornerPath.arcTo(innerBounds, 270f, -90f, false);

		cornerPath.close();

		float outerRadius = -outerBounds.top;
		if (outerRadius > 0f) {
			// Radius 10 and shadowSize 9 give outerRadius 19, startRatio about 0.53 and the middle
			// stop about 0.76.
			float startRatio = cornerRadius / outerRadius;

			cornerPaint.setShader(new RadialGradient(0, 0, outerRadius,
					new int[]{
							0,
							startColor,
							middleColor,
							endColor,
					},
					new float[]{0f, startRatio, startRatio + (1.0f - startRatio) / 2.0f, 1.0f},
					Shader.TileMode.CLAMP));
		}

		edgePaint.setShader(new LinearGradient(0, innerBounds.top, 0, outerBounds.top, new int[]{
				startColor,
				middleColor,
				endColor
		}, new float[]{0f, .5f, 1f}, Shader.TileMode.CLAMP));

		edgePaint.setAntiAlias(false);
	}

	@Override
	public final boolean getPadding(Rect padding) {
		// With the flag false and rawMaxShadowSize 8, padding is 8 at the sides and 12 above and
		// below.
		int vOffset = (int) Math.ceil(calculateVerticalPadding(rawMaxShadowSize, cornerRadius, addPaddingForCorners));
		int hOffset = (int) Math.ceil(calculateHorizontalPadding(rawMaxShadowSize, cornerRadius, addPaddingForCorners));
		padding.set(hOffset, vOffset, hOffset, vOffset);
		return true;
	}


	@Override
	protected final void onBoundsChange(Rect bounds) {
		dirty = true;
	}

	@Override
	public final void setAlpha(int alpha) {
		super.setAlpha(alpha);
		cornerPaint.setAlpha(alpha);
		edgePaint.setAlpha(alpha);
	}

}
