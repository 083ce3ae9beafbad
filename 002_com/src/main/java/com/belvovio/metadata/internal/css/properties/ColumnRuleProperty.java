/*
 * Splits the column-rule shorthand into its color, style and width longhands. applyShorthand first
 * fetches keyword tables from three properties held by the context. It then walks the value tokens
 * once, dropping each token into one or more of three lists by token kind or by keyword lookup.
 * Finally it hands each list to setLonghand with the same important flag; tokens of unmatched
 * kinds are skipped without error.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.thirdparty.html.runtime.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssShorthandProperty;
import com.belvovio.metadata.internal.css.parser.CssDeclarationSink;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.css.parser.CssTokenUtils;
import com.belvovio.metadata.internal.thirdparty.html.runtime.ms.System.Disposable;
import com.belvovio.metadata.internal.thirdparty.html.runtime.ms.System.StringHelper;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import java.util.Iterator;

public class ColumnRuleProperty extends CssShorthandProperty {
    @Override
    public String getName() {
        return "column-rule";
    }

    @Override
    public int getId() {
        return 76;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void applyShorthand(CssContext context, CssDeclarationSink decl, CssToken value, boolean important) {
        // The casts expect a keyword property under ids 59 and 62 and a composite keyword property
        // under 63; another type there throws ClassCastException before any token is read.
        KeywordMap colorKw = ((CssKeywordProperty) context.getProperty(59)).getKeywords();
        KeywordMap styleKw = ((CssKeywordProperty) context.getProperty(62)).getKeywords();
        KeywordMap widthKw = ((CompositeKeywordProperty) context.getProperty(63)).getKeywords();
        ItemList colors = new ItemList<>();
        ItemList styles = new ItemList<>();
        ItemList widths = new ItemList<>();

        // The token chain is turned into a collection so it can be enumerated. The finally block
        // disposes the enumerator whenever it is Disposable, even if a lookup throws.
        Iterator it = CssTokenUtils.toCollection(value).getEnumerator();
        try {
            while (it.hasNext()) {
                CssToken token = (CssToken) it.next();
                switch (token.getKind()) {
                    // A kind-12 token goes into all three lists, so each longhand receives it.
                    case 12:
                        colors.addItem(token);
                        styles.addItem(token);
                        widths.addItem(token);
                        continue;
                    // Kinds 13 through 23 only ever feed the width list.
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
                        widths.addItem(token);
                        continue;
                    case 27:
                        colors.addItem(token);
                        continue;
                    // The text is normalized before lookup. A keyword that none of the three
                    // tables knows is dropped without error.
                    case 35: {
                        // sort the keyword into every sub-property that knows it
                        String tmp = StringHelper.normalize(token.getText());
                        if (colorKw.lookup(tmp) != null) {
                            colors.addItem(token);
                        }

                        if (styleKw.lookup(tmp) != null) {
                            styles.addItem(token);
                        }

                        if (widthKw.lookup(tmp) != null) {
                            widths.addItem(token);
                        }
                        continue;
                    }
                    default:
                        continue;
                }
            }
        } finally {
            if (TypeConverter.isInstanceOf(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }

        // setLonghand is called for all three longhands even when a list is empty; what an empty
        // list leads to is decided inside setLonghand.
        this.setLonghand(decl, "column-rule-color", colors, important);
        this.setLonghand(decl, "column-rule-style", styles, important);
        this.setLonghand(decl, "column-rule-width", widths, important);
    }
}
