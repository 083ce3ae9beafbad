/*
 * Walks an SVG element tree depth-first and dispatches each element, by tag name, to a pair of
 * overridable enter and exit hooks. walk resolves the tag once and calls the matching enter hook.
 * If that hook returned true, it recurses into element children and passes text children to
 * visitText, then calls the matching exit hook. Every hook here does nothing by default, and every
 * enter hook returns true, so a subclass overrides only the tags it cares about. The class
 * declares no fields, so any state a subclass keeps is updated in the fixed order of enter,
 * children, exit.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawingmath;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.InternedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Text;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGAElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGAnimateElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGAnimateMotionElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGAnimateTransformElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGAnimationElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGCircleElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGClipPathElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGComponentTransferFunctionElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGCursorElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGDefsElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGDescElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGEllipseElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGFilterElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGForeignObjectElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGGElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGGeometryElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGGradientElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGGraphicsElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGImageElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGLineElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGLinearGradientElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGMPathElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGMarkerElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGMaskElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGMetadataElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGPathElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGPatternElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGPolygonElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGPolylineElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGRadialGradientElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGRectElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGSVGElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGScriptElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGSetElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGStopElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGStyleElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGSwitchElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGSymbolElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGTSpanElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGTextContentElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGTextElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGTextPathElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGTextPositioningElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGTitleElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGUseElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGViewElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEBlendElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEColorMatrixElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEComponentTransferElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFECompositeElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEConvolveMatrixElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEDiffuseLightingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEDisplacementMapElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEDistantLightElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEDropShadowElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEFloodElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEFuncAElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEFuncBElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEFuncGElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEFuncRElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEGaussianBlurElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEImageElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEMergeElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEMergeNodeElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEMorphologyElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEOffsetElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEPointLightElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFESpecularLightingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFESpotLightElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFETileElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFETurbulenceElement;

/**
 * Subclasses override hooks rather than walk. Each exit hook runs after every hook of the
 * element's descendants, so a subclass can open state in an enter hook and close it in the
 * matching exit hook. For example, a depth counter raised in enterG and lowered in exitG stays
 * balanced for nested g elements as long as the walk completes.
 */
