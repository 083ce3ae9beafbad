/*
 * Gradient brush, built from points or a path, that adds a list of colours, a default colour and a
 * blend. Both constructors let the base store the geometry first. They then seed the list with one
 * entry, set the default colour from Color2.getDefaultEnd() and take the blend from
 * Defaults.defaultBlend().
 */
package com.belvovio.metadata.internal.brushes;

import com.belvovio.metadata.internal.imaging.raster.drawing.Blend;
import com.belvovio.metadata.internal.imaging.raster.drawing.Color2;
import com.belvovio.metadata.internal.imaging.raster.drawing.FloatPoint;
import com.belvovio.metadata.internal.imaging.raster.drawing.GraphicsPath;
import com.belvovio.metadata.internal.imaging.raster.drawing.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.imaging.raster.drawing.internal.arrays.ArrayUtil;
import com.belvovio.metadata.internal.imaging.raster.drawing.internal.defaults.Defaults;
import com.belvovio.metadata.internal.imaging.raster.drawing.system.DataContract;
import com.belvovio.metadata.internal.imaging.raster.drawing.system.collections.Generic.ObjectList;

@DataContract
public final class PathGradientBrush extends PointGradientBase {
	private final ObjectList<Color2> colorList = new ObjectList<Color2>();
	private final Color2 defaultColor;

	public Color2 getDefaultColor() {
		return this.defaultColor;
	}

	public void applyDefaultColor(Color2 color) {
		color.copyFrom(defaultColor);
	}

	/**
	 * Builds an array from the list on every call.
	 */
	public Color2[] getColors() {
		return this.colorList.toArray(new Color2[0]);
	}

	/**
	 * Null is rejected; otherwise the whole list is replaced, so an empty array leaves no colours
	 * at all, not even the seeded entry.
	 */
	public void setColors(Color2[] value) {
		if (value == null) {
			throw new ArgumentNullException2("value");
		}
		this.colorList.clear();
		this.colorList.addRange(ArrayUtil.asList(value));
	}

	private Blend blend;

	public Blend getBlend() {
		return this.blend;
	}

	/**
	 * Checked with Defaults.requireNonNull before it replaces the constructor's default blend.
	 */
	public void setBlend(Blend value) {
		Defaults.requireNonNull(value, "value");
		this.blend = value;
	}

	public PathGradientBrush(FloatPoint[] points) {
		super(points);
		this.colorList.addItem(Color2.getDefaultEnd());
		this.defaultColor = Color2.getDefaultEnd();
		this.blend = Defaults.defaultBlend();
	}

	public PathGradientBrush(GraphicsPath path) {
		super(path);
		this.colorList.addItem(Color2.getDefaultEnd());
		this.defaultColor = Color2.getDefaultEnd();
		this.blend = Defaults.defaultBlend();
	}
}
