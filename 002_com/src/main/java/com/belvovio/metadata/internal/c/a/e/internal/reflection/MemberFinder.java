/*
 * Collects a Java class's fields, constructors, methods, inherited interfaces and getter/setter
 * properties, wraps them in reflection info objects, and caches each result list per flags and
 * name. Construction loads MemberList eagerly: the superclass chain up to but excluding Object is
 * walked base-first, inherited private members and bridge methods are dropped, and a subclass
 * method replaces a same-signature one collected earlier. Each find method filters those arrays
 * through a NameFilter built from its flags and name, then stores the list in a lazily created
 * Cache. Properties come from the method list, reduced to most-derived accessors, paired and
 * deduplicated by name.
 */
package com.belvovio.metadata.internal.c.a.e.internal.reflection;

import com.belvovio.metadata.internal.core.platform.runtime.internal.matching.TypeMatcher;
import com.belvovio.metadata.internal.core.platform.runtime.internal.lang.StringHelper;
import com.belvovio.metadata.internal.core.platform.runtime.internal.lang.TypeSpec;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.core.platform.runtime.system.exceptions.AmbiguousMatchException;
import com.belvovio.metadata.internal.core.platform.runtime.system.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.platform.runtime.system.Predicate;
import com.belvovio.metadata.internal.core.platform.runtime.system.collections.generic.Dictionary2;
import com.belvovio.metadata.internal.system.collections.generic.List2;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Provides methods to get fields, properties, methods and other members of a type
 */
class MemberFinder {
    private Class type;

    /**
     * Its arrays are filled once by load in the constructor and read by every collect method
     * afterwards.
     */
    private MemberList members = new MemberList();

    /**
     * Each cache stays null until the matching find method first runs.
     */
    private Cache<ConstructorInfo> constructorCache;
    private Cache<MethodInfo> methodCache;
    private Cache<FieldInfo> fieldCache;
    private Cache<PropertyInfo> propertyCache;
    private Cache<RuntimeType> interfaceCache;

    public MemberFinder(Class type)
    {
        this.type = type;
        // Loading needs type already assigned, because MemberList reads it through
        // MemberFinder.this.type; all reflection over the superclass chain happens here rather
        // than on the first lookup.
        this.members.load();
    }

    public List2<FieldInfo> findFields(int flags, String name)
    {
        // Results are cached by flags and name. A null name and an empty name both search without
        // a name but are cached under different keys.
        if (this.fieldCache == null)
            this.fieldCache = new Cache<>();
        String key = flags + (name == null ? "" : ":" + name);
        List2<FieldInfo> result = this.fieldCache.get(key);
        if (result == null) {
            // A null or empty name becomes a null filter name, which NameFilter in modes 1 and 2
            // treats as matching every non-null member name.
            boolean fullSearch = StringHelper.isNullOrEmpty(name);
            result = collectFields(new NameFilter(fullSearch ? null : name, flags));
            this.fieldCache.put(key, result);
        }
        return result;
    }

    public List2<ConstructorInfo> findConstructors(int flags, String name)
    {
        if (this.constructorCache == null)
        {
            this.constructorCache = new Cache<>();
        }
        String key = flags + (name == null ? "" : ":" + name);
        List2<ConstructorInfo> result = this.constructorCache.get(key);
        if (result == null) {
            boolean fullSearch = StringHelper.isNullOrEmpty(name);
            // Constructor names are the declaring class's binary name per java.lang.reflect, so a
            // named search matches only that full name.
            result = collectConstructors(new NameFilter(fullSearch ? null : name, flags));
            this.constructorCache.put(key, result);
        }
        return result;
    }

    public List2<MethodInfo> findMethods(int flags, String name)
    {
        if (this.methodCache == null)
            this.methodCache = new Cache<>();
        String key = flags + (name == null ? "" : ":" + name);
        List2<MethodInfo> result = this.methodCache.get(key);
        if (result == null) {
            boolean fullSearch = StringHelper.isNullOrEmpty(name);
            result = this.collectMethods(new NameFilter(fullSearch ? null : name, flags));
            this.methodCache.put(key, result);
        }
        return result;
    }

