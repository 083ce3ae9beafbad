/*
 * Turns the token chain of a content declaration into one CssValue. parse first looks at the
 * leading token alone: inherit, none and normal end parsing and come back as their shared keyword
 * objects. Otherwise it walks the chain from that same token and appends one value per token to a
 * ValueSequence. Accepted tokens are strings, table keywords, custom identifiers and the attr(,
 * counter( and counters( functions, whose argument chains are checked by hand. Any other token
 * throws, so a partly valid list is never returned.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.properties;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.collections.KeyedList;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.keys.Key;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.lookup.StringEnumMap;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.model.CssValue;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.model.ValueSequence;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.model.keywords.Keywords;
import com.belvovio.metadata.internal.c.a.i.internal.cssvalue.ColorKeywordParser;
import com.belvovio.metadata.internal.imaging.raster2.internal.css.StyleSheetContext;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.text.StringExt;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.tokens.ParseErrors;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.tokens.Token;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.values.CounterValue;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.values.CountersValue;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.values.IdentValue;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.values.StringValue;

/**
 * Parses the CSS content property.
 */
public class ContentProperty extends ColorKeywordParser
{
    /**
     * The keyword table.
     */
    private final static KeyedList<CssValue> keywords = new KeyedList<CssValue>();

    /**
     * Fills the table once at class load. Keys are lowercase because parse lowercases identifier
     * text before every lookup, so OPEN-QUOTE and open-quote find the same keyword.
     * getKeywordTable returns this same instance.
     */
    static
    {
        keywords.add("normal", Keywords.normal);
        keywords.add("none", Keywords.none);
        keywords.add("open-quote", Keywords.openQuote);
        keywords.add("close-quote", Keywords.closeQuote);
        keywords.add("no-open-quote", Keywords.noOpenQuote);
        keywords.add("no-close-quote", Keywords.noCloseQuote);
    }

    /**
     * The function prefix table.
     */
    private static final StringEnumMap functionPrefixes = new StringEnumMap("attr(", "counter(", "counters(");

    /**
     * Gets the property name.
     */
    @Override
    public String getName()
    {
        return "content";
    }

    /**
     * Gets the property key.
     */
    @Override
    public Key getKey()
    {
        return Key.CONTENT;
    }

    /**
     * Gets the keyword table.
     */
    @Override
    public KeyedList<CssValue> getKeywordTable()
    {
        return keywords;
    }

