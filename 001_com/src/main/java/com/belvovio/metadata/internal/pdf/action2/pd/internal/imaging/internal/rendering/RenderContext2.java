/*
 * Bundles the per-render state: the image cache and the Render function that callers fill.
 * buildScript regenerates the full script text from both on each call.
 */
package com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.rendering;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.expressions.FunctionExpression;

public class RenderContext2 {
    private TypeCast script = new TypeCast();
    private ImageCache imageCache = new ImageCache();
    /**
     * The name must stay Render, because ScriptBuilder's loader and load listener call Render by
     * that name.
     */
    private FunctionExpression renderFunction = new FunctionExpression("Render");

    public final TypeCast getScript() {
        return script;
    }

    public final ImageCache getImageCache() {
        return imageCache;
    }

    public final FunctionExpression getRenderFunction() {
        return renderFunction;
    }

    public final String buildScript() {
        return ScriptBuilder.generate(imageCache, renderFunction);
    }
}
