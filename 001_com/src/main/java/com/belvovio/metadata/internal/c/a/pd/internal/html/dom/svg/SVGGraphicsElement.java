/*
 * Supplies bounding boxes, viewport lookups and transform matrices for SVG elements that render.
 * getBBox dispatches on node flags and tag name: shapes and text are measured through their
 * equivalent path, containers and use elements union their children's boxes, and foreignObject and
 * image read their x, y, width and height. getCTM and getScreenCTM walk up to the nearest
 * SVGGraphicsElement ancestor, take its matrix, and post-multiply this element's own transform
 * list. The outermost svg element ends that recursion through rootSVGTransform, which also folds
 * in the current translate, the current scale and the viewBox mapping.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedTransformList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGRect;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGStringList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.utils.svg.ElementTypes;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.TransformListAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.SVGStringListAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.GeometryUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.bounds.BoundingBoxCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

@DOMObjectAttribute()
@DOMNameAttribute(name = "SVGGraphicsElement")
public class SVGGraphicsElement extends SVGElement implements ISVGTests {

    /**
     * The transform list is read by getCTM, getScreenCTM and rootSVGTransform, which each multiply
     * its items in list order.
     */
    private final TransformListAttribute transform = new TransformListAttribute(this, "transform", 1);
    private final SVGStringListAttribute requiredFeatures = new SVGStringListAttribute(this, "requiredFeatures");
    private final SVGStringListAttribute requiredExtensions = new SVGStringListAttribute(this, "requiredExtensions");
    private final SVGStringListAttribute systemLanguage = new SVGStringListAttribute(this, "systemLanguage", 1);

    /// <summary>
    /// Creates a new instance of the SVGGraphicsElement type for a specific tag name.
    /// </summary>
    /// <param name="qualifiedName">Tag name</param>
    public SVGGraphicsElement(QualifiedName qualifiedName, HtmlDocument owner) {
        super(qualifiedName, owner);
    }

    @DOMNameAttribute(name = "nearestViewportElement")
    public SVGElement getNearestViewportElement() {
        // Delegates to getViewportElement, so this returns the same element that method gives.
        return getViewportElement();
    }

    @DOMNameAttribute(name = "farthestViewportElement")
    public SVGElement getFarthestViewportElement() {
        // The loop keeps overwriting this with each svg ancestor it passes, so the outermost one
        // wins; with no svg ancestor, null is returned.
        Element element = null;
        Element currentElement = getParentElement();

        while (currentElement != null) {
            if ("svg".equals(currentElement.getTagName())) {
                element = currentElement;
            }
            currentElement = currentElement.getParentElement();
        }

        return (SVGElement) element;
    }

    /**
     * Order matters: shape and text flags are tested first, then container or use, then the
     * foreignObject and image tags; any other element gets a zero rect. An anchor counts as text
     * only when its parent node carries the text-content flag.
     */
    @DOMNameAttribute(name = "getBBox")
    public SVGRect getBBox() {
        // Shapes and text content are measured through their equivalent path
        if (flags.has(Node.NodeFlag.NODE_IS_SHAPE) || flags.has(Node.NodeFlag.NODE_IS_TEXT_CONTENT) ||
                ("a".equals(getTagName()) && getParentNode().flags.has(Node.NodeFlag.NODE_IS_TEXT_CONTENT))) {
            // castTo yields null when this element is not an SVGGeometryElement, for example plain
            // text content, and an empty SVGRect is returned in that case.
            SVGGeometryElement geometryElement = ValueConverter.castTo(this, SVGGeometryElement.class);

            if (geometryElement == null) {
                return new SVGRect();
            }

            // The box comes from the untransformed equivalent path, so it is in the element's own
            // user space.
            BoundingBoxCalculator bbox = new BoundingBoxCalculator();
            bbox.append(geometryElement.equivalentPath());

            return new SVGRect(bbox.getBounds().getX(), bbox.getBounds().getY(), bbox.getBounds().getWidth(),
                    bbox.getBounds().getHeight());
        } else if (flags.has(Node.NodeFlag.NODE_IS_CONTAINER) || "use".equals(getTagName())) {
            SVGRect bbox = null;
            // For a container this element is walked directly; for a use element, its animated
            // instance root is walked instead, and the cast to SVGUseElement is safe only because
            // the tag was checked as use.
            SVGElement nodeHelper = (flags.has(Node.NodeFlag.NODE_IS_CONTAINER) ? this : ((SVGUseElement) this).getAnimatedInstanceRoot());

            if (nodeHelper.flags.has(Node.NodeFlag.NODE_IS_CONTAINER)) {
                Iterator iterator = nodeHelper.getChildNodes().iterator();
                try {
                    while (iterator.hasNext()) {
                        Node node = (Node) iterator.next();
                        // Nested containers are always recursed into, while graphics leaves count
                        // only when isRendered is true; any other child node contributes nothing.
                        if (node.flags.has(Node.NodeFlag.NODE_IS_CONTAINER)) {
                            bbox = GeometryUtil.unionRect(bbox, ((SVGGraphicsElement) node).getBBox());
                        }
                        else if (node.flags.has(Node.NodeFlag.NODE_IS_GRAPHICS)) {
                            if (((SVGGraphicsElement) node).isRendered()) {
                                bbox = GeometryUtil.unionRect(bbox, ((SVGGraphicsElement) node).getBBox());
                            }
                        }
                    }
                } finally {
                    // The iterator is disposed in finally when it implements Disposable, so an
                    // exception from a child's getBBox still releases it.
                    if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                // Shift by the element's own translation relative to its parent
                if (nodeHelper.hasAttribute("transform") && bbox != null) {
                    // Only the translation parts of the two matrices are compared: a parent CTM
                    // with e=10 and an element CTM with e=25 shift x by 15. With no graphics
                    // parent, the parent offsets count as 0. Without children, bbox stays null,
                    // this shift is skipped and null is returned.
                    SVGGraphicsElement parentGraphicsElement = ValueConverter.castTo(nodeHelper.getParentElement(), SVGGraphicsElement.class);
                    SVGMatrix parentMatrix = (parentGraphicsElement != null) ? ((SVGGraphicsElement) parentGraphicsElement).getCTM() : null;
                    SVGMatrix elementMatrix = ((SVGGraphicsElement) nodeHelper).getCTM();
                    bbox.setX(bbox.getX() + (elementMatrix.getE() - (parentMatrix != null ? parentMatrix.getE() : 0)));
                    bbox.setY(bbox.getY() + (elementMatrix.getF() - (parentMatrix != null ? parentMatrix.getF() : 0)));
                }
            }
            else {
                // When the use target is not a container, its own box is taken and offset by the
                // use element's animated x and y: a child box at x=5 under a use with x=20 ends up
                // at x=25.
                bbox = ((SVGGraphicsElement) nodeHelper).getBBox();
                bbox.setX(bbox.getX() + ((SVGUseElement) this).getX().getAnimVal().getValue());
                bbox.setY(bbox.getY() + ((SVGUseElement) this).getY().getAnimVal().getValue());
            }

            return bbox;
        }
        else if ("foreignObject".equals(getTagName())) {
            SVGForeignObjectElement foreignObjectElement = (SVGForeignObjectElement) this;
            // The box is read straight from the animated position and size, with no transform
            // applied.
            return new SVGRect(foreignObjectElement.getX().getAnimVal().getValue(), foreignObjectElement.getY().getAnimVal().getValue(),
                    foreignObjectElement.getWidth().getAnimVal().getValue(),
                    foreignObjectElement.getHeight().getAnimVal().getValue());
        }
        else if ("image".equals(getTagName())) {
            SVGImageElement imageElement = (SVGImageElement) this;
            return new SVGRect(imageElement.getX().getAnimVal().getValue(), imageElement.getY().getAnimVal().getValue(),
                    imageElement.getWidth().getAnimVal().getValue(),
                    imageElement.getHeight().getAnimVal().getValue());
        }

        // Elements matching none of the branches above get a zero-size box at the origin.
        return new SVGRect(0, 0, 0, 0);
    }

    @DOMNameAttribute(name = "getCTM")
    public SVGMatrix getCTM() {
        // A detached element has no owner document and no matrix, and null is returned.
        if (getOwnerDocument() == null) {
            return null;
        }
        else if (ElementTypes.isSVGSVGElement(this) &&
                getOwnerSVGElement() == null) {
            return rootSVGTransform();
        }
        else {
            // Walk up to the nearest graphics ancestor
            Element parentElement = getParentElement();
            // The walk stops at the first SVGGraphicsElement ancestor; elements without that type,
            // such as non-graphics containers, are skipped.
            while (!ValueConverter.isInstanceOf(parentElement, SVGGraphicsElement.class)) {
                parentElement = parentElement.getParentElement();
            }

            SVGGraphicsElement graphicsElement = (SVGGraphicsElement) parentElement;
            SVGMatrix matrix = null;

            // When the ancestor is an svg element, its matrix starts from identity and takes only
            // that element's own transform list. Its parents, its viewBox and its current scale
            // are not included here, unlike in getScreenCTM.
            if (ElementTypes.isSVGSVGElement(graphicsElement)) {
                matrix = new SVGMatrix(1, 0, 0, 1, 0, 0);
                for (SVGTransform transform : (Iterable<SVGTransform>) (Iterable) graphicsElement.getTransform().getAnimVal()) {
                    matrix = matrix.multiply(transform.getMatrix());
                }
            }
            else {
                    // Any other graphics ancestor is resolved recursively, so the chain continues
                    // up until it reaches an svg element.
                    matrix = graphicsElement.getCTM();
            }

            // Own transforms are post-multiplied in list order: a parent matrix of translate(10,0)
            // followed by an own scale(2) gives translate(10,0)·scale(2), so a point (1,0) maps to
            // (12,0).
            for (SVGTransform transform : (Iterable<SVGTransform>) (Iterable) getTransform().getAnimVal()) {
                matrix = matrix.multiply(transform.getMatrix());
            }

            return matrix;
        }
    }

    @DOMNameAttribute(name = "getScreenCTM")
    public SVGMatrix getScreenCTM() {
        // Unlike getCTM, this recurses through svg ancestors too, so a nested svg inherits the
        // outermost element's current translate, scale and viewBox mapping.
        if (getOwnerDocument() == null) {
            return null;
        }
        else {
            SVGMatrix matrix;

            if (ElementTypes.isSVGSVGElement(this) &&
                    getOwnerSVGElement() == null) {
                matrix = rootSVGTransform();
            }
            else {
                Element parentElement = getParentElement();
                while (!ValueConverter.isInstanceOf(parentElement, SVGGraphicsElement.class)) {
                    parentElement = parentElement.getParentElement();
                }

                SVGGraphicsElement graphicsElement = (SVGGraphicsElement) parentElement;
                // The recursion ends at the outermost svg element, which takes the
                // rootSVGTransform branch above.
                matrix = graphicsElement.getScreenCTM();

                for (SVGTransform transform : (Iterable<SVGTransform>) (Iterable) getTransform().getAnimVal()) {
                    matrix = matrix.multiply(transform.getMatrix());
                }
            }

            return matrix;
        }
    }

    private SVGMatrix rootSVGTransform() {
        // Callers reach this only after isSVGSVGElement has returned true, which makes the cast
        // valid.
        SVGSVGElement element = (SVGSVGElement) this;
        SVGMatrix matrix = new SVGMatrix(1, 0, 0, 1, 0, 0);
        for (SVGTransform transform : (Iterable<SVGTransform>) (Iterable) getTransform().getAnimVal()) {
            matrix = matrix.multiply(transform.getMatrix());
        }
        // After the element's own transform list, the current translate is applied and then the
        // current scale, both post-multiplied. For example, translate (5,5) with scale 2 maps a
        // local point (1,1) to (7,7).
        matrix = matrix.translate(element.getCurrentTranslate().getX(), element.getCurrentTranslate().getY()).scale(element.getCurrentScale());
        if (hasAttribute("viewBox")) {
            // The viewport rectangle is the element's animated x, y, width and height, which the
            // viewBox is fitted into.
            SVGRect aspectRatioRect = new SVGRect(
                    element.getX().getAnimVal().getValue(),
                    element.getY().getAnimVal().getValue(),
                    element.getWidth().getAnimVal().getValue(),
                    element.getHeight().getAnimVal().getValue());

            SVGMatrix aspectRatioMatrix = GeometryUtil.viewBoxMatrix(
                    element.getViewBox().getAnimVal(),
                    aspectRatioRect,
                    element.getPreserveAspectRatio().getAnimVal());

            // The viewBox mapping is multiplied in last, so its user units are the innermost part
            // of the root matrix.
            matrix = matrix.multiply(aspectRatioMatrix);
        }

        return matrix;
    }

    @DOMNameAttribute(name = "transform")
    public SVGAnimatedTransformList getTransform() {
        return (SVGAnimatedTransformList) transform.getValue();
    }

    @Override
    public SVGStringList getRequiredFeatures() {
        return (SVGStringList) requiredFeatures.getValue();
    }

    @Override
    public SVGStringList getRequiredExtensions() {
        return (SVGStringList) requiredExtensions.getValue();
    }

    @Override
    public SVGStringList getSystemLanguage() {
        return (SVGStringList) systemLanguage.getValue();
    }
}
