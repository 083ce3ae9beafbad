/*
 * Reads and writes a binary header as one fixed sequence of fields, and lets callers move stored
 * offsets when content at a given position grows or shrinks. read fills the fields block by block:
 * a first block of header words, then three blocks that each begin with their own int header, then
 * a main table of 93 offset/length pairs, then up to four more blocks chosen by comparing the
 * version field against rising thresholds. write emits the same fields in the same order under the
 * same version tests. The version read in the first block therefore decides how much of the rest
 * is read, and the version held at write time decides how much is emitted. shiftOffsetsAbove edits
 * the fields in place and touches only a fixed subset of the main-table offsets.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fileheader;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatUtils;

/**
 * Binary header made of fixed blocks followed by a table of offset/length pairs;
 * the extended blocks are present depending on the version.
 */
public class FileHeader extends FormatElement {
	/**
	 * First value of the first block; read before version, so the first block's position in the
	 * stream is fixed by this field's width.
	 */
	public int headerWord0;
	/**
	 * Second value of the first block; every extended-block test in read and write compares
	 * against it. readFirstBlock runs before those tests, so the tests in read always see the
	 * value just read. Because the field is public, a caller who changes it before write changes
	 * which extended blocks are emitted.
	 */
	public int version;
	private int headerWord2;
	public int headerWord3;
	public int headerWord4;
	/**
	 * Private; outside read and write it is reached only through isFlagSet and setFlagSet, and
	 * writeFirstBlock writes back whatever it holds at that moment.
	 */
	private int flags;
	public int headerWord6;
	/**
	 * Filled from readUInt16 and kept in an int, which holds the full unsigned 16-bit range 0 to
	 * 65535 without wrapping to negative values.
	 */
	public int headerShort;
	/**
	 * Kept as a Java byte, so values read as 0x80 to 0xFF show up here as negative numbers from
	 * -128 to -1; writeByte writes the stored byte back.
	 */
	private byte headerByte0;
	private byte headerByte1;
	/**
	 * Twelve raw bytes at the end of the first block; assigned only by readFirstBlock and passed
	 * back as the same array by writeFirstBlock.
	 */
	private byte[] headerReserved;
	/**
	 * Read by read itself, directly between the first and second blocks, not by readSecondBlock;
	 * writing it must stay at that same spot in write.
	 */
	public int secondBlockHeader;
	/**
	 * Twenty-six raw bytes that open the second block; assigned only by readSecondBlock.
	 */
	private byte[] secondBlockData;
	private int secondBlockValue;
	/**
	 * Like secondBlockHeader, this int is read and written by read and write between blocks, here
	 * just before the third block.
	 */
	public int thirdBlockHeader;
	/**
	 * First field of the third block, read through FormatUtils.readLong and written back with
	 * FormatUtils.writeLong.
	 */
	public long thirdBlockLong;
	/**
	 * Eight raw bytes that follow thirdBlockLong; assigned only by readThirdBlock.
	 */
	private byte[] thirdBlockData;
	/**
	 * thirdBlockShort0 to thirdBlockShort7 are read in ascending order as unsigned 16-bit values,
	 * and each is kept in an int so its range 0 to 65535 stays positive.
	 */
	public int thirdBlockShort0;
	public int thirdBlockShort1;
	public int thirdBlockShort2;
	public int thirdBlockShort3;
	public int thirdBlockShort4;
	public int thirdBlockShort5;
	public int thirdBlockShort6;
	public int thirdBlockShort7;
	/**
	 * Holds 44 raw bytes, the last part of the third block; assigned only by readThirdBlock.
	 */
	private byte[] thirdBlockReserved;
	/**
	 * Read just before the main table of offset/length pairs, after the third block has been
	 * consumed.
	 */
	public int fourthBlockHeader;

	// Offset/length pairs of the main table.
	private long offset0;
	/**
	 * Index n always pairs offsetN with lengthN, and in every reader and writer the offset comes
	 * directly before its length. Indices 0 to 92 form the main table read on every version; 93 to
	 * 107, 108 to 135 and 136 to 163 belong to the three version-gated blocks that follow.
	 */
	private long length0;
	public long offset1;
	public long length1;
	public long offset2;
	public long length2;
	public long offset3;
	public long length3;
	public long offset4;
	public long length4;
	public long offset5;
	public long length5;
	public long offset6;
	public long length6;
	/**
	 * Private pairs such as this one have no accessor; read fills them and write passes them back
	 * unchanged, and offset7 is not among the offsets moved by shiftOffsetsAbove.
	 */
	private long offset7;
	private long length7;
	public long offset8;
	public long length8;
	public long offset9;
	public long length9;
	public long offset10;
	public long length10;
	public long offset11;
	public long length11;
	public long offset12;
	public long length12;
	public long offset13;
	public long length13;
	private long offset14;
	private long length14;
	public long offset15;
	public long length15;
	public long offset16;
	public long length16;
	public long offset17;
	public long length17;
	public long offset18;
	public long length18;
	public long offset19;
	public long length19;
	/**
	 * Private, yet offset20 is among the offsets that shiftOffsetsAbove moves, so its value can
	 * change between read and write.
	 */
	private long offset20;
	private long length20;
	public long offset21;
	public long length21;
	public long offset22;
	public long length22;
	public long offset23;
	public long length23;
	public long offset24;
	public long length24;
	/**
	 * offset25 and offset26 are private and are both moved by shiftOffsetsAbove; their lengths are
	 * not.
	 */
	private long offset25;
	private long length25;
	private long offset26;
	private long length26;
	public long offset27;
	public long length27;
	public long offset28;
	public long length28;
	public long offset29;
	public long length29;
	public long offset30;
	public long length30;
	public long offset31;
	public long length31;
	public long offset32;
	public long length32;
	public long offset33;
	public long length33;
	private long offset34;
	private long length34;
	private long offset35;
	private long length35;
	public long offset36;
	public long length36;
	public long offset37;
	public long length37;
	private long offset38;
	private long length38;
	private long offset39;
	private long length39;
	public long offset40;
	public long length40;
	public long offset41;
	public long length41;
	public long offset42;
	public long length42;
	public long offset43;
	public long length43;
	public long offset44;
	public long length44;
	private long offset45;
	private long length45;
	public long offset46;
	public long length46;
	public long offset47;
	public long length47;
	public long offset48;
	public long length48;
	private long offset49;
	private long length49;
	public long offset50;
	public long length50;
	public long offset51;
	public long length51;
	public long offset52;
	public long length52;
	public long offset53;
	public long length53;
	public long offset54;
	public long length54;
	public long offset55;
	public long length55;
	public long offset56;
	public long length56;
	public long offset57;
	public long length57;
	public long offset58;
	public long length58;
	public long offset59;
	public long length59;
	public long offset60;
	public long length60;
	public long offset61;
	public long length61;
	public long offset62;
	public long length62;
	public long offset63;
	public long length63;
	public long offset64;
	public long length64;
	public long offset65;
	public long length65;
	public long offset66;
	public long length66;
	public long offset67;
	public long length67;
	public long offset68;
	public long length68;
	private long offset69;
	private long length69;
	public long offset70;
	public long length70;
	public long offset71;
	public long length71;
	public long offset72;
	public long length72;
	public long offset73;
	public long length73;
	public long offset74;
	public long length74;
	public long offset75;
	public long length75;
	public long offset76;
	public long length76;
	public long offset77;
	public long length77;
	public long offset78;
	public long length78;
	public long offset79;
	public long length79;
	public long offset80;
	public long length80;
	public long offset81;
	public long length81;
	public long offset82;
	public long length82;
	public long offset83;
	public long length83;
	public long offset84;
	public long length84;
	public long offset85;
	public long length85;
	public long offset86;
	public long length86;
	public long offset87;
	public long length87;
	public long offset88;
	public long length88;
	public long offset89;
	public long length89;
	public long offset90;
	public long length90;
	public long offset91;
	public long length91;
	public long offset92;
	public long length92;
	public long offset93;
	public long length93;
	public long offset94;
	public long length94;
	public long offset95;
	public long length95;
	public long offset96;
	public long length96;
	public long offset97;
	public long length97;
	public long offset98;
	public long length98;
	public long offset99;
	public long length99;
	public long offset100;
	public long length100;
	public long offset101;
	public long length101;
	public long offset102;
	public long length102;
	public long offset103;
	public long length103;
	public long offset104;
	public long length104;
	public long offset105;
	public long length105;
	public long offset106;
	public long length106;
	public long offset107;
	public long length107;
	/**
	 * First pair of extended block B; it is filled only when read saw a version of at least 0x101
	 * and is emitted only when version is at least 0x101 at write time.
	 */
	private long offset108;
	private long length108;
	public long offset109;
	public long length109;
	public long offset110;
	public long length110;
	public long offset111;
	public long length111;
	public long offset112;
	public long length112;
	public long offset113;
	public long length113;
	public long offset114;
	public long length114;
	public long offset115;
	public long length115;
	public long offset116;
	public long length116;
	public long offset117;
	public long length117;
	public long offset118;
	public long length118;
	public long offset119;
	public long length119;
	public long offset120;
	public long length120;
	public long offset121;
	public long length121;
	public long offset122;
	public long length122;
	public long offset123;
	public long length123;
	public long offset124;
	public long length124;
	public long offset125;
	public long length125;
	public long offset126;
	public long length126;
	public long offset127;
	public long length127;
	public long offset128;
	public long length128;
	public long offset129;
	public long length129;
	public long offset130;
	public long length130;
	private long offset131;
	private long length131;
	public long offset132;
	public long length132;
	public long offset133;
	public long length133;
	public long offset134;
	public long length134;
	public long offset135;
	public long length135;
	public long offset136;
	public long length136;
	public long offset137;
	public long length137;
	public long offset138;
	public long length138;
	public long offset139;
	public long length139;
	public long offset140;
	public long length140;
	public long offset141;
	public long length141;
	public long offset142;
	public long length142;
	public long offset143;
	public long length143;
	public long offset144;
	public long length144;
	private long offset145;
	private long length145;
	public long offset146;
	public long length146;
	public long offset147;
	public long length147;
	public long offset148;
	public long length148;
	public long offset149;
	public long length149;
	public long offset150;
	public long length150;
	public long offset151;
	public long length151;
	public long offset152;
	public long length152;
	public long offset153;
	public long length153;
	public long offset154;
	public long length154;
	public long offset155;
	public long length155;
	public long offset156;
	public long length156;
	public long offset157;
	public long length157;
	public long offset158;
	public long length158;
	public long offset159;
	public long length159;
	public long offset160;
	public long length160;
	public long offset161;
	public long length161;
	public long offset162;
	public long length162;
	public long offset163;
	public long length163;

