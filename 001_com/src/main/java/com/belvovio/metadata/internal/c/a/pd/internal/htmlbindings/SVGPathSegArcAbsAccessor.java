/*
 * Exposes the seven fields of an SVGPathSegArcAbs segment to scripts as properties, each
 * registered with both a getter and a setter: x, y, r1, r2 and angle as floats, largeArcFlag and
 * sweepFlag as booleans. Each getter boxes the primitive, passes it through
 * ValueConverter.cloneIfCloneable and turns it into a JsValue with toJsValue. Each setter unwraps
 * the incoming JsValue and converts it with ObjectConverter to the primitive's type info. It then
 * checks the result with requireNotNull and unboxes it into the segment's setter. getClassName and
 * getBaseTypeName give the script-side type name and its parent type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegArcAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

/**
 * Script binding exposing the read/write properties of {@link SVGPathSegArcAbs}.
 */
public class SVGPathSegArcAbsAccessor extends ElementBinding2<SVGPathSegArcAbs> {

    public SVGPathSegArcAbsAccessor(DomContext domContext) {
        super(domContext);
    }

    @Override
    public String getClassName() {
        return "SVGPathSegArcAbs";
    }

    @Override
    public String getBaseTypeName() {
        return "SVGPathSeg";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry) {
        // Every defineProperty call in this method passes a setter as the fourth argument. The
        // read-only href property of SVGMPathElementAccessor passes null there instead.
        // Registering a new field follows the same getter/setter pattern.
        registry.defineProperty("x", 1 | 2,
                new PropertyGetter<SVGPathSegArcAbs, JsValue>() {
            @Override
            public JsValue get(SVGPathSegArcAbs t) {
                // The anonymous getters and setters only forward to the private methods below, so
                // each conversion rule lives in one place per field.
                return SVGPathSegArcAbsAccessor.this.getX(t);
            }
        }, new PropertySetter<SVGPathSegArcAbs, JsValue>() {
            @Override
            public void set(SVGPathSegArcAbs t, JsValue value) {
                // Writes from scripts reach the segment only through setX. The setter only
                // converts and stores; nothing here checks the value's range.
                SVGPathSegArcAbsAccessor.this.setX(t, value);
            }
        });
        registry.defineProperty("y", 1 | 2,
                new PropertyGetter<SVGPathSegArcAbs, JsValue>() {
            @Override
            public JsValue get(SVGPathSegArcAbs t) {
                return SVGPathSegArcAbsAccessor.this.getY(t);
            }
        }, new PropertySetter<SVGPathSegArcAbs, JsValue>() {
            @Override
            public void set(SVGPathSegArcAbs t, JsValue value) {
                SVGPathSegArcAbsAccessor.this.setY(t, value);
            }
        });
        registry.defineProperty("r1", 1 | 2,
                new PropertyGetter<SVGPathSegArcAbs, JsValue>() {
            @Override
            public JsValue get(SVGPathSegArcAbs t) {
                return SVGPathSegArcAbsAccessor.this.getR1(t);
            }
        }, new PropertySetter<SVGPathSegArcAbs, JsValue>() {
            @Override
            public void set(SVGPathSegArcAbs t, JsValue value) {
                SVGPathSegArcAbsAccessor.this.setR1(t, value);
            }
        });
        registry.defineProperty("r2", 1 | 2,
                new PropertyGetter<SVGPathSegArcAbs, JsValue>() {
            @Override
            public JsValue get(SVGPathSegArcAbs t) {
                return SVGPathSegArcAbsAccessor.this.getR2(t);
            }
        }, new PropertySetter<SVGPathSegArcAbs, JsValue>() {
            @Override
            public void set(SVGPathSegArcAbs t, JsValue value) {
                SVGPathSegArcAbsAccessor.this.setR2(t, value);
            }
        });
        registry.defineProperty("angle", 1 | 2,
                new PropertyGetter<SVGPathSegArcAbs, JsValue>() {
            @Override
            public JsValue get(SVGPathSegArcAbs t) {
                return SVGPathSegArcAbsAccessor.this.getAngle(t);
            }
        }, new PropertySetter<SVGPathSegArcAbs, JsValue>() {
            @Override
            public void set(SVGPathSegArcAbs t, JsValue value) {
                SVGPathSegArcAbsAccessor.this.setAngle(t, value);
            }
        });
        // The two flags use the same registration as the float fields. Only their private
        // accessors differ, converting through boolean instead of float.
        registry.defineProperty("largeArcFlag", 1 | 2,
                new PropertyGetter<SVGPathSegArcAbs, JsValue>() {
            @Override
            public JsValue get(SVGPathSegArcAbs t) {
                return SVGPathSegArcAbsAccessor.this.getLargeArcFlag(t);
            }
        }, new PropertySetter<SVGPathSegArcAbs, JsValue>() {
            @Override
            public void set(SVGPathSegArcAbs t, JsValue value) {
                SVGPathSegArcAbsAccessor.this.setLargeArcFlag(t, value);
            }
        });
        registry.defineProperty("sweepFlag", 1 | 2,
                new PropertyGetter<SVGPathSegArcAbs, JsValue>() {
            @Override
            public JsValue get(SVGPathSegArcAbs t) {
                return SVGPathSegArcAbsAccessor.this.getSweepFlag(t);
            }
        }, new PropertySetter<SVGPathSegArcAbs, JsValue>() {
            @Override
            public void set(SVGPathSegArcAbs t, JsValue value) {
                SVGPathSegArcAbsAccessor.this.setSweepFlag(t, value);
            }
        });
    }

