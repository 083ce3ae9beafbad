/*
 * Holds an embedded linked file's content as a type-1 data source. The content starts as an empty
 * array, and setData replaces the whole array without copying it. writeExtra writes those bytes
 * unchanged, and getExtraSize returns their length so the two stay in step.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public class EmbeddedLinkedFile extends DataSource {
	private byte[] data = new byte[0];

	public EmbeddedLinkedFile() {
		super(1);
	}

	public EmbeddedLinkedFile(int descIdentifier, ByteFormatter reader, String fileType, String fileCreator,
			String originalFileName) {
		super(1, descIdentifier, reader.getVersion(), fileType, fileCreator, originalFileName);
	}

	public final byte[] getData() {
		return data;
	}

	public final void setData(byte[] value) {
		data = value;
	}

	@Override
	public int getExtraSize() {
		return getData().length;
	}

	@Override
	public void writeExtra(DataStream writer) {
		writer.write(data);
	}
}
