/*
 * Splits the outline shorthand into outline-color, outline-style and outline-width. applyShorthand
 * fetches keyword tables from three properties in the context, then walks the value tokens once.
 * It drops each token into one or more of three lists by token kind or by keyword lookup. It then
 * passes each list to setLonghand with the shared important flag. Unmatched kinds are skipped, and
 * "invert" gets special handling as a color.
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

public class OutlineProperty extends CssShorthandProperty {
    @Override
    public String getName() {
        return "outline";
    }

    @Override
    public int getId() {
        return 188;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void applyShorthand(CssContext context, CssDeclarationSink decl, CssToken value, boolean important) {
        // The casts expect keyword properties under ids 189 and 191 and a composite keyword
        // property under 192; another type there throws ClassCastException before parsing starts.
        KeywordMap colorKw = ((CssKeywordProperty) context.getProperty(189)).getKeywords();
        KeywordMap styleKw = ((CssKeywordProperty) context.getProperty(191)).getKeywords();
        KeywordMap widthKw = ((CompositeKeywordProperty) context.getProperty(192)).getKeywords();
        ItemList colors = new ItemList<>();
        ItemList styles = new ItemList<>();
        ItemList widths = new ItemList<>();

        // The finally block disposes the enumerator whenever it is Disposable, including when a
        // lookup throws partway through the tokens.
        Iterator it = CssTokenUtils.toCollection(value).getEnumerator();
        try {
            while (it.hasNext()) {
                CssToken token = (CssToken) it.next();
                switch (token.getKind()) {
                    // A kind-12 token is copied into all three lists, so every longhand receives
                    // it.
                    case 12:
                        colors.addItem(token);
                        styles.addItem(token);
                        widths.addItem(token);
                        continue;
                    // Kinds 13 through 23 feed only the width list.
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
                    // Kind 27 feeds only the color list.
                    case 27:
                        colors.addItem(token);
                        continue;
                    case 35: {
                        // sort the keyword into every sub-property that knows it
                        String tmp = StringHelper.normalize(token.getText());
                        // The normalized text "invert" reaches the color list whether or not the
                        // color table lists it.
                        if ("invert".equals(tmp)) {
                            colors.addItem(token);
                        }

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

        // All three longhands are set even when a list is empty, so a value such as "thin" still
        // passes empty color and style lists to setLonghand.
        this.setLonghand(decl, "outline-color", colors, important);
        this.setLonghand(decl, "outline-style", styles, important);
        this.setLonghand(decl, "outline-width", widths, important);
    }
}
