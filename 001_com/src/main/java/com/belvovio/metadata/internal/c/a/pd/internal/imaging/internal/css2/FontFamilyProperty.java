/*
 * Reads a comma-style list of family names with no keyword table. readValue walks the token chain
 * once, joining runs of one token kind into a single space-separated name, ending a name at kind 0
 * and flushing any leftover text after the loop; the result is a value list of identifiers, empty
 * by default.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssIdent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.ObjectTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class FontFamilyProperty extends ObjectTypeReader {
    public FontFamilyProperty() {
    }

    @Override
    public String getTypeName() {
        return "font-family";
    }

    @Override
    public CodeType getValueKind() {
        return CodeType.Item114;
    }

    @Override
    public boolean isArrayType() {
        return true;
    }

    @Override
    public KeywordMap<CssValue> getLookupTable() {
        // No lookup table: names are taken from token text instead of matched against keywords.
        return null;
    }

    @Override
    public CssValue getDefaultValue() {
        return new CssValueList();
    }

    @Override
    public CssValue readValue(CssToken token, StyleResolver resolver) {
        ObjectList<CssValue> values = new ObjectList<CssValue>();
        // Holds the name being built across iterations; it is replaced after each flush, so text
        // never leaks into the next name.
        TextBuilder stringBuilder = new TextBuilder();

        do {
            // Example: kinds 35 "Open", 35 "Sans", 0, 36 "Arial" give ["Open Sans", "Arial"]; a
            // kind-36 token met while text is pending is added first, so 35 "A", 36 "B" gives
            // ["B", "A"].
            switch (token.getType()) {
                case 36: {
                    // a single token is taken as a whole family name
                    values.addItem(CssIdent.ofString(token.getValue()));
                    break;
                }
                case 35: {
                    // consecutive tokens of this kind are joined with spaces into one name
                    if (stringBuilder.length() != 0) {
                        stringBuilder.append(" ").append(token.getValue());
                    } else {
                        stringBuilder.append(token.getValue());
                    }
                    break;
                }
                case 0: {
                    // ends the name collected so far
                    if (stringBuilder.length() != 0) {
                        values.addItem(CssIdent.ofString(stringBuilder.toString()));
                        stringBuilder = new TextBuilder();
                    }
                    break;
                }
                case 12: {
                    // Returns at once and drops every name collected so far, so this token
                    // overrides the whole list.
                    return CssValues.Colors.defaultInstance;
                }
                default: {
                    // Any other token kind aborts reading with the exception built by
                    // unexpectedToken.
                    throw unexpectedToken(token.getType());
                }
            }

            token = token.next();
        } while (token != null);

        // Flushes a name with no closing kind-0 token, such as the last one in the declaration.
        if (stringBuilder.length() != 0) {
            values.addItem(CssIdent.ofString(stringBuilder.toString()));
        }

        return new CssValueList(values);
    }
}
