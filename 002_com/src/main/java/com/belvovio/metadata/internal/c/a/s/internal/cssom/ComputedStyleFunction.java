/*
 * Exposes a script-callable getComputedStyle on CssWindow host objects. invoke unwraps the window,
 * asks it for the computed style of the given element and returns a CssRule built around that
 * style. The CssRule is kept in an instance field and reused while the window keeps returning the
 * same style object, so the script gets one wrapper for each distinct style.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssom;

import com.belvovio.metadata.internal.vendor.rendering.html.internal.css.CssComputedStyle;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.css.CssComputedStyleList;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.css.CssRule;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.css.CssWindow;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.dom.DomNode;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.vendor.rendering.html.ms.System.ClrType;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;

public class ComputedStyleFunction extends FunctionBase {
    private static final ClrType targetType = TypeConverter.getTypeInfo(CssWindow.class);
    /**
     * Holds the CssRule from the most recent call. Every call on this instance shares it, whatever
     * window is the target, and it is replaced only when the returned style differs by reference
     * from the one it holds.
     */
    private CssRule cachedStyle;

    private static final AttributeNameTable functionNames = new AttributeNameTable("getComputedStyle");

    @Override
    public void registerFunctions() {
        registerMethod("getComputedStyle");
    }

    @Override
    public ClrType getTargetType() {
        return targetType;
    }

    @Override
    protected ScriptValue invoke(String name, ScriptValue value, ScriptValue[] args) {
        CssWindow wind = (CssWindow) value.getHostObject();
        switch (functionNames.indexOf(name)) {
            case 0:
                // One or two arguments are taken, the element and an optional pseudo-element
                // string; any other count fails.
                if (args.length < 1 || args.length > 2) {
                    throw new ScriptException("invalid arguments count.");
                }

                // With a single argument the pseudo-element passed on is null. The first argument
                // must wrap a DomNode, or the cast throws ClassCastException.
                CssComputedStyle style = wind.getComputedStyle((DomNode)args[0].getWrappedObject(), args.length > 1 ? args[1].toString() : null);
                if (this.cachedStyle == null || (this.cachedStyle != null && this.cachedStyle.getStyle() != style)) {
                    this.cachedStyle = new CssRule(style);
                }


                return wrap(this.cachedStyle, TypeConverter.getTypeInfo(CssComputedStyleList.class));
            default:
                throw new ScriptException("unknown function");
        }
    }
}
