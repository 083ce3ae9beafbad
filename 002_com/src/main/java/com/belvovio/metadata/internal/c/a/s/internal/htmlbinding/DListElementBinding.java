/*
 * Lets scripts read and write the compact flag of a wrapped MenuElement. registerMembers declares
 * the compact property. Each later access reaches invoke under the name get_compact or
 * set_compact. invoke finds that name's position in dListAccessorNames and calls the matching
 * MenuElement getter or setter. getWrapperType hands back the type info that the static block
 * builds once.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.shaded.html.engine.internal.dom.MenuElement;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.shaded.html.engine.ms.System.ClrType;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;

public class DListElementBinding extends FunctionBase
{
    /**
     * Built once when the class loads and shared by every instance; getWrapperType returns it as
     * is.
     */
    private static final ClrType dListElementType;
    private static final AttributeNameTable dListAccessorNames;

    static
    {
        dListElementType = TypeConverter.getTypeInfo(MenuElement.class);
        // The position of each name is its case in invoke
        dListAccessorNames = new AttributeNameTable("get_compact", "set_compact");
    }

    @Override
    public void registerMembers()
    {
        registerProperty("compact", 3);
    }

    @Override
    public ClrType getWrapperType()
    {
        return dListElementType;
    }

    @Override
    protected ScriptValue invoke(String memberName, ScriptValue target, ScriptValue[] args)
    {
        // The cast runs before the name lookup, so a target that wraps anything but a MenuElement
        // fails with ClassCastException even when the member name is unknown.
        MenuElement htmlElement = (MenuElement) target.getWrappedObject();
        // Position 0 reads the flag and position 1 writes it; any position with no case throws
        // ScriptException.
        switch (dListAccessorNames.indexOf(memberName))
        {
            case 0:
                return fromBoolean(htmlElement.getCompact());
            case 1:
                // The script value is reduced to a boolean with toBoolean, and the setter answers
                // with undefined, not with the stored value.
                htmlElement.setCompact(args[0].toBoolean());
                return getUndefined();
            default:
                throw new ScriptException("unknown function");
        }
    }

    @Override
    protected ClrType getBaseType()
    {
        // Unlike the wrapper type, this is looked up through TypeConverter on every call instead
        // of being kept in a static field.
        return TypeConverter.getTypeInfo(HtmlElementAttributes.class);
    }
}
