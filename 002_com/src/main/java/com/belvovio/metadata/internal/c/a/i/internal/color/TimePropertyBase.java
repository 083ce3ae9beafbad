/*
 * Abstract base for property readers: subclasses provide a name, a CssPropertyCode and readValue.
 * The protected factories return a CssException built by CssErrors instead of throwing it, so
 * callers write the throw themselves. The static toArray helper widens a short list to four
 * entries.
 */
package com.belvovio.metadata.internal.c.a.i.internal.color;

import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.environment.CssEnvironment;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.interop.ObjectConverter;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.parsing.CssErrors;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.parsing.CssException;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.parsing.ValueNode;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.properties.CssPropertyCode;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.values.CssValue;
import com.belvovio.metadata.internal.ported.dotnet.runtime.system.collections.Generic.IndexedList;

public abstract class TimePropertyBase {
    public abstract String getName();

    public abstract CssPropertyCode getTypeDescriptor();

    public abstract CssValue readValue(ValueNode valueNode, CssEnvironment cssEnvironment);

    protected CssException unknownTypeException(String text) {
        return CssErrors.unknownType(text);
    }

    protected CssException unsupportedTypeException(short valueType) {
        return CssErrors.unsupportedType(valueType);
    }

    protected CssException valueException(ValueNode valueNode) {
        // The exception message is the node's toString text.
        return CssErrors.invalidValue(valueNode.toString());
    }

    protected CssException invalidValueException(String text) {
        return CssErrors.invalidValue(text);
    }

    protected CssException notSupportedException(String text) {
        return CssErrors.notSupported(text);
    }

    // expands one to three values to four, the way box shorthands do
    protected static <T> IndexedList<T> toArray(IndexedList<T> indexedList, Class<?> elementType) {
        // Creates a four-slot array of the requested element type and copies the list into its
        // start, so the switch below only fills the gaps.
        Object[] items = (Object[]) SystemArray.unboxArray(SystemArray.createInstance(ObjectConverter.getTypeInfo(elementType), 4));
        indexedList.copyToTArray(items, 0);
        // [a] becomes [a, a, a, a], [a, b] becomes [a, b, a, b], and [a, b, c] becomes [a, b, c,
        // b]. Four items stay as copied, and no case fills slots for an empty list.
        switch (indexedList.size()) {
            case 1:
                Object first = indexedList.get_Item(0);
                items[3] = first;
                items[2] = first;
                items[1] = first;
                break;
            case 2:
                items[2] = indexedList.get_Item(0);
                items[3] = indexedList.get_Item(1);
                break;
            case 3:
                items[3] = indexedList.get_Item(1);
                break;
        }
        return SystemArray.asList(items);
    }
}
