/*
 * Finds constructors, methods, accessor-based properties and interfaces of one Java class through
 * reflection, and caches each filtered result by binding mode and name. At construction a
 * MemberSnapshot walks the superclass chain once and keeps the most-derived non-bridge method for
 * each signature. Constructor and method lookups read that snapshot, while interfaces are walked
 * from the class directly. Each find method builds a key from bindingAttr and the name and returns
 * the cached list on a hit. On a miss it filters with a NameFilter whose mode is bindingAttr.
 * Properties come from methods: special-name getters and setters from the unfiltered method list
 * are stripped of overridden copies, paired by name and signature, and reduced to one property per
 * name.
 */
package com.belvovio.metadata.internal.ms.System.Reflection;

import com.belvovio.metadata.internal.common.port.ms.System.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.common.port.ms.System.Collections.Generic.List;
import com.belvovio.metadata.internal.common.port.ms.System.EncodingDataMissingException;
import com.belvovio.metadata.internal.common.port.ms.System.ItemFilter;
import com.belvovio.metadata.internal.common.port.ms.System.StringHelper;
import com.belvovio.metadata.internal.common.port.ms.System.Type2;
import com.belvovio.metadata.internal.runtime.ms.core.ArgumentChecker;
import com.belvovio.metadata.internal.common.port.ms.lang.ValueConverter;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Runtime member search and reflection inspection utility.
 *
 * Provides:
 * - Member discovery via reflection
 * - Caching of lookup results by name
 * - Constructor, method, property, interface lookup
 */
class MemberFinder {

    /**
     * The class whose members are searched, fixed at construction; it is also the start of the
     * interface walk.
     */
    private Class targetType;
    /**
     * Reflection data gathered once when the finder is built, so constructor and method lookups do
     * not query the class again.
     */
    private MemberSnapshot snapshot = new MemberSnapshot();
    /**
     * Each cache is created on the first call of its find method. Cached lists are returned as
     * they are, so every caller that hits the same key gets the same list object.
     */
    private NameCache<ConstructorInfo> constructorCache;
    private NameCache<MethodInfo> methodCache;
    private NameCache<PropertyInfo> propertyCache;
    private NameCache<InterfaceMember> interfaceCache;

    public MemberFinder(Class targetType) {
        this.targetType = targetType;
        // This must run after targetType is assigned, because initialize reads targetType through
        // the enclosing instance.
        snapshot.initialize();
    }

    public List<ConstructorInfo> findConstructors(int bindingAttr, String callConvention) {
        if (constructorCache == null)
            constructorCache = new NameCache<>();

        // The cache key is bindingAttr and the raw name. A null name and an empty name are
        // separate keys, even though both become a null pattern.
        String key = bindingAttr + (callConvention == null ? "" : ":" + callConvention);
        List<ConstructorInfo> cached = constructorCache.get(key);
        if (cached == null) {
            // An empty name is treated like null, so in modes 1 and 2 the filter accepts every
            // non-null member name.
            String pattern = StringHelper.isNullOrEmpty(callConvention) ? null : callConvention;
            NameFilter filter = new NameFilter(pattern, bindingAttr);
            cached = collectConstructors(filter);
            // If another thread stored this key in the meantime, put keeps the earlier list and
            // this call still returns the one it just built.
            constructorCache.put(key, cached);
        }

        return cached;
    }

    public List<MethodInfo> findMethods(int bindingAttr, String callConvention) {
        if (methodCache == null)
            methodCache = new NameCache<>();

        // With bindingAttr 1, this gives "1:Foo" for the name "Foo", "1" for null and "1:" for an
        // empty name.
        String key = bindingAttr + (callConvention == null ? "" : ":" + callConvention);
        List<MethodInfo> cached = methodCache.get(key);
        if (cached == null) {
            String pattern = StringHelper.isNullOrEmpty(callConvention) ? null : callConvention;
            NameFilter filter = new NameFilter(pattern, bindingAttr);
            cached = collectMethods(filter);
            methodCache.put(key, cached);
        }

        return cached;
    }

