/*
 * Abstract base for constructor members: subclasses supply the Java Constructor and the
 * four-argument invoke, while arity is fixed at 1, asking for a return type throws
 * NotSupportedException, and invoke(parameters) forwards with flag 0, no binder and no culture.
 */
package com.belvovio.metadata.internal.reflection.members;

import com.belvovio.metadata.internal.common.api.impl.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.TypeDescriptor;
import com.belvovio.metadata.internal.globalization3.CultureInfo2;

import java.lang.reflect.Constructor;

public abstract class ConstructorMember extends Member {
    protected ConstructorMember() {
    }

    public static String constructorName = ".ctor";
    public static String staticConstructorName = ".cctor";

    public abstract Constructor getConstructor();

    @Override
    public int getArity() {
        // The same for every subclass, whatever the constructor's parameter count.
        return 1;
    }

    @Override
    public TypeDescriptor getReturnType() {
        throw new NotSupportedException();
    }

    public Object invoke(Object[] parameters) {
        return invoke(0, null, parameters, null);
    }

    public abstract Object invoke(int invokeAttr, MemberTarget binder, Object[] args, CultureInfo2 culture);
}
