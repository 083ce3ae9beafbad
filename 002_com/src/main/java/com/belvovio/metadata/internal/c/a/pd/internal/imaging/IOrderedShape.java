package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

/// <summary>
/// Describes a shape with sequential points.
/// </summary>
public interface IOrderedShape
{
	/// <summary>
	/// Gets the start point.
	/// </summary>
	PointF getStartPoint();
	/// <summary>
	/// Gets the end point.
	/// </summary>
	PointF getEndPoint();
	/// <summary>
	/// Gets or sets a value indicating whether the shape is closed.
	/// </summary>
	/// <value>
	///   <c>true</c> if closed; otherwise, <c>false</c>.
	/// </value>
	boolean isClosed();
	/**
	 * Closed is writable as well as readable. The reverse method below flips the point order, so
	 * the start and end points swap.
	 */
	void setClosed(boolean value);
	/// <summary>
	/// Reverse the shape points order.
	/// </summary>
	void reverse();
}