    public List<PropertyInfo> findProperties(int bindingAttr, String callConvention) {
        if (propertyCache == null)
            propertyCache = new NameCache<>();

        String key = bindingAttr + (callConvention == null ? "" : ":" + callConvention);
        List<PropertyInfo> cached = propertyCache.get(key);
        if (cached == null) {
            // The null key holds the full property list before name filtering. The first call that
            // misses builds it with its own bindingAttr, and every later key reuses it. NameCache
            // never evicts the null key.
            List<PropertyInfo> properties = propertyCache.get(null);
            if (properties == null) {
                properties = buildPropertyList(bindingAttr);
                propertyCache.put(null, properties);
            }

            String pattern = StringHelper.isNullOrEmpty(callConvention) ? null : callConvention;
            NameFilter filter = new NameFilter(pattern, bindingAttr);
            // The name test is applied to the property name, not to the names of its accessor
            // methods.
            cached = filterProperties(filter, properties);
            propertyCache.put(key, cached);
        }

        return cached;
    }

    private List<PropertyInfo> buildPropertyList(int bindingAttr) {
        // A null name makes the method list unfiltered by name, and it is cached in methodCache
        // under the bare bindingAttr key.
        List<MethodInfo> methods = findMethods(bindingAttr, null);

        List<MethodInfo> getters = filterNodes(methods,
                new ItemFilter<MethodInfo>() {
                    public boolean isGetterMethod(MethodInfo m1) {
                        return m1.isSpecialName() && m1.isGetter;
                    }

                    @Override
                    public boolean invoke(MethodInfo input) {
                        return isGetterMethod(input);
                    }
                });

        List<MethodInfo> setters = filterNodes(methods,
                new ItemFilter<MethodInfo>() {
                    public boolean isSetterMethod(MethodInfo m1) {
                        return m1.isSpecialName() && m1.isSetter;
                    }

                    @Override
                    public boolean invoke(MethodInfo input) {
                        return isSetterMethod(input);
                    }
                });

        // Overridden accessors are removed before pairing, so each getter or setter signature is
        // represented only by its most-derived declaration.
        return pairAccessors(removeOverridden(getters), removeOverridden(setters));
    }

    /**
     * Compares every ordered pair. When two distinct declarations share a signature, the one whose
     * declaring type is the subclass is offered. Otherwise m2 is offered, and addMostSpecific
     * keeps one entry per signature. Example: with A.get_X and B.get_X where B extends A, both are
     * offered, but only B.get_X remains.
     */
    private List<MethodInfo> removeOverridden(List<MethodInfo> methods) {
        List<MethodInfo> filtered = new List<>();

        for (MethodInfo m1 : methods) {
            for (MethodInfo m2 : methods) {
                if (isSameMethod(m1, m2)) {
                    MethodInfo useM1 = m1.getDeclaringType().isSubclassOf(m2.getDeclaringType())
                            ? m1
                            : m2;
                    addMostSpecific(filtered, useM1);
                } else {
                    addMostSpecific(filtered, m2);
                }
            }
        }

        return filtered;
    }

    /**
     * Adds m unless it is already present. If an entry with the same signature exists, m replaces
     * it only when m's declaring type is a subclass of that entry's declaring type; otherwise m is
     * dropped.
     */
    private void addMostSpecific(List<MethodInfo> methods, MethodInfo m) {
        if (methods.containsItem(m))
            return;

        MethodInfo existing = null;
        for (MethodInfo method : methods) {
            if (isSameMethod(method, m)) {
                existing = method;
                break;
            }
        }

        if (existing != null) {
            if (m.getDeclaringType().isSubclassOf(existing.getDeclaringType())) {
                methods.removeItem(existing);
                methods.addItem(m);
            }
        } else {
            methods.addItem(m);
        }
    }

    /**
     * The m1 != m2 test stops a method from matching itself, so the diagonal pair in
     * removeOverridden takes the else branch.
     */
    private boolean isSameMethod(MethodInfo m1, MethodInfo m2) {
        return StringHelper.equalsStrings(m1.getName(), m2.getName()) &&
                ArgumentChecker.matchesMethodArgs(m1.method, m2.method.getParameterTypes()) &&
                m1 != m2;
    }

    public List<InterfaceMember> findInterfaces(int bindingAttr, String callConvention) {
        if (interfaceCache == null)
            interfaceCache = new NameCache<>();

        String key = bindingAttr + (callConvention == null ? "" : ":" + callConvention);
        List<InterfaceMember> cached = interfaceCache.get(key);
        if (cached == null) {
            String pattern = StringHelper.isNullOrEmpty(callConvention) ? null : callConvention;
            NameFilter filter = new NameFilter(pattern, bindingAttr);

            cached = new List<InterfaceMember>();
            // The walk starts at the target class and fills this new list in place.
            collectInterfaces(filter, targetType, cached);

            interfaceCache.put(key, cached);
        }

        return cached;
    }

