/*
 * Keeps a fixed table from paper-size keys to page dimensions and finds the key for a given Size
 * by approximate match. The static block fills the shared map once, when the class loads, so it is
 * ready before getPaperSizeName can run, and nothing shown changes it afterwards. getPaperSizeName
 * walks the entries through a cursor from SortedMaps. It asks NumberFormatter.approxEquals whether
 * each stored Size is close enough to the argument within TOLERANCE, and returns the first key
 * that passes, or a custom-size key when none does.
 */
package com.belvovio.metadata.internal.imaging.core.engine.emf.context;

import com.belvovio.metadata.internal.collections.sorted.EntryCursor;
import com.belvovio.metadata.internal.imaging.core.engine.system.common.collections.SortedMaps;
import com.belvovio.metadata.internal.drawing.Size;
import java.util.HashMap;

public class PaperSizes {

    /**
     * Raw map with String keys and Size values: every put below stores a Size under a
     * "psk:"-prefixed name, and the casts in getPaperSizeName rely on that. Putting a repeated key
     * would replace the earlier value.
     */
    private static final HashMap SIZES = new HashMap();
    /**
     * The allowed gap handed to approxEquals for every comparison, computed once from
     * Binding.sqrt(2.0). A larger value makes close entries, such as the near-identical envelope
     * sizes, overlap more, so the entry reached first wins more often.
     */
    private static final double TOLERANCE = Binding.sqrt(2.0);

