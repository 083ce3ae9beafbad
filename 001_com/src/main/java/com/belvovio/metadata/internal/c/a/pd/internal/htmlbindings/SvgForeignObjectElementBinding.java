/*
 * Exposes the x, y, width and height attributes of an SVGForeignObjectElement through a
 * PropertyRegistry. registerProperties pairs each name with an anonymous PropertyGetter that
 * forwards to a private getter of this binding. Each such getter reads the element's value, casts
 * it to DOMObject and wraps it with WrapperFactory under this binding's DomContext. No setter is
 * passed for any of the four. The type reports SVGGraphicsElement as its base type name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGForeignObjectElement;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.values.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

public class SvgForeignObjectElementBinding extends textMode<SVGForeignObjectElement> {
    public SvgForeignObjectElementBinding(DomContext domContext) {
        super(domContext);
    }

    /**
     * Type name this binding reports; getBaseTypeName below supplies the parent name
     * SVGGraphicsElement.
     */
    @Override
    public String getTypeName() {
        return "SVGForeignObjectElement";
    }

    @Override
    public String getBaseTypeName() {
        return "SVGGraphicsElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // Each of the four registrations passes the same flag value 1 and a null setter, so only a
        // getter is supplied. The getter reaches the private method through
        // SvgForeignObjectElementBinding.this because it runs inside an anonymous class.
        registry.registerProperty("x", 1,
                new PropertyGetter<SVGForeignObjectElement, JsValue>() {
                    @Override
                    public JsValue get(SVGForeignObjectElement target) {
                        return SvgForeignObjectElementBinding.this.getX(target);
                    }
                },
                null);
        registry.registerProperty("y", 1,
                new PropertyGetter<SVGForeignObjectElement, JsValue>() {
                    @Override
                    public JsValue get(SVGForeignObjectElement target) {
                        return SvgForeignObjectElementBinding.this.getY(target);
                    }
                },
                null);
        registry.registerProperty("width", 1,
                new PropertyGetter<SVGForeignObjectElement, JsValue>() {
                    @Override
                    public JsValue get(SVGForeignObjectElement target) {
                        return SvgForeignObjectElementBinding.this.getWidth(target);
                    }
                },
                null);
        registry.registerProperty("height", 1,
                new PropertyGetter<SVGForeignObjectElement, JsValue>() {
                    @Override
                    public JsValue get(SVGForeignObjectElement target) {
                        return SvgForeignObjectElementBinding.this.getHeight(target);
                    }
                },
                null);
    }

    /**
     * Turns the element's x value into a JsValue in three steps: the raw Object is cast to
     * DOMObject, wrapped with the context from getContext, then converted. When the cast yields
     * null, the method returns Java null rather than a wrapped value. The y, width and height
     * getters below follow the same steps.
     */
    private JsValue getX(SVGForeignObjectElement thisObj) {
        Object result = thisObj.getX();
        DOMObject boxedObj1 = ValueConverter.castTo(result, DOMObject.class);
        return boxedObj1 == null ? null : WrapperFactory.wrap(boxedObj1,
                this.getContext()).toJsValue();
    }

    private JsValue getY(SVGForeignObjectElement thisObj) {
        Object result = thisObj.getY();
        DOMObject boxedObj1 = ValueConverter.castTo(result, DOMObject.class);
        return boxedObj1 == null ? null : WrapperFactory.wrap(boxedObj1,
                this.getContext()).toJsValue();
    }

    private JsValue getWidth(SVGForeignObjectElement thisObj) {
        Object result = thisObj.getWidth();
        DOMObject boxedObj1 = ValueConverter.castTo(result, DOMObject.class);
        return boxedObj1 == null ? null : WrapperFactory.wrap(boxedObj1,
                this.getContext()).toJsValue();
    }

    private JsValue getHeight(SVGForeignObjectElement thisObj) {
        Object result = thisObj.getHeight();
        DOMObject boxedObj1 = ValueConverter.castTo(result, DOMObject.class);
        return boxedObj1 == null ? null : WrapperFactory.wrap(boxedObj1,
                this.getContext()).toJsValue();
    }
}
