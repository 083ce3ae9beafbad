/*
 * Builds the display name of a geometry cell reference from bytes read at offset in a shared
 * buffer.
 */
package com.belvovio.metadata.internal.core.diagram.digest;

import com.belvovio.metadata.internal.core.diagram.digest.support.lang.KeyEncoder;
import com.belvovio.metadata.internal.core.diagram.digest.support.lang.MessageFormatter;

class GeometryField extends FieldBase
{

	public GeometryField(byte[] data, int offset, ComplexFieldsFactory factory)
	{
		super(8);
		
		this.data = data;
		this.offset = offset;
		this.factory = factory;		
	}
	
	private byte[] data;
	private int offset;
	private ComplexFieldsFactory factory;
	
	@Override
	public String formatName(String...prefixes) throws Exception
	{
		// Byte 5 holds the section number offset by 10, so a byte value of 10 gives Geometry1 and
		// 12 gives Geometry3.
		int geometryNumber = (data[offset + 5] & 0xff) - 10 + 1;
		int refType = data[offset + 1] & 0xff;
		int fieldType = data[offset + 6] & 0xff;
		String fieldName = "";
		// A refType of 0 uses a standard geometry cell name with no suffix. Any other refType
		// takes the name from the factory for key 10 and appends refType encoded.
		if (refType == 0)
		{
			fieldName = GeometryCellNames.nameOf(fieldType);
		}
		else
		{
			fieldName = factory.fieldNameFromKey(10, fieldType);
		}
		return MessageFormatter.format("Geometry{0}.{1}{2}", geometryNumber, fieldName, refType == 0 ? "" : KeyEncoder.encode(refType));
	}
}
