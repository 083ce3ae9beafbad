/*
 * Exposes an HTMLAreaElement's eight properties to a scripting layer as named getter and setter
 * pairs. registerProperties adds each name to a PropertyRegistry with a read callback and a write
 * callback. Each callback is an anonymous class that forwards to a private method of the enclosing
 * binding instance. Reads hand the element's value to the inherited toScriptValue, boxing the
 * boolean and int values first through TypeInfo.box. Writes take the raw object out of the
 * ScriptValue, convert it with TypeConverter.changeType to the property's Java type, and store it
 * on the element, unboxing for noHref and tabIndex.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLAreaElement;

/**
 * The ElementBinding2 type parameter fixes the element type, so every callback below receives an
 * HTMLAreaElement without casting.
 */
public class HtmlAreaElementBindings extends ElementBinding2<HTMLAreaElement> {
    /**
     * The DomContext goes straight to the superclass, and this class declares no fields of its
     * own.
     */
    public HtmlAreaElementBindings(com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext domContext) {
        super(domContext);
    }

    @Override
    public String getTypeName() {
        return "HTMLAreaElement";
    }

    @Override
    public String getBaseTypeName() {
        return "HTMLElement";
    }

    // Registers each scriptable property of the area element with its getter and setter.
    @Override
    protected void registerProperties(com.belvovio.metadata.internal.c.a.pd.internal.scripting.PropertyRegistry properties) {
        // Each addProperty call passes the name, the same flag value 3, a Function1 getter and an
        // Action2 setter. The callbacks use HtmlAreaElementBindings.this so that they reach the
        // private accessors of this binding instance rather than members of the anonymous class.
        properties.addProperty("accessKey", 3, new com.belvovio.metadata.internal.c.a.pd.internal.functions.Function1<HTMLAreaElement, com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue>() {
            @Override
            public com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue invoke(HTMLAreaElement element) {
                // The getter receives only the element, which lets one binding instance serve many
                // area elements.
                return HtmlAreaElementBindings.this.getAccessKey(element);
            }
        }, new com.belvovio.metadata.internal.c.a.pd.internal.functions.Action2<HTMLAreaElement, com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue>() {
            @Override
            public void invoke(HTMLAreaElement element, com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue value) {
                // Any exception thrown while converting or casting inside setAccessKey is not
                // caught here and leaves this callback unchanged.
                HtmlAreaElementBindings.this.setAccessKey(element, value);
            }
        });
        properties.addProperty("alt", 3, new com.belvovio.metadata.internal.c.a.pd.internal.functions.Function1<HTMLAreaElement, com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue>() {
            @Override
            public com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue invoke(HTMLAreaElement element) {
                return HtmlAreaElementBindings.this.getAlt(element);
            }
        }, new com.belvovio.metadata.internal.c.a.pd.internal.functions.Action2<HTMLAreaElement, com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue>() {
            @Override
            public void invoke(HTMLAreaElement element, com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue value) {
                HtmlAreaElementBindings.this.setAlt(element, value);
            }
        });
        properties.addProperty("coords", 3, new com.belvovio.metadata.internal.c.a.pd.internal.functions.Function1<HTMLAreaElement, com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue>() {
            @Override
            public com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue invoke(HTMLAreaElement element) {
                return HtmlAreaElementBindings.this.getCoords(element);
            }
        }, new com.belvovio.metadata.internal.c.a.pd.internal.functions.Action2<HTMLAreaElement, com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue>() {
            @Override
            public void invoke(HTMLAreaElement element, com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue value) {
                HtmlAreaElementBindings.this.setCoords(element, value);
            }
        });
        properties.addProperty("href", 3, new com.belvovio.metadata.internal.c.a.pd.internal.functions.Function1<HTMLAreaElement, com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue>() {
            @Override
            public com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue invoke(HTMLAreaElement element) {
                return HtmlAreaElementBindings.this.getHref(element);
            }
        }, new com.belvovio.metadata.internal.c.a.pd.internal.functions.Action2<HTMLAreaElement, com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue>() {
            @Override
            public void invoke(HTMLAreaElement element, com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue value) {
                HtmlAreaElementBindings.this.setHref(element, value);
            }
        });
        // noHref is the only property here whose Java type is boolean, so its accessors box and
        // unbox instead of casting to String.
        properties.addProperty("noHref", 3, new com.belvovio.metadata.internal.c.a.pd.internal.functions.Function1<HTMLAreaElement, com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue>() {
            @Override
            public com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue invoke(HTMLAreaElement element) {
                return HtmlAreaElementBindings.this.getNoHref(element);
            }
        }, new com.belvovio.metadata.internal.c.a.pd.internal.functions.Action2<HTMLAreaElement, com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue>() {
            @Override
            public void invoke(HTMLAreaElement element, com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue value) {
                HtmlAreaElementBindings.this.setNoHref(element, value);
            }
        });
        properties.addProperty("shape", 3, new com.belvovio.metadata.internal.c.a.pd.internal.functions.Function1<HTMLAreaElement, com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue>() {
            @Override
            public com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue invoke(HTMLAreaElement element) {
                return HtmlAreaElementBindings.this.getShape(element);
            }
        }, new com.belvovio.metadata.internal.c.a.pd.internal.functions.Action2<HTMLAreaElement, com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue>() {
            @Override
            public void invoke(HTMLAreaElement element, com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue value) {
                HtmlAreaElementBindings.this.setShape(element, value);
            }
        });
        // tabIndex carries an int, so its accessors go through an Integer box and intValue rather
        // than a String cast.
        properties.addProperty("tabIndex", 3, new com.belvovio.metadata.internal.c.a.pd.internal.functions.Function1<HTMLAreaElement, com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue>() {
            @Override
            public com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue invoke(HTMLAreaElement element) {
                return HtmlAreaElementBindings.this.getTabIndex(element);
            }
        }, new com.belvovio.metadata.internal.c.a.pd.internal.functions.Action2<HTMLAreaElement, com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue>() {
            @Override
            public void invoke(HTMLAreaElement element, com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue value) {
                HtmlAreaElementBindings.this.setTabIndex(element, value);
            }
        });
        // To add a property, add another call like this one together with a matching private get
        // and set pair below.
        properties.addProperty("target", 3, new com.belvovio.metadata.internal.c.a.pd.internal.functions.Function1<HTMLAreaElement, com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue>() {
            @Override
            public com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue invoke(HTMLAreaElement element) {
                return HtmlAreaElementBindings.this.getTarget(element);
            }
        }, new com.belvovio.metadata.internal.c.a.pd.internal.functions.Action2<HTMLAreaElement, com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue>() {
            @Override
            public void invoke(HTMLAreaElement element, com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue value) {
                HtmlAreaElementBindings.this.setTarget(element, value);
            }
        });
    }

