/*
 * Exposes an SVGColor object to scripts by registering four numeric color-type constants, three
 * read-only properties, a writable cssText property and three setter methods on a
 * PropertyRegistry. Each anonymous delegate only forwards to a private helper in this class, and
 * the helpers convert between JsValue and Java values. Scalar getters pass the value to toJsValue.
 * Object getters cast to DOMObject and wrap the result with WrapperFactory using this binding's
 * context. Setters either convert the raw script value with ObjectConverter or cast an argument
 * value directly, so callers must supply values of the expected Java type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.jsvalues.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.operators.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.scripting.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.svgstyles.SVGColor;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;

public class SVGColorBinding extends textMode<SVGColor> {
    public SVGColorBinding(DomContext context) {
        super(context);
    }

    @Override

    public String getTypeName() {
        return "SVGColor";
    }

    /**
     * Returns CSSValue, while getTypeName returns SVGColor; the two names are reported separately
     * and need not match.
     */
    @Override
    public String getCssTypeName() {
        return "CSSValue";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        registry.addConstant("SVG_COLORTYPE_UNKNOWN", createConstant(ValueConverter.toDouble(0, 8)));
        registry.addConstant("SVG_COLORTYPE_RGBCOLOR", createConstant(ValueConverter.toDouble(1, 8)));
        registry.addConstant("SVG_COLORTYPE_RGBCOLOR_ICCCOLOR", createConstant(ValueConverter.toDouble(2, 8)));
        registry.addConstant("SVG_COLORTYPE_CURRENTCOLOR", createConstant(ValueConverter.toDouble(3, 8)));
        // Read-only properties pass 0x01 with a null setter, while cssText, the one writable
        // property, passes 0x03 with a setter; keep the flag and the setter choice in step when
        // adding properties.
        registry.addProperty("colorType", 0x01, new PropertyGetter<SVGColor, JsValue>() {
                                                    @Override
                                                    public JsValue get(SVGColor object) {
                                                        return getColorType(object);
                                                    }
                                                }, null);
        registry.addProperty("rgbColor", 0x01, new PropertyGetter<SVGColor, JsValue>() {
                                                   @Override
                                                   public JsValue get(SVGColor object) {
                                                       return getRgbColor(object);
                                                   }
                                               }, null);
        registry.addProperty("iccColor", 0x01, new PropertyGetter<SVGColor, JsValue>() {
                                                   @Override
                                                   public JsValue get(SVGColor object) {
                                                       return getIccColor(object);
                                                   }
                                               }, null);
        registry.addProperty("cssText", 0x03, new PropertyGetter<SVGColor, JsValue>() {
                                                  @Override
                                                  public JsValue get(SVGColor object) {
                                                      return getCssText(object);
                                                  }
                                              }, new PropertySetter<SVGColor, JsValue>() {
                                                  @Override
                                                  public void set(SVGColor object, JsValue value) {
                                                      setCssText(object, value);
                                                  }
                                              });
        // Methods are registered with PropertySetter delegates that take the whole argument array
        // and return nothing, so none of these three methods hands a value back to the script.
        registry.addMethod("setRGBColor", new PropertySetter<SVGColor, JsValue[]>() {
                                              @Override
                                              public void set(SVGColor object, JsValue[] args) {
                                                  setRGBColor(object, args);
                                              }
                                          });
        registry.addMethod("setRGBColorICCColor", new PropertySetter<SVGColor, JsValue[]>() {
                                                      @Override
                                                      public void set(SVGColor object, JsValue[] args) {
                                                          setRGBColorICCColor(object, args);
                                                      }
                                                  });
        registry.addMethod("setColor", new PropertySetter<SVGColor, JsValue[]>() {
                                           @Override
                                           public void set(SVGColor object, JsValue[] args) {
                                               setColor(object, args);
                                           }
                                       });
    }

    /**
     * Reads the color type, runs it through ValueConverter.cloneIfCloneable and converts the
     * result with toJsValue, the same pattern the other scalar getters in these bindings use.
     */
    private JsValue getColorType(SVGColor object) {
        return toJsValue(ValueConverter.cloneIfCloneable(object.getColorType()));
    }

    /**
     * If castTo yields null, the getter returns a Java null rather than a JsValue; otherwise the
     * DOMObject is wrapped with this binding's context and the wrapper's value is returned, and
     * getIccColor follows the same path.
     */
    private JsValue getRgbColor(SVGColor object) {
        DOMObject value = ValueConverter.castTo(object.getRgbColor(), DOMObject.class);
        return value != null ? WrapperFactory.wrap(value, getContext()).getValue() : null;
    }

    private JsValue getIccColor(SVGColor object) {
        DOMObject value = ValueConverter.castTo(object.getIccColor(), DOMObject.class);
        return value != null ? WrapperFactory.wrap(value, getContext()).getValue() : null;
    }

    private JsValue getCssText(SVGColor object) {
        return toJsValue((Object) object.getCSSText());
    }

    /**
     * The raw script value goes through ObjectConverter targeting String before it is set, unlike
     * setRGBColor below, which casts its argument with no conversion.
     */
    private void setCssText(SVGColor object, JsValue value) {
        object.setCSSText((String) ObjectConverter.convertTo(value.getRawValue(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Expects at least one argument whose value is already a String or null; an empty array throws
     * ArrayIndexOutOfBoundsException, and any other value type throws ClassCastException.
     */
    private void setRGBColor(SVGColor object, JsValue[] args) {
        object.setRGBColor((String) args[0].getValue());
    }

    /**
     * Reads only the first two arguments, both cast directly to String, so a shorter array throws
     * and any extra arguments are ignored.
     */
    private void setRGBColorICCColor(SVGColor object, JsValue[] args) {
        object.setRGBColorICCColor((String) args[0].getValue(), (String) args[1].getValue());
    }

    /**
     * Needs three arguments: the first is converted to int by ObjectConverter and checked with
     * requireNotNull, and the second and third are cast straight to String; for example, arguments
     * (2, "a", "b") pass the int 2 as the first parameter.
     */
    private void setColor(SVGColor object, JsValue[] args) {
        object.setColor(ValueConverter.requireNotNull(ObjectConverter.convertTo(args[0].getValue(), ValueConverter.getTypeInfo(int.class)), int.class), (String) args[1].getValue(), (String) args[2].getValue());
    }
}
