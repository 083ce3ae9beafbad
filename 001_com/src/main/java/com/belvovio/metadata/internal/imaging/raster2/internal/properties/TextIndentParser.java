/*
 * Binds the text-indent name and Key to InitialKeywordParser, which does all value parsing;
 * nothing else is added.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.properties;

import com.belvovio.metadata.internal.imaging.raster2.internal.keys.Key;
import com.belvovio.metadata.internal.c.a.i.internal.cssvalue.InitialKeywordParser;

public class TextIndentParser extends InitialKeywordParser {
    @Override
    public String getName() {
        return "text-indent";
    }

    @Override
    public Key getKey() {
        return Key.TEXT_INDENT;
    }
}
