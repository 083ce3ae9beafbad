package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.common.runtime.system.platform.core.io.BinaryReader;
import com.belvovio.metadata.internal.shapes.compat.system.io.BinaryWriter;

class CompoundFileHeader
{
	/**
	 Minor version of the compound file format
	*/
	int minorVersion;
	/**
	 Major version of the compound file format
	*/
	int majorVersion = 3;

	/**
	 Sector size as a power of two; 9 means 512 bytes
	*/
	int sectorShift = 9;

	/**
	 Mini sector size as a power of two; 6 means 64 bytes
	*/
	int miniSectorShift = 6;

	/**
	 Number of directory sectors in the file
	*/
	int directorySectorCount;

	/**
	 Number of FAT sectors in the file
	*/
	int fatSectorCount;

	/**
	 Starting sector number for the directory stream
	*/
	long firstDirectorySector;

	/**
	 Minimum size (in number of bytes) of a user-defined data stream that is allocated from the mini FAT
	*/
	long miniStreamCutoff = 4096;

	/**
	 Starting sector number for the mini FAT
	*/
	long firstMiniFatSector;

	/**
	 Number of sectors used for the mini FAT
	*/
	int miniFatSectorCount;

	/**
	 Starting sector number for the DIFAT
	*/
	long firstDifatSector;

	/**
	 Number of sectors used for the DIFAT
	*/
	int difatSectorCount;

	/**
	 The layout of the fat and mini fat sectors.
	*/
	SectorLayout sectorLayout = SectorLayout.DEFAULT;

	CompoundFileHeader()
	{
		this.minorVersion = 0x21;
	}

	/**
	 * Reads the 76-byte header fields in file order; each skipped read keeps later fields aligned.
	 * The stream must start at the signature.
	 */
	CompoundFileHeader(BinaryReader reader) throws Exception
	{
		// header signature invariant
		if (reader.readInt64() != 0xE11AB1A1E011CFD0L)
		{
			throw new FormulaException(4, "This is not an Excel file.");
		}

		reader.readBytes(16); // Class ID

		this.minorVersion = reader.readUInt16();
		this.majorVersion = reader.readUInt16();
		reader.readUInt16(); // byte order

		this.sectorShift = reader.readUInt16();
		this.miniSectorShift = reader.readUInt16();
		if (((int)this.sectorShift & 0xFFFF) != 9)
		{
			// Only non-512-byte sectors get their own layout; for example shift 12 gives 4096-byte
			// sectors and shift 6 gives 64-byte mini sectors.
			this.sectorLayout = new SectorLayout(1 << (((int)this.sectorShift & 0xFFFF)), 1 << ((int)this.miniSectorShift & 0xFFFF));
		}

		reader.readUInt16(); // reserved1
		reader.readUInt32(); // reserved2
		this.directorySectorCount = reader.readInt32();
		this.fatSectorCount = reader.readInt32();
		this.firstDirectorySector = reader.readUInt32();
		reader.readUInt32(); // TransactionSignatureNumber
		this.miniStreamCutoff = reader.readUInt32();
		this.firstMiniFatSector = reader.readUInt32();
		this.miniFatSectorCount = reader.readInt32();
		this.firstDifatSector = reader.readUInt32();
		this.difatSectorCount = reader.readInt32();
	}

	void write(BinaryWriter writer) throws Exception
	{
		writer.writeInt64(0xE11AB1A1E011CFD0L);
		writer.write(new byte[]{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }); //class id
		// minor and major version
		writer.writeUInt16((((((int)this.minorVersion) & 0xFFFF)) & 0xFFFF));
		writer.writeUInt16((((((int)this.majorVersion) & 0xFFFF)) & 0xFFFF));
		writer.writeUInt16(0xFFFE); //byte order
		writer.writeUInt16((((((int)this.sectorShift) & 0xFFFF)) & 0xFFFF));
		writer.writeUInt16((((((int)this.miniSectorShift) & 0xFFFF)) & 0xFFFF));
		writer.writeInt16((short)0); // reserved1
		writer.writeInt32(0); //reserved2
		writer.writeInt32(this.directorySectorCount);
		writer.writeInt32(this.fatSectorCount);
		writer.writeUInt32((long)(((((long)this.firstDirectorySector) & 0xFFFFFFFFl)) & 0xFFFFFFFFl));
		writer.writeInt32(0); //TransactionSignatureNumber
		writer.writeUInt32((long)(((((long)this.miniStreamCutoff) & 0xFFFFFFFFl)) & 0xFFFFFFFFl));
		writer.writeUInt32((long)(((((long)this.firstMiniFatSector) & 0xFFFFFFFFl)) & 0xFFFFFFFFl));
		writer.writeInt32(this.miniFatSectorCount);
		writer.writeUInt32((long)(((((long)this.firstDifatSector) & 0xFFFFFFFFl)) & 0xFFFFFFFFl));
		writer.writeInt32(this.difatSectorCount);
	}

	boolean isRegularStream(long streamSize)
	{
		// Streams at or above the cutoff (4096 by default) use regular sectors; smaller ones use
		// the mini stream.
		return streamSize >= (long)(((((long)miniStreamCutoff) & 0xFFFFFFFFl)) & 0xFFFFFFFFl);
	}

	int getMiniFatSize()
	{
		// Byte size of the mini FAT sectors under the current layout, for example 2 sectors of 512
		// bytes give 1024.
		return miniFatSectorCount * sectorLayout.sectorSize;
	}
}
