/*
 * Parses text-shadow by walking the linked tokens from the given one through getNext. Each token's
 * position decides how it is read. Positions 0 and 1 go through the inherited reader. Position 2
 * is read as a color when its token type is 35, otherwise through the inherited reader. Position 3
 * is always read by the resolver's Color reader. A none keyword at position 0 yields a list
 * holding only none, and a fifth token is rejected.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.ExtendedTypeReader;

public class TextShadowProperty extends ExtendedTypeReader {
    @Override
    public String getTypeName() {
        return "text-shadow";
    }

    @Override
    public CodeType getValueKind() {
        return CodeType.TextShadow;
    }

    @Override
    public boolean isArrayType() {
        return true;
    }

    @Override
    public CssValue getDefaultValue() {
        // A fresh list holding none is built on every call, so callers never share one default
        // list object.
        CssValueList _defaultValue = new CssValueList(CssValues.Colors.none);
        return _defaultValue;
    }

    @Override
    public CssValue readValue(CssToken token, StyleResolver styles) {
        CssValueList shadows = new CssValueList();
        CssToken cur = token;

        // Positions 0 and 1 are offsets, position 2 is either a length or a color, position 3 is a color
        for (int index = 0; cur != null; cur = cur.getNext(), index++) {
            // For example "2px 3px 4px red" fills positions 0 to 3 and returns four values, while
            // "2px 3px red" reads red at position 2 through the Color reader and returns three.
            switch (index) {
                case 0:
                    // At position 0 a type 35 token is accepted only when it matches "none" under
                    // comparison mode 3; any other such token throws. The early return means
                    // tokens after none are never examined.
                    if (35 == cur.getTokenType()) {
                        if (StringHelper.equalsWithComparisonNullSafe("none", cur.getStringValue(), (short) 3)) {
                            shadows.add(CssValues.Colors.none);
                            return shadows;
                        }

                        throw createFromText(token.getStringValue());
                    }

                    shadows.add(super.readValue(cur, styles));
                    break;
                case 1:
                    shadows.add(super.readValue(cur, styles));
                    break;
                case 2:
                    if (35 == cur.getTokenType())
                        shadows.add(styles.getValueByNode(CodeType.Color).readValue(cur, styles));
                    else
                        shadows.add(super.readValue(cur, styles));
                    break;
                case 3:
                    shadows.add(styles.getValueByNode(CodeType.Color).readValue(cur, styles));
                    break;
                default:
                    // Reached at the fifth token; the exception carries the token type of the
                    // first token.
                    throw CssExceptions.unexpectedToken(token.getTokenType());
            }
        }

        // If the walk ends early, the list is shorter; for example a single length token yields a
        // one-element list, since no minimum count is checked here.
        return shadows;
    }
}
