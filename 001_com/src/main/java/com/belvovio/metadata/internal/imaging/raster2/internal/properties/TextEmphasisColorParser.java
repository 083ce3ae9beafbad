/*
 * Binds the text-emphasis-color name and Key to ColorValueParser, which does all value parsing; no
 * keyword table or parse logic is added here.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.properties;

import com.belvovio.metadata.internal.imaging.raster2.internal.keys.Key;
import com.belvovio.metadata.internal.imaging.raster2.internal.parsers.ColorValueParser;

public class TextEmphasisColorParser extends ColorValueParser {
    @Override
    public String getName() {
        return "text-emphasis-color";
    }

    @Override
    public Key getKey() {
        return Key.TEXT_EMPHASIS_COLOR;
    }
}
