/*
 * Maps a measured page size to a psk: media name by scanning a fixed table of named sizes. It
 * returns the first entry that SizeComparer.approxEquals accepts within the tolerance from
 * Tolerances.of(2.0). The table is filled once in the static initializer and only read afterwards.
 * When several entries match one input, the name returned depends on HashMap iteration order,
 * which is not specified, rather than on the order in which entries were added.
 */
package com.belvovio.metadata.internal.graphics.pen;

import com.belvovio.metadata.internal.imaging.core.engine.system.runtime.geometry.SizeF;

import java.util.HashMap;
import java.util.Iterator;

public class PaperSizes {
	/**
	 * Raw map from name String to SizeF. nameOf casts keys and values back to those types, so
	 * nothing else may be put here.
	 */
	private static final HashMap sizesByName = new HashMap();
	/**
	 * Passed unchanged as the third argument of every approxEquals call in nameOf.
	 */
	private static final double tolerance = Tolerances.of(2.0);

	static {

		// Each entry gives width then height, and every entry except psk:JapanDoubleHagakiPostcard
		// has width no greater than height. A landscape input therefore matches these entries only
		// if approxEquals accepts swapped sides.
		sizesByName.put("psk:ISOA3", new SizeF(841.85F, 1190.55F));
		sizesByName.put("psk:ISOA4", new SizeF(595.25F, 841.85F));
		sizesByName.put("psk:ISOA5", new SizeF(419.5F, 595.25F));
		sizesByName.put("psk:ISOB4", new SizeF(708.65F, 1000.6F));
		sizesByName.put("psk:ISOB5Envelope", new SizeF(498.85F, 708.65F));
		sizesByName.put("psk:PRC5Envelope", new SizeF(311.8F, 623.6F));
		sizesByName.put("psk:NorthAmericaExecutive", new SizeF(522.0F, 756.0F));
		sizesByName.put("psk:OtherMetricFolio", new SizeF(576.0F, 936.0F));
		// Same size as psk:NorthAmericaTabloid, so an input of 792 by 1224 can come back under
		// either name.
		sizesByName.put("psk:NorthAmerica11x17", new SizeF(792.0F, 1224.0F));
		sizesByName.put("psk:NorthAmericaLegal", new SizeF(612.0F, 1008.0F));
		// Same size as psk:NorthAmericaNote, so which of the two names is returned depends on
		// iteration order.
		sizesByName.put("psk:NorthAmericaLetter", new SizeF(612.0F, 792.0F));
		sizesByName.put("psk:NorthAmerica10x14", new SizeF(720.0F, 1008.0F));
		sizesByName.put("psk:NorthAmerica8x10", new SizeF(576.0F, 720.0F));
		sizesByName.put("psk:NorthAmericaStatement", new SizeF(396.0F, 612.0F));
		sizesByName.put("psk:NorthAmericaTabloid", new SizeF(792.0F, 1224.0F));
		// Differs from psk:PRC5Envelope (311.8 by 623.6) by at most 0.02 on each side, so one
		// input can match both unless the tolerance is narrower than that.
		sizesByName.put("psk:ISODLEnvelope", new SizeF(311.81F, 623.62F));
		sizesByName.put("psk:ISOA5Extra", new SizeF(493.23F, 666.14F));
		sizesByName.put("psk:ISOB10", new SizeF(87.87F, 124.72F));
		sizesByName.put("psk:ISOB9", new SizeF(124.72F, 175.75F));
		sizesByName.put("psk:ISOB8", new SizeF(175.75F, 249.45F));
		sizesByName.put("psk:ISOA10", new SizeF(73.7F, 104.88F));
		sizesByName.put("psk:ISOA9", new SizeF(104.88F, 147.4F));
		sizesByName.put("psk:ISOB7", new SizeF(249.45F, 354.33F));
		sizesByName.put("psk:ISOB1", new SizeF(2004.09F, 2834.65F));
		sizesByName.put("psk:ISOB0", new SizeF(2834.65F, 4008.19F));
		sizesByName.put("psk:ISOB3", new SizeF(1000.63F, 1417.32F));
		sizesByName.put("psk:ISOB2", new SizeF(1417.32F, 2004.09F));
		sizesByName.put("psk:ISOA6", new SizeF(297.64F, 419.53F));
		sizesByName.put("psk:ISOA1", new SizeF(1683.78F, 2383.94F));
		sizesByName.put("psk:ISOA0", new SizeF(2383.94F, 3370.39F));
		sizesByName.put("psk:ISOA2", new SizeF(1190.55F, 1683.78F));
		sizesByName.put("psk:ISOA4Extra", new SizeF(667.56F, 913.61F));
		sizesByName.put("psk:ISOC7", new SizeF(229.61F, 323.15F));
		// psk:ISOC6, psk:ISOC6Envelope and psk:JapanYou2Envelope all hold 323.15 by 459.21, so an
		// input of that size may get any of the three names.
		sizesByName.put("psk:ISOC6", new SizeF(323.15F, 459.21F));
		sizesByName.put("psk:ISOA8", new SizeF(147.4F, 209.76F));
		sizesByName.put("psk:ISOA7", new SizeF(209.76F, 297.64F));
		sizesByName.put("psk:ISOB5Extra", new SizeF(569.76F, 782.36F));
		// Within 0.03 of psk:ISOB4 (708.65 by 1000.6) on each side, so the two names compete for
		// the same inputs.
		sizesByName.put("psk:ISOB4Envelope", new SizeF(708.66F, 1000.63F));
		sizesByName.put("psk:ISOA3Extra", new SizeF(912.76F, 1261.42F));
		sizesByName.put("psk:ISOC6Envelope", new SizeF(323.15F, 459.21F));
		sizesByName.put("psk:ISOC6C5Envelope", new SizeF(323.15F, 649.13F));
		// psk:ISOC4, psk:ISOC4Envelope and psk:PRC9Envelope all hold 649.13 by 918.43. Likewise
		// psk:ISOC5 and psk:ISOC5Envelope share 459.21 by 649.13.
		sizesByName.put("psk:ISOC4Envelope", new SizeF(649.13F, 918.43F));
		sizesByName.put("psk:ISOC5Envelope", new SizeF(459.21F, 649.13F));
		sizesByName.put("psk:ISOSRA3", new SizeF(907.09F, 1275.59F));
		// psk:ISOC3, psk:ISOC3Envelope and psk:PRC10Envelope all hold 918.43 by 1298.27.
		sizesByName.put("psk:ISOC3Envelope", new SizeF(918.43F, 1298.27F));
		sizesByName.put("psk:ISOC10", new SizeF(79.37F, 113.39F));
		sizesByName.put("psk:ISOC9", new SizeF(113.39F, 161.57F));
		sizesByName.put("psk:ISOC8", new SizeF(161.57F, 229.61F));
		sizesByName.put("psk:ISOC5", new SizeF(459.21F, 649.13F));
		sizesByName.put("psk:ISOC4", new SizeF(649.13F, 918.43F));
		sizesByName.put("psk:ISOC1", new SizeF(1836.85F, 2599.37F));
		sizesByName.put("psk:ISOC0", new SizeF(2599.37F, 3676.54F));
		sizesByName.put("psk:ISOC3", new SizeF(918.43F, 1298.27F));
		sizesByName.put("psk:ISOC2", new SizeF(1298.27F, 1836.85F));
		sizesByName.put("psk:NorthAmericaNumber14Envelope", new SizeF(360.0F, 828.0F));
		sizesByName.put("psk:NorthAmericaSuperB", new SizeF(864.57F, 1380.47F));
		sizesByName.put("psk:NorthAmericaLetterExtra", new SizeF(684.0F, 864.0F));
		sizesByName.put("psk:NorthAmericaDSheet", new SizeF(1584.0F, 2448.0F));
		sizesByName.put("psk:NorthAmericaNumber12Envelope", new SizeF(342.0F, 792.0F));
		sizesByName.put("psk:NorthAmerica4x6", new SizeF(288.0F, 432.0F));
		sizesByName.put("psk:NorthAmerica4x8", new SizeF(288.0F, 576.0F));
		sizesByName.put("psk:NorthAmericaMonarchEnvelope", new SizeF(279.0F, 540.0F));
		sizesByName.put("psk:NorthAmerica10x11", new SizeF(720.0F, 792.0F));
		sizesByName.put("psk:NorthAmericaPersonalEnvelope", new SizeF(261.0F, 468.0F));
		sizesByName.put("psk:NorthAmericaQuarto", new SizeF(609.45F, 779.53F));
		sizesByName.put("psk:NorthAmericaNumber10Envelope", new SizeF(297.0F, 684.0F));
		sizesByName.put("psk:NorthAmericaNumber11Envelope", new SizeF(324.0F, 747.0F));
		sizesByName.put("psk:NorthAmericaCSheet", new SizeF(1224.0F, 1584.0F));
		sizesByName.put("psk:NorthAmerica9x11", new SizeF(648.0F, 792.0F));
		sizesByName.put("psk:NorthAmerica10x12", new SizeF(720.0F, 864.0F));
		sizesByName.put("psk:NorthAmericaGermanStandardFanfold", new SizeF(612.0F, 864.0F));
		sizesByName.put("psk:NorthAmericaArchitectureDSheet", new SizeF(1728.0F, 2592.0F));
		sizesByName.put("psk:NorthAmericaSuperA", new SizeF(643.46F, 1009.13F));
		sizesByName.put("psk:NorthAmericaArchitectureASheet", new SizeF(648.0F, 864.0F));
		sizesByName.put("psk:NorthAmericaNumber9Envelope", new SizeF(279.0F, 639.0F));
		sizesByName.put("psk:NorthAmericaTabloidExtra", new SizeF(841.68F, 1296.0F));
		sizesByName.put("psk:NorthAmericaLetterPlus", new SizeF(612.0F, 913.68F));
		sizesByName.put("psk:NorthAmerica14x17", new SizeF(1008.0F, 1224.0F));
		sizesByName.put("psk:NorthAmerica5x7", new SizeF(360.0F, 504.0F));
		sizesByName.put("psk:NorthAmericaArchitectureBSheet", new SizeF(864.0F, 1296.0F));
		sizesByName.put("psk:NorthAmericaArchitectureCSheet", new SizeF(1296.0F, 1728.0F));
		sizesByName.put("psk:NorthAmericaNote", new SizeF(612.0F, 792.0F));
		sizesByName.put("psk:NorthAmericaGermanLegalFanfold", new SizeF(612.0F, 936.0F));
		sizesByName.put("psk:NorthAmericaArchitectureESheet", new SizeF(2592.0F, 3456.0F));
		sizesByName.put("psk:NorthAmericaESheet", new SizeF(2448.0F, 3168.0F));
		sizesByName.put("psk:PRC2Envelope", new SizeF(289.13F, 498.9F));
		sizesByName.put("psk:PRC7Envelope", new SizeF(453.54F, 651.97F));
		sizesByName.put("psk:PRC8Envelope", new SizeF(340.16F, 875.91F));
		sizesByName.put("psk:PRC6Envelope", new SizeF(340.16F, 651.97F));
		sizesByName.put("psk:PRC4Envelope", new SizeF(311.81F, 589.61F));
		sizesByName.put("psk:PRC1Envelope", new SizeF(289.13F, 467.72F));
		sizesByName.put("psk:PRC10Envelope", new SizeF(918.43F, 1298.27F));
		sizesByName.put("psk:PRC16K", new SizeF(413.86F, 609.45F));
		// Same size as psk:PRC32K, so the two names are interchangeable in lookups.
		sizesByName.put("psk:PRC32KBig", new SizeF(274.96F, 428.03F));
		sizesByName.put("psk:PRC9Envelope", new SizeF(649.13F, 918.43F));
		sizesByName.put("psk:PRC32K", new SizeF(274.96F, 428.03F));
		sizesByName.put("psk:PRC3Envelope", new SizeF(354.33F, 498.9F));
		sizesByName.put("psk:JapanLPhoto", new SizeF(252.28F, 360.0F));
		sizesByName.put("psk:JapanYou3Envelope", new SizeF(277.8F, 419.53F));
		sizesByName.put("psk:JapanHagakiPostcard", new SizeF(283.46F, 419.53F));
		// The only entry stored with width greater than height. A portrait input of 419.53 by
		// 566.93 matches it only if approxEquals accepts swapped sides.
		sizesByName.put("psk:JapanDoubleHagakiPostcard", new SizeF(566.93F, 419.53F));
		sizesByName.put("psk:JapanYou1Envelope", new SizeF(340.16F, 498.9F));
		sizesByName.put("psk:JapanYou2Envelope", new SizeF(323.15F, 459.21F));
		sizesByName.put("psk:JapanQuadrupleHagakiPostcard", new SizeF(566.93F, 839.06F));
		sizesByName.put("psk:Japan2LPhoto", new SizeF(360.0F, 504.57F));
		sizesByName.put("psk:JapanYou4Envelope", new SizeF(297.64F, 666.14F));
		sizesByName.put("psk:JapanKaku2Envelope", new SizeF(680.31F, 941.1F));
		sizesByName.put("psk:JapanChou4Envelope", new SizeF(255.12F, 581.1F));
		sizesByName.put("psk:JapanKaku3Envelope", new SizeF(612.28F, 785.2F));
		sizesByName.put("psk:JapanChou3Envelope", new SizeF(340.16F, 666.14F));
		sizesByName.put("psk:JapanYou6Envelope", new SizeF(277.8F, 538.58F));
		sizesByName.put("psk:JISB10", new SizeF(90.71F, 127.56F));
		sizesByName.put("psk:JISB8", new SizeF(181.42F, 257.95F));
		sizesByName.put("psk:JISB9", new SizeF(127.56F, 181.42F));
		sizesByName.put("psk:JISB2", new SizeF(1459.84F, 2063.62F));
		sizesByName.put("psk:JISB3", new SizeF(1031.81F, 1459.84F));
		sizesByName.put("psk:JISB0", new SizeF(2919.69F, 4127.24F));
		sizesByName.put("psk:JISB1", new SizeF(2063.62F, 2919.69F));
		sizesByName.put("psk:JISB6", new SizeF(362.83F, 515.91F));
		sizesByName.put("psk:JISB7", new SizeF(257.95F, 362.83F));
		sizesByName.put("psk:JISB4", new SizeF(728.5F, 1031.81F));
		sizesByName.put("psk:JISB5", new SizeF(515.91F, 728.5F));
		sizesByName.put("psk:BusinessCard", new SizeF(155.91F, 257.95F));
		sizesByName.put("psk:OtherMetricA4Plus", new SizeF(595.28F, 935.43F));
		sizesByName.put("psk:CreditCard", new SizeF(153.07F, 243.78F));
		// Square entry, so a swapped-sides input would match it as well as an unswapped one.
		sizesByName.put("psk:OtherMetricInviteEnvelope", new SizeF(623.62F, 623.62F));
		sizesByName.put("psk:OtherMetricA3Plus", new SizeF(932.6F, 1369.13F));
		sizesByName.put("psk:OtherMetricItalianEnvelope", new SizeF(311.81F, 651.97F));
	}

	// Returns the name of the first known size that matches within the tolerance.
	public static String nameOf(SizeF size) {
		// Walks the keys and fetches each value with a second lookup. The visiting order is
		// whatever the HashMap gives, not the order of the puts above.
		Iterator iterator = sizesByName.keySet().iterator();

		while (iterator.hasNext()) {
			Object key = iterator.next();
			SizeF current = (SizeF) sizesByName.get(key);
			// The loop returns on the first accepted entry, so later entries that would also match
			// are never considered.
			if (SizeComparer.approxEquals(current, size, tolerance)) {
				return (String) key;
			}
		}

		// Returned when no entry is accepted, so the method always yields a non-null name.
		return "psk:CustomMediaSize";
	}
}