	/**
	 * Holds 152 raw bytes (38 * 4), assigned only when read saw a version of at least 0x112; its
	 * contents are not split into fields.
	 */
	private byte[] extendedData;
	public int trailingValue0;
	public int trailingValue1;
	public int trailingValue2;
	public int trailingValue3;
	public int trailingValue4;
	public int trailingValue5;

	/**
	 * Tests bit 0x200 of the flags word.
	 */
	public boolean isFlagSet() {
		// Masks everything but bit 0x200 and compares with 512, which is 0x200 in decimal, so the
		// result is true exactly when that bit is set. For flags 0x0203 the mask gives 0x200 and
		// the method returns true; for 0x0003 it gives 0 and returns false.
		return (flags & 0x200) == 512;
	}

	/**
	 * Changes only the in-memory flags word; the change reaches the output the next time write
	 * runs, since writeFirstBlock writes flags back as it stands.
	 */
	public void setFlagSet(boolean value) {
		if (value) {
			// ORing in 0x200 turns that bit on and leaves every other bit as it was; for 0x0003
			// the result is 0x0203, and calling it again on 0x0203 changes nothing.
			flags |= (int) 0x200;
		} else {
			flags &= 0xfdff;
		}
	}

	/**
	 * Reads, in this order: seven ints through FormatUtils, one unsigned 16-bit value, two single
	 * bytes, then 12 raw bytes. version is the second int, so it is known as soon as this method
	 * returns, before read reaches any version test. Any change to this order must be made in
	 * writeFirstBlock too, or a header that is read and written back comes out with its fields
	 * shifted.
	 */
	private void readFirstBlock(BinaryReader reader) {
		this.headerWord0 = FormatUtils.readInt(reader);
		this.version = FormatUtils.readInt(reader);
		this.headerWord2 = FormatUtils.readInt(reader);
		this.headerWord3 = FormatUtils.readInt(reader);
		this.headerWord4 = FormatUtils.readInt(reader);
		this.flags = FormatUtils.readInt(reader);
		this.headerWord6 = FormatUtils.readInt(reader);
		// Comes after the seven ints and before the two single bytes; its position, not its name,
		// is what ties it to the stream.
		this.headerShort = reader.readUInt16();
		this.headerByte0 = reader.readByte();
		this.headerByte1 = reader.readByte();
		// Reads a fixed 12 bytes whatever the version, so the first block always has the same
		// length.
		this.headerReserved = reader.readBytes(12);
	}

	/**
	 * Mirrors readFirstBlock field for field. headerReserved is assigned only by readFirstBlock,
	 * so this method writes those bytes back only as they were read.
	 */
	private void writeFirstBlock(BinaryWriter writer) {
		FormatUtils.writeInt(writer, this.headerWord0);
		FormatUtils.writeInt(writer, this.version);
		FormatUtils.writeInt(writer, this.headerWord2);
		FormatUtils.writeInt(writer, this.headerWord3);
		FormatUtils.writeInt(writer, this.headerWord4);
		FormatUtils.writeInt(writer, this.flags);
		FormatUtils.writeInt(writer, this.headerWord6);
		// Writes the int back as an unsigned 16-bit value, the counterpart of readUInt16 in
		// readFirstBlock.
		writer.writeUInt16(this.headerShort);
		writer.writeByte(this.headerByte0);
		writer.writeByte(this.headerByte1);
		writer.writeBytes(this.headerReserved);
	}

	/**
	 * Reads 26 raw bytes and then one int; secondBlockHeader, which comes right before these, has
	 * already been consumed by read.
	 */
	private void readSecondBlock(BinaryReader reader) {
		this.secondBlockData = reader.readBytes(26);
		this.secondBlockValue = FormatUtils.readInt(reader);
	}

	/**
	 * Writes the 26 stored bytes and then the int, in the order readSecondBlock read them.
	 */
	private void writeSecondBlock(BinaryWriter writer) {
		writer.writeBytes(this.secondBlockData);
		FormatUtils.writeInt(writer, this.secondBlockValue);
	}

