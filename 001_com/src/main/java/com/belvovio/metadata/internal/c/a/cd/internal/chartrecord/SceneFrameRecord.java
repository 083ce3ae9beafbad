package com.belvovio.metadata.internal.c.a.cd.internal.chartrecord;

import com.belvovio.metadata.internal.bmp.BmpImage;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.metafile.MetafileBase;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.exceptions.RecordException;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.canvas.CanvasConstants;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO;
import com.belvovio.metadata.internal.c.a.cd.internal.wmf.base.Record;

import java.awt.Rectangle;
import java.io.IOException;

public class SceneFrameRecord extends Record {
	/**
	 * Gets color of frame background.
	 *
	 * @return int
	 */
	public int getColor() {
		return color;
	}

	int color;
	/**
	 * Gets outer bounds of frame.
	 *
	 * @return Rectangle
	 */
	public Rectangle getOuterBounds() {
		return outerBounds;
	}

	Rectangle outerBounds;
	/**
	 * Gets inner bounds of frame.
	 *
	 * @return Rectangle
	 */
	public Rectangle getInnerBounds() {
		return innerBounds;
	}

	Rectangle innerBounds;
	/**
	 * Gets infill bitmap of frame.
	 *
	 * @return BmpImage
	 */
	public BmpImage getPayload() {
		return payload;
	}

	BmpImage payload;

	public SceneFrameRecord() {
	}

	public SceneFrameRecord(BmpImage aPayload, Rectangle aOuterBounds, Rectangle aInnerBounds) {
		// Default color used for records built in code rather than read from a stream.
		color = 0xcc0020;
		this.payload = aPayload;
		this.outerBounds = aOuterBounds;
		this.innerBounds = aInnerBounds;
	}

	/**
	 * Reads data from binary stream.
	 *
	 * @param list List of values previously parsed from binary stream(without size and type)
	 */
	@Override
	public void readData(byte[] list, int start, int aSizeInWords) throws RecordException, IOException {
		color = BinaryIO.readInt(list, start);
		start += 4;
		// Each rectangle is stored as four shorts in reverse order, read from offsets 6 down to 0.
		Rectangle extOut = new Rectangle(BinaryIO.readShort(list, start + 6), BinaryIO.readShort(list, start + 4),
				BinaryIO.readShort(list, start + 2), BinaryIO.readShort(list, start + 0));
		start += 8;
		Rectangle extIn = new Rectangle(BinaryIO.readShort(list, start + 6), BinaryIO.readShort(list, start + 4),
				BinaryIO.readShort(list, start + 2), BinaryIO.readShort(list, start + 0));
		start += 8;
		outerBounds = extOut;
		innerBounds = extIn;
		payload = new BmpImage();
		payload.loadDib(list, start, aSizeInWords - start, false);
	}

	/**
	 * Gets type of record. Virtual
	 *
	 * @return uint Record type
	 */
	@Override
	public int getType() {
		return 2881;
	}

	/**
	 * Gets size of record.
	 *
	 * @return int
	 */
	@Override
	public int getSize() {
		// Fixed part is 4 + 8 + 8 = 20 bytes before the bitmap.
		return 4 + 4 * 2 + 4 * 2 + payload.getSize();
	}

	/**
	 * Writes data to binary stream.
	 *
	 * @param data Buffer to write data to
	 */
	@Override
	public int writeData(byte[] data, int start) {
		// Fields are written in reverse order to mirror readData: height, width, y, x.
		BinaryIO.writeInt(data, start, color);
		start += 4;
		BinaryIO.writeShort(data, start, (short) outerBounds.height);
		start += 2;
		BinaryIO.writeShort(data, start, (short) outerBounds.width);
		start += 2;
		BinaryIO.writeShort(data, start, (short) outerBounds.y);
		start += 2;
		BinaryIO.writeShort(data, start, (short) outerBounds.x);
		start += 2;
		BinaryIO.writeShort(data, start, (short) innerBounds.height);
		start += 2;
		BinaryIO.writeShort(data, start, (short) innerBounds.width);
		start += 2;
		BinaryIO.writeShort(data, start, (short) innerBounds.y);
		start += 2;
		BinaryIO.writeShort(data, start, (short) innerBounds.x);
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
		// The color value is passed as the first drawImage argument, with the inner bounds as the
		// destination.
		aCanvas.drawImage(color, payload.getImage(), innerBounds, outerBounds);
		super.render(aCanvas, aMetafile, last);
	}
}