    public List2<PropertyInfo> findProperties(int flags, String name)
    {
        if (this.propertyCache == null)
            this.propertyCache = new Cache<>();
        String key = flags + (name == null ? "" : ":" + name);
        List2<PropertyInfo> result = this.propertyCache.get(key);
        if (result == null) {
            // The unfiltered property list lives under the null key. It is built with the flags of
            // the first findProperties call and reused by every later call whatever its flags;
            // only the name filtering below uses the current flags.
            List2<PropertyInfo> allProperties = this.propertyCache.get(null);
            if (allProperties == null) {
                allProperties = buildProperties(flags);
                this.propertyCache.put(null, allProperties);
            }
            boolean fullSearch = StringHelper.isNullOrEmpty(name);
            result = filterByName(new NameFilter(fullSearch ? null : name, flags), allProperties);
            this.propertyCache.put(key, result);
        }
        return result;
    }

    private List2<PropertyInfo> buildProperties(int flags)
    {
        // A null name goes through the method cache under the key made of flags alone, for example
        // "1", so this list is shared with plain findMethods calls.
        List2<MethodInfo> methods = findMethods(flags, null);
        List2<MethodInfo> getters = this.selectWhere(methods, new Predicate<MethodInfo>() {
            @Override
            public boolean invoke(MethodInfo m) {
                return m.isAccessor() && m.isGetter;
            }
        });
        List2<MethodInfo> setters = this.selectWhere(methods, new Predicate<MethodInfo>() {
            @Override
            public boolean invoke(MethodInfo m) {
                return m.isAccessor() && m.isSetter;
            }
        });

        // Overloads declared at several levels of the hierarchy are narrowed to the one from the
        // most-derived class before getters and setters are paired.
        getters = this.keepMostDerived(getters);
        setters = this.keepMostDerived(setters);

        return this.mergeAccessors(getters, setters);
    }

    private List2<MethodInfo> keepMostDerived(List2<MethodInfo> methods)
    {
        List2<MethodInfo> result = new List2<>();

        // Every ordered pair is visited, and a method compared with itself falls to the else
        // branch, so each method is offered at least once. Example: for A.getX and B.getX with B
        // extending A, (A,A) adds A; (A,B) offers B, which replaces A because B is a subclass;
        // (B,A) and (B,B) offer B, already present. Result: only B.getX.
        for (MethodInfo mi : methods)
            for (MethodInfo other : methods)
            {
                if (this.isSameOverload(mi, other))
                    this.addIfMostSpecific(result, mi.getDeclaringType().isSubclassOf(other.getDeclaringType()) ? mi : other);
                else
                    this.addIfMostSpecific(result, other);
            }

        return result;
    }

    private void addIfMostSpecific(List2<MethodInfo> list, MethodInfo mi)
    {
        // Offering an element already in the list changes nothing, which keeps the repeated offers
        // from keepMostDerived harmless.
        if (list.containsItem(mi))
            return;

        MethodInfo existing = null;
        for (MethodInfo m : list)
            if (this.isSameOverload(m, mi)) {
                existing = m;
                break;
            }

        if (existing != null)
        {
            // A same-overload entry is replaced only when the new method's declaring type is a
            // subclass of the existing one's; otherwise the earlier entry stays and the new one is
            // dropped.
            if (mi.getDeclaringType().isSubclassOf(existing.getDeclaringType()))
            {
                list.removeItem(existing);
                list.addItem(mi);
            }
        }
        else
        {
            list.addItem(mi);
        }
    }

    private boolean isSameOverload(MethodInfo m1, MethodInfo m2)
    {
        // Names are compared ordinally and parameter types through TypeMatcher; return types are
        // not compared, and the identity check means a method is never an overload of itself.
        return StringHelper.equalsOrdinal(m1.getName(), m2.getName())
                && TypeMatcher.matchesMethodParams(m1.method, m2.method.getParameterTypes())
                && m1 != m2;
    }

    public List2<RuntimeType> findInterfaces(int flags, String name)
    {
        if (this.interfaceCache == null)
            this.interfaceCache = new Cache<>();
        String key = flags + (name == null ? "" : ":" + name);
        List2<RuntimeType> result = this.interfaceCache.get(key);
        if (result == null) {
            boolean fullSearch = StringHelper.isNullOrEmpty(name);
            NameFilter nameFilter = new NameFilter(fullSearch ? null : name, flags);
            result = new List2<>();

            collectInterfaces(nameFilter, this.type, result);

            this.interfaceCache.put(key, result);
        }
        return result;
    }

    private List2<FieldInfo> collectFields(NameFilter nameFilter) {
        List2<FieldInfo> result = new List2<>();

        for (Field fi : this.members.getFields()) {
            if (nameFilter.matches(fi.getName())) {
                int modifiers = fi.getModifiers();
                boolean is_public = java.lang.reflect.Modifier.isPublic(modifiers);
                boolean is_static = java.lang.reflect.Modifier.isStatic(modifiers);

                // The middle argument marks a field as inherited when it was declared in a
                // superclass rather than in the inspected class itself.
                int access = RuntimeType.computeAccessFlags(is_public, !fi.getDeclaringClass().equals(this.type), is_static);

                result.addItem(new FieldInfo(fi, access));
            }
        }

        return result;
    }

