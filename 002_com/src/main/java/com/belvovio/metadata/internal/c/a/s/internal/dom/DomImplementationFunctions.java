/*
 * Lets script ask a DomImplementationSource for one implementation or a list of implementations by
 * a string argument. invoke unwraps the target, maps the name to its NAMES index and requires
 * exactly one argument, which it converts with toString. Each result is wrapped with fixed type
 * info, DomImplementation or DomImplementationList, rather than the runtime type of the returned
 * object.
 */
package com.belvovio.metadata.internal.c.a.s.internal.dom;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.core.DomImplementation;
import com.belvovio.metadata.internal.c.a.s.internal.core.DomImplementationList;
import com.belvovio.metadata.internal.c.a.s.internal.core.DomImplementationSource;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.c.a.s.ms.System.ClrType;

public class DomImplementationFunctions extends FunctionBase {
    /**
     * Although named for implementations, this holds the DomImplementationSource type info, which
     * is the type invoke casts its target to.
     */
    private static final ClrType DOM_IMPLEMENTATION_TYPE = TypeConverter.getTypeInfo(DomImplementationSource.class);
    private static final AttributeNameTable NAMES = new AttributeNameTable("getDOMImplementation",
            "getDOMImplementationList");

    @Override
    public void registerFunctions() {
        registerMethod("getDOMImplementation");
        registerMethod("getDOMImplementationList");
    }

    @Override
    public ClrType getTargetType() {
        return DOM_IMPLEMENTATION_TYPE;
    }

    @Override
    protected ScriptValue invoke(String funcName, ScriptValue target, ScriptValue[] parameters) {
        DomImplementationSource implementation = (DomImplementationSource) target.getObject();
        switch (NAMES.indexOf(funcName)) {
            case 0: {
                if (parameters.length != 1) {
                    throw new ScriptException("invalid arguments count.");
                }
                // The returned value goes to wrap with no null check, unlike the lookups in
                // NamedNodeMapFunctions, which turn null into undefined.
                return wrap(implementation.getDomImplementation(parameters[0].toString()), TypeConverter.getTypeInfo(DomImplementation.class));
            }
            case 1: {
                if (parameters.length != 1) {
                    throw new ScriptException("invalid arguments count.");
                }
                // Lists wrapped here carry DomImplementationList type info, which is the target
                // type of NodeListFunctions, the class that supplies item and length for that
                // type.
                return wrap(implementation.getDomImplementationList(parameters[0].toString()), TypeConverter.getTypeInfo(DomImplementationList.class));
            }
            default:
                throw new ScriptException("unknown function");
        }
    }
}