    private List<ConstructorInfo> collectConstructors(NameFilter filter) {
        List<ConstructorInfo> result = new List<>();
        Constructor[] constructors = snapshot.getConstructors();

        // Constructor.getName returns the class's binary name, so any name pattern is tested
        // against that name.
        for (Constructor ctor : constructors) {
            if (filter.matches(ctor.getName())) {
                int flags = ctor.getModifiers();
                // The flags are rebuilt from the public and static modifiers only, with false as
                // the middle argument; all other modifiers are dropped.
                flags = InterfaceMember.computeFlags(
                        Modifier.isPublic(flags),
                        false,
                        Modifier.isStatic(flags));
                result.addItem(new ConstructorInfo(ctor, flags));
            }
        }

        return result;
    }

    private List<MethodInfo> collectMethods(NameFilter filter) {
        List<MethodInfo> result = new List<>();
        // The snapshot has already dropped bridge methods and private superclass methods, and it
        // never walks up into Object.
        Method[] methods = snapshot.getMethods();

        for (Method method : methods) {
            if (filter.matches(method.getName())) {
                int flags = method.getModifiers();
                flags = InterfaceMember.computeFlags(
                        Modifier.isPublic(flags),
                        false,
                        Modifier.isStatic(flags));
                result.addItem(new MethodInfo(method, flags));
            }
        }

        return result;
    }

    /**
     * Each getter is paired with the setter that isAccessorPair accepts, or with null. Setters
     * left unpaired become setter-only properties. Each property takes its slot from its getter
     * when it has one, otherwise from its setter.
     */
    private List<PropertyInfo> pairAccessors(List<MethodInfo> getters, List<MethodInfo> setters) {
        List<PropertyInfo> properties = new List<>();

        for (MethodInfo getter : getters) {
            List<MethodInfo> matching = findMatchingSetters(getter, setters);

            // Two setters that both match one getter raise AmbiguousMatchException instead of one
            // being picked.
            if (matching.size() > 1)
                throw new AmbiguousMatchException();

            MethodInfo setter = matching.size() == 1
                    ? matching.get_Item(0)
                    : null;

            // Removing the paired setter means the loop below sees only unpaired setters. The list
            // was built fresh by removeOverridden, so this change stays inside this lookup.
            if (setter != null)
                setters.removeItem(setter);

            int slot = getter.getSlot();
            PropertyInfo prop = new PropertyInfo(getter, setter, slot);
            properties.addItem(prop);
        }

        for (MethodInfo setter : setters) {
            int slot = setter.getSlot();
            PropertyInfo prop = new PropertyInfo(null, setter, slot);
            properties.addItem(prop);
        }

        return dedupeProperties(properties);
    }

    private List<PropertyInfo> dedupeProperties(List<PropertyInfo> properties) {
        List<PropertyInfo> deduped = new List<>();

        for (PropertyInfo prop : properties) {
            if (!deduped.containsItem(prop))
                addProperty(deduped, prop);
        }

        return deduped;
    }

    /**
     * Keeps one property per name. A later property replaces the kept one only when its declaring
     * type is a subclass of the kept one's; otherwise the first stays. The declaring type is taken
     * from the getter, or from the setter when there is no getter.
     */
    private void addProperty(List<PropertyInfo> properties, PropertyInfo prop) {
        if (properties.containsItem(prop))
            return;

        PropertyInfo existing = null;
        for (PropertyInfo p : properties) {
            if (p.getName().equals(prop.getName())) {
                existing = p;
                break;
            }
        }

        if (existing != null) {
            Type2 existingType = existing.getGetter() != null
                    ? existing.getGetter().getDeclaringType()
                    : existing.getSetter().getDeclaringType();

            Type2 propType = prop.getGetter() != null
                    ? prop.getGetter().getDeclaringType()
                    : prop.getSetter().getDeclaringType();

            if (propType.isSubclassOf(existingType)) {
                properties.removeItem(existing);
                properties.addItem(prop);
            }
        } else {
            properties.addItem(prop);
        }
    }