    private List2<ConstructorInfo> collectConstructors(NameFilter nameFilter) {
        List2<ConstructorInfo> result = new List2<>();

        for (Constructor ctor : this.members.getConstructors()) {
            if (nameFilter.matches(ctor.getName())) {
                int modifiers = ctor.getModifiers();

                // Constructors and methods always pass false for the inherited flag, even when a
                // method was declared in a superclass.
                int access = RuntimeType.computeAccessFlags(
                        java.lang.reflect.Modifier.isPublic(modifiers),
                        false,
                        java.lang.reflect.Modifier.isStatic(modifiers));

                result.addItem(new ConstructorInfo(ctor, access));
            }
        }

        return result;
    }

    private List2<MethodInfo> collectMethods(NameFilter nameFilter) {
        List2<MethodInfo> result = new List2<>();

        // The method array holds one entry per signature, the most-derived version found along the
        // superclass chain.
        for (Method mi : this.members.getMethods()) {
            if (nameFilter.matches(mi.getName())) {
                int modifiers = mi.getModifiers();

                int access = RuntimeType.computeAccessFlags(
                        Modifier.isPublic(modifiers),
                        false,
                        Modifier.isStatic(modifiers));

                result.addItem(new MethodInfo(mi, access));
            }
        }

        return result;
    }

    private List2<MethodInfo> selectWhere(List2<MethodInfo> list, Predicate<MethodInfo> func)
    {
        List2<MethodInfo> selected = new List2<>();
        for (MethodInfo item : list)
        {
            if (func.invoke(item))
            {
                selected.addItem(item);
            }
        }
        return selected;
    }

    private List2<PropertyInfo> mergeAccessors(List2<MethodInfo> getters, List2<MethodInfo> setters)
    {
        List2<PropertyInfo> result = new List2<>();

        for (MethodInfo getter : getters)
        {
            // Each getter may pair with at most one remaining setter; two or more candidates throw
            // AmbiguousMatchException.
            List2<MethodInfo> matched_setters = findCounterparts(getter, setters);
            if (matched_setters.size() > 1)
                throw new AmbiguousMatchException();
            MethodInfo setter = matched_setters.size() == 1 ? matched_setters.get_Item(0) : null;
            // Removing the matched setter keeps it from pairing with a later getter and from
            // becoming a write-only property in the loop below.
            if (setter != null)
                setters.removeItem(setter);
            int slot = getter.getSlot();
            result.addItem(new PropertyInfo(getter, setter, slot));
        }

        // Setters left unmatched become write-only properties with a null getter, taking their
        // slot from the setter.
        for (MethodInfo setter : setters)
        {
            int slot = setter.getSlot();
            result.addItem(new PropertyInfo(null, setter, slot));
        }

        // Getter-backed entries are added first, so on a same-name clash with a setter-only entry
        // from the same or a base class the getter-backed one is kept.
        return removeDuplicateProperties(result);
    }

    private List2<PropertyInfo> removeDuplicateProperties(List2<PropertyInfo> properties)
    {

        List2<PropertyInfo> result = new List2<>();
        for (PropertyInfo item : properties)
        {
            if (!result.containsItem(item))
                addUniqueProperty(result, item);
        }
        return result;
    }

    // A same-named property is replaced only when the new one is declared in a subclass
    private void addUniqueProperty(List2<PropertyInfo> list, PropertyInfo property)
    {
        if (list.containsItem(property))
            return;
        PropertyInfo existing = null;
        for (PropertyInfo item : list)
        {
            if (item.getName().equals(property.getName()))
            {
                existing = item;
                break;
            }
        }
        if (existing != null)
        {
            TypeSpec existingDeclType;
            // The declaring type comes from the getter when present, otherwise the setter; every
            // PropertyInfo built in mergeAccessors has at least one of them.
            if (existing.getGetter() != null)
                existingDeclType = existing.getGetter().getDeclaringType();
            else
                existingDeclType = existing.getSetter().getDeclaringType();
            TypeSpec propDeclType;
            if (property.getGetter() != null)
                propDeclType = property.getGetter().getDeclaringType();
            else
                propDeclType = property.getSetter().getDeclaringType();
            if (propDeclType.isSubclassOf(existingDeclType))
            {
                list.removeItem(existing);
                list.addItem(property);
            }
        }
        else
        {
            list.addItem(property);
        }
        return;
    }

