/*
 * Lets scripts read and write the profile string of a wrapped HeadElement through one registered
 * property, whose get_profile and set_profile calls invoke dispatches.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.c.a.s.internal.scriptbinding.FunctionBase;
import com.belvovio.metadata.internal.c.a.s.ms.System.ClrType;
import com.belvovio.metadata.internal.c.a.s.internal.interop.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.interop.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.htmldom.HeadElement;
import com.belvovio.metadata.internal.c.a.s.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.c.a.s.internal.scripting.ScriptValue;
import com.belvovio.metadata.internal.c.a.s.internal.scripting.ScriptException;

public class ProfileScriptable extends FunctionBase {

    private static final ClrType WRAPPER_TYPE = TypeConverter.getTypeInfo(HeadElement.class);
    /**
     * Position 0 is the getter and position 1 the setter, matching the case labels in invoke.
     */
    private static final AttributeNameTable FUNCTION_NAMES = new AttributeNameTable("get_profile", "set_profile");

    @Override
    public void registerMembers() {
        registerProperty("profile", 3);
    }

    @Override
    public ClrType getWrapperType() {
        return WRAPPER_TYPE;
    }

    @Override
    protected ScriptValue invoke(String s, ScriptValue scriptValue, ScriptValue[] scriptValues) {
        // The this-value must wrap a HeadElement, or the cast throws.
        HeadElement value = (HeadElement)scriptValue.getWrappedObject();
        switch (FUNCTION_NAMES.indexOf(s)) {
            case 0:
                return wrapString(value.getProfile());
            case 1:
                // Stores the first argument's string form and, unlike the getter, returns the
                // undefined value.
                value.setProfile(scriptValues[0].toString());
                return getUndefined();
            default:
                throw new ScriptException("unknown function");
        }
    }

    @Override
    protected ClrType getBaseType() {
        // Names HtmlElementAttributes as the base type behind this binding.
        return TypeConverter.getTypeInfo(HtmlElementAttributes.class);
    }
}
