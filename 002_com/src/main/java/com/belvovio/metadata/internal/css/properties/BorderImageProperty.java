/*
 * Splits a border-image shorthand value into tokens and sorts each token into one of five lists:
 * source, slice, width, outset and repeat. A token's list is chosen by its token type, its
 * position, or the keyword maps of other properties fetched from the context. Each list is then
 * passed to the sink under its border-image-* longhand name, with the shorthand's important flag.
 * A token that no rule accepts throws and aborts the whole declaration before anything reaches the
 * sink.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.vendor.html.core.Collections.Generic.Enumerator;
import com.belvovio.metadata.internal.vendor.html.core.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.css.parser.CssDeclarationSink;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.css.parser.CssTokenUtils;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssShorthandProperty;
import com.belvovio.metadata.internal.vendor.html.core.internal.values.CssValue;
import com.belvovio.metadata.internal.vendor.html.core.ms.System.StringHelper;

public class BorderImageProperty extends CssShorthandProperty {
    @Override
    public String getName() {
        return "border-image";
    }

    @Override
    public int getId() {
        return 41;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void apply(CssContext context, CssDeclarationSink sink, CssToken value, boolean important) {
        // The casts assume the properties at ids 45 and 43 are CssKeywordProperty and those at 44
        // and 46 are CompositeKeywordProperty; any other type there fails with a
        // ClassCastException on every call.
        KeywordMap<CssValue> sourceKeywords = ((CssKeywordProperty) (context.getProperty(45))).getKeywords();
        KeywordMap<CssValue> sliceKeywords = ((CompositeKeywordProperty) (context.getProperty(44))).getKeywords();
        KeywordMap<CssValue> widthKeywords = ((CompositeKeywordProperty) (context.getProperty(46))).getKeywords();
        KeywordMap<CssValue> repeatKeywords = ((CssKeywordProperty) (context.getProperty(43))).getKeywords();
        ItemList<CssToken> sourceItems = new ItemList<CssToken>();
        ItemList<CssToken> sliceItems = new ItemList<CssToken>();
        ItemList<CssToken> widthItems = new ItemList<CssToken>();
        ItemList<CssToken> outsetItems = new ItemList<CssToken>();
        ItemList<CssToken> repeatItems = new ItemList<CssToken>();
        Enumerator<CssToken> iterator = CssTokenUtils.split(value).iterator();
        // Counts separators seen so far, so that the second and later ones send their operand to
        // outset instead of width.
        int slashCount = 0;
        // index counts loop iterations, not tokens, so a separator and the token it consumes share
        // one index; for example, a split of source, number, number, number puts the three numbers
        // at indexes 2, 3 and 4, so they go to slice, width and outset.
        for (int index = 1; iterator.hasNext(); index++) {
            CssToken part = iterator.next();
            switch (part.getType()) {
                // Types 13 to 23 are recorded only when they fall at position 2, 3 or 4 of the
                // loop.
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                    if (index == 2) {
                        sliceItems.addItem(part);
                    } else if (index == 3) {
                        widthItems.addItem(part);
                    } else if (index == 4) {
                        outsetItems.addItem(part);
                    }
                    break;
                case 4:
                    // the token following the first slash goes to the width list, after a later one to outset
                    slashCount++;
                    // The operand is taken here, so the loop's own next() moves past it, and only
                    // types 13 to 23 are accepted as the operand; with tokens A / B / C, B goes to
                    // width and C to outset.
                    if (iterator.hasNext()) {
                        CssToken nextPart = iterator.next();
                        switch (nextPart.getType()) {
                            case 13:
                            case 14:
                            case 15:
                            case 16:
                            case 17:
                            case 18:
                            case 19:
                            case 20:
                            case 21:
                            case 22:
                            case 23:
                                (slashCount == 1 ? widthItems : outsetItems).addItem(nextPart);
                                break;
                            default:
                                throw unexpectedValue(nextPart.getType());
                        }
                    } else {
                        throw unexpectedValue(part.getType());
                    }
                    break;
                case 24:
                    sourceItems.addItem(part);
                    break;
                case 27:
                    sourceItems.addItem(part);
                    break;
                case 35:
                    // Matching is case-insensitive through lowercasing. The maps are checked in
                    // source, slice, width, repeat order, so a keyword known to several maps lands
                    // only in the first.
                    String ident = StringHelper.toLowerCase(part.getValue());
                    if (sourceKeywords.get_Item(ident) != null) {
                        sourceItems.addItem(part);
                    } else if (sliceKeywords.get_Item(ident) != null) {
                        sliceItems.addItem(part);
                    } else if (widthKeywords.get_Item(ident) != null) {
                        widthItems.addItem(part);
                    } else if (repeatKeywords.get_Item(ident) != null) {
                        repeatItems.addItem(part);
                    } else {
                        throw unexpectedValue(part.getType());
                    }
                    break;
                // A type 12 token is copied into all five lists, so every longhand receives it.
                case 12:
                    sourceItems.addItem(part);
                    sliceItems.addItem(part);
                    widthItems.addItem(part);
                    outsetItems.addItem(part);
                    repeatItems.addItem(part);
                    break;
                default:
                    throw unexpectedValue(part.getType());
            }
        }
        // Emission happens only after the whole value has been sorted, in this fixed order.
        addList(sink, "border-image-source", sourceItems, important);
        addList(sink, "border-image-slice", sliceItems, important);
        addList(sink, "border-image-width", widthItems, important);
        addList(sink, "border-image-outset", outsetItems, important);
        addList(sink, "border-image-repeat", repeatItems, important);
    }
}
