package com.belvovio.metadata.internal.tablestyles.internal.rendering;

import com.belvovio.metadata.internal.tablestyles.internal.drawing2d.AngleRange;
import com.belvovio.metadata.internal.tablestyles.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.tablestyles.internal.drawing2d.Matrix;
import com.belvovio.metadata.internal.tablestyles.internal.drawing2d.PaletteStops;
import com.belvovio.metadata.internal.tablestyles.internal.drawing2d.RenderContext;
import com.belvovio.metadata.internal.tablestyles.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Brush;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.ColorValue;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.PointF;
import com.belvovio.metadata.internal.tablestyles.ms.System.DataPoint3;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;

/// <summary>
/// Represents path gradient brush data.
/// </summary>
public final class PathBrushData extends BrushData
{
	/// <summary>
	/// The geometry value.
	/// </summary>
	private RenderContext strokeData;

	/// <summary>
	/// A copy of the source path.
	/// </summary>
	private GraphicsPath strokeColor;

	/// <summary>
	/// Set when the color blend information is changed.
	/// </summary>
	public boolean dirtyFlag = false;

	/**
	 * Public flags that callers set directly. Like dirtyFlag, they take part in equals and
	 * hashCode.
	 */
	public boolean optionFlag = false;

	public boolean extraFlag = false;

	/// <summary>
	/// Creates new instance of the <see cref="PathBrushData"/> class.
	/// </summary>
	/// <param name="path">
	/// The path value.
	/// </param>
	public PathBrushData(GraphicsPath path)
	{
		// The context is built from the path, and a separate deepClone of the path is kept as
		// strokeColor. A null path throws NullPointerException.
		this.strokeData = new RenderContext(path);
		this.strokeColor = (GraphicsPath) path.deepClone();
	}

	/**
	 * Used only by deepClone, which sets both fields right after.
	 */
	private PathBrushData()
	{
	}

	/// <summary>
	/// Gets the copy of the source path.
	/// </summary>
	public final GraphicsPath getStrokeColor()
	{
		return this.strokeColor;
	}

	/// <summary>
	/// Gets the values specifying blend and trigger positions for the gradient.
	/// </summary>
	public final AngleRange getStrokePath()
	{
		return this.strokeData.getPathRange();
	}

	/// <summary>
	/// Gets the bounds color value of this <see cref="RenderContext"/>.
	/// </summary>
	public final ColorValue getStrokeBounds()
	{
		return this.strokeData.getBounds();
	}

	/// <summary>
	/// Gets the point that is the starting point of the path gradient.
	/// </summary>
	public final PointF getStrokeStart()
	{
		return this.strokeData.getStart();
	}

	/// <summary>
	/// Sets the point that is the starting point of the path gradient.
	/// </summary>
	public final void setStrokeStart(PointF value)
	{
		// Only the point's value is passed on; a null point throws NullPointerException.
		this.strokeData.setStart(value.getValue());
	}

	/// <summary>
	/// Gets the <see cref="PointF"/> structure that is the center point of the path gradient.
	/// </summary>
	public final PointF getStrokeEnd()
	{
		return this.strokeData.getEnd();
	}

	/// <summary>
	/// Gets the color blend information.
	/// </summary>
	public final PaletteStops getStrokeBrush()
	{
		return this.strokeData.getStops();
	}

	/// <summary>
	/// Sets the color blend information.
	/// </summary>
	public final void setStrokeBrush(PaletteStops value)
	{
		this.strokeData.setStops(value);
		// Marks that the stops were replaced. Nothing in this class clears the flag, and it takes
		// part in equality, so two brushes with the same stops differ when only one went through
		// this setter.
		dirtyFlag = true;
	}

	/// <summary>
	/// Gets the color array.
	/// </summary>
	public final ColorValue[] getStrokePoints()
	{
		return this.strokeData.getPoints();
	}

	/// <summary>
	/// Gets the transformation matrix of this <see cref="RenderContext"/>.
	/// </summary>
	public final Matrix getStrokeColorValue()
	{
		return this.strokeData.getTransform();
	}

	/// <summary>
	/// Gets the line join value of this <see cref="RenderContext"/>.
	/// </summary>
	public final int getStrokeStyle()
	{
		return this.strokeData.getLineJoin();
	}

	@Override
	public Brush getBrush()
	{
		// This is the live context, so changes made through it show up in this object's accessors
		// and equality.
		return this.strokeData;
	}

	@Override
	public Object deepClone()
	{
		PathBrushData clone = new PathBrushData();

		clone.strokeData = (RenderContext) this.strokeData.deepClone();
		clone.strokeColor = (GraphicsPath) this.strokeColor.deepClone();
		clone.dirtyFlag = this.dirtyFlag;
		clone.optionFlag = this.optionFlag;
		clone.extraFlag = this.extraFlag;

		return clone;
	}

	@Override
	public void dispose()
	{
		this.strokeData.dispose();
		this.strokeColor.dispose();
	}

	private boolean isEqualTo(PathBrushData other)
	{
		// Equal only when the context, the path copy and all three flags match.
		return ObjectUtil.areEqual(this.strokeData, other.strokeData) &&
			ObjectUtil.areEqual(this.strokeColor, other.strokeColor) &&
			DataPoint3.areEqual(this.dirtyFlag, other.dirtyFlag) &&
			DataPoint3.areEqual(this.optionFlag, other.optionFlag) &&
			DataPoint3.areEqual(this.extraFlag, other.extraFlag);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtil.isSameReference(null, obj))
		{
			return false;
		}

		if (ObjectUtil.isSameReference(this, obj))
		{
			return true;
		}

		return TypeConverter.isInstanceOf(obj, PathBrushData.class) && isEqualTo((PathBrushData) obj);
	}

	@Override
	public int hashCode()
	{
		int hashCode = (this.strokeData != null ? this.strokeData.hashCode() : 0);

		hashCode = (hashCode * 397) ^ (this.strokeColor != null ? this.strokeColor.hashCode() : 0);
		// Each flag is folded in with the same (h * 397) ^ value step used for the two object
		// fields.
		hashCode = (hashCode * 397) ^ DataPoint3.hashCodeOf(this.dirtyFlag);
		hashCode = (hashCode * 397) ^ DataPoint3.hashCodeOf(this.optionFlag);
		hashCode = (hashCode * 397) ^ DataPoint3.hashCodeOf(this.extraFlag);

		return hashCode;
	}
}
