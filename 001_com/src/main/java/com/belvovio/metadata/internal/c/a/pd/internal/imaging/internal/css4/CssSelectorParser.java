/*
 * Turns parsed token trees of media queries into media condition objects. parseSelectorList
 * chooses between a query list and a single feature query by the root token's type. parseSelector
 * folds its children left to right into one condition with and, and parseMediaQuery builds a
 * feature from a name child plus one or three value children, each converted by parseValue.
 * parseValue maps a token first to a component token and then to a keyword, identifier, length or
 * resolution value, returning null for anything it does not know.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediaqueries.MediaCondition;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediaqueries.MediaConditionBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediaqueries.MediaFeature;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediaqueries.MediaType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.slots.PdfValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssIdent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssKeyword;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssLength;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssResolution;

class CssSelectorParser {
    public MediaCondition parseSelectorList(PdfValue token) {
        // Only two root types are accepted; anything else throws, with the type number in the
        // message.
        if (token.getType() == 68) {
            return parseSelector(token);
        }

        if (token.getType() == 40) {
            return parseMediaQuery(token);
        }

        throw new CssSyntaxException(StringHelper.format("Token type '{0}' is not valid.", token.getType()));
    }

    /**
     * Returns null when no child has a recognised type, as for a token with no children. Each
     * recognised child is combined with the condition built so far, so children a, b, c give (a
     * and b) and c.
     */
    public MediaConditionBase parseSelector(PdfValue token) {
        MediaConditionBase condition = null;

        for (int i = 0; i < token.getChildCount(); i++) {
            PdfValue child = token.getChild(i);
            if (child.getType() == 45) {
                if (condition == null) {
                    condition = new MediaType(child.getValue());
                } else {
                    condition = condition.and(new MediaType(child.getValue()));
                }
            } else if (child.getType() == 6) {
                // Type 6 acts as a marker: the child after it is parsed as the media query, and
                // the index moves past it so the loop does not visit that child again.
                i++;
                PdfValue next = token.getChild(i);
                if (condition == null) {
                    condition = parseMediaQuery(next);
                    if (condition == null) {
                        throw new CssSyntaxException(StringHelper.format("Media query '{0}' is not valid.", next.getRawText()));
                    }
                } else {
                    MediaConditionBase query = parseMediaQuery(next);
                    if (query == null) {
                        throw new CssSyntaxException(StringHelper.format("Media query '{0}' is not valid.", next.getRawText()));
                    }
                    condition = condition.and(query);
                }
            } else if (child.getType() == 40) {
                if (condition == null) {
                    condition = parseMediaQuery(child);
                } else {
                    condition = condition.and(parseMediaQuery(child));
                }
            }
        }

        return condition;
    }

    MediaConditionBase parseMediaQuery(PdfValue token) {
        // The child count decides the shape: one child is a bare feature name, two are a name and
        // one value, and four are a name and three values kept in order in a list, e.g. children
        // name, a, b, c give a feature named name with the list a, b, c. Any other count throws.
        if (token.getChildCount() == 1)
            return MediaFeature.create(token.getChild(0).getValue());

        CssValue value;
        CssValueList list;
        if (token.getChildCount() == 2) {
            value = parseValue(token.getChild(1));
            return MediaFeature.createWithValue(token.getChild(0).getValue(), value);
        }

        if (token.getChildCount() == 4) {
            list = new CssValueList();
            list.add(parseValue(token.getChild(1)));
            list.add(parseValue(token.getChild(2)));
            list.add(parseValue(token.getChild(3)));
            return MediaFeature.createWithValue(token.getChild(0).getValue(), list);
        }

        throw new CssSyntaxException(StringHelper.format("Token '{0}' is not valid.", token.getChild(2).getValue()));
    }

    CssValue parseValue(PdfValue token) {
        CssToken component;
        CssValue value;
        switch (token.getType()) {
            case 31:
            case 79:
                // The first switch turns the raw token into a component token: types 31 and 79
                // pass the token itself, 45 its text, 103 its text with the code 4, and 105 its
                // text as a plain token. Any other type stops here with null.
                component = ComponentValues.ofValue(null, token);
                break;
            case 45:
                component = ComponentValues.ofText(null, token.getValue());
                break;
            case 103:
                component = ComponentValues.ofTypedToken(null, (short) 4, token.getValue());
                break;
            case 105:
                component = ComponentValues.ofToken(null, token.getValue());
                break;
            default:
                return null;
        }

        // This switch reads the component's type, not the raw token's. Most cases build a
        // CssLength from the number and a unit code, with case 13 taking getDimension instead of
        // getNumber, and cases 44 to 46 build a CssResolution. A type with no case gives null,
        // which callers pass on unchanged to MediaFeature.createWithValue or the value list.
        switch (component.getType()) {
            case 4:
                value = new CssKeyword(component);
                break;
            case 13:
                value = new CssLength(component.getDimension(), (short) 1);
                break;
            case 14:
                value = new CssLength(component.getNumber(), (short) 1);
                break;
            case 15:
                value = new CssLength(component.getNumber(), (short) 3);
                break;
            case 16:
                value = new CssLength(component.getNumber(), (short) 4);
                break;
            case 17:
                value = new CssLength(component.getNumber(), (short) 5);
                break;
            case 18:
                value = new CssLength(component.getNumber(), (short) 8);
                break;
            case 19:
                value = new CssLength(component.getNumber(), (short) 6);
                break;
            case 20:
                value = new CssLength(component.getNumber(), (short) 7);
                break;
            case 21:
                value = new CssLength(component.getNumber(), (short) 9);
                break;
            case 22:
                value = new CssLength(component.getNumber(), (short) 10);
                break;
            case 23:
                value = new CssLength(component.getNumber(), (short) 2);
                break;
            case 28:
                value = new CssLength(component.getNumber(), (short) 11);
                break;
            case 29:
                value = new CssLength(component.getNumber(), (short) 13);
                break;
            case 30:
                value = new CssLength(component.getNumber(), (short) 12);
                break;
            case 35:
                value = CssIdent.ofString(component.getText());
                break;
            case 36:
                value = CssIdent.ofIdent(component.getText());
                break;
            case 44:
                value = new CssResolution(component.getNumber(), (short) 28);
                break;
            case 45:
                value = new CssResolution(component.getNumber(), (short) 29);
                break;
            case 46:
                value = new CssResolution(component.getNumber(), (short) 30);
                break;
            default:
                value = null;
                break;
        }

        return value;
    }
}
