/*
 * Font source backed by a file path, whose font descriptors are loaded from that file when
 * requested.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.pdf.internal.fonts.FontDescriptor;
import com.belvovio.metadata.internal.pdf.internal.fonts.FontUtils;
import com.belvovio.metadata.internal.pdf.internal.logging.LogFactory;
import com.belvovio.metadata.internal.pdf.internal.ms.System.StringUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class FontFileSource extends FontStream {
	private static final Logger logger = LogFactory.getLogger(FontFileSource.class.getName());
	public FontFileSource(String fontFilePath) {
		this.path = fontFilePath;
	}

	private String path;

	/**
	 * Gets the path to the font file.
	 * 
	 * @return The path to the font file.
	 */
	public String getPath() {
		return path;
	}

	@Override
	FontDescriptor[] getFontDescriptors() {
		// A RuntimeException during loading is logged at INFO and turns into an empty array, so
		// callers get no fonts instead of an error.
		try {
			return FontUtils.load(getPath());
		} catch (RuntimeException e) {
			logger.log(Level.INFO, "Exception occur", e);
		}

		return new FontDescriptor[0];
	}

	@Override
	public boolean equals(Object o) {
		// Two file sources are equal when their paths match by StringUtils.areEqual; other objects
		// use the superclass comparison.
		if (o instanceof FontFileSource) {
			return StringUtils.areEqual(((FontFileSource) o).getPath(), getPath());
		}

		return super.equals(o);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}
}
