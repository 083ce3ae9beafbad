package com.belvovio.metadata.internal.c.a.ms.e;

import com.belvovio.metadata.internal.c.a.ms.e.i.ConstructorInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A type (System.Type), backed by a java.lang.Class. There is one instance per class, so two types
 * are the same exactly when they are ==.
 */
public final class ay {
    private static final ConcurrentHashMap<Class<?>, ay> types = new ConcurrentHashMap<Class<?>, ay>();

    private final Class<?> javaClass;

    private ay(Class<?> javaClass) {
        this.javaClass = javaClass;
    }

    /** The type of the given class. */
    public static ay a(Class<?> cls) {
        ay type = types.get(cls);
        if (type == null) {
            types.putIfAbsent(cls, new ay(cls));
            type = types.get(cls);
        }
        return type;
    }

    public Class<?> getJavaClass() {
        return javaClass;
    }

    /** The name of the type without its package (Name). */
    public String getName() {
        return javaClass.getSimpleName();
    }

    /** The public constructors of the type. */
    public ConstructorInfo[] getConstructors() {
        Constructor<?>[] constructors = javaClass.getConstructors();
        ConstructorInfo[] result = new ConstructorInfo[constructors.length];
        for (int i = 0; i < constructors.length; i++) {
            result[i] = new ConstructorInfo(constructors[i]);
        }
        return result;
    }

    /** True for abstract classes and interfaces; never for primitives or arrays. */
    public boolean isAbstract() {
        return !javaClass.isPrimitive() && !javaClass.isArray() && Modifier.isAbstract(javaClass.getModifiers());
    }

    public boolean isArray() {
        return javaClass.isArray();
    }

    /** IsAssignableFrom: true when a value of type c can be stored in a variable of this type. */
    public boolean g(ay c) {
        return c != null && javaClass.isAssignableFrom(c.javaClass);
    }

    /**
     * GetConstructor(bindingAttr, binder, types, modifiers): the constructor whose parameters are
     * exactly the given types, or null when there is none or its visibility is not among the flags
     * (4 = Instance, 16 = Public, 32 = NonPublic). The binder and the modifiers are not used.
     */
    public ConstructorInfo a(int bindingAttr, Object binder, ay[] types, Object modifiers) {
        if ((bindingAttr & 4) == 0) {
            return null;
        }
        Class<?>[] parameterTypes = new Class<?>[types.length];
        for (int i = 0; i < types.length; i++) {
            parameterTypes[i] = types[i].javaClass;
        }
        Constructor<?> constructor;
        try {
            constructor = javaClass.getDeclaredConstructor(parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
        int wanted = Modifier.isPublic(constructor.getModifiers()) ? 16 : 32;
        if ((bindingAttr & wanted) == 0) {
            return null;
        }
        return new ConstructorInfo(constructor);
    }
}
