/*
 * Exposes a line-break host element to scripts through a single read-write string property, clear.
 * registerMembers declares the name, and invoke looks the call name up in propertyNames and
 * switches on the index to read or write the host object's clear value. getWrapperType and
 * getBaseType report the host type and the parent binding type.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.tablestyles.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.c.a.s.internal.htmlelement.HtmlElementBinding;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;
import com.belvovio.metadata.internal.c.a.s.ms.System.ClrType;

public class BrElement extends HtmlElementAttributes {
    private static final ClrType bridgeType = TypeConverter.getTypeInfo(com.belvovio.metadata.internal.c.a.s.internal.html.LineBreakElement.class);
    /**
     * The switch cases in invoke are positions in this table, so get_clear is 0 and set_clear is
     * 1. Reordering the entries without renumbering the cases would swap the getter and the
     * setter.
     */
    private static final AttributeNameTable propertyNames = new AttributeNameTable(
            "get_clear",
            "set_clear"
        );

    @Override
    public void registerMembers() {
        registerProperty("clear", 3);
    }

    @Override
    public ClrType getWrapperType() {
        return bridgeType;
    }

    @Override
    protected ScriptValue invoke(String name, ScriptValue thisValue, ScriptValue[] args) {
        com.belvovio.metadata.internal.c.a.s.internal.html.LineBreakElement target = (com.belvovio.metadata.internal.c.a.s.internal.html.LineBreakElement)thisValue.getHostObject();
        switch (propertyNames.indexOf(name))
        {
            case 0:
                return fromString(target.getClear());
            case 1:
                // Only args[0] is read, and it is converted with toString. An empty args array
                // throws ArrayIndexOutOfBoundsException before the host is changed.
                target.setClear(args[0].toString());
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
