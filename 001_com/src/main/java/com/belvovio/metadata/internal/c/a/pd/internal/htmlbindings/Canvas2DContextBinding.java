/*
 * Exposes a Java CanvasRenderingContext2D to a script layer by registering its properties and
 * methods, under their Canvas 2D names, in a PropertyRegistry. Each registered delegate is a small
 * anonymous class that forwards to a private method here. That method converts the incoming
 * JsValue or JsValue[] into Java numbers, strings, booleans or DOM objects, calls the context, and
 * turns any result back into a JsValue. Overloaded Canvas methods are told apart first by argument
 * count and then, where needed, by the runtime type of the first argument. Object results are
 * wrapped through WrapperFactory with the DomContext returned by getDomContext.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.MethodInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsWrapperValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLCanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLImageElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.html.dom.canvas.CanvasFillRule;
import com.belvovio.metadata.internal.html.dom.canvas.CanvasRenderingContext2D;
import com.belvovio.metadata.internal.html.dom.canvas.IImageData;
import com.belvovio.metadata.internal.html.dom.canvas.Path2D;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontFaceList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;

import java.util.Iterator;

/**
 * Binding for one Canvas 2D context type. It declares no fields of its own. Every delegate
 * receives the target context as a parameter, so all drawing state lives in that context rather
 * than here, and one binding instance can serve many contexts.
 */
public class Canvas2DContextBinding extends ElementBinding2<CanvasRenderingContext2D> {

	/**
	 * The DomContext goes to the superclass. The private methods below read a context back through
	 * getDomContext when they wrap returned DOM objects such as gradients, patterns, image data
	 * and text metrics.
	 */
	public Canvas2DContextBinding(DomContext domContext) {
		super(domContext);
	}

	@Override
	public String getName() {
		// The name the binding reports, matching the interface name of the wrapped context type.
		return "CanvasRenderingContext2D";
	}