    private List<MethodInfo> findMatchingSetters(MethodInfo getter, List<MethodInfo> setters) {
        List<MethodInfo> matching = new List<>();

        for (MethodInfo setter : setters) {
            if (isAccessorPair(getter, setter))
                matching.addItem(setter);
        }

        return matching;
    }

    /**
     * Two accessors pair when their names match after the prefix, they come from the same
     * declaring type, and the setter's parameters match the getter's. Example: get_Name and
     * set_Name both reduce to "Name".
     */
    private boolean isAccessorPair(MethodInfo getter, MethodInfo setter) {
        String getterName = getter.getName();
        String setterName = setter.getName();

        // Compare the names without their 4-character accessor prefix
        String preparedGetter = StringHelper.substringFrom(getterName, 4);
        String preparedSetter = StringHelper.substringFrom(setterName, 4);

        if (!StringHelper.equalsStrings(preparedGetter, preparedSetter))
            return false;

        // This is a reference comparison, so accessors declared in different classes never pair,
        // even within one inheritance chain.
        if (getter.getDeclaringType() != setter.getDeclaringType())
            return false;

        ParameterInfo getterSign = getter.getReturnParameter();
        ParameterInfo setterSign = setter.getReturnParameter();

        // A void getter or a non-void setter is treated as malformed metadata and throws, instead
        // of being skipped.
        if (ValueConverter.getTypeInfo(void.class).isSameType(getterSign.getParameterType()))
            throw new EncodingDataMissingException("bad getter signature");

        if (!ValueConverter.getTypeInfo(void.class).isSameType(setterSign.getParameterType()))
            throw new EncodingDataMissingException("bad setter signature");

        // The setter must take the getter's parameters followed by the getter's return type.
        // Example: for a getter taking (int) and returning String, the matching setter takes (int,
        // String).
        ParameterInfo[] args = getter.getParametersCopy();
        List<Type2> argumentTypes = new List<>();

        for (ParameterInfo arg : args) {
            argumentTypes.addItem(arg.getParameterType());
        }

        argumentTypes.addItem(getterSign.getParameterType());

        return ArgumentChecker.matchesParameterInfos(setter, argumentTypes.toArray(new Type2[0]));
    }

    private List<MethodInfo> filterNodes(List<MethodInfo> methods, ItemFilter<MethodInfo> filter) {
        List<MethodInfo> result = new List<>();

        for (MethodInfo method : methods) {
            if (filter.invoke(method))
                result.addItem(method);
        }

        return result;
    }

    private List<PropertyInfo> filterProperties(NameFilter filter, List<PropertyInfo> properties) {
        List<PropertyInfo> result = new List<>();

        for (PropertyInfo property : properties) {
            if (filter.matches(property.getName()))
                result.addItem(property);
        }

        return result;
    }

    /**
     * Superclasses are walked before the class's own interfaces. For an interface getSuperclass()
     * is null, so recursion goes on only through getInterfaces(), which reaches superinterfaces.
     * The target itself is not included. An interface reached along several
     * paths is visited each time, and containsItem keeps it from being added twice.
     */
    private void collectInterfaces(NameFilter filter, Class cls, List<InterfaceMember> result) {
        if (cls.getSuperclass() != null)
            collectInterfaces(filter, cls.getSuperclass(), result);

        if (cls.isInterface() && cls != this.targetType) {
            // Interfaces are matched by their simple name, without the package.
            if (filter.matches(cls.getSimpleName())) {
                InterfaceMember m = new InterfaceMember(cls);
                if (!result.containsItem(m))
                    result.addItem(m);
            }
        }

        Class[] interfaces = cls.getInterfaces();
        for (Class ifc : interfaces) {
            collectInterfaces(filter, ifc, result);
        }
    }

    /**
     * mode is the bindingAttr passed to the find methods. Mode 1 compares names with
     * equalsStrings, mode 2 uses equalsComparison with option 3, and any other value accepts every
     * name. In modes 1 and 2, a null pattern accepts any non-null name.
     */
    private static class NameFilter {
        private int mode;
        private String pattern;

        public NameFilter(String pattern, int mode) {
            this.mode = mode;
            this.pattern = pattern;
        }

        public boolean matches(String testedValue) {
            if (mode == 1)
                return (pattern == null && testedValue != null) ||
                        StringHelper.equalsStrings(pattern, testedValue);
            else if (mode == 2)
                return (pattern == null && testedValue != null) || StringHelper.equalsComparison(pattern, testedValue, (short)3);

            return true;
        }
    }

