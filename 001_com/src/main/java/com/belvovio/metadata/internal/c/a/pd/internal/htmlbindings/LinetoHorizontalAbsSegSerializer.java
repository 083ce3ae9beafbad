/*
 * Exposes an absolute horizontal line segment to script with a single numeric property, x, under
 * the name SVGPathSegLinetoHorizontalAbs with SVGPathSeg as its parent name. The registered getter
 * and setter delegate to private helpers that wrap the segment's float for reads and convert the
 * script value to float for writes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoHorizontalAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class LinetoHorizontalAbsSegSerializer extends ElementBinding2<SVGPathSegLinetoHorizontalAbs> {
    public LinetoHorizontalAbsSegSerializer(DomContext domContext) {
        super(domContext);
    }

    @Override
    public String getName() {
        return "SVGPathSegLinetoHorizontalAbs";
    }

    @Override
    public String getParentName() {
        return "SVGPathSeg";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // Only x is registered here, with the same second argument 3 that the other segment
        // bindings use.
        registry.register("x", 3,
                new PropertyGetter<SVGPathSegLinetoHorizontalAbs, JsValue>() {
                    @Override
                    public JsValue get(SVGPathSegLinetoHorizontalAbs segment) {
                        return getX(segment);
                    }
                },
                new PropertySetter<SVGPathSegLinetoHorizontalAbs, JsValue>() {
                    @Override
                    public void set(SVGPathSegLinetoHorizontalAbs segment, JsValue jsValue) {
                        setX(segment, jsValue);
                    }
                });
    }

    private JsValue getX(SVGPathSegLinetoHorizontalAbs segment) {
        // Reads the float, applies cloneIfCloneable, and wraps the result with the inherited
        // toJsValue.
        return toJsValue(ValueConverter.cloneIfCloneable(segment.getX()));
    }

    private void setX(SVGPathSegLinetoHorizontalAbs segment, JsValue jsValue) {
        // Converts the unwrapped script value to float and checks it with requireNotNull; the
        // segment is written only if both calls return.
        segment.setX(ValueConverter.requireNotNull(ObjectConverter.convert(jsValue.getValue(), ValueConverter.getTypeInfo(float.class)), float.class));
    }
}
