/*
 * Turns encoded text into a dictionary of shape elements: decodeText undoes the character mapping,
 * line breaks are stripped, the text is split at "#" and each piece goes to
 * EntityParserBase.createEntity.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sab;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.ShapeElement;

public class EntityParser extends EntityParserBase {
    public static Dictionary2<ShapeElement> parseEntities(String data) {
        String[] strings = StringHelper.splitByStringsLimit(StringHelper.replaceText(StringHelper.replaceText(decodeText(data), "\n", ""), "\r", ""), new String[] { "#" }, 1);
        Dictionary2<ShapeElement> entities = new Dictionary2<ShapeElement>();
        for (int i = 0; i < strings.length; i++) {
            ShapeElement entity = EntityParserBase.createEntity(strings[i]);
            if (entity != null) {
                // Keys are piece positions, not a running count, so a piece that yields no element
                // leaves its key absent and later keys keep their positions.
                entities.add(i, entity);
            }
        }
        return entities;
    }

    // printable characters are mirrored around 0x9F, control characters are kept
    public static String decodeText(String input) {
        String result = StringHelper.empty;
        for (int i = 0; i < input.length(); i++) {
            char chr = input.charAt(i);
            // Example: 'A' (0x41) becomes 0x9F - 0x41 = 0x5E, while a space (32) or any control
            // character is copied unchanged.
            if (chr > 32) {
                result = StringHelper.appendChar(result, (char)(0x9F - chr));
            } else {
                result = StringHelper.appendChar(result, chr);
            }
        }
        return result;
    }
}
