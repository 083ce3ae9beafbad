/*
 * Turns the token chain of the src descriptor into a CssValueList with one item per token, in
 * token order. resolve walks the tokens through getNext. Token kind 0 becomes a CssKeyword, kind
 * 41 becomes a CssFunction built from its name and its joined arguments, and kinds 24 and 36
 * become a CssUrl from the token text. Any other kind stops the parse with an
 * unsupported-lexical-unit exception, so no partial list is returned. The default value is a fresh
 * empty list on each call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resolvers.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.ValueReaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitives.CssFunction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitives.CssIdent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitives.CssKeyword;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitives.CssUrl;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styles.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringHelper;

public class FontSourceProperty extends ValueReaderBase
{
    /**
     * Name.
     */
    @Override
    public String getName() {
        return "src";
    }

    /**
     * Value kind.
     */
    @Override
    public CodeType getType() {
        return CodeType.Src;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    /**
     * Default value.
     */
    @Override
    public CssValue getDefaultValue() { return new CssValueList(); }

    /**
     * Read value.
     *
     * @param value    The token.
     * @param resolver Styles hierarchy resolver.
     * @return CSS value.
     */
    @Override
    public CssValue resolve(CssToken value, StyleResolver resolver) {
        // Items are appended in the order the tokens appear; a null starting token leaves this
        // list empty.
        CssValueList result = new CssValueList();
        for (CssToken next = value; next != null; next = next.getNext()) {
            switch (next.getKind()) {
                case 0:
                    result.addItem(new CssKeyword(next));
                    break;
                case 41: {
                    // Stays null when the token has no arguments, which selects the one-argument
                    // CssFunction constructor below.
                    CssIdent str = null;
                    if (next.getArguments() != null) {
                        // join the argument texts with single spaces
                        String tail = StringHelper.empty;
                        // Walks the argument chain, accepting only kinds 35 and 36 and joining
                        // their texts.
                        for (CssToken token = next.getArguments();
                             token != null;
                             token = token.getNext()) {
                            switch (token.getKind()) {
                                case 35:
                                case 36: {
                                    // A space is added only between texts, so arguments "a" and
                                    // "b" give "a b" with no leading or trailing space.
                                    if (tail.length() != 0) {
                                        tail = StringHelper.concat2(tail, " ");
                                    }

                                    tail = StringHelper.concat2(tail, token.getText());
                                    break;
                                }
                                default: {
                                    throw CssExceptions.unsupportedLexicalUnit(next.getKind());
                                }
                            }
                        }

                        str = new CssIdent(tail);
                    }
                    String name = next.getName();
                    if (str != null) {
                        // Drops the last character of the token name to form the function name, so
                        // a name "abcde" yields "abcd"; the joined argument text is wrapped in a
                        // CssIdent.
                        result.addItem(new CssFunction(StringHelper.substring(name, 0, name.length() - 1),
                                str));
                    } else {
                        result.addItem(new CssFunction(StringHelper.substring(name, 0, name.length() - 1)));
                    }
                    break;
                }
                case 24:
                case 36:
                    // The token text becomes the URL value as is, with no further processing in
                    // this method.
                    result.addItem(new CssUrl(next.getText()));
                    break;
                default:
                    throw CssExceptions.unsupportedLexicalUnit(next.getKind());
            }
        }

        return result;
    }
}
