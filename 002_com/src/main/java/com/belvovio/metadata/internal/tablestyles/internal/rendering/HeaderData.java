package com.belvovio.metadata.internal.tablestyles.internal.rendering;

import com.belvovio.metadata.internal.tablestyles.internal.drawing2d.Matrix;
import com.belvovio.metadata.internal.tablestyles.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush2;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.ColorValue;
import com.belvovio.metadata.internal.tablestyles.ms.System.CloneableArray;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;

/// <summary>
/// Represents image header data.
/// </summary>
public final class HeaderData implements CloneableArray, Disposable
{
	/// <summary>
	/// The underlying pen state.
	/// </summary>
	private Brush2 matrixState;

	/// <summary>
	/// The brush data.
	/// </summary>
	private BrushData shapeState;

	/// <summary>
	/// The first background pen.
	/// </summary>
	private StyleData firstPen;

	/// <summary>
	/// The second background pen.
	/// </summary>
	private StyleData secondPen;

	/// <summary>
	/// Prevents a default instance of the <see cref="HeaderData"/> class from being created.
	/// </summary>
	private HeaderData()
	{
	}

	/// <summary>
	/// Creates new instance of the <see cref="HeaderData"/> class.
	/// </summary>
	/// <param name="data">
	/// The source data.
	/// </param>
	public HeaderData(BrushData data)
	{
		// The given brush data is stored as is, and its brush is wrapped in a new Brush2. Both are
		// released by dispose, so the caller should not dispose the data itself while this header
		// is in use. A null data throws NullPointerException.
		this.shapeState = data;
		this.matrixState = new Brush2(data.getBrush());
	}

	/// <summary>
	/// Creates new instance of the <see cref="HeaderData"/> class.
	/// </summary>
	/// <param name="data">
	/// The source data.
	/// </param>
	public HeaderData(ColorValue data)
	{
		// The pen state and the brush data are built from the same color, so they start out in
		// step.
		this.shapeState = new LineBrushData(data.getColor());
		this.matrixState = new Brush2(data.getColor());
	}

	/// <summary>
	/// Gets the pen state.
	/// </summary>
	public final Brush2 getMatrixState()
	{
		// This is the live pen state. Changing its color through it leaves shapeState unchanged;
		// setBounds is the setter that updates both together.
		return this.matrixState;
	}

	/// <summary>
	/// Gets the alignment value.
	/// </summary>
	public final int getMatrixType()
	{
		return matrixState.getAlignment();
	}

	/// <summary>
	/// Gets the brush data.
	/// </summary>
	public final BrushData getShapeState()
	{
		return this.shapeState;
	}

	/// <summary>
	/// Gets the color.
	/// </summary>
	public final ColorValue getMatrixBounds()
	{
		return matrixState.getColor();
	}

	/// <summary>
	/// Sets the color and replaces the brush data with a matching one.
	/// </summary>
	public final void setBounds(ColorValue value)
	{
		// The pen color is set first, then the brush data is replaced by a new LineBrushData of
		// the same color, so the two keep matching.
		matrixState.setColor(value.getColor());

		this.shapeState = new LineBrushData(value.getColor());
	}

	/// <summary>
	/// Gets the compound array.
	/// </summary>
	public final float[] getMatrixValues()
	{
		return matrixState.getCompoundArray();
	}

	/// <summary>
	/// Gets the first background pen.
	/// </summary>
	public final StyleData getFirstPen()
	{
		return this.firstPen;
	}

	/// <summary>
	/// Gets the second background pen.
	/// </summary>
	public final StyleData getSecondPen()
	{
		return this.secondPen;
	}

	/// <summary>
	/// Gets the dash cap.
	/// </summary>
	public final int getMatrixCount()
	{
		return matrixState.getDashCap();
	}

	/// <summary>
	/// Gets dashed lines offset.
	/// </summary>
	public final float getMatrixScaleY()
	{
		return matrixState.getDashOffset();
	}

	/// <summary>
	/// Sets dashed lines offset.
	/// </summary>
	public final void setMatrixOffsetX(float value)
	{
		matrixState.setDashOffset(value);
	}

	/// <summary>
	/// Gets the dash pattern.
	/// </summary>
	public final float[] getMatrixOffsets()
	{
		return matrixState.getDashPattern();
	}

	/// <summary>
	/// Sets the dash pattern.
	/// </summary>
	public final void setMatrixOffsets(float[] value)
	{
		// The array is handed to the pen state as given; this class does not check its length or
		// values.
		matrixState.setDashPattern(value);
	}

	/// <summary>
	/// Gets the dash style.
	/// </summary>
	public final int getMatrixAlpha()
	{
		return matrixState.getDashStyle();
	}

