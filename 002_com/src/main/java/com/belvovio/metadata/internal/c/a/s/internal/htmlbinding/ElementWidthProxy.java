/*
 * Binds the width of a PreElement to scripts as a read-write integer property. invoke maps
 * get_width or set_width through functionTable to a case, then either reads with getWidth and
 * wrapInt or writes args[0] converted by toInt and returns undefined.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.bundled.platform.html.internal.dom.PreElement;
import com.belvovio.metadata.internal.tablestyles.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;
import com.belvovio.metadata.internal.bundled.platform.html.ms.System.ClrType;

public class ElementWidthProxy extends FunctionBase {
    private final static ClrType wrapperType = TypeConverter.getTypeInfo(PreElement.class);
    private final static AttributeNameTable functionTable = new AttributeNameTable("get_width",
            "set_width");

    @Override
    public void registerMembers() {

        defineProperty("width", 3);
    }

    @Override
    public ClrType getWrapperType() {
        return wrapperType;
    }

    @Override
    protected ScriptValue invoke(String methodName, ScriptValue thisScriptObject, ScriptValue[] args) {
        // The script object must wrap a PreElement; any other object fails this cast before
        // dispatch.
        PreElement element = ((PreElement) thisScriptObject.getObject());
        switch (functionTable.indexOf(methodName)) {
            case 0:
                return wrapInt(element.getWidth());
            case 1:
                // Only args[0] is read and the count is not checked, so a setter call must pass at
                // least one argument; extra ones are ignored.
                element.setWidth(args[0].toInt());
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
