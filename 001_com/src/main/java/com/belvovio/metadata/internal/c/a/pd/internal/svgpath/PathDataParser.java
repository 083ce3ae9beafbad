/*
 * Recognizes the characters of SVG path data and related tokens one rule at a time: parseCommand
 * asks a ParserTable to predict which token rule fits the upcoming input and then calls that rule.
 * The ParserTable is built from packed arrays that are unpacked once, when the class loads. Each
 * rule reads characters through the inherited input with lookAhead(1), consume, matchChar or
 * matchString, and on success writes its own STATE_ constant into context.state and resets
 * context.ruleIndex to 0. Where a rule tests characters itself, a miss builds a
 * MissingTokenException, runs recover and then throws it, while the digit-count checks throw
 * UnexpectedTokenException directly. readNumber, readExponent and the readSpacedOpenParen rules
 * build on smaller steps, and readExponent reuses readInteger.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svgpath;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.MissingTokenException;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ParseContext;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ParseListener;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ParserBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.SourceReader;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.UnexpectedTokenException;

public class PathDataParser extends ParserBase
{
    /**
     * Values a rule leaves in context.state when it finishes. Every rule method pairs its constant
     * with ruleIndex 0, so the state alone tells which rule last succeeded.
     */
    public static final int STATE_MINUS_ONE = -1;
    public static final int STATE_4 = 4;
    public static final int STATE_5 = 5;
    public static final int STATE_6 = 6;
    public static final int STATE_7 = 7;
    public static final int STATE_8 = 8;
    public static final int STATE_9 = 9;
    public static final int STATE_10 = 10;
    public static final int STATE_11 = 11;
    public static final int STATE_12 = 12;
    public static final int STATE_13 = 13;
    public static final int STATE_14 = 14;
    public static final int STATE_15 = 15;
    public static final int STATE_16 = 16;
    public static final int STATE_17 = 17;
    public static final int STATE_18 = 18;
    public static final int STATE_19 = 19;
    public static final int STATE_20 = 20;
    public static final int STATE_21 = 21;
    public static final int STATE_22 = 22;
    public static final int STATE_23 = 23;
    public static final int STATE_24 = 24;
    public static final int STATE_25 = 25;
    public static final int STATE_26 = 26;
    public static final int STATE_27 = 27;
    public static final int STATE_28 = 28;
    public static final int STATE_29 = 29;
    public static final int STATE_30 = 30;
    public static final int STATE_31 = 31;
    public static final int STATE_32 = 32;
    public static final int STATE_33 = 33;
    public static final int STATE_34 = 34;
    public static final int STATE_35 = 35;
    public static final int STATE_36 = 36;
    public static final int STATE_37 = 37;
    public static final int STATE_38 = 38;
    public static final int STATE_39 = 39;
    public static final int STATE_40 = 40;
    public static final int STATE_41 = 41;
    public static final int STATE_42 = 42;
    public static final int STATE_43 = 43;
    public static final int STATE_44 = 44;
    public static final int STATE_45 = 45;
    public static final int STATE_46 = 46;
    public static final int STATE_47 = 47;
    public static final int STATE_48 = 48;
    public static final int STATE_49 = 49;
    public static final int STATE_50 = 50;
    public static final int STATE_51 = 51;
    public static final int STATE_52 = 52;
    public static final int STATE_53 = 53;
    public static final int STATE_54 = 54;
    public static final int STATE_55 = 55;
    public static final int STATE_56 = 56;
    public static final int STATE_57 = 57;
    public static final int STATE_58 = 58;
    public static final int STATE_59 = 59;
    public static final int STATE_60 = 60;
    public static final int STATE_61 = 61;
    public static final int STATE_62 = 62;
    /**
     * These StringHelper.concat results are not compile-time constants, so they must stay declared
     * above the unpack fields, because Java runs static initializers in textual order and would
     * otherwise see null.
     */
    private static final String ENCODED_TEXT_1 = StringHelper.concat(new String[]{"",
            "", ""});
    private static final String ENCODED_TEXT_2 = "";
    private static final String ENCODED_TEXT_3 = StringHelper.concat(new String[]{"",
            "",
            "",
            ""});
    private static final String ENCODED_TEXT_4 = StringHelper.concat(new String[]{"",
            "",
            "",
            ""});
    private static final String ENCODED_TEXT_5 = StringHelper.concat(new String[]{"",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            ""});
    private static final String ENCODED_TEXT_6 = "";
    /**
     * Array form of packed data, handed whole to RuleState.unpackShortTable to build
     * encodedShortTable.
     */
    private static final String[] ENCODED_TEXT_TABLE = {
        StringHelper.concat(new String[]{"",
            "",
            "",
            "",
            "",
            "",
            "",
            ""}), "", "",
        "", "", "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "",
        StringHelper.concat(new String[]{"", ""}),
        "", "", "", "", "",
        "", "", "", "", "",
        "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
    };
    /**
     * Unpacked once at class load and shared by every ParserTable, whose constructor assigns these
     * same arrays into its fields rather than unpacking its own.
     */
    private static final short[] encodedShortsA = RuleState.unpackShorts(ENCODED_TEXT_1);
    private static final short[] encodedShortsB = RuleState.unpackShorts(ENCODED_TEXT_2);
    private static final char[] encodedCharsA = RuleState.unpackChars(ENCODED_TEXT_3);
    private static final char[] encodedCharsB = RuleState.unpackChars(ENCODED_TEXT_4);
    private static final short[] encodedShortsC = RuleState.unpackShorts(ENCODED_TEXT_5);
    private static final short[] encodedShortsD = RuleState.unpackShorts(ENCODED_TEXT_6);
    private static final short[][] encodedShortTable = RuleState.unpackShortTable(ENCODED_TEXT_TABLE);
    /**
     * Per-instance predictor consulted by parseCommand. It stays null until initTables runs, so
     * any new constructor must call initTables or parseCommand will throw a NullPointerException.
     */
    protected ParserTable tokenTable;

    /**
     * Runs ParserBase's no-argument constructor implicitly, so no SourceReader or listener is
     * attached here; only the prediction table is built.
     */
    public PathDataParser()
    {
        this.initTables();
    }

    /**
     * Delegates with a null listener, so initTables still runs once, through the two-argument
     * constructor.
     */
    public PathDataParser(SourceReader source)
    {
        this(source, null);
    }

    public PathDataParser(SourceReader source, ParseListener listener)
    {
        // super must run first so ParserBase holds the source and listener before initTables hands
        // this parser to ParserTable as its ParseContext.
        super(source, listener);
        this.initTables();
    }

    @Override
    public String getName()
    {
        // Returns a literal held in a local; no field or table is consulted.
        String name = "";
        return name;
    }

    /**
     * Accepts either case of the close-path letter. Unlike the matchChar rules it tests the
     * character itself, consumes it on a hit and records STATE_4.
     */
    public  void closePath()
    {
        final int nextState = STATE_4;
        final int nextRule = 0;

        // "Z" or "z"
        int tokenType = input.lookAhead(1);
        if (tokenType == 0x005A || tokenType == 0x007A)
        {
            input.consume();
            context.state = nextState;
            context.ruleIndex = nextRule;
            return;
        }
        MissingTokenException error = new MissingTokenException(null, input);
        // recover runs before the throw, so the parser's recovery step sees the error even though
        // the caller still receives the exception.
        recover(error);
        throw error;
    }

    /**
     * Single-character rules like this one leave the check to matchChar, and context.state is
     * written only if matchChar returns normally. Here the absolute move leaves STATE_34.
     */
    public  void moveTo()
    {
        final int nextState = STATE_34;
        final int nextRule = 0;

        // next must be "M"
        matchChar(0x004D);
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Relative move, reached through prediction 0x0003; its state 35 sits next to the 34 of the
     * absolute form, so the recorded state tells the two forms apart.
     */
    public  void moveToRelative()
    {
        final int nextState = STATE_35;
        final int nextRule = 0;

        // next must be "m"
        matchChar(0x006D);
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Absolute horizontal line, prediction 0x0004, leaving STATE_19.
     */
    public  void horizontalLineTo()
    {
        final int nextState = STATE_19;
        final int nextRule = 0;

        // next must be "H"
        matchChar(0x0048);
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Relative horizontal line, prediction 0x0005, leaving STATE_20.
     */
    public  void horizontalLineToRelative()
    {
        final int nextState = STATE_20;
        final int nextRule = 0;

        // next must be "h"
        matchChar(0x0068);
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Absolute line, prediction 0x0006, leaving STATE_27.
     */
    public  void lineTo()
    {
        final int nextState = STATE_27;
        final int nextRule = 0;

        // next must be "L"
        matchChar(0x004C);
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Relative line, prediction 0x0007, leaving STATE_28.
     */
    public  void lineToRelative()
    {
        final int nextState = STATE_28;
        final int nextRule = 0;

        // next must be "l"
        matchChar(0x006C);
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Absolute vertical line, prediction 0x0008, leaving STATE_60.
     */
    public  void verticalLineTo()
    {
        final int nextState = STATE_60;
        final int nextRule = 0;

        // next must be "V"
        matchChar(0x0056);
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Relative vertical line, prediction 0x0009, leaving STATE_61.
     */
    public  void verticalLineToRelative()
    {
        final int nextState = STATE_61;
        final int nextRule = 0;

        // next must be "v"
        matchChar(0x0076);
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Absolute arc, prediction 0x000A, leaving STATE_11.
     */
    public  void arcTo()
    {
        final int nextState = STATE_11;
        final int nextRule = 0;

        // next must be "A"
        matchChar(0x0041);
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Relative arc, prediction 0x000B, leaving STATE_12.
     */
    public  void arcToRelative()
    {
        final int nextState = STATE_12;
        final int nextRule = 0;

        // next must be "a"
        matchChar(0x0061);
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Absolute smooth quadratic, prediction 0x000C, leaving STATE_56.
     */
    public  void smoothQuadTo()
    {
        final int nextState = STATE_56;
        final int nextRule = 0;

        // next must be "T"
        matchChar(0x0054);
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Relative smooth quadratic, prediction 0x000D, leaving STATE_57.
     */
    public  void smoothQuadToRelative()
    {
        final int nextState = STATE_57;
        final int nextRule = 0;

        // next must be "t"
        matchChar(0x0074);
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Absolute quadratic, prediction 0x000E, leaving STATE_43.
     */
    public  void quadTo()
    {
        final int nextState = STATE_43;
        final int nextRule = 0;

        // next must be "Q"
        matchChar(0x0051);
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Relative quadratic, prediction 0x000F, leaving STATE_44.
     */
    public  void quadToRelative()
    {
        final int nextState = STATE_44;
        final int nextRule = 0;

        // next must be "q"
        matchChar(0x0071);
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Absolute cubic curve, prediction 0x0010, leaving STATE_7.
     */
    public  void curveTo()
    {
        final int nextState = STATE_7;
        final int nextRule = 0;

        // next must be "C"
        matchChar(0x0043);
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Relative cubic curve, prediction 0x0011, leaving STATE_8.
     */
    public  void curveToRelative()
    {
        final int nextState = STATE_8;
        final int nextRule = 0;

        // next must be "c"
        matchChar(0x0063);
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Stand-alone minus token with STATE_32. readNumber and readInteger consume a leading minus
     * directly instead of calling this rule, so they never record this state.
     */
    public  void readMinusSign()
    {
        final int nextState = STATE_32;
        final int nextRule = 0;

        // next must be "-"
        matchChar(0x002D);
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Matches the plus sign and records STATE_40. This is the same sign that readNumber and
     * readInteger accept as an optional prefix without calling this rule.
     */
    public  void readSmoothCurveTo()
    {
        final int nextState = STATE_40;
        final int nextRule = 0;

        // next must be "+"
        matchChar(0x002B);
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Also called from inside readNumber, where the STATE_10 it writes is overwritten with
     * STATE_17 once the fraction digits succeed. Reached directly through prediction 0x0014.
     */
    public  void readDecimalPoint()
    {
        final int nextState = STATE_10;
        final int nextRule = 0;

        // next must be "."
        matchChar(0x002E);
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Percent token, prediction 0x0015, leaving STATE_39.
     */
    public  void readPercentSign()
    {
        final int nextState = STATE_39;
        final int nextRule = 0;

        // next must be "%"
        matchChar(0x0025);
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Like the other readCommandStep rules, it leaves all checking to matchString and writes its
     * state only if that call returns. Prediction 0x0016 leads here and it leaves STATE_13.
     */
    public  void readCommandStep27()
    {
        final int nextState = STATE_13;
        final int nextRule = 0;

        matchString("");
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Prediction 0x0017; leaves STATE_14 after matchString returns.
     */
    public  void readCommandStep28()
    {
        final int nextState = STATE_14;
        final int nextRule = 0;

        matchString("");
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Prediction 0x0018; leaves STATE_42 after matchString returns.
     */
    public  void readCommandStep29()
    {
        final int nextState = STATE_42;
        final int nextRule = 0;

        matchString("");
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Prediction 0x0019; leaves STATE_23 after matchString returns.
     */
    public  void readCommandStep30()
    {
        final int nextState = STATE_23;
        final int nextRule = 0;

        matchString("");
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Prediction 0x001A; leaves STATE_5, which differs from the STATE_31 written by
     * readCommandStep31Alt despite the shared name stem.
     */
    public  void readCommandStep31()
    {
        final int nextState = STATE_5;
        final int nextRule = 0;

        matchString("");
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Prediction 0x001B; leaves STATE_33.
     */
    public  void readCommandStep32()
    {
        final int nextState = STATE_33;
        final int nextRule = 0;

        matchString("");
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Prediction 0x001C; leaves STATE_41.
     */
    public  void readCommandStep33()
    {
        final int nextState = STATE_41;
        final int nextRule = 0;

        matchString("");
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Prediction 0x001D; leaves STATE_38.
     */
    public  void readCommandStep34()
    {
        final int nextState = STATE_38;
        final int nextRule = 0;

        matchString("");
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Prediction 0x001E; leaves STATE_9.
     */
    public  void readCommandStep35()
    {
        final int nextState = STATE_9;
        final int nextRule = 0;

        matchString("");
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Prediction 0x001F; leaves STATE_45.
     */
    public  void readCommandStep36()
    {
        final int nextState = STATE_45;
        final int nextRule = 0;

        matchString("");
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Prediction 0x0020; leaves STATE_18.
     */
    public  void readCommandStep37()
    {
        final int nextState = STATE_18;
        final int nextRule = 0;

        matchString("");
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Prediction 0x0021; leaves STATE_21.
     */
    public  void readCommandStep38()
    {
        final int nextState = STATE_21;
        final int nextRule = 0;

        matchString("");
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Prediction 0x0022; leaves STATE_26.
     */
    public  void readCommandStep39()
    {
        final int nextState = STATE_26;
        final int nextRule = 0;

        matchString("");
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Prediction 0x0023; leaves STATE_59, matching the number in its name, unlike most of its
     * neighbours.
     */
    public  void readCommandStep59()
    {
        final int nextState = STATE_59;
        final int nextRule = 0;

        matchString("");
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Prediction 0x0024; leaves STATE_16.
     */
    public  void readCommandStep16()
    {
        final int nextState = STATE_16;
        final int nextRule = 0;

        matchString("");
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * In this pair the relative form comes first and takes the lower state, 48, and the lower
     * prediction code, 0x0025. That is the reverse of the other command pairs, so code that
     * compares states must not assume uppercase always gets the smaller number.
     */
    public  void smoothCurveToRelative()
    {
        final int nextState = STATE_48;
        final int nextRule = 0;

        // next must be "s"
        matchChar(0x0073);
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Absolute smooth cubic, prediction 0x0026, leaving STATE_49.
     */
    public  void smoothCurveTo()
    {
        final int nextState = STATE_49;
        final int nextRule = 0;

        // next must be "S"
        matchChar(0x0053);
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Reached through prediction 0x0027 and leaves STATE_31, not the STATE_5 of readCommandStep31.
     */
    public  void readCommandStep31Alt()
    {
        final int nextState = STATE_31;
        final int nextRule = 0;

        matchString("");
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Single zero-digit token with STATE_36. The number rules read digits by range and never call
     * this rule.
     */
    public  void readZeroDigit()
    {
        final int nextState = STATE_36;
        final int nextRule = 0;

        // next must be "0"
        matchChar(0x0030);
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Single one-digit token with STATE_37, also bypassed by the number rules.
     */
    public  void readOneDigit()
    {
        final int nextState = STATE_37;
        final int nextRule = 0;

        // next must be "1"
        matchChar(0x0031);
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Reads an optional sign, any number of integer digits, a required decimal point and at least
     * one fraction digit. For "-12.50" it consumes '-', '1' and '2', readDecimalPoint takes '.',
     * and the second loop counts two digits before the method returns with STATE_17. ".5" also
     * succeeds with no integer digits. "5." throws UnexpectedTokenException(3) because the
     * fraction count stays 0, and "12" fails inside readDecimalPoint's matchChar.
     */
    public  void readNumber()
    {
        final int nextState = STATE_17;
        final int nextRule = 0;

        // alt30 becomes 1 only when '+' or '-' is next; otherwise the switch falls to its empty
        // default and nothing is consumed.
        int alt30 = 2;
        int tokenType = input.lookAhead(1);
        if (tokenType == 0x002B || tokenType == 0x002D)
        {
            alt30 = 1;
        }
        switch (alt30)
        {
        case 1:
            // "+", "-"
            if (input.lookAhead(1) != 0x002B && input.lookAhead(1) != 0x002D)
            {
                MissingTokenException error = new MissingTokenException(null, input);
                recover(error);
                throw error;
            }
            // The sign is consumed without a state of its own; control falls into the empty
            // default and goes on to the digits.
            input.consume();
            // drop through
        default:
        }

        // Integer part: alt31 drops to 0 at the first non-digit, which ends the loop. No minimum
        // applies, so zero digits are allowed here.
        int alt31 = 1;
        do
        {
            int alt32 = 2;
            int tokenType2 = input.lookAhead(1);
            if (tokenType2 >= 0x0030 && tokenType2 <= 0x0039)
            {
                alt32 = 1;
            }
            switch (alt32)
            {
            case 1:
                // "0" - "9"
                if (input.lookAhead(1) >= 0x0030 && input.lookAhead(1) <= 0x0039)
                {
                    input.consume();
                }
                else
                {
                    MissingTokenException error = new MissingTokenException(null, input);
                    recover(error);
                    throw error;
                }
                break;
            default:
                alt31 = 0;
            }
            if (alt31 == 0)
            {
                break;
            }
        }
        while (true);

        // The point is required, and a missing one fails inside matchChar after the sign and
        // integer digits have already been consumed.
        readDecimalPoint();
        // Counts fraction digits so that the exit branch can demand at least one.
        int counter33 = 0;
        do
        {
            int alt34 = 2;
            int tokenType3 = input.lookAhead(1);
            if (tokenType3 >= 0x0030 && tokenType3 <= 0x0039)
            {
                alt34 = 1;
            }
            switch (alt34)
            {
            case 1:
                // "0" - "9"
                if (input.lookAhead(1) >= 0x0030 && input.lookAhead(1) <= 0x0039)
                {
                    input.consume();
                    counter33++;
                }
                else
                {
                    MissingTokenException error = new MissingTokenException(null, input);
                    recover(error);
                    throw error;
                }
                break;
            default:
                // A non-digit ends the fraction, and success needs at least one counted digit. The
                // failure path throws without calling recover, unlike the character checks above.
                if (counter33 >= 1)
                {
                    context.state = nextState;
                    context.ruleIndex = nextRule;
                    return;
                }
                else
                {
                    throw new UnexpectedTokenException(3, input);
                }
            }
        }
        while (true);
    }

    /**
     * Reads an optional sign followed by one or more digits, with no decimal point. "+07" consumes
     * all three characters and leaves STATE_24. "-x" throws UnexpectedTokenException(5) with the
     * '-' already consumed, because counter26 is still 0 when 'x' ends the loop.
     */
    public  void readInteger()
    {
        final int nextState = STATE_24;
        final int nextRule = 0;

        // Same optional-sign step as in readNumber: a sign is consumed only when it is the next
        // character.
        int alt25 = 2;
        int tokenType = input.lookAhead(1);
        if (tokenType == 0x002B || tokenType == 0x002D)
        {
            alt25 = 1;
        }
        switch (alt25)
        {
        case 1:
            // "+", "-"
            if (input.lookAhead(1) != 0x002B && input.lookAhead(1) != 0x002D)
            {
                MissingTokenException error = new MissingTokenException(null, input);
                recover(error);
                throw error;
            }
            input.consume();
            // drop through
        default:
        }

        // Must reach 1 before a non-digit may end the loop, so a sign on its own is rejected.
        int counter26 = 0;
        do
        {
            int alt27 = 2;
            int tokenType2 = input.lookAhead(1);
            if (tokenType2 >= 0x0030 && tokenType2 <= 0x0039)
            {
                alt27 = 1;
            }
            switch (alt27)
            {
            case 1:
                // "0" - "9"
                if (input.lookAhead(1) >= 0x0030 && input.lookAhead(1) <= 0x0039)
                {
                    input.consume();
                    counter26++;
                }
                else
                {
                    MissingTokenException error = new MissingTokenException(null, input);
                    recover(error);
                    throw error;
                }
                break;
            default:
                if (counter26 >= 1)
                {
                    context.state = nextState;
                    context.ruleIndex = nextRule;
                    return;
                }
                else
                {
                    throw new UnexpectedTokenException(5, input);
                }
            }
        }
        while (true);
    }

    /**
     * Bare opening parenthesis with STATE_29. The readSpacedOpenParen rules match their own '('
     * through matchChar instead of calling this rule, so this state is set only through prediction
     * 0x002C.
     */
    public  void readOpenParen()
    {
        final int nextState = STATE_29;
        final int nextRule = 0;

        // next must be "("
        matchChar(0x0028);
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Closing parenthesis with STATE_47. No rule here consumes both an opening and a closing
     * parenthesis, so any pairing is left to whatever consumes these states.
     */
    public  void readCloseParen()
    {
        final int nextState = STATE_47;
        final int nextRule = 0;

        // next must be ")"
        matchChar(0x0029);
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Consumes exactly one whitespace character: codes 9 to 10, 12 to 13 and 32, so vertical tab
     * (11) is rejected. A run of spaces therefore takes one parseCommand call per character.
     */
    public  void readWhitespace()
    {
        final int nextState = STATE_62;
        final int nextRule = 0;

        // next must be tab, line feed, form feed, carriage return or space
        if (input.lookAhead(1) >= 0x0009 && input.lookAhead(1) <= 0x000A || input.lookAhead(1) >= 0x000C && input.lookAhead(1) <= 0x000D || input.lookAhead(1) == 0x0020)
        {
            input.consume();
            context.state = nextState;
            context.ruleIndex = nextRule;
        }
        else
        {
            MissingTokenException error = new MissingTokenException(null, input);
            recover(error);
            throw error;
        }
    }

    /**
     * Comma separator, prediction 0x002F, leaving STATE_6.
     */
    public  void readComma()
    {
        final int nextState = STATE_6;
        final int nextRule = 0;

        // next must be ","
        matchChar(0x002C);
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Matches a literal through matchString, then skips any run of whitespace, including none, and
     * then requires '('. If "\t  (" follows the literal, the loop consumes the tab and both
     * spaces, matchChar takes the parenthesis, and the state becomes STATE_53. It uses the same
     * whitespace set as readWhitespace.
     */
    public  void readSpacedOpenParen48()
    {
        final int nextState = STATE_53;
        final int nextRule = 0;

        matchString("");
        // alt84 stays 1 while whitespace follows and drops to 0 at the first other character, and
        // only that drop breaks the otherwise endless do-while.
        int alt84 = 1;
        do
        {
            int alt85 = 2;
            int tokenType = input.lookAhead(1);
            if (tokenType >= 0x0009 && tokenType <= 0x000A || tokenType >= 0x000C && tokenType <= 0x000D || tokenType == 0x0020)
            {
                alt85 = 1;
            }
            switch (alt85)
            {
            case 1:
                // tab, line feed, form feed, carriage return or space
                if (input.lookAhead(1) >= 0x0009 && input.lookAhead(1) <= 0x000A || input.lookAhead(1) >= 0x000C && input.lookAhead(1) <= 0x000D || input.lookAhead(1) == 0x0020)
                {
                    input.consume();
                }
                else
                {
                    MissingTokenException error = new MissingTokenException(null, input);
                    recover(error);
                    throw error;
                }
                break;
            default:
                alt84 = 0;
            }
            if (alt84 == 0)
            {
                break;
            }
        }
        while (true);

        // Anything other than '(' after the whitespace is left to matchChar to reject. The skipped
        // whitespace has already been consumed by then.
        matchChar(0x0028); // "("
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Same shape as readSpacedOpenParen48 with its own literal, ending in STATE_52; the number in
     * the name does not match the state.
     */
    public  void readSpacedOpenParen49()
    {
        final int nextState = STATE_52;
        final int nextRule = 0;

        matchString("");
        int alt81 = 1;
        do
        {
            int alt82 = 2;
            int tokenType = input.lookAhead(1);
            if (tokenType >= 0x0009 && tokenType <= 0x000A || tokenType >= 0x000C && tokenType <= 0x000D || tokenType == 0x0020)
            {
                alt82 = 1;
            }
            switch (alt82)
            {
            case 1:
                // tab, line feed, form feed, carriage return or space
                if (input.lookAhead(1) >= 0x0009 && input.lookAhead(1) <= 0x000A || input.lookAhead(1) >= 0x000C && input.lookAhead(1) <= 0x000D || input.lookAhead(1) == 0x0020)
                {
                    input.consume();
                }
                else
                {
                    MissingTokenException error = new MissingTokenException(null, input);
                    recover(error);
                    throw error;
                }
                break;
            default:
                alt81 = 0;
            }
            if (alt81 == 0)
            {
                break;
            }
        }
        while (true);

        matchChar(0x0028); // "("
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Same shape, ending in STATE_46.
     */
    public  void readSpacedOpenParen50()
    {
        final int nextState = STATE_46;
        final int nextRule = 0;

        matchString("");
        int alt78 = 1;
        do
        {
            int alt79 = 2;
            int tokenType = input.lookAhead(1);
            if (tokenType >= 0x0009 && tokenType <= 0x000A || tokenType >= 0x000C && tokenType <= 0x000D || tokenType == 0x0020)
            {
                alt79 = 1;
            }
            switch (alt79)
            {
            case 1:
                // tab, line feed, form feed, carriage return or space
                if (input.lookAhead(1) >= 0x0009 && input.lookAhead(1) <= 0x000A || input.lookAhead(1) >= 0x000C && input.lookAhead(1) <= 0x000D || input.lookAhead(1) == 0x0020)
                {
                    input.consume();
                }
                else
                {
                    MissingTokenException error = new MissingTokenException(null, input);
                    recover(error);
                    throw error;
                }
                break;
            default:
                alt78 = 0;
            }
            if (alt78 == 0)
            {
                break;
            }
        }
        while (true);

        matchChar(0x0028); // "("
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Same shape, ending in STATE_50.
     */
    public  void readSpacedOpenParen51()
    {
        final int nextState = STATE_50;
        final int nextRule = 0;

        matchString("");
        int alt75 = 1;
        do
        {
            int alt76 = 2;
            int tokenType = input.lookAhead(1);
            if (tokenType >= 0x0009 && tokenType <= 0x000A || tokenType >= 0x000C && tokenType <= 0x000D || tokenType == 0x0020)
            {
                alt76 = 1;
            }
            switch (alt76)
            {
            case 1:
                // tab, line feed, form feed, carriage return or space
                if (input.lookAhead(1) >= 0x0009 && input.lookAhead(1) <= 0x000A || input.lookAhead(1) >= 0x000C && input.lookAhead(1) <= 0x000D || input.lookAhead(1) == 0x0020)
                {
                    input.consume();
                }
                else
                {
                    MissingTokenException error = new MissingTokenException(null, input);
                    recover(error);
                    throw error;
                }
                break;
            default:
                alt75 = 0;
            }
            if (alt75 == 0)
            {
                break;
            }
        }
        while (true);

        matchChar(0x0028); // "("
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Same shape, ending in STATE_58.
     */
    public  void readSpacedOpenParen52()
    {
        final int nextState = STATE_58;
        final int nextRule = 0;

        matchString("");
        int alt87 = 1;
        do
        {
            int alt88 = 2;
            int tokenType = input.lookAhead(1);
            if (tokenType >= 0x0009 && tokenType <= 0x000A || tokenType >= 0x000C && tokenType <= 0x000D || tokenType == 0x0020)
            {
                alt88 = 1;
            }
            switch (alt88)
            {
            case 1:
                // tab, line feed, form feed, carriage return or space
                if (input.lookAhead(1) >= 0x0009 && input.lookAhead(1) <= 0x000A || input.lookAhead(1) >= 0x000C && input.lookAhead(1) <= 0x000D || input.lookAhead(1) == 0x0020)
                {
                    input.consume();
                }
                else
                {
                    MissingTokenException error = new MissingTokenException(null, input);
                    recover(error);
                    throw error;
                }
                break;
            default:
                alt87 = 0;
            }
            if (alt87 == 0)
            {
                break;
            }
        }
        while (true);

        matchChar(0x0028); // "("
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Same shape, ending in STATE_30.
     */
    public  void readSpacedOpenParen53()
    {
        final int nextState = STATE_30;
        final int nextRule = 0;

        matchString("");
        int alt72 = 1;
        do
        {
            int alt73 = 2;
            int tokenType = input.lookAhead(1);
            if (tokenType >= 0x0009 && tokenType <= 0x000A || tokenType >= 0x000C && tokenType <= 0x000D || tokenType == 0x0020)
            {
                alt73 = 1;
            }
            switch (alt73)
            {
            case 1:
                // tab, line feed, form feed, carriage return or space
                if (input.lookAhead(1) >= 0x0009 && input.lookAhead(1) <= 0x000A || input.lookAhead(1) >= 0x000C && input.lookAhead(1) <= 0x000D || input.lookAhead(1) == 0x0020)
                {
                    input.consume();
                }
                else
                {
                    MissingTokenException error = new MissingTokenException(null, input);
                    recover(error);
                    throw error;
                }
                break;
            default:
                alt72 = 0;
            }
            if (alt72 == 0)
            {
                break;
            }
        }
        while (true);

        matchChar(0x0028); // "("
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Consumes 'E' or 'e' and then a signed integer through readInteger. For "e-3", readInteger
     * takes '-' and '3'. An exponent letter with no digits fails inside readInteger with
     * UnexpectedTokenException(5).
     */
    public  void readExponent()
    {
        final int nextState = STATE_15;
        final int nextRule = 0;

        // next must be "E" or "e"
        if (input.lookAhead(1) != 0x0045 && input.lookAhead(1) != 0x0065)
        {
            MissingTokenException error = new MissingTokenException(null, input);
            recover(error);
            throw error;
        }
        input.consume();
        readInteger();
        // readInteger has just written STATE_24, so these assignments must stay after the call for
        // STATE_15 to be the state that remains.
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    /**
     * Any one ASCII letter, A to Z or a to z, recorded as STATE_22. This range overlaps the
     * command letters, so whether a 'M' reaches moveTo or this rule is decided by the prediction
     * table, not here.
     */
    public  void readLetter()
    {
        final int nextState = STATE_22;
        final int nextRule = 0;

        // next must be ["A", "Z"] or ["a", "z"]
        if (input.lookAhead(1) >= 0x0041 && input.lookAhead(1) <= 0x005A || input.lookAhead(1) >= 0x0061 && input.lookAhead(1) <= 0x007A)
        {
            input.consume();
            context.state = nextState;
            context.ruleIndex = nextRule;
        }
        else
        {
            MissingTokenException error = new MissingTokenException(null, input);
            recover(error);
            throw error;
        }
    }

    /**
     * Hash token, prediction 0x0038, leaving STATE_51.
     */
    public  void readHash()
    {
        final int nextState = STATE_51;
        final int nextRule = 0;

        // next must be "#"
        matchChar(0x0023);
        context.state = nextState;
        context.ruleIndex = nextRule;
    }

    // the table predicts which token rule applies to the upcoming input
    @Override
    public  void parseCommand()
    {
        // Each prediction code from 0x01 to 0x38 maps to exactly one rule. Any other value matches
        // no case, so the method returns without calling a rule.
        switch (tokenTable.predict(input))
        {
        case 0x0001:
            closePath();
            break;
        case 0x0002:
            moveTo();
            break;
        case 0x0003:
            moveToRelative();
            break;
        case 0x0004:
            horizontalLineTo();
            break;
        case 0x0005:
            horizontalLineToRelative();
            break;
        case 0x0006:
            lineTo();
            break;
        case 0x0007:
            lineToRelative();
            break;
        case 0x0008:
            verticalLineTo();
            break;
        case 0x0009:
            verticalLineToRelative();
            break;
        case 0x000A:
            arcTo();
            break;
        case 0x000B:
            arcToRelative();
            break;
        case 0x000C:
            smoothQuadTo();
            break;
        case 0x000D:
            smoothQuadToRelative();
            break;
        case 0x000E:
            quadTo();
            break;
        case 0x000F:
            quadToRelative();
            break;
        case 0x0010:
            curveTo();
            break;
        case 0x0011:
            curveToRelative();
            break;
        case 0x0012:
            readMinusSign();
            break;
        case 0x0013:
            readSmoothCurveTo();
            break;
        case 0x0014:
            readDecimalPoint();
            break;
        case 0x0015:
            readPercentSign();
            break;
        case 0x0016:
            readCommandStep27();
            break;
        case 0x0017:
            readCommandStep28();
            break;
        case 0x0018:
            readCommandStep29();
            break;
        case 0x0019:
            readCommandStep30();
            break;
        case 0x001A:
            readCommandStep31();
            break;
        case 0x001B:
            readCommandStep32();
            break;
        case 0x001C:
            readCommandStep33();
            break;
        case 0x001D:
            readCommandStep34();
            break;
        case 0x001E:
            readCommandStep35();
            break;
        case 0x001F:
            readCommandStep36();
            break;
        case 0x0020:
            readCommandStep37();
            break;
        case 0x0021:
            readCommandStep38();
            break;
        case 0x0022:
            readCommandStep39();
            break;
        case 0x0023:
            readCommandStep59();
            break;
        case 0x0024:
            readCommandStep16();
            break;
        case 0x0025:
            smoothCurveToRelative();
            break;
        case 0x0026:
            smoothCurveTo();
            break;
        case 0x0027:
            readCommandStep31Alt();
            break;
        case 0x0028:
            readZeroDigit();
            break;
        case 0x0029:
            readOneDigit();
            break;
        case 0x002A:
            readNumber();
            break;
        case 0x002B:
            readInteger();
            break;
        case 0x002C:
            readOpenParen();
            break;
        case 0x002D:
            readCloseParen();
            break;
        case 0x002E:
            readWhitespace();
            break;
        case 0x002F:
            readComma();
            break;
        case 0x0030:
            readSpacedOpenParen48();
            break;
        case 0x0031:
            readSpacedOpenParen49();
            break;
        case 0x0032:
            readSpacedOpenParen50();
            break;
        case 0x0033:
            readSpacedOpenParen51();
            break;
        case 0x0034:
            readSpacedOpenParen52();
            break;
        case 0x0035:
            readSpacedOpenParen53();
            break;
        case 0x0036:
            readExponent();
            break;
        case 0x0037:
            readLetter();
            break;
        case 0x0038:
            readHash();
            break;
        }
    }

    /**
     * Passes this parser as the ParseContext the table keeps. It is called by both constructors
     * that do not delegate, and it must run before the first parseCommand.
     */
    private void initTables()
    {
        this.tokenTable = new ParserTable(this);
    }

    /**
     * Adds no methods of its own, so predict and the rest of the prediction logic come from
     * RuleState working on the arrays assigned here.
     */
    protected static class ParserTable extends RuleState
    {
        public ParserTable(ParseContext context)
        {
            // Keeps the owning parser as the table's context.
            this.textQuoteMap = context;
            // The same fixed value is written on every construction. Its use is defined in
            // RuleState.
            SimpleList = 12;
            // The table uses the shared arrays unpacked at class load, so every ParserTable holds
            // the same array objects.
            externalStream = encodedShortsA;
            symbolModules = encodedShortsB;
            lineSource = encodedCharsA;
            spaceChars = encodedCharsB;
            Disposable = encodedShortsC;
            commands = encodedShortsD;
            DictionaryEntry2 = encodedShortTable;
        }
    }
}
