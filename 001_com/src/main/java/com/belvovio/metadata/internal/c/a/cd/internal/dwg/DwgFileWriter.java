/*
 * Builds a 0x6c-byte header block in memory from the layout options, stamps a CRC into it and XORs
 * it with a generated mask. It then writes the block twice: at offset 0x80 followed by 20
 * mask-derived trailer bytes, and again at the second header address. The block is held in
 * encodedHeader between write and applyXorMask, so applyXorMask runs only after write has filled
 * it. writeLine and resolveObjectType are helpers that play no part in this header path.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dwg;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLine;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.AcDbObjectType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.dwg.pageandsection.writer.ICadWriter;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.MagicSequence;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.BitStream;
import com.belvovio.metadata.internal.c.a.cd.internal.compression.Crc32;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.entities.WmfMetafile;
import com.belvovio.metadata.internal.c.a.cd.internal.filestructure.DwgSettings;
import com.belvovio.metadata.internal.c.a.cd.internal.filestructure.LayoutOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.filestructure.WriterOptions;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

class DwgFileWriter implements ICadWriter
{
	protected final CadImage getImage()
	{
		return this.image;
	}

	private void setImage(CadImage value)
	{
		this.image = value;
	}

	protected final BitStream getBuffer()
	{
		return this.buffer;
	}

	private void setBuffer(BitStream value)
	{
		this.buffer = value;
	}

	protected final DwgSettings getSettings()
	{
		return this.settings;
	}

	private void setSettings(DwgSettings value)
	{
		this.settings = value;
	}

	private CadImage image;
	private BitStream buffer;
	private DwgSettings settings;
	private Stream output;
	private LayoutOptions header;
	private static final byte[] xorMask = MagicSequence.generate();

	public DwgFileWriter(Stream stream, CadImage image, WriterOptions options)
	{
		output = stream;
		setImage(image);
		header = options.getHeader();
		setSettings(options.getSettings());
		setBuffer(new BitStream());
	}

	@Override
	public final void write()
	{
		MemoryStream stream = new MemoryStream();
		byte[] signatureBytes = ByteConverter.encodeText(header.getFileIdString(), getSettings().getEncoding());
		stream.write(signatureBytes, 0, signatureBytes.length);
		// The signature text fills the start of the block; the fixed fields begin at 0x10 and
		// overwrite anything past that point.
		stream.seek(0x10, 0);
		// This first field, 0x6c, equals the length of the finished block: the 4-byte and 8-byte
		// fields from 0x10 run up to the checksum slot at 0x68, which ends at 0x6c.
		ByteConverter.writeInt32(stream, 0x6c, 4);
		ByteConverter.writeInt32(stream, 4, 4);
		ByteConverter.writeInt32(stream, 0, 4);
		ByteConverter.writeInt32(stream, 0, 4);
		ByteConverter.writeInt32(stream, 0, 4);
		ByteConverter.writeInt32(stream, 1, 4);
		ByteConverter.writeInt32(stream, header.getLastSectionPageId(), 4);
		ByteConverter.writeInt64(header.getLastSectionPageEndAddress(), stream);
		ByteConverter.writeInt64(header.getSecondHeaderAddress(), stream);
		ByteConverter.writeInt32(stream, 0, 4);
		ByteConverter.writeInt32(stream, header.getSectionPageCount(), 4);
		ByteConverter.writeInt32(stream, 0x20, 4);
		ByteConverter.writeInt32(stream, 0x80, 4);
		ByteConverter.writeInt32(stream, 0x40, 4);
		ByteConverter.writeInt32(stream, header.getSectionPageMapId(), 4);
		// Stored 256 below the real address; for example, 0x1100 is written as 0x1000.
		ByteConverter.writeInt64(header.getSectionPageMapAddress() - 256L, stream);
		ByteConverter.writeInt32(stream, header.getSectionMapId(), 4);
		ByteConverter.writeInt32(stream, header.getSectionPageArraySize(), 4);
		ByteConverter.writeInt32(stream, 0, 4);
		ByteConverter.writeInt32(stream, 0, 4);
		// The slot at 0x68 still holds the zero written just before. The CRC is therefore computed
		// over the whole block with that zero in place, and then written over it.
		stream.seek(0x68, 0);
		ByteConverter.writeInt32(stream, this.computeChecksum(stream.toArray()), 4);
		this.encodedHeader = stream.toArray();
		this.applyXorMask();
		// The mask is applied once, and the same encoded bytes are reused for both copies.
		output.seek(0x80, 0);
		output.write(encodedHeader, 0, encodedHeader.length);
		byte[] trailerBytes = this.createTrailer();
		output.write(trailerBytes, 0, trailerBytes.length);
		// The trailer follows only the first copy.
		output.seek(header.getSecondHeaderAddress(), 0);
		output.write(encodedHeader, 0, encodedHeader.length);
	}

	// The header block is stored XOR-ed with the leading bytes of the magic sequence.
	private void applyXorMask()
	{
		// Only the first 0x6c bytes, the size of the block built in write, are masked. Applying
		// the same XOR again would restore them.
		for (int i = 0; i < 0x6c; i++)
		{
			this.encodedHeader[i] = (byte) ((this.encodedHeader[i] & 0xff) ^ (xorMask[i] & 0xff));
		}
	}

	private int computeChecksum(byte[] data)
	{
		// Uses seed 0; the long result is cast to int, which keeps its low 32 bits.
		return (int) (new Crc32().computeChecksumWithSeed(data, 0L));
	}

	// The 20 bytes following the header are taken from the magic sequence at offset 0xec.
	private byte[] createTrailer()
	{
		byte[] buffer = new byte[20];
		// Copies mask bytes 0xec to 0xff, so the mask must be at least 0x100 bytes long.
		SystemArray.copy(xorMask, 0xec, buffer, 0, 20);
		return buffer;
	}

	private byte[] encodedHeader;

	public final void writeLine(CadLine entity)
	{
		// This writes into getBuffer(), which the constructor sets to a new empty stream.
		WmfMetafile.create(getImage().getHeader().getAcadVersion(), getBuffer(), entity).write();
	}

	protected final int resolveObjectType(CadEntityTypeName entityName)
	{
		// The string form of the entity name is looked up as a constant name of AcDbObjectType,
		// and the parsed result must unbox to int for the cast.
		Object value = com.belvovio.metadata.internal.c.a.cd.system.Enum.parse(TypeConverter.getTypeInfo(AcDbObjectType.class), entityName.toString());
		return (int) value;
	}
}
