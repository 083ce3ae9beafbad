/*
 * Exposes an AnchorElement to scripts through FunctionBase. registerMembers announces two methods
 * and twelve property names. invokeMember handles each call by looking the prefixed member name up
 * in anchorMemberTable and switching on its position. Getters convert the element's value with
 * fromString or fromInt, setters convert args[0] with toString or toInt32, and the setters, blur
 * and focus all return getUndefined.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.c.a.s.internal.htmldom.AnchorElement;
import com.belvovio.metadata.internal.c.a.s.internal.scripting.ScriptValue;
import com.belvovio.metadata.internal.c.a.s.internal.interop.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.interop.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.htmlelement.HtmlElementAttributes;
import com.belvovio.metadata.internal.c.a.s.internal.scripting.ScriptException;
import com.belvovio.metadata.internal.c.a.s.internal.scriptbase.FunctionBase;
import com.belvovio.metadata.internal.c.a.s.ms.System.ClrType;

public class AnchorElementProxy extends FunctionBase {
    
    //<editor-fold desc="Static Members">

    private static final ClrType anchorClass = TypeConverter.getTypeInfo(AnchorElement.class);
    /**
     * Each name's position is its case number in invokeMember, so inserting or reordering an entry
     * shifts every later case. Getters sit at even indexes with their setter right after: get_href
     * is index 6, set_href 7.
     */
    private static final AttributeNameTable anchorMemberTable = new AttributeNameTable(
        "get_accessKey",
        "set_accessKey",
        "get_charset",
        "set_charset",
        "get_coords",
        "set_coords",
        "get_href",
        "set_href",
        "get_hreflang",
        "set_hreflang",
        "get_name",
        "set_name",
        "get_rel",
        "set_rel",
        "get_rev",
        "set_rev",
        "get_shape",
        "set_shape",
        "get_tabIndex",
        "set_tabIndex",
        "get_target",
        "set_target",
        "get_type",
        "set_type",
        "blur",
        "focus");

    //</editor-fold>

    @Override
    public void registerMembers() {
        // Methods are registered under the same names the table uses, while the properties below
        // are registered without the get_ or set_ prefix found in the table.
        registerMethod("blur");
        registerMethod("focus");

        registerProperty("accessKey", 3);
        registerProperty("charset", 3);
        registerProperty("coords", 3);
        registerProperty("href", 3);
        registerProperty("hreflang", 3);
        registerProperty("name", 3);
        registerProperty("rel", 3);
        registerProperty("rev", 3);
        registerProperty("shape", 3);
        registerProperty("tabIndex", 3);
        registerProperty("target", 3);
        registerProperty("type", 3);
    }

    @Override
    public ClrType getJsType()
    {
        return anchorClass;
    }

    @Override
    protected ScriptValue invokeMember(String name, ScriptValue self, ScriptValue[] args) {
        // self must wrap an AnchorElement; any other host object fails this cast with
        // ClassCastException before the switch runs.
        AnchorElement anchor = (AnchorElement) self.getHostObject();
        // case numbers follow the order of the member table
        switch (anchorMemberTable.indexOf(name)) {
            case 0:return fromString(anchor.getAccessKey());
            case 1:
                // Setters read only args[0] and ignore any further arguments, so every setter call
                // must pass at least one value.
                anchor.setAccessKey(args[0].toString());
                break;
            case 2:return fromString(anchor.getCharset());
            case 3:
                anchor.setCharset(args[0].toString());
                break;
            case 4:return fromString(anchor.getCoords());
            case 5:
                anchor.setCoords(args[0].toString());
                break;
            case 6:return fromString(anchor.getHref());
            case 7:
                anchor.setHref(args[0].toString());
                break;
            case 8:return fromString(anchor.getHreflang());
            case 9:
                anchor.setHreflang(args[0].toString());
                break;
            case 10:return fromString(anchor.getName());
            case 11:
                anchor.setName(args[0].toString());
                break;
            case 12:return fromString(anchor.getRel());
            case 13:
                anchor.setRel(args[0].toString());
                break;
            case 14:return fromString(anchor.getRev());
            case 15:
                anchor.setRev(args[0].toString());
                break;
            case 16:return fromString(anchor.getShape());
            case 17:
                anchor.setShape(args[0].toString());
                break;
            // tabIndex is the one numeric member here: it leaves through fromInt and enters
            // through toInt32, so a script value of 3 reaches setTabIndex as the int 3 and the
            // call then returns undefined.
            case 18:return fromInt(anchor.getTabIndex());
            case 19:
                anchor.setTabIndex(args[0].toInt32());
                break;
            case 20:return fromString(anchor.getTarget());
            case 21:
                anchor.setTarget(args[0].toString());
                break;
            case 22:return fromString(anchor.getType());
            case 23:
                anchor.setType(args[0].toString());
                break;
            // blur and focus take no arguments and, like the setters, end at the getUndefined
            // after the switch.
            case 24:
                anchor.blur();
                break;
            case 25:
                anchor.focus();
                break;
            // Only indexes 0 to 25 have cases; any other result of indexOf is reported to the
            // script as an unknown function.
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
