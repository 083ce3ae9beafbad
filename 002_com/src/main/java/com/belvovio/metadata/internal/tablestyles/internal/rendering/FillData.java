package com.belvovio.metadata.internal.tablestyles.internal.rendering;

import com.belvovio.metadata.internal.tablestyles.internal.drawing.ColorValue;
import com.belvovio.metadata.internal.tablestyles.internal.imaging.ImageAttributes;
import com.belvovio.metadata.internal.tablestyles.internal.imaging.PathSegment;
import com.belvovio.metadata.internal.tablestyles.ms.System.CloneableArray;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;

/// <summary>
/// Represents fill region information.
/// </summary>
public class FillData implements CloneableArray, Disposable
{
	/// <summary>
	/// The path data.
	/// </summary>
	private ImageAttributes pathData;

	/// <summary>
	/// The path count.
	/// </summary>
	private int pathCount;

	/// <summary>
	/// The fill path bounds.
	/// </summary>
	private ColorValue pathBounds = new ColorValue();

	/// <summary>
	/// Creates new instance of the <see cref="FillData"/> class.
	/// </summary>
	public FillData()
	{
		// Each instance gets its own ImageAttributes, and dispose releases it.
		this.pathData = new ImageAttributes();
	}

	@Override
	public final void dispose()
	{
		this.pathData.dispose();
	}

	/// <summary>
	/// Creates a clone of a <see cref="FillData"/> instance.
	/// </summary>
	/// <returns> <see cref="FillData"/> clone instance. </returns>
	@Override
	public final Object deepClone()
	{
		FillData clone = new FillData();

		// The path data is replaced by the deepClone of this one's, so segments added to the clone
		// stay out of this instance.
		clone.pathData = (ImageAttributes) this.pathData.deepClone();

		return clone;
	}

	/// <summary>
	/// Adds segment info.
	/// </summary>
	/// <param name="segment">
	/// The segment.
	/// </param>
	public final void addSegment(PathSegment segment)
	{
		// Segments go straight into the path data.
		this.pathData.addSegment(segment);
	}

	/// <summary>
	/// Gets path count.
	/// </summary>
	public final int getPathCount()
	{
		return pathCount;
	}

	/// <summary>
	/// Gets fill path bounds.
	/// </summary>
	public final ColorValue getPathBounds()
	{
		return pathBounds;
	}

	/// <summary>
	/// Gets path data.
	/// </summary>
	public final ImageAttributes getPathData()
	{
		// This is the live attributes object, so changes made through it and through addSegment
		// reach the same data.
		return pathData;
	}
}
