/*
 * Lets scripts read and write the version string of an HtmlElement. invoke resolves get_version or
 * set_version through functionTable, then returns the getter's value via wrapString or stores
 * args[0] converted with toString and answers undefined.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.bundled.platform.html.internal.dom.HtmlElement;
import com.belvovio.metadata.internal.tablestyles.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;
import com.belvovio.metadata.internal.bundled.platform.html.ms.System.ClrType;

public class HtmlRootProxy extends FunctionBase {
    /**
     * Computed once at class load and returned unchanged by every getWrapperType call.
     */
    private final static ClrType wrapperType = TypeConverter.getTypeInfo(HtmlElement.class);
    private final static AttributeNameTable functionTable = new AttributeNameTable("get_version",
            "set_version");

    @Override
    public void registerMembers() {

        defineProperty("version", 3);
    }

    @Override
    public ClrType getWrapperType() {
        return wrapperType;
    }

    @Override
    protected ScriptValue invoke(String methodName, ScriptValue thisScriptObject, ScriptValue[] args) {
        HtmlElement element = ((HtmlElement) thisScriptObject.getObject());
        switch (functionTable.indexOf(methodName)) {
            case 0:
                return wrapString(element.getVersion());
            case 1:
                // Reads only the first argument with no count check, so the call needs at least
                // one.
                element.setVersion(args[0].toString());
                return returnUndefined();
            default:
                // Any name other than the two in functionTable lands here.
                throw new ScriptException("unknown function");
        }
    }

    @Override
    protected ClrType getBaseType() {
        return TypeConverter.getTypeInfo(HtmlElementAttributes.class);
    }
}