    /**
     * Expects a non-null first token, since the opening switch reads its type before any null
     * check; a null later in the chain just ends the loop. For example the tokens "a", open-quote
     * and counter(n) give a sequence of a StringValue, the openQuote keyword and a CounterValue,
     * in that order.
     */
    @Override
    public CssValue parse(Token token, StyleSheetContext context)
    {
        switch (token.type())
        {
            case 35: // identifier
                // Only none and normal are returned as standalone values here. Any other keyword,
                // or an unknown identifier, breaks out so the loop below reparses the same token;
                // an unknown identifier then throws there.
                CssValue keyword = keywords.get(StringExt.toLowerInvariant(token.text()));
                if (keyword == Keywords.none || keyword == Keywords.normal)
                {
                    return keyword;
                }
                break;
            // inherit is honoured only as the first token; inside the loop its type reaches the
            // default branch and throws.
            case 12: // inherit
                return Keywords.inherit;
        }

        // From here every token must yield one value, so the loop either consumes the whole chain
        // or throws.
        ValueSequence values = new ValueSequence();
        while (token != null)
        {
            switch (token.type())
            {
                case 24: // string
                    values.add(new StringValue(token.text()));
                    break;
                case 35: // identifier
                    // Unlike the opening check, any table keyword is appended here, including none
                    // and normal when they follow other tokens.
                    CssValue keyword = keywords.get(StringExt.toLowerInvariant(token.text()));
                    if (keyword == null)
                    {
                        throw unexpectedIdent(token.text());
                    }

                    values.add(keyword);
                    break;
                case 36: // custom identifier
                    values.add(new IdentValue(token.text()));
                    break;
                case 41: // function
                    IdentValue first;
                    IdentValue second;
                    IdentValue third;
                    Token argument;

                    // The prefix table entries end in an opening parenthesis, so a match needs the
                    // lowercased function name in that form. Indexes 0, 1 and 2 follow the table
                    // order, and any other index reaches the default branch.
                    switch (functionPrefixes.indexOf(StringExt.toLowerInvariant(token.name())))
                    {
                        case 0: // attr(
                            // attr( needs exactly one argument token of any type; no argument or a
                            // second token throws. The argument text is stored as an IdentValue
                            // with an explicit type code.
                            if (token.firstArgument() == null || token.firstArgument().next() != null)
                            {
                                throw invalidFunction(token.name());
                            }

                            values.add(new IdentValue(token.firstArgument().text(), (short) 24));
                            break;
                        case 1: // counter(
                            // counter( takes an identifier, then optionally a comma token and a
                            // second identifier. counter(n) yields CounterValue(n, null) and
                            // counter(n, x) yields CounterValue(n, x), while counter(n x) fails
                            // because x is not the comma type.
                            argument = token.firstArgument();
                            if (argument == null)
                            {
                                throw invalidFunction(token.name());
                            }

                            if (argument.type() != 35)
                            {
                                throw invalidFunction(token.name());
                            }

                            first = IdentValue.fromIdent(argument.text());
                            second = null;

                            argument = argument.next();
                            if (argument != null)
                            {
                                // comma separator
                                if (argument.type() != 0)
                                {
                                    throw invalidFunction(token.name());
                                }

                                argument = argument.next();
                                if (argument == null || argument.type() != 35)
                                {
                                    throw invalidFunction(token.name());
                                }

                                second = IdentValue.fromIdent(argument.text());

                                argument = argument.next();
                                // Nothing may follow the second identifier; identifiers are
                                // reported by their text, other tokens through unexpectedToken.
                                if (argument != null)
                                {
                                    if (argument.type() == 35 || argument.type() == 36)
                                    {
                                        throw unexpectedIdent(argument.text());
                                    }
                                    else
                                    {
                                        throw unexpectedToken(token.type());
                                    }
                                }
                            }

                            values.add(new CounterValue(first, second));
                            break;
                        case 2: // counters(
                            // counters( needs an identifier, a comma and a custom identifier, then
                            // optionally a comma and one more plain identifier. For counters(n,
                            // s), first is n, second is s and third stays null; a token after the
                            // optional part throws.
                            argument = token.firstArgument();
                            if (argument == null)
                            {
                                throw invalidFunction(token.name());
                            }

                            if (argument.type() != 35)
                            {
                                throw invalidFunction(token.name());
                            }

                            first = IdentValue.fromIdent(argument.text());
                            argument = argument.next();

                            // comma separator
                            if (argument == null || argument.type() != 0)
                            {
                                throw invalidFunction(token.name());
                            }

                            argument = argument.next();
                            if (argument == null || argument.type() != 36)
                            {
                                throw invalidFunction(token.name());
                            }

                            second = IdentValue.fromIdent(argument.text());
                            third = null;

                            argument = argument.next();
                            if (argument != null)
                            {
                                if (argument.type() != 0)
                                {
                                    throw invalidFunction(token.name());
                                }

                                argument = argument.next();
                                if (argument == null || argument.type() != 35)
                                {
                                    throw invalidFunction(token.name());
                                }

                                third = IdentValue.fromIdent(argument.text());

                                argument = argument.next();
                                if (argument != null)
                                {
                                    if (argument.type() == 35 || argument.type() == 36)
                                    {
                                        throw unexpectedIdent(argument.text());
                                    }
                                    else
                                    {
                                        throw unexpectedToken(token.type());
                                    }
                                }
                            }

                            // The identifiers are passed in the order first, third, second, so the
                            // optional identifier sits in the middle position; keep this order in
                            // step with the CountersValue constructor.
                            values.add(new CountersValue(first, third, second));
                            break;
                        default:
                            throw unexpectedToken(token.type());
                    }
                    break;
                default:
                    // Numbers, inherit after the first token and any other token type end parsing
                    // with an error.
                    throw ParseErrors.unexpectedToken(token.type());
            }

            // Moves along the sibling chain only; function arguments hang off firstArgument and
            // are read only by the function branch.
            token = token.next();
        }

        return values;
    }
}
