/*
 * Lets scripts create SVG path segments from an SVGPathElement by registering nineteen named
 * factory methods with a PropertyRegistry. A script call reaches an anonymous MethodInvoker, which
 * passes the target element and the raw JsValue array to a private helper. The helper converts
 * each argument by position to float or boolean, calls the matching factory on the element, and
 * casts the result to DOMObject. It then wraps that object with WrapperFactory, using the
 * DomContext given to the constructor, and returns the script value, or null when the cast yields
 * null. The only state shared across calls is that context, held by the base class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGPathElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.MethodInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

// Exposes the path segment factory methods of SVGPathElement to scripts.
public class SvgPathElementBridge extends ElementBindingBase<SVGPathElement> {
    /**
     * The context goes to the base class, and every helper reads it back through getContext(), so
     * each segment wrapper is built against the same DomContext this bridge was created with.
     */
    public SvgPathElementBridge(DomContext context) {
        super(context);
    }

    /**
     * Returns a fixed literal naming the script-side type this bridge binds; it depends on neither
     * the target element nor the context.
     */
    @Override
    public String getElementName() {
        return "SVGPathElement";
    }

    /**
     * Returns the fixed name of the parent type in the binding hierarchy; like getElementName it
     * is a constant and never varies per instance.
     */
    @Override
    public String getParentElementName() {
        return "SVGGeometryElement";
    }

    /**
     * Adds one entry per path segment factory, nineteen in all, each keyed by the script-visible
     * method name. Each entry is an anonymous MethodInvoker that only forwards the target and the
     * raw argument array to a private helper, so argument conversion and result wrapping live
     * entirely in the helpers below.
     */
    @Override
    protected void registerMethods(PropertyRegistry registry) {
        // Every registration has the same shape: the string is the name scripts call, and the
        // invoker delegates to a helper whose Java name need not match it.
        registry.addMethod("createSVGPathSegClosePath", new MethodInvoker<SVGPathElement, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(SVGPathElement target, JsValue[] args) {
                return createClosePathSegment(target, args);
            }
        });
        // The absolute and relative move-to entries take the same two numeric arguments and differ
        // only in which element factory their helper calls.
        registry.addMethod("createSVGPathSegMovetoAbs", new MethodInvoker<SVGPathElement, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(SVGPathElement target, JsValue[] args) {
                return createMoveToAbsSegment(target, args);
            }
        });
        registry.addMethod("createSVGPathSegMovetoRel", new MethodInvoker<SVGPathElement, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(SVGPathElement target, JsValue[] args) {
                return createMoveToRelSegment(target, args);
            }
        });
        registry.addMethod("createSVGPathSegLinetoAbs", new MethodInvoker<SVGPathElement, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(SVGPathElement target, JsValue[] args) {
                return createLineToAbsSegment(target, args);
            }
        });
        registry.addMethod("createSVGPathSegLinetoRel", new MethodInvoker<SVGPathElement, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(SVGPathElement target, JsValue[] args) {
                return createLineToRelSegment(target, args);
            }
        });
        // The cubic curve entries take six numeric arguments, converted in script order by their
        // helpers.
        registry.addMethod("createSVGPathSegCurvetoCubicAbs", new MethodInvoker<SVGPathElement, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(SVGPathElement target, JsValue[] args) {
                return createCurveToCubicAbsSegment(target, args);
            }
        });
        registry.addMethod("createSVGPathSegCurvetoCubicRel", new MethodInvoker<SVGPathElement, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(SVGPathElement target, JsValue[] args) {
                return createCurveToCubicRelSegment(target, args);
            }
        });
        // The quadratic curve entries take four numeric arguments.
        registry.addMethod("createSVGPathSegCurvetoQuadraticAbs", new MethodInvoker<SVGPathElement, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(SVGPathElement target, JsValue[] args) {
                return createCurveToQuadraticAbsSegment(target, args);
            }
        });
        registry.addMethod("createSVGPathSegCurvetoQuadraticRel", new MethodInvoker<SVGPathElement, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(SVGPathElement target, JsValue[] args) {
                return createCurveToQuadraticRelSegment(target, args);
            }
        });
        // The two arc entries are the only ones here whose helpers also convert boolean arguments,
        // after five floats.
        registry.addMethod("createSVGPathSegArcAbs", new MethodInvoker<SVGPathElement, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(SVGPathElement target, JsValue[] args) {
                return createArcAbsSegment(target, args);
            }
        });
        registry.addMethod("createSVGPathSegArcRel", new MethodInvoker<SVGPathElement, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(SVGPathElement target, JsValue[] args) {
                return createArcRelSegment(target, args);
            }
        });
        // The horizontal and vertical line-to entries each take a single coordinate argument.
        registry.addMethod("createSVGPathSegLinetoHorizontalAbs", new MethodInvoker<SVGPathElement, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(SVGPathElement target, JsValue[] args) {
                return createLineToHorizontalAbsSegment(target, args);
            }
        });
        registry.addMethod("createSVGPathSegLinetoHorizontalRel", new MethodInvoker<SVGPathElement, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(SVGPathElement target, JsValue[] args) {
                return createLineToHorizontalRelSegment(target, args);
            }
        });
        registry.addMethod("createSVGPathSegLinetoVerticalAbs", new MethodInvoker<SVGPathElement, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(SVGPathElement target, JsValue[] args) {
                return createLineToVerticalAbsSegment(target, args);
            }
        });
        registry.addMethod("createSVGPathSegLinetoVerticalRel", new MethodInvoker<SVGPathElement, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(SVGPathElement target, JsValue[] args) {
                return createLineToVerticalRelSegment(target, args);
            }
        });
        // The smooth cubic entries take four numeric arguments, two fewer than the plain cubic
        // ones.
        registry.addMethod("createSVGPathSegCurvetoCubicSmoothAbs", new MethodInvoker<SVGPathElement, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(SVGPathElement target, JsValue[] args) {
                return createCurveToCubicSmoothAbsSegment(target, args);
            }
        });
        registry.addMethod("createSVGPathSegCurvetoCubicSmoothRel", new MethodInvoker<SVGPathElement, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(SVGPathElement target, JsValue[] args) {
                return createCurveToCubicSmoothRelSegment(target, args);
            }
        });
        // The smooth quadratic entries take two numeric arguments, the fewest of any segment with
        // coordinates.
        registry.addMethod("createSVGPathSegCurvetoQuadraticSmoothAbs", new MethodInvoker<SVGPathElement, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(SVGPathElement target, JsValue[] args) {
                return createCurveToQuadraticSmoothAbsSegment(target, args);
            }
        });
        registry.addMethod("createSVGPathSegCurvetoQuadraticSmoothRel", new MethodInvoker<SVGPathElement, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(SVGPathElement target, JsValue[] args) {
                return createCurveToQuadraticSmoothRelSegment(target, args);
            }
        });
    }

    /**
     * Reads nothing from args, so a call with no arguments works and any arguments a script passes
     * are ignored.
     */
    private JsValue createClosePathSegment(SVGPathElement target, JsValue[] args) {
        DOMObject result = ValueConverter.castTo(target.createSVGPathSegClosePath(), DOMObject.class);
        // The result is wrapped through WrapperFactory with this bridge's context and then turned
        // into a script value; if castTo gave null, the script receives null instead of a wrapper.
        // Every helper below ends with this same step.
        return result != null ? WrapperFactory.wrap(result, getContext()).toJsValue() : null;
    }

    private JsValue createMoveToAbsSegment(SVGPathElement target, JsValue[] args) {
        // Each argument is taken from args by fixed position, converted by ObjectConverter.convert
        // to the float type that ValueConverter.getTypeInfo describes, and passed through
        // ValueConverter.requireNotNull before it becomes a float parameter. For example, a call
        // with (10, 20) supplies args[0] as x and args[1] as y. A call with one argument throws
        // ArrayIndexOutOfBoundsException at args[1], and a third argument is never read.
        DOMObject result = ValueConverter.castTo(target.createSVGPathSegMovetoAbs(ValueConverter.requireNotNull(ObjectConverter.convert(args[0].getValue(), ValueConverter.getTypeInfo(float.class)), float.class), ValueConverter.requireNotNull(ObjectConverter.convert(args[1].getValue(), ValueConverter.getTypeInfo(float.class)), float.class)), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).toJsValue() : null;
    }

    private JsValue createMoveToRelSegment(SVGPathElement target, JsValue[] args) {
        // Uses the same two-float conversion as the absolute move-to; the values are passed
        // unchanged, so any relative meaning comes from the element's factory, not from this code.
        DOMObject result = ValueConverter.castTo(target.createSVGPathSegMovetoRel(ValueConverter.requireNotNull(ObjectConverter.convert(args[0].getValue(), ValueConverter.getTypeInfo(float.class)), float.class), ValueConverter.requireNotNull(ObjectConverter.convert(args[1].getValue(), ValueConverter.getTypeInfo(float.class)), float.class)), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).toJsValue() : null;
    }

    private JsValue createLineToAbsSegment(SVGPathElement target, JsValue[] args) {
        // Two floats, args[0] then args[1], in the same way as the move-to helpers.
        DOMObject result = ValueConverter.castTo(target.createSVGPathSegLinetoAbs(ValueConverter.requireNotNull(ObjectConverter.convert(args[0].getValue(), ValueConverter.getTypeInfo(float.class)), float.class), ValueConverter.requireNotNull(ObjectConverter.convert(args[1].getValue(), ValueConverter.getTypeInfo(float.class)), float.class)), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).toJsValue() : null;
    }

    private JsValue createLineToRelSegment(SVGPathElement target, JsValue[] args) {
        // Two floats again; only the factory called differs from the absolute line-to.
        DOMObject result = ValueConverter.castTo(target.createSVGPathSegLinetoRel(ValueConverter.requireNotNull(ObjectConverter.convert(args[0].getValue(), ValueConverter.getTypeInfo(float.class)), float.class), ValueConverter.requireNotNull(ObjectConverter.convert(args[1].getValue(), ValueConverter.getTypeInfo(float.class)), float.class)), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).toJsValue() : null;
    }

    private JsValue createCurveToCubicAbsSegment(SVGPathElement target, JsValue[] args) {
        // Reads six floats, args[0] through args[5], and passes them in that order, so the
        // script's argument order is exactly the factory's parameter order. Java evaluates the
        // arguments left to right, so if converting args[2] fails, args[3] to args[5] are never
        // read and the factory is not called. A call with five arguments fails on args[5].
        DOMObject result = ValueConverter.castTo(target.createSVGPathSegCurvetoCubicAbs(ValueConverter.requireNotNull(ObjectConverter.convert(args[0].getValue(), ValueConverter.getTypeInfo(float.class)), float.class), ValueConverter.requireNotNull(ObjectConverter.convert(args[1].getValue(), ValueConverter.getTypeInfo(float.class)), float.class), ValueConverter.requireNotNull(ObjectConverter.convert(args[2].getValue(), ValueConverter.getTypeInfo(float.class)), float.class), ValueConverter.requireNotNull(ObjectConverter.convert(args[3].getValue(), ValueConverter.getTypeInfo(float.class)), float.class), ValueConverter.requireNotNull(ObjectConverter.convert(args[4].getValue(), ValueConverter.getTypeInfo(float.class)), float.class), ValueConverter.requireNotNull(ObjectConverter.convert(args[5].getValue(), ValueConverter.getTypeInfo(float.class)), float.class)), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).toJsValue() : null;
    }

    private JsValue createCurveToCubicRelSegment(SVGPathElement target, JsValue[] args) {
        // Uses the same six-float conversion as the absolute cubic helper, with the relative
        // factory.
        DOMObject result = ValueConverter.castTo(target.createSVGPathSegCurvetoCubicRel(ValueConverter.requireNotNull(ObjectConverter.convert(args[0].getValue(), ValueConverter.getTypeInfo(float.class)), float.class), ValueConverter.requireNotNull(ObjectConverter.convert(args[1].getValue(), ValueConverter.getTypeInfo(float.class)), float.class), ValueConverter.requireNotNull(ObjectConverter.convert(args[2].getValue(), ValueConverter.getTypeInfo(float.class)), float.class), ValueConverter.requireNotNull(ObjectConverter.convert(args[3].getValue(), ValueConverter.getTypeInfo(float.class)), float.class), ValueConverter.requireNotNull(ObjectConverter.convert(args[4].getValue(), ValueConverter.getTypeInfo(float.class)), float.class), ValueConverter.requireNotNull(ObjectConverter.convert(args[5].getValue(), ValueConverter.getTypeInfo(float.class)), float.class)), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).toJsValue() : null;
    }

    private JsValue createCurveToQuadraticAbsSegment(SVGPathElement target, JsValue[] args) {
        // Reads four floats, args[0] to args[3], in order; a call with three arguments throws at
        // args[3] before any segment is created.
        DOMObject result = ValueConverter.castTo(target.createSVGPathSegCurvetoQuadraticAbs(ValueConverter.requireNotNull(ObjectConverter.convert(args[0].getValue(), ValueConverter.getTypeInfo(float.class)), float.class), ValueConverter.requireNotNull(ObjectConverter.convert(args[1].getValue(), ValueConverter.getTypeInfo(float.class)), float.class), ValueConverter.requireNotNull(ObjectConverter.convert(args[2].getValue(), ValueConverter.getTypeInfo(float.class)), float.class), ValueConverter.requireNotNull(ObjectConverter.convert(args[3].getValue(), ValueConverter.getTypeInfo(float.class)), float.class)), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).toJsValue() : null;
    }

    private JsValue createCurveToQuadraticRelSegment(SVGPathElement target, JsValue[] args) {
        // Uses the same four-float conversion as the absolute quadratic helper.
        DOMObject result = ValueConverter.castTo(target.createSVGPathSegCurvetoQuadraticRel(ValueConverter.requireNotNull(ObjectConverter.convert(args[0].getValue(), ValueConverter.getTypeInfo(float.class)), float.class), ValueConverter.requireNotNull(ObjectConverter.convert(args[1].getValue(), ValueConverter.getTypeInfo(float.class)), float.class), ValueConverter.requireNotNull(ObjectConverter.convert(args[2].getValue(), ValueConverter.getTypeInfo(float.class)), float.class), ValueConverter.requireNotNull(ObjectConverter.convert(args[3].getValue(), ValueConverter.getTypeInfo(float.class)), float.class)), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).toJsValue() : null;
    }

    private JsValue createArcAbsSegment(SVGPathElement target, JsValue[] args) {
        // Positions 0 to 4 are converted to float and positions 5 and 6 to boolean, so all seven
        // must be present. For example, (0, 0, 5, 5, 45, true, false) gives the factory the floats
        // 0, 0, 5, 5, 45 followed by true and false. The boolean conversions happen last, so a bad
        // float at position 2 stops the call before either flag is read.
        DOMObject result = ValueConverter.castTo(target.createSVGPathSegArcAbs(ValueConverter.requireNotNull(ObjectConverter.convert(args[0].getValue(), ValueConverter.getTypeInfo(float.class)), float.class), ValueConverter.requireNotNull(ObjectConverter.convert(args[1].getValue(), ValueConverter.getTypeInfo(float.class)), float.class), ValueConverter.requireNotNull(ObjectConverter.convert(args[2].getValue(), ValueConverter.getTypeInfo(float.class)), float.class), ValueConverter.requireNotNull(ObjectConverter.convert(args[3].getValue(), ValueConverter.getTypeInfo(float.class)), float.class), ValueConverter.requireNotNull(ObjectConverter.convert(args[4].getValue(), ValueConverter.getTypeInfo(float.class)), float.class), ValueConverter.requireNotNull(ObjectConverter.convert(args[5].getValue(), ValueConverter.getTypeInfo(boolean.class)), boolean.class), ValueConverter.requireNotNull(ObjectConverter.convert(args[6].getValue(), ValueConverter.getTypeInfo(boolean.class)), boolean.class)), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).toJsValue() : null;
    }

    private JsValue createArcRelSegment(SVGPathElement target, JsValue[] args) {
        // Converts arguments exactly as the absolute arc helper does, five floats and then two
        // booleans, and calls the relative factory.
        DOMObject result = ValueConverter.castTo(target.createSVGPathSegArcRel(ValueConverter.requireNotNull(ObjectConverter.convert(args[0].getValue(), ValueConverter.getTypeInfo(float.class)), float.class), ValueConverter.requireNotNull(ObjectConverter.convert(args[1].getValue(), ValueConverter.getTypeInfo(float.class)), float.class), ValueConverter.requireNotNull(ObjectConverter.convert(args[2].getValue(), ValueConverter.getTypeInfo(float.class)), float.class), ValueConverter.requireNotNull(ObjectConverter.convert(args[3].getValue(), ValueConverter.getTypeInfo(float.class)), float.class), ValueConverter.requireNotNull(ObjectConverter.convert(args[4].getValue(), ValueConverter.getTypeInfo(float.class)), float.class), ValueConverter.requireNotNull(ObjectConverter.convert(args[5].getValue(), ValueConverter.getTypeInfo(boolean.class)), boolean.class), ValueConverter.requireNotNull(ObjectConverter.convert(args[6].getValue(), ValueConverter.getTypeInfo(boolean.class)), boolean.class)), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).toJsValue() : null;
    }

    private JsValue createLineToHorizontalAbsSegment(SVGPathElement target, JsValue[] args) {
        // Reads one float, args[0]; an empty argument array throws ArrayIndexOutOfBoundsException
        // before the factory runs, and any further arguments are ignored.
        DOMObject result = ValueConverter.castTo(target.createSVGPathSegLinetoHorizontalAbs(ValueConverter.requireNotNull(ObjectConverter.convert(args[0].getValue(), ValueConverter.getTypeInfo(float.class)), float.class)), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).toJsValue() : null;
    }

    private JsValue createLineToHorizontalRelSegment(SVGPathElement target, JsValue[] args) {
        // Uses the same single-float conversion as the absolute horizontal helper.
        DOMObject result = ValueConverter.castTo(target.createSVGPathSegLinetoHorizontalRel(ValueConverter.requireNotNull(ObjectConverter.convert(args[0].getValue(), ValueConverter.getTypeInfo(float.class)), float.class)), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).toJsValue() : null;
    }

    private JsValue createLineToVerticalAbsSegment(SVGPathElement target, JsValue[] args) {
        // Reads one float, args[0]; the conversion and failure cases match the horizontal helpers.
        DOMObject result = ValueConverter.castTo(target.createSVGPathSegLinetoVerticalAbs(ValueConverter.requireNotNull(ObjectConverter.convert(args[0].getValue(), ValueConverter.getTypeInfo(float.class)), float.class)), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).toJsValue() : null;
    }

    private JsValue createLineToVerticalRelSegment(SVGPathElement target, JsValue[] args) {
        // Uses the same single-float conversion, with the relative vertical factory.
        DOMObject result = ValueConverter.castTo(target.createSVGPathSegLinetoVerticalRel(ValueConverter.requireNotNull(ObjectConverter.convert(args[0].getValue(), ValueConverter.getTypeInfo(float.class)), float.class)), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).toJsValue() : null;
    }

    private JsValue createCurveToCubicSmoothAbsSegment(SVGPathElement target, JsValue[] args) {
        // Reads four floats, args[0] to args[3], in order; unlike the plain cubic helper,
        // positions 4 and 5 are never read.
        DOMObject result = ValueConverter.castTo(target.createSVGPathSegCurvetoCubicSmoothAbs(ValueConverter.requireNotNull(ObjectConverter.convert(args[0].getValue(), ValueConverter.getTypeInfo(float.class)), float.class), ValueConverter.requireNotNull(ObjectConverter.convert(args[1].getValue(), ValueConverter.getTypeInfo(float.class)), float.class), ValueConverter.requireNotNull(ObjectConverter.convert(args[2].getValue(), ValueConverter.getTypeInfo(float.class)), float.class), ValueConverter.requireNotNull(ObjectConverter.convert(args[3].getValue(), ValueConverter.getTypeInfo(float.class)), float.class)), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).toJsValue() : null;
    }

    private JsValue createCurveToCubicSmoothRelSegment(SVGPathElement target, JsValue[] args) {
        // Uses the same four-float conversion as the absolute smooth cubic helper.
        DOMObject result = ValueConverter.castTo(target.createSVGPathSegCurvetoCubicSmoothRel(ValueConverter.requireNotNull(ObjectConverter.convert(args[0].getValue(), ValueConverter.getTypeInfo(float.class)), float.class), ValueConverter.requireNotNull(ObjectConverter.convert(args[1].getValue(), ValueConverter.getTypeInfo(float.class)), float.class), ValueConverter.requireNotNull(ObjectConverter.convert(args[2].getValue(), ValueConverter.getTypeInfo(float.class)), float.class), ValueConverter.requireNotNull(ObjectConverter.convert(args[3].getValue(), ValueConverter.getTypeInfo(float.class)), float.class)), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).toJsValue() : null;
    }

    private JsValue createCurveToQuadraticSmoothAbsSegment(SVGPathElement target, JsValue[] args) {
        // Reads two floats, args[0] and args[1]; a call with one argument fails at args[1].
        DOMObject result = ValueConverter.castTo(target.createSVGPathSegCurvetoQuadraticSmoothAbs(ValueConverter.requireNotNull(ObjectConverter.convert(args[0].getValue(), ValueConverter.getTypeInfo(float.class)), float.class), ValueConverter.requireNotNull(ObjectConverter.convert(args[1].getValue(), ValueConverter.getTypeInfo(float.class)), float.class)), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).toJsValue() : null;
    }

    private JsValue createCurveToQuadraticSmoothRelSegment(SVGPathElement target, JsValue[] args) {
        // Uses the same two-float conversion as the absolute smooth quadratic helper and, like
        // every helper, returns null rather than a wrapper when the cast result is null.
        DOMObject result = ValueConverter.castTo(target.createSVGPathSegCurvetoQuadraticSmoothRel(ValueConverter.requireNotNull(ObjectConverter.convert(args[0].getValue(), ValueConverter.getTypeInfo(float.class)), float.class), ValueConverter.requireNotNull(ObjectConverter.convert(args[1].getValue(), ValueConverter.getTypeInfo(float.class)), float.class)), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).toJsValue() : null;
    }
}
