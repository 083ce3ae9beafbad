/*
 * Models an SVG svg element. It exposes its x, y, width and height lengths, its viewBox,
 * preserveAspectRatio and zoomAndPan settings, and factories for SVG value objects. Every instance
 * builds its own SvgContext, but reads go through getSVGContext, which hands nested elements the
 * context of the farthest viewport element. Methods that change scale, animation pause state or
 * current time act only when getOwnerSVGElement() is null, so they take effect through the
 * outermost element. getElementById searches only this element's subtree with a tree walker and
 * always disposes the walker.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.metadata.internal.html.collections.NodeList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.Event;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.IDocumentEvent;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAngle;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedPreserveAspectRatio;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedRect;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGLength;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGRect;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.ITreeWalker;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.filters.ElementIdFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.animatedproperties.RectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.animatedproperties.AnimatedLengthProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.animatedproperties.AnimatedPreserveAspectRatioProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.ZoomAndPanProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGSVGElement")
public class SVGSVGElement extends SVGGraphicsElement implements IDocumentEvent, ISVGFitToViewBox, ISVGZoomAndPan {

    /**
     * Built in every constructor from the document's browsing context. Only the outermost element
     * uses it directly, because nested elements read their context through getSVGContext and
     * ignore the pause and time setters.
     */
    private final com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SvgContext svgContext;

    private final ZoomAndPanProperty zoomAndPan;

    private final AnimatedLengthProperty x;

    private final AnimatedLengthProperty y;

    private final AnimatedLengthProperty width;

    private final AnimatedLengthProperty height;

    private final RectAttribute viewBox;

    private final AnimatedPreserveAspectRatioProperty preserveAspectRatio;

    /**
     * Set to 1.0f in the constructor. A nested element never changes it and always reports 1.0f
     * instead.
     */
    private float currentScale;

    private boolean useCurrentView;

    /**
     * The constructor sets this to the origin (0, 0). Of the shown code, only the constructor
     * calls the private setter.
     */
    private SVGPoint currentTranslate;

    /**
     * These four ratios keep their float default of 0.0f unless one of the private setters below
     * writes them.
     */
    private float pixelUnitToMillimeterX;

    private float pixelUnitToMillimeterY;

    private float screenPixelToMillimeterX;

    private float screenPixelToMillimeterY;

    public SVGSVGElement(QualifiedName name, HtmlDocument doc) {
        // The superclass constructor runs first, so the flags object is already in place when the
        // viewport flag is set at the end.
        super(name, doc);
        this.currentScale = 1.0f;
        this.svgContext = new com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SvgContext(doc.getBrowsingContext());
        this.zoomAndPan = new ZoomAndPanProperty(this);
        this.x = new AnimatedLengthProperty(this, "x", 1);
        this.y = new AnimatedLengthProperty(this, "y", 1);
        // Width and height get "100%" as their default text. x and y are built without a default.
        this.width = new AnimatedLengthProperty(this, "width", "100%", true, 1);
        this.height = new AnimatedLengthProperty(this, "height", "100%", true, 1);
        this.viewBox = new RectAttribute(this, "viewBox");
        this.preserveAspectRatio = new AnimatedPreserveAspectRatioProperty(this);
        setCurrentTranslate(new SVGPoint(0.0f, 0.0f));
        // Marks this node as establishing a viewport for the node flags kept by the superclass.
        this.flags.setFlag(Node.NodeFlag.ESTABLISHES_VIEWPORT, true);
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SvgContext getSVGContext() {
        // nested svg elements share the context of the outermost one
        SVGElement farthestViewportElement = getFarthestViewportElement();
        // A null farthest viewport element means this is the outermost svg, so its own context is
        // used. For svg A containing B containing C, C gets A's context, not its own.
        return farthestViewportElement == null ? this.svgContext : farthestViewportElement.getSVGContext();
    }

    @DOMNameAttribute(name = "x")
    public SVGAnimatedLength getX() {
        // The property stores its value as a plain object, so each of these four getters casts it
        // to SVGAnimatedLength.
        return (SVGAnimatedLength) x.getValue();
    }

    @DOMNameAttribute(name = "y")
    public SVGAnimatedLength getY() {
        return (SVGAnimatedLength) y.getValue();
    }

    @DOMNameAttribute(name = "width")
    public SVGAnimatedLength getWidth() {
        return (SVGAnimatedLength) width.getValue();
    }

    @DOMNameAttribute(name = "height")
    public SVGAnimatedLength getHeight() {
        return (SVGAnimatedLength) height.getValue();
    }

    @DOMNameAttribute(name = "useCurrentView")
    public boolean getUseCurrentView() {
        return this.useCurrentView;
    }

    @DOMNameAttribute(name = "useCurrentView")
    private void setUseCurrentView(boolean value) {
        this.useCurrentView = value;
    }

    @DOMNameAttribute(name = "currentScale")
    public float getCurrentScale() {
        // A non-null owner SVG element means this svg is nested. It then reports 1.0f whatever the
        // field holds.
        if (getOwnerSVGElement() != null) {
            return 1.0f;
        }

        return this.currentScale;
    }

    @DOMNameAttribute(name = "currentScale")
    public void setCurrentScale(float value) {
        // On a nested element the write is dropped silently and no exception is raised.
        if (getOwnerSVGElement() != null) {
            return;
        }

        this.currentScale = value;
    }

    @DOMNameAttribute(name = "currentTranslate")
    public SVGPoint getCurrentTranslate() {
        return this.currentTranslate;
    }

    @DOMNameAttribute(name = "currentTranslate")
    private void setCurrentTranslate(SVGPoint value) {
        this.currentTranslate = value;
    }

    @DOMNameAttribute(name = "pixelUnitToMillimeterX")
    public float getPixelUnitToMillimeterX() {
        return this.pixelUnitToMillimeterX;
    }

    @DOMNameAttribute(name = "pixelUnitToMillimeterX")
    private void setPixelUnitToMillimeterX(float value) {
        this.pixelUnitToMillimeterX = value;
    }

    @DOMNameAttribute(name = "pixelUnitToMillimeterY")
    public float getPixelUnitToMillimeterY() {
        return this.pixelUnitToMillimeterY;
    }

    @DOMNameAttribute(name = "pixelUnitToMillimeterY")
    private void setPixelUnitToMillimeterY(float value) {
        this.pixelUnitToMillimeterY = value;
    }

    @DOMNameAttribute(name = "screenPixelToMillimeterX")
    public float getScreenPixelToMillimeterX() {
        return this.screenPixelToMillimeterX;
    }

    @DOMNameAttribute(name = "screenPixelToMillimeterX")
    private void setScreenPixelToMillimeterX(float value) {
        this.screenPixelToMillimeterX = value;
    }

    @DOMNameAttribute(name = "screenPixelToMillimeterY")
    public float getScreenPixelToMillimeterY() {
        return this.screenPixelToMillimeterY;
    }

    @DOMNameAttribute(name = "screenPixelToMillimeterY")
    private void setScreenPixelToMillimeterY(float value) {
        this.screenPixelToMillimeterY = value;
    }

    @DOMNameAttribute(name = "suspendRedraw")
    public long suspendRedraw(long maxWaitMilliseconds) {
        return 1L;
    }

    @DOMNameAttribute(name = "unsuspendRedraw")
    public void unsuspendRedraw(long suspendHandleID) {
    }

    @DOMNameAttribute(name = "unsuspendRedrawAll")
    public void unsuspendRedrawAll() {
    }

    @DOMNameAttribute(name = "forceRedraw")
    public void forceRedraw() {
    }

    @DOMNameAttribute(name = "pauseAnimations")
    public void pauseAnimations() {
        // A call on a nested element does nothing, so pausing must go through the outermost svg.
        // It writes this.svgContext directly, which for the outermost element is the same object
        // getSVGContext returns.
        if (getOwnerSVGElement() != null) {
            return;
        }

        this.svgContext.setAnimationsPaused(true);
    }

    @DOMNameAttribute(name = "unpauseAnimations")
    public void unpauseAnimations() {
        if (getOwnerSVGElement() != null) {
            return;
        }

        this.svgContext.setAnimationsPaused(false);
    }

    @DOMNameAttribute(name = "animationsPaused")
    public boolean animationsPaused() {
        // Reads go through getSVGContext, so a nested element reports the pause state of the
        // outermost context.
        return getSVGContext().isAnimationsPaused();
    }

    @DOMNameAttribute(name = "getCurrentTime")
    public float getCurrentTime() {
        // Also read through the shared context, so every svg in one tree reports the same time.
        return getSVGContext().getCurrentTime();
    }

    @DOMNameAttribute(name = "setCurrentTime")
    public void setCurrentTime(float seconds) {
        // Like pauseAnimations, a nested element ignores the call and leaves the shared context
        // unchanged.
        if (getOwnerSVGElement() != null) {
            return;
        }

        this.svgContext.setCurrentTime(seconds);
    }

    @DOMNameAttribute(name = "getIntersectionList")
    public NodeList getIntersectionList(SVGRect rect, SVGElement referenceElement) {
        return null;
    }

    @DOMNameAttribute(name = "getEnclosureList")
    public NodeList getEnclosureList(SVGRect rect, SVGElement referenceElement) {
        return null;
    }

    @DOMNameAttribute(name = "checkIntersection")
    public boolean checkIntersection(SVGElement element, SVGRect rect) {
        return false;
    }

    @DOMNameAttribute(name = "checkEnclosure")
    public boolean checkEnclosure(SVGElement element, SVGRect rect) {
        return false;
    }

    @DOMNameAttribute(name = "deselectAll")
    public void deselectAll() {
    }

    @DOMNameAttribute(name = "createSVGNumber")
    public SVGNumber createSVGNumber() {
        return new SVGNumber();
    }

    @DOMNameAttribute(name = "createSVGLength")
    public SVGLength createSVGLength() {
        // Lengths and angles are built with the owner document's browsing context. The other
        // factories call no-argument constructors.
        return new SVGLength(getOwnerDocument().getBrowsingContext());
    }

    @DOMNameAttribute(name = "createSVGAngle")
    public SVGAngle createSVGAngle() {
        return new SVGAngle(getOwnerDocument().getBrowsingContext());
    }

    @DOMNameAttribute(name = "createSVGPoint")
    public SVGPoint createSVGPoint() {
        return new SVGPoint();
    }

    @DOMNameAttribute(name = "createSVGMatrix")
    public SVGMatrix createSVGMatrix() {
        return new SVGMatrix();
    }

    @DOMNameAttribute(name = "createSVGRect")
    public SVGRect createSVGRect() {
        return new SVGRect();
    }

    @DOMNameAttribute(name = "createSVGTransform")
    public SVGTransform createSVGTransform() {
        // Builds a fresh matrix and passes it through createSVGTransformFromMatrix, which stores a
        // clone of it rather than the matrix itself.
        return createSVGTransformFromMatrix(createSVGMatrix());
    }

    @DOMNameAttribute(name = "createSVGTransformFromMatrix")
    public SVGTransform createSVGTransformFromMatrix(SVGMatrix matrix) {
        SVGTransform transform = new SVGTransform();
        // Stores the result of matrix.deepClone(), cast back to SVGMatrix, not the caller's
        // matrix. A null matrix throws NullPointerException at this call.
        transform.setMatrix((SVGMatrix) matrix.deepClone());
        return transform;
    }

    @DOMNameAttribute(name = "getElementById")
    public Element getElementById(String elementId) {
        // The walker is rooted at this element and filtered by the requested id, so the search
        // covers only this svg's subtree. The first node nextNode yields is cast to Element.
        ITreeWalker walker = getOwnerDocument().createTreeWalker(this, 1L, new ElementIdFilter(elementId));
        try {
            return ValueConverter.castTo(walker.nextNode(), Element.class);
        } finally {
            // The finally block disposes the walker even when nextNode or the cast throws.
            if (walker != null) {
                walker.dispose();
            }
        }
    }

    @Override
    public SVGAnimatedRect getViewBox() {
        return (SVGAnimatedRect) this.viewBox.getValue();
    }

    @Override
    public SVGAnimatedPreserveAspectRatio getPreserveAspectRatio() {
        return (SVGAnimatedPreserveAspectRatio) this.preserveAspectRatio.getValue();
    }

    @Override
    public int getZoomAndPan() {
        // The property holds a boxed Integer, which is unboxed here. setZoomAndPan boxes the value
        // again with Integer.valueOf.
        return ((Integer) this.zoomAndPan.getValue()).intValue();
    }

    @Override
    public void setZoomAndPan(int value) {
        this.zoomAndPan.setValue(Integer.valueOf(value));
    }

    @Override
    public Event createEvent(String eventType) {
        // Event creation is handed entirely to the owner document.
        return getOwnerDocument().createEvent(eventType);
    }
}