	/**
	 * Reads one long, 8 raw bytes, eight unsigned 16-bit values (16 bytes in all), then 44 raw
	 * bytes. The eight values are read from thirdBlockShort0 up to thirdBlockShort7, so their
	 * field names match their order in the stream.
	 */
	private void readThirdBlock(BinaryReader reader) {
		this.thirdBlockLong = FormatUtils.readLong(reader);
		this.thirdBlockData = reader.readBytes(8);
		this.thirdBlockShort0 = reader.readUInt16();
		this.thirdBlockShort1 = reader.readUInt16();
		this.thirdBlockShort2 = reader.readUInt16();
		this.thirdBlockShort3 = reader.readUInt16();
		this.thirdBlockShort4 = reader.readUInt16();
		this.thirdBlockShort5 = reader.readUInt16();
		this.thirdBlockShort6 = reader.readUInt16();
		this.thirdBlockShort7 = reader.readUInt16();
		// 24 + 20 gives 44 bytes read as one array; both parts are kept together here and written
		// back together by writeThirdBlock.
		this.thirdBlockReserved = reader.readBytes(24 + 20);
	}

	/**
	 * Mirrors readThirdBlock: long, 8 bytes, the eight 16-bit values from 0 to 7, then the 44-byte
	 * array, so a change to either method's order must be made in both.
	 */
	private void writeThirdBlock(BinaryWriter writer) {
		FormatUtils.writeLong(writer, this.thirdBlockLong);
		writer.writeBytes(this.thirdBlockData);
		writer.writeUInt16(this.thirdBlockShort0);
		writer.writeUInt16(this.thirdBlockShort1);
		writer.writeUInt16(this.thirdBlockShort2);
		writer.writeUInt16(this.thirdBlockShort3);
		writer.writeUInt16(this.thirdBlockShort4);
		writer.writeUInt16(this.thirdBlockShort5);
		writer.writeUInt16(this.thirdBlockShort6);
		writer.writeUInt16(this.thirdBlockShort7);
		writer.writeBytes(this.thirdBlockReserved);
	}

	/**
	 * Reads 93 offset/length pairs, indices 0 to 92, as 186 consecutive FormatUtils longs, each
	 * offset directly followed by its length. Unlike the extended blocks, this table is read for
	 * every version, and its field count and order must match writeFourthBlock exactly.
	 */
	private void readFourthBlock(BinaryReader reader) {
		offset0 = FormatUtils.readLong(reader);
		length0 = FormatUtils.readLong(reader);
		offset1 = FormatUtils.readLong(reader);
		length1 = FormatUtils.readLong(reader);
		offset2 = FormatUtils.readLong(reader);
		length2 = FormatUtils.readLong(reader);
		offset3 = FormatUtils.readLong(reader);
		length3 = FormatUtils.readLong(reader);
		offset4 = FormatUtils.readLong(reader);
		length4 = FormatUtils.readLong(reader);
		offset5 = FormatUtils.readLong(reader);
		length5 = FormatUtils.readLong(reader);
		offset6 = FormatUtils.readLong(reader);
		length6 = FormatUtils.readLong(reader);
		offset7 = FormatUtils.readLong(reader);
		length7 = FormatUtils.readLong(reader);
		offset8 = FormatUtils.readLong(reader);
		length8 = FormatUtils.readLong(reader);
		offset9 = FormatUtils.readLong(reader);
		length9 = FormatUtils.readLong(reader);
		offset10 = FormatUtils.readLong(reader);
		length10 = FormatUtils.readLong(reader);
		offset11 = FormatUtils.readLong(reader);
		length11 = FormatUtils.readLong(reader);
		offset12 = FormatUtils.readLong(reader);
		length12 = FormatUtils.readLong(reader);
		offset13 = FormatUtils.readLong(reader);
		length13 = FormatUtils.readLong(reader);
		offset14 = FormatUtils.readLong(reader);
		length14 = FormatUtils.readLong(reader);
		offset15 = FormatUtils.readLong(reader);
		length15 = FormatUtils.readLong(reader);
		offset16 = FormatUtils.readLong(reader);
		length16 = FormatUtils.readLong(reader);
		offset17 = FormatUtils.readLong(reader);
		length17 = FormatUtils.readLong(reader);
		offset18 = FormatUtils.readLong(reader);
		length18 = FormatUtils.readLong(reader);
		offset19 = FormatUtils.readLong(reader);
		length19 = FormatUtils.readLong(reader);
		offset20 = FormatUtils.readLong(reader);
		length20 = FormatUtils.readLong(reader);
		offset21 = FormatUtils.readLong(reader);
		length21 = FormatUtils.readLong(reader);
		offset22 = FormatUtils.readLong(reader);
		length22 = FormatUtils.readLong(reader);
		offset23 = FormatUtils.readLong(reader);
		length23 = FormatUtils.readLong(reader);
		offset24 = FormatUtils.readLong(reader);
		length24 = FormatUtils.readLong(reader);
		offset25 = FormatUtils.readLong(reader);
		length25 = FormatUtils.readLong(reader);
		offset26 = FormatUtils.readLong(reader);
		length26 = FormatUtils.readLong(reader);
		offset27 = FormatUtils.readLong(reader);
		length27 = FormatUtils.readLong(reader);
		offset28 = FormatUtils.readLong(reader);
		length28 = FormatUtils.readLong(reader);
		offset29 = FormatUtils.readLong(reader);
		length29 = FormatUtils.readLong(reader);
		offset30 = FormatUtils.readLong(reader);
		length30 = FormatUtils.readLong(reader);
		offset31 = FormatUtils.readLong(reader);
		length31 = FormatUtils.readLong(reader);
		offset32 = FormatUtils.readLong(reader);
		length32 = FormatUtils.readLong(reader);
		offset33 = FormatUtils.readLong(reader);
		length33 = FormatUtils.readLong(reader);
		offset34 = FormatUtils.readLong(reader);
		length34 = FormatUtils.readLong(reader);
		offset35 = FormatUtils.readLong(reader);
		length35 = FormatUtils.readLong(reader);
		offset36 = FormatUtils.readLong(reader);
		length36 = FormatUtils.readLong(reader);
		offset37 = FormatUtils.readLong(reader);
		length37 = FormatUtils.readLong(reader);
		offset38 = FormatUtils.readLong(reader);
		length38 = FormatUtils.readLong(reader);
		offset39 = FormatUtils.readLong(reader);
		length39 = FormatUtils.readLong(reader);
		offset40 = FormatUtils.readLong(reader);
		length40 = FormatUtils.readLong(reader);
		offset41 = FormatUtils.readLong(reader);
		length41 = FormatUtils.readLong(reader);
		offset42 = FormatUtils.readLong(reader);
		length42 = FormatUtils.readLong(reader);
		offset43 = FormatUtils.readLong(reader);
		length43 = FormatUtils.readLong(reader);
		offset44 = FormatUtils.readLong(reader);
		length44 = FormatUtils.readLong(reader);
		offset45 = FormatUtils.readLong(reader);
		length45 = FormatUtils.readLong(reader);
		offset46 = FormatUtils.readLong(reader);
		length46 = FormatUtils.readLong(reader);
		offset47 = FormatUtils.readLong(reader);
		length47 = FormatUtils.readLong(reader);
		offset48 = FormatUtils.readLong(reader);
		length48 = FormatUtils.readLong(reader);
		offset49 = FormatUtils.readLong(reader);
		length49 = FormatUtils.readLong(reader);
		offset50 = FormatUtils.readLong(reader);
		length50 = FormatUtils.readLong(reader);
		offset51 = FormatUtils.readLong(reader);
		length51 = FormatUtils.readLong(reader);
		offset52 = FormatUtils.readLong(reader);
		length52 = FormatUtils.readLong(reader);
		offset53 = FormatUtils.readLong(reader);
		length53 = FormatUtils.readLong(reader);
		offset54 = FormatUtils.readLong(reader);
		length54 = FormatUtils.readLong(reader);
		offset55 = FormatUtils.readLong(reader);
		length55 = FormatUtils.readLong(reader);
		offset56 = FormatUtils.readLong(reader);
		length56 = FormatUtils.readLong(reader);
		offset57 = FormatUtils.readLong(reader);
		length57 = FormatUtils.readLong(reader);
		offset58 = FormatUtils.readLong(reader);
		length58 = FormatUtils.readLong(reader);
		offset59 = FormatUtils.readLong(reader);
		length59 = FormatUtils.readLong(reader);
		offset60 = FormatUtils.readLong(reader);
		length60 = FormatUtils.readLong(reader);
		offset61 = FormatUtils.readLong(reader);
		length61 = FormatUtils.readLong(reader);
		offset62 = FormatUtils.readLong(reader);
		length62 = FormatUtils.readLong(reader);
		offset63 = FormatUtils.readLong(reader);
		length63 = FormatUtils.readLong(reader);
		offset64 = FormatUtils.readLong(reader);
		length64 = FormatUtils.readLong(reader);
		offset65 = FormatUtils.readLong(reader);
		length65 = FormatUtils.readLong(reader);
		offset66 = FormatUtils.readLong(reader);
		length66 = FormatUtils.readLong(reader);
		offset67 = FormatUtils.readLong(reader);
		length67 = FormatUtils.readLong(reader);
		offset68 = FormatUtils.readLong(reader);
		length68 = FormatUtils.readLong(reader);
		offset69 = FormatUtils.readLong(reader);
		length69 = FormatUtils.readLong(reader);
		offset70 = FormatUtils.readLong(reader);
		length70 = FormatUtils.readLong(reader);
		offset71 = FormatUtils.readLong(reader);
		length71 = FormatUtils.readLong(reader);
		offset72 = FormatUtils.readLong(reader);
		length72 = FormatUtils.readLong(reader);
		offset73 = FormatUtils.readLong(reader);
		length73 = FormatUtils.readLong(reader);
		offset74 = FormatUtils.readLong(reader);
		length74 = FormatUtils.readLong(reader);
		offset75 = FormatUtils.readLong(reader);
		length75 = FormatUtils.readLong(reader);
		offset76 = FormatUtils.readLong(reader);
		length76 = FormatUtils.readLong(reader);
		offset77 = FormatUtils.readLong(reader);
		length77 = FormatUtils.readLong(reader);
		offset78 = FormatUtils.readLong(reader);
		length78 = FormatUtils.readLong(reader);
		offset79 = FormatUtils.readLong(reader);
		length79 = FormatUtils.readLong(reader);
		offset80 = FormatUtils.readLong(reader);
		length80 = FormatUtils.readLong(reader);
		offset81 = FormatUtils.readLong(reader);
		length81 = FormatUtils.readLong(reader);
		offset82 = FormatUtils.readLong(reader);
		length82 = FormatUtils.readLong(reader);
		offset83 = FormatUtils.readLong(reader);
		length83 = FormatUtils.readLong(reader);
		offset84 = FormatUtils.readLong(reader);
		length84 = FormatUtils.readLong(reader);
		offset85 = FormatUtils.readLong(reader);
		length85 = FormatUtils.readLong(reader);
		offset86 = FormatUtils.readLong(reader);
		length86 = FormatUtils.readLong(reader);
		offset87 = FormatUtils.readLong(reader);
		length87 = FormatUtils.readLong(reader);
		offset88 = FormatUtils.readLong(reader);
		length88 = FormatUtils.readLong(reader);
		offset89 = FormatUtils.readLong(reader);
		length89 = FormatUtils.readLong(reader);
		offset90 = FormatUtils.readLong(reader);
		length90 = FormatUtils.readLong(reader);
		offset91 = FormatUtils.readLong(reader);
		length91 = FormatUtils.readLong(reader);
		offset92 = FormatUtils.readLong(reader);
		length92 = FormatUtils.readLong(reader);
	}

