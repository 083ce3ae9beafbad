/*
 * Read-only view of the resolved painting and geometry values for a shape, covering fill and
 * stroke paint, stroke styling, opacities, positions and sizes, markers, clip, mask, filter and
 * font data. Fill rule, line cap, line join and text anchor come back as int codes whose meaning
 * is set by the implementation. Implementations are Disposable, so whoever obtains one is
 * responsible for disposing it when done.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGMarkerElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.IBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Numeric;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.TextNode;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;

public interface CssShapeValues extends Disposable {

    public int getFillRule();

    public int getStrokeLineCap();

    public IBrush getFill();

    public IBrush getStroke();

    public Matrix2 getPattern();

    public Numeric getStrokeWidth();

    public Numeric getMiterLimit();

    public int getLineJoin();

    /**
     * Fill, stroke and stop opacities are plain floats, while getOpacity below returns a Numeric.
     */
    public float getFillOpacity();

    public int getTextAnchor();

    public Numeric getFontSize();

    /**
     * Dash lengths are plain floats, but the dash offset is a Numeric that may carry its own unit.
     */
    public float[] getDashArray();

    public Numeric getDashOffset();

    // Specific properties
    public Numeric getX();

    public Numeric getY();

    public Numeric getRadius();

    public Numeric getRx();

    public Numeric getRy();

    public Numeric getWidth();

    public Numeric getHeight();

    public Numeric getLeft();

    public Numeric getOpacity();

    public Numeric getStopOffset();

    public CSSValue getClipPath();

    public float getStrokeOpacity();

    public float getStopOpacity();

    public float getLetterSpacing();

    public CSSValue getFilter();

    public TextNode getTransform();

    /**
     * Markers are returned as resolved marker elements rather than as CSS references.
     */
    public SVGMarkerElement getMarkerStart();

    public SVGMarkerElement getMarkerMid();

    public SVGMarkerElement getMarkerEnd();

    /**
     * Declared without public, yet public like every interface method.
     */
    CSSValue getMask();

    public CSSValueList getFontFamilies();
}
