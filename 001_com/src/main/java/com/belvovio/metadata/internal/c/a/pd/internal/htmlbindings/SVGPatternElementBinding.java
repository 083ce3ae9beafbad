/*
 * Lets script code read an SVG pattern element through thirteen properties: its units, transform,
 * geometry, link, conditional-processing lists, viewBox and aspect ratio. defineProperties
 * registers each one with flag 1, an anonymous getter and a null setter. Every getter forwards to
 * a private method that follows one pattern. The method casts the element's value to DOMObject
 * and, if that gives a non-null object, asks WrapperFactory for a wrapper bound to this binding's
 * context and returns its JsValue. No property returns a primitive, so even x, y, width and height
 * reach script as wrapped objects.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGPatternElement;
import com.belvovio.metadata.internal.c.a.pd.internal.jsobjects.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;

/**
 * Binds the SVGPatternElement type. It keeps no fields and reaches its DomContext only through
 * getContext from ElementBinding2.
 */
public class SVGPatternElementBinding extends ElementBinding2<SVGPatternElement> {
    public SVGPatternElementBinding(DomContext domContext) {
        super(domContext);
    }

    @Override
    public String getTagName() {
        return "SVGPatternElement";
    }

    @Override
    public String getBaseTagName() {
        // Declares "SVGElement" as the base name, the same way the path segment bindings name
        // "SVGPathSeg".
        return "SVGElement";
    }

    // All properties are read-only: each has a getter and no setter.
    @Override
    protected void defineProperties(PropertyRegistry registry) {
        // Registration order here is the order the properties are defined on the registry. Each
        // entry's getter calls exactly one private method below.
        registry.defineProperty("patternUnits", 1, new PropertyGetter<SVGPatternElement, JsValue>() {
            @Override
            public JsValue get(SVGPatternElement svgPatternElement) {
                return SVGPatternElementBinding.this.getPatternUnits(svgPatternElement);
            }
        }, null);
        registry.defineProperty("patternContentUnits", 1, new PropertyGetter<SVGPatternElement, JsValue>() {
            @Override
            public JsValue get(SVGPatternElement svgPatternElement) {
                return SVGPatternElementBinding.this.getPatternContentUnits(svgPatternElement);
            }
        }, null);
        registry.defineProperty("patternTransform", 1, new PropertyGetter<SVGPatternElement, JsValue>() {
            @Override
            public JsValue get(SVGPatternElement svgPatternElement) {
                return SVGPatternElementBinding.this.getPatternTransform(svgPatternElement);
            }
        }, null);
        // This x differs from the one in SVGPathSegLinetoRelBinding. It is not converted to a
        // float; the getter wraps whatever DOMObject the element returns.
        registry.defineProperty("x", 1, new PropertyGetter<SVGPatternElement, JsValue>() {
            @Override
            public JsValue get(SVGPatternElement svgPatternElement) {
                return SVGPatternElementBinding.this.getX(svgPatternElement);
            }
        }, null);
        registry.defineProperty("y", 1, new PropertyGetter<SVGPatternElement, JsValue>() {
            @Override
            public JsValue get(SVGPatternElement svgPatternElement) {
                return SVGPatternElementBinding.this.getY(svgPatternElement);
            }
        }, null);
        registry.defineProperty("width", 1, new PropertyGetter<SVGPatternElement, JsValue>() {
            @Override
            public JsValue get(SVGPatternElement svgPatternElement) {
                return SVGPatternElementBinding.this.getWidth(svgPatternElement);
            }
        }, null);
        registry.defineProperty("height", 1, new PropertyGetter<SVGPatternElement, JsValue>() {
            @Override
            public JsValue get(SVGPatternElement svgPatternElement) {
                return SVGPatternElementBinding.this.getHeight(svgPatternElement);
            }
        }, null);
        // href comes back as a wrapped object just like the other properties, not as a plain
        // string value.
        registry.defineProperty("href", 1, new PropertyGetter<SVGPatternElement, JsValue>() {
            @Override
            public JsValue get(SVGPatternElement svgPatternElement) {
                return SVGPatternElementBinding.this.getHref(svgPatternElement);
            }
        }, null);
        registry.defineProperty("requiredFeatures", 1, new PropertyGetter<SVGPatternElement, JsValue>() {
            @Override
            public JsValue get(SVGPatternElement svgPatternElement) {
                return SVGPatternElementBinding.this.getRequiredFeatures(svgPatternElement);
            }
        }, null);
        registry.defineProperty("requiredExtensions", 1, new PropertyGetter<SVGPatternElement, JsValue>() {
            @Override
            public JsValue get(SVGPatternElement svgPatternElement) {
                return SVGPatternElementBinding.this.getRequiredExtensions(svgPatternElement);
            }
        }, null);
        // The script-visible name is the standard short name, so script looks it up by
        // that exact key.
        registry.defineProperty("systemLanguage", 1, new PropertyGetter<SVGPatternElement, JsValue>() {
            @Override
            public JsValue get(SVGPatternElement svgPatternElement) {
                return SVGPatternElementBinding.this.getSystemLanguage(svgPatternElement);
            }
        }, null);
        // viewBox and preserveAspectRatio come last in the registration order. Both use the same
        // read-only cast-and-wrap getters as the rest.
        registry.defineProperty("viewBox", 1, new PropertyGetter<SVGPatternElement, JsValue>() {
            @Override
            public JsValue get(SVGPatternElement svgPatternElement) {
                return SVGPatternElementBinding.this.getViewBox(svgPatternElement);
            }
        }, null);
        registry.defineProperty("preserveAspectRatio", 1, new PropertyGetter<SVGPatternElement, JsValue>() {
            @Override
            public JsValue get(SVGPatternElement svgPatternElement) {
                return SVGPatternElementBinding.this.getPreserveAspectRatio(svgPatternElement);
            }
        }, null);
    }

