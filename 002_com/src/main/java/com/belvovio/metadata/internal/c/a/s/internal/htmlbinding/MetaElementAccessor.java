/*
 * Gives scripts read and write access to a MetaElement's content, httpEquiv, name and scheme, all
 * as strings. registerProperties declares the four names. invoke looks up the called name in
 * functionNames, casts the unwrapped value to MetaElement and runs the getter or setter at that
 * index.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.thirdparty.html.engine.internal.htmldom.MetaElement;
import com.belvovio.metadata.internal.tablestyles.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.thirdparty.html.engine.ms.System.ClrType;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;

public class MetaElementAccessor extends FunctionBase {
    private static final ClrType wrapperType;
    private static final AttributeNameTable functionNames;

    @Override
    public void registerProperties() {
        this.addProperty("content", 3);
        this.addProperty("httpEquiv", 3);
        this.addProperty("name", 3);
        this.addProperty("scheme", 3);
    }

    @Override
    public ClrType getWrapperType() {
        return MetaElementAccessor.wrapperType;
    }

    @Override
    protected ScriptValue invoke(final String name, final ScriptValue value, final ScriptValue[] args) {
        final MetaElement reference = (MetaElement) value.unwrap();
        // Index 2k is the getter and 2k+1 the setter of the k-th attribute in functionNames. For
        // "set_scheme", k is 3, which gives case 7.
        switch (MetaElementAccessor.functionNames.indexOf(name)) {
            case 0: {
                return wrapString(reference.getContent());
            }
            case 1: {
                reference.setContent(args[0].toString());
                return this.emptyResult();
            }
            case 2: {
                return wrapString(reference.getHttpEquiv());
            }
            case 3: {
                reference.setHttpEquiv(args[0].toString());
                return this.emptyResult();
            }
            case 4: {
                return wrapString(reference.getName());
            }
            case 5: {
                reference.setName(args[0].toString());
                return this.emptyResult();
            }
            case 6: {
                return wrapString(reference.getScheme());
            }
            case 7: {
                reference.setScheme(args[0].toString());
                return this.emptyResult();
            }
            default: {
                // Any index with no case surfaces to the script as this ScriptException.
                throw new ScriptException("unknown function");
            }
        }
    }

    @Override
    protected ClrType getParentType() {
        return TypeConverter.getTypeInfo(HtmlElementAttributes.class);
    }

    static {
        // Computed once at class initialisation and shared by every instance.
        wrapperType = TypeConverter.getTypeInfo(MetaElement.class);
        // These eight names fix the dispatch indices, so any reordering must be matched in the
        // switch in invoke.
        functionNames = new AttributeNameTable("get_content", "set_content", "get_httpEquiv", "set_httpEquiv", "get_name", "set_name", "get_scheme", "set_scheme");
    }
}
