/*
 * Reads an integer resolution from a PJL "SET RESOLUTION=" line and writes it back in that form;
 * apply does nothing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pjl;

import com.belvovio.metadata.internal.c.a.pd.internal.operations.AbstractOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

public class PjlResolutionCommand extends AbstractOperation {
	public static final String NAME = "RESOLUTION";
	public static final String FORMAT = "@PJL SET " + NAME + "=#";

	private int resolution;

	@Override
	public int parse(String commandText) {
		// The trimmed text after the first '=' is parsed, so "@PJL SET RESOLUTION = 600" gives
		// 600; text that is not an integer throws NumberFormatException.
		this.resolution = Integer.parseInt(commandText.substring(commandText.indexOf('=') + 1).trim());
		return 0;
	}

	@Override
	public void apply(ComposerContext ctx) {
	}

	@Override
	public String toString() {
		return FORMAT.replace("#", String.valueOf(resolution));
	}

	@Override
	public String getName() {
		return NAME;
	}

	public int getResolution() {
		return resolution;
	}

	public void setResolution(int resolution) {
		this.resolution = resolution;
	}
}
