/*
 * Exposes an absolute cubic curve path segment to script as an object with six numeric properties:
 * x, y, x1, y1, x2 and y2. registerProperties pairs each name with an anonymous getter and setter,
 * and each of those forwards to one private helper. Reads pass the segment's value through
 * cloneIfCloneable and the inherited toJsValue. Writes convert the script value to float before
 * calling the segment's setter. The binding reports SVGPathSegCurvetoCubicAbs as its own name and
 * SVGPathSeg as its parent's.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

/**
 * The class keeps no fields of its own, and each accessor acts only on the segment instance passed
 * to it.
 */
public class CurvetoCubicAbsSegSerializer extends ElementBinding2<SVGPathSegCurvetoCubicAbs> {
    public CurvetoCubicAbsSegSerializer(DomContext domContext) {
        super(domContext);
    }

    @Override
    public String getName() {
        // The returned string is separate from the Java type name, so renaming the class leaves
        // the name seen by callers unchanged.
        return "SVGPathSegCurvetoCubicAbs";
    }

    @Override
    public String getParentName() {
        // The parent is named by a plain string rather than a class reference, so the compiler
        // cannot check that it matches anything.
        return "SVGPathSeg";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // Registers the six properties in the order x, y, x1, y1, x2, y2, each with the same
        // second argument 3 and a getter and setter pair. Adding a property means a new register
        // call here plus a matching pair of private helpers below.
        registry.register("x", 3,
                new PropertyGetter<SVGPathSegCurvetoCubicAbs, JsValue>() {
                    @Override
                    public JsValue get(SVGPathSegCurvetoCubicAbs segment) {
                        return getX(segment);
                    }
                },
                new PropertySetter<SVGPathSegCurvetoCubicAbs, JsValue>() {
                    @Override
                    public void set(SVGPathSegCurvetoCubicAbs segment, JsValue jsValue) {
                        setX(segment, jsValue);
                    }
                });
        registry.register("y", 3,
                new PropertyGetter<SVGPathSegCurvetoCubicAbs, JsValue>() {
                    @Override
                    public JsValue get(SVGPathSegCurvetoCubicAbs segment) {
                        return getY(segment);
                    }
                },
                new PropertySetter<SVGPathSegCurvetoCubicAbs, JsValue>() {
                    @Override
                    public void set(SVGPathSegCurvetoCubicAbs segment, JsValue jsValue) {
                        setY(segment, jsValue);
                    }
                });
        // x1 and y1 follow the same pattern as x and y; only the segment accessor that is called
        // differs.
        registry.register("x1", 3,
                new PropertyGetter<SVGPathSegCurvetoCubicAbs, JsValue>() {
                    @Override
                    public JsValue get(SVGPathSegCurvetoCubicAbs segment) {
                        return getX1(segment);
                    }
                },
                new PropertySetter<SVGPathSegCurvetoCubicAbs, JsValue>() {
                    @Override
                    public void set(SVGPathSegCurvetoCubicAbs segment, JsValue jsValue) {
                        setX1(segment, jsValue);
                    }
                });
        registry.register("y1", 3,
                new PropertyGetter<SVGPathSegCurvetoCubicAbs, JsValue>() {
                    @Override
                    public JsValue get(SVGPathSegCurvetoCubicAbs segment) {
                        return getY1(segment);
                    }
                },
                new PropertySetter<SVGPathSegCurvetoCubicAbs, JsValue>() {
                    @Override
                    public void set(SVGPathSegCurvetoCubicAbs segment, JsValue jsValue) {
                        setY1(segment, jsValue);
                    }
                });
        // x2 and y2 complete the set; the anonymous classes only delegate, so any change in
        // behavior belongs in the private helpers.
        registry.register("x2", 3,
                new PropertyGetter<SVGPathSegCurvetoCubicAbs, JsValue>() {
                    @Override
                    public JsValue get(SVGPathSegCurvetoCubicAbs segment) {
                        return getX2(segment);
                    }
                },
                new PropertySetter<SVGPathSegCurvetoCubicAbs, JsValue>() {
                    @Override
                    public void set(SVGPathSegCurvetoCubicAbs segment, JsValue jsValue) {
                        setX2(segment, jsValue);
                    }
                });
        registry.register("y2", 3,
                new PropertyGetter<SVGPathSegCurvetoCubicAbs, JsValue>() {
                    @Override
                    public JsValue get(SVGPathSegCurvetoCubicAbs segment) {
                        return getY2(segment);
                    }
                },
                new PropertySetter<SVGPathSegCurvetoCubicAbs, JsValue>() {
                    @Override
                    public void set(SVGPathSegCurvetoCubicAbs segment, JsValue jsValue) {
                        setY2(segment, jsValue);
                    }
                });
    }

