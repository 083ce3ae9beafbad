/*
 * Lets scripts reach a wrapped TableRowElement: its position indexes, its cells collection, four
 * alignment-related text attributes and bgColor. It also exposes two callable methods, insertCell
 * and deleteCell. registerMembers declares both methods and all eight properties. invoke maps an
 * accessor or method name to its position in tableRowAccessorNames and runs the matching element
 * call. Property setters and deleteCell break to one shared undefined result. Getters and
 * insertCell return directly.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.shaded.html.engine.internal.dom.TableRowElement;
import com.belvovio.metadata.internal.shaded.html.engine.internal.dom.TableCellElement;
import com.belvovio.metadata.internal.shaded.html.engine.internal.dom.HtmlCollection;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.shaded.html.engine.ms.System.ClrType;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;

public class TableRowElementBinding extends FunctionBase
{
    private static final ClrType tableRowElementType;
    private static final AttributeNameTable tableRowAccessorNames;

    static
    {
        // Looked up once when the class loads and returned by getWrapperType.
        tableRowElementType = TypeConverter.getTypeInfo(TableRowElement.class);
        // The position of each name is its case in invoke
        tableRowAccessorNames = new AttributeNameTable("get_rowIndex", "get_sectionRowIndex", "get_cells", "get_align", "set_align", "get_bgColor", "set_bgColor", "get_ch", "set_ch", "get_chOff", "set_chOff", "get_vAlign", "set_vAlign", "insertCell", "deleteCell");
    }

    @Override
    public void registerMembers()
    {
        // The methods are registered by their bare names, and those same bare names, with no get_
        // or set_ prefix, sit at positions 13 and 14 of the table.
        registerMethod("insertCell");
        registerMethod("deleteCell");
        // rowIndex, sectionRowIndex and cells are registered with 1 and have only get_ entries.
        // The five properties registered with 3 each have a get_/set_ pair.
        registerProperty("rowIndex", 1);
        registerProperty("sectionRowIndex", 1);
        registerProperty("cells", 1);
        registerProperty("align", 3);
        registerProperty("bgColor", 3);
        registerProperty("ch", 3);
        registerProperty("chOff", 3);
        registerProperty("vAlign", 3);
    }

    @Override
    public ClrType getWrapperType()
    {
        return tableRowElementType;
    }

    @Override
    protected ScriptValue invoke(String memberName, ScriptValue target, ScriptValue[] args)
    {
        // The cast comes before the lookup, so a target wrapping anything other than a
        // TableRowElement throws ClassCastException regardless of the name.
        TableRowElement htmlElement = (TableRowElement) target.getWrappedObject();
        // Positions 0 to 2 are the three getters-only entries. Positions 3 to 12 are getter/setter
        // pairs for align, bgColor, ch, chOff and vAlign. Positions 13 and 14 are insertCell and
        // deleteCell.
        switch (tableRowAccessorNames.indexOf(memberName))
        {
            case 0:
                return fromInt(htmlElement.getRowIndex());
            case 1:
                return fromInt(htmlElement.getSectionRowIndex());
            case 2:
                // The cells collection is returned wrapped, tagged with HtmlCollection type info,
                // not converted.
                return wrapObject(htmlElement.getCells(), TypeConverter.getTypeInfo(HtmlCollection.class));
            case 3:
                return fromString(htmlElement.getAlign());
            case 4:
                htmlElement.setAlign(args[0].toString());
                break;
            case 5:
                return fromString(htmlElement.getBgColor());
            case 6:
                htmlElement.setBgColor(args[0].toString());
                break;
            case 7:
                return fromString(htmlElement.getCh());
            case 8:
                htmlElement.setCh(args[0].toString());
                break;
            case 9:
                return fromString(htmlElement.getChOff());
            case 10:
                htmlElement.setChOff(args[0].toString());
                break;
            case 11:
                return fromString(htmlElement.getVAlign());
            case 12:
                htmlElement.setVAlign(args[0].toString());
                break;
            case 13:
                // Only the two methods check their argument count, and each accepts exactly one
                // argument. insertCell() and insertCell(0, 1) both throw before the row is
                // touched.
                if (args.length != 1)
                    throw new ScriptException("invalid arguments count.");
                // The index is converted with toInt32. The newly created cell is returned wrapped
                // with TableCellElement type info, so the script gets the cell back.
                return wrapObject(htmlElement.insertCell(args[0].toInt32()), TypeConverter.getTypeInfo(TableCellElement.class));
            case 14:
                if (args.length != 1)
                    throw new ScriptException("invalid arguments count.");
                // deleteCell returns nothing of its own. After the cell is removed, the break
                // leads to the shared undefined result.
                htmlElement.deleteCell(args[0].toInt32());
                break;
            default:
                throw new ScriptException("unknown function");
        }
        // Reached only by the five property setters and deleteCell.
        return getUndefined();
    }

    @Override
    protected ClrType getBaseType()
    {
        return TypeConverter.getTypeInfo(HtmlElementAttributes.class);
    }
}
