/*
 * Writes a 'bpcc' box: an 8-byte header (length, then type) followed by one precision byte for
 * each of the source's getTileCount() components, taken in order from getTiles().
 */
package com.belvovio.metadata.internal.thirdparty.vendor.pd.internal.imaging.internal.boxes;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.output.ImageWriter2;
import com.belvovio.metadata.internal.thirdparty.vendor.pd.internal.imaging.internal.io.BoxWriter;
import com.belvovio.metadata.internal.thirdparty.vendor.pd.internal.imaging.internal.model.ImageComponent;

public final class BitsPerComponentBox extends Box
{

	public BitsPerComponentBox(ImageWriter2 source)
	{
		super(source);
	}

	@Override
	public long getLength()
	{
		long length = 8L;
		// The size is the header plus one byte per component, kept as an unsigned 32-bit value;
		// for example, 3 components give 8 + 3 = 11.
		return (length& 0xFFFFFFFFL) + (source.getTileCount()& 0xFFFFFFFFL)& 0xFFFFFFFFL;
	}

	@Override
	public void write(BoxWriter writer)
	{
		writer.writeUInt32(getLength());
		// box type 'bpcc'
		writer.writeInt32(1651532643);
		long count = source.getTileCount()& 0xFFFFFFFFL;
		ImageComponent[] components = source.getTiles();
		// getTiles() must return at least getTileCount() entries, and each precision is cut to its
		// low 8 bits.
		for (int index = 0; index < count; index++)
		{
			writer.write(((byte)components[index].getPrecision()));
		}
	}
}
