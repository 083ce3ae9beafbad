/*
 * Exposes a BaseElement's href and target to scripts as strings, and its style as a wrapped
 * CssComputedStyleList. Members are dispatched by their position in baseMemberTable. Getters and
 * the style read return values, while setters store args[0].toString() and return undefined.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.c.a.s.internal.htmldom.BaseElement;
import com.belvovio.metadata.internal.c.a.s.internal.scripting.ScriptValue;
import com.belvovio.metadata.internal.c.a.s.internal.interop.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.interop.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.CssComputedStyleList;
import com.belvovio.metadata.internal.c.a.s.internal.htmlelement.HtmlElementAttributes;
import com.belvovio.metadata.internal.c.a.s.internal.scripting.ScriptException;
import com.belvovio.metadata.internal.c.a.s.internal.scriptbase.FunctionBase;
import com.belvovio.metadata.internal.c.a.s.ms.System.ClrType;

public class BaseElementProxy extends FunctionBase {

    //<editor-fold desc="Static Members">

    private static final ClrType baseClass = TypeConverter.getTypeInfo(BaseElement.class);
    /**
     * Five entries with fixed case numbers 0 to 4. style has only a getter entry, unlike href and
     * target, and style is also registered with a different flag value from those two.
     */
    private static final AttributeNameTable baseMemberTable = new AttributeNameTable(
            "get_href",
            "set_href",
            "get_target",
            "set_target",
            "get_style");

    //</editor-fold>

    @Override
    public void registerMembers() {
        registerProperty("href", 3);
        registerProperty("target", 3);
        registerProperty("style", 1);
    }

    @Override
    public ClrType getJsType()
    {
        return baseClass;
    }

    @Override
    protected ScriptValue invokeMember(String name, ScriptValue self, ScriptValue[] args) {
        // self must wrap a BaseElement; otherwise this cast throws ClassCastException.
        BaseElement base= (BaseElement) self.getHostObject();
        // case numbers follow the order of the member table
        switch (baseMemberTable.indexOf(name)) {
            case 0:return fromString(base.getHref());
            case 1:
                base.setHref(args[0].toString());
                break;
            case 2:return fromString(base.getTarget());
            case 3:
                base.setTarget(args[0].toString());
                break;
            case 4:
                // wrapObject receives the style object together with the CssComputedStyleList type
                // info. That type info is looked up on each call, rather than cached in a field
                // like baseClass.
                return wrapObject(base.getStyle(), TypeConverter.getTypeInfo(CssComputedStyleList.class));
            default: throw new ScriptException("unknown function");
        }
        return getUndefined();
    }

    @Override
    protected ClrType getBaseType()
    {
        return TypeConverter.getTypeInfo(HtmlElementAttributes.class);
    }
}
