/*
 * Converts image pixels into a 4-bit-per-pixel byte layout, with two pixels to a byte. Full RGB
 * pixels passed to encodePixels are each reduced to a color index by quantizeRgb. It splits out
 * the red, green and blue bytes, maps each to one of thirteen levels through levelIndex, and reads
 * the index from a 13×13×13 table cube. encodeRow instead pulls samples from the stream source and
 * packs them without that lookup. Both paths end in packNibbles, which walks the inherited row and
 * column counts and writes into the caller's result array, jumping over per-row padding. Apart
 * from the constant tables, every value the class reads comes from fields and methods of the base
 * class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.encoding;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.StreamSource2;

/**
 * packNibbles uses the inherited field DictionaryEntry2 as the number of rows, commands as the
 * number of pixels per row, and symbolModules as the number of extra bytes skipped after each row.
 */
@Deprecated
public class CubeNibbleEncoder extends PixelEncoder {

    /**
     * Lower edges of the thirteen per-channel levels. Level 0 spans 0–63, each later level spans
     * sixteen values (level 1 is 64–79), and level 12 spans 240–255. levelIndex scans this array,
     * so its length sets the number of levels and has to match the 13-entry size of every
     * dimension of the cube below.
     */
    private static final int[] levelBounds = { 0, 64, 80, 96, 112, 128, 144, 160, 176, 192, 208, 224, 240 };

    /**
     * Each stepTable is one row of the cube, indexed by the blue level 0–12. The thirteen rows in
     * a cubeGroup are indexed by the green level, and cubeGroups picks the group by red level. All
     * entries lie in 0–15, so each fits one nibble. For example, stepTable2 is the row for red
     * level 0 and green level 0, so a pixel with all three channels below 64 yields stepTable2[0]
     * = 0.
     */
    private static final int[] stepTable2 = { 0, 4, 4, 4, 4, 4, 4, 4, 4, 12, 12, 12, 12 };
    private static final int[] stepTable3 = { 2, 6, 6, 6, 6, 6, 6, 6, 6, 12, 12, 12, 12 };
    private static final int[] stepTable4 = { 2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 12, 12, 12 };
    private static final int[] stepTable5 = { 2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 12, 12 };
    private static final int[] stepTable6 = { 2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 12 };
    private static final int[] stepTable7 = { 2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 14 };
    private static final int[] stepTable8 = { 2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 14, 14 };
    private static final int[] stepTable9 = { 2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 14, 14, 14 };
    private static final int[] stepTable10 = { 2, 6, 6, 6, 6, 6, 6, 6, 6, 14, 14, 14, 14 };
    private static final int[] stepTable11 = { 10, 10, 6, 6, 6, 6, 6, 6, 14, 14, 14, 14, 14 };
    private static final int[] stepTable12 = { 10, 10, 10, 6, 6, 6, 6, 14, 14, 14, 14, 14, 14 };
    private static final int[] stepTable13 = { 10, 10, 10, 10, 6, 6, 14, 14, 14, 14, 14, 14, 14 };
    private static final int[] stepTable14 = { 10, 10, 10, 10, 10, 14, 14, 14, 14, 14, 14, 14, 14 };

