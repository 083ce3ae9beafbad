/*
 * Exposes an SVGZoomEvent to script as "SVGZoomEvent", naming "Event" as its base through
 * getBaseName. It registers five read-only properties, each a getter delegate that forwards to a
 * private method. The rectangle and both translates are wrapped as DOM objects against the
 * binding's context, while the two scale values go through cloneIfCloneable and toJsObject. No
 * actions or functions are registered, so script cannot change the event through this binding.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.bindingregistry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.events.SVGZoomEvent;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;

public class SVGZoomEventBinding extends ElementBinding2<SVGZoomEvent> {
    public SVGZoomEventBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SVGZoomEvent";
    }

    /**
     * Of the four bindings here, only this one overrides getBaseName; the others keep whatever
     * ElementBinding2 provides.
     */
    @Override
    public String getBaseName() {
        return "Event";
    }

    @Override
    protected void registerMembers(PropertyRegistry registry) {
        // All five properties pass null as the setter.
        registry.registerProperty("zoomRectScreen", 1, new PropertyGetter<SVGZoomEvent, JsValue>() {
            @Override
            public JsValue get(SVGZoomEvent target) {
                return SVGZoomEventBinding.this.getZoomRectScreen(target);
            }
        }, null);
        registry.registerProperty("previousScale", 1, new PropertyGetter<SVGZoomEvent, JsValue>() {
            @Override
            public JsValue get(SVGZoomEvent target) {
                return SVGZoomEventBinding.this.getPreviousScale(target);
            }
        }, null);
        registry.registerProperty("previousTranslate", 1, new PropertyGetter<SVGZoomEvent, JsValue>() {
            @Override
            public JsValue get(SVGZoomEvent target) {
                return SVGZoomEventBinding.this.getPreviousTranslate(target);
            }
        }, null);
        registry.registerProperty("newScale", 1, new PropertyGetter<SVGZoomEvent, JsValue>() {
            @Override
            public JsValue get(SVGZoomEvent target) {
                return SVGZoomEventBinding.this.getNewScale(target);
            }
        }, null);
        registry.registerProperty("newTranslate", 1, new PropertyGetter<SVGZoomEvent, JsValue>() {
            @Override
            public JsValue get(SVGZoomEvent target) {
                return SVGZoomEventBinding.this.getNewTranslate(target);
            }
        }, null);
    }

    /**
     * The object-valued members share one pattern: castTo DOMObject, wrap with getContext() when
     * the result is non-null, otherwise return Java null. getPreviousTranslate and getNewTranslate
     * repeat it.
     */
    private JsValue getZoomRectScreen(SVGZoomEvent target) {
        DOMObject domObj = ValueConverter.castTo(target.getZoomRectScreen(), DOMObject.class);
        return domObj != null ? WrapperFactory.wrap(domObj, getContext()).getJsValue() : null;
    }

    /**
     * Unlike the translate points, the scale values are converted by value through
     * cloneIfCloneable and toJsObject rather than wrapped.
     */
    private JsValue getPreviousScale(SVGZoomEvent target) {
        return this.toJsObject(ValueConverter.cloneIfCloneable(target.getPreviousScale()));
    }

    private JsValue getPreviousTranslate(SVGZoomEvent target) {
        DOMObject domObj = ValueConverter.castTo(target.getPreviousTranslate(), DOMObject.class);
        return domObj != null ? WrapperFactory.wrap(domObj, getContext()).getJsValue() : null;
    }

    private JsValue getNewScale(SVGZoomEvent target) {
        return this.toJsObject(ValueConverter.cloneIfCloneable(target.getNewScale()));
    }

    private JsValue getNewTranslate(SVGZoomEvent target) {
        DOMObject domObj = ValueConverter.castTo(target.getNewTranslate(), DOMObject.class);
        return domObj != null ? WrapperFactory.wrap(domObj, getContext()).getJsValue() : null;
    }
}
