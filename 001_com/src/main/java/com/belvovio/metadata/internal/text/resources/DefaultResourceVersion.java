/*
 * Supplies one fixed set of dictionary key paths for the resource layout that
 * TextResource.resolveVersion picks when the parsed dictionary has a top-level "1" key. Each
 * version getter returns a constant string. The two int-taking methods turn a number into its
 * string form. The three data getters hand back named embedded byte resources from
 * ResourceTextLoader.
 */
package com.belvovio.metadata.internal.text.resources;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.resourceloading.ResourceTextLoader;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.utilities.IntConverter;

public class DefaultResourceVersion implements ResourceVersion {
	@Override
	public final String getFormatVersion() {
		return "1.1";
	}

	@Override
	public final String getStyleVersion() {
		return "1.0[0].0";
	}

	@Override
	public final String getLayoutVersion() {
		return "0.8.0";
	}

	@Override
	public final String getBaseVersion() {
		return "0";
	}

	@Override
	public final String getTextVersion() {
		return "1.0";
	}

	@Override
	public final String getColorVersion() {
		return "0.0";
	}

	@Override
	public final String getFontVersion() {
		return "0.6.0";
	}

	@Override
	public final String getParagraphVersion() {
		return "0.0.6";
	}

	@Override
	public final String getSpacingVersion() {
		return "0.0";
	}

	@Override
	public final String getBorderVersion() {
		return "0.0.5";
	}

	@Override
	public final String getMinorVersion() {
		return "1";
	}

	@Override
	public final String getMajorVersion() {
		return "1";
	}

	@Override
	public final String getIndexVersion() {
		return "0.5.0";
	}

	@Override
	public final String getListVersion() {
		return "0";
	}

	@Override
	public final String getTableVersion() {
		return "1";
	}

	@Override
	public final String getResourceName(int minor) {
		return IntConverter.toString(minor);
	}

	@Override
	public final String getResourceKey(int minor) {
		return IntConverter.toString(minor);
	}

	@Override
	public final byte[] getStyleSheetData() {
		return ResourceTextLoader.loadBytes("DefaultStyleSheetDataCompressed");
	}

	@Override
	public final byte[] getParagraphSheetData() {
		return ResourceTextLoader.loadBytes("DefaultParagraphSheetDataCompressed");
	}

	@Override
	public final byte[] getColorData() {
		return ResourceTextLoader.loadBytes("DefaultColorDataCompressed");
	}
}