public abstract class SvgWalker extends PathSegVisitor {
    // Calls the enter hook for the element's tag, walks its children if that
    // hook returned true, then calls the matching exit hook.
    public void walk(SVGElement element) {
        // The tag name is computed once and reused by both the enter and the exit chain, so both
        // chains test the same name for this element.
        InternedName tagName = InternedName.forElement(element);
        // Stays false unless an enter hook runs to completion and returns true. An element whose
        // tag matches none of the tested names, or whose enter hook returns false or throws, has
        // none of its children walked and none of its text visited.
        boolean walkChildren = false;

        // Any Exception from a cast or an enter hook is caught here, and because the assignment
        // never happens walkChildren keeps its false value; Errors are not caught and propagate to
        // the caller.
        try {
            // Tests run in a fixed order and the first matching name wins; each branch casts the
            // element to the class for that tag before calling its hook.
            if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.A.matches(tagName)) {
                // The cast happens before the hook is called. If the element object is not an
                // SVGAElement despite the a tag, the ClassCastException is swallowed, no enter
                // hook runs, and the same cast fails again in the exit chain. That element then
                // gets no hook calls at all, and its children are skipped.
                walkChildren = enterA((SVGAElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.ANIMATE.matches(tagName)) {
                walkChildren = enterAnimate((SVGAnimateElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.ANIMATE_MOTION.matches(tagName)) {
                walkChildren = enterAnimateMotion((SVGAnimateMotionElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.ANIMATE_TRANSFORM.matches(tagName)) {
                walkChildren = enterAnimateTransform((SVGAnimateTransformElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.CIRCLE.matches(tagName)) {
                walkChildren = enterCircle((SVGCircleElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.CLIP_PATH.matches(tagName)) {
                walkChildren = enterClipPath((SVGClipPathElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.CURSOR.matches(tagName)) {
                walkChildren = enterCursor((SVGCursorElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.DEFS.matches(tagName)) {
                walkChildren = enterDefs((SVGDefsElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.DESC.matches(tagName)) {
                walkChildren = enterDesc((SVGDescElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.ELLIPSE.matches(tagName)) {
                walkChildren = enterEllipse((SVGEllipseElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_BLEND.matches(tagName)) {
                // Each filter-primitive tag routes to its own hook with its own element class, and
                // there is no group hook for the primitives, so a subclass handling all of them
                // overrides each one.
                walkChildren = enterFEBlend((SVGFEBlendElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_COLOR_MATRIX.matches(tagName)) {
                walkChildren = enterFEColorMatrix((SVGFEColorMatrixElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_COMPONENT_TRANSFER.matches(tagName)) {
                walkChildren = enterFEComponentTransfer((SVGFEComponentTransferElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_COMPOSITE.matches(tagName)) {
                walkChildren = enterFEComposite((SVGFECompositeElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_CONVOLVE_MATRIX.matches(tagName)) {
                walkChildren = enterFEConvolveMatrix((SVGFEConvolveMatrixElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_DIFFUSE_LIGHTING.matches(tagName)) {
                walkChildren = enterFEDiffuseLighting((SVGFEDiffuseLightingElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_DISPLACEMENT_MAP.matches(tagName)) {
                walkChildren = enterFEDisplacementMap((SVGFEDisplacementMapElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_DISTANT_LIGHT.matches(tagName)) {
                walkChildren = enterFEDistantLight((SVGFEDistantLightElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_DROP_SHADOW.matches(tagName)) {
                walkChildren = enterFEDropShadow((SVGFEDropShadowElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_FLOOD.matches(tagName)) {
                walkChildren = enterFEFlood((SVGFEFloodElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_FUNC_A.matches(tagName)) {
                // The four channel-function tags A, B, G and R each reach a separate hook with its
                // own element class.
                walkChildren = enterFEFuncA((SVGFEFuncAElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_FUNC_B.matches(tagName)) {
                walkChildren = enterFEFuncB((SVGFEFuncBElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_FUNC_G.matches(tagName)) {
                walkChildren = enterFEFuncG((SVGFEFuncGElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_FUNC_R.matches(tagName)) {
                walkChildren = enterFEFuncR((SVGFEFuncRElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_GAUSSIAN_BLUR.matches(tagName)) {
                walkChildren = enterFEGaussianBlur((SVGFEGaussianBlurElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_IMAGE.matches(tagName)) {
                walkChildren = enterFEImage((SVGFEImageElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_MERGE.matches(tagName)) {
                walkChildren = enterFEMerge((SVGFEMergeElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_MERGE_NODE.matches(tagName)) {
                walkChildren = enterFEMergeNode((SVGFEMergeNodeElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_MORPHOLOGY.matches(tagName)) {
                walkChildren = enterFEMorphology((SVGFEMorphologyElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_OFFSET.matches(tagName)) {
                walkChildren = enterFEOffset((SVGFEOffsetElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_POINT_LIGHT.matches(tagName)) {
                walkChildren = enterFEPointLight((SVGFEPointLightElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_SPECULAR_LIGHTING.matches(tagName)) {
                walkChildren = enterFESpecularLighting((SVGFESpecularLightingElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_SPOT_LIGHT.matches(tagName)) {
                walkChildren = enterFESpotLight((SVGFESpotLightElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_TILE.matches(tagName)) {
                walkChildren = enterFETile((SVGFETileElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_TURBULENCE.matches(tagName)) {
                walkChildren = enterFETurbulence((SVGFETurbulenceElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FILTER.matches(tagName)) {
                walkChildren = enterFilter((SVGFilterElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FOREIGN_OBJECT.matches(tagName)) {
                // A foreignObject is dispatched like any other tag. Whether its content is walked
                // then depends on enterForeignObject and on the child loop, which recurses only
                // into children that castTo turns into an SVGElement.
                walkChildren = enterForeignObject((SVGForeignObjectElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.G.matches(tagName)) {
                // Nested g elements recurse through walk, so the enterG and exitG calls nest. For
                // a g inside a g the order is enterG outer, enterG inner, exitG inner, exitG
                // outer.
                walkChildren = enterG((SVGGElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.IMAGE.matches(tagName)) {
                walkChildren = enterImage((SVGImageElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.LINE.matches(tagName)) {
                walkChildren = enterLine((SVGLineElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.LINEAR_GRADIENT.matches(tagName)) {
                walkChildren = enterLinearGradient((SVGLinearGradientElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.MARKER.matches(tagName)) {
                walkChildren = enterMarker((SVGMarkerElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.MASK.matches(tagName)) {
                walkChildren = enterMask((SVGMaskElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.METADATA.matches(tagName)) {
                walkChildren = enterMetadata((SVGMetadataElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.MPATH.matches(tagName)) {
                walkChildren = enterMPath((SVGMPathElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.PATH.matches(tagName)) {
                walkChildren = enterPath((SVGPathElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.PATTERN.matches(tagName)) {
                walkChildren = enterPattern((SVGPatternElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.POLYGON.matches(tagName)) {
                walkChildren = enterPolygon((SVGPolygonElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.POLYLINE.matches(tagName)) {
                walkChildren = enterPolyline((SVGPolylineElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.RADIAL_GRADIENT.matches(tagName)) {
                walkChildren = enterRadialGradient((SVGRadialGradientElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.RECT.matches(tagName)) {
                walkChildren = enterRect((SVGRectElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.SCRIPT.matches(tagName)) {
                walkChildren = enterScript((SVGScriptElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.SET.matches(tagName)) {
                walkChildren = enterSet((SVGSetElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.STOP.matches(tagName)) {
                walkChildren = enterStop((SVGStopElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.STYLE.matches(tagName)) {
                walkChildren = enterStyle((SVGStyleElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.SVG.matches(tagName)) {
                // The svg tag maps to enterSvgRoot for every svg element, including one nested
                // inside another svg, not only the element first passed to walk.
                walkChildren = enterSvgRoot((SVGSVGElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.SWITCH.matches(tagName)) {
                walkChildren = enterSwitch((SVGSwitchElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.SYMBOL.matches(tagName)) {
                walkChildren = enterSymbol((SVGSymbolElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.TEXT.matches(tagName)) {
                walkChildren = enterText((SVGTextElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.TEXT_PATH.matches(tagName)) {
                walkChildren = enterTextPath((SVGTextPathElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.TITLE.matches(tagName)) {
                walkChildren = enterTitle((SVGTitleElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.TSPAN.matches(tagName)) {
                walkChildren = enterTSpan((SVGTSpanElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.USE.matches(tagName)) {
                walkChildren = enterUse((SVGUseElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.VIEW.matches(tagName)) {
                walkChildren = enterView((SVGViewElement) element);
            }
        } catch (Exception exception) {
        }

        // Children are visited in document order, and the next sibling is read only after the
        // current child's whole subtree has been walked.
        if (walkChildren) {
            Node child = element.getFirstChild();
            while (child != null) {
                // Node type 1 is the DOM element type and 3 the DOM text type; children of any
                // other type, such as comments, are passed over with no callback.
                if (child.getNodeType() == 1) {
                    // An element child goes through ValueConverter.castTo rather than a plain
                    // cast, and a null result means the child is not walked.
                    SVGElement elementChild = ValueConverter.castTo(child, SVGElement.class);
                    // A child that yields null is skipped together with its whole subtree, since
                    // walk is never called on it and no text beneath it reaches visitText.
                    if (elementChild != null) {
                        // Recursion depth equals the nesting depth of SVG elements below this one.
                        // Each nested call finishes its own enter, children and exit steps before
                        // the loop moves on.
                        walk(elementChild);
                    }
                } else if (child.getNodeType() == 3) {
                    // Example: for a text element holding Hi and then a tspan holding there, the
                    // calls are enterText, visitText with Hi, enterTSpan, visitText with there,
                    // exitTSpan, exitText, given that both enter hooks return true.
                    visitText((Text) child);
                }
                // This loop sits outside both try blocks. An exception from castTo, visitText or
                // the node accessors, including one raised deeper in the tree, leaves walk at once
                // and skips the exit hooks of this element and of every enclosing element still
                // open.
                child = child.getNextSibling();
            }
        }

        // The exit chain repeats the tag tests instead of remembering the branch taken on entry,
        // and it runs whatever walkChildren holds. An exit hook is therefore called even when its
        // enter hook returned false or threw, provided the cast succeeds.
        try {
            if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.A.matches(tagName)) {
                // As on entry, a failed cast or an exception thrown by the exit hook is swallowed,
                // and walk returns normally.
                exitA((SVGAElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.ANIMATE.matches(tagName)) {
                exitAnimate((SVGAnimateElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.ANIMATE_MOTION.matches(tagName)) {
                exitAnimateMotion((SVGAnimateMotionElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.ANIMATE_TRANSFORM.matches(tagName)) {
                exitAnimateTransform((SVGAnimateTransformElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.CIRCLE.matches(tagName)) {
                exitCircle((SVGCircleElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.CLIP_PATH.matches(tagName)) {
                exitClipPath((SVGClipPathElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.CURSOR.matches(tagName)) {
                exitCursor((SVGCursorElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.DEFS.matches(tagName)) {
                exitDefs((SVGDefsElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.DESC.matches(tagName)) {
                exitDesc((SVGDescElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.ELLIPSE.matches(tagName)) {
                exitEllipse((SVGEllipseElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_BLEND.matches(tagName)) {
                exitFEBlend((SVGFEBlendElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_COLOR_MATRIX.matches(tagName)) {
                exitFEColorMatrix((SVGFEColorMatrixElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_COMPONENT_TRANSFER.matches(tagName)) {
                exitFEComponentTransfer((SVGFEComponentTransferElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_COMPOSITE.matches(tagName)) {
                exitFEComposite((SVGFECompositeElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_CONVOLVE_MATRIX.matches(tagName)) {
                exitFEConvolveMatrix((SVGFEConvolveMatrixElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_DIFFUSE_LIGHTING.matches(tagName)) {
                exitFEDiffuseLighting((SVGFEDiffuseLightingElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_DISPLACEMENT_MAP.matches(tagName)) {
                exitFEDisplacementMap((SVGFEDisplacementMapElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_DISTANT_LIGHT.matches(tagName)) {
                exitFEDistantLight((SVGFEDistantLightElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_DROP_SHADOW.matches(tagName)) {
                exitFEDropShadow((SVGFEDropShadowElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_FLOOD.matches(tagName)) {
                exitFEFlood((SVGFEFloodElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_FUNC_A.matches(tagName)) {
                exitFEFuncA((SVGFEFuncAElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_FUNC_B.matches(tagName)) {
                exitFEFuncB((SVGFEFuncBElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_FUNC_G.matches(tagName)) {
                exitFEFuncG((SVGFEFuncGElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_FUNC_R.matches(tagName)) {
                exitFEFuncR((SVGFEFuncRElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_GAUSSIAN_BLUR.matches(tagName)) {
                exitFEGaussianBlur((SVGFEGaussianBlurElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_IMAGE.matches(tagName)) {
                exitFEImage((SVGFEImageElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_MERGE.matches(tagName)) {
                exitFEMerge((SVGFEMergeElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_MERGE_NODE.matches(tagName)) {
                exitFEMergeNode((SVGFEMergeNodeElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_MORPHOLOGY.matches(tagName)) {
                exitFEMorphology((SVGFEMorphologyElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_OFFSET.matches(tagName)) {
                exitFEOffset((SVGFEOffsetElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_POINT_LIGHT.matches(tagName)) {
                exitFEPointLight((SVGFEPointLightElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_SPECULAR_LIGHTING.matches(tagName)) {
                exitFESpecularLighting((SVGFESpecularLightingElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_SPOT_LIGHT.matches(tagName)) {
                exitFESpotLight((SVGFESpotLightElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_TILE.matches(tagName)) {
                exitFETile((SVGFETileElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FE_TURBULENCE.matches(tagName)) {
                exitFETurbulence((SVGFETurbulenceElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FILTER.matches(tagName)) {
                exitFilter((SVGFilterElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FOREIGN_OBJECT.matches(tagName)) {
                exitForeignObject((SVGForeignObjectElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.G.matches(tagName)) {
                exitG((SVGGElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.IMAGE.matches(tagName)) {
                exitImage((SVGImageElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.LINE.matches(tagName)) {
                exitLine((SVGLineElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.LINEAR_GRADIENT.matches(tagName)) {
                exitLinearGradient((SVGLinearGradientElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.MARKER.matches(tagName)) {
                exitMarker((SVGMarkerElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.MASK.matches(tagName)) {
                exitMask((SVGMaskElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.METADATA.matches(tagName)) {
                exitMetadata((SVGMetadataElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.MPATH.matches(tagName)) {
                exitMPath((SVGMPathElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.PATH.matches(tagName)) {
                exitPath((SVGPathElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.PATTERN.matches(tagName)) {
                exitPattern((SVGPatternElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.POLYGON.matches(tagName)) {
                exitPolygon((SVGPolygonElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.POLYLINE.matches(tagName)) {
                exitPolyline((SVGPolylineElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.RADIAL_GRADIENT.matches(tagName)) {
                exitRadialGradient((SVGRadialGradientElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.RECT.matches(tagName)) {
                exitRect((SVGRectElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.SCRIPT.matches(tagName)) {
                exitScript((SVGScriptElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.SET.matches(tagName)) {
                exitSet((SVGSetElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.STOP.matches(tagName)) {
                exitStop((SVGStopElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.STYLE.matches(tagName)) {
                exitStyle((SVGStyleElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.SVG.matches(tagName)) {
                // When walk was started on an svg element, exitSvgRoot is the last hook called,
                // because it follows the whole subtree.
                exitSvgRoot((SVGSVGElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.SWITCH.matches(tagName)) {
                exitSwitch((SVGSwitchElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.SYMBOL.matches(tagName)) {
                exitSymbol((SVGSymbolElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.TEXT.matches(tagName)) {
                exitText((SVGTextElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.TEXT_PATH.matches(tagName)) {
                exitTextPath((SVGTextPathElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.TITLE.matches(tagName)) {
                exitTitle((SVGTitleElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.TSPAN.matches(tagName)) {
                exitTSpan((SVGTSpanElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.USE.matches(tagName)) {
                exitUse((SVGUseElement) element);
            } else if (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.VIEW.matches(tagName)) {
                exitView((SVGViewElement) element);
            }
        } catch (Exception exception) {
        }
    }

    // Called for each text child of an element whose children are walked.
    public void visitText(Text text) {

    }

    /**
     * The default true lets walk go on into the blend element's children. Returning false skips
     * those children and their text, yet exitFEBlend still follows.
     */
    protected boolean enterFEBlend(SVGFEBlendElement element) {
        return true;
    }

    /**
     * Runs after enterFEBlend and any walked children, including when the enter hook returned
     * false; a throw here is caught by walk.
     */
    protected void exitFEBlend(SVGFEBlendElement element) {
    }

    /**
     * Called only for elements whose tag matched FE_COLOR_MATRIX and whose object casts to
     * SVGFEColorMatrixElement.
     */
    protected boolean enterFEColorMatrix(SVGFEColorMatrixElement element) {
        return true;
    }

    protected void exitFEColorMatrix(SVGFEColorMatrixElement element) {
    }

    /**
     * Returning true lets walk reach the children, such as channel-function elements, whose
     * enterFEFunc and exitFEFunc calls then nest between this hook and exitFEComponentTransfer.
     */
    protected boolean enterFEComponentTransfer(SVGFEComponentTransferElement element) {
        return true;
    }

    /**
     * Runs once every walked child, including any channel-function element, has had both of its
     * hooks called.
     */
    protected void exitFEComponentTransfer(SVGFEComponentTransferElement element) {
    }

    /**
     * Same contract as the other enter hooks: true walks children, false prunes them, and a thrown
     * exception has the same effect as false.
     */
    protected boolean enterFEComposite(SVGFECompositeElement element) {
        return true;
    }

    protected void exitFEComposite(SVGFECompositeElement element) {
    }

    /**
     * Overriding this to return false hides the element's children and text from every hook and
     * from visitText, without affecting the element's siblings.
     */
    protected boolean enterFEConvolveMatrix(SVGFEConvolveMatrixElement element) {
        return true;
    }

    protected void exitFEConvolveMatrix(SVGFEConvolveMatrixElement element) {
    }

    /**
     * Light-source children reach enterFEDistantLight, enterFEPointLight or enterFESpotLight only
     * while this hook returns true.
     */
    protected boolean enterFEDiffuseLighting(SVGFEDiffuseLightingElement element) {
        return true;
    }

    /**
     * Runs after any light-source child has been both entered and exited.
     */
    protected void exitFEDiffuseLighting(SVGFEDiffuseLightingElement element) {
    }

    protected boolean enterFEDisplacementMap(SVGFEDisplacementMapElement element) {
        return true;
    }

    protected void exitFEDisplacementMap(SVGFEDisplacementMapElement element) {
    }

    /**
     * A light-source element is entered wherever it appears in the tree, because walk makes no
     * check of an element's parent.
     */
    protected boolean enterFEDistantLight(SVGFEDistantLightElement element) {
        return true;
    }

    protected void exitFEDistantLight(SVGFEDistantLightElement element) {
    }

    /**
     * With the true default, text directly inside this element also reaches visitText, not only
     * its child elements.
     */
    protected boolean enterFEDropShadow(SVGFEDropShadowElement element) {
        return true;
    }

    protected void exitFEDropShadow(SVGFEDropShadowElement element) {
    }

    protected boolean enterFEFlood(SVGFEFloodElement element) {
        return true;
    }

    protected void exitFEFlood(SVGFEFloodElement element) {
    }

    /**
     * Each channel has its own hook, because walk dispatches each tag only to its own hook. A
     * subclass that treats all four channels alike overrides enterFEFuncA, enterFEFuncB,
     * enterFEFuncG and enterFEFuncR separately.
     */
    protected boolean enterFEFuncA(SVGFEFuncAElement element) {
        return true;
    }

    protected void exitFEFuncA(SVGFEFuncAElement element) {
    }

    protected boolean enterFEFuncB(SVGFEFuncBElement element) {
        return true;
    }

    protected void exitFEFuncB(SVGFEFuncBElement element) {
    }

    protected boolean enterFEFuncG(SVGFEFuncGElement element) {
        return true;
    }

    protected void exitFEFuncG(SVGFEFuncGElement element) {
    }

    protected boolean enterFEFuncR(SVGFEFuncRElement element) {
        return true;
    }

    protected void exitFEFuncR(SVGFEFuncRElement element) {
    }

    /**
     * If an override throws here, the exception is swallowed and walkChildren stays false. The
     * blur element's children are then skipped, but exitFEGaussianBlur is still called.
     */
    protected boolean enterFEGaussianBlur(SVGFEGaussianBlurElement element) {
        return true;
    }

    protected void exitFEGaussianBlur(SVGFEGaussianBlurElement element) {
    }

    protected boolean enterFEImage(SVGFEImageElement element) {
        return true;
    }

    protected void exitFEImage(SVGFEImageElement element) {
    }

    /**
     * With the true default, each merge-node child gets enterFEMergeNode and exitFEMergeNode
     * between this hook and exitFEMerge, in document order.
     */
    protected boolean enterFEMerge(SVGFEMergeElement element) {
        return true;
    }

    /**
     * Runs after the last merge-node child has been exited.
     */
    protected void exitFEMerge(SVGFEMergeElement element) {
    }

    protected boolean enterFEMergeNode(SVGFEMergeNodeElement element) {
        return true;
    }

    protected void exitFEMergeNode(SVGFEMergeNodeElement element) {
    }

    protected boolean enterFEMorphology(SVGFEMorphologyElement element) {
        return true;
    }

    protected void exitFEMorphology(SVGFEMorphologyElement element) {
    }

    /**
     * Like every enter hook, returning true here only allows descent; the element's own attributes
     * are never read by walk.
     */
    protected boolean enterFEOffset(SVGFEOffsetElement element) {
        return true;
    }

    protected void exitFEOffset(SVGFEOffsetElement element) {
    }

    protected boolean enterFEPointLight(SVGFEPointLightElement element) {
        return true;
    }

    protected void exitFEPointLight(SVGFEPointLightElement element) {
    }

    /**
     * Light-source children reach their hooks only while this returns true, just as under
     * enterFEDiffuseLighting.
     */
    protected boolean enterFESpecularLighting(SVGFESpecularLightingElement element) {
        return true;
    }

    protected void exitFESpecularLighting(SVGFESpecularLightingElement element) {
    }

    protected boolean enterFESpotLight(SVGFESpotLightElement element) {
        return true;
    }

    protected void exitFESpotLight(SVGFESpotLightElement element) {
    }

    protected boolean enterFETile(SVGFETileElement element) {
        return true;
    }

    protected void exitFETile(SVGFETileElement element) {
    }

    /**
     * Returning false here affects only this element's subtree; walking resumes with its next
     * sibling.
     */
    protected boolean enterFETurbulence(SVGFETurbulenceElement element) {
        return true;
    }

    protected void exitFETurbulence(SVGFETurbulenceElement element) {
    }

    /**
     * An a element can wrap graphics. Returning true lets walk dispatch each wrapped element to
     * its own hook, nested between enterA and exitA.
     */
    protected boolean enterA(SVGAElement element) {
        return true;
    }

    protected void exitA(SVGAElement element) {
    }

    /**
     * Animation elements are walked like any other element, and the hook receives the element
     * while walk itself reads nothing from it.
     */
    protected boolean enterAnimate(SVGAnimateElement element) {
        return true;
    }

    protected void exitAnimate(SVGAnimateElement element) {
    }

    protected boolean enterAnimateMotion(SVGAnimateMotionElement element) {
        return true;
    }

    protected void exitAnimateMotion(SVGAnimateMotionElement element) {
    }

    protected boolean enterAnimateTransform(SVGAnimateTransformElement element) {
        return true;
    }

    protected void exitAnimateTransform(SVGAnimateTransformElement element) {
    }

    protected boolean enterAnimation(SVGAnimationElement element) {
        return true;
    }

    protected void exitAnimation(SVGAnimationElement element) {
    }

    /**
     * Shape hooks such as this one return true by default, so any child elements of the shape,
     * including animation elements, are walked too.
     */
    protected boolean enterCircle(SVGCircleElement element) {
        return true;
    }

    protected void exitCircle(SVGCircleElement element) {
    }

    /**
     * Clip-path content is walked in place where it appears in the tree, because walk follows only
     * DOM children and never references to this element from elsewhere.
     */
    protected boolean enterClipPath(SVGClipPathElement element) {
        return true;
    }

    protected void exitClipPath(SVGClipPathElement element) {
    }

    protected boolean enterComponentTransferFunction(SVGComponentTransferFunctionElement element) {
        return true;
    }

    protected void exitComponentTransferFunction(SVGComponentTransferFunctionElement element) {
    }

    protected boolean enterCursor(SVGCursorElement element) {
        return true;
    }

    protected void exitCursor(SVGCursorElement element) {
    }

    /**
     * Returning false here skips everything inside defs. Example: for a defs element holding one
     * linearGradient, the calls become enterDefs then exitDefs, with no gradient hooks.
     */
    protected boolean enterDefs(SVGDefsElement element) {
        return true;
    }

    protected void exitDefs(SVGDefsElement element) {
    }

    /**
     * Text inside desc reaches visitText only while this returns true, so visitText receives
     * descriptive text as well as drawn text.
     */
    protected boolean enterDesc(SVGDescElement element) {
        return true;
    }

    protected void exitDesc(SVGDescElement element) {
    }

    protected boolean enterEllipse(SVGEllipseElement element) {
        return true;
    }

    protected void exitEllipse(SVGEllipseElement element) {
    }

    protected boolean enterFilter(SVGFilterElement element) {
        return true;
    }

    protected void exitFilter(SVGFilterElement element) {
    }

    protected boolean enterForeignObject(SVGForeignObjectElement element) {
        return true;
    }

    protected void exitForeignObject(SVGForeignObjectElement element) {
    }

    /**
     * Returning true walks all child elements of the group, which may themselves be groups handled
     * by this same hook.
     */
    protected boolean enterG(SVGGElement element) {
        return true;
    }

    protected void exitG(SVGGElement element) {
    }

    protected boolean enterGeometry(SVGGeometryElement element) {
        return true;
    }

    protected void exitGeometry(SVGGeometryElement element) {
    }

    protected boolean enterGradient(SVGGradientElement element) {
        return true;
    }

    protected void exitGradient(SVGGradientElement element) {
    }

    protected boolean enterGraphics(SVGGraphicsElement element) {
        return true;
    }

    protected void exitGraphics(SVGGraphicsElement element) {
    }

    /**
     * Only the image element itself is dispatched, and walk does not load or visit anything the
     * image refers to.
     */
    protected boolean enterImage(SVGImageElement element) {
        return true;
    }

    protected void exitImage(SVGImageElement element) {
    }

    /**
     * With the true default, stop children are entered and exited between this hook and
     * exitLinearGradient.
     */
    protected boolean enterLinearGradient(SVGLinearGradientElement element) {
        return true;
    }

    protected void exitLinearGradient(SVGLinearGradientElement element) {
    }

    protected boolean enterLine(SVGLineElement element) {
        return true;
    }

    protected void exitLine(SVGLineElement element) {
    }

    protected boolean enterMarker(SVGMarkerElement element) {
        return true;
    }

    protected void exitMarker(SVGMarkerElement element) {
    }

    protected boolean enterMask(SVGMaskElement element) {
        return true;
    }

    protected void exitMask(SVGMaskElement element) {
    }

    protected boolean enterMetadata(SVGMetadataElement element) {
        return true;
    }

    protected void exitMetadata(SVGMetadataElement element) {
    }

    protected boolean enterMPath(SVGMPathElement element) {
        return true;
    }

    protected void exitMPath(SVGMPathElement element) {
    }

    /**
     * Called with the path element only, and walk hands no path segments to this hook, so an
     * override reads whatever it needs from the element.
     */
    protected boolean enterPath(SVGPathElement element) {
        return true;
    }

    protected void exitPath(SVGPathElement element) {
    }

    protected boolean enterPattern(SVGPatternElement element) {
        return true;
    }

    protected void exitPattern(SVGPatternElement element) {
    }

    protected boolean enterPolygon(SVGPolygonElement element) {
        return true;
    }

    protected void exitPolygon(SVGPolygonElement element) {
    }

    protected boolean enterPolyline(SVGPolylineElement element) {
        return true;
    }

    protected void exitPolyline(SVGPolylineElement element) {
    }

    /**
     * Stop children reach enterStop nested between this hook and exitRadialGradient, as with
     * linear gradients.
     */
    protected boolean enterRadialGradient(SVGRadialGradientElement element) {
        return true;
    }

    protected void exitRadialGradient(SVGRadialGradientElement element) {
    }

    protected boolean enterRect(SVGRectElement element) {
        return true;
    }

    protected void exitRect(SVGRectElement element) {
    }

    /**
     * Script text children reach visitText when this returns true, the same as text in any other
     * element, so a subclass that collects text may return false here to leave it out.
     */
    protected boolean enterScript(SVGScriptElement element) {
        return true;
    }

    protected void exitScript(SVGScriptElement element) {
    }

    protected boolean enterSet(SVGSetElement element) {
        return true;
    }

    protected void exitSet(SVGSetElement element) {
    }

    protected boolean enterStop(SVGStopElement element) {
        return true;
    }

    protected void exitStop(SVGStopElement element) {
    }

    /**
     * Style sheet text inside this element reaches visitText while this returns true, as script
     * text does under enterScript.
     */
    protected boolean enterStyle(SVGStyleElement element) {
        return true;
    }

    protected void exitStyle(SVGStyleElement element) {
    }

    /**
     * Returning false from the root svg element ends the walk after exitSvgRoot, with no other
     * hook or visitText call.
     */
    protected boolean enterSvgRoot(SVGSVGElement element) {
        return true;
    }

    protected void exitSvgRoot(SVGSVGElement element) {
    }

    /**
     * All children of a switch are walked, not just one, because walk makes no selection among
     * them.
     */
    protected boolean enterSwitch(SVGSwitchElement element) {
        return true;
    }

    protected void exitSwitch(SVGSwitchElement element) {
    }

    /**
     * Symbol content is walked where it is declared, and walk does not expand use elements into
     * it.
     */
    protected boolean enterSymbol(SVGSymbolElement element) {
        return true;
    }

    protected void exitSymbol(SVGSymbolElement element) {
    }

    protected boolean enterTextContent(SVGTextContentElement element) {
        return true;
    }

    protected void exitTextContent(SVGTextContentElement element) {
    }

    /**
     * Text and tspan children of a text element are walked only while this returns true, so
     * pruning here also removes every nested tspan and textPath hook.
     */
    protected boolean enterText(SVGTextElement element) {
        return true;
    }

    protected void exitText(SVGTextElement element) {
    }

    /**
     * A textPath nested in text is entered after enterText and exited before exitText.
     */
    protected boolean enterTextPath(SVGTextPathElement element) {
        return true;
    }

    protected void exitTextPath(SVGTextPathElement element) {
    }

    protected boolean enterTextPositioning(SVGTextPositioningElement element) {
        return true;
    }

    protected void exitTextPositioning(SVGTextPositioningElement element) {
    }

    protected boolean enterTitle(SVGTitleElement element) {
        return true;
    }

    protected void exitTitle(SVGTitleElement element) {
    }

    /**
     * Each tspan, however deeply nested, goes through this hook, and its text reaches visitText
     * between enterTSpan and exitTSpan.
     */
    protected boolean enterTSpan(SVGTSpanElement element) {
        return true;
    }

    protected void exitTSpan(SVGTSpanElement element) {
    }

    /**
     * Receives the use element only. walk iterates its DOM children and does not follow its
     * reference, so the referenced content is not walked from here.
     */
    protected boolean enterUse(SVGUseElement element) {
        return true;
    }

    protected void exitUse(SVGUseElement element) {
    }

    protected boolean enterView(SVGViewElement element) {
        return true;
    }

    /**
     * Like every exit hook, any exception thrown here is swallowed by walk, and the walk continues
     * with the next sibling.
     */
    protected void exitView(SVGViewElement element) {
    }
}
