/*
 * Publishes the six SVGRenderingIntent constants as script-visible numbers. No properties or
 * methods are registered, only constants.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;

public class SvgRenderingIntentBinding extends ElementBinding2<Integer> {

    public SvgRenderingIntentBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SVGRenderingIntent";
    }

    @Override
    protected void registerMembers(PropertyRegistry registry) {
        // The values run 0 through 5 in declaration order, each passed as a double to toJsNumber.
        registry.defineConstant("RENDERING_INTENT_UNKNOWN", toJsNumber(0.0));
        registry.defineConstant("RENDERING_INTENT_AUTO", toJsNumber(1.0));
        registry.defineConstant("RENDERING_INTENT_PERCEPTUAL", toJsNumber(2.0));
        registry.defineConstant("RENDERING_INTENT_RELATIVE_COLORIMETRIC", toJsNumber(3.0));
        registry.defineConstant("RENDERING_INTENT_SATURATION", toJsNumber(4.0));
        registry.defineConstant("RENDERING_INTENT_ABSOLUTE_COLORIMETRIC", toJsNumber(5.0));
    }
}