	@Override
	protected void defineProperties(PropertyRegistry registry) {
		// The canvas property is registered with flag 1 and a null setter, so it has a getter
		// only. Every other property below passes flag 3 together with both a getter and a setter.
		registry.define("canvas", 1, new PropertyGetter<CanvasRenderingContext2D, JsValue>() {
			@Override
			public JsValue get(CanvasRenderingContext2D target) {
				return getCanvas(target);
			}
		}, null);
		// Read-write properties follow one pattern: the getter delegate calls get<Name>, the
		// setter delegate calls set<Name>, and the pair shares the target context passed in by the
		// registry.
		registry.define("globalAlpha", 3,
				new PropertyGetter<CanvasRenderingContext2D, JsValue>() {
			@Override
			public JsValue get(CanvasRenderingContext2D target) {
				return getGlobalAlpha(target);
			}
		}, new PropertySetter<CanvasRenderingContext2D, JsValue>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue value) {
				setGlobalAlpha(target, value);
			}
		});
		registry.define("globalCompositeOperation", 3,
				new PropertyGetter<CanvasRenderingContext2D, JsValue>() {
			@Override
			public JsValue get(CanvasRenderingContext2D target) {
				return getGlobalCompositeOperation(target);
			}
		}, new PropertySetter<CanvasRenderingContext2D, JsValue>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue value) {
				setGlobalCompositeOperation(target, value);
			}
		});
		// strokeStyle and fillStyle differ from the other read-write properties in their setters:
		// the value is not converted to a fixed Java type before it reaches the context.
		registry.define("strokeStyle", 3,
				new PropertyGetter<CanvasRenderingContext2D, JsValue>() {
			@Override
			public JsValue get(CanvasRenderingContext2D target) {
				return getStrokeStyle(target);
			}
		}, new PropertySetter<CanvasRenderingContext2D, JsValue>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue value) {
				setStrokeStyle(target, value);
			}
		});
		registry.define("fillStyle", 3,
				new PropertyGetter<CanvasRenderingContext2D, JsValue>() {
			@Override
			public JsValue get(CanvasRenderingContext2D target) {
				return getFillStyle(target);
			}
		}, new PropertySetter<CanvasRenderingContext2D, JsValue>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue value) {
				setFillStyle(target, value);
			}
		});
		// The shadow offsets, shadowBlur, lineWidth, miterLimit and lineDashOffset are numeric
		// properties; their setters run the value through the double conversion shown in
		// setGlobalAlpha.
		registry.define("shadowOffsetX", 3,
				new PropertyGetter<CanvasRenderingContext2D, JsValue>() {
			@Override
			public JsValue get(CanvasRenderingContext2D target) {
				return getShadowOffsetX(target);
			}
		}, new PropertySetter<CanvasRenderingContext2D, JsValue>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue value) {
				setShadowOffsetX(target, value);
			}
		});
		registry.define("shadowOffsetY", 3,
				new PropertyGetter<CanvasRenderingContext2D, JsValue>() {
			@Override
			public JsValue get(CanvasRenderingContext2D target) {
				return getShadowOffsetY(target);
			}
		}, new PropertySetter<CanvasRenderingContext2D, JsValue>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue value) {
				setShadowOffsetY(target, value);
			}
		});
		registry.define("shadowBlur", 3,
						new PropertyGetter<CanvasRenderingContext2D, JsValue>() {
			@Override
			public JsValue get(CanvasRenderingContext2D target) {
				return getShadowBlur(target);
			}
		}, new PropertySetter<CanvasRenderingContext2D, JsValue>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue value) {
				setShadowBlur(target, value);
			}
		});
		registry.define("shadowColor", 3,
						new PropertyGetter<CanvasRenderingContext2D, JsValue>() {
			@Override
			public JsValue get(CanvasRenderingContext2D target) {
				return getShadowColor(target);
			}
		}, new PropertySetter<CanvasRenderingContext2D, JsValue>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue value) {
				setShadowColor(target, value);
			}
		});
		registry.define("lineWidth", 3,
				new PropertyGetter<CanvasRenderingContext2D, JsValue>() {
			@Override
			public JsValue get(CanvasRenderingContext2D target) {
				return getLineWidth(target);
			}
		}, new PropertySetter<CanvasRenderingContext2D, JsValue>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue value) {
				setLineWidth(target, value);
			}
		});
		registry.define("lineCap", 3,
				new PropertyGetter<CanvasRenderingContext2D, JsValue>() {
			@Override
			public JsValue get(CanvasRenderingContext2D target) {
				return getLineCap(target);
			}
		}, new PropertySetter<CanvasRenderingContext2D, JsValue>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue value) {
				setLineCap(target, value);
			}
		});
		registry.define("lineJoin", 3,
				new PropertyGetter<CanvasRenderingContext2D, JsValue>() {
			@Override
			public JsValue get(CanvasRenderingContext2D target) {
				return getLineJoin(target);
			}
		}, new PropertySetter<CanvasRenderingContext2D, JsValue>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue value) {
				setLineJoin(target, value);
			}
		});
		registry.define("miterLimit", 3,
				new PropertyGetter<CanvasRenderingContext2D, JsValue>() {
			@Override
			public JsValue get(CanvasRenderingContext2D target) {
				return getMiterLimit(target);
			}
		}, new PropertySetter<CanvasRenderingContext2D, JsValue>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue value) {
				setMiterLimit(target, value);
			}
		});
		registry.define("lineDashOffset", 3,
				new PropertyGetter<CanvasRenderingContext2D, JsValue>() {
			@Override
			public JsValue get(CanvasRenderingContext2D target) {
				return getLineDashOffset(target);
			}
		}, new PropertySetter<CanvasRenderingContext2D, JsValue>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue value) {
				setLineDashOffset(target, value);
			}
		});
		// font, textAlign, textBaseline, lineCap, lineJoin, shadowColor and
		// globalCompositeOperation are string properties; their setters convert the raw value to
		// String before assigning.
		registry.define("font", 3,
				new PropertyGetter<CanvasRenderingContext2D, JsValue>() {
			@Override
			public JsValue get(CanvasRenderingContext2D target) {
				return getFont(target);
			}
		}, new PropertySetter<CanvasRenderingContext2D, JsValue>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue value) {
				setFont(target, value);
			}
		});
		registry.define("textAlign", 3,
				new PropertyGetter<CanvasRenderingContext2D, JsValue>() {
			@Override
			public JsValue get(CanvasRenderingContext2D target) {
				return getTextAlign(target);
			}
		}, new PropertySetter<CanvasRenderingContext2D, JsValue>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue value) {
				setTextAlign(target, value);
			}
		});
		registry.define("textBaseline", 3,
				new PropertyGetter<CanvasRenderingContext2D, JsValue>() {
			@Override
			public JsValue get(CanvasRenderingContext2D target) {
				return getTextBaseline(target);
			}
		}, new PropertySetter<CanvasRenderingContext2D, JsValue>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue value) {
				setTextBaseline(target, value);
			}
		});
		// The only boolean property; its setter converts to boolean rather than double.
		registry.define("imageSmoothingEnabled", 3,
				new PropertyGetter<CanvasRenderingContext2D, JsValue>() {
			@Override
			public JsValue get(CanvasRenderingContext2D target) {
				return getImageSmoothingEnabled(target);
			}
		}, new PropertySetter<CanvasRenderingContext2D, JsValue>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue value) {
				setImageSmoothingEnabled(target, value);
			}
		});
		// save, restore and the transform calls take the argument array through a PropertySetter,
		// because they return nothing to the script.
		registry.define("save", new PropertySetter<CanvasRenderingContext2D, JsValue[]>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue[] value) {
				save(target, value);
			}
		});
		registry.define("restore", new PropertySetter<CanvasRenderingContext2D, JsValue[]>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue[] value) {
				restore(target, value);
			}
		});
		registry.define("scale", new PropertySetter<CanvasRenderingContext2D, JsValue[]>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue[] value) {
				scale(target, value);
			}
		});
		registry.define("rotate", new PropertySetter<CanvasRenderingContext2D, JsValue[]>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue[] value) {
				rotate(target, value);
			}
		});
		registry.define("translate", new PropertySetter<CanvasRenderingContext2D, JsValue[]>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue[] value) {
				translate(target, value);
			}
		});
		registry.define("transform", new PropertySetter<CanvasRenderingContext2D, JsValue[]>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue[] value) {
				transform(target, value);
			}
		});
		registry.define("setTransform", new PropertySetter<CanvasRenderingContext2D, JsValue[]>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue[] value) {
				setTransform(target, value);
			}
		});
		registry.define("resetTransform", new PropertySetter<CanvasRenderingContext2D, JsValue[]>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue[] value) {
				resetTransform(target, value);
			}
		});
		// Gradient and pattern factories are registered as MethodInvoker, because the script needs
		// the created object back as a JsValue.
		registry.define("createLinearGradient",
						new MethodInvoker<CanvasRenderingContext2D, JsValue[], JsValue>() {
			@Override
			public JsValue invoke(CanvasRenderingContext2D target, JsValue[] args) {
				return createLinearGradient(target, args);
			}
		});
		registry.define("createRadialGradient",
						new MethodInvoker<CanvasRenderingContext2D, JsValue[], JsValue>() {
			@Override
			public JsValue invoke(CanvasRenderingContext2D target, JsValue[] args) {
				return createRadialGradient(target, args);
			}
		});
		registry.define("createPattern",
						new MethodInvoker<CanvasRenderingContext2D, JsValue[], JsValue>() {
			@Override
			public JsValue invoke(CanvasRenderingContext2D target, JsValue[] args) {
				return createPattern(target, args);
			}
		});
		// The rectangle calls draw directly on the context and return nothing, so they use the
		// void shape.
		registry.define("clearRect", new PropertySetter<CanvasRenderingContext2D, JsValue[]>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue[] value) {
				clearRect(target, value);
			}
		});
		registry.define("fillRect", new PropertySetter<CanvasRenderingContext2D, JsValue[]>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue[] value) {
				fillRect(target, value);
			}
		});
		registry.define("strokeRect", new PropertySetter<CanvasRenderingContext2D, JsValue[]>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue[] value) {
				strokeRect(target, value);
			}
		});
		// Path state set by beginPath is consumed later by fill, stroke, clip and the hit tests
		// below, so the order of script calls matters to the context, not to this binding.
		registry.define("beginPath", new PropertySetter<CanvasRenderingContext2D, JsValue[]>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue[] value) {
				beginPath(target, value);
			}
		});
		registry.define("fill", new PropertySetter<CanvasRenderingContext2D, JsValue[]>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue[] value) {
				fill(target, value);
			}
		});
		registry.define("stroke", new PropertySetter<CanvasRenderingContext2D, JsValue[]>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue[] value) {
				stroke(target, value);
			}
		});
		registry.define("drawFocusIfNeeded", new PropertySetter<CanvasRenderingContext2D, JsValue[]>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue[] value) {
				drawFocusIfNeeded(target, value);
			}
		});
		registry.define("clip", new PropertySetter<CanvasRenderingContext2D, JsValue[]>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue[] value) {
				clip(target, value);
			}
		});
		// The hit tests return a boolean, so they are MethodInvoker registrations whose result is
		// a JsValue built from that boolean.
		registry.define("isPointInPath",
						new MethodInvoker<CanvasRenderingContext2D, JsValue[], JsValue>() {
			@Override
			public JsValue invoke(CanvasRenderingContext2D target, JsValue[] args) {
				return isPointInPath(target, args);
			}
		});
		registry.define("isPointInStroke",
						new MethodInvoker<CanvasRenderingContext2D, JsValue[], JsValue>() {
			@Override
			public JsValue invoke(CanvasRenderingContext2D target, JsValue[] args) {
				return isPointInStroke(target, args);
			}
		});
		registry.define("fillText", new PropertySetter<CanvasRenderingContext2D, JsValue[]>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue[] value) {
				fillText(target, value);
			}
		});
		registry.define("strokeText", new PropertySetter<CanvasRenderingContext2D, JsValue[]>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue[] value) {
				strokeText(target, value);
			}
		});
		// measureText returns a metrics object, wrapped like the other DOM results.
		registry.define("measureText",
						new MethodInvoker<CanvasRenderingContext2D, JsValue[], JsValue>() {
			@Override
			public JsValue invoke(CanvasRenderingContext2D target, JsValue[] args) {
				return measureText(target, args);
			}
		});
		// drawImage accepts several argument counts; the count is resolved in the private
		// drawImage method, not here.
		registry.define("drawImage", new PropertySetter<CanvasRenderingContext2D, JsValue[]>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue[] value) {
				drawImage(target, value);
			}
		});
		registry.define("removeHitRegion", new PropertySetter<CanvasRenderingContext2D, JsValue[]>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue[] value) {
				removeHitRegion(target, value);
			}
		});
		registry.define("clearHitRegions", new PropertySetter<CanvasRenderingContext2D, JsValue[]>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue[] value) {
				clearHitRegions(target, value);
			}
		});
		// createImageData and getImageData return wrapped image data objects, while putImageData,
		// registered after them, consumes one and returns nothing.
		registry.define("createImageData",
						new MethodInvoker<CanvasRenderingContext2D, JsValue[], JsValue>() {
			@Override
			public JsValue invoke(CanvasRenderingContext2D target, JsValue[] args) {
				return createImageData(target, args);
			}
		});
		registry.define("getImageData",
						new MethodInvoker<CanvasRenderingContext2D, JsValue[], JsValue>() {
			@Override
			public JsValue invoke(CanvasRenderingContext2D target, JsValue[] args) {
				return getImageData(target, args);
			}
		});
		registry.define("putImageData", new PropertySetter<CanvasRenderingContext2D, JsValue[]>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue[] value) {
				putImageData(target, value);
			}
		});
		// setLineDash and getLineDash form a pair: the setter stores a double[] on the context,
		// and the getter hands that double[] back through toJsValue.
		registry.define("setLineDash", new PropertySetter<CanvasRenderingContext2D, JsValue[]>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue[] value) {
				setLineDash(target, value);
			}
		});
		registry.define("getLineDash",
						new MethodInvoker<CanvasRenderingContext2D, JsValue[], JsValue>() {
			@Override
			public JsValue invoke(CanvasRenderingContext2D target, JsValue[] args) {
				return getLineDash(target, args);
			}
		});
		registry.define("closePath", new PropertySetter<CanvasRenderingContext2D, JsValue[]>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue[] value) {
				closePath(target, value);
			}
		});
		// The path-building calls (moveTo, lineTo, curves, arcTo, rect, arc, ellipse) each add to
		// the current path of the context and return nothing.
		registry.define("moveTo", new PropertySetter<CanvasRenderingContext2D, JsValue[]>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue[] value) {
				moveTo(target, value);
			}
		});
		registry.define("lineTo", new PropertySetter<CanvasRenderingContext2D, JsValue[]>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue[] value) {
				lineTo(target, value);
			}
		});
		registry.define("quadraticCurveTo", new PropertySetter<CanvasRenderingContext2D, JsValue[]>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue[] value) {
				quadraticCurveTo(target, value);
			}
		});
		registry.define("bezierCurveTo", new PropertySetter<CanvasRenderingContext2D, JsValue[]>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue[] value) {
				bezierCurveTo(target, value);
			}
		});
		registry.define("arcTo", new PropertySetter<CanvasRenderingContext2D, JsValue[]>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue[] value) {
				arcTo(target, value);
			}
		});
		registry.define("rect", new PropertySetter<CanvasRenderingContext2D, JsValue[]>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue[] value) {
				rect(target, value);
			}
		});
		registry.define("arc", new PropertySetter<CanvasRenderingContext2D, JsValue[]>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue[] value) {
				arc(target, value);
			}
		});
		registry.define("ellipse", new PropertySetter<CanvasRenderingContext2D, JsValue[]>() {
			@Override
			public void set(CanvasRenderingContext2D target, JsValue[] value) {
				ellipse(target, value);
			}
		});
	}
	
	/**
	 * castTo narrows the canvas to DOMObject. A null result (no canvas, or one that is not a
	 * DOMObject) returns Java null rather than a wrapped value. Otherwise a fresh wrapper is
	 * created with the current DomContext and converted to a JsValue.
	 */
	private JsValue getCanvas(CanvasRenderingContext2D target) {
		DOMObject ret = (DOMObject)ValueConverter.castTo(target.getCanvas(), DOMObject.class);
		return ret != null ? WrapperFactory.create(ret, getDomContext()).toValue() : null;
	}

	/**
	 * The primitive double is boxed to pass through cloneIfCloneable before toJsValue builds the
	 * script value. The other numeric and boolean getters follow the same steps.
	 */
	private JsValue getGlobalAlpha(CanvasRenderingContext2D target) {
		double ret = target.getGlobalAlpha();
		return toJsValue(ValueConverter.cloneIfCloneable(ret));
	}
	
	/**
	 * Property setters convert argument.getRawValue(), while method arguments further down convert
	 * getValue(). ObjectConverter.convert targets the double type info, and its result goes
	 * through requireNotNull before unboxing into the primitive parameter. For example, a script
	 * value of 0.5 reaches setGlobalAlpha as 0.5.
	 */
	private void setGlobalAlpha(CanvasRenderingContext2D target, JsValue argument) {
		target.setGlobalAlpha(ValueConverter.requireNotNull((Double)ObjectConverter.convert(argument.getRawValue(),
				ValueConverter.getTypeInfo(double.class)), double.class));
	}
	
	private JsValue getGlobalCompositeOperation(CanvasRenderingContext2D target) {
		// The cast to Object fixes which toJsValue overload the compiler picks when more than one
		// accepts a String; the string getters repeat it.
		String ret = target.getGlobalCompositeOperation();
		return toJsValue((Object) ret);
	}
	
	/**
	 * The converted value is cast to String. If conversion yields something else, the cast throws
	 * ClassCastException before the context is touched.
	 */
	private void setGlobalCompositeOperation(CanvasRenderingContext2D target, JsValue argument) {
		target.setGlobalCompositeOperation((String)ObjectConverter.convert(argument.getRawValue(),
				ValueConverter.getTypeInfo(String.class)));
	}
	
	private JsValue getStrokeStyle(CanvasRenderingContext2D target) {
		// Returns whatever the context holds, such as a colour string or a gradient or pattern
		// object, through the generic Object conversion.
		Object ret = target.getStrokeStyle();
		return toJsValue(ret);
	}
	
	private void setStrokeStyle(CanvasRenderingContext2D target, JsValue argument) {
		// Passes argument.getValue() unconverted, so a colour string and a wrapped gradient or
		// pattern object both reach the context as they are. Any validation is left to the
		// context.
		target.setStrokeStyle(argument.getValue());
	}
	
	private JsValue getFillStyle(CanvasRenderingContext2D target) {
		Object ret = target.getFillStyle();
		return toJsValue(ret);
	}
	
	private void setFillStyle(CanvasRenderingContext2D target, JsValue argument) {
		// Mirrors setStrokeStyle: the value goes to the context without conversion.
		target.setFillStyle(argument.getValue());
	}
	
	private JsValue getShadowOffsetX(CanvasRenderingContext2D target) {
		double ret = target.getShadowOffsetX();
		return toJsValue(ValueConverter.cloneIfCloneable(ret));
	}
	
	private void setShadowOffsetX(CanvasRenderingContext2D target, JsValue argument) {
		// Same double conversion as setGlobalAlpha; shadowOffsetY, shadowBlur, lineWidth,
		// miterLimit and lineDashOffset repeat it exactly.
		target.setShadowOffsetX(ValueConverter.requireNotNull((Double)ObjectConverter.convert(argument.getRawValue(),
				ValueConverter.getTypeInfo(double.class)), double.class));
	}
	
	private JsValue getShadowOffsetY(CanvasRenderingContext2D target) {
		double ret = target.getShadowOffsetY();
		return toJsValue(ValueConverter.cloneIfCloneable(ret));
	}
	
	private void setShadowOffsetY(CanvasRenderingContext2D target, JsValue argument) {
		target.setShadowOffsetY(ValueConverter.requireNotNull((Double)ObjectConverter.convert(argument.getRawValue(),
				ValueConverter.getTypeInfo(double.class)), double.class));
	}

	private JsValue getShadowBlur(CanvasRenderingContext2D target) {
		double ret = target.getShadowBlur();
		return toJsValue(ValueConverter.cloneIfCloneable(ret));
	}
	
	private void setShadowBlur(CanvasRenderingContext2D target, JsValue argument) {
		target.setShadowBlur(ValueConverter.requireNotNull((Double)ObjectConverter.convert(argument.getRawValue(),
				ValueConverter.getTypeInfo(double.class)), double.class));
	}

	private JsValue getShadowColor(CanvasRenderingContext2D target) {
		String ret = target.getShadowColor();
		return toJsValue((Object) ret);
	}
	
	private void setShadowColor(CanvasRenderingContext2D target, JsValue argument) {
		// Same String conversion and cast as setGlobalCompositeOperation.
		target.setShadowColor((String)ObjectConverter.convert(argument.getRawValue(),
				ValueConverter.getTypeInfo(String.class)));
	}

	private JsValue getLineWidth(CanvasRenderingContext2D target) {
		double ret = target.getLineWidth();
		return toJsValue(ValueConverter.cloneIfCloneable(ret));
	}
	
	private void setLineWidth(CanvasRenderingContext2D target, JsValue argument) {
		target.setLineWidth(ValueConverter.requireNotNull((Double)ObjectConverter.convert(argument.getRawValue(),
				ValueConverter.getTypeInfo(double.class)), double.class));
	}
	
	private JsValue getLineCap(CanvasRenderingContext2D target) {
		String ret = target.getLineCap();
		return toJsValue((Object) ret);
	}
	
	private void setLineCap(CanvasRenderingContext2D target, JsValue argument) {
		target.setLineCap((String)ObjectConverter.convert(argument.getRawValue(),
				ValueConverter.getTypeInfo(String.class)));
	}
	
	private JsValue getLineJoin(CanvasRenderingContext2D target) {
		String ret = target.getLineJoin();
		return toJsValue((Object) ret);
	}
	
	private void setLineJoin(CanvasRenderingContext2D target, JsValue argument) {
		target.setLineJoin((String)ObjectConverter.convert(argument.getRawValue(),
				ValueConverter.getTypeInfo(String.class)));
	}
	
	private JsValue getMiterLimit(CanvasRenderingContext2D target) {
		double ret = target.getMiterLimit();
		return toJsValue(ValueConverter.cloneIfCloneable(ret));
	}
	
	private void setMiterLimit(CanvasRenderingContext2D target, JsValue argument) {
		target.setMiterLimit(ValueConverter.requireNotNull((Double)ObjectConverter.convert(argument.getRawValue(),
				ValueConverter.getTypeInfo(double.class)), double.class));
	}
	
	private JsValue getLineDashOffset(CanvasRenderingContext2D target) {
		double ret = target.getLineDashOffset();
		return toJsValue(ValueConverter.cloneIfCloneable(ret));
	}
	
	private void setLineDashOffset(CanvasRenderingContext2D target, JsValue argument) {
		target.setLineDashOffset(ValueConverter.requireNotNull((Double)ObjectConverter.convert(argument.getRawValue(),
				ValueConverter.getTypeInfo(double.class)), double.class));
	}
	
	private JsValue getFont(CanvasRenderingContext2D target) {
		String ret = target.getFont();
		return toJsValue((Object) ret);
	}
	
	private void setFont(CanvasRenderingContext2D target, JsValue argument) {
		// The font string is handed to the context as converted; parsing it into a font is up to
		// the context.
		target.setFont((String)ObjectConverter.convert(argument.getRawValue(),
				ValueConverter.getTypeInfo(String.class)));
	}
	
	private JsValue getTextAlign(CanvasRenderingContext2D target) {
		String ret = target.getTextAlign();
		return toJsValue((Object) ret);
	}
	
	private void setTextAlign(CanvasRenderingContext2D target, JsValue argument) {
		target.setTextAlign((String)ObjectConverter.convert(argument.getRawValue(),
				ValueConverter.getTypeInfo(String.class)));
	}
	
	private JsValue getTextBaseline(CanvasRenderingContext2D target) {
		String ret = target.getTextBaseline();
		return toJsValue((Object) ret);
	}
	
	private void setTextBaseline(CanvasRenderingContext2D target, JsValue argument) {
		target.setTextBaseline((String)ObjectConverter.convert(argument.getRawValue(),
				ValueConverter.getTypeInfo(String.class)));
	}

	private JsValue getImageSmoothingEnabled(CanvasRenderingContext2D target) {
		boolean ret = target.getImageSmoothingEnabled();
		// The boolean is boxed, passed through cloneIfCloneable, then converted like the numeric
		// getters.
		return toJsValue(ValueConverter.cloneIfCloneable(ret));
	}
	
	private void setImageSmoothingEnabled(CanvasRenderingContext2D target, JsValue argument) {
		// Converts to the boolean type info, casts the result to Boolean, and passes it through
		// requireNotNull before unboxing.
		target.setImageSmoothingEnabled(ValueConverter.requireNotNull((Boolean)ObjectConverter.convert(argument.getRawValue(),
				ValueConverter.getTypeInfo(boolean.class)), boolean.class));
	}
	
	private void save(CanvasRenderingContext2D target, JsValue[] args) {
		// The argument array is ignored, so a script may pass any number of arguments; the same
		// holds for restore, resetTransform, beginPath, closePath and clearHitRegions.
		target.save();
	}
	
	private void restore(CanvasRenderingContext2D target, JsValue[] args) {
		target.restore();
	}
	
	private void scale(CanvasRenderingContext2D target, JsValue[] args) {
		// Reads args[0] and args[1] with getValue(), each converted to double. Extra arguments are
		// ignored. Fewer than two makes the array access throw ArrayIndexOutOfBoundsException.
		// This fixed-index rule holds for every method here that has no argument-count switch.
		target.scale(ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[0].getValue(),
				ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[1].getValue(),
						ValueConverter.getTypeInfo(double.class)), double.class));
	}
	
	private void rotate(CanvasRenderingContext2D target, JsValue[] args) {
		// One number, converted like the others, passed straight to the context.
		target.rotate(ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[0].getValue(),
				ValueConverter.getTypeInfo(double.class)), double.class));
	}
	
	private void translate(CanvasRenderingContext2D target, JsValue[] args) {
		target.translate(ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[0].getValue(),
				ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[1].getValue(),
						ValueConverter.getTypeInfo(double.class)), double.class));
	}	
	
	private void transform(CanvasRenderingContext2D target, JsValue[] args) {
		// Six numbers, args[0] to args[5], converted one by one and passed to the context in the
		// same order.
		target.transform(ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[0].getValue(),
				ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[1].getValue(),
						ValueConverter.getTypeInfo(double.class)), double.class),
				ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[2].getValue(),
						ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[3].getValue(),
						ValueConverter.getTypeInfo(double.class)), double.class),
						ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[4].getValue(),
								ValueConverter.getTypeInfo(double.class)), double.class),
								ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[5].getValue(),
										ValueConverter.getTypeInfo(double.class)), double.class));
	}	
	
	private void setTransform(CanvasRenderingContext2D target, JsValue[] args) {
		// The same six-number conversion as transform, but it calls setTransform on the context.
		target.setTransform(ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[0].getValue(),
				ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[1].getValue(),
						ValueConverter.getTypeInfo(double.class)), double.class),
				ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[2].getValue(),
						ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[3].getValue(),
								ValueConverter.getTypeInfo(double.class)), double.class),
								ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[4].getValue(),
										ValueConverter.getTypeInfo(double.class)), double.class),
										ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[5].getValue(),
												ValueConverter.getTypeInfo(double.class)), double.class));
	}	
	
	private void resetTransform(CanvasRenderingContext2D target, JsValue[] args) {
		target.resetTransform();
	}
	
	private JsValue createLinearGradient(CanvasRenderingContext2D target, JsValue[] args) {
		// Four numbers go to createLinearGradient. Its result is cast to DOMObject and wrapped, or
		// null is returned when the cast yields null.
		DOMObject ret = (DOMObject)ValueConverter.castTo(target.createLinearGradient(ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[0].getValue(),
				ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[1].getValue(),
						ValueConverter.getTypeInfo(double.class)), double.class),
						ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[2].getValue(),
								ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[3].getValue(),
										ValueConverter.getTypeInfo(double.class)), double.class)), DOMObject.class);
		return ret != null ? WrapperFactory.create(ret, getDomContext()).toValue() : null;
	}	
	
	private JsValue createRadialGradient(CanvasRenderingContext2D target, JsValue[] args) {
		// Same as createLinearGradient but with six numbers, args[0] to args[5], in call order.
		DOMObject ret = (DOMObject)ValueConverter.castTo(target.createRadialGradient(ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[0].getValue(),
				ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[1].getValue(),
						ValueConverter.getTypeInfo(double.class)), double.class),
						ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[2].getValue(),
								ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[3].getValue(),
										ValueConverter.getTypeInfo(double.class)), double.class),
										ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[4].getValue(),
												ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[5].getValue(),
														ValueConverter.getTypeInfo(double.class)), double.class)), DOMObject.class);
		return ret != null ? WrapperFactory.create(ret, getDomContext()).toValue() : null;
	}	
	
	private JsValue createPattern(CanvasRenderingContext2D target, JsValue[] args) {
		// Only the two-argument form is handled; any other count skips the switch and reaches the
		// final throw.
		switch(args.length) {
		case 2:
			// The first argument is tested as an image element first, then as a canvas element.
			// The second argument is cast straight to String, so a non-string repetition value
			// throws ClassCastException.
			if (ValueConverter.isInstanceOf(args[0].getValue(), HTMLImageElement.class)) {
				DOMObject ret = (DOMObject)ValueConverter.castTo(target.createPattern((HTMLImageElement)args[0].getValue(), (String)args[1].getValue()), DOMObject.class);
				return ret != null ? WrapperFactory.create(ret, getDomContext()).toValue() : null;
			}
			if (ValueConverter.isInstanceOf(args[0].getValue(), HTMLCanvasElement.class)) {
				DOMObject ret = (DOMObject)ValueConverter.castTo(target.createPattern((HTMLCanvasElement)args[0].getValue(), (String)args[1].getValue()), DOMObject.class);
				return ret != null ? WrapperFactory.create(ret, getDomContext()).toValue() : null;
			}
			// A two-argument call whose source is neither an image nor a canvas element is
			// rejected here, before any count message.
			throw new NotSupportedException("Method CreatePattern is not implemented for such type of the first parameter");
		}
		// For counts other than two, the count fills the {0} placeholder, so a three-argument call
		// reports "Method CreatePattern with 3 parameters is not implemented".
		throw new NotSupportedException(StringExtensions.format("Method CreatePattern with {0} parameters is not implemented",
				new Object[]{ValueConverter.cloneIfCloneable(args.length)}));
	}	
	
	private void clearRect(CanvasRenderingContext2D target, JsValue[] args) {
		// Four numbers in call order; fillRect and strokeRect below convert their arguments the
		// same way and differ only in the context method called.
		target.clearRect(ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[0].getValue(),
				ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[1].getValue(),
						ValueConverter.getTypeInfo(double.class)), double.class),
						ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[2].getValue(),
								ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[3].getValue(),
										ValueConverter.getTypeInfo(double.class)), double.class));
	}	
	
	private void fillRect(CanvasRenderingContext2D target, JsValue[] args) {
		target.fillRect(ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[0].getValue(),
				ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[1].getValue(),
						ValueConverter.getTypeInfo(double.class)), double.class),
						ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[2].getValue(),
								ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[3].getValue(),
										ValueConverter.getTypeInfo(double.class)), double.class));
	}	
	
	private void strokeRect(CanvasRenderingContext2D target, JsValue[] args) {
		target.strokeRect(ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[0].getValue(),
				ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[1].getValue(),
						ValueConverter.getTypeInfo(double.class)), double.class),
						ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[2].getValue(),
								ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[3].getValue(),
										ValueConverter.getTypeInfo(double.class)), double.class));
	}	
	
	private void beginPath(CanvasRenderingContext2D target, JsValue[] args) {
		target.beginPath();
	}
	
	private void fill(CanvasRenderingContext2D target, JsValue[] args) {
		// Dispatches on argument count: none fills the current path, one is either a fill rule or
		// a path, and two is a path plus a rule.
		switch(args.length) {
		case 0:
			target.fill();
			return;
		case 1:
			// A String, Integer or Double first argument is treated as a fill rule, so a numeric
			// rule is accepted as well as a name.
			if (ValueConverter.isInstanceOf(args[0].getValue(), String.class) || 
					ValueConverter.isInstanceOf(args[0].getValue(), Integer.class) ||
					ValueConverter.isInstanceOf(args[0].getValue(), Double.class)) {
				// toString gives the text the parser sees. For example, "evenodd" stays "evenodd",
				// an Integer 1 becomes "1", and a Double 1.0 becomes "1.0". The parsed enum is
				// then cast to int for the context call.
				String rule = args[0].getValue().toString();
				// fill rule names are matched ignoring case
				target.fill((int)EnumUtils.parse(ValueConverter.getTypeInfo(CanvasFillRule.class), rule, true));
			}
			else if (ValueConverter.isInstanceOf(args[0].getValue(), Path2D.class)) {
				target.fill((Path2D)args[0].getValue());
			}
			return;
		case 2:
			// The first argument is cast to Path2D without a type check, so any other object
			// throws ClassCastException. The rule is parsed with the same case-ignoring flag as
			// the single-argument form.
			Path2D path = (Path2D)args[0].getValue();
			String rule = args[1].getValue().toString();
			target.fill(path, (int)EnumUtils.parse(ValueConverter.getTypeInfo(CanvasFillRule.class), rule, true));
			return;
		}
			// Three or more arguments end here with the count in the message.
			throw new NotSupportedException(StringExtensions.format("Method Fill with {0} parameters is not implemented",
					new Object[]{ValueConverter.cloneIfCloneable(args.length)}));
	}	
	
	private void stroke(CanvasRenderingContext2D target, JsValue[] args) {
		// With no arguments it strokes the current path. One argument is cast to Path2D, so a
		// non-path value throws ClassCastException. Any other count is rejected with the count in
		// the message.
		switch(args.length) {
		case 0:
			target.stroke();
			return;
		case 1:
			target.stroke((Path2D)args[0].getValue());
			return;
		}
			throw new NotSupportedException(StringExtensions.format("Method Stroke with {0} parameters is not implemented",
					new Object[]{ValueConverter.cloneIfCloneable(args.length)}));
	}	
		
	private void drawFocusIfNeeded(CanvasRenderingContext2D target, JsValue[] args) {
		// The single argument is cast to Element; a value of another type throws
		// ClassCastException.
		target.drawFocusIfNeeded((Element)args[0].getValue());
	}
	
	private void clip(CanvasRenderingContext2D target, JsValue[] args) {
		// Same count layout as fill, except that the one-argument form here is always a rule,
		// never a path.
		switch(args.length) {
		case 0:
			target.clip();
			return;
		case 1:
			// The two-argument parse call here does not pass the case-ignoring flag that fill
			// uses. charAt(0) means an empty rule string throws StringIndexOutOfBoundsException.
			// Only the first character is raised, so "evenodd" becomes "Evenodd", while the rest
			// keeps its case.
			String rule2 = args[0].getValue().toString();
			// the fill rule name is parsed with its first letter upper-cased
			target.clip((int)EnumUtils.parse(ValueConverter.getTypeInfo(CanvasFillRule.class),
					StringExtensions.concat(new String[]{StringExtensions.toUpperCurrent(CharHelper.charToString(rule2.charAt(0))),
							StringExtensions.substring(rule2, 1)})));
			return;
		case 2:
			// Path first, rule second. The path cast and the first-letter rule rewrite are the
			// same as in the other clip forms.
			Path2D path = (Path2D)args[0].getValue();
			String rule = args[1].getValue().toString();
			target.clip(path, (int)EnumUtils.parse(ValueConverter.getTypeInfo(CanvasFillRule.class),
					StringExtensions.concat(new String[]{StringExtensions.toUpperCurrent(CharHelper.charToString(rule.charAt(0))),
							StringExtensions.substring(rule, 1)})));
			return;
		}
		// Any count other than zero, one or two is rejected here with the count in the message.
		throw new NotSupportedException(StringExtensions.format("Method Clip with {0} parameters is not implemented",
					new Object[]{ValueConverter.cloneIfCloneable(args.length)}));
	}	
	
	private JsValue isPointInPath(CanvasRenderingContext2D target, JsValue[] args) {
		// Three arguments test a point against the current path, four test it against a given
		// path. A rule argument is required in both forms, since no two- or three-number form
		// without a rule is handled.
		switch(args.length) {
		case 3:
			// requireNotNull's result is cast to Double and unboxed into a primitive for the call.
			double x = (Double)ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[0].getValue(),
					ValueConverter.getTypeInfo(double.class)), double.class);
			double y = (Double)ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[1].getValue(),
					ValueConverter.getTypeInfo(double.class)), double.class);
			// The rule is rewritten the same way as in clip, with the first letter raised, so an
			// empty rule string throws here too.
			String rule = args[2].getValue().toString();
			boolean ret =  target.isPointInPath(x, y, (int)EnumUtils.parse(ValueConverter.getTypeInfo(CanvasFillRule.class),
					StringExtensions.concat(new String[]{StringExtensions.toUpperCurrent(CharHelper.charToString(rule.charAt(0))),
							StringExtensions.substring(rule, 1)})));
			return toJsValue(ValueConverter.cloneIfCloneable(ret));
		case 4: 
			// In the four-argument form the path comes first, so every index shifts by one: x is
			// args[1], y is args[2] and the rule is args[3].
			Path2D path1 = (Path2D)args[0].getValue();
			double x1 = (Double)ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[1].getValue(),
					ValueConverter.getTypeInfo(double.class)), double.class);
			double y1 = (Double)ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[2].getValue(),
					ValueConverter.getTypeInfo(double.class)), double.class);
			String rule1 = args[3].getValue().toString();
			boolean ret1 =  target.isPointInPath(path1, x1, y1, (int)EnumUtils.parse(ValueConverter.getTypeInfo(CanvasFillRule.class),
					StringExtensions.concat(new String[]{StringExtensions.toUpperCurrent(CharHelper.charToString(rule1.charAt(0))),
							StringExtensions.substring(rule1, 1)})));
			// The boolean answer is boxed, passed through cloneIfCloneable and returned as a
			// JsValue.
			return toJsValue(ValueConverter.cloneIfCloneable(ret1));
		}
		throw new NotSupportedException(StringExtensions.format("Method IsPointInPath with {0} parameters is not implemented",
					new Object[]{ValueConverter.cloneIfCloneable(args.length)}));
	}
	
	private JsValue isPointInStroke(CanvasRenderingContext2D target, JsValue[] args) {
		// Only the point form with two numbers is handled; extra arguments are ignored, and there
		// is no count check.
		boolean ret = target.isPointInStroke(ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[0].getValue(),
				ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[1].getValue(),
						ValueConverter.getTypeInfo(double.class)), double.class));
		return toJsValue(ValueConverter.cloneIfCloneable(ret));
	}
	
	private void fillText(CanvasRenderingContext2D target, JsValue[] args) {
		// The text is cast to String, not converted, so a number passed as text throws
		// ClassCastException. x and y are converted and null-checked like other numbers.
		String text = (String)args[0].getValue();
		double x = (Double)ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[1].getValue(),
				ValueConverter.getTypeInfo(double.class)), double.class);
		double y = (Double)ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[2].getValue(),
				ValueConverter.getTypeInfo(double.class)), double.class);
		// maxWidth stays null unless a fourth argument is given. When it is given, it is converted
		// without requireNotNull, so a conversion that yields null still passes null. For example,
		// fillText("Hi", 10, 20) sends null, while fillText("Hi", 10, 20, 80) sends 80.0.
		Double maxWidth = null;
		if (args.length > 3) {
			maxWidth = (Double)ObjectConverter.convert(args[3].getValue(),
						ValueConverter.getTypeInfo(double.class));
		}
		target.fillText(text, x, y, maxWidth);
	}
	
	private void strokeText(CanvasRenderingContext2D target, JsValue[] args) {
		// Same argument handling as fillText, including the optional maxWidth, but it calls
		// strokeText on the context.
		String text = (String)args[0].getValue();
		double x = (Double)ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[1].getValue(),
				ValueConverter.getTypeInfo(double.class)), double.class);
		double y = (Double)ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[2].getValue(),
				ValueConverter.getTypeInfo(double.class)), double.class);
		Double maxWidth = null;
		if (args.length > 3) {
			maxWidth = (Double)ObjectConverter.convert(args[3].getValue(),
						ValueConverter.getTypeInfo(double.class));
		}
		target.strokeText(text, x, y, maxWidth);
	}
	
	private JsValue measureText(CanvasRenderingContext2D target, JsValue[] args) {
		// The text is cast to String. The returned metrics object is narrowed to DOMObject and
		// wrapped, or null is returned when the cast yields null.
		DOMObject ret = (DOMObject)ValueConverter.castTo(target.measureText((String)args[0].getValue()), DOMObject.class);
		return ret != null ? WrapperFactory.create(ret, getDomContext()).toValue() : null;
	}
		
	private void drawImage(CanvasRenderingContext2D target, JsValue[] args) {
		// Accepts 3, 5 or 9 arguments. In each case the first argument must be an image element or
		// a canvas element, and the remaining arguments are converted to doubles in call order and
		// passed on.
		switch(args.length) {
		case 3:
			// The image-element check runs before the canvas check, so a value that satisfies both
			// is drawn as an image element.
			if (ValueConverter.isInstanceOf(args[0].getValue(), HTMLImageElement.class)) {
				target.drawImage((HTMLImageElement)args[0].getValue(), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[1].getValue(),
						ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[2].getValue(),
								ValueConverter.getTypeInfo(double.class)), double.class));
			}
			else if (ValueConverter.isInstanceOf(args[0].getValue(), HTMLCanvasElement.class)) {
				target.drawImage((HTMLCanvasElement)args[0].getValue(), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[1].getValue(),
						ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[2].getValue(),
								ValueConverter.getTypeInfo(double.class)), double.class));
			}
			break;
		// Five arguments: the source plus four numbers, args[1] to args[4].
		case 5:
			if (ValueConverter.isInstanceOf(args[0].getValue(), HTMLImageElement.class)) {
				target.drawImage((HTMLImageElement)args[0].getValue(), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[1].getValue(),
						ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[2].getValue(),
								ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[3].getValue(),
										ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[4].getValue(),
												ValueConverter.getTypeInfo(double.class)), double.class));
			}
			else if (ValueConverter.isInstanceOf(args[0].getValue(), HTMLCanvasElement.class)) {
				target.drawImage((HTMLCanvasElement)args[0].getValue(), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[1].getValue(),
						ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[2].getValue(),
								ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[3].getValue(),
										ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[4].getValue(),
												ValueConverter.getTypeInfo(double.class)), double.class));
			}
			break;
		// Nine arguments: the source plus eight numbers, args[1] to args[8], passed in the same
		// order.
		case 9:
			if (ValueConverter.isInstanceOf(args[0].getValue(), HTMLImageElement.class)) {
				target.drawImage((HTMLImageElement)args[0].getValue(), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[1].getValue(),
						ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[2].getValue(),
								ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[3].getValue(),
										ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[4].getValue(),
												ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[5].getValue(),
														ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[6].getValue(),
																ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[7].getValue(),
																		ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[8].getValue(),
																				ValueConverter.getTypeInfo(double.class)), double.class));
			}
			else if (ValueConverter.isInstanceOf(args[0].getValue(), HTMLCanvasElement.class)) {
				target.drawImage((HTMLCanvasElement)args[0].getValue(), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[1].getValue(),
						ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[2].getValue(),
								ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[3].getValue(),
										ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[4].getValue(),
												ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[5].getValue(),
														ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[6].getValue(),
																ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[7].getValue(),
																		ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[8].getValue(),
																				ValueConverter.getTypeInfo(double.class)), double.class));
			}
			break;
		default:
			// Counts other than 3, 5 or 9 throw with the count in the message; for example, four
			// arguments give "Method DrawImage with 4 parameters is not implemented".
			throw new NotSupportedException(StringExtensions.format("Method DrawImage with {0} parameters is not implemented",
					new Object[]{ValueConverter.cloneIfCloneable(args.length)}));
		}
	}
		
	private void removeHitRegion(CanvasRenderingContext2D target, JsValue[] args) {
		// The region id is cast to String, so a non-string id throws ClassCastException.
		target.removeHitRegion((String)args[0].getValue());
	}

	private void clearHitRegions(CanvasRenderingContext2D target, JsValue[] args) {
		target.clearHitRegions();
	}

	private JsValue createImageData(CanvasRenderingContext2D target, JsValue[] args) {
		// One argument is treated as existing image data, two as numeric dimensions. Any other
		// count is rejected.
		switch(args.length) {
		case 1:
			// The single argument is cast to IImageData without a type check. The new object is
			// narrowed to DOMObject and wrapped, or null is returned.
			DOMObject ret =  (DOMObject)ValueConverter.castTo(target.createImageData((IImageData)args[0].getValue()), DOMObject.class);
			return ret != null ? WrapperFactory.create(ret, getDomContext()).toValue() : null;
		case 2:
			// Both numbers are converted to doubles and passed in call order. The switch reuses
			// ret, declared in the first case, which Java allows within one switch block.
			ret = (DOMObject)ValueConverter.castTo(target.createImageData(ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[0].getValue(),
					ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[1].getValue(),
							ValueConverter.getTypeInfo(double.class)), double.class)), DOMObject.class);
			return ret != null ? WrapperFactory.create(ret, getDomContext()).toValue() : null;
		}
		throw new NotSupportedException(StringExtensions.format("Method CreateImageData with {0} parameters is not implemented",
					new Object[]{ValueConverter.cloneIfCloneable(args.length)}));
	}
	
	private JsValue getImageData(CanvasRenderingContext2D target, JsValue[] args) {
		// Four numbers in call order; the returned image data is narrowed to DOMObject and
		// wrapped, or null is returned.
		DOMObject ret = (DOMObject)ValueConverter.castTo(target.getImageData(ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[0].getValue(),
				ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[1].getValue(),
						ValueConverter.getTypeInfo(double.class)), double.class),
						ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[2].getValue(),
								ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[3].getValue(),
										ValueConverter.getTypeInfo(double.class)), double.class)), DOMObject.class);
		return ret != null ? WrapperFactory.create(ret, getDomContext()).toValue() : null;
	}
	
	private void putImageData(CanvasRenderingContext2D target, JsValue[] args) {
		// Three arguments pass image data plus two numbers; seven pass image data plus six
		// numbers. In both forms args[0] is cast to IImageData without a type check.
		switch(args.length) {
		case 3:
			target.putImageData((IImageData)args[0].getValue(), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[1].getValue(),
								ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[2].getValue(),
										ValueConverter.getTypeInfo(double.class)), double.class));
			return;
		case 7:
			target.putImageData((IImageData)args[0].getValue(), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[1].getValue(),
					ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[2].getValue(),
							ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[3].getValue(),
									ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[4].getValue(),
											ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[5].getValue(),
													ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[6].getValue(),
															ValueConverter.getTypeInfo(double.class)), double.class));
			return;
		}
		// Counts other than 3 or 7 are rejected here with the count in the message.
		throw new NotSupportedException(StringExtensions.format("Method PutImageData with {0} parameters is not implemented",
				new Object[]{ValueConverter.cloneIfCloneable(args.length)}));
	}
	
	private void setLineDash(CanvasRenderingContext2D target, JsValue[] args) {
		// The first argument itself, not its value, is cast to JsWrapperValue, so a script array
		// is expected. A plain value throws ClassCastException, and a call with no arguments
		// throws ArrayIndexOutOfBoundsException.
		JsWrapperValue val = (JsWrapperValue)args[0];
		// An empty array clears the dash pattern already set on the context, so lines are drawn
		// solid again.
		if (val.length() == 0) {
			target.setLineDash(new double[0]);
			return;
		}
		// The array is sized from val.length() and filled in iteration order. For example, [5, 3]
		// yields {5.0, 3.0}, and each item goes through the same double conversion and null check
		// as other numbers.
		double[] segments = new double[val.length()];
		FontFaceList items = val.getItems();
		int i = 0;
		// A raw Iterator is used, so each item is cast to JsValue as it is read.
		Iterator iterator = items.iterator();
		try {
			while (iterator.hasNext()) {
				JsValue item = (JsValue)iterator.next();
				segments[i++] = (Double)ValueConverter.requireNotNull((Double)ObjectConverter.convert(item.getValue(),
						ValueConverter.getTypeInfo(double.class)), double.class);
			}
		} finally {
			// release the iterator when it holds resources
			if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
				((Disposable)iterator).dispose();
			}
		}
		// Only reached after every item has been converted; a failed conversion throws out of the
		// loop, and the finally block still disposes the iterator.
		target.setLineDash(segments);
	}
	
	private JsValue getLineDash(CanvasRenderingContext2D target, JsValue[] args) {
		// Returns the context's double[] through toJsValue; the conversion of the array is left to
		// toJsValue.
		double[] value = target.getLineDash();
		return toJsValue(value);
	}
	
	private void closePath(CanvasRenderingContext2D target, JsValue[] args) {
		target.closePath();
	}
	
	private void moveTo(CanvasRenderingContext2D target, JsValue[] args) {
		// Two numbers, args[0] and args[1], in call order; lineTo below converts its arguments the
		// same way.
		target.moveTo(ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[0].getValue(),
				ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[1].getValue(),
						ValueConverter.getTypeInfo(double.class)), double.class));
	}	
	
	private void lineTo(CanvasRenderingContext2D target, JsValue[] args) {
		target.lineTo(ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[0].getValue(),
				ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[1].getValue(),
						ValueConverter.getTypeInfo(double.class)), double.class));
	}	
	
	private void quadraticCurveTo(CanvasRenderingContext2D target, JsValue[] args) {
		// Four numbers in call order, with no argument-count check.
		target.quadraticCurveTo(ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[0].getValue(),
				ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[1].getValue(),
						ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[2].getValue(),
								ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[3].getValue(),
										ValueConverter.getTypeInfo(double.class)), double.class));
	}
	
	private void bezierCurveTo(CanvasRenderingContext2D target, JsValue[] args) {
		// Six numbers, args[0] to args[5], in call order.
		target.bezierCurveTo(ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[0].getValue(),
				ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[1].getValue(),
						ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[2].getValue(),
								ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[3].getValue(),
										ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[4].getValue(),
												ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[5].getValue(),
														ValueConverter.getTypeInfo(double.class)), double.class));
	}
	
	private void arcTo(CanvasRenderingContext2D target, JsValue[] args) {
		// Five numbers, args[0] to args[4], in call order.
		target.arcTo(ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[0].getValue(),
				ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[1].getValue(),
						ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[2].getValue(),
								ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[3].getValue(),
										ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[4].getValue(),
												ValueConverter.getTypeInfo(double.class)), double.class));
	}
	
	private void rect(CanvasRenderingContext2D target, JsValue[] args) {
		// Four numbers in call order, like the rectangle drawing calls, but added to the path
		// rather than drawn at once.
		target.rect(ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[0].getValue(),
				ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[1].getValue(),
						ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[2].getValue(),
								ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[3].getValue(),
										ValueConverter.getTypeInfo(double.class)), double.class));
	}
	
	private void arc(CanvasRenderingContext2D target, JsValue[] args) {
		// Five arguments are all numbers. Six add a trailing boolean, converted with the boolean
		// type info and null-checked. Other counts are rejected.
		switch (args.length) {
		case 5:
			target.arc(ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[0].getValue(),
					ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[1].getValue(),
							ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[2].getValue(),
									ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[3].getValue(),
											ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[4].getValue(),
													ValueConverter.getTypeInfo(double.class)), double.class));
			return;
		case 6:
			// The sixth argument is converted with the boolean type info instead of double, so a
			// script true or false reaches the context as a primitive boolean.
			target.arc(ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[0].getValue(),
					ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[1].getValue(),
							ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[2].getValue(),
									ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[3].getValue(),
											ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[4].getValue(),
													ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Boolean)ObjectConverter.convert(args[5].getValue(),
															ValueConverter.getTypeInfo(boolean.class)), boolean.class));
			return;
		}
		
		// Counts other than 5 or 6 throw, for example "Method Arc with 4 parameters is not
		// implemented".
		throw new NotSupportedException(StringExtensions.format("Method Arc with {0} parameters is not implemented",
				new Object[]{ValueConverter.cloneIfCloneable(args.length)}));
	}

	private void ellipse(CanvasRenderingContext2D target, JsValue[] args) {
		// Seven numeric arguments, or eight with a trailing boolean, mirroring arc's optional last
		// flag.
		switch (args.length) {
		case 7:
			target.ellipse(ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[0].getValue(),
					ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[1].getValue(),
							ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[2].getValue(),
									ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[3].getValue(),
											ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[4].getValue(),
													ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[5].getValue(),
															ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[6].getValue(),
																	ValueConverter.getTypeInfo(double.class)), double.class));
			return;
		case 8:
			// The first seven arguments are converted to doubles and the eighth to boolean, in
			// call order.
			target.ellipse(ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[0].getValue(),
					ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[1].getValue(),
							ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[2].getValue(),
									ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[3].getValue(),
											ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[4].getValue(),
													ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[5].getValue(),
															ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Double)ObjectConverter.convert(args[6].getValue(),
																	ValueConverter.getTypeInfo(double.class)), double.class), ValueConverter.requireNotNull((Boolean)ObjectConverter.convert(args[7].getValue(),
																			ValueConverter.getTypeInfo(boolean.class)), boolean.class));
			return;
		}
		
		// Counts other than 7 or 8 throw with the count in the message.
		throw new NotSupportedException(StringExtensions.format("Method Ellipse with {0} parameters is not implemented",
				new Object[]{ValueConverter.cloneIfCloneable(args.length)}));
	}
}