    private class MemberSnapshot {
        Field[] fields;
        Constructor[] constructors;
        Method[] methods;

        void initialize() {
            List<Field> f = new List<>();
            List<Method> m = new List<>();
            // Fields and methods come from the superclass chain, while constructors come from the
            // target's own declarations, non-public ones included.
            collectMembers(targetType, f, m);

            fields = f.toArray(new Field[0]);
            constructors = targetType.getDeclaredConstructors();
            methods = m.toArray(new Method[0]);
        }

        private void collectMembers(Class current, List<Field> fieldList, List<Method> methodList) {
            // Recursing first adds superclass members before subclass members, so a subclass
            // method later replaces the inherited entry. The chain stops below Object.
            if (current.getSuperclass() != null && current.getSuperclass() != Object.class)
                collectMembers(current.getSuperclass(), fieldList, methodList);

            for (Field field : current.getDeclaredFields()) {
                // Private fields are kept only when they are declared by the target class itself.
                if (current.equals(targetType))
                    fieldList.addItem(field);
                else if (!Modifier.isPrivate(field.getModifiers()))
                    fieldList.addItem(field);
            }

            Method[] currentMethods = current.getDeclaredMethods();
            for (Method method : currentMethods) {
                if (Modifier.isPrivate(method.getModifiers()) && !current.equals(targetType))
                    continue;

                if (method.isBridge())
                    continue;

                Method[] overridden = new Method[1];
                // An earlier entry with the same name and matching arguments is replaced by this
                // one. The entry was just found in the list, so its removal is expected to
                // succeed; a failed removal throws IllegalStateException.
                if (findOverridden(method, methodList, overridden)) {
                    if (!methodList.removeItem(overridden[0]))
                        throw new IllegalStateException();
                }

                methodList.addItem(method);
            }
        }

        private boolean findOverridden(Method method, List<Method> methods, Method[] overridden) {
            for (Method m : methods) {
                if (sameSignature(m, method)) {
                    overridden[0] = m;
                    return true;
                }
            }
            return false;
        }

        private boolean sameSignature(Method m1, Method m2) {
            if (!m1.getName().equals(m2.getName()))
                return false;

            return ArgumentChecker.matchesMethodArgs(m1, m2.getParameterTypes());
        }

        Constructor[] getConstructors() {
            // This fallback returns only public constructors, and it applies only if initialize
            // has not filled the array.
            if (constructors == null)
                constructors = targetType.getConstructors();

            return constructors;
        }

        Method[] getMethods() {
            if (methods == null)
                methods = targetType.getMethods();

            return methods;
        }
    }

    /**
     * Thread-safe map from a key string to a cached list. Named keys are capped at ten, and the
     * null key sits in its own slot outside that cap.
     */
    private class NameCache<T> {
        private final Object lockObject = new Object();
        private final Dictionary<String, List<T>> entries = new Dictionary<String, List<T>>();

        // Value for the null key, kept outside the dictionary
        private List<T> nullKeyValue = null;

        private final List<String> keyOrder = new List<String>();

        /**
         * A named key that is already present keeps its first value, while the null key is
         * overwritten on every put.
         */
        void put(String callConvention, List<T> value) {
            // Handle null key separately
            if (callConvention == null) {
                synchronized (lockObject) {
                    nullKeyValue = value;
                }
                return;
            }

            synchronized (lockObject) {
                if (entries.containsKey(callConvention))
                    return;

                entries.addItem(callConvention, value);
                keyOrder.addItem(callConvention);

                // Keep at most 10 named entries, evicting the oldest one
                if (keyOrder.size() > 10) {
                    // Age is counted by insertion, not by use, so a key that is read often is
                    // still evicted once ten newer keys have been put.
                    String itemToRemove = keyOrder.get_Item(0);
                    entries.removeItemByKey(itemToRemove);
                    keyOrder.removeAt(0);
                }
            }
        }

        /**
         * Returns null for an absent key, which the find methods treat as a cache miss.
         */
        List<T> get(String callConvention) {
            // Check null key first
            if (callConvention == null) {
                synchronized (lockObject) {
                    return nullKeyValue;
                }
            }

            synchronized (lockObject) {
                Object[] output = new Object[1];
                entries.tryGetValue(callConvention, output);
                return (List<T>) output[0];
            }
        }
    }
}
