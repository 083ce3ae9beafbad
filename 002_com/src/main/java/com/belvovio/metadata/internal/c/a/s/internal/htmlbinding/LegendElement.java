/*
 * Exposes one read-write string, align, on a host element of type TableCaptionElement, the type
 * used both by bridgeType and by the cast in invoke. invoke picks the getter at table index 0 or
 * the setter at index 1. Any other index throws ScriptException.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.tablestyles.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.c.a.s.internal.htmlelement.HtmlElementBinding;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;
import com.belvovio.metadata.internal.c.a.s.ms.System.ClrType;

public class LegendElement extends HtmlElementAttributes {
    /**
     * getWrapperType returns this type, so host objects given to invoke must be
     * TableCaptionElement instances, or the cast throws ClassCastException.
     */
    private static final ClrType bridgeType = TypeConverter.getTypeInfo(com.belvovio.metadata.internal.c.a.s.internal.html.TableCaptionElement.class);
    private static final AttributeNameTable propertyNames = new AttributeNameTable(
            "get_align",
            "set_align"
        );

    @Override
    public void registerMembers() {
        registerProperty("align", 3);
    }

    @Override
    public ClrType getWrapperType() {
        return bridgeType;
    }

    @Override
    protected ScriptValue invoke(String name, ScriptValue thisValue, ScriptValue[] args) {
        com.belvovio.metadata.internal.c.a.s.internal.html.TableCaptionElement target = (com.belvovio.metadata.internal.c.a.s.internal.html.TableCaptionElement)thisValue.getHostObject();
        switch (propertyNames.indexOf(name))
        {
            case 0:
                return fromString(target.getAlign());
            case 1:
                // The value is args[0] through toString; an empty args array throws
                // ArrayIndexOutOfBoundsException.
                target.setAlign(args[0].toString());
                break;
            default:
                throw new ScriptException("unknown function");
        }
        return getUndefined();
    }

    @Override
    protected ClrType getBaseType() {
        return TypeConverter.getTypeInfo(HtmlElementBinding.class);
    }

}
