/*
 * Binds the text-decoration-color name and Key to ColorValueParser, which does all value parsing;
 * no keyword table or parse logic is added here.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.properties;

import com.belvovio.metadata.internal.imaging.raster2.internal.keys.Key;
import com.belvovio.metadata.internal.imaging.raster2.internal.parsers.ColorValueParser;

public class TextDecorationColorParser extends ColorValueParser {
    @Override
    public String getName() {
        return "text-decoration-color";
    }

    @Override
    public Key getKey() {
        return Key.TEXT_DECORATION_COLOR;
    }
}
