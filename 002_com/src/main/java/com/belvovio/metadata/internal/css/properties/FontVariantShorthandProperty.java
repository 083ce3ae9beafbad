/*
 * Splits a font-variant shorthand declaration into its six font-variant longhands. expand fetches
 * each longhand's keyword map from the context by numeric id and walks every token once, dropping
 * it into one or more of six per-longhand token lists. It then hands each list to addLonghand with
 * the same important flag. Keywords are matched against the maps in a fixed order, so the first
 * map that knows a keyword claims it. A token of an unhandled type, or a keyword no map knows,
 * throws before any longhand is added.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.html.engine.Collections.Generic.List;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.css.parser.CssDeclarationSink;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.css.parser.CssTokenUtils;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssShorthandProperty;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.html.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.core.html.engine.ms.System.Disposable;
import com.belvovio.metadata.internal.core.html.engine.ms.System.StringHelper;

import java.util.Iterator;

public class FontVariantShorthandProperty extends CssShorthandProperty {
    @Override
    public String getName() {
        return "font-variant";
    }

    @Override
    public int getId() {
        return 120;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public void expand(CssContext input, CssDeclarationSink declarationSink, CssToken token, boolean important) {
        // Each lookup casts to CssKeywordProperty, so the properties under ids 121 to 126 must be
        // keyword properties or the cast fails. 121 is the id FontVariantCapsProperty reports.
        KeywordMap<CssValue> alternatesValues = ((CssKeywordProperty) input.getProperty(126)).getKeywords();
        KeywordMap<CssValue> capsValues = ((CssKeywordProperty) input.getProperty(121)).getKeywords();
        KeywordMap<CssValue> eastAsianValues = ((CssKeywordProperty) input.getProperty(122)).getKeywords();
        KeywordMap<CssValue> ligaturesValues = ((CssKeywordProperty) input.getProperty(123)).getKeywords();
        KeywordMap<CssValue> valueNumeric = ((CssKeywordProperty) input.getProperty(124)).getKeywords();
        KeywordMap<CssValue> valuePosition = ((CssKeywordProperty) input.getProperty(125)).getKeywords();
        // There is one token list per longhand, kept in the same order as the maps above and the
        // addLonghand calls at the end.
        List<CssToken> listAl = new List<CssToken>();
        List<CssToken> listCaps = new List<CssToken>();
        List<CssToken> listEastAsian = new List<CssToken>();
        List<CssToken> listLig = new List<CssToken>();
        List<CssToken> listNum = new List<CssToken>();
        List<CssToken> listPos = new List<CssToken>();
        // The iterator is disposed in the finally block whether the loop ends normally or by a
        // throw.
        Iterator<CssToken> iterator = CssTokenUtils.enumerate(token).iterator();
        try {
            while (iterator.hasNext()) {
                CssToken currentToken = iterator.next();
                switch (currentToken.getTokenType()) {
                    // Tokens of type 12 are copied into all six lists, so every longhand receives
                    // them.
                    case 12:
                        listAl.addItem(currentToken);
                        listCaps.addItem(currentToken);
                        listEastAsian.addItem(currentToken);
                        listLig.addItem(currentToken);
                        listNum.addItem(currentToken);
                        listPos.addItem(currentToken);
                        break;
                    case 35:
                        // Comparisons and map lookups use the normalized text, while the token
                        // stored in a list is the original one.
                        String value = StringHelper.normalize(currentToken.getValue());
                        // Both normal and initial become a single new normal token shared by all
                        // six lists, so initial resets every longhand to normal instead of being
                        // passed on as initial.
                        if ("normal".equals(value) || "initial".equals(value)) {
                            CssToken normalToken = CssTokenUtils.createToken(null, "normal");
                            listAl.addItem(normalToken);
                            listCaps.addItem(normalToken);
                            listEastAsian.addItem(normalToken);
                            listLig.addItem(normalToken);
                            listNum.addItem(normalToken);
                            listPos.addItem(normalToken);
                            break;
                        }

                        // Each match breaks out of the switch, so a keyword present in more than
                        // one map goes only to the first of alternates, caps, east-asian,
                        // ligatures, numeric, position.
                        if (alternatesValues.find(value) != null) {
                            listAl.addItem(currentToken);
                            break;
                        }
                        if (capsValues.find(value) != null) {
                            listCaps.addItem(currentToken);
                            break;
                        }

                        if (eastAsianValues.find(value) != null) {
                            listEastAsian.addItem(currentToken);
                            break;
                        }

                        if (ligaturesValues.find(value) != null) {
                            listLig.addItem(currentToken);
                            break;
                        }

                        if (valueNumeric.find(value) != null) {
                            listNum.addItem(currentToken);
                            break;
                        }

                        if (valuePosition.find(value) != null) {
                            listPos.addItem(currentToken);
                            break;
                        }

                        // No map matched, and the throw leaves expand, so no longhand from this
                        // declaration is added.
                        throw invalidKeywordException(value);
                    default:
                        throw unexpectedTokenException(currentToken.getTokenType());
                }
            }
        } finally {
            // release the token enumerator when it holds resources
            if (TypeConverter.implementsInterface(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // All six longhands are sent, including lists that no token reached.
        addLonghand(declarationSink, "font-variant-alternates", listAl, important);
        addLonghand(declarationSink, "font-variant-caps", listCaps, important);
        addLonghand(declarationSink, "font-variant-east-asian", listEastAsian, important);
        addLonghand(declarationSink, "font-variant-ligatures", listLig, important);
        addLonghand(declarationSink, "font-variant-numeric", listNum, important);
        addLonghand(declarationSink, "font-variant-position", listPos, important);
    }
}
