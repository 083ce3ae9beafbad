/*
 * Builds a fixed FormulaNode geometry from constant tables. It has no adjust values, eleven named
 * shape guides, four angle guides and a null slot. It also has two path entries and two connection
 * sites. A new node is built on each call, with nothing shared between calls.
 */
package com.belvovio.metadata.internal.tablestyles;

class TimeZoneDataFactory {
    /**
     * The first eight guides each pass a number out of 21600 with false. The last three pass 1 and
     * 4, 1 and 2, and 3 and 4 with true. The reference IDs differ only in their final digits.
     */
    public static FormulaNode createZoneData() {
        // Both path entries declare a 43200 by 43200 extent. The first has thirteen command bytes,
        // which start with 1 and end with 0, and its flags are 1, true, true. The second
        // alternates 1 and 3 over twenty-two bytes, and its flags are 0, true, false.
        return new FormulaNode(
                new AdjustValue[0],
                new ShapeGuide[]{
                        new ShapeGuide("il", (byte) 0, -27273042329602L, 2977, 21600, false),
                        new ShapeGuide("it", (byte) 0, -27273042329603L, 3262, 21600, false),
                        new ShapeGuide("ir", (byte) 0, -27273042329602L, 17087, 21600, false),
                        new ShapeGuide("ib", (byte) 0, -27273042329603L, 17337, 21600, false),
                        new ShapeGuide("g27", (byte) 0, -27273042329602L, 67, 21600, false),
                        new ShapeGuide("g28", (byte) 0, -27273042329603L, 21577, 21600, false),
                        new ShapeGuide("g29", (byte) 0, -27273042329602L, 21582, 21600, false),
                        new ShapeGuide("g30", (byte) 0, -27273042329603L, 1235, 21600, false),
                        new ShapeGuide("cd4", (byte) 0, -27273042329601L, 1, 4, true),
                        new ShapeGuide("cd2", (byte) 0, -27273042329601L, 1, 2, true),
                        new ShapeGuide("3cd4", (byte) 0, -27273042329601L, 3, 4, true),},
                new AngleGuide[]{
                        new AngleGuide(-27273042329618L, -27273042329607L, 0),
                        new AngleGuide(-27273042329606L, -27273042329617L, -27273042329620L),
                        new AngleGuide(-27273042329616L, -27273042329607L, -27273042329621L),
                        new AngleGuide(-27273042329606L, -27273042329619L, -27273042329622L),},
                null,
                new SvgPathData[]{
                        new SvgPathData(
                                new byte[]{1, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 0},
                                new long[]{3900, 14370, 6753, 9190, -11429249L, 7426832L, 5333, 7267, -8646143L, 5396714L, 4365, 5945, -8748475L, 5983381L, 4857, 6595, -7859164L, 7034504L, 5333, 7273, -4722533L, 6541615L, 6775, 9220, -2776035L, 7816140L, 5785, 7867, 37501L, 6842000L, 6752, 9215, 1347096L, 6910353L, 7720, 10543, 3974558L, 4542661L, 4360, 5918, -16496525L, 8804134L, 4345, 5945, -14809710L, 9151131L},
                                43200,
                                43200,
                                (byte) 1,
                                true,
                                true),
                        new SvgPathData(
                                new byte[]{1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3},
                                new long[]{4693, 26177, 4345, 5945, 5204520L, 1585770L, 6928, 34899, 4360, 5918, 4416628L, 686848L, 16478, 39090, 6752, 9215, 8257449L, 844866L, 28827, 34751, 6752, 9215, 387196L, 959901L, 34129, 22954, 5785, 7867, -4217541L, 4255042L, 41798, 15354, 5333, 7273, 1819082L, 1665090L, 38324, 5426, 4857, 6595, -824660L, 891534L, 29078, 3952, 4857, 6595, -8950887L, 1091722L, 22141, 4720, 4365, 5945, -9809656L, 1061181L, 14000, 5192, 6753, 9190, -4002417L, 739161L, 4127, 15789, 6753, 9190, 9459261L, 711490L},
                                43200,
                                43200,
                                (byte) 0,
                                true,
                                false),},
                new ShapeConnectionSite(-27273042329612L, -27273042329613L),
                new ShapeConnectionSite(-27273042329614L, -27273042329615L)
        );
    }
}
