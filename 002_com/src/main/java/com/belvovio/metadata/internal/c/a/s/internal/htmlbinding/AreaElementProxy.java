/*
 * Binds an AreaElement to scripts. invokeMember turns a member name into its position in
 * areaMemberTable and then into one getter or setter call on the host element. Most members pass
 * through fromString and toString, noHref through fromBoolean and toBoolean, and tabIndex through
 * fromInt and toInt32. Setters return undefined.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.c.a.s.internal.htmldom.AreaElement;
import com.belvovio.metadata.internal.c.a.s.internal.scripting.ScriptValue;
import com.belvovio.metadata.internal.c.a.s.internal.interop.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.interop.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.htmlelement.HtmlElementAttributes;
import com.belvovio.metadata.internal.c.a.s.internal.scripting.ScriptException;
import com.belvovio.metadata.internal.c.a.s.internal.scriptbase.FunctionBase;
import com.belvovio.metadata.internal.c.a.s.ms.System.ClrType;

public class AreaElementProxy extends FunctionBase {

    //<editor-fold desc="Static Members">

    private static final ClrType areaClass = TypeConverter.getTypeInfo(AreaElement.class);
    /**
     * Sixteen names in get/set pairs, and the switch in invokeMember depends on this order:
     * get_noHref at index 8 and set_noHref at 9 must stay in line with the cases that read them.
     */
    private static final AttributeNameTable areaMemberTable = new AttributeNameTable(
        "get_accessKey",
        "set_accessKey",
        "get_alt",
        "set_alt",
        "get_coords",
        "set_coords",
        "get_href",
        "set_href",
        "get_noHref",
        "set_noHref",
        "get_shape",
        "set_shape",
        "get_tabIndex",
        "set_tabIndex",
        "get_target",
        "set_target");

    //</editor-fold>

    @Override
    public void registerMembers() {
        // Only properties are registered here, no methods as in the anchor binding. Each
        // registered name drops the get_ or set_ prefix used in the table.
        registerProperty("accessKey", 3);
        registerProperty("alt", 3);
        registerProperty("coords", 3);
        registerProperty("href", 3);
        registerProperty("noHref", 3);
        registerProperty("shape", 3);
        registerProperty("tabIndex", 3);
        registerProperty("target", 3);
    }

    @Override
    public ClrType getJsType()
    {
        return areaClass;
    }

    @Override
    protected ScriptValue invokeMember(String name, ScriptValue self, ScriptValue[] args) {
        // The host object behind self must be an AreaElement, or this cast throws before any
        // member runs.
        AreaElement area= (AreaElement) self.getHostObject();
        // case numbers follow the order of the member table
        switch (areaMemberTable.indexOf(name)) {
            case 0:return fromString(area.getAccessKey());
            case 1:
                area.setAccessKey(args[0].toString());
                break;
            case 2:return fromString(area.getAlt());
            case 3:
                area.setAlt(args[0].toString());
                break;
            case 4:return fromString(area.getCoords());
            case 5:
                area.setCoords(args[0].toString());
                break;
            case 6:return fromString(area.getHref());
            case 7:
                area.setHref(args[0].toString());
                break;
            // noHref is the boolean member. The getter wraps the element's value with fromBoolean,
            // and the setter stores whatever truth value args[0].toBoolean() yields for the script
            // argument.
            case 8:return fromBoolean(area.getNoHref());
            case 9:
                area.setNoHref(args[0].toBoolean());
                break;
            case 10:return fromString(area.getShape());
            case 11:
                area.setShape(args[0].toString());
                break;
            case 12:return fromInt(area.getTabIndex());
            case 13:
                area.setTabIndex(args[0].toInt32());
                break;
            case 14:return fromString(area.getTarget());
            case 15:
                area.setTarget(args[0].toString());
                break;
            // Indexes beyond 0 to 15 have no case and throw ScriptException here.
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
