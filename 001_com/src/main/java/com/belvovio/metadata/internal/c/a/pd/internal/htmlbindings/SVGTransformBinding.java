/*
 * Exposes an SVGTransform to script as the "SVGTransform" interface. registerMembers fills the
 * registry with seven numbered transform-kind constants, three getters and six setter actions.
 * Each of these is an anonymous delegate that forwards to a private method here. Getters turn the
 * transform's values into JsValue, through toJsObject or, for the matrix, by wrapping it as a DOM
 * object with the binding's context. Setter actions read their script arguments by position,
 * convert numbers to float and call the matching setter on the target, so the target itself holds
 * all the state.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.bindingregistry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;

public class SVGTransformBinding extends ElementBinding2<SVGTransform> {
    public SVGTransformBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SVGTransform";
    }

    @Override
    protected void registerMembers(PropertyRegistry registry) {
        registry.registerConstant("SVG_TRANSFORM_UNKNOWN", toJsValue(ValueConverter.toDouble(0, 8)));
        registry.registerConstant("SVG_TRANSFORM_MATRIX", toJsValue(ValueConverter.toDouble(1, 8)));
        registry.registerConstant("SVG_TRANSFORM_TRANSLATE", toJsValue(ValueConverter.toDouble(2, 8)));
        registry.registerConstant("SVG_TRANSFORM_SCALE", toJsValue(ValueConverter.toDouble(3, 8)));
        registry.registerConstant("SVG_TRANSFORM_ROTATE", toJsValue(ValueConverter.toDouble(4, 8)));
        registry.registerConstant("SVG_TRANSFORM_SKEWX", toJsValue(ValueConverter.toDouble(5, 8)));
        registry.registerConstant("SVG_TRANSFORM_SKEWY", toJsValue(ValueConverter.toDouble(6, 8)));
        // Each property is registered with a getter and a null setter, so type, matrix and angle
        // get no write delegate here; changes go through the set* actions below.
        registry.registerProperty("type", 1, new PropertyGetter<SVGTransform, JsValue>() {
            @Override
            public JsValue get(SVGTransform target) {
                return SVGTransformBinding.this.getType(target);
            }
        }, null);
        registry.registerProperty("matrix", 1, new PropertyGetter<SVGTransform, JsValue>() {
            @Override
            public JsValue get(SVGTransform target) {
                return SVGTransformBinding.this.getMatrix(target);
            }
        }, null);
        registry.registerProperty("angle", 1, new PropertyGetter<SVGTransform, JsValue>() {
            @Override
            public JsValue get(SVGTransform target) {
                return SVGTransformBinding.this.getAngle(target);
            }
        }, null);
        // Actions receive the whole argument array, and the private methods index into it without
        // checking its length, so a call with too few arguments throws
        // ArrayIndexOutOfBoundsException.
        registry.registerAction("setMatrix", new PropertySetter<SVGTransform, JsValue[]>() {
            @Override
            public void set(SVGTransform target, JsValue[] value) {
                SVGTransformBinding.this.setMatrix(target, value);
            }
        });
        registry.registerAction("setTranslate", new PropertySetter<SVGTransform, JsValue[]>() {
            @Override
            public void set(SVGTransform target, JsValue[] value) {
                SVGTransformBinding.this.setTranslate(target, value);
            }
        });
        registry.registerAction("setScale", new PropertySetter<SVGTransform, JsValue[]>() {
            @Override
            public void set(SVGTransform target, JsValue[] value) {
                SVGTransformBinding.this.setScale(target, value);
            }
        });
        registry.registerAction("setRotate", new PropertySetter<SVGTransform, JsValue[]>() {
            @Override
            public void set(SVGTransform target, JsValue[] value) {
                SVGTransformBinding.this.setRotate(target, value);
            }
        });
        registry.registerAction("setSkewX", new PropertySetter<SVGTransform, JsValue[]>() {
            @Override
            public void set(SVGTransform target, JsValue[] value) {
                SVGTransformBinding.this.setSkewX(target, value);
            }
        });
        registry.registerAction("setSkewY", new PropertySetter<SVGTransform, JsValue[]>() {
            @Override
            public void set(SVGTransform target, JsValue[] value) {
                SVGTransformBinding.this.setSkewY(target, value);
            }
        });
    }

    /**
     * The type value passes through cloneIfCloneable before toJsObject, the same route that angle
     * takes.
     */
    private JsValue getType(SVGTransform target) {
        return this.toJsObject(ValueConverter.cloneIfCloneable(target.getType()));
    }

    /**
     * When castTo gives null, the getter returns Java null instead of a wrapped value; otherwise
     * WrapperFactory wraps the matrix against this binding's DomContext.
     */
    private JsValue getMatrix(SVGTransform target) {
        DOMObject domObj = ValueConverter.castTo(target.getMatrix(), DOMObject.class);
        return domObj != null ? WrapperFactory.wrap(domObj, getContext()).getJsValue() : null;
    }

    private JsValue getAngle(SVGTransform target) {
        return this.toJsObject(ValueConverter.cloneIfCloneable(target.getAngle()));
    }

    /**
     * The first argument's raw value is cast straight to SVGMatrix with no conversion, so a value
     * of any other type throws ClassCastException, while a null value reaches setMatrix as null.
     */
    private void setMatrix(SVGTransform target, JsValue[] args) {
        target.setMatrix((SVGMatrix) args[0].getValue());
    }

    /**
     * Both values go through the same steps: ObjectConverter.convert to float's type info, then
     * requireNotNull against float.class before they fill the float parameters, in argument order,
     * so setTranslate(10, 20) passes 10 then 20.
     */
    private void setTranslate(SVGTransform target, JsValue[] args) {
        target.setTranslate(
                ValueConverter.requireNotNull(ObjectConverter.convert(args[0].getValue(), ValueConverter.getTypeInfo(float.class)), float.class),
                ValueConverter.requireNotNull(ObjectConverter.convert(args[1].getValue(), ValueConverter.getTypeInfo(float.class)), float.class)
        );
    }

    /**
     * Uses the same two-float conversion as setTranslate, in argument order.
     */
    private void setScale(SVGTransform target, JsValue[] args) {
        target.setScale(
                ValueConverter.requireNotNull(ObjectConverter.convert(args[0].getValue(), ValueConverter.getTypeInfo(float.class)), float.class),
                ValueConverter.requireNotNull(ObjectConverter.convert(args[1].getValue(), ValueConverter.getTypeInfo(float.class)), float.class)
        );
    }

    /**
     * Takes three floats, args[0] through args[2] in order, each converted the same way as in
     * setTranslate.
     */
    private void setRotate(SVGTransform target, JsValue[] args) {
        target.setRotate(
                ValueConverter.requireNotNull(ObjectConverter.convert(args[0].getValue(), ValueConverter.getTypeInfo(float.class)), float.class),
                ValueConverter.requireNotNull(ObjectConverter.convert(args[1].getValue(), ValueConverter.getTypeInfo(float.class)), float.class),
                ValueConverter.requireNotNull(ObjectConverter.convert(args[2].getValue(), ValueConverter.getTypeInfo(float.class)), float.class)
        );
    }

    /**
     * Only args[0] is read, so any extra arguments are ignored; setSkewY below works the same way.
     */
    private void setSkewX(SVGTransform target, JsValue[] args) {
        target.setSkewX(
                ValueConverter.requireNotNull(ObjectConverter.convert(args[0].getValue(), ValueConverter.getTypeInfo(float.class)), float.class)
        );
    }

    private void setSkewY(SVGTransform target, JsValue[] args) {
        target.setSkewY(
                ValueConverter.requireNotNull(ObjectConverter.convert(args[0].getValue(), ValueConverter.getTypeInfo(float.class)), float.class)
        );
    }
}