    /**
     * The Object cast makes the call resolve to a toScriptValue that accepts Object, whatever
     * other overloads exist.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue getAccessKey(HTMLAreaElement element) {
        return toScriptValue((Object) element.getAccessKey());
    }

    /**
     * value must be non-null because getValue is called on it. The converted result is cast to
     * String, so a conversion that returned another type would throw ClassCastException here,
     * before the element is changed.
     */
    private void setAccessKey(HTMLAreaElement element, com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue value) {
        element.setAccessKey((String) com.belvovio.metadata.internal.c.a.pd.internal.ms.System.TypeConverter.changeType(value.getValue(), com.belvovio.metadata.internal.c.a.pd.internal.reflection.TypeInfo.typeOf(String.class)));
    }

    private com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue getAlt(HTMLAreaElement element) {
        return toScriptValue((Object) element.getAlt());
    }

    /**
     * This follows the same conversion path as setAccessKey. The element keeps its old alt if the
     * conversion or the cast throws, because setAlt runs only afterwards.
     */
    private void setAlt(HTMLAreaElement element, com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue value) {
        element.setAlt((String) com.belvovio.metadata.internal.c.a.pd.internal.ms.System.TypeConverter.changeType(value.getValue(), com.belvovio.metadata.internal.c.a.pd.internal.reflection.TypeInfo.typeOf(String.class)));
    }

    private com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue getCoords(HTMLAreaElement element) {
        // Coordinates travel as a single string, and this binding does not parse or validate them.
        return toScriptValue((Object) element.getCoords());
    }

