/*
 * Base for invokers that wrap a Java constructor. The static factory turns a reflected constructor
 * into a ConstructorInfo whose flags come from the constructor's modifiers, and invoke forwards to
 * the subclass's invokeWith with default arguments.
 */
package com.belvovio.metadata.internal.c.a.n.internal.reflection;

import com.belvovio.metadata.internal.arrays2.RuntimeType;
import com.belvovio.metadata.internal.c.a.n.internal.globalization.CultureData;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.NotImplementedException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

public abstract class ConstructorInvoker extends Canvas2 {
    protected ConstructorInvoker() {
    }

    public abstract Constructor getConstructor();

    public static String CTOR_NAME = ".ctor";
    public static String STATIC_CTOR_NAME = ".cctor";

    @Override
    public int getArity() {
        return 1;
    }

    @Override
    public RuntimeType getReturnType() {
        throw new NotImplementedException();
    }

    public Object invoke(Object[] objArr) {
        // Uses flag value 0 and passes no factory and no culture, so only the argument array
        // reaches invokeWith.
        return invokeWith(0, null, objArr, null);
    }

    public abstract Object invokeWith(int i, InvokerFactory invokerFactory, Object[] objArr, CultureData cultureData);

    public static ConstructorInvoker fromConstructor(Constructor constructor) {
        int modifiers = constructor.getModifiers();
        // The middle flag is false here; for fields, MemberLookup sets it to mark members declared
        // outside the target class.
        return new ConstructorInfo(constructor, AttributeType.computeFlags(Modifier.isPublic(modifiers), false, Modifier.isStatic(modifiers)));
    }
}
