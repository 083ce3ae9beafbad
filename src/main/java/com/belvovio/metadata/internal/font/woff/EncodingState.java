/*
 * Holds settings shared by AfmWriter and the section parsers it creates, which all receive the
 * same instance: the data bytes, a table version that starts at 4, and a long-offset flag that
 * starts false.
 */
package com.belvovio.metadata.internal.font.woff;

class EncodingState {
	private byte[] data;

	private int tableVersion = 4;

	private boolean useLongOffsets;

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public int getTableVersion() {
		return tableVersion;
	}

	public void setTableVersion(int tableVersion) {
		this.tableVersion = tableVersion;
	}

	public boolean isUseLongOffsets() {
		return useLongOffsets;
	}

	public void setUseLongOffsets(boolean useLongOffsets) {
		this.useLongOffsets = useLongOffsets;
	}
}
