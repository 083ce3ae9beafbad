package com.belvovio.metadata.internal.core.engine.imaging.internal.gifblocks;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.encoding.Encoding;
import com.belvovio.metadata.internal.core.engine.imaging.internal.gif.ColorTableWriter;
import com.belvovio.metadata.internal.core.engine.imaging.internal.gif.GifExtension;
import com.belvovio.metadata.internal.core.engine.imaging.system.io.Stream2;

import java.util.Arrays;

/**
 * Represents application-specific information extension.
 */
public class ApplicationExtension extends GifExtension {
	/**
	 * Fixed lengths match the application extension layout: 8 identifier bytes followed by 3
	 * authentication bytes.
	 */
	private final byte[] authCode = new byte[3];
	private final byte[] appId = new byte[8];
	private byte[] appData;

	/**
	 * Initializes a new instance of the
	 * {@link ApplicationExtension} class.
	 */
	public ApplicationExtension() {
	}

	/**
	 * Initializes a new instance of the
	 * {@link ApplicationExtension} class.
	 *
	 * @param appId    The application id.
	 * @param authCode The authentication code.
	 * @param appData  The application data.
	 */
	public ApplicationExtension(String appId, byte[] authCode, byte[] appData) {
		setAppId(appId);
		setAuthCode(authCode);
		setAppData(appData);
		// The constructor's own setter calls are not counted as a modification.
		setModified(false);
	}

	/**
	 * Sets the authentication code.
	 *
	 * @param authCode the new authentication code.
	 */
	public void setAuthCode(byte[] authCode) {
		if (authCode == null) {
			Arrays.fill(this.authCode, (byte) 0);
		} else {
			// Longer codes are truncated to 3 bytes; shorter ones are zero-padded, e.g. 2 bytes
			// gives one trailing zero.
			System.arraycopy(authCode, 0, this.authCode, 0, MathHelper.min(authCode.length, 3));
			if (authCode.length < 3) {
				Arrays.fill(this.authCode, authCode.length, 3, (byte) 0);
			}
		}

		setModified(true);
	}

	/**
	 * Sets the application ID.
	 *
	 * @param value the new application ID.
	 */
	public void setAppId(String value) {
		if (value == null) {
			SystemArray.setElementAt(SystemArray.wrap(this.appId), 0, 8);
		} else {
			byte[] raw = Encoding.getAscii().getBytes(value);
			// The ASCII identifier is cut to 8 bytes, and shorter identifiers have the remaining
			// tail cleared.
			System.arraycopy(raw, 0, this.appId, 0, MathHelper.min(raw.length, 8));
			if (raw.length < 8) {
				Arrays.fill(this.appId, raw.length, 8, (byte) 0);
			}
		}

		setModified(true);
	}

	/**
	 * Sets the application data.
	 *
	 * @param value the new application data.
	 */
	public void setAppData(byte[] value) {
		// Reference comparison: passing the same array after changing its contents does not mark
		// the block modified.
		if (appData != value) {
			appData = value;
			setModified(true);
		}
	}

	/**
	 * Writes the extension block to the GIF file.
	 *
	 * @param stream The stream.
	 */
	@Override
	public void writeBlock(Stream2 stream) {
		if (stream == null) {
			throw new com.belvovio.metadata.internal.core.engine.imaging.internal.Exceptions.ArgumentNullException("stream");
		}

		// 0x21 introduces an extension and 0xFF labels it as an application extension.
		stream.writeByte((byte) 0x21);
		stream.writeByte((byte) 0xFF);
		// Block size 11 covers the 8 identifier bytes plus the 3 authentication bytes written
		// next.
		stream.writeByte((byte) 11);
		stream.write(appId, 0, 8);
		stream.write(authCode, 0, 3);
		ColorTableWriter.writeDataBlocks(appData, stream);
	}
}
