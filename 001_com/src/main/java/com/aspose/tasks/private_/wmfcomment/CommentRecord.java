/*
 * Holds a metafile comment record: read copies a length-prefixed payload and notes whether its
 * first four bytes carry the signature that isEmfPlus tests. Embedded EMF+ records are parsed only
 * on demand by loadEmbeddedRecords, which passes this record to EmfPlusCommentReader; until it
 * runs, getEmbeddedRecords returns null. Applying the record draws nothing.
 */
package com.aspose.tasks.private_.wmfcomment;

import com.aspose.tasks.private_.graphics.GraphicsContext;
import com.aspose.tasks.private_.emfplusreader.EmfPlusCommentReader;
import com.aspose.tasks.private_.bytes.LeBytes;
import com.aspose.tasks.private_.exceptions.BmpException;
import com.aspose.tasks.private_.wmf.WmfRecord;
import com.aspose.tasks.private_.emfplus.EmfPlusRecord;
import com.aspose.tasks.private_.metafile2.Metafile;

import java.io.IOException;
import java.util.List;

public final class CommentRecord extends WmfRecord {
	/**
	 * Payload length in bytes, taken from the first four bytes of the record data.
	 */
	int dataSize;
	byte[] data;
	private int signature;
    private List<EmfPlusRecord> embeddedRecords;

	@Override
	public void read(byte[] src, int offset, int length) throws BmpException, IOException
	{
		// Rejects a negative length or one larger than the bytes after the prefix, so the copy
		// below stays in range; for example, a record length of 20 allows a payload of up to 16
		// bytes.
		dataSize = LeBytes.readInt32(src, offset);
		offset += 4;
		if (dataSize < 0 || dataSize > length - 4)
			throw new IOException("Error reading GDI Comment record");
		data = new byte[dataSize];
		System.arraycopy(src, offset, data, 0, dataSize);

		// For EMF+ format the signature should be 0x2B464D45 (ascii: EMF+).
		signature = dataSize < 4 ? 0 : data[0] & 0xff | //
				(data[1] & 0xff) << 8 | //
				(data[2] & 0xff) << 16 | //
				(data[3] & 0xff) << 24;
	}

	@Override
	public int getType()
	{
		return 70;
	}

	@Override
	protected void apply(GraphicsContext graphics, Metafile mf, int hdc) throws BmpException
	{
	}

	public int getDataSize() {
		return dataSize;
	}


	public void setDataSize(int dataSize) {
		this.dataSize = dataSize;
	}


	public byte[] getData() {
		return data;
	}


	public void setData(byte[] data) {
		this.data = data;
	}


	public List<EmfPlusRecord> getEmbeddedRecords() {
		return embeddedRecords;
	}

    public boolean isEmfPlus() {
        return signature == 0x2B464D45;
    }

	/**
	 * Must run before getEmbeddedRecords returns anything but null; each call parses the payload
	 * again and replaces the list.
	 */
	public void loadEmbeddedRecords() {
		embeddedRecords = EmfPlusCommentReader.readRecords(this);
	}

}