    /**
     * Rows for red level 1 start here: stepTable15 is green level 0, and stepTable27 is green
     * level 12.
     */
    private static final int[] stepTable15 = { 1, 5, 5, 5, 5, 5, 5, 5, 5, 12, 12, 12, 12 };
    private static final int[] stepTable16 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 12, 12, 12, 12 };
    private static final int[] stepTable17 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12, 12, 12 };
    private static final int[] stepTable18 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12, 12 };
    private static final int[] stepTable19 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12 };
    private static final int[] stepTable20 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 14 };
    private static final int[] stepTable21 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 14, 14 };
    private static final int[] stepTable22 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 14, 14, 14 };
    private static final int[] stepTable23 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 14, 14, 14, 14 };
    private static final int[] stepTable24 = { 10, 10, 7, 7, 7, 7, 7, 7, 14, 14, 14, 14, 14 };
    private static final int[] stepTable25 = { 10, 10, 10, 7, 7, 7, 7, 14, 14, 14, 14, 14, 14 };
    private static final int[] stepTable26 = { 10, 10, 10, 10, 7, 7, 14, 14, 14, 14, 14, 14, 14 };
    private static final int[] stepTable27 = { 10, 10, 10, 10, 10, 14, 14, 14, 14, 14, 14, 14, 14 };

    private static final int[] stepTable28 = { 1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 12, 12, 12 };
    private static final int[] stepTable29 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12, 12, 12 };
    private static final int[] stepTable30 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12, 12 };
    private static final int[] stepTable31 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12 };
    private static final int[] stepTable32 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7 };
    private static final int[] stepTable33 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7 };
    private static final int[] stepTable34 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8 };
    private static final int[] stepTable35 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 14 };
    private static final int[] stepTable36 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 14, 14 };
    private static final int[] stepTable37 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 14, 14, 14 };
    private static final int[] stepTable38 = { 10, 10, 7, 7, 7, 7, 7, 7, 8, 14, 14, 14, 14 };
    private static final int[] stepTable39 = { 10, 10, 10, 7, 7, 7, 7, 8, 14, 14, 14, 14, 14 };
    private static final int[] stepTable40 = { 10, 10, 10, 10, 7, 7, 8, 14, 14, 14, 14, 14, 14 };

    private static final int[] stepTable41 = { 1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 12, 12 };
    private static final int[] stepTable42 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12, 12 };
    private static final int[] stepTable43 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12 };
    private static final int[] stepTable44 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7 };
    private static final int[] stepTable45 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7 };
    private static final int[] stepTable46 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8 };
    private static final int[] stepTable47 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8 };
    private static final int[] stepTable48 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8 };
    private static final int[] stepTable49 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8 };
    private static final int[] stepTable50 = { 3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8 };
    private static final int[] stepTable51 = { 3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 14 };
    private static final int[] stepTable52 = { 10, 10, 7, 7, 7, 7, 8, 8, 8, 8, 8, 14, 14 };
    private static final int[] stepTable53 = { 10, 10, 10, 7, 7, 8, 8, 8, 8, 8, 14, 14, 14 };

    private static final int[] stepTable54 = { 1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 12 };
    private static final int[] stepTable55 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12 };
    private static final int[] stepTable56 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7 };
    private static final int[] stepTable57 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7 };
    private static final int[] stepTable58 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8 };
    private static final int[] stepTable59 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8 };
    private static final int[] stepTable60 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8 };
    private static final int[] stepTable61 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8 };
    private static final int[] stepTable62 = { 3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8 };
    private static final int[] stepTable63 = { 3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8 };
    private static final int[] stepTable64 = { 3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] stepTable65 = { 3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] stepTable66 = { 10, 10, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8 };

    private static final int[] stepTable67 = { 1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 13 };
    private static final int[] stepTable68 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 13 };
    private static final int[] stepTable69 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7 };
    private static final int[] stepTable70 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8 };
    private static final int[] stepTable71 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8 };
    private static final int[] stepTable72 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8 };
    private static final int[] stepTable73 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8 };
    private static final int[] stepTable74 = { 3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8 };
    private static final int[] stepTable75 = { 3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8 };
    private static final int[] stepTable76 = { 3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] stepTable77 = { 3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] stepTable78 = { 3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] stepTable79 = { 11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8 };

    private static final int[] stepTable80 = { 1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 13, 13 };
    private static final int[] stepTable81 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 13, 13 };
    private static final int[] stepTable82 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8 };
    private static final int[] stepTable83 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8 };
    private static final int[] stepTable84 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8 };
    private static final int[] stepTable85 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8 };
    private static final int[] stepTable86 = { 3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8 };
    private static final int[] stepTable87 = { 3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8 };
    private static final int[] stepTable88 = { 3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] stepTable89 = { 3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] stepTable90 = { 3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] stepTable91 = { 11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] stepTable92 = { 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8 };

    private static final int[] stepTable93 = { 1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 13, 13, 13 };
    private static final int[] stepTable94 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 13, 13, 13 };
    private static final int[] stepTable95 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 13 };
    private static final int[] stepTable96 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8 };
    private static final int[] stepTable97 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8 };
    private static final int[] stepTable98 = { 3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8 };
    private static final int[] stepTable99 = { 3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8 };
    private static final int[] stepTable100 = new int[]{3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] stepTable101 = { 3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] stepTable102 = { 3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] stepTable103 = { 11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] stepTable104 = { 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] stepTable105 = { 11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 15 };

    private static final int[] stepTable106 = { 1, 5, 5, 5, 5, 5, 5, 5, 5, 13, 13, 13, 13 };
    private static final int[] stepTable107 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 13, 13, 13, 13 };
    private static final int[] stepTable108 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 13, 13 };
    private static final int[] stepTable109 = { 3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8 };
    private static final int[] stepTable110 = { 3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8 };
    private static final int[] stepTable111 = { 3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8 };
    private static final int[] stepTable112 = { 3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] stepTable113 = { 3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] stepTable114 = { 3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] stepTable115 = { 11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] stepTable116 = { 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] stepTable117 = { 11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 15 };

    private static final int[] stepTable118 = new int[]{11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 15, 15};
    private static final int[] stepTable119 = new int[]{9, 9, 5, 5, 5, 5, 5, 5, 13, 13, 13, 13, 13};
    private static final int[] stepTable120 = new int[]{9, 9, 7, 7, 7, 7, 7, 7, 13, 13, 13, 13, 13};
    private static final int[] stepTable121 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 13, 13, 13};
    private static final int[] stepTable122 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8};
    private static final int[] stepTable123 = new int[]{3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8};
    private static final int[] stepTable124 = new int[]{3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] stepTable125 = new int[]{3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] stepTable126 = new int[]{3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] stepTable127 = new int[]{11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] stepTable128 = new int[]{11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] stepTable129 = new int[]{11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 15};

    private static final int[] stepTable130 = new int[]{11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 15, 15};
    private static final int[] stepTable131 = new int[]{11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 15, 15, 15};
    private static final int[] stepTable132 = new int[]{9, 9, 9, 5, 5, 5, 5, 13, 13, 13, 13, 13, 13};
    private static final int[] stepTable133 = new int[]{9, 9, 9, 7, 7, 7, 7, 13, 13, 13, 13, 13, 13};
    private static final int[] stepTable134 = new int[]{9, 9, 7, 7, 7, 7, 7, 7, 8, 13, 13, 13, 13};
    private static final int[] stepTable135 = new int[]{3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 13};
    private static final int[] stepTable136 = new int[]{3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] stepTable137 = new int[]{3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] stepTable138 = new int[]{3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] stepTable139 = new int[]{11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] stepTable140 = new int[]{11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] stepTable141 = new int[]{11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 15};

    private static final int[] stepTable142 = new int[]{11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 15, 15};
    private static final int[] stepTable143 = new int[]{11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 15, 15, 15};
    private static final int[] stepTable144 = new int[]{11, 11, 11, 11, 8, 8, 8, 8, 8, 15, 15, 15, 15};
    private static final int[] stepTable145 = new int[]{9, 9, 9, 9, 5, 5, 13, 13, 13, 13, 13, 13, 13};
    private static final int[] stepTable146 = new int[]{9, 9, 9, 9, 7, 7, 13, 13, 13, 13, 13, 13, 13};
    private static final int[] stepTable147 = new int[]{9, 9, 9, 7, 7, 7, 7, 8, 13, 13, 13, 13, 13};
    private static final int[] stepTable148 = new int[]{9, 9, 7, 7, 7, 7, 8, 8, 8, 8, 8, 13, 13};
    private static final int[] stepTable149 = new int[]{3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] stepTable150 = new int[]{3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] stepTable151 = new int[]{11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] stepTable152 = new int[]{11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] stepTable153 = new int[]{11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 15};

    private static final int[] stepTable154 = new int[]{11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 15, 15};
    private static final int[] stepTable155 = new int[]{11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 15, 15, 15};
    private static final int[] stepTable156 = new int[]{11, 11, 11, 11, 8, 8, 8, 8, 8, 15, 15, 15, 15};
    private static final int[] stepTable157 = new int[]{11, 11, 11, 11, 8, 8, 8, 8, 15, 15, 15, 15, 15};
    private static final int[] stepTable158 = new int[]{9, 9, 9, 9, 9, 13, 13, 13, 13, 13, 13, 13, 13};
    private static final int[] stepTable159 = new int[]{9, 9, 9, 9, 9, 13, 13, 13, 13, 13, 13, 13, 13};
    private static final int[] stepTable160 = new int[]{9, 9, 9, 9, 7, 7, 8, 13, 13, 13, 13, 13, 13};
    private static final int[] stepTable161 = new int[]{9, 9, 9, 7, 7, 8, 8, 8, 8, 8, 13, 13, 13};
    private static final int[] stepTable162 = new int[]{9, 9, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] stepTable163 = new int[]{11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] stepTable164 = new int[]{11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] stepTable165 = new int[]{11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 15};

    private static final int[] stepTable166 = new int[]{11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 15, 15};
    private static final int[] stepTable167 = new int[]{11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 15, 15, 15};
    private static final int[] stepTable168 = new int[]{11, 11, 11, 11, 8, 8, 8, 8, 8, 15, 15, 15, 15};
    private static final int[] stepTable169 = new int[]{11, 11, 11, 11, 8, 8, 8, 8, 15, 15, 15, 15, 15};
    private static final int[] stepTable170 = new int[]{11, 11, 11, 11, 8, 8, 8, 15, 15, 15, 15, 15, 15};

    // Lookup cube indexed by the red, green and blue levels; each entry is a 4-bit color index.
    private static final int[][] cubeGroup171 = { stepTable2, stepTable3, stepTable4, stepTable5, stepTable6, stepTable7, stepTable8, stepTable9, stepTable10, stepTable11, stepTable12, stepTable13, stepTable14 };
    private static final int[][] cubeGroup172 = { stepTable15, stepTable16, stepTable17, stepTable18, stepTable19, stepTable20, stepTable21, stepTable22, stepTable23, stepTable24, stepTable25, stepTable26, stepTable27 };
    private static final int[][] cubeGroup173 = { stepTable28, stepTable29, stepTable30, stepTable31, stepTable32, stepTable33, stepTable34, stepTable35, stepTable36, stepTable37, stepTable38, stepTable39, stepTable40 };
    private static final int[][] cubeGroup174 = { stepTable41, stepTable42, stepTable43, stepTable44, stepTable45, stepTable46, stepTable47, stepTable48, stepTable49, stepTable50, stepTable51, stepTable52, stepTable53 };
    private static final int[][] cubeGroup175 = { stepTable54, stepTable55, stepTable56, stepTable57, stepTable58, stepTable59, stepTable60, stepTable61, stepTable62, stepTable63, stepTable64, stepTable65, stepTable66 };
    private static final int[][] cubeGroup176 = { stepTable67, stepTable68, stepTable69, stepTable70, stepTable71, stepTable72, stepTable73, stepTable74, stepTable75, stepTable76, stepTable77, stepTable78, stepTable79 };
    private static final int[][] cubeGroup177 = { stepTable80, stepTable81, stepTable82, stepTable83, stepTable84, stepTable85, stepTable86, stepTable87, stepTable88, stepTable89, stepTable90, stepTable91, stepTable92 };
    private static final int[][] cubeGroup178 = { stepTable93, stepTable94, stepTable95, stepTable96, stepTable97, stepTable98, stepTable99, stepTable100, stepTable101, stepTable102, stepTable103, stepTable104, stepTable105 };
    private static final int[][] cubeGroup179 = { stepTable106, stepTable107, stepTable108, stepTable109, stepTable110, stepTable111, stepTable112, stepTable113, stepTable114, stepTable115, stepTable116, stepTable117, stepTable118 };
    private static final int[][] cubeGroup180 = { stepTable119, stepTable120, stepTable121, stepTable122, stepTable123, stepTable124, stepTable125, stepTable126, stepTable127, stepTable128, stepTable129, stepTable130, stepTable131 };
    private static final int[][] cubeGroup181 = { stepTable132, stepTable133, stepTable134, stepTable135, stepTable136, stepTable137, stepTable138, stepTable139, stepTable140, stepTable141, stepTable142, stepTable143, stepTable144 };
    private static final int[][] cubeGroup182 = { stepTable145, stepTable146, stepTable147, stepTable148, stepTable149, stepTable150, stepTable151, stepTable152, stepTable153, stepTable154, stepTable155, stepTable156, stepTable157 };
    private static final int[][] cubeGroup183 = { stepTable158, stepTable159, stepTable160, stepTable161, stepTable162, stepTable163, stepTable164, stepTable165, stepTable166, stepTable167, stepTable168, stepTable169, stepTable170 };
    /**
     * The outer dimension is red: cubeGroups[r][g][b] selects a cubeGroup by red level, then a
     * stepTable by green level, then the entry by blue level. Because levelIndex returns 0–12 for
     * any value from 0 to 255, each lookup stays inside the 13 entries of every dimension.
     */
    private static final int[][][] cubeGroups = { cubeGroup171, cubeGroup172, cubeGroup173, cubeGroup174, cubeGroup175, cubeGroup176, cubeGroup177, cubeGroup178, cubeGroup179, cubeGroup180, cubeGroup181, cubeGroup182, cubeGroup183 };

    /**
     * Adds no setup of its own; all the fields read by packNibbles and encodeRow are inherited.
     */
    public CubeNibbleEncoder(BitmapImage2 image, StreamSource2 source) {
        super(image, source);
    }

    /**
     * Entry point for packed RGB pixels, where each int is quantized to a cube index before
     * packing. The array must hold at least DictionaryEntry2 × commands values, because
     * packNibbles reads pixels[x + y × commands] for every row and column.
     */
    @Override
    protected void encodePixels(int[] pixels, byte[] result) {
        packNibbles(pixels, result, true);
    }

    /**
     * Packs the samples that the source returns for spaceMode, pendingStream and the image
     * dimensions, with no quantizing. Only the low four bits of each sample reach the output, so
     * any higher bits are dropped.
     */
    @Override
    protected void encodeRow(byte[] result) {
        packNibbles(getSource().getSamples(spaceMode, pendingStream, commands, DictionaryEntry2, 0, (int[]) null), result, false);
    }

    // Packs two 4-bit values per byte, high nibble first; each row is followed by its padding.
    private void packNibbles(int[] pixelValues, byte[] result, boolean isQuantize) {
        // resultOffset is the index of the byte being filled. It advances after each odd column
        // and then jumps past padding at the end of the row, so each row occupies ceil(commands /
        // 2) + symbolModules bytes.
        int resultOffset = 0;
        for (int y = 0; y < DictionaryEntry2; ++y) {
            for (int x = 0; x < commands; ++x) {
                // The input is row-major with no padding, so row y starts at y × commands.
                int offset = x + y * commands;
                // With isQuantize the cube lookup already yields 0–15; otherwise the value is
                // taken as given and masked to its low nibble below.
                int pixel = isQuantize ? quantizeRgb(pixelValues[offset]) : pixelValues[offset];
                // Even columns start a new byte. The plain assignment puts the value in the high
                // nibble and clears the low nibble, overwriting whatever the result array held
                // there. For an odd width the row's last pixel lands here, so its byte keeps a
                // zero low nibble.
                if (x % 2 == 0) {
                    result[resultOffset] = (byte) ((pixel & 0x0F) << 4);
                } else {
                    // Odd columns fill the low nibble of the byte begun by the previous even
                    // column. OR works here only because the even-column assignment just zeroed
                    // those bits.
                    result[resultOffset] |= (pixel & 0x0F);
                    // After the row's final pair the offset is not advanced, so it stays on the
                    // row's last written byte, and the +1 at the end of the row takes that step
                    // instead. This makes odd and even widths finish the same way. For commands =
                    // 4 the offset stops at 1 after pixels 2 and 3 share byte 1. For commands = 3
                    // the third pixel also lands in byte 1, and the offset likewise stops at 1.
                    if (x < commands - 1) {
                        resultOffset = resultOffset + 1;
                    }
                }
            }

            // Steps past the row's last written byte and then over symbolModules padding bytes,
            // which are skipped rather than written, so they keep their earlier contents. Example:
            // with commands = 4 and symbolModules = 2, the offset goes from 1 to 4. Row 0 fills
            // bytes 0–1, bytes 2–3 are left alone, and row 1 starts at byte 4.
            resultOffset = resultOffset + symbolModules + 1;
        }
    }

    /**
     * Splits a packed int into 8-bit channels: red from bits 16–23, green from bits 8–15 and blue
     * from bits 0–7, while bits 24–31 play no part. For 0x00FF8040 this gives r = 255, g = 128 and
     * b = 64.
     */
    private int quantizeRgb(int pixelValue) {
        int r = (pixelValue >> 16) & 0xFF;
        int g = (pixelValue >> 8) & 0xFF;
        int b = pixelValue & 0xFF;
        // Continuing the example, the levels are 12, 5 and 1. The result is therefore
        // cubeGroups[12][5][1], which is stepTable163[1] = 11.
        return lookupCubeIndex(r, g, b);
    }

    /**
     * Each channel is mapped on its own to a level from 0 to 12, and the three levels then address
     * the cube. White (all channels 255) reads stepTable170, the last row of cubeGroup183, at
     * index 12 and gives 15.
     */
    private int lookupCubeIndex(int r,int g,int b) {
        int rLevel = levelIndex(r);
        int gLevel = levelIndex(g);
        int bLevel = levelIndex(b);
        return cubeGroups[rLevel][gLevel][bLevel];
    }

    /**
     * Returns one less than the position of the first bound that exceeds value. For 0, the first
     * bound above it is 64 at position 1, so the level is 0. For 128, bound 128 does not exceed
     * it, and the next bound, 144 at position 6, gives 5.
     */
    private int levelIndex(int value) {
        for (int i = 0; i < levelBounds.length; ++i) {
            // levelBounds[0] is 0, so for any non-negative input this test fails at i = 0 and the
            // returned level is never negative.
            if (value < levelBounds[i]) {
                return i - 1;
            }
        }

        // Reached only when value is at least 240, the last bound, which gives the top level, 12.
        return levelBounds.length - 1;
    }

}
