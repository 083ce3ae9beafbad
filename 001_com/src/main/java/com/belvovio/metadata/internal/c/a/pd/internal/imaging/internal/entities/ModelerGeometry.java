package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.collections.ObjectList;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.modeler.AcisRecord;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.parameters.ParameterFactory;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.parameters.ShortParameter;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.visitors.DxfEntityVisitor;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.io.DxfTextSink;

/** 
 ModelerGeometry entity representation.
*/
public class ModelerGeometry extends EntityRecord
{
	private ShortParameter version;
	
	/** 
	 Initializes a new instance of the ModelerGeometry class.
	*/
	public ModelerGeometry()
	{
		// Field initializers such as acisRecords run before this constructor body, even though
		// they appear after it.
		setOwnerIndex(32);
		// Version is group code 70 under the AcDbModelerGeometry subclass.
		this.version = (ShortParameter)ParameterFactory.create(70, this, "AcDbModelerGeometry");
	}
	public ObjectList<AcisRecord> acisRecords = new ObjectList<AcisRecord>();
	
	/** 
	 Gets the version parameter (group code 70).
	 
	 @return the version parameter.
	*/
	public final ShortParameter decodeData()
	{
		// Returns the live parameter object, so changes to it appear in the next write.
		return this.version;
	}
	
	/** 
	 Sets the version parameter.
	 
	 @param data the parameter to set.
	*/
	public final void setVersion(ShortParameter data)
	{
		// Replaces the parameter. writeEntityData writes whichever parameter is current.
		this.version = data;
	}
	
	/** 
	 Accepts the visitor
	 
	 @param visitor The visitor.
	*/
	@Override
	public void accept(DxfEntityVisitor visitor)
	{
		visitor.visit(this);
	}
	
	/** 
	 Writes the entity data.
	 
	 @param writer The writer.
	 @param textSink The text sink.
	*/
	@Override
	public void writeEntityData(DwgObjectWriter writer, DxfTextSink textSink)
	{
		// Fixed order: base entity data, subclass marker, version, lines, then the owner handle
		// last.
		this.writeEntity(writer, textSink);
		
		final String subClassMarker = "AcDbModelerGeometry";
		writer.writeNamedString(textSink, "100", subClassMarker);
		
		writer.writeValue(textSink, this.version);
		writeLines(writer, textSink);
		writer.writeValue(textSink, getOwnerHandle());
	}
}
