/*
 * Builds the fixed geometry table for an arc shape: default adjustments, named formula records,
 * ranges, extents, two drawing runs and two pairs, all packed into one FormatTableData. Each call
 * allocates new arrays and a new table, so changes made to one returned table never reach a table
 * from another call.
 */
package com.belvovio.metadata.internal.tablestyles;

/**
 * Has no state; its single static method only constructs and returns data.
 */
class ArcGeometryFactory {
    /**
     * adj1 defaults to 16200000, which AdjustValue.getDegrees reads as 270, and adj2 defaults to
     * 0. Each FormatRecord pairs a name with a byte code, three long operands and a flag. Only the
     * closing five records, wd2 through 3cd4, pass true for that flag, and each of them uses small
     * literal operands such as 1 and 2 or 3 and 4. Operands and array order are taken exactly as
     * written, so reordering, renaming or editing entries changes the table every caller receives.
     */
    public static FormatTableData create() {
        // Both extents pass true first and the same three Long.MAX_VALUE operands, differing only
        // in the operands that follow. The first run pairs four byte codes with eight operands and
        // the second pairs two codes with six, and they differ in their trailing byte and boolean
        // arguments. The two FormatPair arguments close the table.
        return new FormatTableData(
                // adjust property list
                new AdjustValue[] {
                        new AdjustValue("adj1", 16200000L),
                        new AdjustValue("adj2", 0L)
                },

                new FormatRecord[] {
                        new FormatRecord("stAng", (byte)11, 0L, 27273042316901L, 21599999L, false),
                        new FormatRecord("enAng", (byte)11, 0L, 27273042316902L, 21599999L, false),

                        new FormatRecord("sw11", (byte)1, -27273042329613L, 0L, -27273042329612L, false),
                        new FormatRecord("sw12", (byte)1, -27273042329614L, 21600000L, 0L, false),
                        new FormatRecord("swAng", (byte)3, -27273042329614L, -27273042329614L, -27273042329615L, false),

                        new FormatRecord("wt1", (byte)13, -27273042329654L, -27273042329612L, 0L, false),
                        new FormatRecord("ht1", (byte)7, -27273042329655L, -27273042329612L, 0L, false),
                        new FormatRecord("dx1", (byte)6, -27273042329654L, -27273042329618L, -27273042329617L, false),
                        new FormatRecord("dy1", (byte)12, -27273042329655L, -27273042329618L, -27273042329617L, false),
                        new FormatRecord("wt2", (byte)13, -27273042329654L, -27273042329613L, 0L, false),
                        new FormatRecord("ht2", (byte)7, -27273042329655L, -27273042329613L, 0L, false),
                        new FormatRecord("dx2", (byte)6, -27273042329654L, -27273042329622L, -27273042329621L, false),
                        new FormatRecord("dy2", (byte)12, -27273042329655L, -27273042329622L, -27273042329621L, false),

                        new FormatRecord("x1", (byte)1, -27273042329606L, -27273042329619L, 0L, false),
                        new FormatRecord("y1", (byte)1, -27273042329607L, -27273042329620L, 0L, false),
                        new FormatRecord("x2", (byte)1, -27273042329606L, -27273042329623L, 0L, false),
                        new FormatRecord("y2", (byte)1, -27273042329607L, -27273042329624L, 0L, false),
                        new FormatRecord("sw0", (byte)1, 21600000L, 0L, -27273042329612L, false),
                        new FormatRecord("da1", (byte)1, -27273042329616L, 0L, -27273042329629L, false),

                        new FormatRecord("g1", (byte)8, -27273042329625L, -27273042329627L, 0L, false),
                        new FormatRecord("ir", (byte)3, -27273042329630L, -27273042329610L, -27273042329631L, false),
                        new FormatRecord("sw1", (byte)1, -27273042329656L, 0L, -27273042329612L, false),
                        new FormatRecord("sw2", (byte)1, 27000000L, 0L, -27273042329612L, false),
                        new FormatRecord("sw3", (byte)3, -27273042329633L, -27273042329633L, -27273042329634L, false),
                        new FormatRecord("da2", (byte)1, -27273042329616L, 0L, -27273042329635L, false),
                        new FormatRecord("g5", (byte)8, -27273042329626L, -27273042329628L, 0L, false),
                        new FormatRecord("ib", (byte)3, -27273042329636L, -27273042329611L, -27273042329637L, false),
                        new FormatRecord("sw4", (byte)1, -27273042329657L, 0L, -27273042329612L, false),
                        new FormatRecord("sw5", (byte)1, 32400000L, 0L, -27273042329612L, false),
                        new FormatRecord("sw6", (byte)3, -27273042329639L, -27273042329639L, -27273042329640L, false),
                        new FormatRecord("da3", (byte)1, -27273042329616L, 0L, -27273042329641L, false),
                        new FormatRecord("g9", (byte)9, -27273042329625L, -27273042329627L, 0L, false),
                        new FormatRecord("il", (byte)3, -27273042329642L, -27273042329608L, -27273042329643L, false),
                        new FormatRecord("sw7", (byte)1, -27273042329658L, 0L, -27273042329612L, false),
                        new FormatRecord("sw8", (byte)1, 37800000L, 0L, -27273042329612L, false),
                        new FormatRecord("sw9", (byte)3, -27273042329645L, -27273042329645L, -27273042329646L, false),
                        new FormatRecord("da4", (byte)1, -27273042329616L, 0L, -27273042329647L, false),
                        new FormatRecord("g13", (byte)9, -27273042329626L, -27273042329628L, 0L, false),
                        new FormatRecord("it", (byte)3, -27273042329648L, -27273042329609L, -27273042329649L, false),
                        new FormatRecord("cang1", (byte)1, -27273042329612L, 0L, -27273042329656L, false),
                        new FormatRecord("cang2", (byte)1, -27273042329613L, -27273042329656L, 0L, false),
                        new FormatRecord("cang3", (byte)2, -27273042329651L, -27273042329652L, 2L, false),

                        new FormatRecord("wd2", (byte)0, -27273042329602L, 1L, 2L, true),
                        new FormatRecord("hd2", (byte)0, -27273042329603L, 1L, 2L, true),
                        new FormatRecord("cd4", (byte)0, -27273042329601L, 1L, 4L, true),
                        new FormatRecord("cd2", (byte)0, -27273042329601L, 1L, 2L, true),
                        new FormatRecord("3cd4", (byte)0, -27273042329601L, 3L, 4L, true)
                },

                new FormatRange[] {
                        new FormatRange(-27273042329625L, -27273042329626L, -27273042329651L),
                        new FormatRange(-27273042329606L, -27273042329607L, -27273042329653L),
                        new FormatRange(-27273042329627L, -27273042329628L, -27273042329652L)
                },

                new FormatExtent[] {
                        new FormatExtent(true, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0L, 21599999L, -27273042329625L, -27273042329626L),
                        new FormatExtent(true, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316902L, 0L, 21599999L, -27273042329627L, -27273042329628L)
                },

                new FormatRun[] {
                        new FormatRun(new byte[] { 1, 3, 2, 0 }, new long[] {
                                -27273042329625L, -27273042329626L,
                                -27273042329654L, -27273042329655L,
                                -27273042329612L, -27273042329616L,
                                -27273042329606L, -27273042329607L
                        }, 0L, 0L, (byte)1, false, false),

                        new FormatRun(new byte[] { 1, 3 }, new long[] {
                                -27273042329625L, -27273042329626L,
                                -27273042329654L, -27273042329655L,
                                -27273042329612L, -27273042329616L
                        }, 0L, 0L, (byte)0, true, true),
                },

                new FormatPair(-27273042329644L, -27273042329650L),
                new FormatPair(-27273042329632L, -27273042329638L)
        );
    }
}