	/**
	 * Writes the 186 longs of the main table in the order readFourthBlock read them, from offset0
	 * and length0 up to offset92 and length92.
	 */
	private void writeFourthBlock(BinaryWriter writer) {
		FormatUtils.writeLong(writer, offset0);
		FormatUtils.writeLong(writer, length0);
		FormatUtils.writeLong(writer, offset1);
		FormatUtils.writeLong(writer, length1);
		FormatUtils.writeLong(writer, offset2);
		FormatUtils.writeLong(writer, length2);
		FormatUtils.writeLong(writer, offset3);
		FormatUtils.writeLong(writer, length3);
		FormatUtils.writeLong(writer, offset4);
		FormatUtils.writeLong(writer, length4);
		FormatUtils.writeLong(writer, offset5);
		FormatUtils.writeLong(writer, length5);
		FormatUtils.writeLong(writer, offset6);
		FormatUtils.writeLong(writer, length6);
		FormatUtils.writeLong(writer, offset7);
		FormatUtils.writeLong(writer, length7);
		FormatUtils.writeLong(writer, offset8);
		FormatUtils.writeLong(writer, length8);
		FormatUtils.writeLong(writer, offset9);
		FormatUtils.writeLong(writer, length9);
		FormatUtils.writeLong(writer, offset10);
		FormatUtils.writeLong(writer, length10);
		FormatUtils.writeLong(writer, offset11);
		FormatUtils.writeLong(writer, length11);
		FormatUtils.writeLong(writer, offset12);
		FormatUtils.writeLong(writer, length12);
		FormatUtils.writeLong(writer, offset13);
		FormatUtils.writeLong(writer, length13);
		FormatUtils.writeLong(writer, offset14);
		FormatUtils.writeLong(writer, length14);
		FormatUtils.writeLong(writer, offset15);
		FormatUtils.writeLong(writer, length15);
		FormatUtils.writeLong(writer, offset16);
		FormatUtils.writeLong(writer, length16);
		FormatUtils.writeLong(writer, offset17);
		FormatUtils.writeLong(writer, length17);
		FormatUtils.writeLong(writer, offset18);
		FormatUtils.writeLong(writer, length18);
		FormatUtils.writeLong(writer, offset19);
		FormatUtils.writeLong(writer, length19);
		FormatUtils.writeLong(writer, offset20);
		FormatUtils.writeLong(writer, length20);
		FormatUtils.writeLong(writer, offset21);
		FormatUtils.writeLong(writer, length21);
		FormatUtils.writeLong(writer, offset22);
		FormatUtils.writeLong(writer, length22);
		FormatUtils.writeLong(writer, offset23);
		FormatUtils.writeLong(writer, length23);
		FormatUtils.writeLong(writer, offset24);
		FormatUtils.writeLong(writer, length24);
		FormatUtils.writeLong(writer, offset25);
		FormatUtils.writeLong(writer, length25);
		FormatUtils.writeLong(writer, offset26);
		FormatUtils.writeLong(writer, length26);
		FormatUtils.writeLong(writer, offset27);
		FormatUtils.writeLong(writer, length27);
		FormatUtils.writeLong(writer, offset28);
		FormatUtils.writeLong(writer, length28);
		FormatUtils.writeLong(writer, offset29);
		FormatUtils.writeLong(writer, length29);
		FormatUtils.writeLong(writer, offset30);
		FormatUtils.writeLong(writer, length30);
		FormatUtils.writeLong(writer, offset31);
		FormatUtils.writeLong(writer, length31);
		FormatUtils.writeLong(writer, offset32);
		FormatUtils.writeLong(writer, length32);
		FormatUtils.writeLong(writer, offset33);
		FormatUtils.writeLong(writer, length33);
		FormatUtils.writeLong(writer, offset34);
		FormatUtils.writeLong(writer, length34);
		FormatUtils.writeLong(writer, offset35);
		FormatUtils.writeLong(writer, length35);
		FormatUtils.writeLong(writer, offset36);
		FormatUtils.writeLong(writer, length36);
		FormatUtils.writeLong(writer, offset37);
		FormatUtils.writeLong(writer, length37);
		FormatUtils.writeLong(writer, offset38);
		FormatUtils.writeLong(writer, length38);
		FormatUtils.writeLong(writer, offset39);
		FormatUtils.writeLong(writer, length39);
		FormatUtils.writeLong(writer, offset40);
		FormatUtils.writeLong(writer, length40);
		FormatUtils.writeLong(writer, offset41);
		FormatUtils.writeLong(writer, length41);
		FormatUtils.writeLong(writer, offset42);
		FormatUtils.writeLong(writer, length42);
		FormatUtils.writeLong(writer, offset43);
		FormatUtils.writeLong(writer, length43);
		FormatUtils.writeLong(writer, offset44);
		FormatUtils.writeLong(writer, length44);
		FormatUtils.writeLong(writer, offset45);
		FormatUtils.writeLong(writer, length45);
		FormatUtils.writeLong(writer, offset46);
		FormatUtils.writeLong(writer, length46);
		FormatUtils.writeLong(writer, offset47);
		FormatUtils.writeLong(writer, length47);
		FormatUtils.writeLong(writer, offset48);
		FormatUtils.writeLong(writer, length48);
		FormatUtils.writeLong(writer, offset49);
		FormatUtils.writeLong(writer, length49);
		FormatUtils.writeLong(writer, offset50);
		FormatUtils.writeLong(writer, length50);
		FormatUtils.writeLong(writer, offset51);
		FormatUtils.writeLong(writer, length51);
		FormatUtils.writeLong(writer, offset52);
		FormatUtils.writeLong(writer, length52);
		FormatUtils.writeLong(writer, offset53);
		FormatUtils.writeLong(writer, length53);
		FormatUtils.writeLong(writer, offset54);
		FormatUtils.writeLong(writer, length54);
		FormatUtils.writeLong(writer, offset55);
		FormatUtils.writeLong(writer, length55);
		FormatUtils.writeLong(writer, offset56);
		FormatUtils.writeLong(writer, length56);
		FormatUtils.writeLong(writer, offset57);
		FormatUtils.writeLong(writer, length57);
		FormatUtils.writeLong(writer, offset58);
		FormatUtils.writeLong(writer, length58);
		FormatUtils.writeLong(writer, offset59);
		FormatUtils.writeLong(writer, length59);
		FormatUtils.writeLong(writer, offset60);
		FormatUtils.writeLong(writer, length60);
		FormatUtils.writeLong(writer, offset61);
		FormatUtils.writeLong(writer, length61);
		FormatUtils.writeLong(writer, offset62);
		FormatUtils.writeLong(writer, length62);
		FormatUtils.writeLong(writer, offset63);
		FormatUtils.writeLong(writer, length63);
		FormatUtils.writeLong(writer, offset64);
		FormatUtils.writeLong(writer, length64);
		FormatUtils.writeLong(writer, offset65);
		FormatUtils.writeLong(writer, length65);
		FormatUtils.writeLong(writer, offset66);
		FormatUtils.writeLong(writer, length66);
		FormatUtils.writeLong(writer, offset67);
		FormatUtils.writeLong(writer, length67);
		FormatUtils.writeLong(writer, offset68);
		FormatUtils.writeLong(writer, length68);
		FormatUtils.writeLong(writer, offset69);
		FormatUtils.writeLong(writer, length69);
		FormatUtils.writeLong(writer, offset70);
		FormatUtils.writeLong(writer, length70);
		FormatUtils.writeLong(writer, offset71);
		FormatUtils.writeLong(writer, length71);
		FormatUtils.writeLong(writer, offset72);
		FormatUtils.writeLong(writer, length72);
		FormatUtils.writeLong(writer, offset73);
		FormatUtils.writeLong(writer, length73);
		FormatUtils.writeLong(writer, offset74);
		FormatUtils.writeLong(writer, length74);
		FormatUtils.writeLong(writer, offset75);
		FormatUtils.writeLong(writer, length75);
		FormatUtils.writeLong(writer, offset76);
		FormatUtils.writeLong(writer, length76);
		FormatUtils.writeLong(writer, offset77);
		FormatUtils.writeLong(writer, length77);
		FormatUtils.writeLong(writer, offset78);
		FormatUtils.writeLong(writer, length78);
		FormatUtils.writeLong(writer, offset79);
		FormatUtils.writeLong(writer, length79);
		FormatUtils.writeLong(writer, offset80);
		FormatUtils.writeLong(writer, length80);
		FormatUtils.writeLong(writer, offset81);
		FormatUtils.writeLong(writer, length81);
		FormatUtils.writeLong(writer, offset82);
		FormatUtils.writeLong(writer, length82);
		FormatUtils.writeLong(writer, offset83);
		FormatUtils.writeLong(writer, length83);
		FormatUtils.writeLong(writer, offset84);
		FormatUtils.writeLong(writer, length84);
		FormatUtils.writeLong(writer, offset85);
		FormatUtils.writeLong(writer, length85);
		FormatUtils.writeLong(writer, offset86);
		FormatUtils.writeLong(writer, length86);
		FormatUtils.writeLong(writer, offset87);
		FormatUtils.writeLong(writer, length87);
		FormatUtils.writeLong(writer, offset88);
		FormatUtils.writeLong(writer, length88);
		FormatUtils.writeLong(writer, offset89);
		FormatUtils.writeLong(writer, length89);
		FormatUtils.writeLong(writer, offset90);
		FormatUtils.writeLong(writer, length90);
		FormatUtils.writeLong(writer, offset91);
		FormatUtils.writeLong(writer, length91);
		FormatUtils.writeLong(writer, offset92);
		FormatUtils.writeLong(writer, length92);
	}

