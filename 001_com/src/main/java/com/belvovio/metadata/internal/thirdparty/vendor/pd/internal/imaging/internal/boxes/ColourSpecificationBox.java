/*
 * Writes a 'colr' box whose body depends on source.getLayout(). Layout 1 carries a 4-byte colour
 * type, layout 2 carries the raw bytes of the cached colour profile, and any other layout writes
 * nothing.
 */
package com.belvovio.metadata.internal.thirdparty.vendor.pd.internal.imaging.internal.boxes;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.output.ColorTypes;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.output.ImageWriter2;
import com.belvovio.metadata.internal.thirdparty.vendor.pd.internal.imaging.internal.io.BoxWriter;

public final class ColourSpecificationBox extends Box
{

	public ColourSpecificationBox(ImageWriter2 source)
	{
		super(source);
	}

	@Override
	public long getLength()
	{
		// 11 is the 8-byte header plus the three single bytes for layout, getAuxA and getAuxB.
		// Layout 1 gives 11 + 4 = 15, and a profile whose getId returns 500 gives 511.
		long length = 11L;
		switch ((int)source.getLayout())
		{
			case 1:
				return (length& 0xFFFFFFFFL) + 4L& 0xFFFFFFFFL;
			case 2:
				return (length& 0xFFFFFFFFL) + (source.getCache().getId()& 0xFFFFFFFFL)& 0xFFFFFFFFL;
			default:
				return 0;
		}
	}

	@Override
	public void write(BoxWriter writer)
	{
		long layout = source.getLayout();
		if (layout != 1L && layout != 2L)
		{
			// Other layouts emit no bytes, which matches the zero length getLength reports for
			// them.
			return;
		}
		long size = getLength();
		writer.writeUInt32(size);
		// box type 'colr'
		writer.writeInt32(1668246642);
		writer.write(((byte)layout));
		writer.write(((byte)source.getAuxA()));
		writer.write(((byte)source.getAuxB()));
		if (layout == 1L)
		{
			writer.writeUInt32(source.getColorType());
		}
		else
		{
			ColorTypes.ColorProfile writerCache = source.getCache();
			long count = writerCache.getId();
			byte[] data = writerCache.getData();
			for (int index = 0; index < count; index++)
			{
				writer.write(data[index]);
			}
		}
	}
}
