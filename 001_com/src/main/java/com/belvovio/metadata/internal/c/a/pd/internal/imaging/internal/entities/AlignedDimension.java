/*
 * Holds an aligned dimension's text position and two definition points, and writes them after the
 * shared dimension data into an object stream. The constructor creates each point with its X/Y/Z
 * group codes (12/22/32, 13/23/33 and 14/24/34) and registers it under the "AcDbAlignedDimension"
 * subclass name. copyFrom takes over the points from another aligned dimension. writeBody emits
 * the base data, the subclass marker, the nine coordinates and then the children.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public class AlignedDimension extends DimensionEntity
{
	
	public AlignedDimension()
	{
		this.textPosition = CodedPoint3D.of(12, 22, 32);
		this.pointOne = CodedPoint3D.of(13, 23, 33);
		this.pointTwo = CodedPoint3D.of(14, 24, 34);
		
		// Each point is passed to saveTo with this entity and the subclass name only here; the
		// setters just replace the field and do not repeat this call.
		this.textPosition.saveTo("AcDbAlignedDimension", this);		
		this.pointOne.saveTo("AcDbAlignedDimension", this);
		this.pointTwo.saveTo("AcDbAlignedDimension", this);
		
		this.setOwnerIndex(9);
		this.setRevision(1);
	}
	
	protected CodedPoint3D pointOne;
	
	public final CodedPoint3D getPointOne()
	{
		return this.pointOne;
	}
	public final void setPointOne(CodedPoint3D value)
	{
		this.pointOne = value;
	}
	
	protected CodedPoint3D pointTwo;
	
	public final CodedPoint3D getPointTwo()
	{
		return this.pointTwo;
	}
	public final void setPointTwo(CodedPoint3D value)
	{
		this.pointTwo = value;
	}
	
	protected CodedPoint3D textPosition;
	
	public final CodedPoint3D getTextPosition()
	{
		return this.textPosition;
	}
	public final void setTextPosition(CodedPoint3D value)
	{
		this.textPosition = value;
	}
	
	@Override
	public int getTypeCode()
	{ 
		return 22;
	}
	
	///<inheritdoc />
	@Override
	public void copyFrom(EntityContainer source)
	{
		super.copyFrom(source);
		// A source of another type gives null here, so only the base copy applies. A matching
		// source shares its three point objects with this instance rather than duplicating them.
		AlignedDimension aligned = ValueConverter.tryCast(source, AlignedDimension.class);
		if (aligned != null)
		{
			this.textPosition = aligned.textPosition;
			this.pointOne = aligned.pointOne;
			this.pointTwo = aligned.pointTwo;
		}
	}
	
	public final void writeDefinitionPoints(DwgObjectWriter writer, DataStream stream)
	{
		// The text position goes through writeMappedDouble with groupNames. The two definition
		// points are written by group code, formatted with the invariant culture.
		writer.writeMappedDouble(this.groupNames, stream, 12, getTextPosition().getX(), "AcDbAlignedDimension");
		writer.writeMappedDouble(this.groupNames, stream, 22, getTextPosition().getY(), "AcDbAlignedDimension");
		writer.writeMappedDouble(this.groupNames, stream, 32, getTextPosition().getZCoordinate(), "AcDbAlignedDimension");
		writer.writeNamedDouble(stream, IntFormatter.format(13, CultureInfo.getInvariant()), getPointOne().getX());
		writer.writeNamedDouble(stream, IntFormatter.format(23, CultureInfo.getInvariant()), getPointOne().getY());
		writer.writeNamedDouble(stream, IntFormatter.format(33, CultureInfo.getInvariant()), getPointOne().getZCoordinate());
		writer.writeNamedDouble(stream, IntFormatter.format(14, CultureInfo.getInvariant()), getPointTwo().getX());
		writer.writeNamedDouble(stream, IntFormatter.format(24, CultureInfo.getInvariant()), getPointTwo().getY());
		writer.writeNamedDouble(stream, IntFormatter.format(34, CultureInfo.getInvariant()), getPointTwo().getZCoordinate());
	}
	
	///<inheritdoc />
	@Override
	public void writeBody(DwgObjectWriter writer, DataStream stream)
	{
		// The order is fixed: shared dimension data, the subclass marker under tag "100", this
		// class's coordinates, then the child values.
		this.writeDimensionData(writer, stream);
		writer.writeTaggedString(stream, "100", "AcDbAlignedDimension");
		this.writeDefinitionPoints(writer, stream);
		writer.writeValue(stream, this.getChildren());
	}
}
