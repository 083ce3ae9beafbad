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

public final class ObjectTextRecord extends Record {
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
	 * Gets payload of record.
	 *
	 * @return BmpImage
	 */
	public BmpImage getPayload() {
		return payload;
	}

	BmpImage payload;
	/**
	 * Gets object identifier.
	 *
	 * @return int
	 */
	public int getObjectId() {
		return objectId;
	}

	int objectId;

	/**
	 * Reads data from binary stream.
	 *
	 * @param list List of values previously parsed from binary stream(without size and type)
	 */
	@Override
	public void readData(byte[] list, int start, int aSizeInWords) throws RecordException, IOException {
		objectId = BinaryIO.readInt(list, start);
		start += 4;
		short bottom = BinaryIO.readShort(list, start);
		start += 2;
		short left = BinaryIO.readShort(list, start);
		start += 2;
		// Records of this size carry an extra two bytes between left and top that are skipped.
		if (aSizeInWords == 0x12) {
			// skip the extra field present in records of this size
			start += 2;
		}
		short top = BinaryIO.readShort(list, start);
		start += 2;
		short right = BinaryIO.readShort(list, start);
		start += 2;
		short x = BinaryIO.readShort(list, start);
		start += 2;
		short y = BinaryIO.readShort(list, start);
		start += 2;
		// Rectangle takes (x, y, width, height), so right and top are stored as width and height.
		frame = new Rectangle(left, bottom, right, top);
		// The stored order is x then y, but they are swapped here, and writeData writes them back
		// in the same swapped order.
		origin = new Point(y, x);
		payload = new BmpImage();
		// The remaining length is taken as aSizeInWords - start, with start already advanced past
		// the fixed fields.
		payload.loadDib(list, start, aSizeInWords - start, false);
	}

	/**
	 * Gets type of record. Virtual
	 *
	 * @return uint Record type
	 */
	@Override
	public int getType() {
		return 2368;
	}

	/**
	 * Gets size of record.
	 *
	 * @return int
	 */
	@Override
	public int getSize() {
		int size = payload.getSize();
		if (size == 0) {
			// With an empty payload the extra two-byte field is written, so the fixed part grows
			// from 16 to 18 bytes.
			return 4 + 2 * 2 + 2 + 2 * 2 + 2 * 2;
		}
		return 4 + 2 * 2 + 2 * 2 + 2 * 2 + size;
	}

	/**
	 * Writes data to binary stream.
	 *
	 * @param data Buffer to write data to
	 */
	@Override
	public int writeData(byte[] data, int start) {
		int size = payload.getSize();
		BinaryIO.writeInt(data, start, objectId);
		start += 4;
		BinaryIO.writeShort(data, start, (short) frame.y);
		start += 2;
		BinaryIO.writeShort(data, start, (short) frame.x);
		start += 2;
		// The padding field is written only when there is no bitmap, which matches getSize.
		if (size == 0) {
			BinaryIO.writeShort(data, start, (short) 0);
			start += 2;
		}
		BinaryIO.writeShort(data, start, (short) frame.height);
		start += 2;
		BinaryIO.writeShort(data, start, (short) frame.width);
		start += 2;
		BinaryIO.writeShort(data, start, (short) origin.y);
		start += 2;
		BinaryIO.writeShort(data, start, (short) origin.x);
		start += 2;
		return payload.writeDataTo(data, start);
	}

	/**
	 * Renders the record with single metafile canvas.
	 *
	 * @param aCanvas Base canvas.
	 */
	@Override
	public void render(CanvasConstants aCanvas, MetafileBase aMetafile, int last) throws RecordException {
		Rectangle destRect = new Rectangle(origin, frame.getSize());
		// A negative size flips the rectangle; for example y = 10 and height = -4 becomes y = 6
		// and height = 4.
		if (destRect.height < 0) {
			destRect.height = -destRect.height;
			destRect.y -= destRect.height;
		}
		if (destRect.width < 0) {
			destRect.width = -destRect.width;
			destRect.x -= destRect.width;
		}
		aCanvas.drawImage(objectId, payload.getImage(), destRect, frame);
		super.render(aCanvas, aMetafile, last);
	}
}
