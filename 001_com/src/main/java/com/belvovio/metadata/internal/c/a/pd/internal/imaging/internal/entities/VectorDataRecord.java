package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

/** 
 Data record holding an origin, a thickness and a normal vector.
*/
public class VectorDataRecord extends DataRecord
{
	/** 
	 origin
	*/
	private Point3D2 origin;
	
	/** 
	 thickness.
	*/
	private double thickness;
	
	/** 
	 Normal
	*/
	private Point3D2 normal;
	
	/** 
	 The origin.
	*/
	public final Point3D2 getOrigin()
	{
		return origin;
	}
	
	public final void setOrigin(Point3D2 value)
	{
		origin = value;
	}
	
	/** 
	 The Thickness.
	*/
	public final double getThickness()
	{
		return thickness;
	}
	
	public final void setThickness(double value)
	{
		thickness = value;
	}
	
	/** 
	 The Normal.
	*/
	public final Point3D2 getNormal()
	{
		return normal;
	}
	
	public final void setNormal(Point3D2 value)
	{
		normal = value;
	}
	
	/** 
	 Initializes a new instance of the VectorDataRecord class.
	 
	 @param buffer Buffer.
	*/
	public VectorDataRecord(byte[] buffer)
	{
		super(buffer);
		// Every VectorDataRecord carries tag 2.
		setTag(2);
		
		// readBody writes into these instances through their bindings, so both must exist before
		// it runs.
		origin = Point3D2.create(10, 20, 30);
		normal = Point3D2.create(10, 20, 30);
	}
	
	/** 
	 Reads the body of the record
	*/
	@Override
	public void readBody()
	{
		// Reads 7 doubles, 56 bytes in total, in this order: origin X, Y, Z, thickness, normal X,
		// Y, Z.
		this.origin.getXBinding().setValue(Double.valueOf(readDouble()));
		this.origin.getYBinding().setValue(Double.valueOf(readDouble()));
		this.origin.getZBinding().setValue(Double.valueOf(readDouble()));
		this.thickness = readDouble();
		this.normal.getXBinding().setValue(Double.valueOf(readDouble()));
		this.normal.getYBinding().setValue(Double.valueOf(readDouble()));
		this.normal.getZBinding().setValue(Double.valueOf(readDouble()));
	}
}
