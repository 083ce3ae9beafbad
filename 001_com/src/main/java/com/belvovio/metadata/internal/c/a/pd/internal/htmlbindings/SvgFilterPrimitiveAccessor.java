/*
 * Exposes the standard filter-primitive attributes of an SVG element to script as five properties:
 * x, y, width, height and result. registerProperties pairs each name with an anonymous getter and
 * a null setter, and each getter hands off to a private helper. Every helper reads the attribute
 * from the host object, narrows it to DOMObject through ValueConverter.as, and wraps it with the
 * binding's DomContext so that script receives a JsValue.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.ISVGFilterPrimitiveStandardAttributes;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter;

/**
 * The DomContext given here goes to the base class, and the helpers fetch it again through
 * getContext whenever they wrap a value.
 */
public class SvgFilterPrimitiveAccessor extends ElementBinding2<ISVGFilterPrimitiveStandardAttributes> {
	public SvgFilterPrimitiveAccessor(DomContext context) {
		super(context);
	}

	@Override
	public String getTypeName() {
		return "SVGFilterPrimitiveStandardAttributes";
	}

	@Override
	protected void registerProperties(PropertyRegistry registry) {
		// All five entries pass 1 with a null setter, while the writable properties in the length
		// binding pass 3 together with a real setter.
		registry.addProperty("x", 1, new PropertyGetter<ISVGFilterPrimitiveStandardAttributes, JsValue>() {
			@Override
			public JsValue get(ISVGFilterPrimitiveStandardAttributes attributes) {
				return xOf(attributes);
			}
		}, null);
		registry.addProperty("y", 1, new PropertyGetter<ISVGFilterPrimitiveStandardAttributes, JsValue>() {
			@Override
			public JsValue get(ISVGFilterPrimitiveStandardAttributes attributes) {
				return yOf(attributes);
			}
		}, null);
		registry.addProperty("width", 1, new PropertyGetter<ISVGFilterPrimitiveStandardAttributes, JsValue>() {
			@Override
			public JsValue get(ISVGFilterPrimitiveStandardAttributes attributes) {
				return widthOf(attributes);
			}
		}, null);
		registry.addProperty("height", 1, new PropertyGetter<ISVGFilterPrimitiveStandardAttributes, JsValue>() {
			@Override
			public JsValue get(ISVGFilterPrimitiveStandardAttributes attributes) {
				return heightOf(attributes);
			}
		}, null);
		registry.addProperty("result", 1, new PropertyGetter<ISVGFilterPrimitiveStandardAttributes, JsValue>() {
			@Override
			public JsValue get(ISVGFilterPrimitiveStandardAttributes attributes) {
				return resultOf(attributes);
			}
		}, null);
	}

	/**
	 * The five helpers share one shape: convert, then wrap only when the result is non-null. If
	 * ValueConverter.as returns null for the attribute, script reads Java null instead of a
	 * wrapped object.
	 */
	private JsValue xOf(ISVGFilterPrimitiveStandardAttributes svgFilterAttr) {
		DOMObject value = ValueConverter.as(svgFilterAttr.getX(), DOMObject.class);
		// The wrapper is built on every read, not cached, and a null conversion returns early, so
		// WrapperFactory.wrap is never called with null.
		return value != null ? WrapperFactory.wrap(value, getContext()).toJsValue() : null;
	}

	private JsValue yOf(ISVGFilterPrimitiveStandardAttributes svgFilterAttr) {
		DOMObject value = ValueConverter.as(svgFilterAttr.getY(), DOMObject.class);
		return value != null ? WrapperFactory.wrap(value, getContext()).toJsValue() : null;
	}

	private JsValue widthOf(ISVGFilterPrimitiveStandardAttributes svgFilterAttr) {
		DOMObject value = ValueConverter.as(svgFilterAttr.getWidth(), DOMObject.class);
		return value != null ? WrapperFactory.wrap(value, getContext()).toJsValue() : null;
	}

	private JsValue heightOf(ISVGFilterPrimitiveStandardAttributes svgFilterAttr) {
		DOMObject value = ValueConverter.as(svgFilterAttr.getHeight(), DOMObject.class);
		return value != null ? WrapperFactory.wrap(value, getContext()).toJsValue() : null;
	}

	/**
	 * result goes through the same DOMObject conversion and wrapping as the four geometric
	 * attributes.
	 */
	private JsValue resultOf(ISVGFilterPrimitiveStandardAttributes svgFilterAttr) {
		DOMObject value = ValueConverter.as(svgFilterAttr.getResult(), DOMObject.class);
		return value != null ? WrapperFactory.wrap(value, getContext()).toJsValue() : null;
	}
}
