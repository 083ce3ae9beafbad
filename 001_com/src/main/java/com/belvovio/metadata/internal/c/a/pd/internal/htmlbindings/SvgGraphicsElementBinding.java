/*
 * Exposes an SVGGraphicsElement to script under the type name SVGGraphicsElement, with SVGElement
 * given as its parent type, through six read properties and three callable methods.
 * registerMembers adds properties to the PropertyRegistry with defineProperty and callable members
 * with defineMethod, and each anonymous delegate forwards to a private method of the same name.
 * Every private method, property or method alike, reads a value from the element, casts it to
 * DOMObject through ValueConverter, and wraps it with WrapperFactory using this binding's context.
 * A null cast result is returned as a Java null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGGraphicsElement;
import com.belvovio.metadata.internal.c.a.pd.internal.domwrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.scriptobjects.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.MethodInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

/**
 * The type argument means each PropertyGetter and MethodInvoker receives an already typed
 * SVGGraphicsElement, so the private methods below call its getters without casting.
 */
public class SvgGraphicsElementBinding extends ElementBinding2<SVGGraphicsElement> {

    public SvgGraphicsElementBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "SVGGraphicsElement";
    }

    @Override
    public String getParentTypeName() {
        // Reported as a literal string, matching the parent name the filter binding also reports.
        return "SVGElement";
    }

    @Override
    protected void registerMembers(PropertyRegistry registry) {
        // Properties are defined with the numeric flag 1 and null as the fourth argument, and each
        // getter re-reads the element on every access. So nearestViewportElement and the other
        // properties reflect the element's current state at the time they are read.
        registry.defineProperty("nearestViewportElement", 1, new PropertyGetter<SVGGraphicsElement, JsValue>() {

            @Override
            public JsValue get(SVGGraphicsElement obj) {
                return nearestViewportElement(obj);
            }
        }, null);
        registry.defineProperty("farthestViewportElement", 1, new PropertyGetter<SVGGraphicsElement, JsValue>() {

            @Override
            public JsValue get(SVGGraphicsElement obj) {
                return farthestViewportElement(obj);
            }
        }, null);
        registry.defineProperty("transform", 1, new PropertyGetter<SVGGraphicsElement, JsValue>() {

            @Override
            public JsValue get(SVGGraphicsElement obj) {
                return transform(obj);
            }
        }, null);
        registry.defineProperty("requiredFeatures", 1, new PropertyGetter<SVGGraphicsElement, JsValue>() {

            @Override
            public JsValue get(SVGGraphicsElement obj) {
                return requiredFeatures(obj);
            }
        }, null);
        registry.defineProperty("requiredExtensions", 1, new PropertyGetter<SVGGraphicsElement, JsValue>() {

            @Override
            public JsValue get(SVGGraphicsElement obj) {
                return requiredExtensions(obj);
            }
        }, null);
        registry.defineProperty("systemLanguage", 1, new PropertyGetter<SVGGraphicsElement, JsValue>() {

            @Override
            public JsValue get(SVGGraphicsElement obj) {
                return systemLanguage(obj);
            }
        }, null);
        // Callable members go through defineMethod and take a MethodInvoker. The invoker receives
        // the element and the script's argument array, and it passes both on unchanged to the
        // private method.
        registry.defineMethod("getBBox", new MethodInvoker<SVGGraphicsElement, JsValue[], JsValue>() {

            @Override
            public JsValue invoke(SVGGraphicsElement obj, JsValue[] args) {
                return getBBox(obj, args);
            }
        });
        registry.defineMethod("getCTM", new MethodInvoker<SVGGraphicsElement, JsValue[], JsValue>() {

            @Override
            public JsValue invoke(SVGGraphicsElement obj, JsValue[] args) {
                return getCTM(obj, args);
            }
        });
        registry.defineMethod("getScreenCTM", new MethodInvoker<SVGGraphicsElement, JsValue[], JsValue>() {

            @Override
            public JsValue invoke(SVGGraphicsElement obj, JsValue[] args) {
                return getScreenCTM(obj, args);
            }
        });
    }

    /**
     * The viewport element is cast to DOMObject before WrapperFactory.wrap is called with
     * getContext(). A null from the cast, for example when the element's getter yields nothing,
     * makes the property read as a Java null instead of a wrapped object.
     */
    private JsValue nearestViewportElement(SVGGraphicsElement obj) {
        DOMObject value = ValueConverter.castTo(obj.getNearestViewportElement(), DOMObject.class);
        return value != null ? WrapperFactory.wrap(value, getContext()).toJsValue() : null;
    }

    private JsValue farthestViewportElement(SVGGraphicsElement obj) {
        DOMObject value = ValueConverter.castTo(obj.getFarthestViewportElement(), DOMObject.class);
        return value != null ? WrapperFactory.wrap(value, getContext()).toJsValue() : null;
    }

    private JsValue transform(SVGGraphicsElement obj) {
        DOMObject value = ValueConverter.castTo(obj.getTransform(), DOMObject.class);
        return value != null ? WrapperFactory.wrap(value, getContext()).toJsValue() : null;
    }

    /**
     * requiredFeatures, requiredExtensions and systemLanguage use the same cast and wrap path.
     * Whatever collection type the element returns is exposed only after it has become a DOMObject
     * wrapper.
     */
    private JsValue requiredFeatures(SVGGraphicsElement obj) {
        DOMObject value = ValueConverter.castTo(obj.getRequiredFeatures(), DOMObject.class);
        return value != null ? WrapperFactory.wrap(value, getContext()).toJsValue() : null;
    }

    private JsValue requiredExtensions(SVGGraphicsElement obj) {
        DOMObject value = ValueConverter.castTo(obj.getRequiredExtensions(), DOMObject.class);
        return value != null ? WrapperFactory.wrap(value, getContext()).toJsValue() : null;
    }

    private JsValue systemLanguage(SVGGraphicsElement obj) {
        DOMObject value = ValueConverter.castTo(obj.getSystemLanguage(), DOMObject.class);
        return value != null ? WrapperFactory.wrap(value, getContext()).toJsValue() : null;
    }

    /**
     * The args array is never read, so the result depends only on obj, and any number of script
     * arguments gives the same box. The returned value is wrapped again on each call.
     */
    private JsValue getBBox(SVGGraphicsElement obj, JsValue[] args) {
        DOMObject value = ValueConverter.castTo(obj.getBBox(), DOMObject.class);
        return value != null ? WrapperFactory.wrap(value, getContext()).toJsValue() : null;
    }

    /**
     * This method and getScreenCTM both ignore args and follow the same path: the element's matrix
     * is cast to DOMObject, then wrapped with the context. A null matrix is returned as a Java
     * null.
     */
    private JsValue getCTM(SVGGraphicsElement obj, JsValue[] args) {
        DOMObject value = ValueConverter.castTo(obj.getCTM(), DOMObject.class);
        return value != null ? WrapperFactory.wrap(value, getContext()).toJsValue() : null;
    }

    private JsValue getScreenCTM(SVGGraphicsElement obj, JsValue[] args) {
        DOMObject value = ValueConverter.castTo(obj.getScreenCTM(), DOMObject.class);
        return value != null ? WrapperFactory.wrap(value, getContext()).toJsValue() : null;
    }
}
