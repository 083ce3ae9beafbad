/*
 * Wraps a java.lang.reflect.Method and answers name, declaring type and generic parameter and
 * return types straight from it. The ParameterInfo array is built by
 * ParameterInfo.createParameters on first use and kept in cachedParameters. getCachedParameters
 * returns that array directly, while getParameters hands out a fresh copy. Every accessor
 * dereferences method, so it must be assigned before any call.
 */
package com.belvovio.metadata.internal.core.runtime.system.private_.reflection;

import com.belvovio.metadata.internal.core.runtime.system.private_.array.ArrayWrapper;
import com.belvovio.metadata.internal.core.runtime.system.private_.array.ServiceProvider;
import com.belvovio.metadata.internal.core.runtime.system.private_.types.TypeDefaults;

import java.lang.reflect.Method;
import java.lang.reflect.Type;

/**
 * Wraps one Method. method and flags are package-private and are not set in this class; the name
 * is read from method.
 */
final class MethodMember extends Executable {
    Method method;
    private String name;
    int flags;
    ParameterInfo[] cachedParameters;
    boolean loaded;

    @Override
    public Method getExecutable() {
        return method;
    }

    @Override
    Type[] getParameterTypes() {
        return this.method.getGenericParameterTypes();
    }

    @Override
    Type getReturnType() {
        return this.method.getGenericReturnType();
    }

    @Override
    ParameterInfo[] getCachedParameters() {
        this.loadParameters();
        return this.cachedParameters;
    }

    @Override
    public ParameterInfo[] getParameters() {
        this.loadParameters();
        // Empty arrays are shared; non-empty ones go into a new array, so callers cannot rewrite
        // the cache.
        if (cachedParameters.length == 0) {
            return cachedParameters;
        }
        ParameterInfo[] dest = new ParameterInfo[cachedParameters.length];
        ArrayWrapper.copy(cachedParameters, 0, dest, 0, cachedParameters.length);
        return dest;
    }

    /**
     * The first call builds the array, passing this as both the invokable and the member; later
     * calls return the same array.
     */
    ParameterInfo[] loadParameters() {
        if (this.cachedParameters == null) {
            this.cachedParameters = ParameterInfo.createParameters(this, this);
        }
        return this.cachedParameters;
    }

    @Override
    public int getFlags() {
        return this.flags;
    }

    @Override
    public ServiceProvider getDeclaringType() {
        return TypeDefaults.forClass(method.getDeclaringClass());
    }

    @Override
    public String getName() {
        return method.getName();
    }

    @Override
    public ServiceProvider getEnclosingType() {
        // Reports no enclosing type; the method's class is available only through
        // getDeclaringType.
        return null;
    }

    @Override
    public int getModifierBits() {
        return super.getModifierBits();
    }

}
