package com.belvovio.metadata.internal.imaging.internal.svgtags;

/**
 * The SVG attribute names.
 *
 */
public final class SvgAttributeNames {
    /**
     * The ascent.
     */
    public static final String ascent = "ascent";

    /**
     * The ascent height.
     */
    public static final String ascentHeight = "ascent-height";

    /**
     * The alphabetic.
     */
    public static final String alphabetic = "alphabetic";

    /**
     * The bbox.
     */
    public static final String bbox = "bbox";

    /**
     * The clip path.
     */
    public static final String clipPath = "clip-path";

    /**
     * The clip path units.
     */
    public static final String clipPathUnits = "clipPathUnits";

    /**
     * The path data.
     */
    public static final String pathData = "d";

    /**
     * The font family.
     */
    public static final String fontFamily = "font-family";

    /**
     * The font size.
     */
    public static final String fontSize = "font-size";

    /**
     * Width of the marker.
     */
    public static final String markerWidth = "markerWidth";

    /**
     * The markerHeight.
     */
    public static final String markerHeight = "markerHeight";

    /**
     * Unit of the marker.
     */
    public static final String markerUnits = "markerUnits";

    /**
     * The stroke-width.
     */
    public static final String strokeWidth = "stroke-width";

    /**
     * The orient.
     */
    public static final String orient = "orient";

    /**
     * The result.
     */
    public static final String result = "result";

    /**
     * The refX.
     */
    public static final String refX = "refX";

    /**
     * The refY.
     */
    public static final String refY = "refY";

    /**
     * The rotate.
     */
    public static final String rotate = "rotate";

    /**
     * The preserveAspectRatio.
     */
    public static final String preserveAspectRatio = "preserveAspectRatio";

    /**
     * The xlink:href.
     */
    public static final String xlinkHref = "xlink:href";

    /**
     * The href.
     */
    public static final String href = "href";

    /**
     * The first filter input.
     */
    public static final String filterInput = "in";

    /**
     * The element Id.
     */
    public static final String elementId = "id";

    /**
     * The second filter input.
     */
    public static final String filterInput2 = "in2";

    /**
     * The x-coord.
     */
    public static final String xCoord = "x";

    /**
     * The y-coord.
     */
    public static final String yCoord = "y";

    /**
     * The width.
     */
    public static final String width = "width";

    /**
     * The height.
     */
    public static final String height = "height";

    /**
     * The blendmode.
     */
    public static final String blendMode = "mode";

    /**
     * The vertical stem.
     */
    public static final String stemVertical = "stemv";

    /**
     * The unicode.
     */
    public static final String unicode = "unicode";

    /**
     * The units per em.
     */
    public static final String unitsPerEm = "units-per-em";

    /**
     * The horizontal stem.
     */
    public static final String stemHorizontal = "stemh";

    /**
     * The style.
     */
    public static final String style = "style";

    /**
     * The writing mode.
     */
    public static final String writingMode = "writing-mode";

    /**
     * Initializes a new instance of the <see cref="SvgAttributeNames"/> class.
     */
    private SvgAttributeNames() {
    }
}
