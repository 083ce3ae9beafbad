/*
 * Mutable holder for one ScanlineReader, which stays null until setReader is called.
 */
package com.belvovio.metadata.internal.imaging.scanline;

import com.belvovio.metadata.internal.codecs.imaging.core.ObjectBase;

public class ScanlineReaderHolder extends ObjectBase {

	public ScanlineReader getReader() {
		return reader;
	}

	public void setReader(ScanlineReader value) {

		reader = value;
	}

	private ScanlineReader reader;

}