	/**
	 * Continues the numbering where the main table stops: pairs 93 to 107, that is 15 pairs or 30
	 * longs. read calls it only when version is at least 0xD9; for older headers these fields are
	 * left as they were.
	 */
	private void readExtendedBlockA(BinaryReader reader) {
		offset93 = FormatUtils.readLong(reader);
		length93 = FormatUtils.readLong(reader);
		offset94 = FormatUtils.readLong(reader);
		length94 = FormatUtils.readLong(reader);
		offset95 = FormatUtils.readLong(reader);
		length95 = FormatUtils.readLong(reader);
		offset96 = FormatUtils.readLong(reader);
		length96 = FormatUtils.readLong(reader);
		offset97 = FormatUtils.readLong(reader);
		length97 = FormatUtils.readLong(reader);
		offset98 = FormatUtils.readLong(reader);
		length98 = FormatUtils.readLong(reader);
		offset99 = FormatUtils.readLong(reader);
		length99 = FormatUtils.readLong(reader);
		offset100 = FormatUtils.readLong(reader);
		length100 = FormatUtils.readLong(reader);
		offset101 = FormatUtils.readLong(reader);
		length101 = FormatUtils.readLong(reader);
		offset102 = FormatUtils.readLong(reader);
		length102 = FormatUtils.readLong(reader);
		offset103 = FormatUtils.readLong(reader);
		length103 = FormatUtils.readLong(reader);
		offset104 = FormatUtils.readLong(reader);
		length104 = FormatUtils.readLong(reader);
		offset105 = FormatUtils.readLong(reader);
		length105 = FormatUtils.readLong(reader);
		offset106 = FormatUtils.readLong(reader);
		length106 = FormatUtils.readLong(reader);
		offset107 = FormatUtils.readLong(reader);
		length107 = FormatUtils.readLong(reader);
	}

