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

public final class LinkedDataRecord extends Record {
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
	 * @return int
	 */
	public int getKind() {
		return kind;
	}

	int kind;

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
		// Layout: kind, then frame (four shorts), origin (two shorts), then the bitmap.
		kind = BinaryIO.readInt(list, start);
		start += 4;
		// Within each pair the second short is the first coordinate: x, then y, width, then
		// height.
		frame = new Rectangle(BinaryIO.readShort(list, start + 2), BinaryIO.readShort(list, start),
				BinaryIO.readShort(list, start + 6), BinaryIO.readShort(list, start + 4));
		start += 8;
		origin = new Point(BinaryIO.readShort(list, start + 2), BinaryIO.readShort(list, start));
		start += 4;
		payload = new BmpImage();
		payload.readOs2BitmapData(list, start, aSizeInWords);
	}

	/**
	 * Gets type of record. Virtual
	 *
	 * @return uint Record type
	 */
	@Override
	public int getType() {
		return 2338;
	}

	/**
	 * Gets size of record.
	 *
	 * @return int
	 */
	@Override
	public int getSize() {
		// Fixed part is 4 + 8 + 4 = 16 bytes; the bitmap size is an estimate from the payload.
		return 4 + 8 + 4 + payload.getEstimatedSize();
	}

	/**
	 * Writes data to binary stream.
	 *
	 * @param data Buffer to write data to
	 */
	@Override
	public int writeData(byte[] data, int start) {
		BinaryIO.writeInt(data, start, kind);
		start += 4;
		BinaryIO.writePoint(data, start, frame.getLocation());
		start += 4;
		BinaryIO.writeSize(data, start, frame.getSize());
		start += 4;
		BinaryIO.writePoint(data, start, origin);
		start += 4;
		// Returns whatever offset the payload reports after its header.
		return payload.writeOs2Header(data, start);
	}

	/**
	 * Renders the record with single metafile canvas.
	 *
	 * @param aCanvas Base canvas.
	 */
	@Override
	public void render(CanvasConstants aCanvas, MetafileBase aMetafile, int last) throws RecordException {
		// Draws at the origin with the frame's size; the frame is also passed as the source
		// bounds.
		aCanvas.drawImage(kind, payload.getImage(), new Rectangle(origin.x, origin.y, frame.width, frame.height), frame);
		super.render(aCanvas, aMetafile, last);
	}
}
