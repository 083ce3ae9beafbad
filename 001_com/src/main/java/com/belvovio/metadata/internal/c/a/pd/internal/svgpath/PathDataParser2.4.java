/*
 * Parses numeric values from a token stream into trees built through a ParseActions instance. The
 * innermost value comes from parseNumber2: one token of kind 24, 36 or 37 (through
 * parseSignedDigits) or kind 17, optionally followed by kind 15. The other rules wrap that value:
 * four values with separators, a value with an optional trailing token, or a value followed by
 * kind 39 (parseExponent), with parseNumberOperand choosing between the last two by lookahead.
 * Every rule method follows one pattern. It records the first token as start, builds a root with
 * treeBuilder.begin and adds child subtrees in parse order. It then records the last consumed
 * token as stop and stores treeBuilder.finish of the root as its value. The rule methods share
 * input, state and treeBuilder, and each sub-rule call is preceded by pushFollow with a token set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svgpath;

import com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseActions;
import com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseActionsImpl;
import com.belvovio.metadata.internal.c.a.pd.internal.tree.ParseRule;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.MissingTokenException;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ParseContext;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ParseNode;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ParserBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ResultBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.SyntaxException;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.TokenSet;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.UnexpectedTokenException;

/**
 * Token parser that builds its result trees through a {@link ParseActions} instance.
 */
public class PathDataParser2 extends ParserBase {
    public static final int FLAG_18 = 18;
    public static final int FLAG_31 = 31;
    public static final int FLAG_37 = 37;
    public static final int FLAG_39 = 39;
    public static final int FLAG_48 = 48;
    public static final int FLAG_49 = 49;
    public static final int FLAG_52 = 52;
    public static final int FLAG_55 = 55;

    /**
     * Several sets share one word: FIRST_NUMBER2, FIRST_NUMBER_2 and FIRST_NUMBER_3 hold equal
     * bits, as do FOLLOW_COMMA_WSP2, FOLLOW_COMMA_WSP_2 and FIRST_SEPARATOR, and likewise
     * FIRST_NUMBER_4, CHARSET_COMMA and CHARSET_SIGN.
     */
    public static final TokenSet FIRST_NUMBER2       = new TokenSet( new long[]{ 0x4000000000000040L } );
    public static final TokenSet FOLLOW_COMMA_WSP2   = new TokenSet( new long[]{ 0x0000003001020000L } );
    public static final TokenSet FIRST_NUMBER_2      = new TokenSet( new long[]{ 0x4000000000000040L } );
    public static final TokenSet FOLLOW_COMMA_WSP_2  = new TokenSet( new long[]{ 0x0000003001020000L } );
    public static final TokenSet FIRST_NUMBER_3      = new TokenSet( new long[]{ 0x4000000000000040L } );
    public static final TokenSet FIRST_SEPARATOR     = new TokenSet( new long[]{ 0x0000003001020000L } );
    public static final TokenSet FIRST_NUMBER_4      = new TokenSet( new long[]{ 0x0000000000000002L } );

    /**
     * Its single word is the bitwise OR of the words of FIRST_NUMBER2 and FIRST_NUMBER_4.
     */
    public static final TokenSet FIRST_NUMBER_SET = new TokenSet( new long[]{ 0x4000000000000042L } );

    public static final TokenSet CHARSET_COMMA = new TokenSet( new long[]{ 0x0000000000000002L } );
    public static final TokenSet CHARSET_SIGN  = new TokenSet( new long[]{ 0x0000000000000002L } );

    /**
     * Every rule method creates, links, finishes and recovers its trees through this one instance,
     * so the shape of every returned tree depends on the ParseActions held here.
     */
    protected ParseActions treeBuilder = new ParseActionsImpl();

