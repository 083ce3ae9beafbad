/*
 * Exposes a TextAreaElement's cols and rows to scripts, both read and written as strings through
 * fromString and toString. invokeMember finds the prefixed name's position in textAreaMemberTable
 * and runs the matching getter or setter, and setters return undefined.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.c.a.s.internal.htmldom.TextAreaElement;
import com.belvovio.metadata.internal.c.a.s.internal.scripting.ScriptValue;
import com.belvovio.metadata.internal.c.a.s.internal.interop.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.interop.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.htmlelement.HtmlElementAttributes;
import com.belvovio.metadata.internal.c.a.s.internal.scripting.ScriptException;
import com.belvovio.metadata.internal.c.a.s.internal.scriptbase.FunctionBase;
import com.belvovio.metadata.internal.c.a.s.ms.System.ClrType;

public class TextAreaElementProxy extends FunctionBase {

    //<editor-fold desc="Static Members">

    private static final ClrType textAreaClass = TypeConverter.getTypeInfo(TextAreaElement.class);
    /**
     * The getter and setter of cols occupy indexes 0 and 1, and those of rows occupy 2 and 3,
     * matching the cases below.
     */
    private static final AttributeNameTable textAreaMemberTable = new AttributeNameTable(
        "get_cols",
        "set_cols",
        "get_rows",
        "set_rows");

    //</editor-fold>

    @Override
    public void registerMembers() {
        registerProperty("cols", 3);
        registerProperty("rows", 3);
    }

    @Override
    public ClrType getJsType()
    {
        return textAreaClass;
    }

    @Override
    protected ScriptValue invokeMember(String name, ScriptValue self, ScriptValue[] args) {
        TextAreaElement textArea= (TextAreaElement) self.getHostObject();
        // case numbers follow the order of the member table
        switch (textAreaMemberTable.indexOf(name)) {
            case 0:return fromString(textArea.getCols());
            case 1:
                // cols and rows are passed on as text with no numeric conversion, so a script
                // number reaches setCols as whatever string toString makes of it.
                textArea.setCols(args[0].toString());
                break;
            case 2:return fromString(textArea.getRows());
            case 3:
                textArea.setRows(args[0].toString());
                break;
            // Indexes other than 0 to 3 are rejected as unknown functions.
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
