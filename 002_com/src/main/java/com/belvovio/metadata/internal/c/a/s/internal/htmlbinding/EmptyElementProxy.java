/*
 * Stands for an UnknownElement in scripts but has no members of its own. registerMembers registers
 * nothing, and invokeMember rejects every name with ScriptException. Only getJsType, and
 * getBaseType with its HtmlElementAttributes answer, carry any information.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.c.a.s.internal.htmldom.UnknownElement;
import com.belvovio.metadata.internal.c.a.s.internal.scripting.ScriptValue;
import com.belvovio.metadata.internal.c.a.s.internal.interop.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.interop.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.htmlelement.HtmlElementAttributes;
import com.belvovio.metadata.internal.c.a.s.internal.scripting.ScriptException;
import com.belvovio.metadata.internal.c.a.s.internal.scriptbase.FunctionBase;
import com.belvovio.metadata.internal.c.a.s.ms.System.ClrType;

public class EmptyElementProxy extends FunctionBase {

    //<editor-fold desc="Static Members">

    private static final ClrType emptyClass = TypeConverter.getTypeInfo(UnknownElement.class);
    /**
     * This table never selects a case, because the switch below has only a default branch.
     */
    private static final AttributeNameTable emptyMemberTable = new AttributeNameTable("");

    //</editor-fold>

    @Override
    public void registerMembers() {
    }

    @Override
    public ClrType getJsType()
    {
        return emptyClass;
    }

    @Override
    protected ScriptValue invokeMember(String name, ScriptValue self, ScriptValue[] args) {
        // no members are exposed, so every lookup fails
        switch (emptyMemberTable.indexOf(name)) {
            default:
                throw new ScriptException("unknown function");
        }
    }

    @Override
    protected ClrType getBaseType()
    {
        // As in the other element bindings, the base type is HtmlElementAttributes, looked up anew
        // on each call.
        return TypeConverter.getTypeInfo(HtmlElementAttributes.class);
    }

}
