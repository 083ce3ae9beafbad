/*
 * Sets up one CSS parsing session over an InputReader. It fixes the error reporter that receives
 * problems, supplies a single shared CssGrammar as its syntax, and hands out token streams over
 * its input. Value parsers for keywords, numbers, strings, URLs, colors, functions, angles, times
 * and resolutions are static, so every context uses the same instances. The reporter comes either
 * from a CascadeResolver or from ErrorReporters.getDefault().
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cssparser;

import com.belvovio.metadata.internal.c.a.pd.internal.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.grammar.CssGrammar;
import com.belvovio.metadata.internal.c.a.pd.internal.input.InputReader;
import com.belvovio.metadata.internal.c.a.pd.internal.parsers.AngleParser;
import com.belvovio.metadata.internal.c.a.pd.internal.parsers.ColorParser;
import com.belvovio.metadata.internal.c.a.pd.internal.parsers.FunctionArgsParser;
import com.belvovio.metadata.internal.c.a.pd.internal.parsers.FunctionParser;
import com.belvovio.metadata.internal.c.a.pd.internal.parsers.IdentifierParser;
import com.belvovio.metadata.internal.c.a.pd.internal.parsers.NumberParser;
import com.belvovio.metadata.internal.c.a.pd.internal.parsers.ResolutionParser;
import com.belvovio.metadata.internal.c.a.pd.internal.parsers.StringParser;
import com.belvovio.metadata.internal.c.a.pd.internal.parsers.TimeParser;
import com.belvovio.metadata.internal.c.a.pd.internal.parsers.UrlParser;
import com.belvovio.metadata.internal.c.a.pd.internal.parsers.UrlTokenParser;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.ParserBase;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.TokenStream;
import com.belvovio.metadata.internal.c.a.pd.internal.syntax.Syntax;

public class ParserContext extends ParserBase {
    /**
     * These parsers are static and shared by every ParserContext. Each field holds the type it is
     * declared with; for example, lengthValueParser is a FunctionParser.
     */
    public static final IdentifierParser keywordValueParser = new IdentifierParser();
    public static final NumberParser numberValueParser = new NumberParser();
    public static final StringParser stringValueParser = new StringParser();
    public static final UrlParser urlValueParser = new UrlParser();
    public static final ColorParser colorValueParser = new ColorParser();
    public static final FunctionArgsParser functionValueParser = new FunctionArgsParser();
    public static final AngleParser angleValueParser = new AngleParser();
    public static final FunctionParser lengthValueParser = new FunctionParser();
    public static final UrlTokenParser percentageValueParser = new UrlTokenParser();
    public static final ResolutionParser resolutionValueParser = new ResolutionParser();
    public static final TimeParser timeValueParser = new TimeParser();

    /**
     * A single grammar serves all instances and is what getSyntax returns.
     */
    private static final CssGrammar defaultSyntax = new CssGrammar();

    public ParserContext(InputReader reader, CascadeResolver context) {
        // Reads the reporter from the resolver once, here. If the resolver later switches to
        // another reporter, this context keeps the one it read.
        this(reader, context.getErrorReporter());
    }

    public ParserContext(InputReader reader) {
        this(reader, ErrorReporters.getDefault());
    }

    private ParserContext(InputReader reader, ErrorReporter state) {
        // The base is built over the reader before the reporter is stored, so state is still null
        // while the super constructor runs.
        super(reader);
        setState(state);
    }

    @Override
    public Syntax getSyntax() {
        return defaultSyntax;
    }

    /**
     * Only the private constructor sets this, through setState, so the reporter cannot change
     * after construction.
     */
    private ErrorReporter state;

    public ErrorReporter getState() {
        return state;
    }

    private void setState(ErrorReporter value) {
        this.state = value;
    }

    /**
     * Each call builds a new CssTokenStream tied to this context and to the base's getInput().
     */
    public TokenStream createStream() {
        return new CssTokenStream(this, getInput());
    }
}
