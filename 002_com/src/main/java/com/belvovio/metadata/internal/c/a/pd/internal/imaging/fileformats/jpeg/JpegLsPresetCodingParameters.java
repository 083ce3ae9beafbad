package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.jpeg;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;

/**
 * Preset coding parameters of a JPEG-LS stream, written as an LSE marker segment.
 */
public class JpegLsPresetCodingParameters {
	private int maximumSampleValue;
	private int threshold1;
	private int threshold2;
	private int threshold3;
	private int resetValue;

	/**
	 * <p>Gets the maximum sample value.</p>
	 */
public int getMaximumSampleValue() {
		return maximumSampleValue;
	}

public void setMaximumSampleValue(int value) {
		maximumSampleValue = value;
	}

	/**
	 * <p>Gets the threshold 1 value.</p>
	 */
public int getThreshold1() {
		return threshold1;
	}

public void setThreshold1(int value) {
		threshold1 = value;
	}

	/**
	 * <p>Gets the threshold 2 value.</p>
	 */
public int getThreshold2() {
		return threshold2;
	}

public void setThreshold2(int value) {
		threshold2 = value;
	}

	/**
	 * <p>Gets the threshold 3 value.</p>
	 */
public int getThreshold3() {
		return threshold3;
	}

public void setThreshold3(int value) {
		threshold3 = value;
	}

	/**
	 * <p>Gets the reset value.</p>
	 */
public int getResetValue() {
		return resetValue;
	}

public void setResetValue(int value) {
		resetValue = value;
	}

	public JpegLsPresetCodingParameters() {
	}

	static JpegLsPresetCodingParameters read(StreamContainer br) {
		// Reading is not supported; only writing is available.
		throw new NotImplementedException();
	}

	/**
	 * Writes the JPEG-LS preset coding parameters segment to the image stream.
	 * @param container The data stream container.
	 * @param values The JPEG-LS coding parameter values.
	 */
	static void write(StreamContainer container, JpegLsPresetCodingParameters values) {
		// Marker 0xFFF8 (LSE), then a length of 13: the 2-byte length, a 1-byte type, and five
		// 16-bit values.
		container.writeByte((byte)0xFF); container.writeByte((byte)0xf8);
		writeUInt16(container, 13);
		// Type 1 marks a preset coding parameters segment.
		container.writeByte((byte)1);

		// Each value is cut to 16 bits, so values above 65535 lose their high bits.
		writeUInt16(container,  values.getMaximumSampleValue() & 0xFFFF);

		writeUInt16(container, values.getThreshold1() & 0xFFFF);
		writeUInt16(container, values.getThreshold2() & 0xFFFF);
		writeUInt16(container, values.getThreshold3() & 0xFFFF);
		writeUInt16(container, values.getResetValue() & 0xFFFF);
	}

	/**
	 * Writes a value as two bytes, high byte first; for example 0x1234 gives 0x12 then 0x34.
	 */
	private static void writeUInt16(StreamContainer container, int value) {
		container.writeByte((byte)((value & 0xFFFF) >> 8));
		container.writeByte((byte)((value & 0xFFFF) & 0xff));
	}

}
