/*
 * Abstract base for constructor members: subclasses supply the reflective Constructor and the
 * invoke logic, and newInstance routes through invoke.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.reflection;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.shaded.core.psd.internal.globalization.Culture;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemType;

import java.lang.reflect.Constructor;

public abstract class ConstructorInvoker extends MemberBase {
    public static String CONSTRUCTOR_NAME = ".ctor";
    public static String STATIC_CONSTRUCTOR_NAME = ".cctor";

    protected ConstructorInvoker() {
    }

    public abstract Constructor getConstructor();

    @Override
    public int getKind() {
        // Member kind code for constructors
        return 1;
    }

    @Override
    public SystemType getTypeInfo() {
        // Constructors expose no type information here; calling this always throws.
        throw new UnsupportedFeatureException();
    }

    public Object newInstance(Object[] args) {
        // Calls invoke with flags 0, no target and no culture, so creation always goes through the
        // subclass's invoke.
        return invoke(0, null, args, null);
    }

    public abstract Object invoke(int invocationAttr, InvocationTarget target, Object[] args, Culture culture);
}
