/*
 * Base type for binary metafile records: each subclass names its type code, reports its payload
 * size in bytes, and parses or emits that payload at a given offset in a byte array, with the
 * writers shown returning the offset just past what they wrote. getTotalSize adds the six-byte
 * header to getSize. remap and render do nothing here and are overridden by records that hold
 * object indexes or draw, which call super.render after drawing.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.wmf.base;

import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.metafile.BinaryRecord;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.metafile.MetafileBase;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.exceptions.RecordException;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.canvas.CanvasConstants;

import java.io.IOException;

/**
 * Base class for all WMF records
 */
public abstract class Record implements BinaryRecord {
	/**
	 * Bytes taken by a record's size and type fields; getTotalSize adds the same six as a literal,
	 * so the two must change together.
	 */
	public static final int HEADER_SIZE = 0x0006;
	/**
	 * Each constant's name carries the decimal value of its hex literal, e.g. RECORD_TYPE_2338 is
	 * 0x0922, the code LinkedDataRecord.getType() returns, and RECORD_TYPE_3379 is 0x0D33, the
	 * code ChartGroupRecord.getType() returns.
	 */
	public static final short RECORD_TYPE_0 = 0x0000;
	public static final short RECORD_TYPE_30 = 0x001E;
	public static final short RECORD_TYPE_53 = 0x0035;
	public static final short RECORD_TYPE_55 = 0x0037;
	public static final short RECORD_TYPE_247 = 0x00F7;
	public static final short RECORD_TYPE_258 = 0x0102;
	public static final short RECORD_TYPE_259 = 0x0103;
	public static final short RECORD_TYPE_260 = 0x0104;
	public static final short RECORD_TYPE_261 = 0x0105;
	public static final short RECORD_TYPE_262 = 0x0106;
	public static final short RECORD_TYPE_263 = 0x0107;
	public static final short RECORD_TYPE_264 = 0x0108;
	public static final short RECORD_TYPE_295 = 0x0127;
	public static final short RECORD_TYPE_298 = 0x012A;
	public static final short RECORD_TYPE_299 = 0x012B;
	public static final short RECORD_TYPE_300 = 0x012C;
	public static final short RECORD_TYPE_301 = 0x012D;
	public static final short RECORD_TYPE_302 = 0x012E;
	public static final short RECORD_TYPE_313 = 0x0139;
	public static final short RECORD_TYPE_322 = 0x0142;
	public static final short RECORD_TYPE_329 = 0x0149;
	public static final short RECORD_TYPE_496 = 0x01F0;
	public static final short RECORD_TYPE_505 = 0x01F9;
	public static final short RECORD_TYPE_513 = 0x0201;
	public static final short RECORD_TYPE_521 = 0x0209;
	public static final short RECORD_TYPE_522 = 0x020A;
	public static final short RECORD_TYPE_523 = 0x020B;
	public static final short RECORD_TYPE_524 = 0x020C;
	public static final short RECORD_TYPE_525 = 0x020D;
	public static final short RECORD_TYPE_526 = 0x020E;
	public static final short RECORD_TYPE_527 = 0x020F;
	public static final short RECORD_TYPE_529 = 0x0211;
	public static final short RECORD_TYPE_531 = 0x0213;
	public static final short RECORD_TYPE_532 = 0x0214;
	public static final short RECORD_TYPE_544 = 0x0220;
	public static final short RECORD_TYPE_552 = 0x0228;
	public static final short RECORD_TYPE_561 = 0x0231;
	public static final short RECORD_TYPE_564 = 0x0234;
	public static final short RECORD_TYPE_762 = 0x02FA;
	public static final short RECORD_TYPE_763 = 0x02FB;
	public static final short RECORD_TYPE_764 = 0x02FC;
	public static final short RECORD_TYPE_804 = 0x0324;
	public static final short RECORD_TYPE_805 = 0x0325;
	public static final short RECORD_TYPE_1040 = 0x0410;
	public static final short RECORD_TYPE_1042 = 0x0412;
	public static final short RECORD_TYPE_1045 = 0x0415;
	public static final short RECORD_TYPE_1046 = 0x0416;
	public static final short RECORD_TYPE_1048 = 0x0418;
	public static final short RECORD_TYPE_1049 = 0x0419;
	public static final short RECORD_TYPE_1051 = 0x041B;
	public static final short RECORD_TYPE_1055 = 0x041F;
	public static final short RECORD_TYPE_1065 = 0x0429;
	public static final short RECORD_TYPE_1078 = 0x0436;
	public static final short RECORD_TYPE_1313 = 0x0521;
	public static final short RECORD_TYPE_1336 = 0x0538;
	public static final short RECORD_TYPE_1352 = 0x0548;
	public static final short RECORD_TYPE_1564 = 0x061C;
	public static final short RECORD_TYPE_1565 = 0x061D;
	public static final short RECORD_TYPE_1574 = 0x0626;
	public static final short RECORD_TYPE_1791 = 0x06FF;
	public static final short RECORD_TYPE_2071 = 0x0817;
	public static final short RECORD_TYPE_2074 = 0x081A;
	public static final short RECORD_TYPE_2096 = 0x0830;
	public static final short RECORD_TYPE_2338 = 0x0922;
	public static final short RECORD_TYPE_2368 = 0x0940;
	public static final short RECORD_TYPE_2610 = 0x0A32;
	public static final short RECORD_TYPE_2851 = 0x0B23;
	public static final short RECORD_TYPE_2881 = 0x0B41;
	public static final short RECORD_TYPE_3379 = 0x0D33;
	public static final short RECORD_TYPE_3907 = 0x0F43;

