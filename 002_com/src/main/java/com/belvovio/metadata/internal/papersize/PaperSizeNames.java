/*
 * Provides a fixed lookup from media size names with a psk: prefix to SizeF values, and a reverse
 * search from a size back to a name. A static initializer fills one shared dictionary once, when
 * the class is loaded. findName then walks that dictionary and compares each stored size against
 * the query using a fixed tolerance. The first entry judged close enough supplies the name; if
 * none is, a custom media size name is returned. Nothing writes to the dictionary after class
 * initialization, so every caller sees the same table.
 */
package com.belvovio.metadata.internal.papersize;

import com.belvovio.metadata.internal.compat.adapter.runtime.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.compat.adapter.runtime.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.compat.adapter.runtime.internal.numerics.ByteArrayAdapter;
import com.belvovio.metadata.internal.compat.adapter.runtime.internal.numerics.NumericUtils;
import com.belvovio.metadata.internal.compat.adapter.runtime.ms.System.Disposable;

import java.util.Iterator;

/// <summary>
/// Maps print schema media size names to their sizes.
/// </summary>
public class PaperSizeNames
{
    /**
     * Shared by every caller and filled only by the static block below. This field initializer
     * runs before that block because static initializers execute in textual order, so the
     * dictionary already exists when the first addItem runs. Each key appears only once in the
     * table.
     */
    private static final Dictionary2<String, SizeF> sizesByName = new Dictionary2<String, SizeF>();
    /**
     * Tolerance passed to the closeness check in findName. It is computed once from
     * NumericUtils.scale at class load. Changing it changes which stored sizes a query can match,
     * and a larger value makes neighbouring entries more likely to collide.
     */
    private static final double tolerance = NumericUtils.scale(2.0);

    /**
     * All state is static, so an instance holds nothing and findName can be used without
     * constructing one.
     */
    public PaperSizeNames()
    {
    }

