/*
 * Holds one shared table of initial values for presentation and style properties, keyed by
 * property name, for callers to read when an element does not set a property. The static
 * initializer fills the table once, when the class is first used. Every entry is stored as raw
 * text, not as a parsed number or keyword.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.svgcss;

import com.belvovio.metadata.internal.imaging.raster2.system.collections.Generic.ItemMap;

public final class DefaultStyles {
    /**
     * Declared final only as a reference, so the map itself can still be changed through addItem,
     * and a change made by one caller is seen by every later reader.
     */
    public static final ItemMap<String, String> defaults;

    static {
        defaults = new ItemMap<String, String>();

        defaults.addItem("alignment-baseline", "auto");
        defaults.addItem("baseline-shift", "baseline");
        defaults.addItem("clip", "auto");
        defaults.addItem("clip-path", "none");
        defaults.addItem("color", "black");
        defaults.addItem("color-interpolation", "sRGB");
        defaults.addItem("color-rendering", "auto");
        defaults.addItem("direction", "ltr");
        defaults.addItem("display", "inline");
        defaults.addItem("dominant-baseline", "auto");
        defaults.addItem("cursor", "auto");
        // Numeric defaults such as the opacities, stroke width and miter limit are kept as strings
        // like "1" and "4", so a reader must parse them just like a value supplied in the
        // document.
        defaults.addItem("fill-opacity", "1");
        defaults.addItem("fill-rule", "nonzero");
        defaults.addItem("filter", "none");
        defaults.addItem("font-size", "medium");
        defaults.addItem("font-size-adjust", "none");
        defaults.addItem("font-stretch", "normal");
        defaults.addItem("font-style", "normal");
        defaults.addItem("font-variant", "normal");
        defaults.addItem("font-weight", "normal");
        defaults.addItem("glyph-orientation-horizontal", "0deg");
        defaults.addItem("glyph-orientation-vertical", "auto");
        defaults.addItem("kerning", "auto");
        defaults.addItem("letter-spacing", "normal");
        defaults.addItem("marker", "none");
        defaults.addItem("marker-end", "none");
        defaults.addItem("marker-mid", "none");
        defaults.addItem("marker-start", "none");
        defaults.addItem("mask", "none");
        defaults.addItem("opacity", "1");
        defaults.addItem("stroke", "none");
        defaults.addItem("stroke-dasharray", "none");
        defaults.addItem("stroke-dashoffset", "0");
        defaults.addItem("stroke-linecap", "butt");
        defaults.addItem("stroke-linejoin", "miter");
        defaults.addItem("stroke-miterlimit", "4");
        defaults.addItem("stroke-opacity", "1");
        defaults.addItem("stroke-width", "1");
        defaults.addItem("text-anchor", "start");
        defaults.addItem("text-decoration", "none");
        defaults.addItem("unicode-bidi", "normal");
        defaults.addItem("visibility", "visible");
        defaults.addItem("word-spacing", "normal");
        defaults.addItem("writing-mode", "lr-tb");
    }
}
