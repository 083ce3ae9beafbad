/*
 * Reads a file-properties object in this order from one AsfDataReader: an M file id, the file
 * size, a creation value read relative to the static epoch, the packet count, the play and send
 * durations, preroll, flags, the minimum and maximum packet sizes and the maximum bitrate. Only
 * the file id, the creation value and the flags have getters. The other values are stored through
 * private setters. Every field is set exactly once per parse call.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.v;
import com.belvovio.metadata.internal.c.a.ms.e.M;

class AsfFileProperties extends AsfObjectBase {
	public static final M filePropertiesId = new M(
			"8CABDCA1-A947-11CF-8EE4-00C00C205365");
	/**
	 * This is the reference value passed to readDate, and because it is static every instance
	 * shares it.
	 */
	private static final v epoch = new v(1601, 1, 1, 0, 0, 0, 1L);

	@Override
	public M getGuid() {
		return filePropertiesId;
	}

	private M fileId = new M();

	public final M getFileId() {
		return fileId.copy();
	}

	private void setFileId(M value) {
		fileId = value.copy();
	}

	private long fileSize;

	private void setFileSize(long value) {
		fileSize = value;
	}

	private v creationDate = new v();

	public final v getCreationDate() {
		return creationDate.copy();
	}

	private void setCreationDate(v value) {
		creationDate = value.copy();
	}

	private long dataPacketsCount;

	private void setDataPacketsCount(long value) {
		dataPacketsCount = value;
	}

	private long playDuration;

	private void setPlayDuration(long value) {
		playDuration = value;
	}

	private long sendDuration;

	private void setSendDuration(long value) {
		sendDuration = value;
	}

	private long preroll;

	private void setPreroll(long value) {
		preroll = value;
	}

	private AsfFilePropertyFlags flags;

	public final AsfFilePropertyFlags getFlags() {
		return flags;
	}

	private void setFlags(AsfFilePropertyFlags value) {
		flags = value;
	}

	private long minDataPacketSize;

	private void setMinDataPacketSize(long value) {
		minDataPacketSize = value;
	}

	private long maxDataPacketSize;

	private void setMaxDataPacketSize(long value) {
		maxDataPacketSize = value;
	}

	private long maxBitrate;

	private void setMaxBitrate(long value) {
		maxBitrate = value;
	}

	public AsfFileProperties(M guid, long size) {
		super(guid.copy(), size);
	}

	@Override
	protected void parse(AsfDataReader reader) {
		setFileId(reader.readGuid().copy());
		setFileSize(reader.readUInt64());
		setCreationDate(reader.readDate(epoch.copy()).copy());
		setDataPacketsCount(reader.readUInt64());
		setPlayDuration(reader.readUInt64());
		setSendDuration(reader.readUInt64());
		setPreroll(reader.readUInt64());
		// The flags are read as 64 bits and narrowed by an int cast to their low 32 bits before
		// getByRawValue maps them.
		setFlags(AsfFilePropertyFlags.getByRawValue((int) reader.readInt64()));
		// The packet sizes and the bitrate are read with readInt64, unlike the readUInt64 fields
		// above.
		setMinDataPacketSize(reader.readInt64());
		setMaxDataPacketSize(reader.readInt64());
		setMaxBitrate(reader.readInt64());
	}
}
