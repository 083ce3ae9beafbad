/*
 * Binds a table cell's fourteen settable attributes to scripts, along with a read-only cellIndex.
 * invoke turns the call name into its position in memberNames and runs the matching accessor on
 * the wrapped cell. cellIndex, colSpan and rowSpan move as integers, and noWrap moves as a
 * boolean. Every other value moves as a string, including height and width. Getters return the
 * converted value, and setters store the first argument and return undefined.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.tablestyles.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;
import com.belvovio.metadata.internal.thirdparty.html.engine.ms.System.ClrType;

public class TableCellElement extends FunctionBase {

    private final static ClrType wrappedClass = TypeConverter.getTypeInfo(com.belvovio.metadata.internal.thirdparty.html.engine.internal.elements.TableCellElement.class);

    /**
     * Because the read-only "get_cellIndex" takes index 0, every later get/set pair starts on an
     * odd number. For example, "get_abbr" is 1 and "set_abbr" is 2, while "get_rowSpan" is 21 and
     * "set_rowSpan" is 22. Adding a name shifts all later cases in invoke.
     */
    private final static AttributeNameTable memberNames = new AttributeNameTable(
                                        "get_cellIndex",
                                        "get_abbr",
                                        "set_abbr",
                                        "get_align",
                                        "set_align",
                                        "get_axis",
                                        "set_axis",
                                        "get_bgColor",
                                        "set_bgColor",
                                        "get_ch",
                                        "set_ch",
                                        "get_chOff",
                                        "set_chOff",
                                        "get_colSpan",
                                        "set_colSpan",
                                        "get_headers",
                                        "set_headers",
                                        "get_height",
                                        "set_height",
                                        "get_noWrap",
                                        "set_noWrap",
                                        "get_rowSpan",
                                        "set_rowSpan",
                                        "get_scope",
                                        "set_scope",
                                        "get_vAlign",
                                        "set_vAlign",
                                        "get_width",
                                        "set_width"  );

    @Override
    public void registerMembers() {
        // 3: readable and writable, 1: read-only
        addProperty("cellIndex", 1);
        addProperty("abbr", 3);
        addProperty("align", 3);
        addProperty("axis", 3);
        addProperty("bgColor", 3);
        addProperty("ch", 3);
        addProperty("chOff", 3);
        addProperty("colSpan", 3);
        addProperty("headers", 3);
        addProperty("height", 3);
        addProperty("noWrap", 3);
        addProperty("rowSpan", 3);
        addProperty("scope", 3);
        addProperty("vAlign", 3);
        // Fifteen properties are declared, and they account for all 29 names in memberNames: one
        // getter for cellIndex plus fourteen get/set pairs.
        addProperty("width", 3);
    }

    @Override
    public ClrType getWrapperType() {
        return wrappedClass;
    }

    @Override
    protected ScriptValue invoke(String name, ScriptValue scriptElement, ScriptValue[] values)
    {
        // A null scriptElement or a host object of another type fails here, before the name is
        // checked.
        com.belvovio.metadata.internal.thirdparty.html.engine.internal.elements.TableCellElement element = (com.belvovio.metadata.internal.thirdparty.html.engine.internal.elements.TableCellElement)scriptElement.getHostObject();

        // cases follow the order of memberNames
        switch (memberNames.indexOf(name)) {
            // cellIndex has no setter case, so a "set_cellIndex" call falls to default.
            case 0: return fromInt( element.getCellIndex() );
            case 1: return fromString( element.getAbbr() );
            case 2:
                // Setters read only the first argument; an empty values array throws
                // ArrayIndexOutOfBoundsException.
                element.setAbbr(values[0].toString());
                break;
            case 3: return fromString( element.getAlign() );
            case 4:
                element.setAlign(values[0].toString());
                break;
            case 5: return fromString( element.getAxis() );
            case 6:
                element.setAxis(values[0].toString());
                break;
            case 7: return fromString( element.getBgColor() );
            case 8:
                element.setBgColor(values[0].toString());
                break;
            case 9: return fromString( element.getCh() );
            case 10:
                element.setCh(values[0].toString());
                break;
            case 11: return fromString( element.getChOff() );
            case 12:
                element.setChOff(values[0].toString());
                break;
            // colSpan and rowSpan are integers and use fromInt and toInt, unlike the string-valued
            // height and width.
            case 13: return fromInt( element.getColSpan() );
            case 14:
                element.setColSpan(values[0].toInt());
                break;
            case 15: return fromString( element.getHeaders() );
            case 16:
                element.setHeaders(values[0].toString());
                break;
            case 17: return fromString( element.getHeight() );
            case 18:
                element.setHeight(values[0].toString());
                break;
            // noWrap is the only boolean on the cell.
            case 19: return fromBoolean( element.getNoWrap() );
            case 20:
                element.setNoWrap(values[0].toBoolean());
                break;
            case 21: return fromInt( element.getRowSpan() );
            case 22:
                element.setRowSpan(values[0].toInt());
                break;
            case 23: return fromString( element.getScope() );
            case 24:
                element.setScope(values[0].toString());
                break;
            case 25: return fromString( element.getVAlign() );
            case 26:
                element.setVAlign(values[0].toString());
                break;
            case 27: return fromString( element.getWidth() );
            case 28:
                element.setWidth(values[0].toString());
                break;
            default:
                // Reached for unknown names and for writes to cellIndex.
                throw new ScriptException("unknown function");
        }

        // Only setter cases arrive here.
        return undefinedValue();
    }


    @Override
    protected ClrType getBaseType() {
        return TypeConverter.getTypeInfo(HtmlElementAttributes.class);
    }
}
