/*
 * Registers named integer pixel-format values with NamedEnum's definition table and offers a bit
 * test over such values.
 */
package com.belvovio.metadata.internal.imaging.metafile;

import com.belvovio.metadata.internal.imaging.raster2.core.system.NamedEnum;

public final class PixelFormat2 extends NamedEnum {

	static {
		register(new Definition(PixelFormat2.class, Integer.class) {
			{
				addValue("Alpha", 262144L);
				addValue("Canonical", 2097152L);
				// DontCare and Undefined both carry the value 0.
				addValue("DontCare", 0L);
				addValue("Extended", 1048576L);
				addValue("Format16bppArgb1555", 0x61007L);
				addValue("Format16bppGrayScale", 0x101004L);
				addValue("Format16bppRgb555", 0x21005L);
				addValue("Format16bppRgb565", 0x21006L);
				addValue("Format1bppIndexed", 0x30101L);
				addValue("Format24bppRgb", 0x21808L);
				addValue("Format32bppArgb", 0x26200AL);
				addValue("Format32bppPArgb", 0xe200bL);
				addValue("Format32bppRgb", 0x22009L);
				addValue("Format48bppRgb", 0x10300CL);
				addValue("Format4bppIndexed", 0x30402L);
				addValue("Format64bppArgb", 0x34400DL);
				addValue("Format64bppPArgb", 0x1C400EL);
				addValue("Format8bppIndexed", 0x30803L);
				addValue("Gdi", 0x20000L);
				addValue("Indexed", 0x10000L);
				addValue("Max", 0xfL);
				addValue("PAlpha", 0x80000L);
				addValue("Undefined", 0L);
			}
		});
	}

	/**
	 * True when any bit of flag is also set in value. For example, hasFlag(6, 3) is true because 6
	 * & 3 = 2, even though bit 0 of 3 is absent from 6. A flag of 0 always gives false.
	 */
	public static boolean hasFlag(int value, int flag) {
		return (value & flag) != 0;
	}
}
