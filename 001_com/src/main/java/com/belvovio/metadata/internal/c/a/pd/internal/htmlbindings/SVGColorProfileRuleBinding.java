/*
 * Exposes an SVGColorProfileRule to scripts as three read-write properties, src, name and
 * renderingIntent, each backed by a getter and a setter delegate that forward to private helpers
 * here. Getters hand the rule's value to toJsValue. Setters convert the script's raw value with
 * ObjectConverter to the Java type the rule takes: String for src and name, int for
 * renderingIntent. No constants or methods are registered, so the registry receives only these
 * three entries.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.jsvalues.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.operators.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.scripting.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.svgstyles.SVGColorProfileRule;

public class SVGColorProfileRuleBinding extends textMode<SVGColorProfileRule> {
    public SVGColorProfileRuleBinding(DomContext context) {
        super(context);
    }

    @Override

    public String getTypeName() {
        return "SVGColorProfileRule";
    }

    /**
     * Returns SVGCSSRule, which is reported separately from the SVGColorProfileRule name returned
     * by getTypeName.
     */
    @Override
    public String getCssTypeName() {
        return "SVGCSSRule";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // All three properties here pass 0x03 together with a setter, the same writable form used
        // for cssText in the color binding.
        registry.addProperty("src", 0x03, new PropertyGetter<SVGColorProfileRule, JsValue>() {
                                               @Override
                                               public JsValue get(SVGColorProfileRule object) {
                                                   return getSrc(object);
                                               }
                                           }, new PropertySetter<SVGColorProfileRule, JsValue>() {
                                               @Override
                                               public void set(SVGColorProfileRule object, JsValue value) {
                                                   setSrc(object, value);
                                               }
                                           });
        registry.addProperty("name", 0x03, new PropertyGetter<SVGColorProfileRule, JsValue>() {
                                               @Override
                                               public JsValue get(SVGColorProfileRule object) {
                                                   return getName(object);
                                               }
                                           }, new PropertySetter<SVGColorProfileRule, JsValue>() {
                                               @Override
                                               public void set(SVGColorProfileRule object, JsValue value) {
                                                   setName(object, value);
                                               }
                                           });
        registry.addProperty("renderingIntent", 0x03, new PropertyGetter<SVGColorProfileRule, JsValue>() {
                                                          @Override
                                                          public JsValue get(SVGColorProfileRule object) {
                                                              return getRenderingIntent(object);
                                                          }
                                                      }, new PropertySetter<SVGColorProfileRule, JsValue>() {
                                                          @Override
                                                          public void set(SVGColorProfileRule object, JsValue value) {
                                                              setRenderingIntent(object, value);
                                                          }
                                                      });
    }

    private JsValue getSrc(SVGColorProfileRule object) {
        return toJsValue((Object) object.getSrc());
    }

    /**
     * Uses getRawValue with ObjectConverter targeting String, the same conversion that setName
     * applies below, rather than casting the value directly.
     */
    private void setSrc(SVGColorProfileRule object, JsValue value) {
        object.setSrc((String) ObjectConverter.convertTo(value.getRawValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getName(SVGColorProfileRule object) {
        return toJsValue((Object) object.getName());
    }

    private void setName(SVGColorProfileRule object, JsValue value) {
        object.setName((String) ObjectConverter.convertTo(value.getRawValue(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Follows the scalar getter pattern: the rendering intent goes through cloneIfCloneable and
     * then toJsValue before it reaches the script.
     */
    private JsValue getRenderingIntent(SVGColorProfileRule object) {
        return toJsValue(ValueConverter.cloneIfCloneable(object.getRenderingIntent()));
    }

    /**
     * The raw value is converted to int and passed through ValueConverter.requireNotNull with
     * int.class before the rule's setter receives it, matching the handling of setColor's first
     * argument.
     */
    private void setRenderingIntent(SVGColorProfileRule object, JsValue value) {
        object.setRenderingIntent(ValueConverter.requireNotNull(ObjectConverter.convertTo(value.getRawValue(), ValueConverter.getTypeInfo(int.class)), int.class));
    }
}
