package com.belvovio.metadata.internal.c.a.cd.internal.chartrecord;

import com.belvovio.metadata.internal.bmp.BmpImage;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.metafile.MetafileBase;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.exceptions.RecordException;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.canvas.CanvasConstants;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO;
import com.belvovio.metadata.internal.c.a.cd.internal.wmf.base.Record;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

/**
 * Record that draws an embedded bitmap into its frame.
 */
public final class ChartGroupRecord extends Record {
	/**
	 * Gets positioning of record.
	 *
	 * @return Point
	 */
	public Point getOrigin() {
		return origin;
	}

	Point origin;

	/**
	 * Gets real bounds of record.
	 *
	 * @return Rectangle
	 */
	public Rectangle getFrame() {
		return frame;
	}

	Rectangle frame;

	/**
	 * Gets kind of record.
	 *
	 * @return ushort
	 */
	public short getKind() {
		return kind;
	}

	short kind;

	/**
	 * Gets mode of record.
	 *
	 * @return ushort
	 */
	public short getMode() {
		return mode;
	}

	short mode;

	/**
	 * Gets the flag that is passed on when loading the bitmap.
	 */
	public boolean isEnabled() {
		return enabled;
	}

	boolean enabled;
	/**
	 * Gets payload of record.
	 *
	 * @return BmpImage
	 */
	public BmpImage getPayload() {
		return payload;
	}

	BmpImage payload;

	/**
	 * Reads data from binary stream.
	 *
	 * @param list List of values previously parsed from binary stream(without size and type)
	 */
	@Override
	public void readData(byte[] list, int start, int aSizeInWords) throws RecordException, IOException {
		// Any non-zero value counts as true; it is written back as 1.
		enabled = BinaryIO.readShort(list, start) != 0;
		start += 2;
		mode = BinaryIO.readShort(list, start);
		start += 2;
		kind = BinaryIO.readShort(list, start);
		start += 2;
		frame = new Rectangle(BinaryIO.readShort(list, start + 2), BinaryIO.readShort(list, start),
				BinaryIO.readShort(list, start + 6), BinaryIO.readShort(list, start + 4));
		start += 8;
		origin = new Point(BinaryIO.readShort(list, start + 2), BinaryIO.readShort(list, start));
		start += 4;
		payload = new BmpImage();
		// The flag read above also controls how the bitmap is loaded.
		payload.loadDib(list, start, aSizeInWords - start, enabled);
	}

	/**
	 * Gets type of record. Virtual
	 *
	 * @return uint Record type
	 */
	@Override
	public int getType() {
		return 3379;
	}

	/**
	 * Gets size of record.
	 *
	 * @return int
	 */
	@Override
	public int getSize() {
		// Fixed part is 6 + 8 + 4 = 18 bytes before the bitmap.
		return 3 * 2 + 8 + 4 + payload.getLength();
	}

	/**
	 * Writes data to binary stream.
	 *
	 * @param data Buffer to write data to
	 */
	@Override
	public int writeData(byte[] data, int start) {
		BinaryIO.writeShort(data, start, (short) (enabled ? 1 : 0));
		start += 2;
		BinaryIO.writeShort(data, start, mode);
		start += 2;
		BinaryIO.writeShort(data, start, kind);
		start += 2;
		// Uses writeRectangle and writePoint, unlike readData, which decodes the fields by hand
		// with swapped pairs.
		BinaryIO.writeRectangle(data, start, frame);
		start += 8;
		BinaryIO.writePoint(data, start, origin);
		start += 4;
		return payload.writeDataTo(data, start);
	}

	/**
	 * Renders the record with single metafile canvas.
	 *
	 * @param aCanvas Base canvas.
	 */
	@Override
	public void render(CanvasConstants aCanvas, MetafileBase aMetafile, int last) throws RecordException {
		// The constant is passed where the other records pass their kind or color.
		aCanvas.drawImage(0xcc0020, payload.getImage(), new Rectangle(origin, frame.getSize()), frame);
		super.render(aCanvas, aMetafile, last);
	}
}
