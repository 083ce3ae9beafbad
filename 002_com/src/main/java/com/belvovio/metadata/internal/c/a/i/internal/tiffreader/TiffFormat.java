/*
 * Recognises TIFF input by reading the first four bytes: a two-byte byte-order mark, then the
 * 16-bit magic number, which is read big-endian only for the "MM" mark. Detection rewinds to the
 * start and afterwards restores the base stream's earlier position; decoding is handed to a new
 * TiffLoader.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiffreader;

import com.belvovio.metadata.internal.core.api.imaging.FormatLoader;
import com.belvovio.metadata.internal.core.api.imaging.FormatLoaderDescriptor;
import com.belvovio.metadata.internal.core.api.imaging.LoadOptions2;
import com.belvovio.metadata.internal.core.api.imaging.OffsetStream;
import com.belvovio.metadata.internal.core.api.imaging.coreexceptions.DecodeException;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.tiff.enums.TiffByteOrder;
import com.belvovio.metadata.internal.core.api.imaging.internal.binary.ByteArrayReader;
import com.belvovio.metadata.internal.core.api.imaging.system.EnumHelper;

public class TiffFormat implements FormatLoaderDescriptor
{
	@Override
	public long getSupportedFormat()
	{
		return 32L;
	}

	@Override
	public boolean isTiff(OffsetStream stream, LoadOptions2 loadOptions)
	{
		boolean result;
		try
		{
			long length = stream.getLength();
			// Streams shorter than the four header bytes are rejected without any read.
			if (length < 4)
			{
				result = false;
			}
			else
			{
				long position = stream.getBaseStream().getPosition();
				stream.setPosition(0L);
				byte[] header = new byte[4];
				stream.read(header, 0, 4);
				// The "MM" mark has two equal bytes, so a little-endian read still yields 19789;
				// the mask keeps the value in 0 to 65535 for the comparison and the enum check.
				int byteOrder = ByteArrayReader.LITTLE_ENDIAN.toInt16(header, 0) & 65535;
				// 19789 is the big-endian "MM" byte order mark; 42 is the TIFF magic number
				short magic = byteOrder == 19789 ? ByteArrayReader.BIG_ENDIAN.toInt16(header, 2) : ByteArrayReader.LITTLE_ENDIAN.toInt16(header, 2);
				// Both conditions must hold: the mark must be a defined TiffByteOrder value and
				// the magic must equal 42.
				result = (EnumHelper.isDefined(TiffByteOrder.class, byteOrder) && magic == 42);
				stream.getBaseStream().setPosition(position);
			}
		}
		catch (DecodeException exception)
		{
			result = false;
		}

		return result;
	}

	@Override
	public FormatLoader createLoader()
	{
		return new TiffLoader();
	}
}
