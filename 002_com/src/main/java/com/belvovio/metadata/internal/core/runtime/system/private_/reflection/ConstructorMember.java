/*
 * Wraps one java.lang.reflect.Constructor as an ExecutableMember. Access flags are computed once
 * in the constructor, and the ParameterInfo array is built on first request. invoke checks the
 * argument count and values before calling the constructor with access checks lifted.
 * TypeMember.findMembers reads getSlot to decide which constructors a lookup may return.
 */
package com.belvovio.metadata.internal.core.runtime.system.private_.reflection;

import com.belvovio.metadata.internal.core.runtime.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.runtime.system.exceptions.InvocationException;
import com.belvovio.metadata.internal.core.runtime.system.exceptions.ParameterCountException;
import com.belvovio.metadata.internal.core.runtime.system.private_.array.ArrayWrapper;
import com.belvovio.metadata.internal.core.runtime.system.private_.array.ServiceProvider;
import com.belvovio.metadata.internal.core.runtime.system.private_.primitives.AngleRange;
import com.belvovio.metadata.internal.core.runtime.system.private_.types.TypeDefaults;
import com.belvovio.metadata.internal.core.runtime.system.private_.globalization.CultureInfo2;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

final class ConstructorMember extends ExecutableMember {
    private final Constructor constructor;
    /**
     * Bit mask for TypeMember.findMembers, which keeps this constructor only when every slot bit
     * is present in its flags; a slot of 0 always passes.
     */
    private final int slot;
    private ParameterInfo[] cachedParameters;
    private int flags;

    ConstructorMember(Constructor ctor, int slot) {
        this.constructor = ctor;
        this.slot = slot;
        this.flags = computeModifiers();
    }

    /**
     * Public maps to 6, private to 1 and protected to 4, and 0x1000 is always added, so a public
     * constructor yields 0x1006 and a package-private one just 0x1000.
     */
    private int computeModifiers() {
        int m = constructor.getModifiers();
        int flags = 0;
        if (Modifier.isPublic(m)) flags |= 6;
        if (Modifier.isPrivate(m)) flags |= 1;
        if (Modifier.isProtected(m)) flags |= 4;
        flags |= 0x1000;
        return flags;
    }

    public int getSlot() {
        return this.slot;
    }

    @Override
    public String getName() {
        return this.isBoxed() ? STATIC_CONSTRUCTOR_NAME : CONSTRUCTOR_NAME;
    }

    @Override
    public Constructor getExecutable() {
        return this.constructor;
    }

    @Override
    public ServiceProvider getDeclaringType() {
        return TypeDefaults.forClass(constructor.getDeclaringClass());
    }

    @Override
    public Object invoke(int bindingFlags, MemberSelector binder, Object[] parameters, CultureInfo2 culture) {
        // Counts the raw Java parameters, which for a non-static inner class include the enclosing
        // instance. Callers must pass that instance first, even though getParameters drops it for
        // such classes. A null array counts as zero arguments.
        int actual = constructor.getParameterTypes().length;
        int expected = parameters != null ? parameters.length : 0;
        if (actual != expected) {
            throw new ParameterCountException("parameters do not match signature");
        }
        if (expected <= 0) {
            return newInstance(parameters);
        }
        Object[] copied = checkArguments(parameters, binder, bindingFlags, culture, this.constructor);
        Object ret = newInstance(copied);
        System.arraycopy(copied, 0, parameters, 0, expected);
        return ret;
    }

    /**
     * Only constructor and args are read here, and the same array is returned unchanged.
     */
    private Object[] checkArguments(Object[] args, MemberSelector binder, int invokeAttr, CultureInfo2 culture, Constructor constructor) {
        if (!AngleRange.matchesArguments(constructor, args)) {
            throw new ArgumentException();
        }
        return args;
    }

    private Object newInstance(Object[] args) {
        try {
            // Access checks are lifted on every call so non-public constructors can be invoked.
            // Any exception, including the constructor's own wrapped in InvocationTargetException,
            // is rethrown as InvocationException.
            this.constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (Exception ex) {
            throw new InvocationException(ex);
        }
    }

    @Override
    public int getFlags() {
        return this.flags;
    }

    @Override
    Type[] getParameterTypes() {
        return this.constructor.getGenericParameterTypes();
    }

    @Override
    Type getReturnType() {
        return null;
    }

    @Override
    ParameterInfo[] getCachedParameters() {
        if (this.cachedParameters == null) {
            this.cachedParameters = ParameterInfo.createParameters(this, this);
        }
        return this.cachedParameters;
    }

    @Override
    public ParameterInfo[] getParameters() {
        ParameterInfo[] src = getCachedParameters();
        // An empty array is shared as is; otherwise a new array is returned, so writes by callers
        // do not reach the cache.
        if (src.length == 0) {
            return src;
        }
        ParameterInfo[] dest = new ParameterInfo[src.length];
        ArrayWrapper.copy(src, 0, dest, 0, src.length);
        return dest;
    }
}
