/*
 * Builds one fixed PresetGeometry entirely from literal tables, with no inputs and no shared
 * state. The single factory method passes the constructor, in this order, two named TimeController
 * entries, forty-eight named ShapeGuide entries, five ConnectionSite entries, one AdjustHandle,
 * five ShapePath entries and two ShapePoint values. Many operands are large long literals rather
 * than small numbers. The same literals recur across the guide, site, handle, path and point
 * tables, so editing one of them may require matching edits in the other tables.
 */
package com.belvovio.metadata.internal.core;

/**
 * Has no fields. Every call to the factory allocates new arrays and new entries, so each caller
 * receives its own object graph rather than a shared one.
 */
class ShapeGeometryFactory {

    /**
     * The two TimeController entries are adj1 with -20833 and adj2 with 62500. Each ShapeGuide
     * takes a name, a byte code, three long operands and a boolean. The boolean is true only for
     * the last five guides (hd2, wd2, cd2, cd4 and 3cd4), whose small operand pairs are 1/2, 1/2,
     * 1/2, 1/4 and 3/4. It is false for the other forty-three guides. Many guides pair one large
     * literal with small constants such as 21600 with 6600, 1800, 600 or 1200. Reordering entries
     * changes the array positions the constructor receives.
     */
    public static PresetGeometry createPresetGeometry() {
        // Each ShapePath takes a byte array, a long array, two sizes, a byte and two booleans. In
        // every path the value count equals two per 1 byte plus four per 3 byte. The first path
        // has a 1, eleven 3s and a closing 0, with 46 values. The middle three paths use {1, 3, 0}
        // with six values each, ending in 0 and 21600000. The last path alternates eleven 1s and
        // 3s, with 66 values. The first and last paths use sizes 43200 by 43200 and the middle
        // three use 0 by 0. Only the last path has byte 0, a false final flag and no trailing 0.
        // The handle's bounds are plus and minus 2147483647.
        return new PresetGeometry(
                new TimeController[] {
                        new TimeController("adj1", -20833L),
                        new TimeController("adj2", 62500L)
                },
                new ShapeGuide[] {
                        new ShapeGuide("dxPos", (byte) 0, -27273042329602L, 27273042316901L, 100000L, false),
                        new ShapeGuide("dyPos", (byte) 0, -27273042329603L, 27273042316902L, 100000L, false),
                        new ShapeGuide("xPos", (byte) 1, -27273042329606L, -27273042329612L, 0L, false),
                        new ShapeGuide("yPos", (byte) 1, -27273042329607L, -27273042329613L, 0L, false),
                        new ShapeGuide("ht", (byte) 6, -27273042329655L, -27273042329612L, -27273042329613L, false),
                        new ShapeGuide("wt", (byte) 12, -27273042329656L, -27273042329612L, -27273042329613L, false),
                        new ShapeGuide("g2", (byte) 6, -27273042329656L, -27273042329616L, -27273042329617L, false),
                        new ShapeGuide("g3", (byte) 12, -27273042329655L, -27273042329616L, -27273042329617L, false),
                        new ShapeGuide("g4", (byte) 1, -27273042329606L, -27273042329618L, 0L, false),
                        new ShapeGuide("g5", (byte) 1, -27273042329607L, -27273042329619L, 0L, false),
                        new ShapeGuide("g6", (byte) 1, -27273042329620L, 0L, -27273042329614L, false),
                        new ShapeGuide("g7", (byte) 1, -27273042329621L, 0L, -27273042329615L, false),
                        new ShapeGuide("g8", (byte) 10, -27273042329622L, -27273042329623L, 0L, false),
                        new ShapeGuide("g9", (byte) 0, -27273042329604L, 6600L, 21600L, false),
                        new ShapeGuide("g10", (byte) 1, -27273042329624L, 0L, -27273042329625L, false),
                        new ShapeGuide("g11", (byte) 0, -27273042329626L, 1L, 3L, false),
                        new ShapeGuide("g12", (byte) 0, -27273042329604L, 1800L, 21600L, false),
                        new ShapeGuide("g13", (byte) 1, -27273042329627L, -27273042329628L, 0L, false),
                        new ShapeGuide("g14", (byte) 0, -27273042329629L, -27273042329622L, -27273042329624L, false),
                        new ShapeGuide("g15", (byte) 0, -27273042329629L, -27273042329623L, -27273042329624L, false),
                        new ShapeGuide("g16", (byte) 1, -27273042329630L, -27273042329614L, 0L, false),
                        new ShapeGuide("g17", (byte) 1, -27273042329631L, -27273042329615L, 0L, false),
                        new ShapeGuide("g18", (byte) 0, -27273042329604L, 4800L, 21600L, false),
                        new ShapeGuide("g19", (byte) 0, -27273042329627L, 2L, 1L, false),
                        new ShapeGuide("g20", (byte) 1, -27273042329634L, -27273042329635L, 0L, false),
                        new ShapeGuide("g21", (byte) 0, -27273042329636L, -27273042329622L, -27273042329624L, false),
                        new ShapeGuide("g22", (byte) 0, -27273042329636L, -27273042329623L, -27273042329624L, false),
                        new ShapeGuide("g23", (byte) 1, -27273042329637L, -27273042329614L, 0L, false),
                        new ShapeGuide("g24", (byte) 1, -27273042329638L, -27273042329615L, 0L, false),
                        new ShapeGuide("g25", (byte) 0, -27273042329604L, 1200L, 21600L, false),
                        new ShapeGuide("g26", (byte) 0, -27273042329604L, 600L, 21600L, false),
                        new ShapeGuide("x23", (byte) 1, -27273042329614L, -27273042329642L, 0L, false),
                        new ShapeGuide("x24", (byte) 1, -27273042329632L, -27273042329641L, 0L, false),
                        new ShapeGuide("x25", (byte) 1, -27273042329639L, -27273042329628L, 0L, false),
                        new ShapeGuide("il", (byte) 0, -27273042329602L, 2977L, 21600L, false),
                        new ShapeGuide("it", (byte) 0, -27273042329603L, 3262L, 21600L, false),
                        new ShapeGuide("ir", (byte) 0, -27273042329602L, 17087L, 21600L, false),
                        new ShapeGuide("ib", (byte) 0, -27273042329603L, 17337L, 21600L, false),
                        new ShapeGuide("g27", (byte) 0, -27273042329602L, 67L, 21600L, false),
                        new ShapeGuide("g28", (byte) 0, -27273042329603L, 21577L, 21600L, false),
                        new ShapeGuide("g29", (byte) 0, -27273042329602L, 21582L, 21600L, false),
                        new ShapeGuide("g30", (byte) 0, -27273042329603L, 1235L, 21600L, false),
                        new ShapeGuide("pang", (byte) 5, -27273042329612L, -27273042329613L, 0L, false),
                        new ShapeGuide("hd2", (byte) 0, -27273042329603L, 1L, 2L, true),
                        new ShapeGuide("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
                        new ShapeGuide("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new ShapeGuide("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                        new ShapeGuide("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
                },
                new ConnectionSite[] {
                        new ConnectionSite(-27273042329650L, -27273042329607L, -27273042329657L),
                        new ConnectionSite(-27273042329606L, -27273042329651L, -27273042329658L),
                        new ConnectionSite(-27273042329652L, -27273042329607L, 0L),
                        new ConnectionSite(-27273042329606L, -27273042329653L, -27273042329659L),
                        new ConnectionSite(-27273042329614L, -27273042329615L, -27273042329654L)
                },
                new AdjustHandle[] {
                        new AdjustHandle(false, 27273042316901L, -2147483647L, 2147483647L, 27273042316902L,
                                -2147483647L, 2147483647L, -27273042329614L, -27273042329615L)
                },
                new ShapePath[] {
                        new ShapePath(
                                new byte[] {1, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 0},
                                new long[] {3900L, 14370L, 6753L, 9190L, -11429249L, 7426832L, 5333L, 7267L, -8646143L, 5396714L, 4365L, 5945L, -8748475L, 5983381L, 4857L, 6595L, -7859164L, 7034504L, 5333L, 7273L, -4722533L, 6541615L, 6775L, 9220L, -2776035L, 7816140L, 5785L, 7867L, 37501L, 6842000L, 6752L, 9215L, 1347096L, 6910353L, 7720L, 10543L, 3974558L, 4542661L, 4360L, 5918L, -16496525L, 8804134L, 4345L, 5945L, -14809710L, 9151131L},
                                43200L,
                                43200L,
                                (byte) 1,
                                true,
                                true),
                        new ShapePath(
                                new byte[] {1, 3, 0},
                                new long[] {-27273042329643L, -27273042329615L, -27273042329642L, -27273042329642L, 0L, 21600000L},
                                0L,
                                0L,
                                (byte) 1,
                                true,
                                true),
                        new ShapePath(
                                new byte[] {1, 3, 0},
                                new long[] {-27273042329644L, -27273042329633L, -27273042329641L, -27273042329641L, 0L, 21600000L},
                                0L,
                                0L,
                                (byte) 1,
                                true,
                                true),
                        new ShapePath(
                                new byte[] {1, 3, 0},
                                new long[] {-27273042329645L, -27273042329640L, -27273042329628L, -27273042329628L, 0L, 21600000L},
                                0L,
                                0L,
                                (byte) 1,
                                true,
                                true),
                        new ShapePath(
                                new byte[] {1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3},
                                new long[] {4693L, 26177L, 4345L, 5945L, 5204520L, 1585770L, 6928L, 34899L, 4360L, 5918L, 4416628L, 686848L, 16478L, 39090L, 6752L, 9215L, 8257449L, 844866L, 28827L, 34751L, 6752L, 9215L, 387196L, 959901L, 34129L, 22954L, 5785L, 7867L, -4217541L, 4255042L, 41798L, 15354L, 5333L, 7273L, 1819082L, 1665090L, 38324L, 5426L, 4857L, 6595L, -824660L, 891534L, 29078L, 3952L, 4857L, 6595L, -8950887L, 1091722L, 22141L, 4720L, 4365L, 5945L, -9809656L, 1061181L, 14000L, 5192L, 6753L, 9190L, -4002417L, 739161L, 4127L, 15789L, 6753L, 9190L, 9459261L, 711490L},
                                43200L,
                                43200L,
                                (byte) 0,
                                true,
                                false)
                },
                new ShapePoint(-27273042329646L, -27273042329647L),
                new ShapePoint(-27273042329648L, -27273042329649L)
        );
    }
}
