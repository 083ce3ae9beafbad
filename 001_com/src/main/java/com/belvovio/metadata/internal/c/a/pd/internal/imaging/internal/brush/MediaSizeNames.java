/*
 * Maps a page size to a "psk:" media-size keyword by approximate matching. A static initializer
 * fills one shared map with keyword-to-size entries when the class loads. findMediaSizeName then
 * scans those entries and compares each stored size with the given one, allowing a tolerance
 * derived from 2 millimetres. The first entry that compares close enough supplies the name; if
 * none does, a custom-size keyword is returned. No code shown writes to the map after the
 * initializer, so lookups only read it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brush;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.DataDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.AttributeEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap;

/**
 * Well-known OpenXPS page sizes.
 */
public final class MediaSizeNames {
    /**
     * The private constructor means the class is never instantiated; its only entry point is the
     * static lookup.
     */
    private MediaSizeNames() {
    }

    /**
     * Keys are "psk:" keyword strings and values are SizeF2 sizes. The lookup casts both back, so
     * every entry must keep that shape or the casts fail.
     */
    private static final ObjectMap mediaSizes;
    /**
     * The matching tolerance is 2 millimetres converted to points. With the usual 72 points per
     * inch this is about 5.67 points, so a 595 by 842 page would fall within range of the A4 entry
     * (595.25 by 841.85).
     */
    private static final double tolerance = UnitConverter.millimetresToPoints(2);

