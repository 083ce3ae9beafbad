/*
 * Base for the image records. read fills three points from nine doubles, in the order insert
 * point, extrusion, then u vector, each as X, Y, Z. Subclasses call super.read() and then keep
 * reading their own fields from the same position. Width, height, fade, file name and path are
 * only filled in by subclasses. Each point is created when the field is initialised, so read fills
 * the existing objects in place instead of making new ones.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

public class DwgImageBase extends DataRecord
{
	// Properties
	/**
	 * Gets the insert point.
	 * 
	 */
	private Point3D2 insertPoint = Point3D2.of(10, 20, 30);

	public final Point3D2 getInsertPoint()
	{
		return insertPoint;
	}

	public final void setInsertPoint(Point3D2 value)
	{
		insertPoint = value;
	}

	/**
	 * Gets the extrusion.
	 * 
	 */
	private Point3D2 extrusion = Point3D2.of(10, 20, 30);

	public final Point3D2 getExtrusion()
	{
		return extrusion;
	}

	public final void setExtrusion(Point3D2 value)
	{
		extrusion = value;
	}

	/**
	 * Gets the u direction.
	 * 
	 */
	private Point3D2 uVector = Point3D2.of(10, 20, 30);

	public final Point3D2 getUVector()
	{
		return uVector;
	}

	public final void setUVector(Point3D2 value)
	{
		uVector = value;
	}

	/**
	 * Gets the file name.
	 * 
	 */
	private String fileName;

	public final String getFileName()
	{
		return fileName;
	}

	public final void setFileName(String value)
	{
		fileName = value;
	}

	/**
	 * Gets the width.
	 * 
	 */
	private double width;

	public final double getWidth()
	{
		return width;
	}

	public final void setWidth(double value)
	{
		width = value;
	}

	/**
	 * Gets the height.
	 * 
	 */
	private double height;

	public final double getHeight()
	{
		return height;
	}

	public final void setHeight(double value)
	{
		height = value;
	}

	/**
	 * Gets the fade value of the image.
	 * 
	 */
	private double fade;

	public final double getFade()
	{
		return fade;
	}

	public final void setFade(double value)
	{
		fade = value;
	}

	/**
	 * Gets the path of image definition.
	 * 
	 */
	private String path;

	public final String getPath()
	{
		return path;
	}

	public final void setPath(String value)
	{
		path = value;
	}

	// /#endregion

	// Constructors
	public DwgImageBase(byte[] chunk)
	{
		// The type code is not set here. Each subclass sets its own after calling this
		// constructor.
		super(chunk);
	}

	@Override
	public void read()
	{
		// Each readDouble takes the next value from the chunk, so the order of these nine reads
		// fixes the layout. Moving one line would shift every field after it, in this class and in
		// subclasses.
		getInsertPoint().getXProperty().setValue((double) readDouble());
		getInsertPoint().getYProperty().setValue((double) readDouble());
		// The Z coordinate is written through getZBinding, while X and Y go through their property
		// objects.
		getInsertPoint().getZBinding().setValue((double) readDouble());

		getExtrusion().getXProperty().setValue((double) readDouble());
		getExtrusion().getYProperty().setValue((double) readDouble());
		getExtrusion().getZBinding().setValue((double) readDouble());

		getUVector().getXProperty().setValue((double) readDouble());
		getUVector().getYProperty().setValue((double) readDouble());
		getUVector().getZBinding().setValue((double) readDouble());
	}
}
