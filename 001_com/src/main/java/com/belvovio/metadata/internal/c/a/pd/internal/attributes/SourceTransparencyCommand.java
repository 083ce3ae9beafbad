/*
 * Reads a transparency command such as "*v1N" into a single flag, applies it to the context's
 * transparency setting, and writes it back in the "*v#N" form.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.attributes;

import com.belvovio.metadata.internal.c.a.pd.internal.operations.AbstractOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

public class SourceTransparencyCommand extends AbstractOperation {

	public static final String PREFIX = "*vN";
	public static final String FORMAT = PREFIX.replace("vN", "v#N");

	private int flag;

	@Override
	public int parse(String s) {
		// Three characters means no digits, as in "*vN", which counts as flag 0; otherwise the
		// digits sit between the two-character prefix and the final letter, so "*v1N" gives 1.
		if (s.length() == 3) {
			flag = 0;
		} else {
			flag = Integer.parseInt(s.substring(2, s.length() - 1));
		}
		return 0;
	}

	@Override
	public void apply(ComposerContext ctx) {
		// Flag 0 turns transparency on, 1 turns it off, and any other value leaves the context
		// unchanged.
		if (flag == 0 || flag == 1) {
			if (flag == 0) {
				ctx.setTransparency(true);
			} else {
				ctx.setTransparency(false);
			}
		}
	}

	@Override
	public String toString() {
		if (enabled) {
			return AbstractOperation.BASE + FORMAT.replace("#", String.valueOf(flag));
		}
		return "";
	}

	@Override
	public String getName() {
		return PREFIX;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
