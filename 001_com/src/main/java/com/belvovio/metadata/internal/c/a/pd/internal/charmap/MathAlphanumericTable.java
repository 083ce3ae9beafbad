/*
 * Supplies a fixed table of code point mappings that this CharTable subclass returns from
 * createEntries. Each row is a MappingEntry built in one of three shapes: a single CodePoint with
 * a byte tag and an int array of replacement code points; a CodePointRange with one byte value; or
 * a CodePointRange with two byte values. The rows cover every code point from 119136 through
 * 119884 in ascending order, and each row starts one past where the previous row ends. All of
 * these values exceed 65535, so in a Java String each input code point occupies a surrogate pair
 * rather than a single char.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * Passes its own type as CharTable's type argument, the same pattern SansSerifMathTable follows.
 * It declares no fields, and createEntries reads nothing from the object, so any two instances
 * build identical tables. Being package-private, it can be named only from inside this charmap
 * package.
 */
class MathAlphanumericTable extends CharTable<MathAlphanumericTable> {
    /**
     * The override annotation makes the compiler confirm that CharTable declares createEntries
     * with this signature. A rename or a changed return type here therefore fails to build instead
     * of quietly adding an unrelated method. Each call allocates a fresh array and fresh
     * MappingEntry, CodePoint and CodePointRange objects from literals. As a result, a caller that
     * modifies the returned array changes only its own copy, and repeated calls pay for rebuilding
     * all rows every time.
     */
    @Override
    protected MappingEntry[] createEntries() {
        // The single rows 119136 to 119140 each expand to three code points. Their second value,
        // 119141, and their third, 119150 to 119154, fall inside the 119141–119154 range row that
        // follows. Rows 119227 to 119232 likewise combine 119225 or 119226 from the 119163–119226
        // range with 119141, and some add 119150 or 119151. From 119808 on, each run of 26 inputs
        // maps onto 97 to 122 (lowercase a to z), so 119813 and 119839 both yield 102, f. The run
        // starting at 119860 stops at 119884, which yields 121, y. Rows 119233–119261 and
        // 119262–119272 are adjacent and carry identical byte values.
        return new MappingEntry[]
        {

                new MappingEntry(new CodePoint(119136), Byte.valueOf((byte)2), new int[] { 119128,  119141,  119150 }),
                new MappingEntry(new CodePoint(119137), Byte.valueOf((byte)2), new int[] { 119128,  119141,  119151 }),
                new MappingEntry(new CodePoint(119138), Byte.valueOf((byte)2), new int[] { 119128,  119141,  119152 }),
                new MappingEntry(new CodePoint(119139), Byte.valueOf((byte)2), new int[] { 119128,  119141,  119153 }),
                new MappingEntry(new CodePoint(119140), Byte.valueOf((byte)2), new int[] { 119128,  119141,  119154 }),
                new MappingEntry(new CodePointRange(119141, 119154), (byte)0, Byte.valueOf((byte)0)),
                new MappingEntry(new CodePointRange(119155, 119162), Byte.valueOf((byte)4)),
                new MappingEntry(new CodePointRange(119163, 119226), (byte)0, Byte.valueOf((byte)0)),
                new MappingEntry(new CodePoint(119227), Byte.valueOf((byte)2), new int[] { 119225,  119141 }),
                new MappingEntry(new CodePoint(119228), Byte.valueOf((byte)2), new int[] { 119226,  119141 }),
                new MappingEntry(new CodePoint(119229), Byte.valueOf((byte)2), new int[] { 119225,  119141,  119150 }),
                new MappingEntry(new CodePoint(119230), Byte.valueOf((byte)2), new int[] { 119226,  119141,  119150 }),
                new MappingEntry(new CodePoint(119231), Byte.valueOf((byte)2), new int[] { 119225,  119141,  119151 }),
                new MappingEntry(new CodePoint(119232), Byte.valueOf((byte)2), new int[] { 119226,  119141,  119151 }),
                new MappingEntry(new CodePointRange(119233, 119261), (byte)0, Byte.valueOf((byte)0)),
                new MappingEntry(new CodePointRange(119262, 119272), (byte)0, Byte.valueOf((byte)0)),
                new MappingEntry(new CodePointRange(119273, 119295), Byte.valueOf((byte)4)),
                new MappingEntry(new CodePointRange(119296, 119365), (byte)0, Byte.valueOf((byte)0)),
                new MappingEntry(new CodePointRange(119366, 119551), Byte.valueOf((byte)4)),
                new MappingEntry(new CodePointRange(119552, 119638), (byte)0, Byte.valueOf((byte)0)),
                new MappingEntry(new CodePointRange(119639, 119647), Byte.valueOf((byte)4)),
                new MappingEntry(new CodePointRange(119648, 119665), (byte)0, Byte.valueOf((byte)0)),
                new MappingEntry(new CodePointRange(119666, 119807), Byte.valueOf((byte)4)),
                new MappingEntry(new CodePoint(119808), Byte.valueOf((byte)2), new int[] { 97 }),
                new MappingEntry(new CodePoint(119809), Byte.valueOf((byte)2), new int[] { 98 }),
                new MappingEntry(new CodePoint(119810), Byte.valueOf((byte)2), new int[] { 99 }),
                new MappingEntry(new CodePoint(119811), Byte.valueOf((byte)2), new int[] { 100 }),
                new MappingEntry(new CodePoint(119812), Byte.valueOf((byte)2), new int[] { 101 }),
                new MappingEntry(new CodePoint(119813), Byte.valueOf((byte)2), new int[] { 102 }),
                new MappingEntry(new CodePoint(119814), Byte.valueOf((byte)2), new int[] { 103 }),
                new MappingEntry(new CodePoint(119815), Byte.valueOf((byte)2), new int[] { 104 }),
                new MappingEntry(new CodePoint(119816), Byte.valueOf((byte)2), new int[] { 105 }),
                new MappingEntry(new CodePoint(119817), Byte.valueOf((byte)2), new int[] { 106 }),
                new MappingEntry(new CodePoint(119818), Byte.valueOf((byte)2), new int[] { 107 }),
                new MappingEntry(new CodePoint(119819), Byte.valueOf((byte)2), new int[] { 108 }),
                new MappingEntry(new CodePoint(119820), Byte.valueOf((byte)2), new int[] { 109 }),
                new MappingEntry(new CodePoint(119821), Byte.valueOf((byte)2), new int[] { 110 }),
                new MappingEntry(new CodePoint(119822), Byte.valueOf((byte)2), new int[] { 111 }),
                new MappingEntry(new CodePoint(119823), Byte.valueOf((byte)2), new int[] { 112 }),
                new MappingEntry(new CodePoint(119824), Byte.valueOf((byte)2), new int[] { 113 }),
                new MappingEntry(new CodePoint(119825), Byte.valueOf((byte)2), new int[] { 114 }),
                new MappingEntry(new CodePoint(119826), Byte.valueOf((byte)2), new int[] { 115 }),
                new MappingEntry(new CodePoint(119827), Byte.valueOf((byte)2), new int[] { 116 }),
                new MappingEntry(new CodePoint(119828), Byte.valueOf((byte)2), new int[] { 117 }),
                new MappingEntry(new CodePoint(119829), Byte.valueOf((byte)2), new int[] { 118 }),
                new MappingEntry(new CodePoint(119830), Byte.valueOf((byte)2), new int[] { 119 }),
                new MappingEntry(new CodePoint(119831), Byte.valueOf((byte)2), new int[] { 120 }),
                new MappingEntry(new CodePoint(119832), Byte.valueOf((byte)2), new int[] { 121 }),
                new MappingEntry(new CodePoint(119833), Byte.valueOf((byte)2), new int[] { 122 }),
                new MappingEntry(new CodePoint(119834), Byte.valueOf((byte)2), new int[] { 97 }),
                new MappingEntry(new CodePoint(119835), Byte.valueOf((byte)2), new int[] { 98 }),
                new MappingEntry(new CodePoint(119836), Byte.valueOf((byte)2), new int[] { 99 }),
                new MappingEntry(new CodePoint(119837), Byte.valueOf((byte)2), new int[] { 100 }),
                new MappingEntry(new CodePoint(119838), Byte.valueOf((byte)2), new int[] { 101 }),
                new MappingEntry(new CodePoint(119839), Byte.valueOf((byte)2), new int[] { 102 }),
                new MappingEntry(new CodePoint(119840), Byte.valueOf((byte)2), new int[] { 103 }),
                new MappingEntry(new CodePoint(119841), Byte.valueOf((byte)2), new int[] { 104 }),
                new MappingEntry(new CodePoint(119842), Byte.valueOf((byte)2), new int[] { 105 }),
                new MappingEntry(new CodePoint(119843), Byte.valueOf((byte)2), new int[] { 106 }),
                new MappingEntry(new CodePoint(119844), Byte.valueOf((byte)2), new int[] { 107 }),
                new MappingEntry(new CodePoint(119845), Byte.valueOf((byte)2), new int[] { 108 }),
                new MappingEntry(new CodePoint(119846), Byte.valueOf((byte)2), new int[] { 109 }),
                new MappingEntry(new CodePoint(119847), Byte.valueOf((byte)2), new int[] { 110 }),
                new MappingEntry(new CodePoint(119848), Byte.valueOf((byte)2), new int[] { 111 }),
                new MappingEntry(new CodePoint(119849), Byte.valueOf((byte)2), new int[] { 112 }),
                new MappingEntry(new CodePoint(119850), Byte.valueOf((byte)2), new int[] { 113 }),
                new MappingEntry(new CodePoint(119851), Byte.valueOf((byte)2), new int[] { 114 }),
                new MappingEntry(new CodePoint(119852), Byte.valueOf((byte)2), new int[] { 115 }),
                new MappingEntry(new CodePoint(119853), Byte.valueOf((byte)2), new int[] { 116 }),
                new MappingEntry(new CodePoint(119854), Byte.valueOf((byte)2), new int[] { 117 }),
                new MappingEntry(new CodePoint(119855), Byte.valueOf((byte)2), new int[] { 118 }),
                new MappingEntry(new CodePoint(119856), Byte.valueOf((byte)2), new int[] { 119 }),
                new MappingEntry(new CodePoint(119857), Byte.valueOf((byte)2), new int[] { 120 }),
                new MappingEntry(new CodePoint(119858), Byte.valueOf((byte)2), new int[] { 121 }),
                new MappingEntry(new CodePoint(119859), Byte.valueOf((byte)2), new int[] { 122 }),
                new MappingEntry(new CodePoint(119860), Byte.valueOf((byte)2), new int[] { 97 }),
                new MappingEntry(new CodePoint(119861), Byte.valueOf((byte)2), new int[] { 98 }),
                new MappingEntry(new CodePoint(119862), Byte.valueOf((byte)2), new int[] { 99 }),
                new MappingEntry(new CodePoint(119863), Byte.valueOf((byte)2), new int[] { 100 }),
                new MappingEntry(new CodePoint(119864), Byte.valueOf((byte)2), new int[] { 101 }),
                new MappingEntry(new CodePoint(119865), Byte.valueOf((byte)2), new int[] { 102 }),
                new MappingEntry(new CodePoint(119866), Byte.valueOf((byte)2), new int[] { 103 }),
                new MappingEntry(new CodePoint(119867), Byte.valueOf((byte)2), new int[] { 104 }),
                new MappingEntry(new CodePoint(119868), Byte.valueOf((byte)2), new int[] { 105 }),
                new MappingEntry(new CodePoint(119869), Byte.valueOf((byte)2), new int[] { 106 }),
                new MappingEntry(new CodePoint(119870), Byte.valueOf((byte)2), new int[] { 107 }),
                new MappingEntry(new CodePoint(119871), Byte.valueOf((byte)2), new int[] { 108 }),
                new MappingEntry(new CodePoint(119872), Byte.valueOf((byte)2), new int[] { 109 }),
                new MappingEntry(new CodePoint(119873), Byte.valueOf((byte)2), new int[] { 110 }),
                new MappingEntry(new CodePoint(119874), Byte.valueOf((byte)2), new int[] { 111 }),
                new MappingEntry(new CodePoint(119875), Byte.valueOf((byte)2), new int[] { 112 }),
                new MappingEntry(new CodePoint(119876), Byte.valueOf((byte)2), new int[] { 113 }),
                new MappingEntry(new CodePoint(119877), Byte.valueOf((byte)2), new int[] { 114 }),
                new MappingEntry(new CodePoint(119878), Byte.valueOf((byte)2), new int[] { 115 }),
                new MappingEntry(new CodePoint(119879), Byte.valueOf((byte)2), new int[] { 116 }),
                new MappingEntry(new CodePoint(119880), Byte.valueOf((byte)2), new int[] { 117 }),
                new MappingEntry(new CodePoint(119881), Byte.valueOf((byte)2), new int[] { 118 }),
                new MappingEntry(new CodePoint(119882), Byte.valueOf((byte)2), new int[] { 119 }),
                new MappingEntry(new CodePoint(119883), Byte.valueOf((byte)2), new int[] { 120 }),
                new MappingEntry(new CodePoint(119884), Byte.valueOf((byte)2), new int[] { 121 }),
        };
    }
}