    static {
        // Most entries give the smaller value first; JapanDoubleHagakiPostcard below is the
        // exception.
        SIZES.put("psk:ISOA3", new Size(841.85f, 1190.55f));
        SIZES.put("psk:ISOA4", new Size(595.25f, 841.85f));
        SIZES.put("psk:ISOA5", new Size(419.5f, 595.25f));
        SIZES.put("psk:ISOB4", new Size(708.65f, 1000.6f));
        SIZES.put("psk:ISOB5Envelope", new Size(498.85f, 708.65f));
        // PRC5Envelope and ISODLEnvelope differ by only 0.01 and 0.02, and ISOB4 and ISOB4Envelope
        // by 0.01 and 0.03. A size that matches one entry of such a pair is likely to match both,
        // and the entry the cursor reaches first is returned.
        SIZES.put("psk:PRC5Envelope", new Size(311.8f, 623.6f));
        SIZES.put("psk:NorthAmericaExecutive", new Size(522, 756));
        SIZES.put("psk:OtherMetricFolio", new Size(576, 936));
        SIZES.put("psk:NorthAmerica11x17", new Size(792, 1224));
        SIZES.put("psk:NorthAmericaLegal", new Size(612, 1008));
        SIZES.put("psk:NorthAmericaLetter", new Size(612, 792));
        SIZES.put("psk:NorthAmerica10x14", new Size(720, 1008));
        SIZES.put("psk:NorthAmerica8x10", new Size(576, 720));
        SIZES.put("psk:NorthAmericaStatement", new Size(396, 612));
        SIZES.put("psk:ISODLEnvelope", new Size(311.81f, 623.62f));
        SIZES.put("psk:ISOA5Extra", new Size(493.23f, 666.14f));
        SIZES.put("psk:ISOB10", new Size(87.87f, 124.72f));
        SIZES.put("psk:ISOB9", new Size(124.72f, 175.75f));
        SIZES.put("psk:ISOB8", new Size(175.75f, 249.45f));
        SIZES.put("psk:ISOA10", new Size(73.70f, 104.88f));
        SIZES.put("psk:ISOA9", new Size(104.88f, 147.4f));
        SIZES.put("psk:ISOB7", new Size(249.4500f, 354.33f));
        SIZES.put("psk:ISOB1", new Size(2004.09f, 2834.65f));
        SIZES.put("psk:ISOB0", new Size(2834.65f, 4008.19f));
        SIZES.put("psk:ISOB3", new Size(1000.63f, 1417.32f));
        SIZES.put("psk:ISOB2", new Size(1417.32f, 2004.09f));
        SIZES.put("psk:ISOA6", new Size(297.64f, 419.53f));
        SIZES.put("psk:ISOA1", new Size(1683.78f, 2383.94f));
        SIZES.put("psk:ISOA0", new Size(2383.94f, 3370.39f));
        SIZES.put("psk:ISOA2", new Size(1190.55f, 1683.78f));
        SIZES.put("psk:ISOA4Extra", new Size(667.56f, 913.61f));
        SIZES.put("psk:ISOC7", new Size(229.61f, 323.15f));
        SIZES.put("psk:ISOC6", new Size(323.15f, 459.21f));
        SIZES.put("psk:ISOA8", new Size(147.4f, 209.76f));
        SIZES.put("psk:ISOA7", new Size(209.76f, 297.64f));
        SIZES.put("psk:ISOB5Extra", new Size(569.76f, 782.36f));
        SIZES.put("psk:ISOB4Envelope", new Size(708.66f, 1000.63f));
        SIZES.put("psk:ISOA3Extra", new Size(912.76f, 1261.42f));
        SIZES.put("psk:ISOC6C5Envelope", new Size(323.15f, 649.13f));
        SIZES.put("psk:ISOSRA3", new Size(907.09f, 1275.59f));
        SIZES.put("psk:ISOC10", new Size(79.37f, 113.39f));
        SIZES.put("psk:ISOC9", new Size(113.39f, 161.57f));
        SIZES.put("psk:ISOC8", new Size(161.57f, 229.61f));
        SIZES.put("psk:ISOC5", new Size(459.21f, 649.13f));
        SIZES.put("psk:ISOC4", new Size(649.13f, 918.43f));
        SIZES.put("psk:ISOC1", new Size(1836.85f, 2599.37f));
        SIZES.put("psk:ISOC0", new Size(2599.37f, 3676.54f));
        SIZES.put("psk:ISOC3", new Size(918.43f, 1298.27f));
        SIZES.put("psk:ISOC2", new Size(1298.27f, 1836.85f));
        SIZES.put("psk:NorthAmericaNumber14Envelope", new Size(360, 828));
        SIZES.put("psk:NorthAmericaSuperB", new Size(864.57f, 1380.47f));
        SIZES.put("psk:NorthAmericaLetterExtra", new Size(684, 864));
        SIZES.put("psk:NorthAmericaDSheet", new Size(1584, 2448));
        SIZES.put("psk:NorthAmericaNumber12Envelope", new Size(342, 792));
        SIZES.put("psk:NorthAmerica4x6", new Size(288, 432));
        SIZES.put("psk:NorthAmerica4x8", new Size(288, 576));
        SIZES.put("psk:NorthAmericaMonarchEnvelope", new Size(279, 540));
        SIZES.put("psk:NorthAmerica10x11", new Size(720, 792));
        SIZES.put("psk:NorthAmericaPersonalEnvelope", new Size(261, 468));
        SIZES.put("psk:NorthAmericaQuarto", new Size(609.45f, 779.53f));
        SIZES.put("psk:NorthAmericaNumber10Envelope", new Size(297, 684));
        SIZES.put("psk:NorthAmericaNumber11Envelope", new Size(324, 747));
        SIZES.put("psk:NorthAmericaCSheet", new Size(1224, 1584));
        SIZES.put("psk:NorthAmerica9x11", new Size(648, 792));
        SIZES.put("psk:NorthAmerica10x12", new Size(720, 864));
        SIZES.put("psk:NorthAmericaGermanStandardFanfold", new Size(612, 864));
        SIZES.put("psk:NorthAmericaArchitectureDSheet", new Size(1728, 2592));
        SIZES.put("psk:NorthAmericaSuperA", new Size(643.46f, 1009.13f));
        SIZES.put("psk:NorthAmericaArchitectureASheet", new Size(648, 864));
        SIZES.put("psk:NorthAmericaNumber9Envelope", new Size(279, 639));
        SIZES.put("psk:NorthAmericaTabloidExtra", new Size(841.68f, 1296));
        SIZES.put("psk:NorthAmericaLetterPlus", new Size(612, 913.68f));
        SIZES.put("psk:NorthAmerica14x17", new Size(1008, 1224));
        SIZES.put("psk:NorthAmerica5x7", new Size(360, 504));
        SIZES.put("psk:NorthAmericaArchitectureBSheet", new Size(864, 1296));
        SIZES.put("psk:NorthAmericaArchitectureCSheet", new Size(1296, 1728));
        SIZES.put("psk:NorthAmericaGermanLegalFanfold", new Size(612, 936));
        SIZES.put("psk:NorthAmericaArchitectureESheet",new Size(2592, 3456));
        SIZES.put("psk:NorthAmericaESheet",new Size(2448, 3168));
        SIZES.put("psk:PRC2Envelope", new Size(289.13f, 498.90f));
        SIZES.put("psk:PRC7Envelope", new Size(453.54f, 651.97f));
        SIZES.put("psk:PRC8Envelope", new Size(340.16f, 875.91f));
        SIZES.put("psk:PRC6Envelope", new Size(340.16f, 651.97f));
        SIZES.put("psk:PRC4Envelope", new Size(311.81f, 589.61f));
        SIZES.put("psk:PRC1Envelope", new Size(289.13f, 467.72f));
        SIZES.put("psk:PRC16K", new Size(413.86f, 609.45f));
        SIZES.put("psk:PRC32KBig", new Size(274.96f, 428.03f));
        // Same values as PRC32KBig on the line above, so getPaperSizeName can return only
        // whichever of the two the cursor yields first; the other name is never produced.
        SIZES.put("psk:PRC32K", new Size(274.96f, 428.03f));
        SIZES.put("psk:PRC3Envelope", new Size(354.33f, 498.90f));
        SIZES.put("psk:JapanLPhoto", new Size(252.28f, 360.00f));
        SIZES.put("psk:JapanYou3Envelope", new Size(277.80f, 419.53f));
        SIZES.put("psk:JapanHagakiPostcard", new Size(283.46f, 419.53f));
        // Unlike its neighbours, the first value here (566.93) is larger than the second (419.53).
        SIZES.put("psk:JapanDoubleHagakiPostcard", new Size(566.93f, 419.53f));
        SIZES.put("psk:JapanYou1Envelope", new Size(340.16f, 498.90f));
        SIZES.put("psk:JapanQuadrupleHagakiPostcard", new Size(566.93f, 839.06f));
        SIZES.put("psk:Japan2LPhoto", new Size(360f, 504.57f));
        SIZES.put("psk:JapanYou4Envelope", new Size(297.64f, 666.14f));
        SIZES.put("psk:JapanKaku2Envelope", new Size(680.31f, 941.10f));
        SIZES.put("psk:JapanChou4Envelope", new Size(255.12f, 581.10f));
        SIZES.put("psk:JapanKaku3Envelope", new Size(612.28f, 785.20f));
        SIZES.put("psk:JapanChou3Envelope", new Size(340.16f, 666.14f));
        SIZES.put("psk:JapanYou6Envelope", new Size(277.80f, 538.58f));
        SIZES.put("psk:JISB10", new Size(90.71f, 127.56f));
        SIZES.put("psk:JISB8", new Size(181.42f, 257.95f));
        SIZES.put("psk:JISB9", new Size(127.56f, 181.42f));
        SIZES.put("psk:JISB2", new Size(1459.84f, 2063.62f));
        SIZES.put("psk:JISB3", new Size(1031.81f, 1459.84f));
        SIZES.put("psk:JISB0", new Size(2919.69f, 4127.24f));
        SIZES.put("psk:JISB1", new Size(2063.62f, 2919.69f));
        SIZES.put("psk:JISB6", new Size(362.83f, 515.91f));
        SIZES.put("psk:JISB7", new Size(257.95f, 362.83f));
        SIZES.put("psk:JISB4", new Size(728.5f, 1031.81f));
        SIZES.put("psk:JISB5", new Size(515.91f, 728.5f));
        SIZES.put("psk:BusinessCard", new Size(155.91f, 257.95f));
        SIZES.put("psk:OtherMetricA4Plus", new Size(595.28f, 935.43f));
        SIZES.put("psk:CreditCard", new Size(153.07f, 243.78f));
        SIZES.put("psk:OtherMetricInviteEnvelope", new Size(623.62f, 623.62f));
        SIZES.put("psk:OtherMetricA3Plus", new Size(932.6f,1369.13f));
        SIZES.put("psk:OtherMetricItalianEnvelope", new Size(311.81f, 651.97f));
    }

    /**
     * The scan stops at the first entry approxEquals accepts, so the cost grows with how far into
     * the cursor order the match lies, and a miss checks every entry.
     */
    public static String getPaperSizeName(Size size) {
        // The cursor order comes from SortedMaps.entries, not from the insertion order above, and
        // it decides which key wins when several entries are close.
        EntryCursor cursor = SortedMaps.entries(SIZES);
        while (cursor.hasNext()) {
            // The stored size is passed first and the caller's size second, with the same
            // tolerance for every entry.
            if (NumberFormatter.approxEquals((Size) cursor.getValue(), size, TOLERANCE))
                return (String) cursor.getKey();
        }

        // Reached when no entry is accepted, for example a size lying between two table entries
        // but farther than TOLERANCE from both. Callers get this fixed key, never null.
        return "psk:CustomMediaSize";
    }
}
