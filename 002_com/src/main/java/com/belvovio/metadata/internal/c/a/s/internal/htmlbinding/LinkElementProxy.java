/*
 * Exposes a LinkElement's attributes to scripts as nine properties, each with a getter and a
 * setter entry in linkMemberTable. invokeMember maps a prefixed name to its table position and
 * then to one call on the element. disabled travels as a boolean through fromBoolean and
 * toBoolean, every other member as a string, and setters return undefined.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.c.a.s.internal.htmldom.LinkElement;
import com.belvovio.metadata.internal.c.a.s.internal.scripting.ScriptValue;
import com.belvovio.metadata.internal.c.a.s.internal.interop.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.interop.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.htmlelement.HtmlElementAttributes;
import com.belvovio.metadata.internal.c.a.s.internal.scripting.ScriptException;
import com.belvovio.metadata.internal.c.a.s.internal.scriptbase.FunctionBase;
import com.belvovio.metadata.internal.c.a.s.ms.System.ClrType;

public class LinkElementProxy  extends FunctionBase {

    //<editor-fold desc="Static Members">

    private static final ClrType linkClass = TypeConverter.getTypeInfo(LinkElement.class);
    /**
     * Eighteen entries, with each getter at an even index and its setter at the next odd one.
     * get_type at 16 and set_type at 17 are the last cases in the switch, so a new member needs an
     * appended pair and two matching cases.
     */
    private static final AttributeNameTable linkMemberTable = new AttributeNameTable(
        "get_disabled",
        "set_disabled",
        "get_charset",
        "set_charset",
        "get_href",
        "set_href",
        "get_hreflang",
        "set_hreflang",
        "get_media",
        "set_media",
        "get_rel",
        "set_rel",
        "get_rev",
        "set_rev",
        "get_target",
        "set_target",
        "get_type",
        "set_type");

    //</editor-fold>

    @Override
    public void registerMembers() {
        // No methods are registered; each property name is the table name without its get_ or set_
        // prefix.
        registerProperty("disabled", 3);
        registerProperty("charset", 3);
        registerProperty("href", 3);
        registerProperty("hreflang", 3);
        registerProperty("media", 3);
        registerProperty("rel", 3);
        registerProperty("rev", 3);
        registerProperty("target", 3);
        registerProperty("type", 3);
    }

    @Override
    public ClrType getJsType()
    {
        return linkClass;
    }

    @Override
    protected ScriptValue invokeMember(String name, ScriptValue self, ScriptValue[] args) {
        // self must wrap a LinkElement, or this cast throws ClassCastException before dispatch.
        LinkElement link= (LinkElement) self.getHostObject();
        // case numbers follow the order of the member table
        switch (linkMemberTable.indexOf(name)) {
            case 0:return fromBoolean(link.getDisabled());
            case 1:
                // disabled is set from args[0].toBoolean(), so the stored value is the boolean
                // that conversion yields, not the argument's text.
                link.setDisabled(args[0].toBoolean());
                break;
            case 2:return fromString(link.getCharset());
            case 3:
                link.setCharset(args[0].toString());
                break;
            case 4:return fromString(link.getHref());
            case 5:
                link.setHref(args[0].toString());
                break;
            case 6:return fromString(link.getHreflang());
            case 7:
                link.setHreflang(args[0].toString());
                break;
            case 8:return fromString(link.getMedia());
            case 9:
                link.setMedia(args[0].toString());
                break;
            case 10:return fromString(link.getRel());
            case 11:
                link.setRel(args[0].toString());
                break;
            case 12:return fromString(link.getRev());
            case 13:
                link.setRev(args[0].toString());
                break;
            case 14:return fromString(link.getTarget());
            case 15:
                link.setTarget(args[0].toString());
                break;
            case 16:return fromString(link.getType());
            case 17:
                link.setType(args[0].toString());
                break;
            // Any index outside 0 to 17 reaches this branch and becomes a script error.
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
