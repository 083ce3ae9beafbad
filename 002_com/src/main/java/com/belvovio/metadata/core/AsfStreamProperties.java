/*
 * Reads a stream-properties object. The first M read is mapped to an AsfStreamType through the
 * static streamTypesByGuid table. parse then stores a second M, a time offset, two data lengths
 * and the flags, and hands the reader to a type-specific reader. Audio and video streams are
 * parsed by AsfAudioStreamReader and AsfVideoStreamReader, and every other type, including
 * Undefined, becomes an AsfUnknownStream. The object ends with a byte block whose length is the
 * error-correction length read earlier.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.M;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;
import com.belvovio.metadata.internal.c.a.ms.c.c;

class AsfStreamProperties extends AsfObjectBase {
	public static final M streamPropertiesId = new M(
			"B7DC0791-A9B7-11CF-8EE6-00C00C205365");
	// Known stream type GUIDs; anything else is treated as undefined.
	private static final b<M, AsfStreamType> streamTypesByGuid = new b<M, AsfStreamType>();

	static {
		streamTypesByGuid.addItem(
				new M("F8699E40-5B4D-11CF-A8FD-00805F5C442B"),
				AsfStreamType.Audio);
		streamTypesByGuid.addItem(
				new M("BC19EFC0-5B4D-11CF-A8FD-00805F5C442B"),
				AsfStreamType.Video);
		streamTypesByGuid.addItem(
				new M("59DACFC0-59E6-11D0-A3AC-00A0C90348F6"),
				AsfStreamType.Command);
		streamTypesByGuid.addItem(
				new M("B61BE100-5B4E-11CF-A8FD-00805F5C442B"),
				AsfStreamType.Jfif);
		streamTypesByGuid.addItem(
				new M("35907DE0-E415-11CF-A917-00805F5C442B"),
				AsfStreamType.DegradableJpeg);
		streamTypesByGuid.addItem(
				new M("91BD222C-F21C-497A-8B6D-5AA86BFC0185"),
				AsfStreamType.FileTransfer);
		streamTypesByGuid.addItem(
				new M("3AFB65E2-47EF-40F2-AC2C-70A90D71D343"),
				AsfStreamType.Binary);
		streamTypesByGuid.addItem(
				new M("776257D4-C627-41CB-8F81-7AC7FF1C40CC"),
				AsfStreamType.WebStreamSubtype);
		streamTypesByGuid.addItem(
				new M("DA1E6B13-8359-4050-B398-388E965BF00C"),
				AsfStreamType.WebStreamFormat);
	}

	/**
	 * The local streamType in parse shadows this field, and only setStreamType writes the field.
	 */
	private AsfStreamType streamType;

	private void setStreamType(AsfStreamType value) {
		streamType = value;
	}

	private M streamTypeId = new M();

	private void setStreamTypeId(M value) {
		streamTypeId = value.copy();
	}

	private long timeOffset;

	private void setTimeOffset(long value) {
		timeOffset = value;
	}

	private long typeSpecificDataLength;

	private void setTypeSpecificDataLength(long value) {
		typeSpecificDataLength = value;
	}

	private long errorCorrectionDataLength;

	public final long getErrorCorrectionDataLength() {
		return errorCorrectionDataLength;
	}

	private void setErrorCorrectionDataLength(long value) {
		errorCorrectionDataLength = value;
	}

	private int flags;

	public final int getFlags() {
		return flags;
	}

	private void setFlags(int value) {
		flags = value;
	}

	private AsfStreamInfo streamInfo;

	public final AsfStreamInfo getStreamInfo() {
		return streamInfo;
	}

	private void setStreamInfo(AsfStreamInfo value) {
		streamInfo = value;
	}

	private byte[] data;

	private void setData(byte[] value) {
		data = value;
	}

	public AsfStreamProperties(M guid, long size) {
		super(guid.copy(), size);
	}

	@Override
	public M getGuid() {
		return streamPropertiesId;
	}

	@Override
	protected void parse(AsfDataReader reader) {
		M guid = reader.readGuid().copy();
		// Undefined is the fallback, so an M missing from the table never leaves the type null.
		AsfStreamType streamType = AsfStreamType.Undefined;
		// containsKey is checked before get_Item, so an absent key is never looked up.
		if (streamTypesByGuid.containsKey(guid.copy())) {
			streamType = streamTypesByGuid.get_Item(guid.copy());
		}
		setStreamType(streamType);
		setStreamTypeId(reader.readGuid().copy());
		setTimeOffset(reader.readUInt64());
		setTypeSpecificDataLength(reader.readInt64());
		setErrorCorrectionDataLength(reader.readInt64());
		setFlags(reader.readInt32());
		// The four bytes after the flags are skipped so that the type-specific reader starts at
		// its own data.
		reader.skip(4);
		switch (streamType) {
		case Audio:
			setStreamInfo(AsfAudioStreamReader.read(reader));
			break;
		case Video:
			setStreamInfo(AsfVideoStreamReader.read(reader));
			break;
		// Nothing is read from the reader here, so for any other type, such as Command or
		// Undefined, the next read is the trailing byte block.
		default:
			setStreamInfo(new AsfUnknownStream(streamType));
			break;
		}
		// The length of the stored block is the error-correction length read before the flags,
		// passed through c.toInt64Checked.
		setData(reader.readBytes(c
				.toInt64Checked(getErrorCorrectionDataLength(), 10)));
	}
}
