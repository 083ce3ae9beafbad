/*
 * Binds LinkElement2 to the script layer with three read-write properties: disabled as a boolean,
 * and media and type as strings. invoke resolves the called name to its position in functionNames
 * and runs the matching accessor. A getter's result is wrapped; a setter converts args[0] and
 * returns emptyResult.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.thirdparty.html.engine.internal.htmldom.LinkElement2;
import com.belvovio.metadata.internal.tablestyles.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.thirdparty.html.engine.ms.System.ClrType;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;

public class LinkElementAccessor extends FunctionBase {
    private static final ClrType wrapperType;
    private static final AttributeNameTable functionNames;

    @Override
    public void registerProperties() {
        this.addProperty("disabled", 3);
        this.addProperty("media", 3);
        this.addProperty("type", 3);
    }

    @Override
    public ClrType getWrapperType() {
        return LinkElementAccessor.wrapperType;
    }

    @Override
    protected ScriptValue invoke(final String name, final ScriptValue value, final ScriptValue[] args) {
        final LinkElement2 reference = (LinkElement2) value.unwrap();
        // Getters sit at even and setters at odd positions, so "get_media" is 2 and "set_type" is
        // 5. Changing the table order without changing the cases sends calls to the wrong
        // accessor.
        switch (LinkElementAccessor.functionNames.indexOf(name)) {
            case 0: {
                return wrapBoolean(reference.getDisabled());
            }
            case 1: {
                // toBoolean converts whatever script value is passed. Only args[0] is read, and a
                // call with no arguments throws ArrayIndexOutOfBoundsException.
                reference.setDisabled(args[0].toBoolean());
                return this.emptyResult();
            }
            case 2: {
                return wrapString(reference.getMedia());
            }
            case 3: {
                reference.setMedia(args[0].toString());
                return this.emptyResult();
            }
            case 4: {
                return wrapString(reference.getType());
            }
            case 5: {
                reference.setType(args[0].toString());
                return this.emptyResult();
            }
            default: {
                throw new ScriptException("unknown function");
            }
        }
    }

    @Override
    protected ClrType getParentType() {
        return TypeConverter.getTypeInfo(HtmlElementAttributes.class);
    }

    static {
        // The wrapped type is LinkElement2, and the cast in invoke relies on it.
        wrapperType = TypeConverter.getTypeInfo(LinkElement2.class);
        functionNames = new AttributeNameTable("get_disabled", "set_disabled", "get_media", "set_media", "get_type", "set_type");
    }
}
