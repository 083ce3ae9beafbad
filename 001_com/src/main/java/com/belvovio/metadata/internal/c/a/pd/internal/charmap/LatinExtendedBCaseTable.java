/*
 * Supplies a fixed table that covers every code point from 0x01E4 through 0x024F. Each is paired
 * with a byte value, and each entry marked 2 also gets an array of replacement code points. Like
 * CjkIdeographMappingTable, it only overrides createEntries from CharTable, a base parameterized
 * on this class, and builds the whole table as one array literal. Most of it alternates in pairs:
 * an even code point marked 2 points at the next odd one, which is itself listed with byte 0 and
 * no target. Ranges group neighbouring code points that share one byte value, and one range also
 * shares a target.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * Latin Extended-B (Lower/Uppercase) mapping table.
 */
class LatinExtendedBCaseTable extends CharTable<LatinExtendedBCaseTable> {

    /**
     * A new array and new entries are built on each call, so a caller may change the returned
     * array without affecting later calls. The even-to-next-odd pattern has breaks. 0x01F6 and
     * 0x01F7 are both marked 2 and point down to 0x0195 and 0x01BF. 0x0220 points to 0x019E, while
     * 0x0221 is marked 0 on its own. 0x023D, 0x0243, 0x0244 and 0x0245 map to 0x019A, 0x0180,
     * 0x0289 and 0x028C. All of these targets lie outside this table's key span, so no entry here
     * describes them.
     */
    @Override
    protected MappingEntry[] createEntries() {

        // The range 0x01F1 to 0x01F3 is the only entry with two targets, so all three of its code
        // points share the same pair. For example, 0x01F2 falls inside that range, so its entry
        // gives {0x0064, 0x007A}, which is one code point longer than the input; a result here can
        // hold more code points than its source. 0x023A and 0x023E map upward to 0x2C65 and
        // 0x2C66, which still fit in one 16-bit char. The ranges 0x01EF to 0x01F0, 0x0234 to
        // 0x0236, 0x0237 to 0x0239 and 0x023F to 0x0240 carry byte 0 and no target.
        return new MappingEntry[] {
                new MappingEntry(new CodePoint(0x01E4), Byte.valueOf((byte) 2), new int[] { 0x01E5 }),
                new MappingEntry(new CodePoint(0x01E5), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(0x01E6), Byte.valueOf((byte) 2), new int[] { 0x01E7 }),
                new MappingEntry(new CodePoint(0x01E7), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(0x01E8), Byte.valueOf((byte) 2), new int[] { 0x01E9 }),
                new MappingEntry(new CodePoint(0x01E9), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(0x01EA), Byte.valueOf((byte) 2), new int[] { 0x01EB }),
                new MappingEntry(new CodePoint(0x01EB), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(0x01EC), Byte.valueOf((byte) 2), new int[] { 0x01ED }),
                new MappingEntry(new CodePoint(0x01ED), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(0x01EE), Byte.valueOf((byte) 2), new int[] { 0x01EF }),
                new MappingEntry(new CodePointRange(0x01EF, 0x01F0), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePointRange(0x01F1, 0x01F3), Byte.valueOf((byte) 2), new int[] { 0x0064, 0x007A }),
                new MappingEntry(new CodePoint(0x01F4), Byte.valueOf((byte) 2), new int[] { 0x01F5 }),
                new MappingEntry(new CodePoint(0x01F5), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(0x01F6), Byte.valueOf((byte) 2), new int[] { 0x0195 }),
                new MappingEntry(new CodePoint(0x01F7), Byte.valueOf((byte) 2), new int[] { 0x01BF }),
                new MappingEntry(new CodePoint(0x01F8), Byte.valueOf((byte) 2), new int[] { 0x01F9 }),
                new MappingEntry(new CodePoint(0x01F9), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(0x01FA), Byte.valueOf((byte) 2), new int[] { 0x01FB }),
                new MappingEntry(new CodePoint(0x01FB), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(0x01FC), Byte.valueOf((byte) 2), new int[] { 0x01FD }),
                new MappingEntry(new CodePoint(0x01FD), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(0x01FE), Byte.valueOf((byte) 2), new int[] { 0x01FF }),
                new MappingEntry(new CodePoint(0x01FF), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(0x0200), Byte.valueOf((byte) 2), new int[] { 0x0201 }),
                new MappingEntry(new CodePoint(0x0201), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(0x0202), Byte.valueOf((byte) 2), new int[] { 0x0203 }),
                new MappingEntry(new CodePoint(0x0203), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(0x0204), Byte.valueOf((byte) 2), new int[] { 0x0205 }),
                new MappingEntry(new CodePoint(0x0205), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(0x0206), Byte.valueOf((byte) 2), new int[] { 0x0207 }),
                new MappingEntry(new CodePoint(0x0207), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(0x0208), Byte.valueOf((byte) 2), new int[] { 0x0209 }),
                new MappingEntry(new CodePoint(0x0209), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(0x020A), Byte.valueOf((byte) 2), new int[] { 0x020B }),
                new MappingEntry(new CodePoint(0x020B), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(0x020C), Byte.valueOf((byte) 2), new int[] { 0x020D }),
                new MappingEntry(new CodePoint(0x020D), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(0x020E), Byte.valueOf((byte) 2), new int[] { 0x020F }),
                new MappingEntry(new CodePoint(0x020F), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(0x0210), Byte.valueOf((byte) 2), new int[] { 0x0211 }),
                new MappingEntry(new CodePoint(0x0211), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(0x0212), Byte.valueOf((byte) 2), new int[] { 0x0213 }),
                new MappingEntry(new CodePoint(0x0213), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(0x0214), Byte.valueOf((byte) 2), new int[] { 0x0215 }),
                new MappingEntry(new CodePoint(0x0215), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(0x0216), Byte.valueOf((byte) 2), new int[] { 0x0217 }),
                new MappingEntry(new CodePoint(0x0217), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(0x0218), Byte.valueOf((byte) 2), new int[] { 0x0219 }),
                new MappingEntry(new CodePoint(0x0219), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(0x021A), Byte.valueOf((byte) 2), new int[] { 0x021B }),
                new MappingEntry(new CodePoint(0x021B), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(0x021C), Byte.valueOf((byte) 2), new int[] { 0x021D }),
                new MappingEntry(new CodePoint(0x021D), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(0x021E), Byte.valueOf((byte) 2), new int[] { 0x021F }),
                new MappingEntry(new CodePoint(0x021F), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(0x0220), Byte.valueOf((byte) 2), new int[] { 0x019E }),
                new MappingEntry(new CodePoint(0x0221), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(0x0222), Byte.valueOf((byte) 2), new int[] { 0x0223 }),
                new MappingEntry(new CodePoint(0x0223), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(0x0224), Byte.valueOf((byte) 2), new int[] { 0x0225 }),
                new MappingEntry(new CodePoint(0x0225), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(0x0226), Byte.valueOf((byte) 2), new int[] { 0x0227 }),
                new MappingEntry(new CodePoint(0x0227), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(0x0228), Byte.valueOf((byte) 2), new int[] { 0x0229 }),
                new MappingEntry(new CodePoint(0x0229), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(0x022A), Byte.valueOf((byte) 2), new int[] { 0x022B }),
                new MappingEntry(new CodePoint(0x022B), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(0x022C), Byte.valueOf((byte) 2), new int[] { 0x022D }),
                new MappingEntry(new CodePoint(0x022D), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(0x022E), Byte.valueOf((byte) 2), new int[] { 0x022F }),
                new MappingEntry(new CodePoint(0x022F), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(0x0230), Byte.valueOf((byte) 2), new int[] { 0x0231 }),
                new MappingEntry(new CodePoint(0x0231), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(0x0232), Byte.valueOf((byte) 2), new int[] { 0x0233 }),
                new MappingEntry(new CodePoint(0x0233), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePointRange(0x0234, 0x0236), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePointRange(0x0237, 0x0239), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(0x023A), Byte.valueOf((byte) 2), new int[] { 0x2C65 }),
                new MappingEntry(new CodePoint(0x023B), Byte.valueOf((byte) 2), new int[] { 0x023C }),
                new MappingEntry(new CodePoint(0x023C), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(0x023D), Byte.valueOf((byte) 2), new int[] { 0x019A }),
                new MappingEntry(new CodePoint(0x023E), Byte.valueOf((byte) 2), new int[] { 0x2C66 }),
                new MappingEntry(new CodePointRange(0x023F, 0x0240), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(0x0241), Byte.valueOf((byte) 2), new int[] { 0x0242 }),
                new MappingEntry(new CodePoint(0x0242), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(0x0243), Byte.valueOf((byte) 2), new int[] { 0x0180 }),
                new MappingEntry(new CodePoint(0x0244), Byte.valueOf((byte) 2), new int[] { 0x0289 }),
                new MappingEntry(new CodePoint(0x0245), Byte.valueOf((byte) 2), new int[] { 0x028C }),
                new MappingEntry(new CodePoint(0x0246), Byte.valueOf((byte) 2), new int[] { 0x0247 }),
                new MappingEntry(new CodePoint(0x0247), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(0x0248), Byte.valueOf((byte) 2), new int[] { 0x0249 }),
                new MappingEntry(new CodePoint(0x0249), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(0x024A), Byte.valueOf((byte) 2), new int[] { 0x024B }),
                new MappingEntry(new CodePoint(0x024B), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(0x024C), Byte.valueOf((byte) 2), new int[] { 0x024D }),
                new MappingEntry(new CodePoint(0x024D), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(0x024E), Byte.valueOf((byte) 2), new int[] { 0x024F }),
                new MappingEntry(new CodePoint(0x024F), Byte.valueOf((byte) 0))
        };
    }
}