    /**
     * Template for every getter below. If the cast gives null, the method returns Java null rather
     * than a JsValue. Otherwise it returns the JsValue of the wrapper WrapperFactory supplies for
     * that object and getContext().
     */
    private JsValue getPatternUnits(SVGPatternElement svgPatternElement) {
        // The cast is needed because WrapperFactory.getWrapper takes a DOMObject. Whatever castTo
        // does with a value that is not a DOMObject is what reaches the null check on the next
        // line.
        DOMObject dOMObject = ValueConverter.castTo(svgPatternElement.getPatternUnits(), DOMObject.class);
        // The null check must come before getWrapper, so a missing value never reaches
        // WrapperFactory.
        return dOMObject != null ? WrapperFactory.getWrapper(dOMObject, getContext()).getJsValue() : null;
    }

    private JsValue getPatternContentUnits(SVGPatternElement svgPatternElement) {
        DOMObject dOMObject = ValueConverter.castTo(svgPatternElement.getPatternContentUnits(), DOMObject.class);
        return dOMObject != null ? WrapperFactory.getWrapper(dOMObject, getContext()).getJsValue() : null;
    }

    /**
     * The transform follows the same cast, null check and wrap steps as getPatternUnits.
     */
    private JsValue getPatternTransform(SVGPatternElement svgPatternElement) {
        DOMObject dOMObject = ValueConverter.castTo(svgPatternElement.getPatternTransform(), DOMObject.class);
        return dOMObject != null ? WrapperFactory.getWrapper(dOMObject, getContext()).getJsValue() : null;
    }

    /**
     * Geometry getters x, y, width and height each return a wrapped object, or null when castTo
     * yields null.
     */
    private JsValue getX(SVGPatternElement svgPatternElement) {
        DOMObject dOMObject = ValueConverter.castTo(svgPatternElement.getX(), DOMObject.class);
        return dOMObject != null ? WrapperFactory.getWrapper(dOMObject, getContext()).getJsValue() : null;
    }

    private JsValue getY(SVGPatternElement svgPatternElement) {
        DOMObject dOMObject = ValueConverter.castTo(svgPatternElement.getY(), DOMObject.class);
        return dOMObject != null ? WrapperFactory.getWrapper(dOMObject, getContext()).getJsValue() : null;
    }

    private JsValue getWidth(SVGPatternElement svgPatternElement) {
        DOMObject dOMObject = ValueConverter.castTo(svgPatternElement.getWidth(), DOMObject.class);
        return dOMObject != null ? WrapperFactory.getWrapper(dOMObject, getContext()).getJsValue() : null;
    }

    private JsValue getHeight(SVGPatternElement svgPatternElement) {
        DOMObject dOMObject = ValueConverter.castTo(svgPatternElement.getHeight(), DOMObject.class);
        return dOMObject != null ? WrapperFactory.getWrapper(dOMObject, getContext()).getJsValue() : null;
    }

    /**
     * The link value goes through the same DOMObject cast and wrapping, so script receives an
     * object wrapper here, not text.
     */
    private JsValue getHref(SVGPatternElement svgPatternElement) {
        DOMObject dOMObject = ValueConverter.castTo(svgPatternElement.getHref(), DOMObject.class);
        return dOMObject != null ? WrapperFactory.getWrapper(dOMObject, getContext()).getJsValue() : null;
    }

    /**
     * The conditional-processing lists use the same pattern, here and in the two getters that
     * follow.
     */
    private JsValue getRequiredFeatures(SVGPatternElement svgPatternElement) {
        DOMObject dOMObject = ValueConverter.castTo(svgPatternElement.getRequiredFeatures(), DOMObject.class);
        return dOMObject != null ? WrapperFactory.getWrapper(dOMObject, getContext()).getJsValue() : null;
    }

    private JsValue getRequiredExtensions(SVGPatternElement svgPatternElement) {
        DOMObject dOMObject = ValueConverter.castTo(svgPatternElement.getRequiredExtensions(), DOMObject.class);
        return dOMObject != null ? WrapperFactory.getWrapper(dOMObject, getContext()).getJsValue() : null;
    }

    /**
     * Reads the list behind the systemLanguage key registered in defineProperties.
     */
    private JsValue getSystemLanguage(SVGPatternElement svgPatternElement) {
        DOMObject dOMObject = ValueConverter.castTo(svgPatternElement.getSystemLanguage(), DOMObject.class);
        return dOMObject != null ? WrapperFactory.getWrapper(dOMObject, getContext()).getJsValue() : null;
    }

    /**
     * viewBox is wrapped by WrapperFactory with this binding's context like every other property.
     * Nothing here converts it to numbers.
     */
    private JsValue getViewBox(SVGPatternElement svgPatternElement) {
        DOMObject dOMObject = ValueConverter.castTo(svgPatternElement.getViewBox(), DOMObject.class);
        return dOMObject != null ? WrapperFactory.getWrapper(dOMObject, getContext()).getJsValue() : null;
    }

    /**
     * Last getter. It uses the same cast-and-wrap path, and a null cast result again gives Java
     * null to the registry's caller.
     */
    private JsValue getPreserveAspectRatio(SVGPatternElement svgPatternElement) {
        DOMObject dOMObject = ValueConverter.castTo(svgPatternElement.getPreserveAspectRatio(), DOMObject.class);
        return dOMObject != null ? WrapperFactory.getWrapper(dOMObject, getContext()).getJsValue() : null;
    }
}