	/// <summary>
	/// Gets the end cap.
	/// </summary>
	public final int getMatrixStyle()
	{
		return matrixState.getEndCap();
	}

	/// <summary>
	/// Sets the end cap.
	/// </summary>

	public final void setMatrixAlpha(int value)
	{
		matrixState.setEndCap(value);
	}

	/// <summary>
	/// Gets the line join.
	/// </summary>
	public final int getMatrixFlags()
	{
		return matrixState.getLineJoin();
	}

	/// <summary>
	/// Sets the line join.
	/// </summary>
	public final void setMatrixFlags(int value)
	{
		matrixState.setLineJoin(value);
	}

	/// <summary>
	/// Gets the miter limit.
	/// </summary>
	public final float getMatrixX()
	{
		return matrixState.getMiterLimit();
	}

	/// <summary>
	/// Sets the miter limit.
	/// </summary>
	public final void setMatrixY(float value)
	{
		matrixState.setMiterLimit(value);
	}

	/// <summary>
	/// Gets the start cap.
	/// </summary>
	public final int getMatrixCap()
	{
		return matrixState.getStartCap();
	}

	/// <summary>
	/// Sets the start cap.
	/// </summary>
	public final void setMatrixCap(int value)
	{
		matrixState.setStartCap(value);
	}

	/// <summary>
	/// Gets the transformation matrix.
	/// </summary>
	public final Matrix getMatrixColor()
	{
		return matrixState.getTransform();
	}

	/// <summary>
	/// Gets the width.
	/// </summary>
	public final float getMatrixWidth()
	{
		return matrixState.getWidth();
	}

	/// <summary>
	/// Sets the width.
	/// </summary>
	public final void setMatrixScale(float value)
	{
		matrixState.setWidth(value);
	}

	/// <summary>
	/// Creates a clone of a <see cref="HeaderData"/> instance.
	/// </summary>
	/// <returns> <see cref="HeaderData"/> clone instance. </returns>
	@Override
	public final Object deepClone()
	{
		// The private constructor leaves every field null. Only the pen state and the brush data
		// are filled in, each through its own deepClone.
		HeaderData clone = new HeaderData();

		clone.matrixState = (Brush2) this.matrixState.deepClone();
		clone.shapeState = (BrushData) this.shapeState.deepClone();

		return clone;
	}

	@Override
	public final void dispose()
	{
		// The pen state is released before the brush data.
		this.matrixState.dispose();
		this.shapeState.dispose();
	}

	private boolean sameTransform(HeaderData compare)
	{
		// Equal only when the pen state, the brush data and both background pens all match, each
		// compared through ObjectUtil.areEqual.
		return ObjectUtil.areEqual(this.matrixState, compare.matrixState) &&
			ObjectUtil.areEqual(this.shapeState, compare.shapeState) &&
			ObjectUtil.areEqual(this.getFirstPen(), compare.getFirstPen()) &&
			ObjectUtil.areEqual(this.getSecondPen(), compare.getSecondPen());
	}

	/// <summary>
	/// Determines whether the specified <see cref="Object"/> is equal to the current <see cref="HeaderData"/>.
	/// </summary>
	/// <param name="obj"> The object to compare with the current <see cref="HeaderData"/> instance.</param>
	/// <returns><b>true</b> if the specified <see cref="Object"/> is equal to the current <see cref="HeaderData"/>;
	/// otherwise, <b>false</b>.</returns>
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

		// HeaderData is final, so this instanceof test has the same effect as an exact type check.
		return TypeConverter.isInstanceOf(obj, HeaderData.class) && this.sameTransform((HeaderData) obj);
	}

	/// <summary>
	/// Serves as a hash function for a particular type.
	/// </summary>
	/// <returns>
	/// A hash code for the current <see cref="HeaderData"/>.
	/// </returns>
	@Override
	public int hashCode()
	{
		int hashCode = (this.matrixState != null ? this.matrixState.hashCode() : 0);

		// Fields are folded in the same order equality compares them, as (h * 397) ^ next, with
		// null counted as 0. With hashes 2, 0, 0 and 0 the result is 2 * 397 = 794, then 794 * 397
		// = 315218, then 315218 * 397 = 125141546.
		hashCode = (hashCode * 397) ^ (this.shapeState != null ? this.shapeState.hashCode() : 0);
		hashCode = (hashCode * 397) ^ (this.getFirstPen() != null ? this.getFirstPen().hashCode() : 0);
		hashCode = (hashCode * 397) ^ (this.getSecondPen() != null ? this.getSecondPen().hashCode() : 0);

		return hashCode;
	}
}
