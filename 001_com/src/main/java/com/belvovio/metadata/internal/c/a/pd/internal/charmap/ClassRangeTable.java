/*
 * Supplies a fixed list of one hundred MappingEntry objects to the CharTable base class through
 * createEntries. Together they cover every code point from 70413 to 71913, with no gaps and no
 * overlaps. Each entry pairs either a single CodePoint or a CodePointRange with a byte value. Some
 * entries add a second byte, and others add an int array of target code points. Entries are
 * written in ascending order, and each one starts one past the end of the entry before it, so the
 * position of any code point in the array follows from its value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * The class has no fields and names itself as CharTable's type argument. Everything it contributes
 * comes from the array that createEntries returns.
 */
class ClassRangeTable extends CharTable<ClassRangeTable> {
    /**
     * Each call allocates a new array and new entry objects rather than reusing earlier ones.
     * Repeated calls therefore return separate arrays with equal content.
     */
    @Override
    protected MappingEntry[] createEntries() {
        // The length 100 equals the highest index used, 99, plus one, and every slot below is
        // filled. Adding or removing an entry means changing this length and renumbering the
        // indices after it, while keeping the ascending, gap-free order.
        MappingEntry[] entries = new MappingEntry[100];
        // The table starts at 70413, so code points below that value have no entry in this array.
        entries[0] = new MappingEntry(new CodePointRange(70413, 70414), (byte) 4);
        entries[1] = new MappingEntry(new CodePointRange(70415, 70416), (byte) 0);
        entries[2] = new MappingEntry(new CodePointRange(70417, 70418), (byte) 4);
        entries[3] = new MappingEntry(new CodePointRange(70419, 70440), (byte) 0);
        // The bounds of a CodePointRange read as inclusive. This lone CodePoint 70441 sits between
        // a range ending at 70440 and one starting at 70442, which leaves no gap only if both ends
        // belong to their ranges.
        entries[4] = new MappingEntry(new CodePoint(70441), (byte) 4);
        entries[5] = new MappingEntry(new CodePointRange(70442, 70448), (byte) 0);
        entries[6] = new MappingEntry(new CodePoint(70449), (byte) 4);
        entries[7] = new MappingEntry(new CodePointRange(70450, 70451), (byte) 0);
        entries[8] = new MappingEntry(new CodePoint(70452), (byte) 4);
        entries[9] = new MappingEntry(new CodePointRange(70453, 70457), (byte) 0);
        entries[10] = new MappingEntry(new CodePointRange(70458, 70459), (byte) 4);
        // For example, code point 70465 falls inside this range, 70460..70468, so entry 11 with
        // byte 0 is the one that covers it.
        entries[11] = new MappingEntry(new CodePointRange(70460, 70468), (byte) 0);
        entries[12] = new MappingEntry(new CodePointRange(70469, 70470), (byte) 4);
        entries[13] = new MappingEntry(new CodePointRange(70471, 70472), (byte) 0);
        entries[14] = new MappingEntry(new CodePointRange(70473, 70474), (byte) 4);
        entries[15] = new MappingEntry(new CodePointRange(70475, 70477), (byte) 0);
        entries[16] = new MappingEntry(new CodePointRange(70478, 70479), (byte) 4);
        entries[17] = new MappingEntry(new CodePoint(70480), (byte) 0);
        entries[18] = new MappingEntry(new CodePointRange(70481, 70486), (byte) 4);
        entries[19] = new MappingEntry(new CodePoint(70487), (byte) 0);
        entries[20] = new MappingEntry(new CodePointRange(70488, 70492), (byte) 4);
        entries[21] = new MappingEntry(new CodePointRange(70493, 70499), (byte) 0);
        entries[22] = new MappingEntry(new CodePointRange(70500, 70501), (byte) 4);
        entries[23] = new MappingEntry(new CodePointRange(70502, 70508), (byte) 0);
        entries[24] = new MappingEntry(new CodePointRange(70509, 70511), (byte) 4);
        entries[25] = new MappingEntry(new CodePointRange(70512, 70516), (byte) 0);
        // This is the widest range in the first part of the table: 70517..70655 holds 70655 -
        // 70517 + 1 = 139 code points, all with byte 4.
        entries[26] = new MappingEntry(new CodePointRange(70517, 70655), (byte) 4);
        entries[27] = new MappingEntry(new CodePointRange(70656, 70730), (byte) 0);
        // This is the first use of the form with a second byte. In this table, that extra byte is
        // always 0 and appears only alongside a first byte of 0.
        entries[28] = new MappingEntry(new CodePointRange(70731, 70735), (byte) 0, (byte) 0);
        entries[29] = new MappingEntry(new CodePointRange(70736, 70745), (byte) 0);
        entries[30] = new MappingEntry(new CodePoint(70746), (byte) 4);
        // The single code points 70746 through 70749 alternate between byte 4 and the two-byte
        // form. Because their arguments differ, each needs its own entry rather than one shared
        // range.
        entries[31] = new MappingEntry(new CodePoint(70747), (byte) 0, (byte) 0);
        entries[32] = new MappingEntry(new CodePoint(70748), (byte) 4);
        entries[33] = new MappingEntry(new CodePoint(70749), (byte) 0, (byte) 0);
        entries[34] = new MappingEntry(new CodePointRange(70750, 70783), (byte) 4);
        entries[35] = new MappingEntry(new CodePointRange(70784, 70853), (byte) 0);
        entries[36] = new MappingEntry(new CodePoint(70854), (byte) 0, (byte) 0);
        entries[37] = new MappingEntry(new CodePoint(70855), (byte) 0);
        entries[38] = new MappingEntry(new CodePointRange(70856, 70863), (byte) 4);
        entries[39] = new MappingEntry(new CodePointRange(70864, 70873), (byte) 0);
        entries[40] = new MappingEntry(new CodePointRange(70874, 71039), (byte) 4);
        entries[41] = new MappingEntry(new CodePointRange(71040, 71093), (byte) 0);
        entries[42] = new MappingEntry(new CodePointRange(71094, 71095), (byte) 4);
        entries[43] = new MappingEntry(new CodePointRange(71096, 71104), (byte) 0);
        // Entries 44 and 45 are adjacent ranges with identical arguments, yet they stay separate.
        // Code point 71110 is covered by entry 44, and 71120 by entry 45.
        entries[44] = new MappingEntry(new CodePointRange(71105, 71113), (byte) 0, (byte) 0);
        entries[45] = new MappingEntry(new CodePointRange(71114, 71127), (byte) 0, (byte) 0);
        entries[46] = new MappingEntry(new CodePointRange(71128, 71133), (byte) 0);
        entries[47] = new MappingEntry(new CodePointRange(71134, 71167), (byte) 4);
        entries[48] = new MappingEntry(new CodePointRange(71168, 71232), (byte) 0);
        entries[49] = new MappingEntry(new CodePointRange(71233, 71235), (byte) 0, (byte) 0);
        entries[50] = new MappingEntry(new CodePoint(71236), (byte) 0);
        entries[51] = new MappingEntry(new CodePointRange(71237, 71247), (byte) 4);
        entries[52] = new MappingEntry(new CodePointRange(71248, 71257), (byte) 0);
        entries[53] = new MappingEntry(new CodePointRange(71258, 71263), (byte) 4);
        entries[54] = new MappingEntry(new CodePointRange(71264, 71276), (byte) 0, (byte) 0);
        entries[55] = new MappingEntry(new CodePointRange(71277, 71295), (byte) 4);
        entries[56] = new MappingEntry(new CodePointRange(71296, 71351), (byte) 0);
        entries[57] = new MappingEntry(new CodePointRange(71352, 71359), (byte) 4);
        entries[58] = new MappingEntry(new CodePointRange(71360, 71369), (byte) 0);
        entries[59] = new MappingEntry(new CodePointRange(71370, 71423), (byte) 4);
        entries[60] = new MappingEntry(new CodePointRange(71424, 71449), (byte) 0);
        entries[61] = new MappingEntry(new CodePointRange(71450, 71452), (byte) 4);
        entries[62] = new MappingEntry(new CodePointRange(71453, 71467), (byte) 0);
        entries[63] = new MappingEntry(new CodePointRange(71468, 71471), (byte) 4);
        entries[64] = new MappingEntry(new CodePointRange(71472, 71481), (byte) 0);
        entries[65] = new MappingEntry(new CodePointRange(71482, 71487), (byte) 0, (byte) 0);
        // This range spans 71488..71839, which is 352 code points with byte 4, and it ends just
        // before the block of mapped single code points.
        entries[66] = new MappingEntry(new CodePointRange(71488, 71839), (byte) 4);
        // From here through entry 98, each single code point has byte 2 and a one-element int
        // array holding the code point 32 higher. For example, 71840 gives 71872, and 71871 gives
        // 71903. All 32 targets fall inside entry 99's range, which has byte 0, so no target
        // points back into this byte-2 block.
        entries[67] = new MappingEntry(new CodePoint(71840), (byte) 2, new int[] {71872});
        entries[68] = new MappingEntry(new CodePoint(71841), (byte) 2, new int[] {71873});
        entries[69] = new MappingEntry(new CodePoint(71842), (byte) 2, new int[] {71874});
        entries[70] = new MappingEntry(new CodePoint(71843), (byte) 2, new int[] {71875});
        entries[71] = new MappingEntry(new CodePoint(71844), (byte) 2, new int[] {71876});
        entries[72] = new MappingEntry(new CodePoint(71845), (byte) 2, new int[] {71877});
        entries[73] = new MappingEntry(new CodePoint(71846), (byte) 2, new int[] {71878});
        entries[74] = new MappingEntry(new CodePoint(71847), (byte) 2, new int[] {71879});
        entries[75] = new MappingEntry(new CodePoint(71848), (byte) 2, new int[] {71880});
        entries[76] = new MappingEntry(new CodePoint(71849), (byte) 2, new int[] {71881});
        entries[77] = new MappingEntry(new CodePoint(71850), (byte) 2, new int[] {71882});
        entries[78] = new MappingEntry(new CodePoint(71851), (byte) 2, new int[] {71883});
        entries[79] = new MappingEntry(new CodePoint(71852), (byte) 2, new int[] {71884});
        entries[80] = new MappingEntry(new CodePoint(71853), (byte) 2, new int[] {71885});
        entries[81] = new MappingEntry(new CodePoint(71854), (byte) 2, new int[] {71886});
        // In this block, the entry at index i holds code point i + 71773 and target i + 71805. For
        // entry 90, that gives 71863 and 71895, matching the line below.
        entries[82] = new MappingEntry(new CodePoint(71855), (byte) 2, new int[] {71887});
        entries[83] = new MappingEntry(new CodePoint(71856), (byte) 2, new int[] {71888});
        entries[84] = new MappingEntry(new CodePoint(71857), (byte) 2, new int[] {71889});
        entries[85] = new MappingEntry(new CodePoint(71858), (byte) 2, new int[] {71890});
        entries[86] = new MappingEntry(new CodePoint(71859), (byte) 2, new int[] {71891});
        entries[87] = new MappingEntry(new CodePoint(71860), (byte) 2, new int[] {71892});
        entries[88] = new MappingEntry(new CodePoint(71861), (byte) 2, new int[] {71893});
        entries[89] = new MappingEntry(new CodePoint(71862), (byte) 2, new int[] {71894});
        entries[90] = new MappingEntry(new CodePoint(71863), (byte) 2, new int[] {71895});
        entries[91] = new MappingEntry(new CodePoint(71864), (byte) 2, new int[] {71896});
        entries[92] = new MappingEntry(new CodePoint(71865), (byte) 2, new int[] {71897});
        entries[93] = new MappingEntry(new CodePoint(71866), (byte) 2, new int[] {71898});
        entries[94] = new MappingEntry(new CodePoint(71867), (byte) 2, new int[] {71899});
        entries[95] = new MappingEntry(new CodePoint(71868), (byte) 2, new int[] {71900});
        entries[96] = new MappingEntry(new CodePoint(71869), (byte) 2, new int[] {71901});
        entries[97] = new MappingEntry(new CodePoint(71870), (byte) 2, new int[] {71902});
        entries[98] = new MappingEntry(new CodePoint(71871), (byte) 2, new int[] {71903});
        // The final range, 71872..71913, covers 71913 - 71872 + 1 = 42 code points. The first 32
        // are the mapping targets above. The last ten, 71904..71913, have byte 0, and no entry
        // maps to them.
        entries[99] = new MappingEntry(new CodePointRange(71872, 71913), (byte) 0);
        // The array is returned exactly as filled, with no sorting or checking here. Callers
        // receive the entries in the order they are written above.
        return entries;
    }
}
