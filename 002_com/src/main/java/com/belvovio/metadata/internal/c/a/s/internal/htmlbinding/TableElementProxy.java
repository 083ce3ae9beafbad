/*
 * Exposes a TableElement to scripts through fourteen properties and eight functions.
 * registerMembers declares the names, and invoke maps each accessor or function name to its index
 * in functionTable and calls into the element, converting with wrapString, wrapObject, toString
 * and toInt. Sections, captions and row lists are wrapped with TableSectionElement,
 * TableCaptionElement, TableRowElement or ElementCollection type info, so scripts get proxied
 * objects back. Writes to caption, tHead, tFoot, rows and tBodies are accepted but do nothing, so
 * through this proxy those parts change only via the create, delete and row functions.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.bundled.platform.html.internal.dom.ElementCollection;
import com.belvovio.metadata.internal.bundled.platform.html.internal.dom.TableCaptionElement;
import com.belvovio.metadata.internal.bundled.platform.html.internal.dom.TableElement;
import com.belvovio.metadata.internal.bundled.platform.html.internal.dom.TableRowElement;
import com.belvovio.metadata.internal.bundled.platform.html.internal.dom.TableSectionElement;
import com.belvovio.metadata.internal.tablestyles.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;
import com.belvovio.metadata.internal.bundled.platform.html.ms.System.ClrType;

public class TableElementProxy extends FunctionBase {
    private final static ClrType wrapperType = TypeConverter.getTypeInfo(TableElement.class);
    /**
     * Holds twenty-eight property accessors as getter-setter pairs at positions 0 to 27, then the
     * eight function names at 28 to 35; the case labels in invoke depend on this order.
     */
    private final static AttributeNameTable functionTable = new AttributeNameTable("get_caption",
            "set_caption", "get_tHead", "set_tHead", "get_tFoot", "set_tFoot", "get_rows", "set_rows", "get_tBodies",
            "set_tBodies", "get_align", "set_align", "get_bgColor", "set_bgColor", "get_border", "set_border", "get_cellPadding",
            "set_cellPadding", "get_cellSpacing", "set_cellSpacing", "get_frame", "set_frame", "get_rules", "set_rules", "get_summary",
            "set_summary", "get_width", "set_width", "createTHead", "deleteTHead", "createTFoot", "deleteTFoot", "createCaption",
            "deleteCaption", "insertRow", "deleteRow"
    );

    @Override
    public void registerMembers() {

        // The function names here match the last eight entries of functionTable exactly, so a call
        // arrives in invoke under the same name.
        defineFunction("createTHead");
        defineFunction("deleteTHead");
        defineFunction("createTFoot");
        defineFunction("deleteTFoot");
        defineFunction("createCaption");
        defineFunction("deleteCaption");
        defineFunction("insertRow");
        defineFunction("deleteRow");
        // Every property here is given 3 and has both a get_ and a set_ entry in functionTable,
        // including those whose setter does nothing.
        defineProperty("caption", 3);
        defineProperty("tHead", 3);
        defineProperty("tFoot", 3);
        defineProperty("rows", 3);
        defineProperty("tBodies", 3);
        defineProperty("align", 3);
        defineProperty("bgColor", 3);
        defineProperty("border", 3);
        defineProperty("cellPadding", 3);
        defineProperty("cellSpacing", 3);
        defineProperty("frame", 3);
        defineProperty("rules", 3);
        defineProperty("summary", 3);
        defineProperty("width", 3);
    }

    @Override
    public ClrType getWrapperType() {
        return wrapperType;
    }

    @Override
    protected ScriptValue invoke(String methodName, ScriptValue thisScriptObject, ScriptValue[] args) {
        TableElement element = ((TableElement) thisScriptObject.getObject());
        switch (functionTable.indexOf(methodName)) {
            case 0:
                return wrapObject(element.getCaption(), TypeConverter.getTypeInfo(TableCaptionElement.class));
            // The value is never read, so this write succeeds even with no argument and leaves the
            // caption as it was; through this proxy the caption changes only by createCaption and
            // deleteCaption.
            case 1:
                // assignment is ignored
                break;
            case 2:
                return wrapObject(element.getTHead(), TypeConverter.getTypeInfo(TableSectionElement.class));
            case 3:
                // assignment is ignored
                break;
            case 4:
                return wrapObject(element.getTFoot(), TypeConverter.getTypeInfo(TableSectionElement.class));
            case 5:
                // assignment is ignored
                break;
            case 6:
                // rows and tBodies are returned as collections wrapped with ElementCollection type
                // info.
                return wrapObject(element.getRows(), TypeConverter.getTypeInfo(ElementCollection.class));
            case 7:
                // assignment is ignored
                break;
            case 8:
                return wrapObject(element.getTBodies(), TypeConverter.getTypeInfo(ElementCollection.class));
            case 9:
                // assignment is ignored
                break;
            case 10:
                // The presentational attributes from here through width are plain strings both
                // ways, including border, cellPadding, cellSpacing and width, which are passed
                // through without numeric conversion.
                return wrapString(element.getAlign());
            case 11:
                element.setAlign(args[0].toString());
                break;
            case 12:
                return wrapString(element.getBgColor());
            case 13:
                element.setBgColor(args[0].toString());
                break;
            case 14:
                return wrapString(element.getBorder());
            case 15:
                element.setBorder(args[0].toString());
                break;
            case 16:
                return wrapString(element.getCellPadding());
            case 17:
                element.setCellPadding(args[0].toString());
                break;
            case 18:
                return wrapString(element.getCellSpacing());
            case 19:
                element.setCellSpacing(args[0].toString());
                break;
            case 20:
                return wrapString(element.getFrame());
            case 21:
                element.setFrame(args[0].toString());
                break;
            case 22:
                return wrapString(element.getRules());
            case 23:
                element.setRules(args[0].toString());
                break;
            case 24:
                return wrapString(element.getSummary());
            case 25:
                element.setSummary(args[0].toString());
                break;
            case 26:
                return wrapString(element.getWidth());
            case 27:
                element.setWidth(args[0].toString());
                break;
            case 28:
                // Returns whatever createTHead produces, wrapped as a TableSectionElement;
                // createTFoot and createCaption below follow the same pattern with their own
                // types.
                return wrapObject(element.createTHead(), TypeConverter.getTypeInfo(TableSectionElement.class));
            case 29:
                element.deleteTHead();
                break;
            case 30:
                return wrapObject(element.createTFoot(), TypeConverter.getTypeInfo(TableSectionElement.class));
            case 31:
                element.deleteTFoot();
                break;
            case 32:
                return wrapObject(element.createCaption(), TypeConverter.getTypeInfo(TableCaptionElement.class));
            case 33:
                element.deleteCaption();
                break;
            case 34:
                // insertRow needs exactly one argument: insertRow() or insertRow(1, 2) throw here
                // before the element is touched, while insertRow(2) passes 2 through toInt to
                // element.insertRow and returns its result wrapped as a TableRowElement.
                if (args.length != 1) throw new ScriptException("invalid arguments count.");
                return wrapObject(element.insertRow(args[0].toInt()), TypeConverter.getTypeInfo(TableRowElement.class));
            case 35:
                // deleteRow has the same exactly-one-argument check and returns undefined after
                // calling the element.
                if (args.length != 1) throw new ScriptException("invalid arguments count.");
                element.deleteRow(args[0].toInt());
                break;
            default:
                throw new ScriptException("unknown function");
        }
        // Reached by every setter, each ignored assignment and the four delete functions, all of
        // which give scripts undefined.
        return returnUndefined();
    }

    @Override
    protected ClrType getBaseType() {
        // Reports HtmlElementAttributes as the base type, as each proxy here does.
        return TypeConverter.getTypeInfo(HtmlElementAttributes.class);
    }
}
