/*
 * Supplies a fixed table of 100 consecutive code points, 0xFC3F through 0xFCA2, each paired with a
 * type byte and the sequence of code points it maps to. The class adds no state or logic of its
 * own. It only fills in the createEntries hook of its generic base, CharTable. When that hook
 * runs, and how the returned entries are stored or looked up, is decided outside this class. Data
 * flows one way, from the array literal below into whatever receives the MappingEntry objects, so
 * a change here can only alter the contents of that array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * The class is left package-private, so only code in this same package can name it. It passes
 * itself as the type argument to CharTable, the usual self-type generic pattern, so whatever the
 * base declares in terms of its type parameter is bound to this concrete class. It declares no
 * fields and no constructor, so it gets the implicit no-argument constructor and inherits every
 * member except the single override below.
 */
class ArabicLigatureTable extends CharTable<ArabicLigatureTable> {

    /**
     * Overrides the protected hook declared by CharTable. The annotation makes the compiler reject
     * this method if that base signature changes, so a rename or a new parameter there fails to
     * compile here instead of quietly leaving an unused method behind. The array literal is
     * evaluated on every call, so each invocation returns a new array with new MappingEntry,
     * CodePoint and int[] objects. Nothing is cached in this class, and changing one returned
     * array cannot affect a later call.
     */
    @Override
    protected MappingEntry[] createEntries() {
        // Rows run in strict ascending order, one per code point, with no gaps, so the table holds
        // exactly 0xFCA2 - 0xFC3F + 1 = 100 entries. Only two type values appear. Type 6 is used
        // just for the six rows 0xFC5E to 0xFC63, and each of those maps to three code points
        // beginning with 0x0020. Every other row is type 2 and maps to two code points. Targets
        // repeat across rows: 0xFC42 and 0xFC85 both give {0x0644, 0x0645}, and 0xFC5D and 0xFC90
        // both give {0x0649, 0x0670}. The mapping is therefore many-to-one, and a target sequence
        // cannot be traced back to a single source.
        return new MappingEntry[] {
            //    Code point      Type                        MappedTo
                new MappingEntry(new CodePoint(0xFC3F), Byte.valueOf((byte)2),    new int[] {0x0644, 0x062C}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC40), Byte.valueOf((byte)2),    new int[] {0x0644, 0x062D}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC41), Byte.valueOf((byte)2),    new int[] {0x0644, 0x062E}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC42), Byte.valueOf((byte)2),    new int[] {0x0644, 0x0645}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC43), Byte.valueOf((byte)2),    new int[] {0x0644, 0x0649}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC44), Byte.valueOf((byte)2),    new int[] {0x0644, 0x064A}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC45), Byte.valueOf((byte)2),    new int[] {0x0645, 0x062C}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC46), Byte.valueOf((byte)2),    new int[] {0x0645, 0x062D}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC47), Byte.valueOf((byte)2),    new int[] {0x0645, 0x062E}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC48), Byte.valueOf((byte)2),    new int[] {0x0645, 0x0645}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC49), Byte.valueOf((byte)2),    new int[] {0x0645, 0x0649}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC4A), Byte.valueOf((byte)2),    new int[] {0x0645, 0x064A}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC4B), Byte.valueOf((byte)2),    new int[] {0x0646, 0x062C}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC4C), Byte.valueOf((byte)2),    new int[] {0x0646, 0x062D}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC4D), Byte.valueOf((byte)2),    new int[] {0x0646, 0x062E}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC4E), Byte.valueOf((byte)2),    new int[] {0x0646, 0x0645}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC4F), Byte.valueOf((byte)2),    new int[] {0x0646, 0x0649}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC50), Byte.valueOf((byte)2),    new int[] {0x0646, 0x064A}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC51), Byte.valueOf((byte)2),    new int[] {0x0647, 0x062C}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC52), Byte.valueOf((byte)2),    new int[] {0x0647, 0x0645}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC53), Byte.valueOf((byte)2),    new int[] {0x0647, 0x0649}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC54), Byte.valueOf((byte)2),    new int[] {0x0647, 0x064A}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC55), Byte.valueOf((byte)2),    new int[] {0x064A, 0x062C}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC56), Byte.valueOf((byte)2),    new int[] {0x064A, 0x062D}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC57), Byte.valueOf((byte)2),    new int[] {0x064A, 0x062E}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC58), Byte.valueOf((byte)2),    new int[] {0x064A, 0x0645}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC59), Byte.valueOf((byte)2),    new int[] {0x064A, 0x0649}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC5A), Byte.valueOf((byte)2),    new int[] {0x064A, 0x064A}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC5B), Byte.valueOf((byte)2),    new int[] {0x0630, 0x0670}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC5C), Byte.valueOf((byte)2),    new int[] {0x0631, 0x0670}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC5D), Byte.valueOf((byte)2),    new int[] {0x0649, 0x0670}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC5E), Byte.valueOf((byte)6),    new int[] {0x0020, 0x064C, 0x0651}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC5F), Byte.valueOf((byte)6),    new int[] {0x0020, 0x064D, 0x0651}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC60), Byte.valueOf((byte)6),    new int[] {0x0020, 0x064E, 0x0651}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC61), Byte.valueOf((byte)6),    new int[] {0x0020, 0x064F, 0x0651}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC62), Byte.valueOf((byte)6),    new int[] {0x0020, 0x0650, 0x0651}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC63), Byte.valueOf((byte)6),    new int[] {0x0020, 0x0651, 0x0670}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC64), Byte.valueOf((byte)2),    new int[] {0x0626, 0x0631}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC65), Byte.valueOf((byte)2),    new int[] {0x0626, 0x0632}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC66), Byte.valueOf((byte)2),    new int[] {0x0626, 0x0645}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC67), Byte.valueOf((byte)2),    new int[] {0x0626, 0x0646}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC68), Byte.valueOf((byte)2),    new int[] {0x0626, 0x0649}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC69), Byte.valueOf((byte)2),    new int[] {0x0626, 0x064A}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC6A), Byte.valueOf((byte)2),    new int[] {0x0628, 0x0631}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC6B), Byte.valueOf((byte)2),    new int[] {0x0628, 0x0632}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC6C), Byte.valueOf((byte)2),    new int[] {0x0628, 0x0645}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC6D), Byte.valueOf((byte)2),    new int[] {0x0628, 0x0646}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC6E), Byte.valueOf((byte)2),    new int[] {0x0628, 0x0649}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC6F), Byte.valueOf((byte)2),    new int[] {0x0628, 0x064A}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC70), Byte.valueOf((byte)2),    new int[] {0x062A, 0x0631}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC71), Byte.valueOf((byte)2),    new int[] {0x062A, 0x0632}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC72), Byte.valueOf((byte)2),    new int[] {0x062A, 0x0645}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC73), Byte.valueOf((byte)2),    new int[] {0x062A, 0x0646}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC74), Byte.valueOf((byte)2),    new int[] {0x062A, 0x0649}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC75), Byte.valueOf((byte)2),    new int[] {0x062A, 0x064A}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC76), Byte.valueOf((byte)2),    new int[] {0x062B, 0x0631}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC77), Byte.valueOf((byte)2),    new int[] {0x062B, 0x0632}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC78), Byte.valueOf((byte)2),    new int[] {0x062B, 0x0645}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC79), Byte.valueOf((byte)2),    new int[] {0x062B, 0x0646}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC7A), Byte.valueOf((byte)2),    new int[] {0x062B, 0x0649}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC7B), Byte.valueOf((byte)2),    new int[] {0x062B, 0x064A}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC7C), Byte.valueOf((byte)2),    new int[] {0x0641, 0x0649}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC7D), Byte.valueOf((byte)2),    new int[] {0x0641, 0x064A}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC7E), Byte.valueOf((byte)2),    new int[] {0x0642, 0x0649}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC7F), Byte.valueOf((byte)2),    new int[] {0x0642, 0x064A}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC80), Byte.valueOf((byte)2),    new int[] {0x0643, 0x0627}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC81), Byte.valueOf((byte)2),    new int[] {0x0643, 0x0644}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC82), Byte.valueOf((byte)2),    new int[] {0x0643, 0x0645}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC83), Byte.valueOf((byte)2),    new int[] {0x0643, 0x0649}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC84), Byte.valueOf((byte)2),    new int[] {0x0643, 0x064A}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC85), Byte.valueOf((byte)2),    new int[] {0x0644, 0x0645}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC86), Byte.valueOf((byte)2),    new int[] {0x0644, 0x0649}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC87), Byte.valueOf((byte)2),    new int[] {0x0644, 0x064A}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC88), Byte.valueOf((byte)2),    new int[] {0x0645, 0x0627}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC89), Byte.valueOf((byte)2),    new int[] {0x0645, 0x0645}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC8A), Byte.valueOf((byte)2),    new int[] {0x0646, 0x0631}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC8B), Byte.valueOf((byte)2),    new int[] {0x0646, 0x0632}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC8C), Byte.valueOf((byte)2),    new int[] {0x0646, 0x0645}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC8D), Byte.valueOf((byte)2),    new int[] {0x0646, 0x0646}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC8E), Byte.valueOf((byte)2),    new int[] {0x0646, 0x0649}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC8F), Byte.valueOf((byte)2),    new int[] {0x0646, 0x064A}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC90), Byte.valueOf((byte)2),    new int[] {0x0649, 0x0670}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC91), Byte.valueOf((byte)2),    new int[] {0x064A, 0x0631}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC92), Byte.valueOf((byte)2),    new int[] {0x064A, 0x0632}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC93), Byte.valueOf((byte)2),    new int[] {0x064A, 0x0645}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC94), Byte.valueOf((byte)2),    new int[] {0x064A, 0x0646}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC95), Byte.valueOf((byte)2),    new int[] {0x064A, 0x0649}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC96), Byte.valueOf((byte)2),    new int[] {0x064A, 0x064A}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC97), Byte.valueOf((byte)2),    new int[] {0x0626, 0x062C}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC98), Byte.valueOf((byte)2),    new int[] {0x0626, 0x062D}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC99), Byte.valueOf((byte)2),    new int[] {0x0626, 0x062E}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC9A), Byte.valueOf((byte)2),    new int[] {0x0626, 0x0645}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC9B), Byte.valueOf((byte)2),    new int[] {0x0626, 0x0647}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC9C), Byte.valueOf((byte)2),    new int[] {0x0628, 0x062C}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC9D), Byte.valueOf((byte)2),    new int[] {0x0628, 0x062D}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC9E), Byte.valueOf((byte)2),    new int[] {0x0628, 0x062E}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFC9F), Byte.valueOf((byte)2),    new int[] {0x0628, 0x0645}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFCA0), Byte.valueOf((byte)2),    new int[] {0x0628, 0x0647}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFCA1), Byte.valueOf((byte)2),    new int[] {0x062A, 0x062C}),  // Arabic Ligatures
                new MappingEntry(new CodePoint(0xFCA2), Byte.valueOf((byte)2),    new int[] {0x062A, 0x062D}),  // Arabic Ligatures
            };
    }

}
