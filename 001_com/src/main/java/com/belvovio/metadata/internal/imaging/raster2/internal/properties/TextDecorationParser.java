/*
 * Expands the text-decoration shorthand into its color, style and line longhands. apply reads the
 * keyword tables of the parsers registered in the context under those three keys. It sorts each
 * token into lists by its type and, for type 35 tokens, by which table knows the normalized name.
 * It then adds one declaration per longhand with the caller's important flag. The three longhand
 * parsers must already be registered in the context before apply runs.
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

public class TextDecorationParser extends ShorthandParser {
    @Override
    public String getName() {
        return "text-decoration";
    }

    @Override
    public Key getKey() {
        return Key.TEXT_DECORATION;
    }

    @Override
    public void apply(StyleSheetContext context, RuleBlock block, Token value, boolean important) {
        // The tables are fetched from the context on each call rather than held in fields, so
        // routing follows whatever parsers are registered under these keys.
        KeyedList colorKeywords = ((ColorKeywordParser) context.getRuleByKey(Key.TEXT_DECORATION_COLOR)).getKeywordTable();
        KeyedList styleKeywords = ((ColorKeywordParser) context.getRuleByKey(Key.TEXT_DECORATION_STYLE)).getKeywordTable();
        KeyedList lineKeywords = ((ColorKeywordParser) context.getRuleByKey(Key.TEXT_DECORATION_LINE)).getKeywordTable();

        ObjectList colorNodes = new ObjectList<>();
        ObjectList styleNodes = new ObjectList<>();
        ObjectList lineNodes = new ObjectList<>();

        // Distribute the shorthand tokens by token type among the longhand properties.
        Iterator iterator = TokenSequence.of(value).iterator();
        // Tokens whose type is not 12, 27 or 35 match no case and are passed over without error.
        while (iterator.hasNext()) {
            Token node = (Token) iterator.next();
            switch (node.getType()) {
                // A type 12 token is copied into all three lists, so every longhand receives it.
                case 12:
                    colorNodes.addItem(node);
                    styleNodes.addItem(node);
                    lineNodes.addItem(node);
                    break;
                // Type 27 tokens go to color only, with no table lookup.
                case 27:
                    colorNodes.addItem(node);
                    break;
                case 35: {
                    String name = StringExtensions.normalize(node.getText());

                    // The order of tests settles overlaps: a name found in more than one table
                    // goes to the first match, checking color, then style, then line. A name found
                    // in none of them throws unknownValue and aborts the whole shorthand.
                    if (colorKeywords.get(name) != null) {
                        colorNodes.addItem(node);
                    } else if (styleKeywords.get(name) != null) {
                        styleNodes.addItem(node);
                    } else if (lineKeywords.get(name) != null) {
                        lineNodes.addItem(node);
                    } else
                        throw unknownValue(name);
                }
                break;
            }
        }
        // A declaration is added for each longhand even when its list is empty, in the order
        // color, style, line.
        addDeclaration(block, "text-decoration-color", colorNodes, important);
        addDeclaration(block, "text-decoration-style", styleNodes, important);
        addDeclaration(block, "text-decoration-line", lineNodes, important);
    }
}
