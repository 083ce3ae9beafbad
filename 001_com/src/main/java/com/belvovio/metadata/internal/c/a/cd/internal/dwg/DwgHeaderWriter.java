/*
 * Writes the fixed fields at the start of the file: version bytes, the offset of the section data
 * and a few constants. It then hands the same output to DwgFileWriter, which writes the encoded
 * header block at 0x80 and at the second header address. The section data offset depends on the
 * size of the summary section found in the options' section map.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dwg;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.dwg.pageandsection.writer.ICadWriter;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.VersionSignature;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.filestructure.LayoutOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.filestructure.SectionDescriptor;
import com.belvovio.metadata.internal.c.a.cd.internal.filestructure.WriterOptions;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

import java.util.Iterator;

public class DwgHeaderWriter implements ICadWriter
{
	protected final CadImage getImage()
	{
		return this.image;
	}

	private void setImage(CadImage value)
	{
		this.image = value;
	}

	public DwgHeaderWriter(Stream stream, CadImage image, WriterOptions options)
	{
		output = stream;
		document = options;
		setImage(image);
	}

	@Override
	public final void write()
	{
		byte[] header = ByteConverter.parseHexEscapes(VersionSignature.getSignature(getImage().getVersionInfo().getVersion()));
		int headerSize = 0x120;
		// Example: with no summary section the offset is 0x120 + 32 + 128 = 448; with a 256-byte
		// summary it is 576.
		int sectionBaseOffset = headerSize + 32;
		sectionBaseOffset += this.computeSummaryInfoSize();
		byte[] shortVal = new byte[] { 0, 0, 0 };
		// Version
		output.seek(0x0B, 0);
		// Bytes are written from offset 0x0B in this order: maintenance version, the value 3, the
		// 4-byte section offset, app version, maintenance version again, then the signature from
		// 0x13.
		output.writeByte((byte) document.getSettings().getMaintenanceVersion());
		output.writeByte((byte) 3);
		ByteConverter.writeInt32(output, sectionBaseOffset, 4);
		output.writeByte((byte) document.getSettings().getAppVersion());
		output.writeByte((byte) document.getSettings().getMaintenanceVersion());
		output.write(header, 0, header.length);
		output.write(shortVal, 0, shortVal.length);
		ByteConverter.writeInt32(output, 0, 4);
		ByteConverter.writeInt32(output, 0, 4);
		ByteConverter.writeInt32(output, headerSize, 4);
		ByteConverter.writeInt32(output, 0, 4);
		// 0x80 matches the offset where DwgFileWriter places its header block.
		ByteConverter.writeInt32(output, 0x80, 4);
		// Runs last, after every field above is in place, and seeks on the same stream.
		new DwgFileWriter(output, getImage(), document).write();
	}

	// Size of the "AcDb:SummaryInfo" section, or 128 when there is none.
	private int computeSummaryInfoSize()
	{
		int result = 128;
		LayoutOptions metadata = document.getHeader();
		Iterator iterator = metadata.getSectionMap().getDescriptors().iterator();
		try
		{
			SectionDescriptor record;
			// The first descriptor named AcDb:SummaryInfo wins; later descriptors with the same
			// name are never reached.
			do
			{
				if (!iterator.hasNext())
				{
					return result;
				}
				record = (SectionDescriptor) iterator.next();
			}
			while (!"AcDb:SummaryInfo".equals(record.getName()));

			result = record.getSize();
		}
		finally
		{
			// Runs on the early return as well, so a disposable iterator is released on every
			// path.
			if (TypeConverter.isIteratorOf(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
		return result;
	}

	private CadImage image;
	private Stream output;
	private WriterOptions document;
}