    /**
     * Binds a ParseContext and assigns the same static tables to the inherited RuleState fields,
     * so every instance refers to one shared set of tables; SimpleList is always set to 10.
     */
    protected static class CssLexerState extends RuleState {
        public CssLexerState( ParseContext textQuoteMap ) {
            this.textQuoteMap = textQuoteMap;
            this.SimpleList = 10;
            this.externalStream = shortTable1;
            this.symbolModules = shortTable2;
            this.lineSource = charTable1;
            this.charTableAlt = charTable2;
            this.Disposable = shortTable3;
            this.commands = shortTable4;
            this.DictionaryEntry2 = shortGrid1;
        }
    }

    /**
     * Holds one object with no checks: setValue replaces it and getValue returns it, null until
     * first set; the six holder classes below have the same shape.
     */
    private static class ValueSlot extends ResultBase {
        private Object value;

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public void setValue( Object value ) {
            this.value = value;
        }
    }

    private static class ArgSlot extends ResultBase {
        private Object value;

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public void setValue( Object value ) {
            this.value = value;
        }
    }

    private static class ExpSlot extends ResultBase {
        private Object value;

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public void setValue( Object value ) {
            this.value = value;
        }
    }

    private static class FlagSlot extends ResultBase {
        private Object value;

        @Override
        public Object getValue() { return value; }

        @Override
        public void setValue( Object value ) {
            this.value = value;
        }
    }

    private static class ClosePathValue extends ResultBase {
        private Object value;

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public void setValue( Object value ) {
            this.value = value;
        }
    }

    private static class SignSlot extends ResultBase {
        private Object value;

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public void setValue( Object value ) {
            this.value = value;
        }
    }

    private static class DigitSlot extends ResultBase {
        private Object value;

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public void setValue( Object value ) {
            this.value = value;
        }
    }

    // Four numbers separated by comma/whitespace; the result tree holds the numbers only.
    private NumberTripleResult parseNumberTriple() {
        // The start token is taken before anything is consumed, so it is the first token of the
        // first number even when parsing later fails.
        NumberTripleResult _ret = new NumberTripleResult();
        _ret.setStart( input.token( 1 ) );

        Object number = null;
        Object numberTree1 = null;
        Object commaWspTree1 = null;
        Object numberTree2 = null;
        Object commaWspTree2 = null;
        Object numberTree3 = null;
        Object commaWspTree3 = null;
        Object numberTree4 = null;

        // Numbers and separators are collected in separate ParseRule streams; only numberStream is
        // copied into the result tree, and the separator subtrees gathered in commaWspStream are
        // not.
        ParseRule numberStream = new ParseRule( treeBuilder, "rule number" );
        ParseRule commaWspStream = new ParseRule( treeBuilder, "rule comma_wsp" );
        try {
            // The fixed order is number, separator, number, separator, number, separator, number;
            // a missing separator or number raises a SyntaxException from the sub-rule or lands in
            // the catch block below.
            pushFollow( FIRST_NUMBER2 );
            ArcValue number1 = parseNumber2();
            state.backtracking--;
            numberStream.add( number1.getValue() );

            pushFollow( FOLLOW_COMMA_WSP2 );
            ClosePathValue commaWsp1 = parseCommaSeparator();
            state.backtracking--;
            commaWspStream.add( commaWsp1.getValue() );

            pushFollow( FIRST_NUMBER_2 );
            ArcValue number2 = parseNumber2();
            state.backtracking--;
            numberStream.add( number2.getValue() );

            pushFollow( FOLLOW_COMMA_WSP_2 );
            ClosePathValue commaWsp2 = parseCommaSeparator();
            state.backtracking--;
            commaWspStream.add( commaWsp2.getValue() );

            pushFollow( FIRST_NUMBER_3 );
            ArcValue number3 = parseNumber2();
            state.backtracking--;
            numberStream.add( number3.getValue() );

            pushFollow( FIRST_SEPARATOR );
            ClosePathValue commaWsp3 = parseCommaSeparator();
            state.backtracking--;
            commaWspStream.add( commaWsp3.getValue() );

            // The last number is pushed with FIRST_NUMBER_4, whose word differs from the sets used
            // for the first three numbers.
            pushFollow( FIRST_NUMBER_4 );
            ArcValue number4 = parseNumber2();
            state.backtracking--;
            numberStream.add( number4.getValue() );

            _ret.setValue( number );
            new ParseRule( treeBuilder, "rule retval", _ret != null ? _ret.getValue() : null );
            // Children are added in the order the numbers were parsed, so for numbers n1, n2, n3,
            // n4 the root's children are n1, n2, n3, n4 with no separator nodes between them.
            Object root = treeBuilder.begin();
            while( numberStream.hasNext() ) {
                treeBuilder.addChild( root, numberStream.next() );
            }
            // Clearing after the drain leaves the stream empty; it is local to this call, so
            // nothing carries over between calls.
            numberStream.clear();
            _ret.setValue( root );
            _ret.setValue( root );
            _ret.setStop( input.token( -1 ) );
            // The finished tree replaces the raw root stored just before, and complete attaches
            // the start and stop tokens to that finished tree.
            _ret.setValue( treeBuilder.finish( root ) );
            treeBuilder.complete( _ret.getValue(), (ParseNode) _ret.getStart(), (ParseNode) _ret.getStop() );
        } catch( SyntaxException syntaxException ) {
            reportError( syntaxException );
            recover( input, syntaxException );
            _ret.setValue( treeBuilder.recover( input, (ParseNode) _ret.getStart(), input.token( -1 ), syntaxException ) );
        }
        return _ret;
    }