    /**
     * Populates the table once per class load. In most entries the smaller of the two values comes
     * first. When two entries lie close together, which one findName returns follows the
     * dictionary's iteration order.
     */
    static
    {
        sizesByName.addItem("psk:ISOA3", new SizeF(841.85f, 1190.55f));
        sizesByName.addItem("psk:ISOA4", new SizeF(595.25f, 841.85f));
        sizesByName.addItem("psk:ISOA5", new SizeF(419.5f, 595.25f));
        // This entry is within 0.01 and 0.03 of the ISOB4Envelope entry, so a query near either
        // can match whichever of the two the iterator reaches first.
        sizesByName.addItem("psk:ISOB4", new SizeF(708.65f, 1000.6f));
        sizesByName.addItem("psk:ISOB5Envelope", new SizeF(498.85f, 708.65f));
        // This entry differs from the ISODLEnvelope entry by only 0.01 and 0.02, so a size near
        // both can come back under either name, depending on which one the dictionary yields
        // first.
        sizesByName.addItem("psk:PRC5Envelope", new SizeF(311.8f, 623.6f));
        sizesByName.addItem("psk:NorthAmericaExecutive", new SizeF(522f, 756f));
        sizesByName.addItem("psk:OtherMetricFolio", new SizeF(576f, 936f));
        sizesByName.addItem("psk:NorthAmerica11x17", new SizeF(792f, 1224f));
        sizesByName.addItem("psk:NorthAmericaLegal", new SizeF(612f, 1008f));
        sizesByName.addItem("psk:NorthAmericaLetter", new SizeF(612f, 792f));
        sizesByName.addItem("psk:NorthAmerica10x14", new SizeF(720f, 1008f));
        sizesByName.addItem("psk:NorthAmerica8x10", new SizeF(576f, 720f));
        sizesByName.addItem("psk:NorthAmericaStatement", new SizeF(396f, 612f));
        sizesByName.addItem("psk:ISODLEnvelope", new SizeF(311.81f, 623.62f));
        sizesByName.addItem("psk:ISOA5Extra", new SizeF(493.23f, 666.14f));
        sizesByName.addItem("psk:ISOB10", new SizeF(87.87f, 124.72f));
        sizesByName.addItem("psk:ISOB9", new SizeF(124.72f, 175.75f));
        sizesByName.addItem("psk:ISOB8", new SizeF(175.75f, 249.45f));
        sizesByName.addItem("psk:ISOA10", new SizeF(73.7f, 104.88f));
        sizesByName.addItem("psk:ISOA9", new SizeF(104.88f, 147.4f));
        sizesByName.addItem("psk:ISOB7", new SizeF(249.45f, 354.33f));
        sizesByName.addItem("psk:ISOB1", new SizeF(2004.09f, 2834.65f));
        sizesByName.addItem("psk:ISOB0", new SizeF(2834.65f, 4008.19f));
        sizesByName.addItem("psk:ISOB3", new SizeF(1000.63f, 1417.32f));
        sizesByName.addItem("psk:ISOB2", new SizeF(1417.32f, 2004.09f));
        sizesByName.addItem("psk:ISOA6", new SizeF(297.64f, 419.53f));
        sizesByName.addItem("psk:ISOA1", new SizeF(1683.78f, 2383.94f));
        sizesByName.addItem("psk:ISOA0", new SizeF(2383.94f, 3370.39f));
        sizesByName.addItem("psk:ISOA2", new SizeF(1190.55f, 1683.78f));
        sizesByName.addItem("psk:ISOA4Extra", new SizeF(667.56f, 913.61f));
        sizesByName.addItem("psk:ISOC7", new SizeF(229.61f, 323.15f));
        sizesByName.addItem("psk:ISOC6", new SizeF(323.15f, 459.21f));
        sizesByName.addItem("psk:ISOA8", new SizeF(147.4f, 209.76f));
        sizesByName.addItem("psk:ISOA7", new SizeF(209.76f, 297.64f));
        sizesByName.addItem("psk:ISOB5Extra", new SizeF(569.76f, 782.36f));
        sizesByName.addItem("psk:ISOB4Envelope", new SizeF(708.66f, 1000.63f));
        sizesByName.addItem("psk:ISOA3Extra", new SizeF(912.76f, 1261.42f));
        sizesByName.addItem("psk:ISOC6C5Envelope", new SizeF(323.15f, 649.13f));
        sizesByName.addItem("psk:ISOSRA3", new SizeF(907.09f, 1275.59f));
        sizesByName.addItem("psk:ISOC10", new SizeF(79.37f, 113.39f));
        sizesByName.addItem("psk:ISOC9", new SizeF(113.39f, 161.57f));
        sizesByName.addItem("psk:ISOC8", new SizeF(161.57f, 229.61f));
        sizesByName.addItem("psk:ISOC5", new SizeF(459.21f, 649.13f));
        sizesByName.addItem("psk:ISOC4", new SizeF(649.13f, 918.43f));
        sizesByName.addItem("psk:ISOC1", new SizeF(1836.85f, 2599.37f));
        sizesByName.addItem("psk:ISOC0", new SizeF(2599.37f, 3676.54f));
        sizesByName.addItem("psk:ISOC3", new SizeF(918.43f, 1298.27f));
        sizesByName.addItem("psk:ISOC2", new SizeF(1298.27f, 1836.85f));
        sizesByName.addItem("psk:NorthAmericaNumber14Envelope", new SizeF(360f, 828f));
        sizesByName.addItem("psk:NorthAmericaSuperB", new SizeF(864.57f, 1380.47f));
        sizesByName.addItem("psk:NorthAmericaLetterExtra", new SizeF(684f, 864f));
        sizesByName.addItem("psk:NorthAmericaDSheet", new SizeF(1584f, 2448f));
        sizesByName.addItem("psk:NorthAmericaNumber12Envelope", new SizeF(342f, 792f));
        sizesByName.addItem("psk:NorthAmerica4x6", new SizeF(288f, 432f));
        sizesByName.addItem("psk:NorthAmerica4x8", new SizeF(288f, 576f));
        sizesByName.addItem("psk:NorthAmericaMonarchEnvelope", new SizeF(279f, 540f));
        sizesByName.addItem("psk:NorthAmerica10x11", new SizeF(720f, 792f));
        sizesByName.addItem("psk:NorthAmericaPersonalEnvelope", new SizeF(261f, 468f));
        sizesByName.addItem("psk:NorthAmericaQuarto", new SizeF(609.45f, 779.53f));
        sizesByName.addItem("psk:NorthAmericaNumber10Envelope", new SizeF(297f, 684f));
        sizesByName.addItem("psk:NorthAmericaNumber11Envelope", new SizeF(324f, 747f));
        sizesByName.addItem("psk:NorthAmericaCSheet", new SizeF(1224f, 1584f));
        sizesByName.addItem("psk:NorthAmerica9x11", new SizeF(648f, 792f));
        sizesByName.addItem("psk:NorthAmerica10x12", new SizeF(720f, 864f));
        sizesByName.addItem("psk:NorthAmericaGermanStandardFanfold", new SizeF(612f, 864f));
        sizesByName.addItem("psk:NorthAmericaArchitectureDSheet", new SizeF(1728f, 2592f));
        sizesByName.addItem("psk:NorthAmericaSuperA", new SizeF(643.46f, 1009.13f));
        sizesByName.addItem("psk:NorthAmericaArchitectureASheet", new SizeF(648f, 864f));
        sizesByName.addItem("psk:NorthAmericaNumber9Envelope", new SizeF(279f, 639f));
        sizesByName.addItem("psk:NorthAmericaTabloidExtra", new SizeF(841.68f, 1296f));
        sizesByName.addItem("psk:NorthAmericaLetterPlus", new SizeF(612f, 913.68f));
        sizesByName.addItem("psk:NorthAmerica14x17", new SizeF(1008f, 1224f));
        sizesByName.addItem("psk:NorthAmerica5x7", new SizeF(360f, 504f));
        sizesByName.addItem("psk:NorthAmericaArchitectureBSheet", new SizeF(864f, 1296f));
        sizesByName.addItem("psk:NorthAmericaArchitectureCSheet", new SizeF(1296f, 1728f));
        sizesByName.addItem("psk:NorthAmericaGermanLegalFanfold", new SizeF(612f, 936f));
        sizesByName.addItem("psk:NorthAmericaArchitectureESheet", new SizeF(2592f, 3456f));
        sizesByName.addItem("psk:NorthAmericaESheet", new SizeF(2448f, 3168f));
        sizesByName.addItem("psk:PRC2Envelope", new SizeF(289.13f, 498.9f));
        sizesByName.addItem("psk:PRC7Envelope", new SizeF(453.54f, 651.97f));
        sizesByName.addItem("psk:PRC8Envelope", new SizeF(340.16f, 875.91f));
        sizesByName.addItem("psk:PRC6Envelope", new SizeF(340.16f, 651.97f));
        sizesByName.addItem("psk:PRC4Envelope", new SizeF(311.81f, 589.61f));
        sizesByName.addItem("psk:PRC1Envelope", new SizeF(289.13f, 467.72f));
        sizesByName.addItem("psk:PRC16K", new SizeF(413.86f, 609.45f));
        sizesByName.addItem("psk:PRC32KBig", new SizeF(274.96f, 428.03f));
        // Same dimensions as PRC32KBig, so any query that matches one matches the other. For a
        // given iteration order, only the first of the two names reached is ever returned.
        sizesByName.addItem("psk:PRC32K", new SizeF(274.96f, 428.03f));
        sizesByName.addItem("psk:PRC3Envelope", new SizeF(354.33f, 498.9f));
        sizesByName.addItem("psk:JapanLPhoto", new SizeF(252.28f, 360f));
        sizesByName.addItem("psk:JapanYou3Envelope", new SizeF(277.8f, 419.53f));
        sizesByName.addItem("psk:JapanHagakiPostcard", new SizeF(283.46f, 419.53f));
        // Unlike most entries, the first value here is the larger one (566.93 against 419.53). A
        // query that gives the two values the other way round is therefore compared against a
        // differently ordered pair.
        sizesByName.addItem("psk:JapanDoubleHagakiPostcard", new SizeF(566.93f, 419.53f));
        sizesByName.addItem("psk:JapanYou1Envelope", new SizeF(340.16f, 498.9f));
        sizesByName.addItem("psk:JapanQuadrupleHagakiPostcard", new SizeF(566.93f, 839.06f));
        sizesByName.addItem("psk:Japan2LPhoto", new SizeF(360f, 504.57f));
        sizesByName.addItem("psk:JapanYou4Envelope", new SizeF(297.64f, 666.14f));
        sizesByName.addItem("psk:JapanKaku2Envelope", new SizeF(680.31f, 941.1f));
        sizesByName.addItem("psk:JapanChou4Envelope", new SizeF(255.12f, 581.1f));
        sizesByName.addItem("psk:JapanKaku3Envelope", new SizeF(612.28f, 785.2f));
        sizesByName.addItem("psk:JapanChou3Envelope", new SizeF(340.16f, 666.14f));
        sizesByName.addItem("psk:JapanYou6Envelope", new SizeF(277.8f, 538.58f));
        sizesByName.addItem("psk:JISB10", new SizeF(90.71f, 127.56f));
        sizesByName.addItem("psk:JISB8", new SizeF(181.42f, 257.95f));
        sizesByName.addItem("psk:JISB9", new SizeF(127.56f, 181.42f));
        sizesByName.addItem("psk:JISB2", new SizeF(1459.84f, 2063.62f));
        sizesByName.addItem("psk:JISB3", new SizeF(1031.81f, 1459.84f));
        sizesByName.addItem("psk:JISB0", new SizeF(2919.69f, 4127.24f));
        sizesByName.addItem("psk:JISB1", new SizeF(2063.62f, 2919.69f));
        sizesByName.addItem("psk:JISB6", new SizeF(362.83f, 515.91f));
        sizesByName.addItem("psk:JISB7", new SizeF(257.95f, 362.83f));
        sizesByName.addItem("psk:JISB4", new SizeF(728.5f, 1031.81f));
        sizesByName.addItem("psk:JISB5", new SizeF(515.91f, 728.5f));
        sizesByName.addItem("psk:BusinessCard", new SizeF(155.91f, 257.95f));
        sizesByName.addItem("psk:OtherMetricA4Plus", new SizeF(595.28f, 935.43f));
        sizesByName.addItem("psk:CreditCard", new SizeF(153.07f, 243.78f));
        // Square entry: both values are 623.62.
        sizesByName.addItem("psk:OtherMetricInviteEnvelope", new SizeF(623.62f, 623.62f));
        sizesByName.addItem("psk:OtherMetricA3Plus", new SizeF(932.6f, 1369.13f));
        sizesByName.addItem("psk:OtherMetricItalianEnvelope", new SizeF(311.81f, 651.97f));
    }

