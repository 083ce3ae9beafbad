/*
 * Binds a TableSectionElement to scripts: align, ch, chOff and vAlign are read-write strings, rows
 * is a read-only collection, and insertRow and deleteRow are callable functions. invoke resolves
 * each name to its position in functionTable and calls the matching element method, so the case
 * labels must follow that list. Setters and deleteRow break to a shared undefined return, while
 * getters and insertRow return their wrapped value directly.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.bundled.platform.html.internal.dom.ElementCollection;
import com.belvovio.metadata.internal.bundled.platform.html.internal.dom.TableRowElement;
import com.belvovio.metadata.internal.bundled.platform.html.internal.dom.TableSectionElement;
import com.belvovio.metadata.internal.tablestyles.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;
import com.belvovio.metadata.internal.bundled.platform.html.ms.System.ClrType;

public class TableSectionProxy extends FunctionBase {
    private final static ClrType wrapperType = TypeConverter.getTypeInfo(TableSectionElement.class);
    /**
     * Four getter-setter pairs fill positions 0 to 7, then get_rows alone at 8 and the two
     * functions at 9 and 10.
     */
    private final static AttributeNameTable functionTable = new AttributeNameTable("get_align",
            "set_align", "get_ch", "set_ch", "get_chOff", "set_chOff", "get_vAlign", "set_vAlign", "get_rows", "insertRow",
            "deleteRow");

    @Override
    public void registerMembers() {

        defineFunction("insertRow");
        defineFunction("deleteRow");
        defineProperty("align", 3);
        defineProperty("ch", 3);
        defineProperty("chOff", 3);
        defineProperty("vAlign", 3);
        // Given 1 and, unlike rows on a whole table, has no set_rows entry in functionTable, so
        // invoke has no case for writing it.
        defineProperty("rows", 1);
    }

    @Override
    public ClrType getWrapperType() {
        return wrapperType;
    }

    @Override
    protected ScriptValue invoke(String methodName, ScriptValue thisScriptObject, ScriptValue[] args) {
        TableSectionElement element = ((TableSectionElement) thisScriptObject.getObject());
        switch (functionTable.indexOf(methodName)) {
            case 0:
                return wrapString(element.getAlign());
            case 1:
                element.setAlign(args[0].toString());
                break;
            case 2:
                return wrapString(element.getCh());
            case 3:
                element.setCh(args[0].toString());
                break;
            case 4:
                return wrapString(element.getChOff());
            case 5:
                element.setChOff(args[0].toString());
                break;
            case 6:
                return wrapString(element.getVAlign());
            case 7:
                element.setVAlign(args[0].toString());
                break;
            case 8:
                // Rows come back wrapped with ElementCollection type info.
                return wrapObject(element.getRows(), TypeConverter.getTypeInfo(ElementCollection.class));
            case 9:
                // Exactly one argument is required; with insertRow(0), 0 passes through toInt to
                // element.insertRow and its result is wrapped as a TableRowElement, while zero or
                // two arguments throw before the element is touched.
                if (args.length != 1) throw new ScriptException("invalid arguments count.");
                return wrapObject(element.insertRow(args[0].toInt()), TypeConverter.getTypeInfo(TableRowElement.class));
            case 10:
                if (args.length != 1) throw new ScriptException("invalid arguments count.");
                element.deleteRow(args[0].toInt());
                break;
            default:
                throw new ScriptException("unknown function");
        }
        return returnUndefined();
    }

    @Override
    protected ClrType getBaseType() {
        return TypeConverter.getTypeInfo(HtmlElementAttributes.class);
    }
}
