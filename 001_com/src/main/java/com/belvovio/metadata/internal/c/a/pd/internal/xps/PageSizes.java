/*
 * Maps named paper sizes to width and height pairs in points, and matches a measured size back to
 * a name. A static HashMap is filled when the class loads. findSizeByName is an exact key lookup,
 * while findNameBySize scans the entries and returns the first one that
 * AlignmentHelper.nearlyEqual accepts within a 2 mm tolerance. Both lookups rebuild the table if
 * the map reference is null, and neither changes it otherwise. An unknown name falls back to
 * SizeF2.EMPTY, and a size that matches nothing falls back to psk:CustomMediaSize.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xps;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.AlignmentHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.UnitConverter;

import java.util.HashMap;
import java.util.Map;

public class PageSizes
{
    /**
     * Starts as null and is replaced in initialize. This declaration must stay above the static
     * block, because static initialisers run in textual order and a null assignment placed after
     * the block would throw away the filled map.
     */
    private static Map<String, SizeF2> pageSizeByName = null;
    
    // Two millimetres, expressed in points
    private static final double tolerance = UnitConverter.millimetresToPoints(2.0);
    
    /**
     * Fills the table when the class loads, so the finders' null checks find the map already
     * built.
     */
    static
    {
        initialize();
    }
    
    /**
     * The tolerance of 2 mm is 2 × 72 / 25.4, about 5.67 points, so a size need not equal the
     * stored floats exactly; a 612 by 792 input, for example, matches psk:NorthAmericaLetter. A
     * null size throws NullPointerException at size.copy() on the first entry, since the table is
     * never empty.
     */
    public static String findNameBySize(SizeF2 size)
    {
        if (pageSizeByName == null)
            initialize();
        
        // HashMap has no defined iteration order, so when several entries lie close to the input,
        // which one is returned is not fixed. For example, psk:PRC32K and psk:PRC32KBig store the
        // same 274.96 by 428.03 size, and psk:PRC5Envelope and psk:ISODLEnvelope differ by only
        // 0.01 and 0.02 points.
        for (Map.Entry<String, SizeF2> entry : pageSizeByName.entrySet())
            if (AlignmentHelper.nearlyEqual(entry.getValue().copy().copy(), size.copy(), tolerance))
                return entry.getKey();
        
        // This fallback name is not a key in the table, so passing it back to findSizeByName gives
        // SizeF2.EMPTY.
        return "psk:CustomMediaSize";
    }
    
    /**
     * The lookup is exact and case-sensitive on the full key, including the psk: prefix; "ISOA4"
     * without the prefix is not found.
     */
    public static SizeF2 findSizeByName(String name)
    {
        if (pageSizeByName == null)
            initialize();
        
        // An unknown name gives SizeF2.EMPTY rather than null. So does a null name, because
        // HashMap allows null keys and holds none here. A found entry is returned as the table's
        // own SizeF2 instance.
        return pageSizeByName.containsKey(name) ? pageSizeByName.get(name) : SizeF2.EMPTY;
    }
    
    /**
     * Builds a new HashMap on each call and stores it in the field, so calling it again discards
     * the earlier table. Values are in points at 72 per inch, width first: psk:NorthAmericaLetter
     * is 8.5 × 72 = 612 by 11 × 72 = 792, and psk:ISOA4 is 210 by 297 mm times 72 / 25.4, about
     * 595.3 by 841.9.
     */
    private static void initialize()
    {
        pageSizeByName = new HashMap<String, SizeF2>();
        // Every entry lists the shorter side as width, except psk:JapanDoubleHagakiPostcard and
        // the square psk:OtherMetricInviteEnvelope.
        pageSizeByName.put("psk:ISOA3", new SizeF2(841.85f, 1190.55f));
        pageSizeByName.put("psk:ISOA4", new SizeF2(595.25f, 841.85f));
        pageSizeByName.put("psk:ISOA5", new SizeF2(419.5f, 595.25f));
        pageSizeByName.put("psk:ISOB4", new SizeF2(708.65f, 1000.6f));
        pageSizeByName.put("psk:ISOB5Envelope", new SizeF2(498.85f, 708.65f));
        pageSizeByName.put("psk:PRC5Envelope", new SizeF2(311.8f, 623.6f));
        pageSizeByName.put("psk:NorthAmericaExecutive", new SizeF2(522.0f, 756.0f));
        pageSizeByName.put("psk:OtherMetricFolio", new SizeF2(576.0f, 936.0f));
        pageSizeByName.put("psk:NorthAmerica11x17", new SizeF2(792.0f, 1224.0f));
        pageSizeByName.put("psk:NorthAmericaLegal", new SizeF2(612.0f, 1008.0f));
        pageSizeByName.put("psk:NorthAmericaLetter", new SizeF2(612.0f, 792.0f));
        pageSizeByName.put("psk:NorthAmerica10x14", new SizeF2(720.0f, 1008.0f));
        pageSizeByName.put("psk:NorthAmerica8x10", new SizeF2(576.0f, 720.0f));
        pageSizeByName.put("psk:NorthAmericaStatement", new SizeF2(396.0f, 612.0f));
        pageSizeByName.put("psk:ISODLEnvelope", new SizeF2(311.81f, 623.62f));
        pageSizeByName.put("psk:ISOA5Extra", new SizeF2(493.23f, 666.14f));
        pageSizeByName.put("psk:ISOB10", new SizeF2(87.87f, 124.72f));
        pageSizeByName.put("psk:ISOB9", new SizeF2(124.72f, 175.75f));
        pageSizeByName.put("psk:ISOB8", new SizeF2(175.75f, 249.45f));
        pageSizeByName.put("psk:ISOA10", new SizeF2(73.7f, 104.88f));
        pageSizeByName.put("psk:ISOA9", new SizeF2(104.88f, 147.4f));
        pageSizeByName.put("psk:ISOB7", new SizeF2(249.45f, 354.33f));
        pageSizeByName.put("psk:ISOB1", new SizeF2(2004.09f, 2834.65f));
        pageSizeByName.put("psk:ISOB0", new SizeF2(2834.65f, 4008.19f));
        pageSizeByName.put("psk:ISOB3", new SizeF2(1000.63f, 1417.32f));
        pageSizeByName.put("psk:ISOB2", new SizeF2(1417.32f, 2004.09f));
        pageSizeByName.put("psk:ISOA6", new SizeF2(297.64f, 419.53f));
        pageSizeByName.put("psk:ISOA1", new SizeF2(1683.78f, 2383.94f));
        pageSizeByName.put("psk:ISOA0", new SizeF2(2383.94f, 3370.39f));
        pageSizeByName.put("psk:ISOA2", new SizeF2(1190.55f, 1683.78f));
        pageSizeByName.put("psk:ISOA4Extra", new SizeF2(667.56f, 913.61f));
        pageSizeByName.put("psk:ISOC7", new SizeF2(229.61f, 323.15f));
        pageSizeByName.put("psk:ISOC6", new SizeF2(323.15f, 459.21f));
        pageSizeByName.put("psk:ISOA8", new SizeF2(147.4f, 209.76f));
        pageSizeByName.put("psk:ISOA7", new SizeF2(209.76f, 297.64f));
        pageSizeByName.put("psk:ISOB5Extra", new SizeF2(569.76f, 782.36f));
        pageSizeByName.put("psk:ISOB4Envelope", new SizeF2(708.66f, 1000.63f));
        pageSizeByName.put("psk:ISOA3Extra", new SizeF2(912.76f, 1261.42f));
        pageSizeByName.put("psk:ISOC6C5Envelope", new SizeF2(323.15f, 649.13f));
        pageSizeByName.put("psk:ISOSRA3", new SizeF2(907.09f, 1275.59f));
        pageSizeByName.put("psk:ISOC10", new SizeF2(79.37f, 113.39f));
        pageSizeByName.put("psk:ISOC9", new SizeF2(113.39f, 161.57f));
        pageSizeByName.put("psk:ISOC8", new SizeF2(161.57f, 229.61f));
        pageSizeByName.put("psk:ISOC5", new SizeF2(459.21f, 649.13f));
        pageSizeByName.put("psk:ISOC4", new SizeF2(649.13f, 918.43f));
        pageSizeByName.put("psk:ISOC1", new SizeF2(1836.85f, 2599.37f));
        pageSizeByName.put("psk:ISOC0", new SizeF2(2599.37f, 3676.54f));
        pageSizeByName.put("psk:ISOC3", new SizeF2(918.43f, 1298.27f));
        pageSizeByName.put("psk:ISOC2", new SizeF2(1298.27f, 1836.85f));
        pageSizeByName.put("psk:NorthAmericaNumber14Envelope", new SizeF2(360.0f, 828.0f));
        pageSizeByName.put("psk:NorthAmericaSuperB", new SizeF2(864.57f, 1380.47f));
        pageSizeByName.put("psk:NorthAmericaLetterExtra", new SizeF2(684.0f, 864.0f));
        pageSizeByName.put("psk:NorthAmericaDSheet", new SizeF2(1584.0f, 2448.0f));
        pageSizeByName.put("psk:NorthAmericaNumber12Envelope", new SizeF2(342.0f, 792.0f));
        pageSizeByName.put("psk:NorthAmerica4x6", new SizeF2(288.0f, 432.0f));
        pageSizeByName.put("psk:NorthAmerica4x8", new SizeF2(288.0f, 576.0f));
        pageSizeByName.put("psk:NorthAmericaMonarchEnvelope", new SizeF2(279.0f, 540.0f));
        pageSizeByName.put("psk:NorthAmerica10x11", new SizeF2(720.0f, 792.0f));
        pageSizeByName.put("psk:NorthAmericaPersonalEnvelope", new SizeF2(261.0f, 468.0f));
        pageSizeByName.put("psk:NorthAmericaQuarto", new SizeF2(609.45f, 779.53f));
        pageSizeByName.put("psk:NorthAmericaNumber10Envelope", new SizeF2(297.0f, 684.0f));
        pageSizeByName.put("psk:NorthAmericaNumber11Envelope", new SizeF2(324.0f, 747.0f));
        pageSizeByName.put("psk:NorthAmericaCSheet", new SizeF2(1224.0f, 1584.0f));
        pageSizeByName.put("psk:NorthAmerica9x11", new SizeF2(648.0f, 792.0f));
        pageSizeByName.put("psk:NorthAmerica10x12", new SizeF2(720.0f, 864.0f));
        pageSizeByName.put("psk:NorthAmericaGermanStandardFanfold", new SizeF2(612.0f, 864.0f));
        pageSizeByName.put("psk:NorthAmericaArchitectureDSheet", new SizeF2(1728.0f, 2592.0f));
        pageSizeByName.put("psk:NorthAmericaSuperA", new SizeF2(643.46f, 1009.13f));
        pageSizeByName.put("psk:NorthAmericaArchitectureASheet", new SizeF2(648.0f, 864.0f));
        pageSizeByName.put("psk:NorthAmericaNumber9Envelope", new SizeF2(279.0f, 639.0f));
        pageSizeByName.put("psk:NorthAmericaTabloidExtra", new SizeF2(841.68f, 1296.0f));
        pageSizeByName.put("psk:NorthAmericaLetterPlus", new SizeF2(612.0f, 913.68f));
        pageSizeByName.put("psk:NorthAmerica14x17", new SizeF2(1008.0f, 1224.0f));
        pageSizeByName.put("psk:NorthAmerica5x7", new SizeF2(360.0f, 504.0f));
        pageSizeByName.put("psk:NorthAmericaArchitectureBSheet", new SizeF2(864.0f, 1296.0f));
        pageSizeByName.put("psk:NorthAmericaArchitectureCSheet", new SizeF2(1296.0f, 1728.0f));
        pageSizeByName.put("psk:NorthAmericaGermanLegalFanfold", new SizeF2(612.0f, 936.0f));
        pageSizeByName.put("psk:NorthAmericaArchitectureESheet", new SizeF2(2592.0f, 3456.0f));
        pageSizeByName.put("psk:NorthAmericaESheet", new SizeF2(2448.0f, 3168.0f));
        pageSizeByName.put("psk:PRC2Envelope", new SizeF2(289.13f, 498.9f));
        pageSizeByName.put("psk:PRC7Envelope", new SizeF2(453.54f, 651.97f));
        pageSizeByName.put("psk:PRC8Envelope", new SizeF2(340.16f, 875.91f));
        pageSizeByName.put("psk:PRC6Envelope", new SizeF2(340.16f, 651.97f));
        pageSizeByName.put("psk:PRC4Envelope", new SizeF2(311.81f, 589.61f));
        pageSizeByName.put("psk:PRC1Envelope", new SizeF2(289.13f, 467.72f));
        pageSizeByName.put("psk:PRC16K", new SizeF2(413.86f, 609.45f));
        pageSizeByName.put("psk:PRC32KBig", new SizeF2(274.96f, 428.03f));
        // Same size as psk:PRC32KBig on the line above, so findSizeByName returns equal sizes for
        // both names.
        pageSizeByName.put("psk:PRC32K", new SizeF2(274.96f, 428.03f));
        pageSizeByName.put("psk:PRC3Envelope", new SizeF2(354.33f, 498.9f));
        pageSizeByName.put("psk:JapanLPhoto", new SizeF2(252.28f, 360.0f));
        pageSizeByName.put("psk:JapanYou3Envelope", new SizeF2(277.8f, 419.53f));
        pageSizeByName.put("psk:JapanHagakiPostcard", new SizeF2(283.46f, 419.53f));
        // The one entry whose width is larger than its height. An input given as 419.53 by 566.93
        // is compared against the stored 566.93 by 419.53 as written.
        pageSizeByName.put("psk:JapanDoubleHagakiPostcard", new SizeF2(566.93f, 419.53f));
        pageSizeByName.put("psk:JapanYou1Envelope", new SizeF2(340.16f, 498.9f));
        pageSizeByName.put("psk:JapanQuadrupleHagakiPostcard", new SizeF2(566.93f, 839.06f));
        pageSizeByName.put("psk:Japan2LPhoto", new SizeF2(360.0f, 504.57f));
        pageSizeByName.put("psk:JapanYou4Envelope", new SizeF2(297.64f, 666.14f));
        pageSizeByName.put("psk:JapanKaku2Envelope", new SizeF2(680.31f, 941.1f));
        pageSizeByName.put("psk:JapanChou4Envelope", new SizeF2(255.12f, 581.1f));
        pageSizeByName.put("psk:JapanKaku3Envelope", new SizeF2(612.28f, 785.2f));
        pageSizeByName.put("psk:JapanChou3Envelope", new SizeF2(340.16f, 666.14f));
        pageSizeByName.put("psk:JapanYou6Envelope", new SizeF2(277.8f, 538.58f));
        pageSizeByName.put("psk:JISB10", new SizeF2(90.71f, 127.56f));
        pageSizeByName.put("psk:JISB8", new SizeF2(181.42f, 257.95f));
        pageSizeByName.put("psk:JISB9", new SizeF2(127.56f, 181.42f));
        pageSizeByName.put("psk:JISB2", new SizeF2(1459.84f, 2063.62f));
        pageSizeByName.put("psk:JISB3", new SizeF2(1031.81f, 1459.84f));
        pageSizeByName.put("psk:JISB0", new SizeF2(2919.69f, 4127.24f));
        pageSizeByName.put("psk:JISB1", new SizeF2(2063.62f, 2919.69f));
        pageSizeByName.put("psk:JISB6", new SizeF2(362.83f, 515.91f));
        pageSizeByName.put("psk:JISB7", new SizeF2(257.95f, 362.83f));
        pageSizeByName.put("psk:JISB4", new SizeF2(728.5f, 1031.81f));
        pageSizeByName.put("psk:JISB5", new SizeF2(515.91f, 728.5f));
        pageSizeByName.put("psk:BusinessCard", new SizeF2(155.91f, 257.95f));
        pageSizeByName.put("psk:OtherMetricA4Plus", new SizeF2(595.28f, 935.43f));
        pageSizeByName.put("psk:CreditCard", new SizeF2(153.07f, 243.78f));
        pageSizeByName.put("psk:OtherMetricInviteEnvelope", new SizeF2(623.62f, 623.62f));
        pageSizeByName.put("psk:OtherMetricA3Plus", new SizeF2(932.6f, 1369.13f));
        pageSizeByName.put("psk:OtherMetricItalianEnvelope", new SizeF2(311.81f, 651.97f));
    }
}