    /**
     * Reads the current float from the segment, passes it through cloneIfCloneable, then wraps it
     * with the inherited toJsValue. The segment itself is not modified.
     */
    private JsValue getX(SVGPathSegCurvetoCubicAbs segment) {
        return toJsValue(ValueConverter.cloneIfCloneable(segment.getX()));
    }

    private void setX(SVGPathSegCurvetoCubicAbs segment, JsValue jsValue) {
        // Unwraps the script value, converts it with ObjectConverter using the float type info,
        // and hands the result to requireNotNull with float.class. The segment's setter runs only
        // after both calls return, so a failure in either leaves the stored x as it was.
        segment.setX(ValueConverter.requireNotNull(ObjectConverter.convert(jsValue.getValue(), ValueConverter.getTypeInfo(float.class)), float.class));
    }

    private JsValue getY(SVGPathSegCurvetoCubicAbs segment) {
        return toJsValue(ValueConverter.cloneIfCloneable(segment.getY()));
    }

    private void setY(SVGPathSegCurvetoCubicAbs segment, JsValue jsValue) {
        segment.setY(ValueConverter.requireNotNull(ObjectConverter.convert(jsValue.getValue(), ValueConverter.getTypeInfo(float.class)), float.class));
    }

    private JsValue getX1(SVGPathSegCurvetoCubicAbs segment) {
        // Same read path as getX, applied to x1.
        return toJsValue(ValueConverter.cloneIfCloneable(segment.getX1()));
    }

    private void setX1(SVGPathSegCurvetoCubicAbs segment, JsValue jsValue) {
        // Same conversion chain as setX, storing into x1.
        segment.setX1(ValueConverter.requireNotNull(ObjectConverter.convert(jsValue.getValue(), ValueConverter.getTypeInfo(float.class)), float.class));
    }

    private JsValue getY1(SVGPathSegCurvetoCubicAbs segment) {
        return toJsValue(ValueConverter.cloneIfCloneable(segment.getY1()));
    }

    private void setY1(SVGPathSegCurvetoCubicAbs segment, JsValue jsValue) {
        segment.setY1(ValueConverter.requireNotNull(ObjectConverter.convert(jsValue.getValue(), ValueConverter.getTypeInfo(float.class)), float.class));
    }

    private JsValue getX2(SVGPathSegCurvetoCubicAbs segment) {
        return toJsValue(ValueConverter.cloneIfCloneable(segment.getX2()));
    }

    private void setX2(SVGPathSegCurvetoCubicAbs segment, JsValue jsValue) {
        segment.setX2(ValueConverter.requireNotNull(ObjectConverter.convert(jsValue.getValue(), ValueConverter.getTypeInfo(float.class)), float.class));
    }

    private JsValue getY2(SVGPathSegCurvetoCubicAbs segment) {
        return toJsValue(ValueConverter.cloneIfCloneable(segment.getY2()));
    }

    private void setY2(SVGPathSegCurvetoCubicAbs segment, JsValue jsValue) {
        // Last of the six setters. All six repeat one conversion chain, so a change to how script
        // values become floats must be made in each of them.
        segment.setY2(ValueConverter.requireNotNull(ObjectConverter.convert(jsValue.getValue(), ValueConverter.getTypeInfo(float.class)), float.class));
    }
}
