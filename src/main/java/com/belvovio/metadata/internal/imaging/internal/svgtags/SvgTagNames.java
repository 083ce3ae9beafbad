/*
 * Holds SVG element names as string constants, so code can compare and emit tag names from one
 * place. The private constructor keeps the class from being instantiated.
 */
package com.belvovio.metadata.internal.imaging.internal.svgtags;

public final class SvgTagNames {

    /**
     * Some field names spell out short tags: anchor holds "a", group holds "g" and description
     * holds "desc". A lookup must therefore match the value, not the field name.
     */
    public static final String anchor = "a";
    public static final String altGlyph = "altGlyph";
    public static final String altGlyphDef = "altGlyphDef";
    public static final String animate = "animate";
    public static final String animateColor = "animateColor";
    public static final String animateMotion = "animateMotion";
    public static final String animateTransform = "animateTransform";
    public static final String circle = "circle";
    public static final String clipPath = "clipPath";
    /**
     * Values keep the hyphens and mixed case of SVG element names. XML names are case-sensitive,
     * so "clipPath" and "clippath" would not match.
     */
    public static final String colorProfile = "color-profile";
    public static final String cursor = "cursor";
    public static final String defs = "defs";
    public static final String description = "desc";
    public static final String ellipse = "ellipse";
    public static final String feBlend = "feBlend";
    public static final String feImage = "feImage";
    public static final String filter = "filter";
    public static final String font = "font";
    public static final String fontFace = "font-face";
    public static final String foreignObject = "foreignObject";
    public static final String group = "g";
    public static final String glyph = "glyph";
    public static final String glyphRef = "glyphRef";
    public static final String image = "image";
    public static final String line = "line";
    public static final String linearGradient = "linearGradient";
    public static final String marker = "marker";
    public static final String mask = "mask";
    public static final String metadata = "metadata";
    public static final String missingGlyph = "missing-glyph";
    public static final String path = "path";
    public static final String pattern = "pattern";
    public static final String polygon = "polygon";
    public static final String polyline = "polyline";
    public static final String radialGradient = "radialGradient";
    public static final String rect = "rect";
    public static final String script = "script";
    public static final String set = "set";
    public static final String stop = "stop";
    public static final String style = "style";
    public static final String svg = "svg";
    public static final String symbol = "symbol";
    public static final String text = "text";
    public static final String textPath = "textPath";
    public static final String title = "title";
    public static final String tref = "tref";
    public static final String tspan = "tspan";
    public static final String use = "use";
    /**
     * Unlike the other entries, this value is not an element name defined by SVG.
     */
    public static final String rawText = "rawText";

    /**
     * Private and empty, so the constants are the class's only use.
     */
    private SvgTagNames() {
    }
}
