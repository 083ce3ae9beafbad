/*
 * Maps a page size to a print-schema media name by comparing it against a fixed table of named
 * sizes. The table is filled once in a static initializer and shared by all callers. findMediaSize
 * walks it, unboxes each stored value to a SizeF2 and returns the key of the first entry that
 * MathUtil.areClose accepts within a 2 mm tolerance. When nothing matches it returns a custom-size
 * name. On every exit it disposes the iterator if the iterator is Disposable.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.xps;

import com.belvovio.metadata.internal.xml.MathUtil;
import com.belvovio.metadata.internal.xml.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.l64n.SchemeEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.l64n.SchemeTable;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

public class XpsPageSizes {
    /**
     * Keys are media name strings and values are SizeF2 objects held untyped, which is why
     * findMediaSize casts each key and unboxes each value. Only the static block below writes to
     * it.
     */
    private static final SchemeTable sizes = new SchemeTable();
    /**
     * A fixed distance of 2 millimetres expressed in points, so table values and the queried size
     * must both be in points for the check to mean 2 mm. Rounded input such as 595 by 842 differs
     * from the ISOA4 entry of 595.25 by 841.85 by only 0.25 and 0.15.
     */
    private static final double tolerance = UnitConverter.mmToPoints(2.0);

    static {
        sizes.add("psk:ISOA3", new SizeF2(841.85f, 1190.55f));
        sizes.add("psk:ISOA4", new SizeF2(595.25f, 841.85f));
        sizes.add("psk:ISOA5", new SizeF2(419.5f, 595.25f));
        sizes.add("psk:ISOB4", new SizeF2(708.65f, 1000.6f));
        sizes.add("psk:ISOB5Envelope", new SizeF2(498.85f, 708.65f));
        sizes.add("psk:PRC5Envelope", new SizeF2(311.8f, 623.6f));
        sizes.add("psk:NorthAmericaExecutive", new SizeF2(522f, 756f));
        sizes.add("psk:OtherMetricFolio", new SizeF2(576f, 936f));
        sizes.add("psk:NorthAmerica11x17", new SizeF2(792f, 1224f));
        sizes.add("psk:NorthAmericaLegal", new SizeF2(612f, 1008f));
        sizes.add("psk:NorthAmericaLetter", new SizeF2(612f, 792f));
        sizes.add("psk:NorthAmerica10x14", new SizeF2(720f, 1008f));
        sizes.add("psk:NorthAmerica8x10", new SizeF2(576f, 720f));
        sizes.add("psk:NorthAmericaStatement", new SizeF2(396f, 612f));
        // This entry differs from PRC5Envelope by at most 0.02 in each dimension, so a size near
        // one is near both. Which name comes back depends on which entry the iteration reaches
        // first.
        sizes.add("psk:ISODLEnvelope", new SizeF2(311.81f, 623.62f));
        sizes.add("psk:ISOA5Extra", new SizeF2(493.23f, 666.14f));
        sizes.add("psk:ISOB10", new SizeF2(87.87f, 124.72f));
        sizes.add("psk:ISOB9", new SizeF2(124.72f, 175.75f));
        sizes.add("psk:ISOB8", new SizeF2(175.75f, 249.45f));
        sizes.add("psk:ISOA10", new SizeF2(73.7f, 104.88f));
        sizes.add("psk:ISOA9", new SizeF2(104.88f, 147.4f));
        sizes.add("psk:ISOB7", new SizeF2(249.45f, 354.33f));
        sizes.add("psk:ISOB1", new SizeF2(2004.09f, 2834.65f));
        sizes.add("psk:ISOB0", new SizeF2(2834.65f, 4008.19f));
        sizes.add("psk:ISOB3", new SizeF2(1000.63f, 1417.32f));
        sizes.add("psk:ISOB2", new SizeF2(1417.32f, 2004.09f));
        sizes.add("psk:ISOA6", new SizeF2(297.64f, 419.53f));
        sizes.add("psk:ISOA1", new SizeF2(1683.78f, 2383.94f));
        sizes.add("psk:ISOA0", new SizeF2(2383.94f, 3370.39f));
        sizes.add("psk:ISOA2", new SizeF2(1190.55f, 1683.78f));
        sizes.add("psk:ISOA4Extra", new SizeF2(667.56f, 913.61f));
        sizes.add("psk:ISOC7", new SizeF2(229.61f, 323.15f));
        sizes.add("psk:ISOC6", new SizeF2(323.15f, 459.21f));
        sizes.add("psk:ISOA8", new SizeF2(147.4f, 209.76f));
        sizes.add("psk:ISOA7", new SizeF2(209.76f, 297.64f));
        sizes.add("psk:ISOB5Extra", new SizeF2(569.76f, 782.36f));
        // Differs from the ISOB4 entry by 0.01 and 0.03, so the same first-reached rule decides
        // between these two names.
        sizes.add("psk:ISOB4Envelope", new SizeF2(708.66f, 1000.63f));
        sizes.add("psk:ISOA3Extra", new SizeF2(912.76f, 1261.42f));
        sizes.add("psk:ISOC6C5Envelope", new SizeF2(323.15f, 649.13f));
        sizes.add("psk:ISOSRA3", new SizeF2(907.09f, 1275.59f));
        sizes.add("psk:ISOC10", new SizeF2(79.37f, 113.39f));
        sizes.add("psk:ISOC9", new SizeF2(113.39f, 161.57f));
        sizes.add("psk:ISOC8", new SizeF2(161.57f, 229.61f));
        sizes.add("psk:ISOC5", new SizeF2(459.21f, 649.13f));
        sizes.add("psk:ISOC4", new SizeF2(649.13f, 918.43f));
        sizes.add("psk:ISOC1", new SizeF2(1836.85f, 2599.37f));
        sizes.add("psk:ISOC0", new SizeF2(2599.37f, 3676.54f));
        sizes.add("psk:ISOC3", new SizeF2(918.43f, 1298.27f));
        sizes.add("psk:ISOC2", new SizeF2(1298.27f, 1836.85f));
        sizes.add("psk:NorthAmericaNumber14Envelope", new SizeF2(360f, 828f));
        sizes.add("psk:NorthAmericaSuperB", new SizeF2(864.57f, 1380.47f));
        sizes.add("psk:NorthAmericaLetterExtra", new SizeF2(684f, 864f));
        sizes.add("psk:NorthAmericaDSheet", new SizeF2(1584f, 2448f));
        sizes.add("psk:NorthAmericaNumber12Envelope", new SizeF2(342f, 792f));
        sizes.add("psk:NorthAmerica4x6", new SizeF2(288f, 432f));
        sizes.add("psk:NorthAmerica4x8", new SizeF2(288f, 576f));
        sizes.add("psk:NorthAmericaMonarchEnvelope", new SizeF2(279f, 540f));
        sizes.add("psk:NorthAmerica10x11", new SizeF2(720f, 792f));
        sizes.add("psk:NorthAmericaPersonalEnvelope", new SizeF2(261f, 468f));
        sizes.add("psk:NorthAmericaQuarto", new SizeF2(609.45f, 779.53f));
        sizes.add("psk:NorthAmericaNumber10Envelope", new SizeF2(297f, 684f));
        sizes.add("psk:NorthAmericaNumber11Envelope", new SizeF2(324f, 747f));
        sizes.add("psk:NorthAmericaCSheet", new SizeF2(1224f, 1584f));
        sizes.add("psk:NorthAmerica9x11", new SizeF2(648f, 792f));
        sizes.add("psk:NorthAmerica10x12", new SizeF2(720f, 864f));
        sizes.add("psk:NorthAmericaGermanStandardFanfold", new SizeF2(612f, 864f));
        sizes.add("psk:NorthAmericaArchitectureDSheet", new SizeF2(1728f, 2592f));
        sizes.add("psk:NorthAmericaSuperA", new SizeF2(643.46f, 1009.13f));
        sizes.add("psk:NorthAmericaArchitectureASheet", new SizeF2(648f, 864f));
        sizes.add("psk:NorthAmericaNumber9Envelope", new SizeF2(279f, 639f));
        sizes.add("psk:NorthAmericaTabloidExtra", new SizeF2(841.68f, 1296f));
        sizes.add("psk:NorthAmericaLetterPlus", new SizeF2(612f, 913.68f));
        sizes.add("psk:NorthAmerica14x17", new SizeF2(1008f, 1224f));
        sizes.add("psk:NorthAmerica5x7", new SizeF2(360f, 504f));
        sizes.add("psk:NorthAmericaArchitectureBSheet", new SizeF2(864f, 1296f));
        sizes.add("psk:NorthAmericaArchitectureCSheet", new SizeF2(1296f, 1728f));
        sizes.add("psk:NorthAmericaGermanLegalFanfold", new SizeF2(612f, 936f));
        sizes.add("psk:NorthAmericaArchitectureESheet", new SizeF2(2592f, 3456f));
        sizes.add("psk:NorthAmericaESheet", new SizeF2(2448f, 3168f));
        sizes.add("psk:PRC2Envelope", new SizeF2(289.13f, 498.9f));
        sizes.add("psk:PRC7Envelope", new SizeF2(453.54f, 651.97f));
        sizes.add("psk:PRC8Envelope", new SizeF2(340.16f, 875.91f));
        sizes.add("psk:PRC6Envelope", new SizeF2(340.16f, 651.97f));
        sizes.add("psk:PRC4Envelope", new SizeF2(311.81f, 589.61f));
        sizes.add("psk:PRC1Envelope", new SizeF2(289.13f, 467.72f));
        sizes.add("psk:PRC16K", new SizeF2(413.86f, 609.45f));
        sizes.add("psk:PRC32KBig", new SizeF2(274.96f, 428.03f));
        // Holds exactly the same values as PRC32KBig, so it is returned only if the iteration
        // reaches it before that entry.
        sizes.add("psk:PRC32K", new SizeF2(274.96f, 428.03f));
        sizes.add("psk:PRC3Envelope", new SizeF2(354.33f, 498.9f));
        sizes.add("psk:JapanLPhoto", new SizeF2(252.28f, 360f));
        sizes.add("psk:JapanYou3Envelope", new SizeF2(277.8f, 419.53f));
        sizes.add("psk:JapanHagakiPostcard", new SizeF2(283.46f, 419.53f));
        // Unlike most entries, the first value here is the larger one. The queried size is passed
        // to areClose without any swapping, so it is compared against the values in this stored
        // order.
        sizes.add("psk:JapanDoubleHagakiPostcard", new SizeF2(566.93f, 419.53f));
        sizes.add("psk:JapanYou1Envelope", new SizeF2(340.16f, 498.9f));
        sizes.add("psk:JapanQuadrupleHagakiPostcard", new SizeF2(566.93f, 839.06f));
        sizes.add("psk:Japan2LPhoto", new SizeF2(360f, 504.57f));
        sizes.add("psk:JapanYou4Envelope", new SizeF2(297.64f, 666.14f));
        sizes.add("psk:JapanKaku2Envelope", new SizeF2(680.31f, 941.1f));
        sizes.add("psk:JapanChou4Envelope", new SizeF2(255.12f, 581.1f));
        sizes.add("psk:JapanKaku3Envelope", new SizeF2(612.28f, 785.2f));
        sizes.add("psk:JapanChou3Envelope", new SizeF2(340.16f, 666.14f));
        sizes.add("psk:JapanYou6Envelope", new SizeF2(277.8f, 538.58f));
        sizes.add("psk:JISB10", new SizeF2(90.71f, 127.56f));
        sizes.add("psk:JISB8", new SizeF2(181.42f, 257.95f));
        sizes.add("psk:JISB9", new SizeF2(127.56f, 181.42f));
        sizes.add("psk:JISB2", new SizeF2(1459.84f, 2063.62f));
        sizes.add("psk:JISB3", new SizeF2(1031.81f, 1459.84f));
        sizes.add("psk:JISB0", new SizeF2(2919.69f, 4127.24f));
        sizes.add("psk:JISB1", new SizeF2(2063.62f, 2919.69f));
        sizes.add("psk:JISB6", new SizeF2(362.83f, 515.91f));
        sizes.add("psk:JISB7", new SizeF2(257.95f, 362.83f));
        sizes.add("psk:JISB4", new SizeF2(728.5f, 1031.81f));
        sizes.add("psk:JISB5", new SizeF2(515.91f, 728.5f));
        sizes.add("psk:BusinessCard", new SizeF2(155.91f, 257.95f));
        sizes.add("psk:OtherMetricA4Plus", new SizeF2(595.28f, 935.43f));
        sizes.add("psk:CreditCard", new SizeF2(153.07f, 243.78f));
        // Both values are equal, so the order of the two sides does not matter for this entry.
        sizes.add("psk:OtherMetricInviteEnvelope", new SizeF2(623.62f, 623.62f));
        sizes.add("psk:OtherMetricA3Plus", new SizeF2(932.6f, 1369.13f));
        sizes.add("psk:OtherMetricItalianEnvelope", new SizeF2(311.81f, 651.97f));
    }

    // Returns the name of the first known media size close enough to the given size,
    // or "psk:CustomMediaSize" when none matches.
    public static String findMediaSize(SizeF2 size) {
        // A raw Iterator over the table; each element is cast to SchemeEntry below.
        Iterator iterator = sizes.iterator();
        try {
            while (iterator.hasNext()) {
                SchemeEntry pair = (SchemeEntry) iterator.next();
                // Turns the untyped stored value back into a SizeF2 before comparing.
                SizeF2 sizeFromSchemeEntry = ValueConverter.unbox(pair.getValue(), SizeF2.class);
                // The first match returns at once, so entries the iteration reaches later never
                // override an earlier close match. A null size throws NullPointerException here,
                // and the finally block still runs.
                if (MathUtil.areClose(sizeFromSchemeEntry.copy().copy(), size.copy(),
                        tolerance)) {
                    return (String) pair.getKey();
                }
            }

            // Used when no entry was within tolerance, so callers always get a non-null name.
            return "psk:CustomMediaSize";
        } finally {
            // Runs on both return paths and when an exception escapes the loop. It disposes the
            // iterator only when it implements Disposable and leaves other iterators alone.
            if (ValueConverter.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
