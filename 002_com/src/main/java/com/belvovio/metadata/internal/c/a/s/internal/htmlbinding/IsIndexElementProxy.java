/*
 * Binds an IsIndexElement to scripts with two properties: form, which returns getForm() wrapped
 * with the FormElement type info, and prompt, a string that can be read and set. invokeMember
 * looks the prefixed name up in isIndexMemberTable and switches on its position.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.c.a.s.internal.htmldom.FormElement;
import com.belvovio.metadata.internal.c.a.s.internal.htmldom.IsIndexElement;
import com.belvovio.metadata.internal.c.a.s.internal.scripting.ScriptValue;
import com.belvovio.metadata.internal.c.a.s.internal.interop.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.interop.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.htmlelement.HtmlElementAttributes;
import com.belvovio.metadata.internal.c.a.s.internal.scripting.ScriptException;
import com.belvovio.metadata.internal.c.a.s.internal.scriptbase.FunctionBase;
import com.belvovio.metadata.internal.c.a.s.ms.System.ClrType;

public class IsIndexElementProxy extends FunctionBase {

    //<editor-fold desc="Static Members">

    private static final ClrType isIndexClass = TypeConverter.getTypeInfo(IsIndexElement.class);
    /**
     * form has only a get_form entry while prompt has both, which places prompt's getter and
     * setter at indexes 1 and 2.
     */
    private static final AttributeNameTable isIndexMemberTable = new AttributeNameTable(
            "get_form",
            "get_prompt",
            "set_prompt");

    //</editor-fold>

    @Override
    public void registerMembers() {
        registerProperty("form", 1);
        registerProperty("prompt", 3);
    }

    @Override
    public ClrType getJsType()
    {
        return isIndexClass;
    }

    @Override
    protected ScriptValue invokeMember(String name, ScriptValue self, ScriptValue[] args) {
        IsIndexElement isIndex = (IsIndexElement) self.getHostObject();
        // case numbers follow the order of the member table
        switch (isIndexMemberTable.indexOf(name)) {
            // getForm's result is wrapped with the FormElement type info, so scripts receive an
            // object rather than a converted string.
            case 0:return wrapObject(isIndex.getForm(), TypeConverter.getTypeInfo(FormElement.class));
            case 1:return  fromString(isIndex.getPrompt());
            // The setter keeps only args[0], as a string, and then falls through to the shared
            // getUndefined return.
            case 2:isIndex.setPrompt(args[0].toString());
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