    private boolean isPropertyPair(MethodInfo getter, MethodInfo setter)
    {
        String getterName = getter.getName();
        String setterName = setter.getName();

        // names must match after the four-character accessor prefix
        if (!StringHelper.equalsOrdinal(StringHelper.substringFrom(getterName, 4), StringHelper.substringFrom(setterName, 4)))
            return false;
        // Declaring types are compared by reference, so a getter and setter declared in different
        // classes of the hierarchy never pair.
        if (getter.getDeclaringType() != setter.getDeclaringType())
            return false;

        ParameterInfo getter_info = getter.getReturnParameter();
        ParameterInfo setter_info = setter.getReturnParameter();

        // These checks run only after names and declaring types match, so a same-named void getter
        // or non-void setter in one class throws NotSupportedException instead of being skipped.
        if (NumberUtil.getTypeInfo(void.class).isSameType(getter_info.getParameterType()))
            throw new NotSupportedException("bad getter signature");
        if (!NumberUtil.getTypeInfo(void.class).isSameType(setter_info.getParameterType()))
            throw new NotSupportedException("bad setter signature");

        ParameterInfo[] get_ParamInfo = getter.getParameters();
        List2<TypeSpec> paramTypes = new List2<>();
        for (ParameterInfo type : get_ParamInfo)
        {
            paramTypes.addItem(type.getParameterType());
        }
        // The setter must take the getter's parameters followed by the getter's return type; for
        // example a getter taking (int) and returning String pairs only with a setter whose
        // parameters match (int, String).
        paramTypes.addItem(getter_info.getParameterType());
        return TypeMatcher.matchesParamTypes(setter, paramTypes.toArray(new TypeSpec[0]));
    }

    private List2<MethodInfo> findCounterparts(MethodInfo mi, List2<MethodInfo> list)
    {
        List2<MethodInfo> result = new List2<>();
        for (MethodInfo methodInfo : list)
        {
            if (this.isPropertyPair(mi, methodInfo))
            {
                result.addItem(methodInfo);
            }
        }
        return result;
    }

    private List2<PropertyInfo> filterByName(NameFilter nameFilter, List2<PropertyInfo> properties)
    {
        List2<PropertyInfo> result = new List2<>();
        for (PropertyInfo propertyInfo : properties)
        {
            if (nameFilter.matches(propertyInfo.getName()))
                result.addItem(propertyInfo);
        }
        return result;
    }

    private void collectInterfaces(NameFilter nameFilter, Class t, List2<RuntimeType> result)
    {
        // Superclasses are visited before the type's own interfaces, and super-interfaces are
        // walked recursively. The starting type itself is not listed. Matching
        // uses the simple name, so same-named interfaces from different packages all match a named
        // search.
        if (t.getSuperclass() != null)
        {
            collectInterfaces(nameFilter, t.getSuperclass(), result);
        }
        // Duplicates reached through several inheritance paths are skipped by containsItem.
        if (t.isInterface() && t != this.type && nameFilter.matches(t.getSimpleName()))
        {
            RuntimeType iRt = new RuntimeType(t);
            if (!result.containsItem(iRt))
                result.addItem(iRt);
        }
        Class[] interfaces = t.getInterfaces();
        for (Class i : interfaces)
        {
            collectInterfaces(nameFilter, i, result);
        }
    }

    /**
     * Flags act as a match mode: 1 compares names with StringHelper.equalsOrdinal, 2 with
     * StringHelper.equalsComparison, and any other value matches every name, even when a name was
     * given. In modes 1 and 2 a null filter name matches any non-null member name.
     */
    private static class NameFilter
    {
        private int mode;
        private String name;

        public NameFilter(String name, int flags)
        {
            this.mode = flags;
            this.name = name;
        }

        public boolean matches(String name)
        {
            if (mode == 1)
                return this.name == null && name != null || StringHelper.equalsOrdinal(this.name, name);
            if (mode == 2)
                return this.name == null && name != null || StringHelper.equalsComparison(this.name, name, (short) 3);
            return true;
        }
    }

    private class MemberList
    {
        Field[] fields;
        Constructor[] constructors;
        Method[] methods;

        /**
         * load fills all three arrays, so the getters' fallbacks to the public-only getFields,
         * getConstructors and getMethods apply only while an array is still null.
         */
        void load()
        {
            List2<Field> localFields = new List2<>();
            List2<Method> localMethods = new List2<>();
            collectMembers(MemberFinder.this.type, localFields, localMethods);
            this.fields = localFields.toArray(new Field[0]);
            this.constructors = MemberFinder.this.type.getDeclaredConstructors();
            this.methods = localMethods.toArray(new Method[0]);
        }

