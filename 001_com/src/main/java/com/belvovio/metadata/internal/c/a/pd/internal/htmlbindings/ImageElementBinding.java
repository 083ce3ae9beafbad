/*
 * Exposes an HTMLImageElement's fields to scripts as twelve named properties, each backed by a
 * getter and a setter. defineProperties registers every property in the PropertyRegistry with two
 * anonymous accessors, and each accessor forwards to one private method below. Getters read the
 * element's field and pass it to toJsValue from the base binding. Setters unwrap the incoming
 * JsValue, convert it with ObjectConverter.changeType to the Java type the element's setter takes,
 * and write it back. Seven properties are strings, two are floats (height, width), two are ints
 * (hspace, vspace) and one is a boolean (isMap).
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLImageElement;
import com.belvovio.metadata.internal.c.a.pd.internal.jsaccessors.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.jsaccessors.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.jsproperties.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

/**
 * The type argument makes every registered getter and setter receive an HTMLImageElement directly,
 * so none of the private helpers needs a cast of its element argument.
 */
public class ImageElementBinding extends
        ElementBinding2<HTMLImageElement> {
    /**
     * Only hands the DomContext to the base binding; this class keeps no state of its own.
     */
    public ImageElementBinding(DomContext domContext) {
        super(domContext);
    }

    @Override
    public String getTypeName() {
        // Name under which this binding's script type is reported.
        return "HTMLImageElement";
    }

    @Override
    public String getBaseTypeName() {
        // Names "HTMLElement" as the parent type, so the base binding's properties sit one level
        // above the ones registered here.
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(PropertyRegistry propertyRegistry) {
        // Each call passes the script-visible name, the number 3, a getter and a setter; every
        // property in this class uses 3 and a non-null setter.
        propertyRegistry.defineProperty("name", 3, new PropertyGetter<HTMLImageElement, JsValue>() {
            @Override
            public JsValue get(HTMLImageElement value) {
                return getName(value);
            }
        }, new PropertySetter<HTMLImageElement, JsValue>() {
            @Override
            public void set(HTMLImageElement value, JsValue data) {
                setName(value, data);
            }
        });
        propertyRegistry.defineProperty("align", 3, new PropertyGetter<HTMLImageElement, JsValue>() {
            @Override
            public JsValue get(HTMLImageElement value) {
                return getAlign(value);
            }
        }, new PropertySetter<HTMLImageElement, JsValue>() {
            @Override
            public void set(HTMLImageElement value, JsValue data) {
                setAlign(value, data);
            }
        });
        propertyRegistry.defineProperty("alt", 3, new PropertyGetter<HTMLImageElement, JsValue>() {
            @Override
            public JsValue get(HTMLImageElement value) {
                return getAlt(value);
            }
        }, new PropertySetter<HTMLImageElement, JsValue>() {
            @Override
            public void set(HTMLImageElement value, JsValue data) {
                setAlt(value, data);
            }
        });
        propertyRegistry.defineProperty("border", 3, new PropertyGetter<HTMLImageElement, JsValue>() {
            @Override
            public JsValue get(HTMLImageElement value) {
                return getBorder(value);
            }
        }, new PropertySetter<HTMLImageElement, JsValue>() {
            @Override
            public void set(HTMLImageElement value, JsValue data) {
                setBorder(value, data);
            }
        });
        propertyRegistry.defineProperty("height", 3, new PropertyGetter<HTMLImageElement, JsValue>() {
            @Override
            public JsValue get(HTMLImageElement value) {
                return getHeight(value);
            }
        }, new PropertySetter<HTMLImageElement, JsValue>() {
            @Override
            public void set(HTMLImageElement value, JsValue data) {
                setHeight(value, data);
            }
        });
        propertyRegistry.defineProperty("hspace", 3, new PropertyGetter<HTMLImageElement, JsValue>() {
            @Override
            public JsValue get(HTMLImageElement value) {
                return getHspace(value);
            }
        }, new PropertySetter<HTMLImageElement, JsValue>() {
            @Override
            public void set(HTMLImageElement value, JsValue data) {
                setHspace(value, data);
            }
        });
        // The script name is "isMap", but it is served by getMap and setMap, which call the
        // element's isMap() and setMap().
        propertyRegistry.defineProperty("isMap", 3, new PropertyGetter<HTMLImageElement, JsValue>() {
            @Override
            public JsValue get(HTMLImageElement value) {
                return getMap(value);
            }
        }, new PropertySetter<HTMLImageElement, JsValue>() {
            @Override
            public void set(HTMLImageElement value, JsValue data) {
                setMap(value, data);
            }
        });
        propertyRegistry.defineProperty("longDesc", 3, new PropertyGetter<HTMLImageElement, JsValue>() {
            @Override
            public JsValue get(HTMLImageElement value) {
                return getLongDesc(value);
            }
        }, new PropertySetter<HTMLImageElement, JsValue>() {
            @Override
            public void set(HTMLImageElement value, JsValue data) {
                setLongDesc(value, data);
            }
        });
        propertyRegistry.defineProperty("src", 3, new PropertyGetter<HTMLImageElement, JsValue>() {
            @Override
            public JsValue get(HTMLImageElement value) {
                return getSrc(value);
            }
        }, new PropertySetter<HTMLImageElement, JsValue>() {
            @Override
            public void set(HTMLImageElement value, JsValue data) {
                setSrc(value, data);
            }
        });
        propertyRegistry.defineProperty("useMap", 3, new PropertyGetter<HTMLImageElement, JsValue>() {
            @Override
            public JsValue get(HTMLImageElement value) {
                return getUseMap(value);
            }
        }, new PropertySetter<HTMLImageElement, JsValue>() {
            @Override
            public void set(HTMLImageElement value, JsValue data) {
                setUseMap(value, data);
            }
        });
        propertyRegistry.defineProperty("vspace", 3, new PropertyGetter<HTMLImageElement, JsValue>() {
            @Override
            public JsValue get(HTMLImageElement value) {
                return getVspace(value);
            }
        }, new PropertySetter<HTMLImageElement, JsValue>() {
            @Override
            public void set(HTMLImageElement value, JsValue data) {
                setVspace(value, data);
            }
        });
        propertyRegistry.defineProperty("width", 3, new PropertyGetter<HTMLImageElement, JsValue>() {
            @Override
            public JsValue get(HTMLImageElement value) {
                return getWidth(value);
            }
        }, new PropertySetter<HTMLImageElement, JsValue>() {
            @Override
            public void set(HTMLImageElement value, JsValue data) {
                setWidth(value, data);
            }
        });
    }

    private JsValue getName(HTMLImageElement instance) {
        // String getters do no conversion of their own: the field value goes to toJsValue as a
        // plain Object, so a null field reaches toJsValue as null.
        return toJsValue((Object) instance.getName());
    }

    private void setName(HTMLImageElement instance, JsValue data) {
        // Takes the raw value out of data, converts it to String and casts it. A null data throws
        // NullPointerException at getValue(), and a non-String conversion result throws
        // ClassCastException before the element changes.
        instance.setName((String) ObjectConverter.changeType(data.getValue(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getAlign(HTMLImageElement instance) {
        return toJsValue((Object) instance.getAlign());
    }

    private void setAlign(HTMLImageElement instance, JsValue data) {
        instance.setAlign((String) ObjectConverter.changeType(data.getValue(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getAlt(HTMLImageElement instance) {
        return toJsValue((Object) instance.getAlt());
    }

    private void setAlt(HTMLImageElement instance, JsValue data) {
        instance.setAlt((String) ObjectConverter.changeType(data.getValue(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getBorder(HTMLImageElement instance) {
        return toJsValue((Object) instance.getBorder());
    }

    private void setBorder(HTMLImageElement instance, JsValue data) {
        instance.setBorder((String) ObjectConverter.changeType(data.getValue(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getHeight(HTMLImageElement instance) {
        // Numeric getters box the primitive first, e.g. a height of 12.5f becomes Float 12.5 and
        // then goes through ValueConverter.box before toJsValue.
        return toJsValue(ValueConverter.box(Float.valueOf(instance.getHeight())));
    }

    private void setHeight(HTMLImageElement instance, JsValue data) {
        // The raw value is converted to the primitive float type, passed through
        // ValueConverter.unbox, cast to Float and unwrapped; a Float 20.0 ends as 20.0f in
        // setHeight. A null from unbox throws NullPointerException at floatValue(), and the height
        // is left unchanged.
        instance.setHeight(((Float) ValueConverter.unbox(ObjectConverter
                .changeType(data.getValue(), ValueConverter.typeOf(Float.TYPE)), Float.TYPE)).floatValue());
    }

    private JsValue getHspace(HTMLImageElement instance) {
        // Same boxing path as height, with the int hspace wrapped as an Integer.
        return toJsValue(ValueConverter.box(Integer.valueOf(instance.getHspace())));
    }

    private void setHspace(HTMLImageElement instance, JsValue data) {
        // Same steps as setHeight, but with Integer.TYPE and intValue(); a null after unboxing
        // throws before hspace is written.
        instance.setHspace(((Integer) ValueConverter.unbox(ObjectConverter
                .changeType(data.getValue(), ValueConverter.typeOf(Integer.TYPE)), Integer.TYPE)).intValue());
    }

    private JsValue getMap(HTMLImageElement instance) {
        // The primitive boolean from isMap() is boxed as Boolean before it goes to toJsValue.
        return toJsValue(ValueConverter.box(Boolean.valueOf(instance.isMap())));
    }

    private void setMap(HTMLImageElement instance, JsValue data) {
        // Converts to the primitive boolean type and unboxes; a null result throws
        // NullPointerException at booleanValue().
        instance.setMap(((Boolean) ValueConverter.unbox(ObjectConverter
                .changeType(data.getValue(), ValueConverter.typeOf(Boolean.TYPE)), Boolean.TYPE)).booleanValue());
    }

    private JsValue getLongDesc(HTMLImageElement instance) {
        return toJsValue((Object) instance.getLongDesc());
    }

    private void setLongDesc(HTMLImageElement instance, JsValue data) {
        // Same String conversion and cast as setName.
        instance.setLongDesc((String) ObjectConverter.changeType(data.getValue(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getSrc(HTMLImageElement instance) {
        return toJsValue((Object) instance.getSrc());
    }

    private void setSrc(HTMLImageElement instance, JsValue data) {
        // Same String conversion and cast as setName, and the result goes to the element's setSrc.
        instance.setSrc((String) ObjectConverter.changeType(data.getValue(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getUseMap(HTMLImageElement instance) {
        return toJsValue((Object) instance.getUseMap());
    }

    private void setUseMap(HTMLImageElement instance, JsValue data) {
        // Same String conversion and cast as setName.
        instance.setUseMap((String) ObjectConverter.changeType(data.getValue(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getVspace(HTMLImageElement instance) {
        // Same Integer boxing as getHspace.
        return toJsValue(ValueConverter.box(Integer.valueOf(instance.getVspace())));
    }

    private void setVspace(HTMLImageElement instance, JsValue data) {
        // Same int conversion as setHspace, so a null after unboxing throws before vspace is
        // written.
        instance.setVspace(((Integer) ValueConverter.unbox(ObjectConverter
                .changeType(data.getValue(), ValueConverter.typeOf(Integer.TYPE)), Integer.TYPE)).intValue());
    }

    private JsValue getWidth(HTMLImageElement instance) {
        // Same Float boxing as getHeight.
        return toJsValue(ValueConverter.box(Float.valueOf(instance.getWidth())));
    }

    private void setWidth(HTMLImageElement instance, JsValue data) {
        // Same float conversion as setHeight, so a null after unboxing throws before width is
        // written.
        instance.setWidth(((Float) ValueConverter.unbox(ObjectConverter
                .changeType(data.getValue(), ValueConverter.typeOf(Float.TYPE)), Float.TYPE)).floatValue());
    }
}
