/*
 * Exposes an SVGDocument to scripts as six read-only properties and one method, getOverrideStyle,
 * with each anonymous delegate forwarding to a matching private helper. The title, referrer,
 * domain and URL values are cast to Object and passed straight to toJsValue. Root element, style
 * sheets and the method result are cast to DOMObject and wrapped through WrapperFactory with this
 * binding's context. When castTo yields null, the helper returns a Java null instead of a wrapped
 * value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.delegates.MethodInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.jsvalues.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.operators.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.scripting.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;

public class SVGDocumentBinding extends textMode<SVGDocument> {
    public SVGDocumentBinding(DomContext context) {
        super(context);
    }

    @Override

    public String getTypeName() {
        return "SVGDocument";
    }

    @Override
    public String getCssTypeName() {
        // Returns Document, which is reported separately from the SVGDocument name returned by
        // getTypeName.
        return "Document";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // Every property in this binding passes 0x01 with a null setter, the read-only form used
        // across these bindings.
        registry.addProperty("title", 0x01, new PropertyGetter<SVGDocument, JsValue>() {
                                                @Override
                                                public JsValue get(SVGDocument object) {
                                                    return getTitle(object);
                                                }
                                            }, null);
        registry.addProperty("referrer", 0x01, new PropertyGetter<SVGDocument, JsValue>() {
                                                   @Override
                                                   public JsValue get(SVGDocument object) {
                                                       return getReferrer(object);
                                                   }
                                               }, null);
        registry.addProperty("domain", 0x01, new PropertyGetter<SVGDocument, JsValue>() {
                                                 @Override
                                                 public JsValue get(SVGDocument object) {
                                                     return getDomain(object);
                                                 }
                                             }, null);
        registry.addProperty("URL", 0x01, new PropertyGetter<SVGDocument, JsValue>() {
                                              @Override
                                              public JsValue get(SVGDocument object) {
                                                  return getURL(object);
                                              }
                                          }, null);
        registry.addProperty("rootElement", 0x01, new PropertyGetter<SVGDocument, JsValue>() {
                                                      @Override
                                                      public JsValue get(SVGDocument object) {
                                                          return getRootElement(object);
                                                      }
                                                  }, null);
        registry.addProperty("styleSheets", 0x01, new PropertyGetter<SVGDocument, JsValue>() {
                                                      @Override
                                                      public JsValue get(SVGDocument object) {
                                                          return getStyleSheets(object);
                                                      }
                                                  }, null);
        // Registered with a MethodInvoker instead of the PropertySetter used for SVGColorBinding's
        // methods, because this method returns a JsValue to the caller.
        registry.addMethod("getOverrideStyle", new MethodInvoker<SVGDocument, JsValue[], JsValue>() {
                                                   @Override
                                                   public JsValue invoke(SVGDocument object, JsValue[] args) {
                                                       return getOverrideStyle(object, args);
                                                   }
                                               });
    }

    private JsValue getTitle(SVGDocument object) {
        // The value is widened to Object before toJsValue, the same handling used in getReferrer,
        // getDomain and getURL.
        return toJsValue((Object) object.getTitle());
    }

    private JsValue getReferrer(SVGDocument object) {
        return toJsValue((Object) object.getReferrer());
    }

    private JsValue getDomain(SVGDocument object) {
        return toJsValue((Object) object.getDomain());
    }

    private JsValue getURL(SVGDocument object) {
        return toJsValue((Object) object.getURL());
    }

    /**
     * The root element is cast to DOMObject before wrapping, and a null from castTo is returned as
     * a Java null rather than being passed to WrapperFactory; getStyleSheets does the same.
     */
    private JsValue getRootElement(SVGDocument object) {
        DOMObject value = ValueConverter.castTo(object.getRootElement(), DOMObject.class);
        return value != null ? WrapperFactory.wrap(value, getContext()).getValue() : null;
    }

    private JsValue getStyleSheets(SVGDocument object) {
        DOMObject value = ValueConverter.castTo(object.getStyleSheets(), DOMObject.class);
        return value != null ? WrapperFactory.wrap(value, getContext()).getValue() : null;
    }

    /**
     * Needs two arguments: the first value is cast to Element and the second to String with no
     * conversion, so a short array or a value of another type throws before getOverrideStyle runs.
     * A null result is returned unwrapped.
     */
    private JsValue getOverrideStyle(SVGDocument object, JsValue[] args) {
        DOMObject value = ValueConverter.castTo(object.getOverrideStyle((Element) args[0].getValue(), (String) args[1].getValue()), DOMObject.class);
        return value != null ? WrapperFactory.wrap(value, getContext()).getValue() : null;
    }
}
