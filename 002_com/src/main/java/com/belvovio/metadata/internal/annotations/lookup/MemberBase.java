/*
 * Abstract base for invokable members that reports modifiers, generic signature types and
 * parameter info. Each isX test checks one bit of getModifiers. The two-argument invoke forwards
 * to the abstract five-argument form with zero flags and a null binder and culture, so subclasses
 * implement only that form.
 */
package com.belvovio.metadata.internal.annotations.lookup;

import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.globalization.CultureInfo2;
import java.lang.reflect.Type;

public abstract class MemberBase extends MemberEntry {

	protected MemberBase() {
	}

    abstract Type[] getGenericParameterTypes();
    abstract Type getGenericReturnType();
    public abstract ModuleContext[] getParameterInfos();
    ModuleContext[] getParameters() {
        return getParameterInfos();
    }

    public abstract int getModifiers();

    // Calling-convention bits of this member.
    public int getParameterCount()
    {
        // A constant 1, so ReflectedType's parameter matching sees bit 1 set and bit 2 clear
        // unless a subclass overrides this.
        return 1;
    }

    public boolean isPublic() {
        return (this.getModifiers() & 0x10) != 0;
    }

    public boolean isVirtual() {
        return (this.getModifiers() & 0x40) != 0;
    }

    public boolean isSpecialName() {
        return (this.getModifiers() & 0x400) != 0;
    }

    public boolean isHiddenInstance() {
        return (this.getModifiers() & 0x800) != 0;
    }

    public boolean isCollectible() {
        return false;
    }

    public boolean isVarArgs() {
        return false;
    }

    public Object invoke(Object obj, Object[] parameters) {
        return invoke(obj, 0, null, parameters, null);
    }

    public abstract Object invoke(Object obj, int invokeAttr, BitStream binder, Object[] parameters,
                         CultureInfo2 culture);

}
