/*
 * Script binding for Attr values that adds no members of its own. registerFunctions is empty, so
 * the class only reports Attr's type info as its target and Node's type info as its base type.
 */
package com.belvovio.metadata.internal.c.a.s.internal.dom;

import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.nodes.Attr;
import com.belvovio.metadata.internal.c.a.s.internal.nodes.Node;
import com.belvovio.metadata.internal.c.a.s.ms.System.ClrType;

public class AttributeFunctions extends FunctionBase {
    /**
     * Resolved once when the class loads and shared by every getTargetType call.
     */
    private static final ClrType ownerType = TypeConverter.getTypeInfo(Attr.class);


    @Override
    public void registerFunctions() {

    }

    @Override
    public ClrType getTargetType() {
        return ownerType;
    }

    @Override
    protected ClrType getBaseType() {
        return TypeConverter.getTypeInfo(Node.class);
    }

}
