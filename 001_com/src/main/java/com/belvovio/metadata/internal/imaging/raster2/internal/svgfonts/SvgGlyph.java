/*
 * Holds one glyph's entity text, name and scale, and derives a code point when the entity is a
 * hexadecimal character reference; the position starts at the origin and the clip path starts
 * unset.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.svgfonts;

import com.belvovio.metadata.internal.imaging.raster2.internal.geometry.PointF2;
import com.belvovio.metadata.internal.imaging.raster2.internal.paths.PathData;
import com.belvovio.metadata.internal.imaging.raster2.internal.util.IntParser;
import com.belvovio.metadata.internal.imaging.raster2.internal.util.StringConcat;

public class SvgGlyph {
    private final String prefix;
    private final String name;
    private final String entity;
    private final PointF2 position;
    private final PointF2 bounds;
    private final PointF2 offset;
    private final float scale;
    /**
     * Stays 0 for any entity that does not start with "&#x".
     */
    private int codePoint;
    PathData clipPath;

    public SvgGlyph(String entity, float scale, String name) {

        this.bounds = new PointF2();
        this.offset = new PointF2();
        this.position = new PointF2(0.0f, 0.0f);
        this.clipPath = null;
        this.entity = entity;
        this.prefix = "";
        this.scale = scale;
        // Hexadecimal character reference: parse the code point.
        if (StringConcat.startsWith(entity, "&#x")) {
            // Both markers are removed before parsing, so "&#x41;" passes "41" to IntParser.parse,
            // and "&#x41" without its semicolon passes the same digits.
            this.codePoint = IntParser.parse(StringConcat.replace(StringConcat.replace(entity, "&#x", ""), ";", ""), 512);
        }

        this.name = name;
    }

    public String getName() {
        return name;
    }

}
