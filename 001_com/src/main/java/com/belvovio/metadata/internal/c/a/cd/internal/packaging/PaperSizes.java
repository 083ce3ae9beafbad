/*
 * Maps a size to a print schema keyword name by scanning a fixed table of named sizes and
 * returning the key of the first entry that Streams.areClose accepts, with aspectRatio as the
 * closeness argument. The table and aspectRatio are built once in the static initializer and only
 * read afterwards. Sizes that match no entry yield psk:CustomMediaSize. Because the scan stops at
 * the first hit, when entries lie close together the map's iteration order decides which name is
 * returned.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.packaging;

import com.belvovio.metadata.internal.libs.dotnet.xps.internal.collections.HelperMap;
import com.belvovio.metadata.internal.libs.dotnet.xps.internal.collections.MapEntry;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.SizeF2;
import com.belvovio.metadata.internal.c.a.cd.internal.foundation.DpiConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.foundation.Streams;

public final class PaperSizes {
    /**
     * Key is the keyword string and value a SizeF2 holding width then height; findPaperSizeName
     * casts both back from the entries.
     */
    private static final HelperMap paperSizes;
    /**
     * Passed as the closeness argument to areClose in every comparison; set once from
     * DpiConverter.convert(2.0).
     */
    private static final double aspectRatio;

    public static String findPaperSizeName(final SizeF2 size) {
        // first known size that matches within the tolerance
        for (MapEntry maEntry : (Iterable<MapEntry>) paperSizes) {
            // A null size throws NullPointerException at size.copy() on the first entry, since the
            // table is never empty.
            if (Streams.areClose(((SizeF2)maEntry.getValue()).copy().copy(), size.copy(), PaperSizes.aspectRatio)) {
                return (String)maEntry.getKey();
            }
        }
        // Reached only after every entry has been compared without a match.
        return "psk:CustomMediaSize";
    }

    static {
        // paperSizes must exist before the addItem calls below, and static initialization finishes
        // before findPaperSizeName can first run, so aspectRatio is always set for a lookup.
        paperSizes = new HelperMap();
        aspectRatio = DpiConverter.convert(2.0);
        // Each ISO A long side equals the next larger size's short side: ISOA4 is 595.25 by 841.85
        // and ISOA3 is 841.85 by 1190.55.
        PaperSizes.paperSizes.addItem("psk:ISOA3", new SizeF2(841.85f, 1190.55f));
        PaperSizes.paperSizes.addItem("psk:ISOA4", new SizeF2(595.25f, 841.85f));
        // ISOA5 uses 419.5 for its width while ISOA6 further down uses 419.53 for its height, a
        // 0.03 gap that the A4 to A3 pair does not have.
        PaperSizes.paperSizes.addItem("psk:ISOA5", new SizeF2(419.5f, 595.25f));
        // ISOB4 and ISOB4Envelope below differ by only 0.01 and 0.03, so any closeness wider than
        // that lets the one iterated first be returned for both.
        PaperSizes.paperSizes.addItem("psk:ISOB4", new SizeF2(708.65f, 1000.6f));
        PaperSizes.paperSizes.addItem("psk:ISOB5Envelope", new SizeF2(498.85f, 708.65f));
        // PRC5Envelope and ISODLEnvelope further down differ by 0.01 in width and 0.02 in height,
        // so the same first-match rule applies to them.
        PaperSizes.paperSizes.addItem("psk:PRC5Envelope", new SizeF2(311.8f, 623.6f));
        PaperSizes.paperSizes.addItem("psk:NorthAmericaExecutive", new SizeF2(522.0f, 756.0f));
        PaperSizes.paperSizes.addItem("psk:OtherMetricFolio", new SizeF2(576.0f, 936.0f));
        PaperSizes.paperSizes.addItem("psk:NorthAmerica11x17", new SizeF2(792.0f, 1224.0f));
        PaperSizes.paperSizes.addItem("psk:NorthAmericaLegal", new SizeF2(612.0f, 1008.0f));
        // The North America entries use whole numbers; Letter's height of 792 is also the width of
        // NorthAmerica11x17 and the height of NorthAmerica10x11 and NorthAmerica9x11.
        PaperSizes.paperSizes.addItem("psk:NorthAmericaLetter", new SizeF2(612.0f, 792.0f));
        PaperSizes.paperSizes.addItem("psk:NorthAmerica10x14", new SizeF2(720.0f, 1008.0f));
        PaperSizes.paperSizes.addItem("psk:NorthAmerica8x10", new SizeF2(576.0f, 720.0f));
        PaperSizes.paperSizes.addItem("psk:NorthAmericaStatement", new SizeF2(396.0f, 612.0f));
        PaperSizes.paperSizes.addItem("psk:ISODLEnvelope", new SizeF2(311.81f, 623.62f));
        PaperSizes.paperSizes.addItem("psk:ISOA5Extra", new SizeF2(493.23f, 666.14f));
        PaperSizes.paperSizes.addItem("psk:ISOB10", new SizeF2(87.87f, 124.72f));
        PaperSizes.paperSizes.addItem("psk:ISOB9", new SizeF2(124.72f, 175.75f));
        PaperSizes.paperSizes.addItem("psk:ISOB8", new SizeF2(175.75f, 249.45f));
        PaperSizes.paperSizes.addItem("psk:ISOA10", new SizeF2(73.7f, 104.88f));
        PaperSizes.paperSizes.addItem("psk:ISOA9", new SizeF2(104.88f, 147.4f));
        PaperSizes.paperSizes.addItem("psk:ISOB7", new SizeF2(249.45f, 354.33f));
        // ISO B entries from B0 to B3 chain long side to short side, for example ISOB2 is 1417.32
        // by 2004.09 and ISOB1 is 2004.09 by 2834.65.
        PaperSizes.paperSizes.addItem("psk:ISOB1", new SizeF2(2004.09f, 2834.65f));
        PaperSizes.paperSizes.addItem("psk:ISOB0", new SizeF2(2834.65f, 4008.19f));
        PaperSizes.paperSizes.addItem("psk:ISOB3", new SizeF2(1000.63f, 1417.32f));
        PaperSizes.paperSizes.addItem("psk:ISOB2", new SizeF2(1417.32f, 2004.09f));
        PaperSizes.paperSizes.addItem("psk:ISOA6", new SizeF2(297.64f, 419.53f));
        PaperSizes.paperSizes.addItem("psk:ISOA1", new SizeF2(1683.78f, 2383.94f));
        PaperSizes.paperSizes.addItem("psk:ISOA0", new SizeF2(2383.94f, 3370.39f));
        PaperSizes.paperSizes.addItem("psk:ISOA2", new SizeF2(1190.55f, 1683.78f));
        PaperSizes.paperSizes.addItem("psk:ISOA4Extra", new SizeF2(667.56f, 913.61f));
        PaperSizes.paperSizes.addItem("psk:ISOC7", new SizeF2(229.61f, 323.15f));
        PaperSizes.paperSizes.addItem("psk:ISOC6", new SizeF2(323.15f, 459.21f));
        PaperSizes.paperSizes.addItem("psk:ISOA8", new SizeF2(147.4f, 209.76f));
        PaperSizes.paperSizes.addItem("psk:ISOA7", new SizeF2(209.76f, 297.64f));
        PaperSizes.paperSizes.addItem("psk:ISOB5Extra", new SizeF2(569.76f, 782.36f));
        PaperSizes.paperSizes.addItem("psk:ISOB4Envelope", new SizeF2(708.66f, 1000.63f));
        PaperSizes.paperSizes.addItem("psk:ISOA3Extra", new SizeF2(912.76f, 1261.42f));
        // ISOC6C5Envelope shares its width with ISOC6 and its height with ISOC5, so only both
        // dimensions together separate it from them.
        PaperSizes.paperSizes.addItem("psk:ISOC6C5Envelope", new SizeF2(323.15f, 649.13f));
        PaperSizes.paperSizes.addItem("psk:ISOSRA3", new SizeF2(907.09f, 1275.59f));
        PaperSizes.paperSizes.addItem("psk:ISOC10", new SizeF2(79.37f, 113.39f));
        PaperSizes.paperSizes.addItem("psk:ISOC9", new SizeF2(113.39f, 161.57f));
        PaperSizes.paperSizes.addItem("psk:ISOC8", new SizeF2(161.57f, 229.61f));
        // The ISO C entries chain the same way: ISOC5 is 459.21 by 649.13 and ISOC4 is 649.13 by
        // 918.43.
        PaperSizes.paperSizes.addItem("psk:ISOC5", new SizeF2(459.21f, 649.13f));
        PaperSizes.paperSizes.addItem("psk:ISOC4", new SizeF2(649.13f, 918.43f));
        PaperSizes.paperSizes.addItem("psk:ISOC1", new SizeF2(1836.85f, 2599.37f));
        PaperSizes.paperSizes.addItem("psk:ISOC0", new SizeF2(2599.37f, 3676.54f));
        PaperSizes.paperSizes.addItem("psk:ISOC3", new SizeF2(918.43f, 1298.27f));
        PaperSizes.paperSizes.addItem("psk:ISOC2", new SizeF2(1298.27f, 1836.85f));
        PaperSizes.paperSizes.addItem("psk:NorthAmericaNumber14Envelope", new SizeF2(360.0f, 828.0f));
        PaperSizes.paperSizes.addItem("psk:NorthAmericaSuperB", new SizeF2(864.57f, 1380.47f));
        PaperSizes.paperSizes.addItem("psk:NorthAmericaLetterExtra", new SizeF2(684.0f, 864.0f));
        PaperSizes.paperSizes.addItem("psk:NorthAmericaDSheet", new SizeF2(1584.0f, 2448.0f));
        PaperSizes.paperSizes.addItem("psk:NorthAmericaNumber12Envelope", new SizeF2(342.0f, 792.0f));
        PaperSizes.paperSizes.addItem("psk:NorthAmerica4x6", new SizeF2(288.0f, 432.0f));
        PaperSizes.paperSizes.addItem("psk:NorthAmerica4x8", new SizeF2(288.0f, 576.0f));
        PaperSizes.paperSizes.addItem("psk:NorthAmericaMonarchEnvelope", new SizeF2(279.0f, 540.0f));
        PaperSizes.paperSizes.addItem("psk:NorthAmerica10x11", new SizeF2(720.0f, 792.0f));
        PaperSizes.paperSizes.addItem("psk:NorthAmericaPersonalEnvelope", new SizeF2(261.0f, 468.0f));
        PaperSizes.paperSizes.addItem("psk:NorthAmericaQuarto", new SizeF2(609.45f, 779.53f));
        PaperSizes.paperSizes.addItem("psk:NorthAmericaNumber10Envelope", new SizeF2(297.0f, 684.0f));
        PaperSizes.paperSizes.addItem("psk:NorthAmericaNumber11Envelope", new SizeF2(324.0f, 747.0f));
        PaperSizes.paperSizes.addItem("psk:NorthAmericaCSheet", new SizeF2(1224.0f, 1584.0f));
        PaperSizes.paperSizes.addItem("psk:NorthAmerica9x11", new SizeF2(648.0f, 792.0f));
        PaperSizes.paperSizes.addItem("psk:NorthAmerica10x12", new SizeF2(720.0f, 864.0f));
        // NorthAmericaLetter, NorthAmericaLegal, NorthAmericaLetterPlus and both fanfold entries
        // share the 612 width and differ only in height, from 792 up to 1008.
        PaperSizes.paperSizes.addItem("psk:NorthAmericaGermanStandardFanfold", new SizeF2(612.0f, 864.0f));
        PaperSizes.paperSizes.addItem("psk:NorthAmericaArchitectureDSheet", new SizeF2(1728.0f, 2592.0f));
        PaperSizes.paperSizes.addItem("psk:NorthAmericaSuperA", new SizeF2(643.46f, 1009.13f));
        // NorthAmericaArchitectureASheet, 648 by 864, matches no other entry exactly but shares
        // its width with NorthAmerica9x11 and its height with NorthAmericaLetterExtra.
        PaperSizes.paperSizes.addItem("psk:NorthAmericaArchitectureASheet", new SizeF2(648.0f, 864.0f));
        PaperSizes.paperSizes.addItem("psk:NorthAmericaNumber9Envelope", new SizeF2(279.0f, 639.0f));
        PaperSizes.paperSizes.addItem("psk:NorthAmericaTabloidExtra", new SizeF2(841.68f, 1296.0f));
        PaperSizes.paperSizes.addItem("psk:NorthAmericaLetterPlus", new SizeF2(612.0f, 913.68f));
        PaperSizes.paperSizes.addItem("psk:NorthAmerica14x17", new SizeF2(1008.0f, 1224.0f));
        PaperSizes.paperSizes.addItem("psk:NorthAmerica5x7", new SizeF2(360.0f, 504.0f));
        PaperSizes.paperSizes.addItem("psk:NorthAmericaArchitectureBSheet", new SizeF2(864.0f, 1296.0f));
        PaperSizes.paperSizes.addItem("psk:NorthAmericaArchitectureCSheet", new SizeF2(1296.0f, 1728.0f));
        PaperSizes.paperSizes.addItem("psk:NorthAmericaGermanLegalFanfold", new SizeF2(612.0f, 936.0f));
        PaperSizes.paperSizes.addItem("psk:NorthAmericaArchitectureESheet", new SizeF2(2592.0f, 3456.0f));
        PaperSizes.paperSizes.addItem("psk:NorthAmericaESheet", new SizeF2(2448.0f, 3168.0f));
        PaperSizes.paperSizes.addItem("psk:PRC2Envelope", new SizeF2(289.13f, 498.9f));
        PaperSizes.paperSizes.addItem("psk:PRC7Envelope", new SizeF2(453.54f, 651.97f));
        PaperSizes.paperSizes.addItem("psk:PRC8Envelope", new SizeF2(340.16f, 875.91f));
        PaperSizes.paperSizes.addItem("psk:PRC6Envelope", new SizeF2(340.16f, 651.97f));
        PaperSizes.paperSizes.addItem("psk:PRC4Envelope", new SizeF2(311.81f, 589.61f));
        PaperSizes.paperSizes.addItem("psk:PRC1Envelope", new SizeF2(289.13f, 467.72f));
        PaperSizes.paperSizes.addItem("psk:PRC16K", new SizeF2(413.86f, 609.45f));
        // PRC32KBig and PRC32K hold the identical size 274.96 by 428.03, so for any input only one
        // of the two names can be returned.
        PaperSizes.paperSizes.addItem("psk:PRC32KBig", new SizeF2(274.96f, 428.03f));
        PaperSizes.paperSizes.addItem("psk:PRC32K", new SizeF2(274.96f, 428.03f));
        PaperSizes.paperSizes.addItem("psk:PRC3Envelope", new SizeF2(354.33f, 498.9f));
        PaperSizes.paperSizes.addItem("psk:JapanLPhoto", new SizeF2(252.28f, 360.0f));
        PaperSizes.paperSizes.addItem("psk:JapanYou3Envelope", new SizeF2(277.8f, 419.53f));
        PaperSizes.paperSizes.addItem("psk:JapanHagakiPostcard", new SizeF2(283.46f, 419.53f));
        // Unlike the other entries, JapanDoubleHagakiPostcard is stored wider than tall, 566.93 by
        // 419.53.
        PaperSizes.paperSizes.addItem("psk:JapanDoubleHagakiPostcard", new SizeF2(566.93f, 419.53f));
        PaperSizes.paperSizes.addItem("psk:JapanYou1Envelope", new SizeF2(340.16f, 498.9f));
        PaperSizes.paperSizes.addItem("psk:JapanQuadrupleHagakiPostcard", new SizeF2(566.93f, 839.06f));
        PaperSizes.paperSizes.addItem("psk:Japan2LPhoto", new SizeF2(360.0f, 504.57f));
        // JapanYou4Envelope, 297.64 by 666.14, shares its width with ISOA6 and its height with
        // ISOA5Extra.
        PaperSizes.paperSizes.addItem("psk:JapanYou4Envelope", new SizeF2(297.64f, 666.14f));
        PaperSizes.paperSizes.addItem("psk:JapanKaku2Envelope", new SizeF2(680.31f, 941.1f));
        PaperSizes.paperSizes.addItem("psk:JapanChou4Envelope", new SizeF2(255.12f, 581.1f));
        PaperSizes.paperSizes.addItem("psk:JapanKaku3Envelope", new SizeF2(612.28f, 785.2f));
        PaperSizes.paperSizes.addItem("psk:JapanChou3Envelope", new SizeF2(340.16f, 666.14f));
        PaperSizes.paperSizes.addItem("psk:JapanYou6Envelope", new SizeF2(277.8f, 538.58f));
        PaperSizes.paperSizes.addItem("psk:JISB10", new SizeF2(90.71f, 127.56f));
        PaperSizes.paperSizes.addItem("psk:JISB8", new SizeF2(181.42f, 257.95f));
        PaperSizes.paperSizes.addItem("psk:JISB9", new SizeF2(127.56f, 181.42f));
        PaperSizes.paperSizes.addItem("psk:JISB2", new SizeF2(1459.84f, 2063.62f));
        PaperSizes.paperSizes.addItem("psk:JISB3", new SizeF2(1031.81f, 1459.84f));
        // The JIS B entries chain like the ISO ones, for example JISB1 is 2063.62 by 2919.69 and
        // JISB0 is 2919.69 by 4127.24.
        PaperSizes.paperSizes.addItem("psk:JISB0", new SizeF2(2919.69f, 4127.24f));
        PaperSizes.paperSizes.addItem("psk:JISB1", new SizeF2(2063.62f, 2919.69f));
        PaperSizes.paperSizes.addItem("psk:JISB6", new SizeF2(362.83f, 515.91f));
        PaperSizes.paperSizes.addItem("psk:JISB7", new SizeF2(257.95f, 362.83f));
        PaperSizes.paperSizes.addItem("psk:JISB4", new SizeF2(728.5f, 1031.81f));
        PaperSizes.paperSizes.addItem("psk:JISB5", new SizeF2(515.91f, 728.5f));
        PaperSizes.paperSizes.addItem("psk:BusinessCard", new SizeF2(155.91f, 257.95f));
        // OtherMetricA4Plus has nearly ISOA4's width, 595.28 against 595.25, but is about 94 units
        // taller, so height alone separates them.
        PaperSizes.paperSizes.addItem("psk:OtherMetricA4Plus", new SizeF2(595.28f, 935.43f));
        PaperSizes.paperSizes.addItem("psk:CreditCard", new SizeF2(153.07f, 243.78f));
        // Width and height are equal here, making this the only square entry.
        PaperSizes.paperSizes.addItem("psk:OtherMetricInviteEnvelope", new SizeF2(623.62f, 623.62f));
        PaperSizes.paperSizes.addItem("psk:OtherMetricA3Plus", new SizeF2(932.6f, 1369.13f));
        // OtherMetricItalianEnvelope shares width 311.81 with ISODLEnvelope and PRC4Envelope, and
        // height 651.97 with PRC6Envelope and PRC7Envelope.
        PaperSizes.paperSizes.addItem("psk:OtherMetricItalianEnvelope", new SizeF2(311.81f, 651.97f));
    }

    /**
     * Private, so the class serves only its static lookup.
     */
    private PaperSizes() {
    }
}