    // A number optionally followed by one suffix token.
    private LengthBox parseSingleNumber() {
        LengthBox _ret = new LengthBox();
        _ret.setStart( input.token( 1 ) );

        Object rootTree = null;
        Object numberTree = null;
        Object unitToken = null;
        Object unitTree = null;
        try {
            Object root = treeBuilder.begin();
            // The number subtree is always the root's first child; a suffix, if present, becomes
            // the second.
            pushFollow( FOLLOW_NUMBER_IN_LENGTH );
            ArcValue number = parseNumber2();
            state.backtracking--;
            treeBuilder.addChild( root, number.getValue() );

            // alt1 stays 2 (no suffix) unless the next kind is 5, 13, 14, 23, 33, 38, 39, 41 or
            // 42; for example a number followed by kind 39 gives alt1 1 and two children, while a
            // number followed by kind 40 gives alt1 2 and leaves kind 40 unconsumed for the
            // caller.
            int alt1 = 2;
            int next = input.lookahead( 1 );
            if( next == 5 || next >= 13 && next <= 14 || next == 23 || next == 33 || next >= 38 && next <= 39
                    || next >= 41 && next <= 42 ) {
                alt1 = 1;
            }

            switch( alt1 ) {
                case 1: {
                    ParseNode unit = input.token( 1 );
                    // The same kind set is tested again before consuming; a mismatch throws
                    // MissingTokenException, which the catch below turns into an error tree.
                    if( input.lookahead( 1 ) != 5 && ( input.lookahead( 1 ) < 13 || input.lookahead( 1 ) > 14 )
                            && input.lookahead( 1 ) != 23 && input.lookahead( 1 ) != 33
                            && ( input.lookahead( 1 ) < 38 || input.lookahead( 1 ) > 39 )
                            && ( input.lookahead( 1 ) < 41 || input.lookahead( 1 ) > 42 ) ) {
                        throw new MissingTokenException( null, input );
                    }
                    // The token was read into unit before consume, so the leaf is built from the
                    // suffix token itself, not the one after it.
                    input.consume();
                    treeBuilder.addChild( root, treeBuilder.createLeaf( unit ) );
                    // The failed flag is cleared only on this path, after the suffix has been
                    // consumed.
                    state.failed = false;
                    break;
                }
                default:
                    break;
            }
            _ret.setStop( input.token( -1 ) );
            _ret.setValue( treeBuilder.finish( root ) );
            treeBuilder.complete( _ret.getValue(), (ParseNode) _ret.getStart(), (ParseNode) _ret.getStop() );
        } catch( SyntaxException syntaxException ) {
            reportError( syntaxException );
            recover( input, syntaxException );
            _ret.setValue( treeBuilder.recover( input, (ParseNode) _ret.getStart(), input.token( -1 ), syntaxException ) );
        }
        return _ret;
    }

