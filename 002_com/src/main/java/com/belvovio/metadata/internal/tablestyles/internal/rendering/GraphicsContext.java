package com.belvovio.metadata.internal.tablestyles.internal.rendering;

import com.belvovio.metadata.internal.tablestyles.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.tablestyles.internal.drawing2d.Matrix;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.PathData;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.RectF;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;

/// <summary>
/// Represents base drawing operations.
/// </summary>
public abstract class GraphicsContext implements Disposable
{
	/// <summary>
	/// Creates <see cref="GraphicsContext"/> object for specified <see cref="ImageData"/> object.
	/// </summary>
	/// <param name="image">
	/// Source <see cref="ImageData"/> object.
	/// </param>
	/// <returns>
	/// New <see cref="GraphicsContext"/> object.
	/// </returns>
	public static GraphicsContext forGraphics(ImageData image)
	{
		// A null image is rejected here with ArgumentNullException rather than failing on the
		// createContext call below. This is the only argument check in this type; the abstract
		// drawing methods leave checking to their subclasses.
		if (image == null)
		{
			throw new ArgumentNullException();
		}

		// The image picks the concrete context type, so each ImageData subclass decides how it is
		// drawn on. For a ShapeData this is a new RowGrid over a canvas made from its source
		// image, created fresh on every call. GraphicsContext implements Disposable, so the caller
		// that receives it should dispose it once drawing is finished. Two calls for the same
		// image give two separate contexts.
		return image.createContext();
	}

	/// <summary>
	/// Draws <see cref="ImageData"/> within specified area.
	/// </summary>
	/// <param name="image">
	/// Source <see cref="ImageData"/> object.
	/// </param>
	/// <param name="state">
	/// Contains graphics state information.
	/// </param>
	/// <param name="x">
	/// The x-coordinate of upper-left corner of target area.
	/// </param>
	/// <param name="y">
	/// The y-coordinate of upper-left corner of target area.
	/// </param>
	/// <param name="width">
	/// The width of target area.
	/// </param>
	/// <param name="height">
	/// The height of target area.
	/// </param>
	/// <param name="unit">
	/// The units of measure of the bounding rectangle specified by <paramref name="x"/> and <paramref name="y"/>.
	/// </param>
	public abstract void drawImage(ImageData image, Rectangle2 state, float x, float y, float width, float height, int unit);

	/// <summary>
	/// Draws <see cref="ImageData"/> within specified area using specified fill information.
	/// </summary>
	/// <param name="image">
	/// Source <see cref="ImageData"/> object.
	/// </param>
	/// <param name="state">
	/// Contains graphics state information.
	/// </param>
	/// <param name="x">
	/// The x-coordinate of upper-left corner of target area.
	/// </param>
	/// <param name="y">
	/// The y-coordinate of upper-left corner of target area.
	/// </param>
	/// <param name="width">
	/// The width of target area.
	/// </param>
	/// <param name="height">
	/// The height of target area.
	/// </param>
	/// <param name="unit">
	/// The units of measure of the bounding rectangle specified by <paramref name="x"/> and <paramref name="y"/>.
	/// </param>
	/// <param name="fill">
	/// The fill region information.
	/// </param>
	public abstract void drawFilledImage(ImageData image, Rectangle2 state, float x, float y, float width, float height, int unit, FillData fill);

	/// <summary>
	/// Draws using the specified header data.
	/// </summary>
	/// <param name="header">
	/// Source <see cref="HeaderData"/> object.
	/// </param>
	/// <param name="state">
	/// Contains graphics state information.
	/// </param>
	public abstract void drawHeader(HeaderData header, GraphicsPath state);

	/// <summary>
	/// Draws using the specified brush data.
	/// </summary>
	/// <param name="brush">
	/// Source <see cref="BrushData"/> object.
	/// </param>
	/// <param name="state">
	/// Contains graphics state information.
	/// </param>
	public abstract void drawBrush(BrushData brush, GraphicsPath state);

	/// <summary>
	/// Gets the path data.
	/// </summary>
	public abstract PathData getPathData();

	/// <summary>
	/// Sets the path data.
	/// </summary>
	public abstract void setPathData(PathData data);

	/// <summary>
	/// Replaces the clip region of this <see cref="GraphicsContext"/> with the combination of the current clip region and the specified <see cref="RectF"/> structure.
	/// </summary>
	/// <param name="rect">
	/// A <see cref="RectF"/> structure.
	/// </param>
	/// <param name="combineMode">
	/// The <see cref="CombineMode"/> enumeration that specifies the combining operation to use.
	/// </param>
	public abstract void setClip(RectF rect, int combineMode);

	/// <summary>
	/// Replaces the clip region of this <see cref="GraphicsContext"/> with the combination of current clip region and specified path data.
	/// </summary>
	/// <param name="path">
	/// The <see cref="PathData"/> to combine with the current clip region.
	/// </param>
	/// <param name="combineMode">
	/// One of the <see cref="CombineMode"/> values that specifies the combining operation to use.
	/// </param>
	public abstract void appendPath(PathData path, int combineMode);

	/// <summary>
	/// Gets the method used to determine what parts of a region are considered to be inside the region.
	/// </summary>
	public abstract int getFillMode();

	/// <summary>
	/// Sets the method used to determine what parts of a region are considered to be inside the region.
	/// </summary>
	public abstract void setFillMode(int fillMode);

	/// <summary>
	/// Gets the render mode.
	/// </summary>
	public abstract int getRenderMode();

	/// <summary>
	/// Sets the rotation.
	/// </summary>
	/// <param name="rotation">
	/// The rotation value.
	/// </param>
	public abstract void setRotation(int rotation);

	/// <summary>
	/// Sets the x offset.
	/// </summary>
	/// <param name="offsetX">
	/// The x offset value.
	/// </param>
	public abstract void setOffsetX(int offsetX);

	/// <summary>
	/// Gets a <see cref="Matrix"/> that represents the geometric transform for this <see cref="GraphicsContext"/> object.
	/// </summary>
	public abstract Matrix getTransform();

	/// <summary>
	/// Sets a <see cref="Matrix"/> that represents the geometric transform for this <see cref="GraphicsContext"/> object.
	/// </summary>
	/// <param name="matrix">
	/// <see cref="Matrix"/> that represents the transformation to assign.
	/// </param>
	public abstract void setTransform(Matrix matrix);
}
