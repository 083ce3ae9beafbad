/*
 * Exposes a canvas Path2D object to script code through a binding that creates instances and
 * dispatches named calls. register maps each script-visible method name to a PropertySetter that
 * forwards the target Path2D and the raw JsValue argument array to a private helper. Each helper
 * unwraps the arguments by position, converts them to the Java types the Path2D method takes, and
 * calls that method. create builds a fresh Path2D from no argument, a Path2D or a string, then
 * wraps it with the context passed to the constructor. Callers must supply at least as many
 * arguments as a helper reads by index.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.html.dom.canvas.Path2D;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Binding for Path2D: create makes instances and register wires method names to calls on an
 * existing instance.
 */
public class Path2DConstructor extends ElementBinding2<Path2D> {
    /**
     * The context is kept by the base class and read back through getContext when create wraps a
     * new object.
     */
    public Path2DConstructor(DomContext context) {
        super(context);
    }

    @Override
    public String getName() {
        // The fixed name this binding reports for itself.
        return "Path2D";
    }

    @Override
    protected void register(final PropertyRegistry registry) {
        registry.register("addPath", new PropertySetter<Path2D, JsValue[]>() {
            @Override
            public void set(Path2D obj, JsValue[] value) {
                Path2DConstructor.this.addPath(obj, value);
            }
        });
        registry.register("closePath", new PropertySetter<Path2D, JsValue[]>() {
            @Override
            public void set(Path2D obj, JsValue[] value) {
                Path2DConstructor.this.closePath(obj, value);
            }
        });
        registry.register("moveTo", new PropertySetter<Path2D, JsValue[]>() {
            @Override
            public void set(Path2D obj, JsValue[] value) {
                Path2DConstructor.this.moveTo(obj, value);
            }
        });
        registry.register("lineTo", new PropertySetter<Path2D, JsValue[]>() {
            @Override
            public void set(Path2D obj, JsValue[] value) {
                Path2DConstructor.this.lineTo(obj, value);
            }
        });
        registry.register("quadraticCurveTo", new PropertySetter<Path2D, JsValue[]>() {
            @Override
            public void set(Path2D obj, JsValue[] value) {
                Path2DConstructor.this.quadraticCurveTo(obj, value);
            }
        });
        registry.register("bezierCurveTo", new PropertySetter<Path2D, JsValue[]>() {
            @Override
            public void set(Path2D obj, JsValue[] value) {
                Path2DConstructor.this.bezierCurveTo(obj, value);
            }
        });
        registry.register("arcTo", new PropertySetter<Path2D, JsValue[]>() {
            @Override
            public void set(Path2D obj, JsValue[] value) {
                Path2DConstructor.this.arcTo(obj, value);
            }
        });
        registry.register("rect", new PropertySetter<Path2D, JsValue[]>() {
            @Override
            public void set(Path2D obj, JsValue[] value) {
                Path2DConstructor.this.rect(obj, value);
            }
        });
        registry.register("arc", new PropertySetter<Path2D, JsValue[]>() {
            @Override
            public void set(Path2D obj, JsValue[] value) {
                Path2DConstructor.this.arc(obj, value);
            }
        });
        registry.register("ellipse", new PropertySetter<Path2D, JsValue[]>() {
            @Override
            public void set(Path2D obj, JsValue[] value) {
                Path2DConstructor.this.ellipse(obj, value);
            }
        });
    }

    @Override
    protected JsValue create(JsValue[] arguments) {
        Path2D r = null;
        // A call with no arguments gives an empty path; any other count falls through to the type
        // tests on arguments[0].
        switch (arguments.length) {
            case 0:
                r = new Path2D();
                break;
            default:
                // The two type tests are independent, and a single value cannot be both a Path2D
                // and a String. If neither matches, r stays null.
                if (ValueConverter.isInstanceOf(arguments[0].getValue(), Path2D.class)) {
                    Path2D obj0 = (Path2D) arguments[0].getValue();
                    r = new Path2D(obj0);
                }
                // A string first argument goes straight to the Path2D string constructor with no
                // conversion.
                if (ValueConverter.isInstanceOf(arguments[0].getValue(), String.class)) {
                    String str1 = (String) arguments[0].getValue();
                    r = new Path2D(str1);
                }
                break;
        }

        // WrapperFactory takes a DOMObject, so r is cast first; when the cast yields null, create
        // returns null instead of a wrapped value.
        DOMObject wrapper = ValueConverter.castTo(r, DOMObject.class);
        return wrapper != null ? WrapperFactory.wrap(wrapper, getContext()).toJsValue() : null;
    }

    private void addPath(Path2D _this, JsValue[] value) {
        // Needs two arguments; the second is cast directly to SVGMatrix with no conversion. A
        // value of another type throws ClassCastException, and a null value is passed on as a null
        // matrix.
        _this.addPath((Path2D) value[0].getValue(), (SVGMatrix) value[1].getValue());
    }