    private void setCoords(HTMLAreaElement element, com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue value) {
        element.setCoords((String) com.belvovio.metadata.internal.c.a.pd.internal.ms.System.TypeConverter.changeType(value.getValue(), com.belvovio.metadata.internal.c.a.pd.internal.reflection.TypeInfo.typeOf(String.class)));
    }

    private com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue getHref(HTMLAreaElement element) {
        return toScriptValue((Object) element.getHref());
    }

    private void setHref(HTMLAreaElement element, com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue value) {
        // The converted string is stored as given, and this binding does not resolve or check the
        // URL text first.
        element.setHref((String) com.belvovio.metadata.internal.c.a.pd.internal.ms.System.TypeConverter.changeType(value.getValue(), com.belvovio.metadata.internal.c.a.pd.internal.reflection.TypeInfo.typeOf(String.class)));
    }

    private com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue getNoHref(HTMLAreaElement element) {
        // The primitive is wrapped with Boolean.valueOf and then passed through TypeInfo.box
        // before toScriptValue. setNoHref undoes this with the matching unbox step.
        return toScriptValue(com.belvovio.metadata.internal.c.a.pd.internal.reflection.TypeInfo.box(Boolean.valueOf(element.getNoHref())));
    }

    private void setNoHref(HTMLAreaElement element, com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue value) {
        // Conversion targets the primitive boolean type. unbox then yields a Boolean, and
        // booleanValue extracts the primitive, which would throw NullPointerException if unbox
        // returned null.
        element.setNoHref(com.belvovio.metadata.internal.c.a.pd.internal.reflection.TypeInfo.unbox(com.belvovio.metadata.internal.c.a.pd.internal.ms.System.TypeConverter.changeType(value.getValue(), com.belvovio.metadata.internal.c.a.pd.internal.reflection.TypeInfo.typeOf(boolean.class)), boolean.class).booleanValue());
    }

    private com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue getShape(HTMLAreaElement element) {
        // Like coords, shape is copied as text, with no check here against a set of allowed
        // values.
        return toScriptValue((Object) element.getShape());
    }

    private void setShape(HTMLAreaElement element, com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue value) {
        element.setShape((String) com.belvovio.metadata.internal.c.a.pd.internal.ms.System.TypeConverter.changeType(value.getValue(), com.belvovio.metadata.internal.c.a.pd.internal.reflection.TypeInfo.typeOf(String.class)));
    }

    private com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue getTabIndex(HTMLAreaElement element) {
        // This is the int counterpart of getNoHref: Integer.valueOf first, then TypeInfo.box.
        return toScriptValue(com.belvovio.metadata.internal.c.a.pd.internal.reflection.TypeInfo.box(Integer.valueOf(element.getTabIndex())));
    }

    private void setTabIndex(HTMLAreaElement element, com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue value) {
        // changeType is asked for int, and unbox with int.class gives an Integer whose intValue is
        // stored. Any parsing or rounding of the script value happens inside changeType, not here.
        element.setTabIndex(com.belvovio.metadata.internal.c.a.pd.internal.reflection.TypeInfo.unbox(com.belvovio.metadata.internal.c.a.pd.internal.ms.System.TypeConverter.changeType(value.getValue(), com.belvovio.metadata.internal.c.a.pd.internal.reflection.TypeInfo.typeOf(int.class)), int.class).intValue());
    }

    private com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue getTarget(HTMLAreaElement element) {
        // Uses the same Object-typed toScriptValue call as the other string getters.
        return toScriptValue((Object) element.getTarget());
    }

    private void setTarget(HTMLAreaElement element, com.belvovio.metadata.internal.c.a.pd.internal.scriptvalues.ScriptValue value) {
        // All six string properties share this convert-then-cast pattern. Changing how script
        // values become strings therefore means changing TypeConverter rather than editing each
        // setter.
        element.setTarget((String) com.belvovio.metadata.internal.c.a.pd.internal.ms.System.TypeConverter.changeType(value.getValue(), com.belvovio.metadata.internal.c.a.pd.internal.reflection.TypeInfo.typeOf(String.class)));
    }
}