	/**
	 * Writes pairs 93 to 107 in read order; write calls it under the same version test as read
	 * uses, 0xD9.
	 */
	private void writeExtendedBlockA(BinaryWriter writer) {
		FormatUtils.writeLong(writer, offset93);
		FormatUtils.writeLong(writer, length93);
		FormatUtils.writeLong(writer, offset94);
		FormatUtils.writeLong(writer, length94);
		FormatUtils.writeLong(writer, offset95);
		FormatUtils.writeLong(writer, length95);
		FormatUtils.writeLong(writer, offset96);
		FormatUtils.writeLong(writer, length96);
		FormatUtils.writeLong(writer, offset97);
		FormatUtils.writeLong(writer, length97);
		FormatUtils.writeLong(writer, offset98);
		FormatUtils.writeLong(writer, length98);
		FormatUtils.writeLong(writer, offset99);
		FormatUtils.writeLong(writer, length99);
		FormatUtils.writeLong(writer, offset100);
		FormatUtils.writeLong(writer, length100);
		FormatUtils.writeLong(writer, offset101);
		FormatUtils.writeLong(writer, length101);
		FormatUtils.writeLong(writer, offset102);
		FormatUtils.writeLong(writer, length102);
		FormatUtils.writeLong(writer, offset103);
		FormatUtils.writeLong(writer, length103);
		FormatUtils.writeLong(writer, offset104);
		FormatUtils.writeLong(writer, length104);
		FormatUtils.writeLong(writer, offset105);
		FormatUtils.writeLong(writer, length105);
		FormatUtils.writeLong(writer, offset106);
		FormatUtils.writeLong(writer, length106);
		FormatUtils.writeLong(writer, offset107);
		FormatUtils.writeLong(writer, length107);
	}

	/**
	 * Reads pairs 108 to 135, that is 28 pairs or 56 longs, continuing directly from block A. read
	 * calls it only when version is at least 0x101.
	 */
	private void readExtendedBlockB(BinaryReader reader) {
		offset108 = FormatUtils.readLong(reader);
		length108 = FormatUtils.readLong(reader);
		offset109 = FormatUtils.readLong(reader);
		length109 = FormatUtils.readLong(reader);
		offset110 = FormatUtils.readLong(reader);
		length110 = FormatUtils.readLong(reader);
		offset111 = FormatUtils.readLong(reader);
		length111 = FormatUtils.readLong(reader);
		offset112 = FormatUtils.readLong(reader);
		length112 = FormatUtils.readLong(reader);
		offset113 = FormatUtils.readLong(reader);
		length113 = FormatUtils.readLong(reader);
		offset114 = FormatUtils.readLong(reader);
		length114 = FormatUtils.readLong(reader);
		offset115 = FormatUtils.readLong(reader);
		length115 = FormatUtils.readLong(reader);
		offset116 = FormatUtils.readLong(reader);
		length116 = FormatUtils.readLong(reader);
		offset117 = FormatUtils.readLong(reader);
		length117 = FormatUtils.readLong(reader);
		offset118 = FormatUtils.readLong(reader);
		length118 = FormatUtils.readLong(reader);
		offset119 = FormatUtils.readLong(reader);
		length119 = FormatUtils.readLong(reader);
		offset120 = FormatUtils.readLong(reader);
		length120 = FormatUtils.readLong(reader);
		offset121 = FormatUtils.readLong(reader);
		length121 = FormatUtils.readLong(reader);
		offset122 = FormatUtils.readLong(reader);
		length122 = FormatUtils.readLong(reader);
		offset123 = FormatUtils.readLong(reader);
		length123 = FormatUtils.readLong(reader);
		offset124 = FormatUtils.readLong(reader);
		length124 = FormatUtils.readLong(reader);
		offset125 = FormatUtils.readLong(reader);
		length125 = FormatUtils.readLong(reader);
		offset126 = FormatUtils.readLong(reader);
		length126 = FormatUtils.readLong(reader);
		offset127 = FormatUtils.readLong(reader);
		length127 = FormatUtils.readLong(reader);
		offset128 = FormatUtils.readLong(reader);
		length128 = FormatUtils.readLong(reader);
		offset129 = FormatUtils.readLong(reader);
		length129 = FormatUtils.readLong(reader);
		offset130 = FormatUtils.readLong(reader);
		length130 = FormatUtils.readLong(reader);
		offset131 = FormatUtils.readLong(reader);
		length131 = FormatUtils.readLong(reader);
		offset132 = FormatUtils.readLong(reader);
		length132 = FormatUtils.readLong(reader);
		offset133 = FormatUtils.readLong(reader);
		length133 = FormatUtils.readLong(reader);
		offset134 = FormatUtils.readLong(reader);
		length134 = FormatUtils.readLong(reader);
		offset135 = FormatUtils.readLong(reader);
		length135 = FormatUtils.readLong(reader);
	}

	/**
	 * Writes pairs 108 to 135 in read order, gated on version 0x101 in write just as in read.
	 */
	private void writeExtendedBlockB(BinaryWriter writer) {
		FormatUtils.writeLong(writer, offset108);
		FormatUtils.writeLong(writer, length108);
		FormatUtils.writeLong(writer, offset109);
		FormatUtils.writeLong(writer, length109);
		FormatUtils.writeLong(writer, offset110);
		FormatUtils.writeLong(writer, length110);
		FormatUtils.writeLong(writer, offset111);
		FormatUtils.writeLong(writer, length111);
		FormatUtils.writeLong(writer, offset112);
		FormatUtils.writeLong(writer, length112);
		FormatUtils.writeLong(writer, offset113);
		FormatUtils.writeLong(writer, length113);
		FormatUtils.writeLong(writer, offset114);
		FormatUtils.writeLong(writer, length114);
		FormatUtils.writeLong(writer, offset115);
		FormatUtils.writeLong(writer, length115);
		FormatUtils.writeLong(writer, offset116);
		FormatUtils.writeLong(writer, length116);
		FormatUtils.writeLong(writer, offset117);
		FormatUtils.writeLong(writer, length117);
		FormatUtils.writeLong(writer, offset118);
		FormatUtils.writeLong(writer, length118);
		FormatUtils.writeLong(writer, offset119);
		FormatUtils.writeLong(writer, length119);
		FormatUtils.writeLong(writer, offset120);
		FormatUtils.writeLong(writer, length120);
		FormatUtils.writeLong(writer, offset121);
		FormatUtils.writeLong(writer, length121);
		FormatUtils.writeLong(writer, offset122);
		FormatUtils.writeLong(writer, length122);
		FormatUtils.writeLong(writer, offset123);
		FormatUtils.writeLong(writer, length123);
		FormatUtils.writeLong(writer, offset124);
		FormatUtils.writeLong(writer, length124);
		FormatUtils.writeLong(writer, offset125);
		FormatUtils.writeLong(writer, length125);
		FormatUtils.writeLong(writer, offset126);
		FormatUtils.writeLong(writer, length126);
		FormatUtils.writeLong(writer, offset127);
		FormatUtils.writeLong(writer, length127);
		FormatUtils.writeLong(writer, offset128);
		FormatUtils.writeLong(writer, length128);
		FormatUtils.writeLong(writer, offset129);
		FormatUtils.writeLong(writer, length129);
		FormatUtils.writeLong(writer, offset130);
		FormatUtils.writeLong(writer, length130);
		FormatUtils.writeLong(writer, offset131);
		FormatUtils.writeLong(writer, length131);
		FormatUtils.writeLong(writer, offset132);
		FormatUtils.writeLong(writer, length132);
		FormatUtils.writeLong(writer, offset133);
		FormatUtils.writeLong(writer, length133);
		FormatUtils.writeLong(writer, offset134);
		FormatUtils.writeLong(writer, length134);
		FormatUtils.writeLong(writer, offset135);
		FormatUtils.writeLong(writer, length135);
	}