        //Конструкторы всегда загружаются как объявленные
        //Методы загружаются в несколько этапов
        private void collectMembers(Class type, List2<Field> localFields, List2<Method> localMethods)
        {
            // Recursing before reading this level adds base-class members first, so a subclass
            // method found later replaces the base entry with the same signature. Object is
            // excluded, so its methods are not collected, and methods declared only in interfaces
            // are not collected either.
            if (type.getSuperclass() != null && type.getSuperclass() != Object.class)
                collectMembers(type.getSuperclass(), localFields, localMethods);
            for (Field field : type.getDeclaredFields())
            {
                // Private fields are kept only for the inspected class itself. Fields are never
                // replaced by same-named subclass fields, so a hidden field appears once per
                // declaring class.
                if (type.equals(MemberFinder.this.type))
                {
                    localFields.addItem(field);
                }
                else
                {
                    if (!Modifier.isPrivate(field.getModifiers()))
                    {
                        localFields.addItem(field);
                    }
                }

            }
            for (Method method : type.getDeclaredMethods())
            {
                if (Modifier.isPrivate(method.getModifiers()) && !type.equals(MemberFinder.this.type))
                    continue;
                // Bridge methods are skipped so that only the method they forward to is collected.
                if (method.isBridge())
                    continue;
                // The one-element array serves as an out parameter for the matched entry.
                Method[] saveLastFounded = new Method[1];
                if (findOverridden(method, localMethods, saveLastFounded))
                {
                    // The entry was just found in localMethods, so removal is expected to succeed
                    // and a failure throws IllegalStateException; appending the method afterwards
                    // lets the subclass version stand in for the base one.
                    if (!localMethods.removeItem(saveLastFounded[0]))
                    {
                        throw new IllegalStateException();
                    }
                }
                localMethods.addItem(method);
            }
        }

        private boolean findOverridden(Method method, List2<Method> localMethods, Method[] overridden)
        {
            for (Method localMethod : localMethods)
            {
                if (hasSameSignature(localMethod, method))
                {
                    overridden[0] = localMethod; return true;
                }
            }
            return false;
        }

        private boolean hasSameSignature(Method m, Method m2)
        {
            // Return types are ignored, so a covariant override still counts as the same
            // signature.
            if (m.getName().equals(m2.getName()))
                return TypeMatcher.matchesMethodParams(m, m2.getParameterTypes());
            return false;
        }

        Field[] getFields() {
            if (this.fields == null)
                this.fields = MemberFinder.this.type.getFields();
            return this.fields;
        }

        Constructor[] getConstructors() {
            if (this.constructors == null)
                this.constructors = MemberFinder.this.type.getConstructors();
            return this.constructors;
        }

        Method[] getMethods() {
            if (this.methods == null)
                this.methods = MemberFinder.this.type.getMethods();
            return this.methods;
        }
    }

    // Holds at most 10 named entries, dropping the oldest; the null key is stored separately
    private class Cache<T> {
        private final Object lock = new Object();
        private final Dictionary2<String, List2<T>> entries = new Dictionary2<>();
        private List2<T> nullKeyValue = null;
        private final List2<String> keyOrder = new List2<>();


        /**
         * A key already present keeps its first value, so when two callers compute the same lookup
         * the first stored list stays. The eleventh distinct named key evicts the first inserted
         * one: after k1 through k10, putting k11 removes k1.
         */
        void put(String name, List2<T> value) {
            if (name == null) {
                synchronized (lock) {
                    nullKeyValue = value;
                }
            } else {
                synchronized (lock) {
                    if (!entries.containsKey(name)) {
                        entries.addItem(name, value);
                        keyOrder.addItem(name);
                        if (keyOrder.size() > 10) {
                            String oldestKey = keyOrder.get_Item(0);
                            entries.removeItemByKey(oldestKey);
                            keyOrder.removeAt(0);
                        }
                    }
                }
            }
        }

        /**
         * A missing key yields null, which the find methods take as a cache miss; reads and writes
         * all go through the same lock, and the one-element array acts as tryGetValue's out
         * parameter.
         */
        List2<T> get(String name) {
            if (name == null) {
                synchronized (lock) {
                    return nullKeyValue;
                }
            } else {
                synchronized (lock) {
                    List2<T>[] out = new List2[]{null};
                    entries.tryGetValue(name, out);
                    return out[0];
                }
            }
        }
    }
}