    private void closePath(Path2D _this, JsValue[] value) {
        // Reads no arguments, so any passed are ignored.
        _this.closePath();
    }

    private void moveTo(Path2D _this, JsValue[] value) {
        // Each coordinate goes through ObjectConverter.convert to the double type info, then
        // requireNotNull, then unboxing. For example, moveTo(10, 20) passes 10.0 and 20.0; fewer
        // than two arguments throws ArrayIndexOutOfBoundsException, and extra ones are ignored.
        _this.moveTo(ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[0].getValue(), ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[1].getValue(), ValueConverter.getTypeInfo(double.class)), double.class));
    }

    private void lineTo(Path2D _this, JsValue[] value) {
        // Same two-argument conversion as moveTo, in the same order.
        _this.lineTo(ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[0].getValue(), ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[1].getValue(), ValueConverter.getTypeInfo(double.class)), double.class));
    }

    private void quadraticCurveTo(Path2D _this, JsValue[] value) {
        // Reads exactly positions 0 through 3 and passes them in that order; later arguments are
        // ignored.
        _this.quadraticCurveTo(ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[0].getValue(), ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[1].getValue(), ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[2].getValue(), ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[3].getValue(), ValueConverter.getTypeInfo(double.class)), double.class));
    }

    private void bezierCurveTo(Path2D _this, JsValue[] value) {
        // Reads six numeric arguments, positions 0 through 5, each converted the same way as in
        // moveTo.
        _this.bezierCurveTo(ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[0].getValue(), ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[1].getValue(), ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[2].getValue(), ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[3].getValue(), ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[4].getValue(), ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[5].getValue(), ValueConverter.getTypeInfo(double.class)), double.class));
    }

    private void arcTo(Path2D _this, JsValue[] value) {
        // Reads five numeric arguments, positions 0 through 4, with the same conversion.
        _this.arcTo(ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[0].getValue(), ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[1].getValue(), ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[2].getValue(), ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[3].getValue(), ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[4].getValue(), ValueConverter.getTypeInfo(double.class)), double.class));
    }

    private void rect(Path2D _this, JsValue[] value) {
        // Reads four numeric arguments, positions 0 through 3, with the same conversion.
        _this.rect(ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[0].getValue(), ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[1].getValue(), ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[2].getValue(), ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[3].getValue(), ValueConverter.getTypeInfo(double.class)), double.class));
    }

    private void arc(Path2D _this, JsValue[] value) {
        // The argument count chooses the overload instead of the values, so a call with five
        // arguments never reaches the boolean form.
        switch (value.length) {
            case 5:

                // The five-argument form passes only doubles.
                _this.arc(ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[0].getValue(), ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[1].getValue(), ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[2].getValue(), ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[3].getValue(), ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[4].getValue(), ValueConverter.getTypeInfo(double.class)), double.class));

                break;
            case 6:

                // The sixth argument is converted to boolean rather than double, and a null result
                // is rejected by requireNotNull just like the numbers.
                _this.arc(ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[0].getValue(), ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[1].getValue(), ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[2].getValue(), ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[3].getValue(), ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[4].getValue(), ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.<Boolean>requireNotNull(ObjectConverter.convert(value[5].getValue(), ValueConverter.getTypeInfo(boolean.class)), boolean.class));

                break;
            default:
                // Any other count is rejected here, so arc never reads past the array. For
                // example, seven arguments yield the message "Method Arc with 7 parameters is not
                // implemented".
                throw new NotSupportedException3(StringHelper.format("Method Arc with {0} parameters is not implemented", new Object[]{ValueConverter.cloneIfCloneable(Integer.valueOf(value.length))}));
        }
    }

    private void ellipse(Path2D _this, JsValue[] value) {
        // As in arc, the count alone selects between the seven-double form and the form with a
        // trailing boolean.
        switch (value.length) {
            case 7:

                // Positions 0 through 6 are converted to double and passed in order.
                _this.ellipse(ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[0].getValue(), ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[1].getValue(), ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[2].getValue(), ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[3].getValue(), ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[4].getValue(), ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[5].getValue(), ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[6].getValue(), ValueConverter.getTypeInfo(double.class)), double.class));

                break;
            case 8:

                // Positions 0 through 6 are doubles as above; position 7 is converted to boolean.
                _this.ellipse(ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[0].getValue(), ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[1].getValue(), ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[2].getValue(), ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[3].getValue(), ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[4].getValue(), ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[5].getValue(), ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.<Double>requireNotNull(ObjectConverter.convert(value[6].getValue(), ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.<Boolean>requireNotNull(ObjectConverter.convert(value[7].getValue(), ValueConverter.getTypeInfo(boolean.class)), boolean.class));

                break;
            default:
                // Counts other than seven or eight throw. For example, six arguments give "Method
                // Ellipse with 6 parameters is not implemented", and no Path2D method is called.
                throw new NotSupportedException3(StringHelper.format("Method Ellipse with {0} parameters is not implemented", new Object[]{ValueConverter.cloneIfCloneable(Integer.valueOf(value.length))}));
        }
    }
}