    private JsValue getX(SVGPathSegArcAbs t) {
        // t.getX() returns a float primitive, so it is boxed with Float.valueOf before being
        // passed through ValueConverter.cloneIfCloneable and toJsValue.
        return toJsValue(ValueConverter.cloneIfCloneable(Float.valueOf(t.getX())));
    }

    private void setX(SVGPathSegArcAbs t, JsValue value) {
        // The JsValue is unwrapped to its underlying object, and ObjectConverter converts it to
        // the float type info. requireNotNull checks the result as a float before floatValue()
        // unboxes it, since unboxing a null reference would fail. The same chain repeats in every
        // float setter below with only the target field changed.
        t.setX(ValueConverter.requireNotNull(ObjectConverter.convert(
                value.unwrap(),
                ValueConverter.getTypeInfo(float.class)), float.class).floatValue());
    }

    private JsValue getY(SVGPathSegArcAbs t) {
        return toJsValue(ValueConverter.cloneIfCloneable(Float.valueOf(t.getY())));
    }

    private void setY(SVGPathSegArcAbs t, JsValue value) {
        t.setY(ValueConverter.requireNotNull(ObjectConverter.convert(
                value.unwrap(),
                ValueConverter.getTypeInfo(float.class)), float.class).floatValue());
    }

    private JsValue getR1(SVGPathSegArcAbs t) {
        return toJsValue(ValueConverter.cloneIfCloneable(Float.valueOf(t.getR1())));
    }

    private void setR1(SVGPathSegArcAbs t, JsValue value) {
        t.setR1(ValueConverter.requireNotNull(ObjectConverter.convert(
                value.unwrap(),
                ValueConverter.getTypeInfo(float.class)), float.class).floatValue());
    }

    private JsValue getR2(SVGPathSegArcAbs t) {
        return toJsValue(ValueConverter.cloneIfCloneable(Float.valueOf(t.getR2())));
    }

    private void setR2(SVGPathSegArcAbs t, JsValue value) {
        t.setR2(ValueConverter.requireNotNull(ObjectConverter.convert(
                value.unwrap(),
                ValueConverter.getTypeInfo(float.class)), float.class).floatValue());
    }

    private JsValue getAngle(SVGPathSegArcAbs t) {
        // The angle goes through the same float path as the coordinates and radii. Any value the
        // converter accepts is stored as given, with no normalising here.
        return toJsValue(ValueConverter.cloneIfCloneable(Float.valueOf(t.getAngle())));
    }

    private void setAngle(SVGPathSegArcAbs t, JsValue value) {
        t.setAngle(ValueConverter.requireNotNull(ObjectConverter.convert(
                value.unwrap(),
                ValueConverter.getTypeInfo(float.class)), float.class).floatValue());
    }

    private JsValue getLargeArcFlag(SVGPathSegArcAbs t) {
        // The flag is boxed with Boolean.valueOf so it can go through the same cloneIfCloneable
        // and toJsValue chain as the float fields.
        return toJsValue(ValueConverter.cloneIfCloneable(Boolean.valueOf(t.getLargeArcFlag())));
    }

    private void setLargeArcFlag(SVGPathSegArcAbs t, JsValue value) {
        // The boolean setters mirror the float ones but request boolean type info, check the
        // result against boolean.class, and unbox with booleanValue(). The converted value
        // therefore has to be a non-null Boolean before the segment is changed.
        t.setLargeArcFlag(ValueConverter.requireNotNull(ObjectConverter.convert(
                value.unwrap(),
                ValueConverter.getTypeInfo(boolean.class)), boolean.class).booleanValue());
    }

    private JsValue getSweepFlag(SVGPathSegArcAbs t) {
        return toJsValue(ValueConverter.cloneIfCloneable(Boolean.valueOf(t.getSweepFlag())));
    }

    private void setSweepFlag(SVGPathSegArcAbs t, JsValue value) {
        // A value that does not convert to a non-null boolean stops the chain before
        // t.setSweepFlag runs, so the segment keeps its old flag.
        t.setSweepFlag(ValueConverter.requireNotNull(ObjectConverter.convert(
                value.unwrap(),
                ValueConverter.getTypeInfo(boolean.class)), boolean.class).booleanValue());
    }
}
