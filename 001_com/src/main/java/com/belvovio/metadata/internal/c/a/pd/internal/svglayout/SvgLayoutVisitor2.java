/*
 * Lays out an SVG element tree into a RenderGroup by walking it with SvgWalker and turning
 * elements into drawing items attached to the group's layout rules. Each public entry point resets
 * the result and seeds pendingState, the chain of SvgElementContext objects that walk pushes per
 * element and pops after its subtree. Container elements get DrawingSequence or TextLayout2 items
 * through attachLayoutItems. Shapes, images and text are laid out through the PageBox on top of
 * boxes and then handed to the rule targets. Text nodes are only laid out while the current
 * context is marked inline, which enterText sets.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svglayout;

import com.belvovio.metadata.internal.c.a.pd.internal.drawingmath.SvgWalker;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.ShadowRoot;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Text;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGAElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGCircleElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGClipPathElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGEllipseElement;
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
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.render2.DrawingSequence;
import com.belvovio.metadata.internal.c.a.pd.internal.render2.LayoutNode;
import com.belvovio.metadata.internal.c.a.pd.internal.render2.LayoutRule;
import com.belvovio.metadata.internal.c.a.pd.internal.render2.LayoutTarget;
import com.belvovio.metadata.internal.c.a.pd.internal.render2.NullLayoutSink;
import com.belvovio.metadata.internal.c.a.pd.internal.render2.RenderGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.render2.TextLayout2;
import com.belvovio.metadata.internal.c.a.pd.internal.render2.TextNode;
import com.belvovio.metadata.internal.c.a.pd.internal.rendering.LayoutEdges;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.TypeCheck;
import com.belvovio.metadata.internal.c.a.pd.internal.svgproperty.RenderContext2;

import java.util.Iterator;

public class SvgLayoutVisitor2 extends SvgWalker {
    /**
     * Starts with one PageBox added in the constructor; every shape, image and text handler lays
     * out through boxes.peek().
     */
    private final GenericList2<PageBox> boxes;
    private RenderGroup layoutResult;
    /**
     * Context of the element being walked; walk replaces it with a child context on entry and
     * restores the parent on exit, so it is null again after a walk that started from null.
     */
    private RenderContext2 pendingState;
    private RenderingSession context;

    public SvgLayoutVisitor2(RenderingSession context) {
        this.setContext(context);

        this.boxes = new GenericList2<PageBox>();
        boxes.add(new PageBox());
    }

    private RenderingSession getContext() {
        return context;
    }

    private void setContext(RenderingSession value) {
        context = value;
    }

    /**
     * No context is seeded, so walk builds the root context from the page setup, and the group
     * takes its size from the session options.
     */
    public RenderGroup layoutSvg(SVGSVGElement element) {
        layoutResult = new RenderGroup(getContext().getOptions());
        pendingState = null;
        walk(element);

        return layoutResult;
    }

    public RenderGroup layoutElementInBox(SVGElement element, PageContentArea box) {
        return layoutElementWithSize(element, box, new Size(box.getWidth(), box.getHeight()), false);
    }

    /**
     * Without skipRoot the root ends up with two contexts, the box context made here and a child
     * context that walk creates from it. With skipRoot the override is bypassed, so the box
     * context serves the root itself and the NoLayout and display:none checks are not applied to
     * it.
     */
    public RenderGroup layoutElementWithSize(SVGElement element, PageContentArea box, Size rootSize, boolean skipRoot) {
        layoutResult = new RenderGroup(rootSize);
        pendingState = createItemForBox(element, box);

        if (skipRoot) {
            super.walk(element);
        } else {
            walk(element);
        }

        return layoutResult;
    }


    public RenderGroup layoutElementWithContext(SVGElement element, RenderContext2 context, Size rootSize, boolean skipRoot) {
        layoutResult = new RenderGroup(rootSize);
        pendingState = createItem(element, context);
        // Forced off so text nodes directly under the root are not laid out until an enterText
        // call marks a context inline.
        pendingState.setInline(false);
        if (skipRoot) {
            super.walk(element);
        } else {
            walk(element);
        }

        return layoutResult;
    }

    /**
     * The caller's context is used as is, with no copy or new child, and its viewport width and
     * height become the group's root size.
     */
    public RenderGroup layoutElementWithItem(SVGElement element, SvgElementContext context) {
        layoutResult = new RenderGroup(new Size(context.getViewport().getWidth(), context.getViewport().getHeight()));
        pendingState = context;

        super.walk(element);

        return layoutResult;
    }

    /**
     * Assumes the walk produced at least one rule with at least one node; the first node of the
     * first rule is returned.
     */
    public TextNode layoutElementValue(SVGElement element, RenderContext2 context) {
        layoutResult = new RenderGroup(new Size());

        pendingState = createItem(element, context);
        super.walk(element);

        return ((LayoutRule) layoutResult.getChild(0)).getNode(0);
    }

    /**
     * Each element gets a fresh context built from the same box, so siblings do not chain onto
     * each other's contexts.
     */
    public RenderGroup layoutElements(GenericList<SVGElement> elements, PageContentArea box, Size rootSize) {
        layoutResult = new RenderGroup(rootSize);

        Iterator iterator = elements.iterator();
        try {
            while (iterator.hasNext()) {
                SVGElement element = (SVGElement) iterator.next();
                pendingState = createItemForBox(element, box);
                walk(element);
            }
        } finally {
            // The iterator is disposed even when a walk throws, but only if it implements
            // Disposable.
            if (TypeCheck.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return layoutResult;
    }


    @Override
    public void walk(SVGElement element) {
        // Elements flagged NoLayout are skipped before any context is pushed, so pendingState is
        // left untouched.
        if (element.flags.has(Node.NodeFlags.NoLayout)) {
            return;
        }

        if (pendingState == null) {
            PageContentArea box;
            // Page fallback order is first page, then left page, then any page; for example a
            // setup with only a left page defined uses the left page's content area.
            if (getContext().getOptions().getPageSetup().getFirstPage() != null) {
                box = PageContentArea.fromPage(getContext().getOptions().getPageSetup().getFirstPage());
            } else if (getContext().getOptions().getPageSetup().getLeftPage() != null) {
                box = PageContentArea.fromPage(getContext().getOptions().getPageSetup().getLeftPage());
            } else {
                box = PageContentArea.fromPage(getContext().getOptions().getPageSetup().getAnyPage());
            }

            pendingState = createItemForBox(element, box);
        } else {
            pendingState = createItem(element, pendingState);
        }

        // When display is none, the subtree is skipped. The context just created is popped either
        // way, so the next sibling's context is parented on the caller's context.
        if (!CSSValue.op_Equality(pendingState.getCssContext().getDisplay(), CssValues.CSSKeywords.NONE)) {
            super.walk(element);
        }
        pendingState = pendingState.getParentContext();
    }

    private void attachLayoutItems(SVGElement element) {
        // Same rule set that applyToElement looks up, so a container item and the content placed
        // under it land in matching rules.
        LayoutRule[] rules = layoutResult.getSequence().getRules(LayoutEdges.Edge.getRules());
        for (int index = 0; index < rules.length; index++) {
            // 3: only rule, 1: first, 2: last, 0: in between
            int priority = 0;
            // With three rules the priorities run 1, 0, 2; with a single rule it is 3.
            if (rules.length == 1) {
                priority = 3;
            } else if (index == 0) {
                priority = 1;
            } else if (index == rules.length - 1) {
                priority = 2;
            }
            LayoutRule rule = rules[index];

            // node type 11: the parent is a shadow root, so its host is used
            Element container = (element.getParentNode().getNodeType() == 11) ? ((ShadowRoot) element.getParentNode()).getHost() : element.getParentElement();
            LayoutTarget target = rule.targetFor(container);

            // Text elements get a TextLayout2 so their text children can be collected, other
            // containers a plain DrawingSequence; both capture the current pendingState.
            DrawingSequence item;
            if (TypeCheck.isInstanceOf(element, SVGTextElement.class)) {
                item = new TextLayout2(element, priority, pendingState);
            } else {
                item = new DrawingSequence(element, priority, pendingState);
            }

            // The item goes both into the parent's target and into the rule itself, so it is
            // reachable from the container and from the rule.
            target.add(item);
            rule.add(item);
        }
    }

    /**
     * A text node has no element of its own, so its laid-out node is placed under its parent
     * element's targets.
     */
    private <T extends Node> void layoutChildNodes(LayoutNode<T> node) {
        applyToElement(node, node.getElement().getParentElement());
    }

    private <T extends Element> void applyToElement(TextNode item, T element) {
        TextNode layoutItem;
        // Content is replaced by a NullLayoutSink only when the current context's position is
        // absolute and its element is also flagged Absolute or Fixed; in every other case the node
        // itself is added. The test reads pendingState, not the item.
        if (!CSSValue.op_Equality(pendingState.getCssContext().getPosition(), CssValues.CSSKeywords.ABSOLUTE) || !(pendingState.getElement().flags.has(Node.NodeFlags.Absolute) || pendingState.getElement().flags.has(Node.NodeFlags.Fixed))) {
            layoutItem = item;
        } else {
            layoutItem = new NullLayoutSink();
        }

        LayoutRule[] rules = layoutResult.getSequence().getRules(LayoutEdges.Edge.getRules());
        for (LayoutRule rule : rules) {
            LayoutTarget target = rule.targetFor(element);
            target.add(layoutItem);
        }
    }


    /**
     * A shape first gets its own drawing item in each rule, then its laid-out node is added to the
     * target for that same element.
     */
    private <T extends SVGElement> void processNode(LayoutNode<T> node) {
        attachLayoutItems(node.getElement());
        applyToElement(node, (Element) node.getElement());
    }

    private SvgElementContext createItem(SVGElement content, RenderContext2 parentContext) {
        return attachContext(new SvgElementContext(parentContext, content));
    }

    private SvgElementContext createItemForBox(SVGElement content, PageContentArea box) {
        return attachContext(new SvgElementContext(box, content));
    }

    /**
     * Both creation paths go through here so every context carries the session options.
     */
    private SvgElementContext attachContext(SvgElementContext context) {
        context.setOptions(getContext().getOptions());
        return context;
    }

    @Override
    protected boolean enterPattern(SVGPatternElement element) {
        attachLayoutItems(element);
        return true;
    }

    @Override
    protected boolean enterSvgRoot(SVGSVGElement element) {
        attachLayoutItems(element);
        return true;
    }

    @Override
    protected boolean enterG(SVGGElement element) {
        attachLayoutItems(element);
        return true;
    }

    @Override
    protected boolean enterUse(SVGUseElement element) {
        // The referenced instance tree is walked explicitly through walk, so it gets its own
        // context chained under the use element's context. This handler returns false, unlike
        // every other handler here.
        attachLayoutItems(element);
        if (element.getAnimatedInstanceRoot() != null) {
            walk(element.getAnimatedInstanceRoot());
        }
        return false;
    }

    @Override
    protected boolean enterTSpan(SVGTSpanElement element) {
        attachLayoutItems(element);
        return true;
    }

    @Override
    protected boolean enterTextPath(SVGTextPathElement element) {
        attachLayoutItems(element);
        return true;
    }

    @Override
    protected boolean enterA(SVGAElement element) {
        attachLayoutItems(element);
        return true;
    }

    @Override
    protected boolean enterClipPath(SVGClipPathElement element) {
        attachLayoutItems(element);
        return true;
    }

    @Override
    protected boolean enterText(SVGTextElement element) {
        // Set before attaching items so the TextLayout2 built in attachLayoutItems captures a
        // context already marked inline.
        pendingState.setInline(true);

        attachLayoutItems(element);
        return true;
    }

    @Override
    protected boolean enterSymbol(SVGSymbolElement element) {
        attachLayoutItems(element);
        return true;
    }

    @Override
    protected boolean enterMarker(SVGMarkerElement element) {
        attachLayoutItems(element);
        return true;
    }

    @Override
    protected boolean enterCircle(SVGCircleElement element) {
        // Geometry comes from the PageBox using the current context, then processNode wires the
        // result into the rules.
        processNode(boxes.peek().layout(element, pendingState));
        return true;
    }

    @Override
    protected boolean enterEllipse(SVGEllipseElement element) {
        processNode(boxes.peek().layout(element, pendingState));
        return true;
    }

    @Override
    protected boolean enterLine(SVGLineElement element) {
        processNode(boxes.peek().layout(element, pendingState));
        return true;
    }

    @Override
    protected boolean enterPath(SVGPathElement element) {
        processNode(boxes.peek().layout(element, pendingState));
        return true;
    }

    @Override
    protected boolean enterPolygon(SVGPolygonElement element) {
        processNode(boxes.peek().layout(element, pendingState));
        return true;
    }

    @Override
    protected boolean enterPolyline(SVGPolylineElement element) {
        processNode(boxes.peek().layout(element, pendingState));
        return true;
    }

    /**
     * Same path as the other shapes; the parameter is named rect but is handled identically.
     */
    @Override
    protected boolean enterRect(SVGRectElement rect) {
        processNode(boxes.peek().layout(rect, pendingState));
        return true;
    }

    @Override
    protected boolean enterImage(SVGImageElement element) {
        processNode(boxes.peek().layout(element, pendingState));
        return true;
    }

    @Override
    public void visitText(Text text) {
        // Text outside an inline context, such as whitespace between shape elements, produces no
        // layout node.
        if (!pendingState.isInline()) {
            return;
        }
        layoutChildNodes(boxes.peek().layout(text, pendingState));
    }
}
