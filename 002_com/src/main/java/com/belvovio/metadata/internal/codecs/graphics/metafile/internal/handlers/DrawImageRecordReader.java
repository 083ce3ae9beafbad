/*
 * Rebuilds the record in holder[0] as a records.Bitstream and reads, in stream order, its source
 * rectangle, image data, an optional palette, point elements and an optional Resolution block,
 * then puts it back into holder[0].
 */
package com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers;

import com.belvovio.metadata.internal.mime.system.io.ByteStream;
import com.belvovio.metadata.internal.mime.internal.emfplus.AngleRange;
import com.belvovio.metadata.internal.mime.internal.structures.Resolution;

public class DrawImageRecordReader extends AngleRange
{
	@Override
	public boolean read(com.belvovio.metadata.internal.mime.internal.records.BitStream[] holder, ByteStream stream)
	{
		com.belvovio.metadata.internal.mime.internal.records.Bitstream bitstream = new com.belvovio.metadata.internal.mime.internal.records.Bitstream(holder[0]);
		com.belvovio.metadata.internal.mime.internal.binary.AngleRange reader = new com.belvovio.metadata.internal.mime.internal.binary.AngleRange(stream);
		bitstream.setSrcX(reader.readShort());
		bitstream.setSrcY(reader.readShort());
		bitstream.setSrcWidth(reader.readShort());
		bitstream.setSrcHeight(reader.readShort());
		// getCount() and getFlags() are not set in this method, so they depend on what the record
		// held before these reads; readPalette is not passed the reader.
		bitstream.setImageData(com.belvovio.metadata.internal.mime.internal.bitmaps.AngleRange.readData(bitstream.getCount(), reader));
		if ((bitstream.getFlags() & 1) == 1)
			bitstream.setPalette(com.belvovio.metadata.internal.mime.internal.bitmaps.AngleRange.readPalette(bitstream.getPaletteSize()));
		// Flag value 4 set means one element, otherwise getCount() elements: flags 5 gives a
		// palette and one element, while flags 2 gives no palette and getCount() elements.
		int pointCount = 1;
		if ((bitstream.getFlags() & 4) != 4)
			pointCount = bitstream.getCount();
		bitstream.setData(com.belvovio.metadata.internal.mime.internal.structures.ScalingAwareElement.read(pointCount, reader));
		if (bitstream.getExtraFlag() == 1)
			bitstream.setExtra(Resolution.read(reader));
		holder[0] = bitstream;
		return true;
	}
}