    /**
     * Chooses between a bare number and an exponent form by looking up to three tokens ahead, then
     * delegates to parseNumber2 or parseExponent and wraps the single subtree in a new root.
     */
    private NumberOperandResult parseNumberOperand() {
        NumberOperandResult _ret = new NumberOperandResult();
        _ret.setStart( input.token( 1 ) );

        Object root = null;
        Object numberTree = null;
        Object exponentTree = null;
        try {
            // Picks between a plain number and a number followed by token 39
            int alt3;
            // The first kind must be 17, 24, 36 or 37, else the error carries code 0. If the
            // second is -1, alt3 is 1. If it is 39, alt3 is 2. If it is 15, the third decides: -1
            // gives 1, 39 gives 2, and any other kind throws with code 5. Any other second kind
            // throws with a code tied to the first kind: 24 gives 1, 36 gives 2, 37 gives 3 and 17
            // gives 4. Example: kinds 24, 15, 39 pick alt3 2, while 24 then end of input picks
            // alt3 1.
            switch( input.lookahead( 1 ) ) {
                case 17:
                    switch( input.lookahead( 2 ) ) {
                        case -1:
                            alt3 = 1;
                            break;
                        case 15: {
                            int third = input.lookahead( 3 );
                            if( third == -1 ) {
                                alt3 = 1;
                                break;
                            }
                            if( third == 39 ) {
                                alt3 = 2;
                                break;
                            }
                            throw new UnexpectedTokenException( "", 2, 5, input );
                        }
                        case 39:
                            alt3 = 2;
                            break;
                        default:
                            throw new UnexpectedTokenException( "", 2, 4, input );
                    }
                    break;
                case 24:
                    switch( input.lookahead( 2 ) ) {
                        case -1:
                            alt3 = 1;
                            break;
                        case 15: {
                            int third = input.lookahead( 3 );
                            if( third == -1 ) {
                                alt3 = 1;
                                break;
                            }
                            if( third == 39 ) {
                                alt3 = 2;
                                break;
                            }
                            throw new UnexpectedTokenException( "", 2, 5, input );
                        }
                        case 39:
                            alt3 = 2;
                            break;
                        default:
                            throw new UnexpectedTokenException( "", 2, 1, input );
                    }
                    break;
                case 36:
                    switch( input.lookahead( 2 ) ) {
                        case -1:
                            alt3 = 1;
                            break;
                        case 15: {
                            int third = input.lookahead( 3 );
                            if( third == -1 ) {
                                alt3 = 1;
                                break;
                            }
                            if( third == 39 ) {
                                alt3 = 2;
                                break;
                            }
                            throw new UnexpectedTokenException( "", 2, 5, input );
                        }
                        case 39:
                            alt3 = 2;
                            break;
                        default:
                            throw new UnexpectedTokenException( "", 2, 2, input );
                    }
                    break;
                case 37:
                    switch( input.lookahead( 2 ) ) {
                        case -1:
                            alt3 = 1;
                            break;
                        case 15: {
                            int third = input.lookahead( 3 );
                            if( third == -1 ) {
                                alt3 = 1;
                                break;
                            }
                            if( third == 39 ) {
                                alt3 = 2;
                                break;
                            }
                            throw new UnexpectedTokenException( "", 2, 5, input );
                        }
                        case 39:
                            alt3 = 2;
                            break;
                        default:
                            throw new UnexpectedTokenException( "", 2, 3, input );
                    }
                    break;
                default:
                    throw new UnexpectedTokenException( "", 2, 0, input );
            }

            // Alternative 1 is taken only when the number ends the input, possibly after a 15; any
            // other continuation is either an exponent or an exception thrown above.
            switch( alt3 ) {
                case 1: {
                    root = treeBuilder.begin();
                    pushFollow( FOLLOW_NUMBER_IN_OPERAND );
                    ArcValue number = parseNumber2();
                    state.backtracking--;
                    treeBuilder.addChild( root, number.getValue() );
                    break;
                }
                case 2: {
                    root = treeBuilder.begin();
                    pushFollow( FOLLOW_EXPONENT_IN_OPERAND );
                    ExponentResult exponent = parseExponent();
                    state.backtracking--;
                    treeBuilder.addChild( root, exponent.getValue() );
                    break;
                }
                default:
                    break;
            }
            _ret.setStop( input.token( -1 ) );
            _ret.setValue( treeBuilder.finish( root ) );
            treeBuilder.complete( _ret.getValue(), (ParseNode) _ret.getStart(), (ParseNode) _ret.getStop() );
        } catch( SyntaxException syntaxException ) {
            reportError( syntaxException );
            recover( input, syntaxException );
            _ret.setValue( treeBuilder.recover( input, (ParseNode) _ret.getStart(), input.token( -1 ), syntaxException ) );
        }
        return _ret;
    }

