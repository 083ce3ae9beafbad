/*
 * Reads image row bytes from a stream and decodes them through a row predictor that keeps the
 * previous row, so filtered rows decode across successive calls. The predictor comes from the
 * header in the constructor or from initPredictor, and must exist before readPixelRows or
 * readFilteredRows. When a previous row is known, it goes in front of the new data behind a 0xFF
 * byte, and decoding starts after it.
 */
package com.belvovio.metadata.internal.imaging.scanline;

import com.belvovio.metadata.internal.codecs.imaging.core.Rectangle2;
import com.belvovio.metadata.internal.codecs.imaging.core.internal.checksum.StreamReader;
import com.belvovio.metadata.internal.codecs.imaging.core.internal.header.ImageHeader;
import com.belvovio.metadata.internal.codecs.imaging.core.internal.predictor.RowPredictor;
import com.belvovio.metadata.internal.codecs.imaging.core.system.BlobFunction;
import com.belvovio.metadata.internal.codecs.imaging.core.system.io.Stream2;

public class ScanlineReader implements BlobFunction {
	public final long getStreamPosition() {
		return reader.getPosition();
	}

	public ScanlineReader(Stream2 stream, ImageHeader header) {
		this.stream = stream;
		reader = new StreamReader(stream, 1, true);
		if (header != null) {
			initPredictor(header.getBytesPerRow((int) (header.getDataLength() & 0xFFFFFFFFL)),
					header.getBitDepth() & 0xFF,
					header.getFilterType());
		}
	}

	public byte[] readPixelRows(int rowBytes, Rectangle2 rect, int plainBytes, int filterBytes) {

		// On the first call with a nonzero top, the rows above the rectangle are read and fed to
		// the predictor so filters that refer to the previous row decode correctly. That call
		// returns early and sets primed.
		if (!primed) {
			if (rect.getTop() > 0) {
				// Two rows of room: each skipped row is read into the second half, stored, then
				// moved to the first half, so the last skipped row ends at offset 0.
				byte[] buf = new byte[rowBytes * 2];
				for (int i = 0, top = rect.getTop(); i < top; ++i) {
					readInto(buf, rowBytes, rowBytes);
					predictor.storeRow(buf, i);
					System.arraycopy(buf, rowBytes, buf, 0, rowBytes);
				}
				byte[] rowData = new byte[rowBytes * (rect.getHeight() + 1)];
				System.arraycopy(buf, 0, rowData, 0, rowBytes);
				// The copied row's first byte is overwritten with the 0xFF marker, and the
				// rectangle's height rows are read after it.
				rowData[0] = (byte) 0xFF;
				readInto(rowData, rowBytes, rowData.length - rowBytes);

				primed = true;
				return predictor.decode(rowData, 1, 0);
			}
			primed = true;
		}
		byte[] data;

		if (plainBytes == filterBytes && rect.getTop() == 0) {
			data = readPlainRows(plainBytes);
		} else {
			byte[] prevRow = predictor.getPreviousRow();
			if (prevRow == null) {
				data = readPlainRows(filterBytes);
			} else {
				data = new byte[filterBytes + prevRow.length + 1];
				data[0] = (byte) 0xFF;
				System.arraycopy(prevRow, 0, data, 1, prevRow.length);
				reader.read(data, prevRow.length + 1, filterBytes);
			}
		}
		if (data == null)
			return null;

		// idx skips the prefix rows: e.g. rowBytes 10, height 3, a 10-byte previous row and 30 new
		// bytes make 41 bytes, and 41 / 10 − 3 = 1; with no previous row, 30 / 10 − 3 = 0.
		int idx = data.length / rowBytes - rect.getHeight();
		return predictor.decode(data, idx, 0);
	}

	public byte[] readFilteredRows(int count) {
		byte[] rowData;
		byte[] previousRow = predictor.getPreviousRow();
		if (previousRow == null) {
			rowData = readPlainRows(count);
		} else {
			rowData = new byte[count + previousRow.length + 1];
			rowData[0] = (byte) 0xFF;
			System.arraycopy(previousRow, 0, rowData, 1, previousRow.length);
			readInto(rowData, previousRow.length + 1, count);
		}

		// Decoding starts at 1 when the marker and previous row lead the buffer, else at 0.
		int firstFilterByte = previousRow == null ? 0 : 1;
		return predictor.decode(rowData, firstFilterByte, 0);
	}

	public byte[] readPlainRows(int count) {

		byte[] buffer = new byte[count];
		reader.read(buffer, 0, count);
		return buffer;
	}

	public void readInto(byte[] buffer, int offset, int length) {
		reader.read(buffer, offset, length);
	}

	public void initPredictor(int rowBytes, int bitDepth, int filterType) {

		predictor = new RowPredictor(rowBytes, bitDepth, filterType);
	}

	@Override
	public void dispose() {
		stream.dispose();
		reader.dispose();
	}

	private final Stream2 stream;
	private final StreamReader reader;
	private RowPredictor predictor;
	private boolean primed;

}
