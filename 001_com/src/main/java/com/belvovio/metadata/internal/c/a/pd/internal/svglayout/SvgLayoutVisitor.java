/*
 * Walks an SVG subtree and builds layout output for it, with elementContext acting as a stack of
 * SvgElementContext objects that follows the walk. Each entry point resets result to a new
 * RenderGroup, seeds the context either from a page area or from a parent context, and then walks.
 * processElement pushes a child context for each visible element, skips subtrees whose display is
 * none, and pops back to the parent afterwards. The enter hooks pass containers and shapes, which
 * are built by one shared PageBox, through the boxes map that links elements to their layout
 * targets.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svglayout;

import com.belvovio.metadata.internal.c.a.pd.internal.drawingmath.SvgWalker;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.ShadowRoot;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Text;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGAElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGCircleElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGClipPathElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGEllipseElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGForeignObjectElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGGElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGImageElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGLineElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGMarkerElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGPathElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGPatternElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGPolygonElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGPolylineElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGRectElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGSVGElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGSymbolElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGTSpanElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGTextElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGTextPathElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGUseElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.PageContentArea;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Size;
import com.belvovio.metadata.internal.pdf.html.rendering.PageSetup;
import com.belvovio.metadata.internal.c.a.pd.internal.render2.DrawingSequence;
import com.belvovio.metadata.internal.c.a.pd.internal.render2.LayoutNode;
import com.belvovio.metadata.internal.c.a.pd.internal.render2.LayoutTarget;
import com.belvovio.metadata.internal.c.a.pd.internal.render2.RenderGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.svgproperty.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;

import java.util.Iterator;

class SvgLayoutVisitor extends SvgWalker {
    /**
     * Shared by all instances of this visitor; every shape and text node is built through it with
     * the current element context.
     */
    private static final PageBox shapeBuilder = new PageBox();
    /**
     * Maps each element to the layout target that its children and shape nodes are appended to;
     * getBox reads the map and registerSequence fills it.
     */
    private final Dictionary2<Element, LayoutTarget> boxes = new Dictionary2<Element, LayoutTarget>();
    private RenderingSession renderingSession;
    private RenderGroup result;
    /**
     * Top of the context stack: processElement replaces it with a child context on entry and
     * restores the parent on exit, and the shape hooks read it.
     */
    private RenderContext2 elementContext;

    public SvgLayoutVisitor(RenderingSession session) {
        renderingSession = session;
    }

    /**
     * A null element, or one with no registered target, throws, so an element's target must be
     * registered before any child asks for it.
     */
    public final LayoutTarget getBox(Element element) {
        if (element != null && this.boxes.containsKey(element)) {
            return this.boxes.get_Item(element);
        }
        throw new NotSupportedException3();
    }

    public final void registerSequence(DrawingSequence sequence) {
        // Keyed by the element the sequence was created for, so later lookups for that element
        // find this sequence as its layout target.
        this.boxes.addItem(sequence.getElement(), sequence);
    }

    public final RenderGroup layoutRoot(SVGSVGElement element) {
        this.result = new RenderGroup();
        walk(element);
        throw new NotSupportedException3();
    }

    public final RenderGroup layoutElement(SVGElement element, PageContentArea area) {
        // Lays out a top-level element with isChild false, so the walk goes through walk rather
        // than super.walk.
        return layoutWithViewport(element, area, new Size(area.getWidth7(), area.getHeight7()), false);
    }

    private RenderGroup layoutWithViewport(SVGElement element, PageContentArea area, Size size, boolean isChild) {
        this.result = new RenderGroup();
        // Because elementContext is now set, processElement creates child contexts from it instead
        // of falling back to the page setup size.
        this.elementContext = createContextFromBox(element, area);
        if (isChild) {
            super.walk(element);
        } else {
            walk(element);
        }
        return this.result;
    }

    public final RenderGroup layoutWithContext(SVGElement element, RenderContext2 context, Size viewport, boolean isInChild) {
        this.result = new RenderGroup();
        this.elementContext = createContext(element, context);
        // Forced to block so that visitText ignores text until an enterText hook sets inline
        // again; this overrides the inline flag the constructor copied from the parent.
        this.elementContext.setInline(false);
        if (isInChild) {
            super.walk(element);
        } else {
            walk(element);
        }
        return this.result;
    }

    public final RenderGroup layoutWithState(SVGElement element, SvgElementContext state) {
        this.result = new RenderGroup();
        // The given state is used as is, without createContext, so it keeps whatever options and
        // inline flag the caller gave it.
        this.elementContext = state;
        super.walk(element);
        return this.result;
    }

    public final LayoutNode layoutElementWith(SVGElement element, RenderContext2 context) {
        this.result = new RenderGroup();
        this.elementContext = createContext(element, context);
        super.walk(element);
        throw new NotSupportedException3();
    }

    public final RenderGroup layoutChildren(GenericList<SVGElement> children, PageContentArea area, Size viewPort) {
        this.result = new RenderGroup();
        Iterator<SVGElement> tempVar = children.iterator();
        try {
            while (tempVar.hasNext()) {
                SVGElement child = tempVar.next();
                // Each child starts from a fresh root context built from the shared area, so
                // siblings do not inherit each other's state, while all children add to the same
                // result group.
                this.elementContext = createContextFromBox(child, area);
                walk(child);
            }
        } finally {
            // The iterator is disposed if it implements Disposable, including when a walk throws.
            if (ValueConverter.isInstanceOf(tempVar, Disposable.class)) {
                ((Disposable) tempVar).dispose();
            }
        }

        return this.result;
    }

    /**
     * Picks the first-page setup when present, then the left page, then the general page. For
     * example, a setup with only a left page yields that page's content area.
     */
    static PageContentArea selectPageSize(PageSetup pageSetup) {
        PageContentArea area;
        if (pageSetup.getFirstPage() != null) {
            area = PageContentArea.fromPage(pageSetup.getFirstPage());
        } else if (pageSetup.getLeftPage() != null) {
            area = PageContentArea.fromPage(pageSetup.getLeftPage());
        } else {
            area = PageContentArea.fromPage(pageSetup.getAnyPage());
        }
        return area;
    }

    public void processElement(SVGElement element) {
        // Hidden elements return before any context is pushed, so there is nothing to pop for
        // them.
        if (element.flags.hasFlag(Node.NodeFlag.HIDDEN)) {
            return;
        }
        // With no context yet, a root context is sized from the session's page setup through
        // selectPageSize; otherwise the new context is a child of the current one.
        if (this.elementContext == null) {
            this.elementContext = createContextFromBox(element, selectPageSize(renderingSession.getOptions().getPageSetup()));
        } else {
            this.elementContext = createContext(element, this.elementContext);
        }
        // When display is none, the context just pushed is popped again and the subtree is skipped.
        if (this.elementContext.getCssContext().getDisplay().equals(CssValues.CSSKeywords.NONE)) {
            this.elementContext = this.elementContext.getParentContext();
            return;
        }
        super.walk(element);
        // Restoring the parent after the subtree keeps siblings from seeing each other's contexts.
        this.elementContext = this.elementContext.getParentContext();
    }

    private void attachToParent(SVGElement element) {
        // node type 11 is a document fragment: a shadow root's children attach to its host
        LayoutTarget target = this.getBox(element.getParentNode().getNodeType() == 11 ? ((ShadowRoot) element.getParentNode()).getHost() : element.getParentElement());
        DrawingSequence sequence = null;
        if (sequence == null) {
            throw new NotSupportedException3();
        }
        target.addSequence(sequence);
        this.registerSequence(sequence);
        return;
    }

    private <T extends Node> void appendNode(LayoutNode<T> node) {
        // Text and other leaf nodes are appended to the target of their parent element.
        this.appendToElement(node, node.getNode().getParentElement());
    }

    private <T extends Element> void appendToElement(LayoutNode node, T element) {
        // Only a static position combined with a flowing or fixed flag on the current context's
        // element is rejected; any other case goes straight to the element's target.
        if (this.elementContext.getCssContext().getPosition().equals(CssValues.CSSKeywords.STATIC) && (this.elementContext.getElement().flags.hasFlag(Node.NodeFlag.FLOWING) || this.elementContext.getElement().flags.hasFlag(Node.NodeFlag.FIXED))) {
            throw new NotSupportedException3();
        }
        getBox(element).append(node);
    }

    private <T extends SVGElement> void attachNode(LayoutNode<T> node) {
        // Order matters: attachToParent is the step that registers the element's target, and
        // appendToElement then fetches that target through getBox using the same element.
        this.attachToParent(node.getNode());
        this.appendToElement(node, (Element) node.getNode());
    }

    private SvgElementContext createContext(SVGElement element, RenderContext2 parent) {
        return addBox(new SvgElementContext(parent, element));
    }

    private SvgElementContext createContextFromBox(SVGElement element, PageContentArea viewport) {
        return addBox(new SvgElementContext(viewport, element));
    }

    private SvgElementContext addBox(SvgElementContext context) {
        // Every context created here takes the session's current options, so its resolution
        // getters read from those options instead of the device service.
        context.setOptions(this.renderingSession.getOptions());
        return context;
    }

    @Override
    protected boolean enterPattern(SVGPatternElement pattern) {
        attachToParent(pattern);
        return true;
    }

    @Override
    protected boolean enterSvgRoot(SVGSVGElement root) {
        attachToParent(root);
        return true;
    }

    @Override
    protected boolean enterG(SVGGElement g) {
        attachToParent(g);
        return true;
    }

    @Override
    protected boolean enterUse(SVGUseElement use) {
        attachToParent(use);
        // Walks the instance tree of the referenced content when one exists; unlike the other
        // container hooks, this one then returns false.
        if (use.getAnimatedInstanceRoot() != null) {
            walk(use.getAnimatedInstanceRoot());
        }
        return false;
    }

    @Override
    protected boolean enterTSpan(SVGTSpanElement tSpan) {
        attachToParent(tSpan);
        return true;
    }

    @Override
    protected boolean enterTextPath(SVGTextPathElement textpath) {
        attachToParent(textpath);
        return true;
    }

    @Override
    protected boolean enterA(SVGAElement a) {
        attachToParent(a);
        return true;
    }

    @Override
    protected boolean enterClipPath(SVGClipPathElement clipPath) {
        attachToParent(clipPath);
        return true;
    }


    @Override
    protected boolean enterText(SVGTextElement text) {
        // Marks the current context inline before attaching, so visitText lays out text under this
        // element; child contexts inherit the flag through their constructor.
        elementContext.setInline(true);
        attachToParent(text);
        return true;
    }

    @Override
    protected boolean enterSymbol(SVGSymbolElement symbol) {
        attachToParent(symbol);
        return true;
    }

    @Override
    protected boolean enterMarker(SVGMarkerElement marker) {
        attachToParent(marker);
        return true;
    }

    @Override
    protected boolean enterCircle(SVGCircleElement circle) {
        // Shapes are built from the current element context, then linked to the parent and
        // appended to the target of the shape's own element.
        attachNode(shapeBuilder.build(circle, elementContext));
        return true;
    }

    @Override
    protected boolean enterEllipse(SVGEllipseElement ellipse) {
        attachNode(shapeBuilder.build(ellipse, elementContext));
        return true;
    }

    @Override
    protected boolean enterLine(SVGLineElement line) {
        attachNode(shapeBuilder.build(line, elementContext));
        return true;
    }

    @Override
    protected boolean enterPath(SVGPathElement path) {
        attachNode(shapeBuilder.build(path, elementContext));
        return true;
    }

    @Override
    protected boolean enterPolygon(SVGPolygonElement polygon) {
        attachNode(shapeBuilder.build(polygon, elementContext));
        return true;
    }

    @Override
    protected boolean enterForeignObject(SVGForeignObjectElement polyline) {
        // Foreign objects go through the same builder and attach path as the geometric shapes.
        attachNode(shapeBuilder.build(polyline, elementContext));
        return true;
    }

    @Override
    protected boolean enterPolyline(SVGPolylineElement polyline) {
        attachNode(shapeBuilder.build(polyline, elementContext));
        return true;
    }

    @Override
    protected boolean enterRect(SVGRectElement rect) {
        attachNode(shapeBuilder.build(rect, elementContext));
        return true;
    }

    @Override
    protected boolean enterImage(SVGImageElement image) {
        attachNode(shapeBuilder.build(image, elementContext));
        return true;
    }

    @Override
    public void visitText(Text text) {
        // Text outside an inline context, such as whitespace directly inside a group, produces no
        // node.
        if (!elementContext.isInline()) {
            return;
        }
        appendNode(shapeBuilder.build(text, elementContext));
    }
}