    // Signed digits or token 17, optionally followed by token 15.
    private ArcValue parseNumber2() {
        ArcValue _ret = new ArcValue();
        _ret.setStart( input.token( 1 ) );

        Object signedDigitsTree = null;
        Object token17Value = null;
        Object token15Value = null;
        Object token17Tree = null;
        Object token15Tree = null;
        Object numberTree = null;
        try {
            Object root = treeBuilder.begin();
            // Kinds 24, 36 and 37 go to parseSignedDigits (alt2 1); kind 17 is matched directly as
            // a leaf (alt2 2); anything else throws with code 3, 0 before any token is consumed.
            int next = input.lookahead( 1 );
            int alt2;
            if( next != 24 && ( next < 36 || next > 37 ) ) {
                if( next != 17 ) {
                    throw new UnexpectedTokenException( "", 3, 0, input );
                }
                alt2 = 2;
            } else {
                alt2 = 1;
            }

            switch( alt2 ) {
                case 1: {
                    pushFollow( FOLLOW_SIGNED_DIGITS_IN_NUMBER );
                    SignedDigitsResult signedDigits = parseSignedDigits();
                    state.backtracking--;
                    treeBuilder.addChild( root, signedDigits.getValue() );
                    break;
                }
                case 2: {
                    // match consumes the kind-17 token or throws, so on this branch the root's
                    // first child is always a leaf for that token.
                    ParseNode token = (ParseNode) match( input, 17, FOLLOW_17_IN_NUMBER );
                    Object leaf = treeBuilder.createLeaf( token );
                    treeBuilder.addChild( root, leaf );
                    break;
                }
                default:
                    break;
            }

            // A trailing kind 15 is optional and consumed here when present; for example kinds 17,
            // 15 give a root with two leaves, while a lone 24 gives a root holding only the
            // signed-digit subtree.
            int alt3 = 2;
            if( input.lookahead( 1 ) == 15 ) {
                alt3 = 1;
            }

            switch( alt3 ) {
                case 1: {
                    ParseNode token = (ParseNode) match( input, 15, FOLLOW_15_IN_NUMBER );
                    Object leaf = treeBuilder.createLeaf( token );
                    treeBuilder.addChild( root, leaf );
                    break;
                }
                default:
                    break;
            }
            _ret.setStop( input.token( -1 ) );
            _ret.setValue( treeBuilder.finish( root ) );
            treeBuilder.complete( _ret.getValue(), (ParseNode) _ret.getStart(), (ParseNode) _ret.getStop() );
        } catch( SyntaxException syntaxException ) {
            reportError( syntaxException );
            recover( input, syntaxException );
            _ret.setValue( treeBuilder.recover( input, (ParseNode) _ret.getStart(), input.token( -1 ), syntaxException ) );
        }
        return _ret;
    }

