/*
 * Exposes an OptionsCollection to scripts as length plus two lookup methods: item by index and
 * namedItem by name. invoke casts the unwrapped value, maps the called name to its position in
 * functionNames and dispatches. Both lookups require exactly one argument and wrap what they find
 * with Node2 type info. The parent type is NodeList2 rather than HtmlElementAttributes.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.thirdparty.html.engine.internal.htmldom.OptionsCollection;
import com.belvovio.metadata.internal.thirdparty.html.engine.internal.dom.Node2;
import com.belvovio.metadata.internal.thirdparty.html.engine.internal.dom.NodeList2;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.thirdparty.html.engine.ms.System.ClrType;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;

public class OptionsCollectionAccessor extends FunctionBase
{
    private static final ClrType wrapperType;
    private static final AttributeNameTable functionNames;
    
    @Override
    public void registerProperties() {
        this.addMethod("namedItem");
        // Registered with a capital I, matching the "Item" entry in functionNames. The
        // registration order differs from the table order, but invoke dispatches only on the
        // position in the table.
        this.addMethod("Item");
        this.addProperty("length", 1);
    }
    
    @Override
    public ClrType getWrapperType() {
        return OptionsCollectionAccessor.wrapperType;
    }
    
    @Override
    protected ScriptValue invoke(final String name, final ScriptValue value, final ScriptValue[] args) {
        final OptionsCollection reference = (OptionsCollection)value.unwrap();
        switch (OptionsCollectionAccessor.functionNames.indexOf(name))
        {
            case 0: {
                return wrapInt(reference.getLength());
            }
            case 1: {
                // Any other count, such as zero or two arguments, throws a ScriptException instead
                // of reading args[0].
                if (args.length == 1) {
                    // toInt converts the script index, and whatever item returns is wrapped as
                    // Node2 without a check here.
                    return wrapObject(reference.item(args[0].toInt()), TypeConverter.getTypeInfo(Node2.class));
                }
                throw new ScriptException("invalid arguments count.");
            }
            case 2: {
                if (args.length == 1) {
                    return wrapObject(reference.namedItem(args[0].toString()), TypeConverter.getTypeInfo(Node2.class));
                }
                throw new ScriptException("invalid arguments count.");
            }
            default: {
                throw new ScriptException("unknown function");
            }
        }
    }
    
    @Override
    protected ClrType getParentType() {
        return TypeConverter.getTypeInfo(NodeList2.class);
    }
    
    static {
        wrapperType = TypeConverter.getTypeInfo(OptionsCollection.class);
        functionNames = new AttributeNameTable("get_length", "Item", "namedItem");
    }
}
