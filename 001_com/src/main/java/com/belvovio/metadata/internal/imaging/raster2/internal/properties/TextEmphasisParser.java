/*
 * Expands the text-emphasis shorthand into text-emphasis-color and text-emphasis-style. apply
 * takes only the keyword table of the parser registered under the style Key and walks the tokens.
 * It routes each one by type and, for keyword tokens, by membership in that table. It then adds
 * the two longhand declarations with the caller's important flag.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.properties;

import java.util.Iterator;

import com.belvovio.metadata.internal.imaging.raster2.internal.collections.KeyedList;
import com.belvovio.metadata.internal.imaging.raster2.internal.keys.Key;
import com.belvovio.metadata.internal.c.a.i.internal.cssvalue.ColorKeywordParser;
import com.belvovio.metadata.internal.imaging.raster2.internal.parsers.ShorthandParser;
import com.belvovio.metadata.internal.imaging.raster2.internal.css.StyleSheetContext;
import com.belvovio.metadata.internal.imaging.raster2.internal.syntax.RuleBlock;
import com.belvovio.metadata.internal.imaging.raster2.internal.syntax.Token;
import com.belvovio.metadata.internal.imaging.raster2.internal.syntax.TokenSequence;
import com.belvovio.metadata.internal.imaging.raster2.internal.text.StringExtensions;
import com.belvovio.metadata.internal.imaging.raster2.system.collections.Generic.ObjectList;

public class TextEmphasisParser extends ShorthandParser {
    @Override
    public String getName() {
        return "text-emphasis";
    }

    @Override
    public Key getKey() {
        return Key.TEXT_EMPHASIS;
    }

    @Override
    public void apply(StyleSheetContext context, RuleBlock block, Token value, boolean important) {
        // Only the style table is needed, because any keyword it lacks is treated as color; the
        // style parser must be registered in the context first.
        KeyedList styleKeywords = ((ColorKeywordParser) context.getRuleByKey(Key.TEXT_EMPHASIS_STYLE)).getKeywordTable();

        ObjectList styleNodes = new ObjectList<>();
        ObjectList colorNodes = new ObjectList<>();

        // Distribute the shorthand tokens by token type among the longhand properties.
        Iterator iterator = TokenSequence.of(value).iterator();
        while (iterator.hasNext()) {
            Token node = (Token) iterator.next();
            switch (node.getType()) {
                // A type 12 token goes to both longhands.
                case 12:
                    styleNodes.addItem(node);
                    colorNodes.addItem(node);
                    break;
                case 35:
                    // The name is normalized before the lookup. A name absent from the style table
                    // is sent to color without any check here, so its validation is left to the
                    // color declaration.
                    if (styleKeywords.containsKey(StringExtensions.normalize(node.getText()))) {
                        styleNodes.addItem(node);
                    } else {
                        colorNodes.addItem(node);
                    }
                    break;
                // Type 36 tokens always count as style.
                case 36:
                    styleNodes.addItem(node);
                    break;
                // Unlike text-decoration, an unlisted token type fails the whole shorthand instead
                // of being passed over.
                default:
                    throw unexpectedType(node.getType());
            }
        }
        // Both declarations are added even if a list is empty, with color added before style.
        addDeclaration(block, "text-emphasis-color", colorNodes, important);
        addDeclaration(block, "text-emphasis-style", styleNodes, important);
    }
}