    /**
     * Turns exactly one token of kind 24, 36 or 37 into a single-leaf tree; any other first kind
     * throws with code 5, 0 and is handled by the catch below.
     */
    private SignedDigitsResult parseSignedDigits() {
        SignedDigitsResult _ret = new SignedDigitsResult();
        _ret.setStart( input.token( 1 ) );

        Object root = null;
        Object token24 = null;
        Object token36 = null;
        Object token37 = null;
        Object tokenTree = null;
        try {
            int alt5;
            switch( input.lookahead( 1 ) ) {
                case 24:
                    alt5 = 1;
                    break;
                case 36:
                    alt5 = 2;
                    break;
                case 37:
                    alt5 = 3;
                    break;
                default:
                    throw new UnexpectedTokenException( "", 5, 0, input );
            }

            switch( alt5 ) {
                case 1: {
                    root = treeBuilder.begin();
                    ParseNode token = (ParseNode) match( input, 24, FOLLOW_24_IN_SIGNED_DIGITS );
                    Object leaf = treeBuilder.createLeaf( token );
                    treeBuilder.addChild( root, leaf );
                    break;
                }
                case 2: {
                    root = treeBuilder.begin();
                    ParseNode token = (ParseNode) match( input, 36, FOLLOW_36_IN_SIGNED_DIGITS );
                    Object leaf = treeBuilder.createLeaf( token );
                    treeBuilder.addChild( root, leaf );
                    // tokens 36 and 37 are retyped as 24
                    token.setKind( 24 );
                    break;
                }
                case 3: {
                    root = treeBuilder.begin();
                    ParseNode token = (ParseNode) match( input, 37, FOLLOW_37_IN_SIGNED_DIGITS );
                    Object leaf = treeBuilder.createLeaf( token );
                    treeBuilder.addChild( root, leaf );
                    // After this call the matched token object carries kind 24, so later readers
                    // of that token see 24 whichever of 36 or 37 was matched; the change happens
                    // after the leaf has been added to the root.
                    token.setKind( 24 );
                    break;
                }
                default:
                    break;
            }
            _ret.setStop( input.token( -1 ) );
            _ret.setValue( treeBuilder.finish( root ) );
            treeBuilder.complete( _ret.getValue(), (ParseNode) _ret.getStart(), (ParseNode) _ret.getStop() );
        } catch( SyntaxException syntaxException ) {
            reportError( syntaxException );
            recover( input, syntaxException );
            _ret.setValue( treeBuilder.recover( input, (ParseNode) _ret.getStart(), input.token( -1 ), syntaxException ) );
        }
        return _ret;
    }

    // A number followed by token 39.
    private ExponentResult parseExponent() {
        ExponentResult _ret = new ExponentResult();
        _ret.setStart( input.token( 1 ) );

        Object rootTree = null;
        Object numberTree = null;
        Object token39 = null;
        Object token39Tree = null;
        try {
            Object root = treeBuilder.begin();
            // The leading part accepts everything parseNumber2 accepts, including its optional
            // trailing 15, so kinds 24, 15, 39 give a root with the number subtree and then a leaf
            // for 39.
            pushFollow( FOLLOW_NUMBER_IN_EXPONENT );
            ArcValue number = parseNumber2();
            state.backtracking--;
            treeBuilder.addChild( root, number.getValue() );
            // Kind 39 is required here; if it is absent, match throws and the result becomes an
            // error tree rather than a bare number.
            ParseNode token = (ParseNode) match( input, 39, FOLLOW_39_IN_EXPONENT );
            Object leaf = treeBuilder.createLeaf( token );
            treeBuilder.addChild( root, leaf );
            _ret.setStop( input.token( -1 ) );
            _ret.setValue( treeBuilder.finish( root ) );
            treeBuilder.complete( _ret.getValue(), (ParseNode) _ret.getStart(), (ParseNode) _ret.getStop() );
        } catch( SyntaxException syntaxException ) {
            reportError( syntaxException );
            recover( input, syntaxException );
            _ret.setValue( treeBuilder.recover( input, (ParseNode) _ret.getStart(), input.token( -1 ), syntaxException ) );
        }
        return _ret;
    }
}