    static {
        // The map is built and filled once, during class initialization, before findMediaSizeName
        // can run.
        mediaSizes = new ObjectMap();

        // Each entry gives width then height, in the same point units as the tolerance. Nearly all
        // entries are portrait, with the width smaller than the height.
        mediaSizes.put("psk:ISOA3", new SizeF2(841.85f, 1190.55f));
        mediaSizes.put("psk:ISOA4", new SizeF2(595.25f, 841.85f));
        mediaSizes.put("psk:ISOA5", new SizeF2(419.5f, 595.25f));
        mediaSizes.put("psk:ISOB4", new SizeF2(708.65f, 1000.6f));
        mediaSizes.put("psk:ISOB5Envelope", new SizeF2(498.85f, 708.65f));
        mediaSizes.put("psk:PRC5Envelope", new SizeF2(311.8f, 623.6f));
        mediaSizes.put("psk:NorthAmericaExecutive", new SizeF2(522f, 756f));
        mediaSizes.put("psk:OtherMetricFolio", new SizeF2(576f, 936f));
        mediaSizes.put("psk:NorthAmerica11x17", new SizeF2(792f, 1224f));
        mediaSizes.put("psk:NorthAmericaLegal", new SizeF2(612f, 1008f));
        mediaSizes.put("psk:NorthAmericaLetter", new SizeF2(612f, 792f));
        mediaSizes.put("psk:NorthAmerica10x14", new SizeF2(720f, 1008f));
        mediaSizes.put("psk:NorthAmerica8x10", new SizeF2(576f, 720f));
        mediaSizes.put("psk:NorthAmericaStatement", new SizeF2(396f, 612f));
        // This size differs from psk:PRC5Envelope (311.8 by 623.6) by hundredths of a point, far
        // inside the tolerance. A DL-sized page can therefore match either name, depending on
        // which entry the scan reaches first.
        mediaSizes.put("psk:ISODLEnvelope", new SizeF2(311.81f, 623.62f));
        mediaSizes.put("psk:ISOA5Extra", new SizeF2(493.23f, 666.14f));
        mediaSizes.put("psk:ISOB10", new SizeF2(87.87f, 124.72f));
        mediaSizes.put("psk:ISOB9", new SizeF2(124.72f, 175.75f));
        mediaSizes.put("psk:ISOB8", new SizeF2(175.75f, 249.45f));
        mediaSizes.put("psk:ISOA10", new SizeF2(73.7f, 104.88f));
        mediaSizes.put("psk:ISOA9", new SizeF2(104.88f, 147.4f));
        mediaSizes.put("psk:ISOB7", new SizeF2(249.45f, 354.33f));
        mediaSizes.put("psk:ISOB1", new SizeF2(2004.09f, 2834.65f));
        mediaSizes.put("psk:ISOB0", new SizeF2(2834.65f, 4008.19f));
        mediaSizes.put("psk:ISOB3", new SizeF2(1000.63f, 1417.32f));
        mediaSizes.put("psk:ISOB2", new SizeF2(1417.32f, 2004.09f));
        mediaSizes.put("psk:ISOA6", new SizeF2(297.64f, 419.53f));
        mediaSizes.put("psk:ISOA1", new SizeF2(1683.78f, 2383.94f));
        mediaSizes.put("psk:ISOA0", new SizeF2(2383.94f, 3370.39f));
        mediaSizes.put("psk:ISOA2", new SizeF2(1190.55f, 1683.78f));
        mediaSizes.put("psk:ISOA4Extra", new SizeF2(667.56f, 913.61f));
        mediaSizes.put("psk:ISOC7", new SizeF2(229.61f, 323.15f));
        mediaSizes.put("psk:ISOC6", new SizeF2(323.15f, 459.21f));
        mediaSizes.put("psk:ISOA8", new SizeF2(147.4f, 209.76f));
        mediaSizes.put("psk:ISOA7", new SizeF2(209.76f, 297.64f));
        mediaSizes.put("psk:ISOB5Extra", new SizeF2(569.76f, 782.36f));
        // This differs from psk:ISOB4 (708.65 by 1000.6) by only 0.01 and 0.03 points, so either
        // key can be returned for a B4 page.
        mediaSizes.put("psk:ISOB4Envelope", new SizeF2(708.66f, 1000.63f));
        mediaSizes.put("psk:ISOA3Extra", new SizeF2(912.76f, 1261.42f));
        mediaSizes.put("psk:ISOC6C5Envelope", new SizeF2(323.15f, 649.13f));
        mediaSizes.put("psk:ISOSRA3", new SizeF2(907.09f, 1275.59f));
        mediaSizes.put("psk:ISOC10", new SizeF2(79.37f, 113.39f));
        mediaSizes.put("psk:ISOC9", new SizeF2(113.39f, 161.57f));
        mediaSizes.put("psk:ISOC8", new SizeF2(161.57f, 229.61f));
        mediaSizes.put("psk:ISOC5", new SizeF2(459.21f, 649.13f));
        mediaSizes.put("psk:ISOC4", new SizeF2(649.13f, 918.43f));
        mediaSizes.put("psk:ISOC1", new SizeF2(1836.85f, 2599.37f));
        mediaSizes.put("psk:ISOC0", new SizeF2(2599.37f, 3676.54f));
        mediaSizes.put("psk:ISOC3", new SizeF2(918.43f, 1298.27f));
        mediaSizes.put("psk:ISOC2", new SizeF2(1298.27f, 1836.85f));
        mediaSizes.put("psk:NorthAmericaNumber14Envelope", new SizeF2(360f, 828f));
        mediaSizes.put("psk:NorthAmericaSuperB", new SizeF2(864.57f, 1380.47f));
        mediaSizes.put("psk:NorthAmericaLetterExtra", new SizeF2(684f, 864f));
        mediaSizes.put("psk:NorthAmericaDSheet", new SizeF2(1584f, 2448f));
        mediaSizes.put("psk:NorthAmericaNumber12Envelope", new SizeF2(342f, 792f));
        mediaSizes.put("psk:NorthAmerica4x6", new SizeF2(288f, 432f));
        mediaSizes.put("psk:NorthAmerica4x8", new SizeF2(288f, 576f));
        mediaSizes.put("psk:NorthAmericaMonarchEnvelope", new SizeF2(279f, 540f));
        mediaSizes.put("psk:NorthAmerica10x11", new SizeF2(720f, 792f));
        mediaSizes.put("psk:NorthAmericaPersonalEnvelope", new SizeF2(261f, 468f));
        mediaSizes.put("psk:NorthAmericaQuarto", new SizeF2(609.45f, 779.53f));
        mediaSizes.put("psk:NorthAmericaNumber10Envelope", new SizeF2(297f, 684f));
        mediaSizes.put("psk:NorthAmericaNumber11Envelope", new SizeF2(324f, 747f));
        mediaSizes.put("psk:NorthAmericaCSheet", new SizeF2(1224f, 1584f));
        mediaSizes.put("psk:NorthAmerica9x11", new SizeF2(648f, 792f));
        mediaSizes.put("psk:NorthAmerica10x12", new SizeF2(720f, 864f));
        mediaSizes.put("psk:NorthAmericaGermanStandardFanfold", new SizeF2(612f, 864f));
        mediaSizes.put("psk:NorthAmericaArchitectureDSheet", new SizeF2(1728f, 2592f));
        mediaSizes.put("psk:NorthAmericaSuperA", new SizeF2(643.46f, 1009.13f));
        mediaSizes.put("psk:NorthAmericaArchitectureASheet", new SizeF2(648f, 864f));
        mediaSizes.put("psk:NorthAmericaNumber9Envelope", new SizeF2(279f, 639f));
        mediaSizes.put("psk:NorthAmericaTabloidExtra", new SizeF2(841.68f, 1296f));
        mediaSizes.put("psk:NorthAmericaLetterPlus", new SizeF2(612f, 913.68f));
        mediaSizes.put("psk:NorthAmerica14x17", new SizeF2(1008f, 1224f));
        mediaSizes.put("psk:NorthAmerica5x7", new SizeF2(360f, 504f));
        mediaSizes.put("psk:NorthAmericaArchitectureBSheet", new SizeF2(864f, 1296f));
        mediaSizes.put("psk:NorthAmericaArchitectureCSheet", new SizeF2(1296f, 1728f));
        mediaSizes.put("psk:NorthAmericaGermanLegalFanfold", new SizeF2(612f, 936f));
        mediaSizes.put("psk:NorthAmericaArchitectureESheet", new SizeF2(2592f, 3456f));
        mediaSizes.put("psk:NorthAmericaESheet", new SizeF2(2448f, 3168f));
        mediaSizes.put("psk:PRC2Envelope", new SizeF2(289.13f, 498.9f));
        mediaSizes.put("psk:PRC7Envelope", new SizeF2(453.54f, 651.97f));
        mediaSizes.put("psk:PRC8Envelope", new SizeF2(340.16f, 875.91f));
        mediaSizes.put("psk:PRC6Envelope", new SizeF2(340.16f, 651.97f));
        mediaSizes.put("psk:PRC4Envelope", new SizeF2(311.81f, 589.61f));
        mediaSizes.put("psk:PRC1Envelope", new SizeF2(289.13f, 467.72f));
        mediaSizes.put("psk:PRC16K", new SizeF2(413.86f, 609.45f));
        mediaSizes.put("psk:PRC32KBig", new SizeF2(274.96f, 428.03f));
        // This has exactly the same size as psk:PRC32KBig. Which of the two names a matching page
        // gets depends on the iteration order of ObjectMap.
        mediaSizes.put("psk:PRC32K", new SizeF2(274.96f, 428.03f));
        mediaSizes.put("psk:PRC3Envelope", new SizeF2(354.33f, 498.9f));
        mediaSizes.put("psk:JapanLPhoto", new SizeF2(252.28f, 360f));
        mediaSizes.put("psk:JapanYou3Envelope", new SizeF2(277.8f, 419.53f));
        mediaSizes.put("psk:JapanHagakiPostcard", new SizeF2(283.46f, 419.53f));
        // This entry is stored landscape, with the width larger than the height, unlike its
        // neighbours. A portrait double-postcard page matches it only if the comparison ignores
        // orientation.
        mediaSizes.put("psk:JapanDoubleHagakiPostcard", new SizeF2(566.93f, 419.53f));
        mediaSizes.put("psk:JapanYou1Envelope", new SizeF2(340.16f, 498.9f));
        mediaSizes.put("psk:JapanQuadrupleHagakiPostcard", new SizeF2(566.93f, 839.06f));
        mediaSizes.put("psk:Japan2LPhoto", new SizeF2(360f, 504.57f));
        mediaSizes.put("psk:JapanYou4Envelope", new SizeF2(297.64f, 666.14f));
        mediaSizes.put("psk:JapanKaku2Envelope", new SizeF2(680.31f, 941.1f));
        mediaSizes.put("psk:JapanChou4Envelope", new SizeF2(255.12f, 581.1f));
        mediaSizes.put("psk:JapanKaku3Envelope", new SizeF2(612.28f, 785.2f));
        mediaSizes.put("psk:JapanChou3Envelope", new SizeF2(340.16f, 666.14f));
        mediaSizes.put("psk:JapanYou6Envelope", new SizeF2(277.8f, 538.58f));
        mediaSizes.put("psk:JISB10", new SizeF2(90.71f, 127.56f));
        mediaSizes.put("psk:JISB8", new SizeF2(181.42f, 257.95f));
        mediaSizes.put("psk:JISB9", new SizeF2(127.56f, 181.42f));
        mediaSizes.put("psk:JISB2", new SizeF2(1459.84f, 2063.62f));
        mediaSizes.put("psk:JISB3", new SizeF2(1031.81f, 1459.84f));
        mediaSizes.put("psk:JISB0", new SizeF2(2919.69f, 4127.24f));
        mediaSizes.put("psk:JISB1", new SizeF2(2063.62f, 2919.69f));
        mediaSizes.put("psk:JISB6", new SizeF2(362.83f, 515.91f));
        mediaSizes.put("psk:JISB7", new SizeF2(257.95f, 362.83f));
        mediaSizes.put("psk:JISB4", new SizeF2(728.5f, 1031.81f));
        mediaSizes.put("psk:JISB5", new SizeF2(515.91f, 728.5f));
        mediaSizes.put("psk:BusinessCard", new SizeF2(155.91f, 257.95f));
        mediaSizes.put("psk:OtherMetricA4Plus", new SizeF2(595.28f, 935.43f));
        mediaSizes.put("psk:CreditCard", new SizeF2(153.07f, 243.78f));
        // A square entry: its width and height are both 623.62.
        mediaSizes.put("psk:OtherMetricInviteEnvelope", new SizeF2(623.62f, 623.62f));
        mediaSizes.put("psk:OtherMetricA3Plus", new SizeF2(932.6f, 1369.13f));
        mediaSizes.put("psk:OtherMetricItalianEnvelope", new SizeF2(311.81f, 651.97f));
    }

    /**
     * Finds media size name.
     *
     * @param paperSize Size of the paper.
     * @return Media name.
     */
    public static String findMediaSizeName(SizeF2 paperSize) {
        // The scan is linear over all entries and stops at the first match, so when several sizes
        // lie within the tolerance, the order of iteration decides the result. paperSize must not
        // be null, because it is dereferenced on the first pass through the loop and the map
        // always has entries.
        for (AttributeEntry pair : (Iterable<AttributeEntry>) mediaSizes) {
            // The stored size and the argument are both passed through copy() before the
            // comparison, together with the shared tolerance.
            if (DataDecoder.approximatelyEqual(((SizeF2) pair.getValue()).copy().copy(), paperSize.copy(), tolerance)) {
                return (String) pair.getKey();
            }
        }

        // Returned when no table entry is within the tolerance of the given size, for example a
        // 500 by 500 page.
        return "psk:CustomMediaSize";
    }
}
