package com.belvovio.metadata.internal.tablestyles.internal.rendering;

import com.belvovio.metadata.internal.tablestyles.internal.drawing2d.AngleRange;
import com.belvovio.metadata.internal.tablestyles.internal.drawing2d.LinearGradientBrush;
import com.belvovio.metadata.internal.tablestyles.internal.drawing2d.Matrix;
import com.belvovio.metadata.internal.tablestyles.internal.drawing2d.PaletteStops;
import com.belvovio.metadata.internal.tablestyles.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Brush;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.ColorValue;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.RectF;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;

/// <summary>
/// Represents gradient brush data.
/// </summary>
public final class GradientBrushData extends BrushData {
	/**
	 * All state lives in this one brush. Every accessor reads or writes it directly, and equality,
	 * hashing, cloning and disposal use nothing else.
	 */
	private LinearGradientBrush geometry;

	/// <summary>
	/// Creates new instance of the <see cref="GradientBrushData"/> class.
	/// </summary>
	/// <param name="path">
	/// Path rectangle.
	/// </param>
	/// <param name="start">
	/// Starting color information.
	/// </param>
	/// <param name="end">
	/// Ending color information.
	/// </param>
	/// <param name="alignment">
	/// The alignment information.
	/// </param>
	public GradientBrushData(RectF path, ColorValue start, ColorValue end, float alignment) {
		// Only the bounds of the rectangle and the plain colors of both ColorValue arguments are
		// passed on, and none of the arguments is stored as a field. A null path, start or end
		// throws NullPointerException.
		geometry = new LinearGradientBrush(path.getBounds(), start.getColor(), end.getColor(), alignment);
	}

	/**
	 * Used by deepClone, which sets the brush right after. Until then the brush is null, which is
	 * why hashCode tests for null.
	 */
	private GradientBrushData() {
	}

	/// <summary>
	/// Gets the values specifying blend and trigger positions for the gradient.
	/// </summary>
	public final AngleRange getFillPath() {
		return geometry.getBlend();
	}

	/// <summary>
	/// Gets a flag value specifying whether color correction is applied.
	/// </summary>
	public final boolean isClosed() {
		return geometry.getGammaCorrection();
	}

	/// <summary>
	/// Sets a flag value specifying whether color correction is applied.
	/// </summary>
	public final void setClosed(boolean value) {
		geometry.setGammaCorrection(value);
	}

	/// <summary>
	/// Gets the linear color array.
	/// </summary>
	public final ColorValue[] getPoints() {
		return geometry.getLinearColors();
	}

	/// <summary>
	/// Gets the color blend information.
	/// </summary>
	public final PaletteStops getBrushInfo() {
		return geometry.getInterpolationColors();
	}

	/// <summary>
	/// Sets the color blend information.
	/// </summary>
	public final void setBrushInfo(PaletteStops value) {
		geometry.setInterpolationColors(value);
	}

	/// <summary>
	/// Gets the <see cref="RectF"/> used for the gradient.
	/// </summary>
	public final RectF getMatrix() {
		return geometry.getRectangle();
	}

	/// <summary>
	/// Gets the local geometric transform for this <see cref="LinearGradientBrush"/> object.
	/// </summary>
	public final Matrix getColor() {
		return geometry.getTransform();
	}

	/// <summary>
	/// Sets the local geometric transform for this <see cref="LinearGradientBrush"/> object.
	/// </summary>
	public final void setColor(Matrix value) {
		geometry.setTransform(value);
	}

	/// <summary>
	/// Gets a <see cref="WrapMode"/> enumeration that indicates the wrap mode for this <see cref="LinearGradientBrush"/>.
	/// </summary>
	public final int getStyle() {
		return geometry.getWrapMode();
	}

	/// <summary>
	/// Sets a <see cref="WrapMode"/> enumeration that indicates the wrap mode for this <see cref="LinearGradientBrush"/>.
	/// </summary>
	public final void setStyle(int value) {
		geometry.setWrapMode(value);
	}

	@Override
	public Brush getBrush() {
		// This is the live brush, so changes made through it show up in this object's accessors,
		// equality and hash.
		return geometry;
	}

	@Override
	public Object deepClone() {
		GradientBrushData clone = new GradientBrushData();
		// The clone gets the brush from deepClone instead of sharing this one, so disposing either
		// object leaves the other's brush in place.
		clone.geometry = (LinearGradientBrush) geometry.deepClone();

		return clone;
	}

	@Override
	public void dispose() {
		geometry.dispose();
	}

	private boolean isEqualTo(GradientBrushData other) {
		return ObjectUtil.areEqual(geometry, other.geometry);
	}

	@Override
	public boolean equals(Object obj) {
		// Null never equals; the same reference always does.
		if (ObjectUtil.isSameReference(null, obj)) {
			return false;
		}
		if (ObjectUtil.isSameReference(this, obj)) {
			return true;
		}

		// Any GradientBrushData whose brush is equal counts as equal. hashCode uses the same
		// brush, so equal objects hash alike.
		return TypeConverter.isInstanceOf(obj, GradientBrushData.class) && isEqualTo((GradientBrushData) obj);
	}

	@Override
	public int hashCode() {
		return this.geometry != null ? this.geometry.hashCode() : 0;
	}
}
