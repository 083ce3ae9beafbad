/*
 * Holds one shared table that maps presentation property names to their default values, all stored
 * as text. The table is a static field filled once by the static initializer when the class is
 * first loaded, so every reader sees the complete set from its first access. The class has only
 * static members and a private constructor, so it is never instantiated; callers read entries
 * straight from the public map.
 */
package com.belvovio.metadata.internal.core.bundled.pd.internal.imaging.internal.svgstyle;

import com.belvovio.metadata.internal.core.bundled.pd.internal.collections.Dictionary2;

/**
 * The default style values.
 *
 */
public final class DefaultStyleValues {
    /**
     * The default values.
     */
    public static final Dictionary2<String, String> defaultValues = new Dictionary2<String, String>();

    /**
     * Initializes the <see cref="DefaultStyleValues"/> class.
     */
    static {
        // Values are kept exactly as they would appear in attribute text, so numbers such as "1"
        // for the opacities and "4" for the miter limit must be parsed by whoever reads them, just
        // like values given in the document.
        defaultValues.addItem("alignment-baseline", "auto");
        defaultValues.addItem("baseline-shift", "baseline");
        defaultValues.addItem("clip", "auto");
        defaultValues.addItem("clip-path", "none");
        defaultValues.addItem("color", "black");
        defaultValues.addItem("color-interpolation", "sRGB");
        defaultValues.addItem("color-rendering", "auto");
        defaultValues.addItem("direction", "ltr");
        defaultValues.addItem("display", "inline");
        defaultValues.addItem("dominant-baseline", "auto");
        defaultValues.addItem("cursor", "auto");
        defaultValues.addItem("fill", "black");
        defaultValues.addItem("fill-opacity", "1");
        defaultValues.addItem("fill-rule", "nonzero");
        defaultValues.addItem("filter", "none");
        defaultValues.addItem("font-size", "medium");
        defaultValues.addItem("font-size-adjust", "none");
        defaultValues.addItem("font-stretch", "normal");
        defaultValues.addItem("font-style", "normal");
        defaultValues.addItem("font-variant", "normal");
        defaultValues.addItem("font-weight", "normal");
        // The default orientation carries its unit, so a reader that parses angles must accept the
        // "deg" suffix here.
        defaultValues.addItem("glyph-orientation-horizontal", "0deg");
        defaultValues.addItem("glyph-orientation-vertical", "auto");
        defaultValues.addItem("kerning", "auto");
        defaultValues.addItem("letter-spacing", "normal");
        defaultValues.addItem("marker", "none");
        defaultValues.addItem("marker-end", "none");
        defaultValues.addItem("marker-mid", "none");
        defaultValues.addItem("marker-start", "none");
        defaultValues.addItem("mask", "none");
        defaultValues.addItem("opacity", "1");
        // Unlike fill, which defaults to "black", stroke defaults to "none", so the two paint
        // entries are not symmetric.
        defaultValues.addItem("stroke", "none");
        defaultValues.addItem("stroke-dasharray", "none");
        defaultValues.addItem("stroke-dashoffset", "0");
        defaultValues.addItem("stroke-linecap", "butt");
        defaultValues.addItem("stroke-linejoin", "miter");
        defaultValues.addItem("stroke-miterlimit", "4");
        defaultValues.addItem("stroke-opacity", "1");
        defaultValues.addItem("stroke-width", "1");
        defaultValues.addItem("text-anchor", "start");
        defaultValues.addItem("text-decoration", "none");
        defaultValues.addItem("unicode-bidi", "normal");
        defaultValues.addItem("visibility", "visible");
        defaultValues.addItem("word-spacing", "normal");
        defaultValues.addItem("writing-mode", "lr-tb");
    }

    /**
     * Initializes a new instance of the <see cref="DefaultStyleValues"/> class.
     */
    private DefaultStyleValues() {
    }
}
