package com.belvovio.metadata.internal.tablestyles.internal.rendering;

import com.belvovio.metadata.internal.tablestyles.internal.drawing2d.BrushState;
import com.belvovio.metadata.internal.tablestyles.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.tablestyles.ms.System.CloneableArray;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;

/// <summary>
/// Represents standard drawing tool information.
/// </summary>
public class StyleData implements CloneableArray, Disposable
{
	/// <summary>
	/// The source <see cref="BrushState"/> object.
	/// </summary>
	protected BrushState baseState;

	/// <summary>
	/// The pen start cap information.
	/// </summary>
	private GraphicsPath startCap;

	/// <summary>
	/// The pen end cap information.
	/// </summary>
	private GraphicsPath endCap;

	/// <summary>
	/// Prevents a default instance of the <see cref="StyleData"/> class from being created.
	/// </summary>
	protected StyleData()
	{
	}

	/// <summary>
	/// Gets the width of the base state.
	/// </summary>
	public final int getBaseFlags()
	{
		return this.baseState.getWidth();
	}

	/// <summary>
	/// Gets the x scale of the base state.
	/// </summary>
	public final float getBaseScaleX()
	{
		return this.baseState.getScaleX();
	}

	/// <summary>
	/// Gets the height of the base state.
	/// </summary>
	public final int getBaseHeight()
	{
		return this.baseState.getHeight();
	}

	/// <summary>
	/// Gets the y scale of the base state.
	/// </summary>
	public final float getBaseScaleY()
	{
		return this.baseState.getScaleY();
	}

	/// <summary>
	/// Gets start cap information.
	/// </summary>
	public final GraphicsPath getStartCap()
	{
		return this.startCap;
	}

	/// <summary>
	/// Gets end cap information.
	/// </summary>
	public final GraphicsPath getEndCap()
	{
		return this.endCap;
	}

	/// <summary>
	/// Applies order indices information.
	/// </summary>
	public final void applyIndices(int[] scaleXs, int[] scaleYs)
	{
		// Both index arrays go to the base state unchanged; nothing is checked or kept here.
		this.baseState.applyIndices(scaleXs, scaleYs);
	}

	/// <summary>
	/// Creates a clone of a <see cref="StyleData"/> instance.
	/// </summary>
	/// <returns> <see cref="StyleData"/> clone instance. </returns>
	@Override
	public final Object deepClone()
	{
		// deepClone is final and uses the protected constructor, so the clone is always a plain
		// StyleData, even when this is a subclass instance.
		StyleData clone = new StyleData();

		clone.baseState = (BrushState) this.baseState.deepClone();

		// Both caps are cloned through deepClone, so each must be non-null here or
		// NullPointerException is thrown.
		clone.startCap = (GraphicsPath) this.startCap.deepClone();
		clone.endCap = (GraphicsPath) this.endCap.deepClone();

		return clone;
	}

	@Override
	public final void dispose()
	{
		// Releases the base state and both caps, in that order.
		this.baseState.dispose();

		this.startCap.dispose();
		this.endCap.dispose();
	}

	/// <summary>
	/// The custom equality check method for <see cref="StyleData"/> instances.
	/// </summary>
	/// <param name="other"> A <see cref="StyleData"/> instance to compare with.</param>
	/// <returns><b>true</b> if the <see cref="StyleData"/> instances are equal;
	/// otherwise, <b>false</b>.</returns>
	protected final boolean isEqualTo(StyleData other)
	{
		// Equal only when the base state and both caps match, each compared through
		// ObjectUtil.areEqual, so a null cap matches only a null cap.
		return ObjectUtil.areEqual(this.baseState, other.baseState) &&
			ObjectUtil.areEqual(this.startCap, other.startCap) &&
			ObjectUtil.areEqual(this.endCap, other.endCap);
	}

	/// <summary>
	/// Determines whether the specified <see cref="Object"/> is equal to the current <see cref="StyleData"/>.
	/// </summary>
	/// <param name="obj"> The object to compare with the current <see cref="StyleData"/> instance.</param>
	/// <returns><b>true</b> if the specified <see cref="Object"/> is equal to the current <see cref="StyleData"/>;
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

		// The runtime types must match exactly, unlike the instanceof checks in the brush classes.
		// A subclass instance never equals a plain StyleData with the same parts.
		if (ObjectUtil.getTypeOf(obj) != ObjectUtil.getTypeOf(this))
		{
			return false;
		}

		return isEqualTo((StyleData) obj);
	}

	/// <summary>
	/// Serves as a hash function for a particular type.
	/// </summary>
	/// <returns>
	/// A hash code for the current <see cref="StyleData"/>.
	/// </returns>
	@Override
	public int hashCode()
	{
		int hashCode = (this.baseState != null ? this.baseState.hashCode() : 0);
		// Field hashes are folded in field order as (h * 397) ^ next, and a null field counts as
		// 0. With hashes 1, 2 and 3: 1 * 397 ^ 2 = 399, then 399 * 397 ^ 3 = 158403 ^ 3 = 158400.
		// Overflow wraps as usual for int.
		hashCode = (hashCode * 397) ^ (this.startCap != null ? this.startCap.hashCode() : 0);
		hashCode = (hashCode * 397) ^ (this.endCap != null ? this.endCap.hashCode() : 0);
		return hashCode;
	}
}