	/**
	 * Reads pairs 136 to 163, again 28 pairs or 56 longs; offset163 and length163 are the last
	 * pair fields of the class. read calls it only when version is at least 0x10C.
	 */
	private void readExtendedBlockC(BinaryReader reader) {
		offset136 = FormatUtils.readLong(reader);
		length136 = FormatUtils.readLong(reader);
		offset137 = FormatUtils.readLong(reader);
		length137 = FormatUtils.readLong(reader);
		offset138 = FormatUtils.readLong(reader);
		length138 = FormatUtils.readLong(reader);
		offset139 = FormatUtils.readLong(reader);
		length139 = FormatUtils.readLong(reader);
		offset140 = FormatUtils.readLong(reader);
		length140 = FormatUtils.readLong(reader);
		offset141 = FormatUtils.readLong(reader);
		length141 = FormatUtils.readLong(reader);
		offset142 = FormatUtils.readLong(reader);
		length142 = FormatUtils.readLong(reader);
		offset143 = FormatUtils.readLong(reader);
		length143 = FormatUtils.readLong(reader);
		offset144 = FormatUtils.readLong(reader);
		length144 = FormatUtils.readLong(reader);
		offset145 = FormatUtils.readLong(reader);
		length145 = FormatUtils.readLong(reader);
		offset146 = FormatUtils.readLong(reader);
		length146 = FormatUtils.readLong(reader);
		offset147 = FormatUtils.readLong(reader);
		length147 = FormatUtils.readLong(reader);
		offset148 = FormatUtils.readLong(reader);
		length148 = FormatUtils.readLong(reader);
		offset149 = FormatUtils.readLong(reader);
		length149 = FormatUtils.readLong(reader);
		offset150 = FormatUtils.readLong(reader);
		length150 = FormatUtils.readLong(reader);
		offset151 = FormatUtils.readLong(reader);
		length151 = FormatUtils.readLong(reader);
		offset152 = FormatUtils.readLong(reader);
		length152 = FormatUtils.readLong(reader);
		offset153 = FormatUtils.readLong(reader);
		length153 = FormatUtils.readLong(reader);
		offset154 = FormatUtils.readLong(reader);
		length154 = FormatUtils.readLong(reader);
		offset155 = FormatUtils.readLong(reader);
		length155 = FormatUtils.readLong(reader);
		offset156 = FormatUtils.readLong(reader);
		length156 = FormatUtils.readLong(reader);
		offset157 = FormatUtils.readLong(reader);
		length157 = FormatUtils.readLong(reader);
		offset158 = FormatUtils.readLong(reader);
		length158 = FormatUtils.readLong(reader);
		offset159 = FormatUtils.readLong(reader);
		length159 = FormatUtils.readLong(reader);
		offset160 = FormatUtils.readLong(reader);
		length160 = FormatUtils.readLong(reader);
		offset161 = FormatUtils.readLong(reader);
		length161 = FormatUtils.readLong(reader);
		offset162 = FormatUtils.readLong(reader);
		length162 = FormatUtils.readLong(reader);
		offset163 = FormatUtils.readLong(reader);
		length163 = FormatUtils.readLong(reader);
	}

	/**
	 * Writes pairs 136 to 163 in read order, gated on version 0x10C in write.
	 */
	private void writeExtendedBlockC(BinaryWriter writer) {
		FormatUtils.writeLong(writer, offset136);
		FormatUtils.writeLong(writer, length136);
		FormatUtils.writeLong(writer, offset137);
		FormatUtils.writeLong(writer, length137);
		FormatUtils.writeLong(writer, offset138);
		FormatUtils.writeLong(writer, length138);
		FormatUtils.writeLong(writer, offset139);
		FormatUtils.writeLong(writer, length139);
		FormatUtils.writeLong(writer, offset140);
		FormatUtils.writeLong(writer, length140);
		FormatUtils.writeLong(writer, offset141);
		FormatUtils.writeLong(writer, length141);
		FormatUtils.writeLong(writer, offset142);
		FormatUtils.writeLong(writer, length142);
		FormatUtils.writeLong(writer, offset143);
		FormatUtils.writeLong(writer, length143);
		FormatUtils.writeLong(writer, offset144);
		FormatUtils.writeLong(writer, length144);
		FormatUtils.writeLong(writer, offset145);
		FormatUtils.writeLong(writer, length145);
		FormatUtils.writeLong(writer, offset146);
		FormatUtils.writeLong(writer, length146);
		FormatUtils.writeLong(writer, offset147);
		FormatUtils.writeLong(writer, length147);
		FormatUtils.writeLong(writer, offset148);
		FormatUtils.writeLong(writer, length148);
		FormatUtils.writeLong(writer, offset149);
		FormatUtils.writeLong(writer, length149);
		FormatUtils.writeLong(writer, offset150);
		FormatUtils.writeLong(writer, length150);
		FormatUtils.writeLong(writer, offset151);
		FormatUtils.writeLong(writer, length151);
		FormatUtils.writeLong(writer, offset152);
		FormatUtils.writeLong(writer, length152);
		FormatUtils.writeLong(writer, offset153);
		FormatUtils.writeLong(writer, length153);
		FormatUtils.writeLong(writer, offset154);
		FormatUtils.writeLong(writer, length154);
		FormatUtils.writeLong(writer, offset155);
		FormatUtils.writeLong(writer, length155);
		FormatUtils.writeLong(writer, offset156);
		FormatUtils.writeLong(writer, length156);
		FormatUtils.writeLong(writer, offset157);
		FormatUtils.writeLong(writer, length157);
		FormatUtils.writeLong(writer, offset158);
		FormatUtils.writeLong(writer, length158);
		FormatUtils.writeLong(writer, offset159);
		FormatUtils.writeLong(writer, length159);
		FormatUtils.writeLong(writer, offset160);
		FormatUtils.writeLong(writer, length160);
		FormatUtils.writeLong(writer, offset161);
		FormatUtils.writeLong(writer, length161);
		FormatUtils.writeLong(writer, offset162);
		FormatUtils.writeLong(writer, length162);
		FormatUtils.writeLong(writer, offset163);
		FormatUtils.writeLong(writer, length163);
	}

	/**
	 * Reads the last block, present only when version is at least 0x112, as 38 * 4 = 152 bytes
	 * into extendedData.
	 */
	private void readExtendedBlockD(BinaryReader reader) {
		// Kept as raw bytes.
		extendedData = reader.readBytes(38 * 4);
	}

	/**
	 * Writes extendedData back as a whole. The array is assigned only by readExtendedBlockD, so
	 * its contents come from a header that was read with a version of at least 0x112.
	 */
	private void writeExtendedBlockD(BinaryWriter writer) {
		writer.writeBytes(extendedData);
	}

