/*
 * Reads an extended stream properties sub-object: timing, bitrate and buffer figures, flags,
 * stream number, language index, average time per frame and two counts. All of them are read
 * back-to-back from one AsfDataReader. parse has no branches, so its call order is the layout, and
 * moving or dropping any read shifts every later field. The buffer sizes, the maximum object size
 * and the two counts get only private setters and no getters.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.M;

class AsfExtendedStreamProperties extends AsfSubObject {
	public static final M extendedStreamPropertiesId = new M(
			"14E6A5CB-C672-4332-8399-A96952065B5A");

	@Override
	public M getGuid() {
		return extendedStreamPropertiesId;
	}

	private long startTime;

	public final long getStartTime() {
		return startTime;
	}

	private void setStartTime(long value) {
		startTime = value;
	}

	private long endTime;

	public final long getEndTime() {
		return endTime;
	}

	private void setEndTime(long value) {
		endTime = value;
	}

	private long dataBitrate;

	public final long getDataBitrate() {
		return dataBitrate;
	}

	private void setDataBitrate(long value) {
		dataBitrate = value;
	}

	private long bufferSize;

	private void setBufferSize(long value) {
		bufferSize = value;
	}

	private long initialBufferFullness;

	private void setInitialBufferFullness(long value) {
		initialBufferFullness = value;
	}

	private long alternateDataBitrate;

	public final long getAlternateDataBitrate() {
		return alternateDataBitrate;
	}

	private void setAlternateDataBitrate(long value) {
		alternateDataBitrate = value;
	}

	private long alternateBufferSize;

	private void setAlternateBufferSize(long value) {
		alternateBufferSize = value;
	}

	private long alternateInitialBufferFullness;

	private void setAlternateInitialBufferFullness(long value) {
		alternateInitialBufferFullness = value;
	}

	private long maxObjectSize;

	private void setMaxObjectSize(long value) {
		maxObjectSize = value;
	}

	private AsfExtendedStreamPropertyFlags flags;

	public final AsfExtendedStreamPropertyFlags getFlags() {
		return flags;
	}

	private void setFlags(AsfExtendedStreamPropertyFlags value) {
		flags = value;
	}

	private int streamNumber;

	public final int getStreamNumber() {
		return streamNumber;
	}

	private void setStreamNumber(int value) {
		streamNumber = value;
	}

	private int languageIndex;

	public final int getLanguageIndex() {
		return languageIndex;
	}

	private void setLanguageIndex(int value) {
		languageIndex = value;
	}

	private long averageTimePerFrame;

	public final long getAverageTimePerFrame() {
		return averageTimePerFrame;
	}

	private void setAverageTimePerFrame(long value) {
		averageTimePerFrame = value;
	}

	private int streamNameCount;

	private void setStreamNameCount(int value) {
		streamNameCount = value;
	}

	private int payloadSystemCount;

	private void setPayloadSystemCount(int value) {
		payloadSystemCount = value;
	}

	public AsfExtendedStreamProperties(M guid, long size) {
		super(guid.copy(), size);
	}

	@Override
	protected void parse(AsfDataReader reader) {
		// The start time, end time and average time per frame use readUInt64, while the bitrate,
		// buffer and size fields use readInt64. All of them land in long fields.
		setStartTime(reader.readUInt64());
		setEndTime(reader.readUInt64());
		setDataBitrate(reader.readInt64());
		setBufferSize(reader.readInt64());
		setInitialBufferFullness(reader.readInt64());
		setAlternateDataBitrate(reader.readInt64());
		setAlternateBufferSize(reader.readInt64());
		setAlternateInitialBufferFullness(reader.readInt64());
		setMaxObjectSize(reader.readInt64());
		// The 64-bit flags value is narrowed by an int cast, which keeps only the low 32 bits. A
		// raw value of 0x100000002 therefore reaches getByRawValue as 2.
		setFlags(AsfExtendedStreamPropertyFlags.getByRawValue((int) reader
				.readInt64()));
		setStreamNumber(reader.readInt32());
		setLanguageIndex(reader.readInt32());
		setAverageTimePerFrame(reader.readUInt64());
		// The two counts are the last values read, and parse ends without reading any further
		// bytes.
		setStreamNameCount(reader.readInt32());
		setPayloadSystemCount(reader.readInt32());
	}
}
