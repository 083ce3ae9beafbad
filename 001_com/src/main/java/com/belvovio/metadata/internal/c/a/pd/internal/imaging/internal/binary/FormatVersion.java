/*
 * Holds an immutable major, minor and build number set once in the constructor, and nests
 * LayoutMode, an int-constant enumeration with two values registered with EnumBase.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary;

import com.belvovio.metadata.internal.c.a.pd.internal.lang.EnumBase;

public class FormatVersion {

	private final int major;
	private final int minor;
	private final int build;

	public int getMajor() {
		return this.major;
	}

	public int getMinor() {
		return this.minor;
	}

	public int getBuild() {
		return this.build;
	}

	public FormatVersion(int major, int minor, int build) {
		this.major = major;
		this.minor = minor;
		this.build = build;
	}

	public final static class LayoutMode extends EnumBase {
		public final static int LayoutBuilding = 0;
		public final static int Conversion = 1;

		static {
			// Registration runs when LayoutMode is first initialized, pairing each constant with
			// its name.
			register(new LayoutModeRegistration());
		}

		private LayoutMode() {
		}

		private static final class LayoutModeRegistration extends EnumTypeBuilder {

			public LayoutModeRegistration() {
				super(LayoutMode.class, Integer.class);
				addConstant("LayoutBuilding", LayoutBuilding);
				addConstant("Conversion", Conversion);
			}
		}
	}
}
