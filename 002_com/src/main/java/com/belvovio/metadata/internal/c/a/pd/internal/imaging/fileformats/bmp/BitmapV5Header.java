/*
 * Adds the V5 block to the V4 header: intent, profile data, profile size and a reserved word.
 * These are read as unsigned 32-bit values at offsets 108 to 120, and only when the buffer holds
 * at least 124 bytes; shorter buffers leave them zero.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.bmp;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ByteArrayConverter;

/**
 * BitmapV5Header data
 */
public class BitmapV5Header extends BitmapV4Header {

	private long intent;
	private long profileData;
	private long profileSize;
	private long reserved;

	/**
	 * Runs the inherited info header defaults, including a header size of 40.
	 */
	public BitmapV5Header() {}

	public BitmapV5Header(byte[] v5Header) {
		super(v5Header);
		if (v5Header.length >= BITMAP_INFO_HEADER_SIZE_V_5) {
			intent = ByteArrayConverter.toUInt32(v5Header, 108);
			profileData = ByteArrayConverter.toUInt32(v5Header, 112);
			profileSize = ByteArrayConverter.toUInt32(v5Header, 116);
			reserved = ByteArrayConverter.toUInt32(v5Header, 120);
		}
	}
	public long getIntent() {
		return intent;
	}

	public void setIntent(long intent) {
		this.intent = intent;
	}

	public long getProfileData() {
		return profileData;
	}

	public void setProfileData(long profileData) {
		this.profileData = profileData;
	}

	public long getProfileSize() {
		return profileSize;
	}

	public void setProfileSize(long profileSize) {
		this.profileSize = profileSize;
	}

	public long getReserved() {
		return reserved;
	}

	public void setReserved(long reserved) {
		this.reserved = reserved;
	}

	/**
	 * Copies only these four fields; a full copy also needs copyV4 and the base fields set
	 * separately.
	 */
	static void copyV5(BitmapV5Header source, BitmapV5Header target) {
		target.intent = source.intent;
		target.profileData = source.profileData;
		target.profileSize = source.profileSize;
		target.reserved = source.reserved;
	}
}
