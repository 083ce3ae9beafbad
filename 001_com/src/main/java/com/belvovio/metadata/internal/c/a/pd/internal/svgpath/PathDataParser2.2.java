/*
 * Declares a parser subclass of ParserBase whose state-machine data is built once from static text
 * and unpacked into arrays when the class loads. CssLexerState receives a ParseContext and wires
 * the first group of unpacked arrays, with a fixed value of 10, into the fields it inherits from
 * RuleState. ValueSlot and RepeatScope each carry a single Object through ResultBase's getValue
 * and setValue. The text tables must exist before the static block converts them, and every
 * CssLexerState must be built after that block has run; Java's class-initialization order
 * guarantees both.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svgpath;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ParseContext;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ParserBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ResultBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.TokenSet;

// Holds the nested state-machine and value classes, the token-set constants and the packed lookup tables
// that the parser uses.
public class PathDataParser2 extends ParserBase
{
    /**
     * Every instance gets the same first table group (shortTable1 to shortTable4, charTable1,
     * charTable2 and shortGrid1); only the ParseContext differs from one instance to the next.
     */
    protected static class CssLexerState extends RuleState
    {
        public CssLexerState(ParseContext context)
        {
            // The context is kept in the inherited field as given, so the state shares its
            // ParseContext with the caller rather than holding a copy.
            this.textQuoteMap = context;
            // The value 10 is the same for every instance and does not depend on the context.
            this.SimpleList = 10;
            // Arrays are assigned by reference, so all instances share one static array each, and
            // writing into one through a RuleState field would change it for every other state.
            this.externalStream = shortTable1;
            this.symbolModules = shortTable2;
            this.lineSource = charTable1;
            this.charSource = charTable2;
            this.Disposable = shortTable3;
            this.commands = shortTable4;
            // shortGrid1 is the two-dimensional table produced by RuleState.toShortTable from
            // textTable1.
            this.DictionaryEntry2 = shortGrid1;
        }
    }

    /**
     * getValue returns null until setValue is first called, and after that it returns the last
     * object stored, with no conversion or copying.
     */
    private static class ValueSlot extends ResultBase {
        private Object value;

        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object value) {
            this.value = value;
        }
    }

    /**
     * It follows the same contract as ValueSlot, a single mutable Object slot that starts as null,
     * but it is a distinct type, so the code can tell the two results apart by class.
     */
    private static class RepeatScope extends ResultBase {
        private Object value;

        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object value) {
            this.value = value;
        }
    }

    /**
     * Each set is constructed from a one-element long array; sets built from equal values, such as
     * the three SPACE sets here, are still separate objects, so comparing them with == gives
     * false.
     */
    public static final TokenSet ROTATION_SPACE_SET = new TokenSet(new long[]{206175338496L});
    public static final TokenSet LARGE_ARC_SET = new TokenSet(new long[]{4611686018427387968L});
    public static final TokenSet LARGE_ARC_SPACE_SET = new TokenSet(new long[]{206175338496L});
    public static final TokenSet SWEEP_SET = new TokenSet(new long[]{4611686224602726464L});
    public static final TokenSet SWEEP_SPACE_SET = new TokenSet(new long[]{206175338496L});
    public static final TokenSet ENDPOINT_SET = new TokenSet(new long[]{4611686224602726464L});
    public static final TokenSet ENDPOINT_SPACE_SET = new TokenSet(new long[]{4611686224602726400L});
    /**
     * END_SET, bitsetI, bitsetJ and bitsetK are four separate instances built from the same value,
     * 2L.
     */
    public static final TokenSet END_SET = new TokenSet(new long[]{2L});
    public static final TokenSet bitsetI = new TokenSet(new long[]{2L});
    public static final TokenSet bitsetJ = new TokenSet(new long[]{2L});
    public static final TokenSet bitsetK = new TokenSet(new long[]{2L});

    private static final String textA = "";
    private static final String textB = "";
    private static final String textC = "";
    private static final String textD = "";
    private static final String textE = "";
    private static final String textF = "";
    /**
     * Java runs static field initializers and static blocks in the order they appear in the
     * source, so this array is filled before the static block below passes it to toShortTable;
     * moving the static block above this declaration would hand null to that call.
     */
    private static final String[] textTable1 = new String[] { "", StringHelper.concat5(new String[] { "", "" }), StringHelper.concat5(new String[] { "", "" }), StringHelper.concat5(new String[] { "", "" }), StringHelper.concat5(new String[] { "", "" }), StringHelper.concat5(new String[] { "", "" }), "", StringHelper.concat5(new String[] { "", "" }), "", "" };
    /**
     * These fields are final and have no initializer, so the compiler requires the static block to
     * assign each one exactly once; adding a field of this kind without assigning it there will
     * not compile.
     */
    private static final short[] shortTable1;
    private static final short[] shortTable2;
    private static final char[] charTable1;
    private static final char[] charTable2;
    private static final short[] shortTable3;
    private static final short[] shortTable4;
    private static final short[][] shortGrid1;
    private static final String textG = "";
    private static final String textH = "";
    private static final String textI = "";
    private static final String textJ = "";
    private static final String textK = "";
    private static final String textL = "";
    /**
     * Each later group repeats the first group's layout: six text constants, a four-entry text
     * array that later becomes a grid, four short arrays, two char arrays and one short grid.
     */
    private static final String[] textTable2 = new String[] { "", StringHelper.concat5(new String[] { "", "" }), "", "" };
    private static final short[] shortTable5;
    private static final short[] shortTable6;
    private static final char[] charTable3;
    private static final char[] charTable4;
    private static final short[] shortTable7;
    private static final short[] shortTable8;
    private static final short[][] shortGrid2;
    private static final String textM = "";
    private static final String textN = "";
    private static final String textO = "";
    private static final String textP = "";
    private static final String textQ = "";
    private static final String textR = "";
    private static final String[] textTable3 = new String[] { "", StringHelper.concat5(new String[] { "", "" }), "", "" };
    private static final short[] shortTable9;
    private static final short[] shortTable10;
    private static final char[] charTable5;
    private static final char[] charTable6;
    private static final short[] shortTable11;
    private static final short[] shortTable12;
    private static final short[][] shortGrid3;
    private static final String textS = "";
    private static final String textT = "";
    private static final String textU = "";
    private static final String textV = "";
    private static final String textW = "";
    private static final String textX = "";
    private static final String[] textTable4 = new String[] { "", StringHelper.concat5(new String[] { "", "" }), "", "" };
    private static final short[] shortTable13;
    private static final short[] shortTable14;
    private static final char[] charTable7;
    private static final char[] charTable8;
    private static final short[] shortTable15;
    private static final short[] shortTable16;
    private static final short[][] shortGrid4;
    private static final String textY = "";
    private static final String textZ = "";
    private static final String textAa = "";
    private static final String textAb = "";
    private static final String textAc = "";
    private static final String textAd = "";
    private static final String[] textTable5 = new String[] { "", StringHelper.concat5(new String[] { "", "" }), "", "" };
    private static final short[] shortTable17;
    private static final short[] shortTable18;
    private static final char[] charTable9;
    private static final char[] charTable10;
    private static final short[] shortTable19;
    private static final short[] shortTable20;
    private static final short[][] shortGrid5;
    private static final String textAe = "";
    private static final String textAf = "";
    private static final String textAg = "";
    private static final String textAh = "";
    private static final String textAi = "";
    private static final String textAj = "";
    private static final String[] textTable6 = new String[] { "", StringHelper.concat5(new String[] { "", "" }), "", "" };
    private static final short[] shortTable21;
    private static final short[] shortTable22;
    private static final char[] charTable11;
    private static final char[] charTable12;
    private static final short[] shortTable23;
    private static final short[] shortTable24;
    private static final short[][] shortGrid6;
    private static final String textAk = "";
    private static final String textAl = "";
    private static final String textAm = "";
    private static final String textAn = "";
    private static final String textAo = "";
    private static final String textAp = "";
    /**
     * Unlike the groups before it, this table's second entry joins three pieces through
     * StringHelper.concat5 rather than two.
     */
    private static final String[] textTable7 = new String[] { "", StringHelper.concat5(new String[] { "", "", "" }), "", "" };
    private static final short[] shortTable25;
    private static final short[] shortTable26;
    private static final char[] charTable13;
    private static final char[] charTable14;
    private static final short[] shortTable27;
    private static final short[] shortTable28;
    private static final short[][] shortGrid7;
    private static final String textAq = "";
    private static final String textAr = "";
    private static final String textAs = "";
    private static final String textAt = "";
    private static final String textAu = "";
    private static final String textAv = "";
    /**
     * Both leading entries here are built by concat5, while the earlier tables begin with a plain
     * literal.
     */
    private static final String[] textTable8 = new String[] { StringHelper.concat5(new String[] { "", "", "" }), StringHelper.concat5(new String[] { "", "", "" }), "", "" };
    private static final short[] shortTable29;
    private static final short[] shortTable30;
    private static final char[] charTable15;
    private static final char[] charTable16;
    private static final short[] shortTable31;
    private static final short[] shortTable32;
    private static final short[][] shortGrid8;
    private static final String textAw = "";
    private static final String textAx = "";
    private static final String textAy = "";
    private static final String textAz = "";
    private static final String textBa = "";
    private static final String textBb = "";
    private static final String[] textTable9 = new String[] { StringHelper.concat5(new String[] { "", "", "", "" }), StringHelper.concat5(new String[] { "", "", "", "" }), "", "" };

    /**
     * As a static final int set to a constant, 31 is a compile-time constant that the compiler
     * copies into the classes that use it, so changing it means recompiling those classes as well.
     */
    public static final int tagText = 31;

    // Unpacks the encoded tables of the state machines.
    static {
        // Each group is converted in the same fixed order: two short arrays, two char arrays, two
        // more short arrays, and then the grid from that group's text table.
        shortTable1 = RuleState.toShortArray("");
        shortTable2 = RuleState.toShortArray("");
        charTable1 = RuleState.toCharArray("");
        charTable2 = RuleState.toCharArray("");
        shortTable3 = RuleState.toShortArray("");
        shortTable4 = RuleState.toShortArray("");
        // The grid call reads textTable1, which is already set by this point because of the
        // declaration order described above.
        shortGrid1 = RuleState.toShortTable(PathDataParser2.textTable1);
        shortTable5 = RuleState.toShortArray("");
        shortTable6 = RuleState.toShortArray("");
        charTable3 = RuleState.toCharArray("");
        charTable4 = RuleState.toCharArray("");
        shortTable7 = RuleState.toShortArray("");
        shortTable8 = RuleState.toShortArray("");
        // Groups two to eight do the same thing as group one, each with its own text table, so a
        // mismatch between a grid and its table would show up only in the state machine that uses
        // it.
        shortGrid2 = RuleState.toShortTable(PathDataParser2.textTable2);
        shortTable9 = RuleState.toShortArray("");
        shortTable10 = RuleState.toShortArray("");
        charTable5 = RuleState.toCharArray("");
        charTable6 = RuleState.toCharArray("");
        shortTable11 = RuleState.toShortArray("");
        shortTable12 = RuleState.toShortArray("");
        shortGrid3 = RuleState.toShortTable(PathDataParser2.textTable3);
        shortTable13 = RuleState.toShortArray("");
        shortTable14 = RuleState.toShortArray("");
        charTable7 = RuleState.toCharArray("");
        charTable8 = RuleState.toCharArray("");
        shortTable15 = RuleState.toShortArray("");
        shortTable16 = RuleState.toShortArray("");
        shortGrid4 = RuleState.toShortTable(PathDataParser2.textTable4);
        shortTable17 = RuleState.toShortArray("");
        shortTable18 = RuleState.toShortArray("");
        charTable9 = RuleState.toCharArray("");
        charTable10 = RuleState.toCharArray("");
        shortTable19 = RuleState.toShortArray("");
        shortTable20 = RuleState.toShortArray("");
        shortGrid5 = RuleState.toShortTable(PathDataParser2.textTable5);
        shortTable21 = RuleState.toShortArray("");
        shortTable22 = RuleState.toShortArray("");
        charTable11 = RuleState.toCharArray("");
        charTable12 = RuleState.toCharArray("");
        shortTable23 = RuleState.toShortArray("");
        shortTable24 = RuleState.toShortArray("");
        shortGrid6 = RuleState.toShortTable(PathDataParser2.textTable6);
        shortTable25 = RuleState.toShortArray("");
        shortTable26 = RuleState.toShortArray("");
        charTable13 = RuleState.toCharArray("");
        charTable14 = RuleState.toCharArray("");
        shortTable27 = RuleState.toShortArray("");
        shortTable28 = RuleState.toShortArray("");
        shortGrid7 = RuleState.toShortTable(PathDataParser2.textTable7);
        shortTable29 = RuleState.toShortArray("");
        shortTable30 = RuleState.toShortArray("");
        charTable15 = RuleState.toCharArray("");
        charTable16 = RuleState.toCharArray("");
        shortTable31 = RuleState.toShortArray("");
        shortTable32 = RuleState.toShortArray("");
        // textTable8 is the last table converted here, and shortGrid8 is the last final field this
        // block assigns.
        shortGrid8 = RuleState.toShortTable(PathDataParser2.textTable8);
    }
}
