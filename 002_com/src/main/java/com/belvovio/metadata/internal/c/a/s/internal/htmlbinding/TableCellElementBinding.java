/*
 * Lets scripts read and write six attributes of a wrapped TableColElement: align, ch, chOff, span,
 * vAlign and width. registerMembers declares all six properties. Each property has a get_ and a
 * set_ name in tableCellAccessorNames. invoke turns a name into its position in that table and
 * switches on it. Getters return their converted value at once. Setters break to a shared
 * undefined result at the end.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.shaded.html.engine.internal.dom.TableColElement;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.shaded.html.engine.ms.System.ClrType;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;

public class TableCellElementBinding extends FunctionBase
{
    private static final ClrType tableCellElementType;
    private static final AttributeNameTable tableCellAccessorNames;

    static
    {
        // Resolved once at class load; getWrapperType returns this value every time.
        tableCellElementType = TypeConverter.getTypeInfo(TableColElement.class);
        // The position of each name is its case in invoke
        tableCellAccessorNames = new AttributeNameTable("get_align", "set_align", "get_ch", "set_ch", "get_chOff", "set_chOff", "get_span", "set_span", "get_vAlign", "set_vAlign", "get_width", "set_width");
    }

    @Override
    public void registerMembers()
    {
        // Each of these six properties is registered with 3, and each has a get_/set_ pair in the
        // table above.
        registerProperty("align", 3);
        registerProperty("ch", 3);
        registerProperty("chOff", 3);
        registerProperty("span", 3);
        registerProperty("vAlign", 3);
        registerProperty("width", 3);
    }

    @Override
    public ClrType getWrapperType()
    {
        return tableCellElementType;
    }

    @Override
    protected ScriptValue invoke(String memberName, ScriptValue target, ScriptValue[] args)
    {
        // The cast runs first, so a target wrapping anything other than a TableColElement throws
        // ClassCastException before the name is even looked up.
        TableColElement htmlElement = (TableColElement) target.getWrappedObject();
        // Names alternate getter then setter, so even positions read and odd positions write:
        // align 0/1, ch 2/3, chOff 4/5, span 6/7, vAlign 8/9, width 10/11. Adding a name anywhere
        // but the end renumbers every later case.
        switch (tableCellAccessorNames.indexOf(memberName))
        {
            case 0:
                return fromString(htmlElement.getAlign());
            case 1:
                htmlElement.setAlign(args[0].toString());
                // Setter cases break here and reach the shared getUndefined below. A new setter
                // must break too, or it would run on into the next getter and return its value.
                break;
            case 2:
                return fromString(htmlElement.getCh());
            case 3:
                htmlElement.setCh(args[0].toString());
                break;
            case 4:
                return fromString(htmlElement.getChOff());
            case 5:
                htmlElement.setChOff(args[0].toString());
                break;
            case 6:
                // span is the one int attribute in this set. It is read with fromInt, while the
                // others travel as text.
                return fromInt(htmlElement.getSpan());
            case 7:
                // set_span is position 7 and converts the script value with toInt32. A script that
                // assigns the text "3" therefore stores whatever int toInt32 produces from it.
                htmlElement.setSpan(args[0].toInt32());
                break;
            case 8:
                return fromString(htmlElement.getVAlign());
            case 9:
                htmlElement.setVAlign(args[0].toString());
                break;
            case 10:
                return fromString(htmlElement.getWidth());
            case 11:
                htmlElement.setWidth(args[0].toString());
                break;
            default:
                throw new ScriptException("unknown function");
        }
        // Only the six setter cases arrive here; getters returned earlier and unknown positions
        // threw.
        return getUndefined();
    }

    @Override
    protected ClrType getBaseType()
    {
        return TypeConverter.getTypeInfo(HtmlElementAttributes.class);
    }
}
