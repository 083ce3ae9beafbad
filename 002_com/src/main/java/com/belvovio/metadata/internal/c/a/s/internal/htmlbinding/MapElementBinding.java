/*
 * Lets scripts reach a wrapped MapElement's areas collection and its name text. registerMembers
 * declares both properties. invoke resolves the accessor name to its position in mapAccessorNames.
 * At that position it either wraps the areas collection, returns the name, or stores a new name.
 * getWrapperType returns the MapElement type info fixed at class load.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.shaded.html.engine.internal.dom.MapElement;
import com.belvovio.metadata.internal.shaded.html.engine.internal.dom.HtmlCollection;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.shaded.html.engine.ms.System.ClrType;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;

public class MapElementBinding extends FunctionBase
{
    private static final ClrType mapElementType;
    private static final AttributeNameTable mapAccessorNames;

    static
    {
        // Computed once when the class loads and shared by every instance.
        mapElementType = TypeConverter.getTypeInfo(MapElement.class);
        // The position of each name is its case in invoke
        mapAccessorNames = new AttributeNameTable("get_areas", "get_name", "set_name");
    }

    @Override
    public void registerMembers()
    {
        // areas is registered with 1 and has only a get_areas entry in the table, while name,
        // registered with 3, has both get_ and set_ entries; keep the two in step when adding a
        // property.
        registerProperty("areas", 1);
        registerProperty("name", 3);
    }

    @Override
    public ClrType getWrapperType()
    {
        return mapElementType;
    }

    @Override
    protected ScriptValue invoke(String memberName, ScriptValue target, ScriptValue[] args)
    {
        MapElement htmlElement = (MapElement) target.getWrappedObject();
        switch (mapAccessorNames.indexOf(memberName))
        {
            case 0:
                // The collection goes back to the script as a wrapped object tagged with
                // HtmlCollection type info; it is not converted to a primitive value.
                return wrapObject(htmlElement.getAreas(), TypeConverter.getTypeInfo(HtmlCollection.class));
            case 1:
                return fromString(htmlElement.getName());
            case 2:
                // The new name comes from the script value's toString, and the call answers with
                // undefined.
                htmlElement.setName(args[0].toString());
                return getUndefined();
            default:
                throw new ScriptException("unknown function");
        }
    }

    @Override
    protected ClrType getBaseType()
    {
        // Resolved afresh on every call rather than cached like the wrapper type.
        return TypeConverter.getTypeInfo(HtmlElementAttributes.class);
    }
}