	/**
	 * Protected, so only subclasses create records; the fields a record holds are filled by
	 * readData or by a subclass constructor.
	 */
	protected Record() {
	}

	/**
	 * Chart records return a fixed code such as 3379; RawRecord returns whatever code it was built
	 * with, and ShortRecord yields 0 unless a subclass overrides it.
	 */
	@Override
	public abstract int getType();

	/**
	 * Gets size of record.
	 *
	 * @return int
	 */
	@Override
	public abstract int getSize();

	/**
	 * Gets total size of record in binary file(includes size and type of record).
	 *
	 * @return int
	 */
	@Override
	public int getTotalSize() {
		// Six header bytes plus payload: a PointRecord with getSize() 4 totals 10, an EmptyRecord
		// totals 6, and a RawRecord holding 12 bytes totals 18.
		return 6 + getSize();
	}

	/**
	 * Reads data from binary stream.
	 *
	 * @param list List of values previously parsed from binary stream(without size and type)
	 */
	@Override
	public abstract void readData(byte[] list, int start, int aSizeInWords) throws RecordException, IOException;

	/**
	 * Writes data to binary stream.
	 *
	 * @param data Buffer to write data to
	 */
	@Override
	public abstract int writeData(byte[] data, int start);

	/**
	 * Adjusts object indexes with argument indexes table.
	 *
	 * @param indexes Indexes table
	 */
	public void remap(int[] indexes) {
	}

	/**
	 * Renders the record with single metafile canvas.
	 *
	 * @param aCanvas Base canvas.
	 */
	@Override
	public void render(CanvasConstants aCanvas, MetafileBase aMetafile, int last) throws RecordException {
	}

	/**
	 * Maps an object index through the indexes table; indexes outside the table are kept.
	 *
	 * @param indexes Indexes table
	 * @param pos Index to remap
	 * @return short
	 */
	protected short remapIndex(int[] indexes, short pos) {
		// Indexes inside the table are replaced by the table value minus one, e.g. with indexes
		// {4, 7} a pos of 1 becomes 6; a negative pos or one at or past the table length is
		// returned as is. The cast narrows the int table entry to short. ShortRecord.remap uses
		// this to rewrite its value in place.
		return pos >= 0 && pos < indexes.length ? (short) (indexes[pos] - 1) : pos;
	}
}
