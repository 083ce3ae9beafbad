/*
 * Reads the single data block of a clip record, choosing the compressed or the plain point reader
 * by isCompressed, and returns the SetClipRecord through holder[0].
 */
package com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers;

import com.belvovio.metadata.internal.mime.system.io.ByteStream;
import com.belvovio.metadata.internal.mime.internal.emfplus.AngleRange;
import com.belvovio.metadata.internal.mime.internal.structures.CompressedReader;
import com.belvovio.metadata.internal.mime.internal.structures.PointReader;

public class SetClipRecordReader extends AngleRange
{
	@Override
	public boolean read(com.belvovio.metadata.internal.mime.internal.records.BitStream[] holder, ByteStream stream)
	{
		com.belvovio.metadata.internal.mime.internal.records.SetClipRecord clip = new com.belvovio.metadata.internal.mime.internal.records.SetClipRecord(holder[0]);
		com.belvovio.metadata.internal.mime.internal.binary.AngleRange reader = new com.belvovio.metadata.internal.mime.internal.binary.AngleRange(stream);
		// No field comes before the block, so the stream must sit at the start of the record body;
		// isCompressed depends on what the record already held from holder[0].
		if (clip.isCompressed())
			clip.setData(CompressedReader.read(reader).getValue());
		else
			clip.setData(PointReader.read(reader).getValue());
		holder[0] = clip;
		return true;
	}
}
