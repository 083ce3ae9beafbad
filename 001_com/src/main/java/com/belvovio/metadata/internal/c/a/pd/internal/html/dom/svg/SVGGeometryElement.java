/*
 * Exposes shape geometry to script through the pathLength attribute, total length and
 * point-at-length lookup, all built on the segment list that equivalentPath returns.
 * getTotalLength hands that path to a new PathLengthMeasurer. getPointAtLength first takes the
 * total, clamps the requested distance against it, then asks a PathPointFinder for the point on a
 * freshly built path. Subclasses override equivalentPath to describe their own outline, and
 * SVGGraphicsElement.getBBox reads the same path to measure shapes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegList;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.AnimatedFloatProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.PathLengthMeasurer;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.PathPointFinder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

@DOMObjectAttribute()
@DOMNameAttribute(name = "SVGGeometryElement")
public class SVGGeometryElement extends SVGGraphicsElement {

    /**
     * Backing store for the pathLength attribute; getTotalLength measures the path directly and
     * does not read this value.
     */
    private final AnimatedFloatProperty pathLength = new AnimatedFloatProperty(this, "pathLength");

    public SVGGeometryElement(QualifiedName qualifiedName, HtmlDocument owner) {
        super(qualifiedName, owner);
    }

    @DOMNameAttribute(name = "pathLength")
    public SVGAnimatedNumber getPathLength() {
        return (SVGAnimatedNumber) pathLength.getValue();
    }

    @DOMNameAttribute(name = "getTotalLength")
    public float getTotalLength() {
        return new PathLengthMeasurer().measure(equivalentPath());
    }

    @DOMNameAttribute(name = "getPointAtLength")
    public SVGPoint getPointAtLength(float distance) {
        // The distance is clamped into 0..total: with a total of 100, a request of -5 becomes 0
        // and 150 becomes 100.
        float length = getTotalLength();
        // Clamp the distance to the path
        if (distance < 0) {
            distance = 0;
        } else if (distance > length) {
            distance = length;
        }
        // The path is built a second time here, since getTotalLength built its own copy.
        return new PathPointFinder().pointAtLength(equivalentPath(), distance);

    }

    @DOMNameAttribute(name = "isPointInFill")
    public boolean isPointInFill(SVGPoint point) {
        return false;
    }

    @DOMNameAttribute(name = "isPointInStroke")
    public boolean isPointInStroke(SVGPoint point) {
        return false;
    }

    /**
     * The default outline is an empty segment list; shapes such as SVGLineElement override this,
     * and getBBox and both length methods depend on the override.
     */
    public SVGPathSegList equivalentPath() {
        return new SVGPathSegList(new GenericList());
    }
}
