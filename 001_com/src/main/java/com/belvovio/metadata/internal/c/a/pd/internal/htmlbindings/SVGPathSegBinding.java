/*
 * Lets script code inspect an SVG path segment. defineProperties puts twenty numeric type
 * constants and two properties on the PropertyRegistry it is given. Each property has an anonymous
 * PropertyGetter that calls a private method of this binding. A read therefore passes from the
 * registry to that getter, then to the SVGPathSeg, and comes back through toJsValue. Neither
 * property is given a setter, so script has no way to write them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSeg;
import com.belvovio.metadata.internal.c.a.pd.internal.jsobjects.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;

/**
 * Binds the SVGPathSeg type. The DomContext goes straight to the ElementBinding2 constructor, and
 * this class keeps no fields of its own.
 */
public class SVGPathSegBinding extends ElementBinding2<SVGPathSeg> {
    public SVGPathSegBinding(DomContext domContext) {
        super(domContext);
    }

    @Override
    public String getTagName() {
        // The script-visible interface name. SVGPathSegLinetoRelBinding returns this same string
        // from getBaseTagName.
        return "SVGPathSeg";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry) {
        // Path segment type constants
        registry.defineConstant("PATHSEG_UNKNOWN", toConstant(ValueConverter.toDouble((Object) 0, 8)));
        registry.defineConstant("PATHSEG_CLOSEPATH", toConstant(ValueConverter.toDouble((Object) 1, 8)));
        registry.defineConstant("PATHSEG_MOVETO_ABS", toConstant(ValueConverter.toDouble((Object) 2, 8)));
        registry.defineConstant("PATHSEG_MOVETO_REL", toConstant(ValueConverter.toDouble((Object) 3, 8)));
        registry.defineConstant("PATHSEG_LINETO_ABS", toConstant(ValueConverter.toDouble((Object) 4, 8)));
        registry.defineConstant("PATHSEG_LINETO_REL", toConstant(ValueConverter.toDouble((Object) 5, 8)));
        registry.defineConstant("PATHSEG_CURVETO_CUBIC_ABS", toConstant(ValueConverter.toDouble((Object) 6, 8)));
        registry.defineConstant("PATHSEG_CURVETO_CUBIC_REL", toConstant(ValueConverter.toDouble((Object) 7, 8)));
        registry.defineConstant("PATHSEG_CURVETO_QUADRATIC_ABS", toConstant(ValueConverter.toDouble((Object) 8, 8)));
        registry.defineConstant("PATHSEG_CURVETO_QUADRATIC_REL", toConstant(ValueConverter.toDouble((Object) 9, 8)));
        registry.defineConstant("PATHSEG_ARC_ABS", toConstant(ValueConverter.toDouble((Object) 10, 8)));
        registry.defineConstant("PATHSEG_ARC_REL", toConstant(ValueConverter.toDouble((Object) 11, 8)));
        registry.defineConstant("PATHSEG_LINETO_HORIZONTAL_ABS", toConstant(ValueConverter.toDouble((Object) 12, 8)));
        registry.defineConstant("PATHSEG_LINETO_HORIZONTAL_REL", toConstant(ValueConverter.toDouble((Object) 13, 8)));
        registry.defineConstant("PATHSEG_LINETO_VERTICAL_ABS", toConstant(ValueConverter.toDouble((Object) 14, 8)));
        registry.defineConstant("PATHSEG_LINETO_VERTICAL_REL", toConstant(ValueConverter.toDouble((Object) 15, 8)));
        registry.defineConstant("PATHSEG_CURVETO_CUBIC_SMOOTH_ABS", toConstant(ValueConverter.toDouble((Object) 16, 8)));
        registry.defineConstant("PATHSEG_CURVETO_CUBIC_SMOOTH_REL", toConstant(ValueConverter.toDouble((Object) 17, 8)));
        registry.defineConstant("PATHSEG_CURVETO_QUADRATIC_SMOOTH_ABS", toConstant(ValueConverter.toDouble((Object) 18, 8)));
        registry.defineConstant("PATHSEG_CURVETO_QUADRATIC_SMOOTH_REL", toConstant(ValueConverter.toDouble((Object) 19, 8)));
        // Registered with flag 1 and a null setter, as is every property in this class. The getter
        // only forwards to getPathSegType, so any change to the conversion belongs there.
        registry.defineProperty("pathSegType", 1, new PropertyGetter<SVGPathSeg, JsValue>() {
            @Override
            public JsValue get(SVGPathSeg sVGPathSeg) {
                return SVGPathSegBinding.this.getPathSegType(sVGPathSeg);
            }
        }, null);
        // Also read-only. It exposes the segment's letter form next to its numeric type code.
        registry.defineProperty("pathSegTypeAsLetter", 1, new PropertyGetter<SVGPathSeg, JsValue>() {
            @Override
            public JsValue get(SVGPathSeg sVGPathSeg) {
                return SVGPathSegBinding.this.getPathSegTypeAsLetter(sVGPathSeg);
            }
        }, null);
    }

    private JsValue getPathSegType(SVGPathSeg sVGPathSeg) {
        // The segment's int type code is boxed to Integer and passed through cloneIfCloneable
        // before toJsValue turns it into the script value.
        return toJsValue(ValueConverter.cloneIfCloneable(Integer.valueOf(sVGPathSeg.getPathSegType())));
    }

    private JsValue getPathSegTypeAsLetter(SVGPathSeg sVGPathSeg) {
        // Unlike the type code, the letter skips cloneIfCloneable. The value from
        // getPathSegTypeAsLetter is cast to Object and given straight to toJsValue.
        return toJsValue((Object) sVGPathSeg.getPathSegTypeAsLetter());
    }
}
