/*
 * Binds an element, cast to LiElement, to scripts with two properties: type as a string and value
 * as an integer. invokeMember resolves the prefixed member name through paramMemberTable and calls
 * the matching getter or setter. Setters return undefined.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.c.a.s.internal.htmldom.LiElement;
import com.belvovio.metadata.internal.c.a.s.internal.scripting.ScriptValue;
import com.belvovio.metadata.internal.c.a.s.internal.interop.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.interop.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.htmlelement.HtmlElementAttributes;
import com.belvovio.metadata.internal.c.a.s.internal.scripting.ScriptException;
import com.belvovio.metadata.internal.c.a.s.internal.scriptbase.FunctionBase;
import com.belvovio.metadata.internal.c.a.s.ms.System.ClrType;

public class ParamElementProxy  extends FunctionBase {

    //<editor-fold desc="Static Members">

    private static final ClrType paramClass = TypeConverter.getTypeInfo(LiElement.class);
    /**
     * get_type and set_type take indexes 0 and 1, and get_value and set_value take 2 and 3,
     * matching the cases in invokeMember.
     */
    private static final AttributeNameTable paramMemberTable = new AttributeNameTable(
        "get_type",
        "set_type",
        "get_value",
        "set_value");

    //</editor-fold>

    @Override
    public void registerMembers() {
        registerProperty("type", 3);
        registerProperty("value", 3);
    }

    @Override
    public ClrType getJsType()
    {
        return paramClass;
    }

    @Override
    protected ScriptValue invokeMember(String name, ScriptValue self, ScriptValue[] args) {

        // The host object must be a LiElement, the same type getJsType reports; any other object
        // makes this cast throw.
        LiElement li= (LiElement) self.getHostObject();

        // case numbers follow the order of the member table
        switch (paramMemberTable.indexOf(name)) {
            case 0:return fromString(li.getType());
            case 1:
                li.setType(args[0].toString());
                break;
            // value crosses as a number: the getter uses fromInt and the setter uses toInt32, so a
            // script argument of 5 calls setValue(5).
            case 2:return fromInt(li.getValue());
            case 3:
                li.setValue(args[0].toInt32());
                break;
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
