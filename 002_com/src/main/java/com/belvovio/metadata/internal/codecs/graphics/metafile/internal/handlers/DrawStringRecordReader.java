/*
 * Builds an Image2 from the record in holder[0] by reading an unsigned format id and three signed
 * shorts X, Y and Z, then a block of getCount() elements whose type isMapped chooses. The result
 * replaces holder[0].
 */
package com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers;

import com.belvovio.metadata.internal.arrays.system.SystemArray;
import com.belvovio.metadata.internal.mime.system.io.ByteStream;
import com.belvovio.metadata.internal.mime.internal.emfplus.AngleRange;

public class DrawStringRecordReader extends AngleRange
{
	@Override
	public boolean read(com.belvovio.metadata.internal.mime.internal.records.BitStream[] holder, ByteStream stream)
	{
		com.belvovio.metadata.internal.mime.internal.records.Image2 text = new com.belvovio.metadata.internal.mime.internal.records.Image2(holder[0]);
		com.belvovio.metadata.internal.mime.internal.binary.AngleRange reader = new com.belvovio.metadata.internal.mime.internal.binary.AngleRange(stream);
		text.setFormatId(reader.readUShort());
		text.setX(reader.readShort());
		text.setY(reader.readShort());
		text.setZ(reader.readShort());
		// getCount() is not assigned here, so the element count must already be on the record;
		// when isMapped is false the elements are read as ScalingAwareElement.
		if (text.isMapped())
			text.setData(SystemArray.wrap(com.belvovio.metadata.internal.mime.internal.structures.ModuleMapper.read(text.getCount(), reader)));
		else
			text.setData(SystemArray.wrap(com.belvovio.metadata.internal.mime.internal.structures.ScalingAwareElement.read(text.getCount(), reader)));
		holder[0] = text;
		return true;
	}
}
