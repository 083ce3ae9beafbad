/*
 * Exposes the compact flag of a DirectoryListElement to scripts as one read-write property:
 * registerMembers declares the name, and invoke receives get_compact or set_compact, looks it up
 * in functionTable and calls the element's getter or setter. The boolean is converted with
 * wrapBoolean on read and toBoolean on write.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.bundled.platform.html.internal.dom.DirectoryListElement;
import com.belvovio.metadata.internal.tablestyles.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;
import com.belvovio.metadata.internal.bundled.platform.html.ms.System.ClrType;

public class CompactListProxy extends FunctionBase {
    /**
     * Resolved once when the class loads and handed back unchanged by getWrapperType.
     */
    private final static ClrType wrapperType = TypeConverter.getTypeInfo(DirectoryListElement.class);
    private final static AttributeNameTable functionTable = new AttributeNameTable("get_compact",
            "set_compact");

    @Override
    public void registerMembers() {

        defineProperty("compact", 3);
    }

    @Override
    public ClrType getWrapperType() {
        return wrapperType;
    }

    @Override
    protected ScriptValue invoke(String methodName, ScriptValue thisScriptObject, ScriptValue[] args) {
        DirectoryListElement element = ((DirectoryListElement) thisScriptObject.getObject());
        // Case numbers are the positions of the names given to functionTable; a name it does not
        // hold falls to the default and throws.
        switch (functionTable.indexOf(methodName)) {
            case 0:
                return wrapBoolean(element.getCompact());
            case 1:
                element.setCompact(args[0].toBoolean());
                return returnUndefined();
            default:
                throw new ScriptException("unknown function");
        }
    }

    @Override
    protected ClrType getBaseType() {
        return TypeConverter.getTypeInfo(HtmlElementAttributes.class);
    }
}
