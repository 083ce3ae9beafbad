package com.belvovio.metadata.internal.tablestyles.internal.rendering;

import com.belvovio.metadata.internal.tablestyles.internal.core.RecordValueBase;
import com.belvovio.metadata.internal.tablestyles.internal.io.SeekableStream;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;

/// <summary>
/// Contains abstract image data methods.
/// </summary>
public abstract class ImageData extends RecordValueBase implements Disposable
{
	/// <summary>
	/// Initializes a new instance of the <see cref="ImageData" /> class.
	/// </summary>
	protected ImageData()
	{
	}

	/// <summary>
	/// Gets the flag value.
	/// </summary>
	public abstract int getFlags();

	/// <summary>
	/// Gets the offset value.
	/// </summary>
	public abstract int getOffset();

	/// <summary>
	/// Gets the image width.
	/// </summary>
	public abstract int getWidth();

	/// <summary>
	/// Gets the image height.
	/// </summary>
	public abstract int getHeight();

	/// <summary>
	/// Gets the scale X value.
	/// </summary>
	public abstract float getScaleX();

	/// <summary>
	/// Gets the scale Y value.
	/// </summary>
	public abstract float getScaleY();

	/// <summary>
	/// Creates the specific graphics context.
	/// </summary>
	public abstract GraphicsContext createContext();

	/**
	 * Redeclared abstract so every image type must supply its own release. ShapeData, for example,
	 * disposes the image it wraps, and that also covers the Bitmap its getPath returns when the
	 * source already is one.
	 */
	@Override
	public abstract void dispose();

	/// <summary>
	/// Applies the transform.
	/// </summary>
	/// <param name="stream">
	/// The stream.
	/// </param>
	public abstract void applyTransform(SeekableStream stream);

	/// <summary>
	/// Gets the path.
	/// </summary>
	public abstract Bitmap getPath();
}