    /**
     * Returns the name of the first stored size that the closeness check accepts for the given
     * size, or psk:CustomMediaSize when none does. The table is never empty, so a null size throws
     * NullPointerException on the first comparison. Each call is a linear scan, which covers the
     * whole table in the worst case.
     */
    public static String findName(SizeF size)
    {
        // This is a raw Iterator, and each element is cast to KeyValuePair2 below, so the
        // dictionary must yield pairs.
        Iterator enumerator = sizesByName.iterator();
        try {
            while (true) {
                if (!enumerator.hasNext())
                    break;

                KeyValuePair2 kv = (KeyValuePair2) enumerator.next();
                // The stored size and the query are reduced to their dimensions and passed, with
                // the shared tolerance, to ByteArrayAdapter.areClose. The first true result ends
                // the scan, so later entries that would also match are never considered. For
                // example, a query near both ISOB4 and ISOB4Envelope returns whichever the
                // iterator reached first.
                if (ByteArrayAdapter.areClose(((SizeF) kv.getValue()).getDimensions().getDimensions(), size.getDimensions(), tolerance)) {
                    // The key is cast to String, which holds because every addItem call above uses
                    // a String key.
                    return (String) kv.getKey();
                }
            }
        } finally {
            // Runs on both the early return and the normal end of the loop. An iterator that
            // TypeConverter reports as Disposable is therefore released whether or not a name was
            // found.
            if (TypeConverter.isIterator(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        // Reached only when the scan finished without a match. The returned name is not one of the
        // table's keys, so callers can tell a fallback apart from a real match.
        return "psk:CustomMediaSize";

    }

}