	@Override
	protected void read(BinaryReader reader) {
		// The first block must come first: it holds version, and every conditional below depends
		// on it.
		readFirstBlock(reader);
		// Each of the next three blocks is preceded by an int header that read consumes here,
		// outside the block readers, so the block readers start right after their header.
		secondBlockHeader = FormatUtils.readInt(reader);
		readSecondBlock(reader);
		thirdBlockHeader = FormatUtils.readInt(reader);
		readThirdBlock(reader);
		fourthBlockHeader = FormatUtils.readInt(reader);
		// The main table is read on every version; only what follows it depends on version.
		readFourthBlock(reader);
		// The thresholds are 0xD9 = 217, 0x101 = 257, 0x10C = 268 and 0x112 = 274. Each test is
		// separate, but since the thresholds rise, any version that reads a later block also reads
		// all earlier ones. For version 261, blocks A and B are read and C and D are skipped, and
		// their fields keep whatever they held before this call, the zero or null default on a
		// fresh object.
		if (version >= 0xD9) {
			readExtendedBlockA(reader);
		}
		// Version 257 or more: block B follows block A directly in the stream.
		if (version >= 0x101) {
			readExtendedBlockB(reader);
		}
		// Version 268 or more: block C follows block B.
		if (version >= 0x10C) {
			readExtendedBlockC(reader);
		}
		// Version 274 or more: the raw 152-byte block is read last.
		if (version >= 0x112) {
			readExtendedBlockD(reader);
		}
	}

	/**
	 * Emits the exact sequence that read consumes: first block, three header-and-block pairs, the
	 * main table, then the gated blocks. The gates use version as it stands now, so writing after
	 * changing version can emit a different set of blocks than was read.
	 */
	@Override
	protected void write(BinaryWriter writer) {
		// Writing the first block first puts version at the same position read expects to find it.
		writeFirstBlock(writer);
		FormatUtils.writeInt(writer, secondBlockHeader);
		writeSecondBlock(writer);
		FormatUtils.writeInt(writer, thirdBlockHeader);
		writeThirdBlock(writer);
		FormatUtils.writeInt(writer, fourthBlockHeader);
		writeFourthBlock(writer);
		// Same thresholds and order as in read, so a header read and then written without changes
		// goes through the same blocks on both sides.
		if (version >= 0xD9) {
			writeExtendedBlockA(writer);
		}
		if (version >= 0x101) {
			writeExtendedBlockB(writer);
		}
		if (version >= 0x10C) {
			writeExtendedBlockC(writer);
		}
		if (version >= 0x112) {
			writeExtendedBlockD(writer);
		}
	}

	/**
	 * Adds the given amount to every stored offset that lies past the given position.
	 *
	 * @param offset The position after which offsets are moved.
	 * @param sizeChange The amount added to each such offset.
	 */
	public void shiftOffsetsAbove(long offset, long sizeChange) {
		// Moves 44 offsets, all from the main table (offset13 is the lowest index and offset91 the
		// highest); no length and no offset from the extended blocks is changed. The test is
		// strictly greater, so an offset equal to the given position stays put. With position 1000
		// and sizeChange 16, an offset of 1200 becomes 1216 and one of exactly 1000 stays 1000. A
		// negative sizeChange moves offsets down by that amount. Each test reads only its own
		// field, so the order of the checks does not change the result.
		if (this.offset13 > offset) {
			this.offset13 += sizeChange;
		}
		if (this.offset50 > offset) {
			this.offset50 += sizeChange;
		}
		if (this.offset19 > offset) {
			this.offset19 += sizeChange;
		}
		if (this.offset48 > offset) {
			this.offset48 += sizeChange;
		}
		if (this.offset18 > offset) {
			this.offset18 += sizeChange;
		}
		if (this.offset17 > offset) {
			this.offset17 += sizeChange;
		}
		if (this.offset59 > offset) {
			this.offset59 += sizeChange;
		}
		// offset20 is private, so this method is the only place outside read that changes it.
		if (this.offset20 > offset) {
			this.offset20 += sizeChange;
		}
		if (this.offset16 > offset) {
			this.offset16 += sizeChange;
		}
		if (this.offset57 > offset) {
			this.offset57 += sizeChange;
		}
		if (this.offset85 > offset) {
			this.offset85 += sizeChange;
		}
		if (this.offset42 > offset) {
			this.offset42 += sizeChange;
		}
		if (this.offset43 > offset) {
			this.offset43 += sizeChange;
		}
		if (this.offset22 > offset) {
			this.offset22 += sizeChange;
		}
		if (this.offset23 > offset) {
			this.offset23 += sizeChange;
		}
		if (this.offset55 > offset) {
			this.offset55 += sizeChange;
		}
		if (this.offset41 > offset) {
			this.offset41 += sizeChange;
		}
		if (this.offset40 > offset) {
			this.offset40 += sizeChange;
		}
		if (this.offset37 > offset) {
			this.offset37 += sizeChange;
		}
		if (this.offset21 > offset) {
			this.offset21 += sizeChange;
		}
		// offset69 is also private; it is moved here like the public offsets.
		if (this.offset69 > offset) {
			this.offset69 += sizeChange;
		}
		if (this.offset62 > offset) {
			this.offset62 += sizeChange;
		}
		if (this.offset54 > offset) {
			this.offset54 += sizeChange;
		}
		if (this.offset74 > offset) {
			this.offset74 += sizeChange;
		}
		if (this.offset84 > offset) {
			this.offset84 += sizeChange;
		}
		if (this.offset53 > offset) {
			this.offset53 += sizeChange;
		}
		if (this.offset52 > offset) {
			this.offset52 += sizeChange;
		}
		if (this.offset72 > offset) {
			this.offset72 += sizeChange;
		}
		// offset91 is the highest index in the set; pairs above it, including all of blocks A to
		// C, are never moved by this method.
		if (this.offset91 > offset) {
			this.offset91 += sizeChange;
		}
		if (this.offset24 > offset) {
			this.offset24 += sizeChange;
		}
		if (this.offset70 > offset) {
			this.offset70 += sizeChange;
		}
		if (this.offset60 > offset) {
			this.offset60 += sizeChange;
		}
		if (this.offset27 > offset) {
			this.offset27 += sizeChange;
		}
		if (this.offset29 > offset) {
			this.offset29 += sizeChange;
		}
		if (this.offset28 > offset) {
			this.offset28 += sizeChange;
		}
		// offset26 and offset25 further down are both private and both moved.
		if (this.offset26 > offset) {
			this.offset26 += sizeChange;
		}
		if (this.offset30 > offset) {
			this.offset30 += sizeChange;
		}
		if (this.offset33 > offset) {
			this.offset33 += sizeChange;
		}
		if (this.offset44 > offset) {
			this.offset44 += sizeChange;
		}
		if (this.offset51 > offset) {
			this.offset51 += sizeChange;
		}
		// offset15 is among the lowest indices moved; offset0 to offset12 and offset14 are not
		// touched by this method.
		if (this.offset15 > offset) {
			this.offset15 += sizeChange;
		}
		if (this.offset31 > offset) {
			this.offset31 += sizeChange;
		}
		if (this.offset32 > offset) {
			this.offset32 += sizeChange;
		}
		// Last check; after it every listed offset that was past the position has been moved by
		// sizeChange, and the lengths are untouched.
		if (this.offset25 > offset) {
			this.offset25 += sizeChange;
		}
	}
}
