/*
 * Abstract base for method-like members. Subclasses supply the modifiers, return type, parameter
 * list, invocation and member loading, while getDeclaredMethods, getProperties and getEvents call
 * their load counterparts with copy set to false. invoke, setValue, getDefaultValue and
 * getRawValue throw NotImplementedException unless overridden.
 */
package com.belvovio.metadata.internal.c.a.n.internal.reflection;

import com.belvovio.metadata.internal.arrays2.RuntimeType;
import com.belvovio.metadata.internal.c.a.n.internal.globalization.CultureData;
import com.belvovio.metadata.internal.core.port.dotnet.system.exceptions.NotImplementedException;

public abstract class MethodBase extends MemberInfo {
    public abstract int getModifiers();

    public abstract boolean isStatic();

    public abstract boolean isVirtual();

    /**
     * Tests bit 512 of getModifiers: modifiers of 513 give true, 1 gives false.
     */
    public boolean isInterface() {
        return (getModifiers() & 512) != 0;
    }

    @Override
    public int getKind() {
        // Fixed kind code 16 for every subclass that does not override it.
        return 16;
    }

    public abstract RuntimeType getReturnType();


    protected MethodBase() {
        super();
    }

    /**
     * Passes copy=false; whether the loader then returns a shared array is up to the subclass.
     */
    public GenericMethodInfo[] getDeclaredMethods() {
        return loadDeclaredMethods(false);
    }

    public abstract GenericMethodInfo[] loadDeclaredMethods(boolean copy);


    public GenericMethodInfo getProperties() {
        return loadProperties(false);
    }

    public abstract GenericMethodInfo loadProperties(boolean copy);

    public abstract ParameterInfo[] getParameterList();

    public GenericMethodInfo getEvents() {
        return loadEvents(false);
    }

    public abstract GenericMethodInfo loadEvents(boolean copy);

    public Object invoke(Object via, Object[] parameters) {
        throw new NotImplementedException();
    }

    public abstract Object invokeBinder(Object obj, int invokeAttr, InvokerFactory binder, Object[] parms, CultureData culture);

    public abstract void setValueBinder(Object obj, Object value, int invokeAttr, InvokerFactory binder, Object[] parms, CultureData culture);

    public abstract void setFieldBinder(Canvas2.MethodInvoker invoker, Object obj, Object value, int invokeAttr, InvokerFactory binder, Object[] parms, CultureData culture);

    public void setValue(Object obj, Object value, Object[] index) {
        throw new NotImplementedException();
    }


    /**
     * Returns rather than throws, so callers write throw notImplemented() and the compiler sees
     * that the method ends there.
     */
    static NotImplementedException notImplemented() {
        return new NotImplementedException();
    }

    public Object getDefaultValue() {
        throw notImplemented();
    }

    public Object getRawValue() {
        throw notImplemented();
    }


}
