/*
 * Answers member queries for one Java class, filtered by a binding mode and an optional name:
 * fields, constructors, methods, getter/setter pairs exposed as properties, declared member
 * classes and reachable interfaces. At construction, MemberCache gathers fields and methods along
 * the superclass chain, with overrides replacing base methods, plus the declared constructors;
 * every query reads those arrays. Each query kind has its own lazily created Cache2 that is filled
 * on a miss. Property queries build on the method query: special-name getters and setters are
 * reduced to one per signature, paired by stripped name and signature, then filtered by name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Reflection.AmbiguousMatchException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Predicate;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.signatures.MethodSignatures;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.SimpleList;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

class MemberLookup {
    private Class targetType;
    private MemberCache memberCache = new MemberCache();
    private Cache2<RuntimeConstructorInfo> constructorCache;
    private Cache2<RuntimeMethodInfo2> methodCache;
    private Cache2<RuntimeFieldInfo> fieldCache;
    private Cache2<RuntimePropertyInfo> methodMatchCache;
    private Cache2<MemberFlags> inheritedTypeCache;
    private Cache2<MemberFlags> nestedTypeCache;

    public MemberLookup(Class targetType) {
        this.targetType = targetType;
        // Must follow the assignment above: memberCache is created by its field initializer before
        // targetType is set, and load reads targetType.
        memberCache.load();
    }

    public SimpleList<RuntimeFieldInfo> getField(int bindingFlags, String name) {
        if (this.fieldCache == null)
            this.fieldCache = new Cache2();
        // Key example: flags 1 with name "Foo" gives "1:Foo", and a null name gives just "1".
        String key = bindingFlags + (name == null ? "" : ":" + name);
        SimpleList<RuntimeFieldInfo> memberLookup = this.fieldCache.get(key);
        if (memberLookup == null) {
            // An empty name is turned into null, so under mode 1 it matches every non-null name,
            // yet the result is cached under its own key.
            NameFilter filter = new NameFilter(StringHelper.isNullOrEmpty(name) ? null : name, bindingFlags);
            memberLookup = collectFields(filter);
            this.fieldCache.put(key, memberLookup);
        }
        return memberLookup;
    }

    public SimpleList<RuntimeConstructorInfo> getConstructor(int bindingFlags, String name) {
        if (this.constructorCache == null)
            this.constructorCache = new Cache2();
        String key = bindingFlags + (name == null ? "" : ":" + name);
        SimpleList<RuntimeConstructorInfo> memberLookup = this.constructorCache.get(key);
        if (memberLookup == null) {
            NameFilter filter = new NameFilter(StringHelper.isNullOrEmpty(name) ? null : name, bindingFlags);
            // Constructor.getName returns the class's binary name, so under mode 1 or 2 a given
            // name has to equal that full name to match.
            memberLookup = collectConstructors(filter);
            this.constructorCache.put(key, memberLookup);
        }
        return memberLookup;
    }

    public SimpleList<RuntimeMethodInfo2> getMethod(int bindingFlags, String name) {
        if (this.methodCache == null)
            this.methodCache = new Cache2();
        String key = bindingFlags + (name == null ? "" : ":" + name);
        SimpleList<RuntimeMethodInfo2> memberLookup = this.methodCache.get(key);
        if (memberLookup == null) {
            NameFilter filter = new NameFilter(StringHelper.isNullOrEmpty(name) ? null : name, bindingFlags);
            memberLookup = collectMethods(filter);
            this.methodCache.put(key, memberLookup);
        }
        return memberLookup;
    }

    public SimpleList<RuntimePropertyInfo> getMatchingMethod(int bindingFlags, String name) {
        if (this.methodMatchCache == null)
            this.methodMatchCache = new Cache2();
        String key = bindingFlags + (name == null ? "" : ":" + name);
        SimpleList<RuntimePropertyInfo> resolvedOverloads = this.methodMatchCache.get(key);
        if (resolvedOverloads == null) {
            // the full, unfiltered list is cached under the null key
            resolvedOverloads = this.methodMatchCache.get(null);
            if (resolvedOverloads == null) {
                resolvedOverloads = resolveOverloads(bindingFlags);
                this.methodMatchCache.put(null, resolvedOverloads);
            }
            NameFilter filter = new NameFilter(StringHelper.isNullOrEmpty(name) ? null : name, bindingFlags);
            // Filtering builds a new list, so the shared full list stays unchanged.
            resolvedOverloads = filterMatches(filter, resolvedOverloads);
            this.methodMatchCache.put(key, resolvedOverloads);
        }
        return resolvedOverloads;
    }

    public SimpleList<SyntheticMethodInfo> getEvent(int bindingFlags, String name) {
        return new SimpleList();
    }


    // pairs special-name getter and setter methods into property entries
    private SimpleList<RuntimePropertyInfo> resolveOverloads(int bindingFlags) {
        // A null name makes this a getMethod call cached under the bare flags key, and it yields
        // every method that passes the mode filter.
        SimpleList<RuntimeMethodInfo2> methods = getMethod(bindingFlags, null);
        SimpleList<RuntimeMethodInfo2> getters = filterMethods(methods, new Predicate<RuntimeMethodInfo2>() {
            @Override
            public boolean test(RuntimeMethodInfo2 method) {
                return method.isSpecialName() && method.isGetter;
            }
        });
        SimpleList<RuntimeMethodInfo2> setters = filterMethods(methods, new Predicate<RuntimeMethodInfo2>() {
            @Override
            public boolean test(RuntimeMethodInfo2 method) {
                return method.isSpecialName() && method.isSetter;
            }
        });
        // Each side is reduced to one method per name and parameter list before pairing, so an
        // override and its base method cannot both become setter candidates.
        getters = dedupeMethods(getters);
        setters = dedupeMethods(setters);
        return matchMethods(getters, setters);
    }

    /**
     * Visits every ordered pair, including each item with itself; sameSignature rejects identical
     * objects, so a lone item takes the else branch and is kept. For two methods with equal
     * signatures, addDistinctMethod decides which one stays, leaving one method per name and
     * parameter list.
     */
    private SimpleList<RuntimeMethodInfo2> dedupeMethods(SimpleList<RuntimeMethodInfo2> items) {
        SimpleList<RuntimeMethodInfo2> result = new SimpleList();
        for (RuntimeMethodInfo2 first : items) {
            for (RuntimeMethodInfo2 second : items) {
                if (sameSignature(first, second)) {
                    if (first.getDeclaringType().isAssignableFrom(second.getDeclaringType()))
                        addDistinctMethod(result, first);
                    else
                        addDistinctMethod(result, second);
                } else {
                    addDistinctMethod(result, second);
                }
            }
        }
        return result;
    }

    /**
     * A new method replaces the entry with the same signature only when its declaring type's
     * isAssignableFrom accepts the existing entry's declaring type; otherwise the new method is
     * dropped and the existing entry stays.
     */
    private void addDistinctMethod(SimpleList<RuntimeMethodInfo2> list, RuntimeMethodInfo2 method) {
        if (list.containsItem(method))
            return;
        RuntimeMethodInfo2 existing = null;
        for (RuntimeMethodInfo2 m : list) {
            if (sameSignature(m, method)) {
                existing = m;
                break;
            }
        }
        if (existing != null) {
            if (method.getDeclaringType().isAssignableFrom(existing.getDeclaringType())) {
                list.removeItem(existing);
                list.addItem(method);
            }
        } else {
            list.addItem(method);
        }
    }

    /**
     * The identity check stops an item from matching itself, which dedupeMethods relies on when it
     * pairs an item with itself.
     */
    private boolean sameSignature(RuntimeMethodInfo2 first, RuntimeMethodInfo2 second) {
        return StringHelper.equalsNullSafe(first.getName(), second.getName())
                && MethodSignatures.parametersEqual(first.method, second.method.getParameterTypes())
                && first != second;
    }

    /**
     * Mutates setters: a paired setter is removed, so it cannot pair with a second getter and is
     * not emitted again as a setter-only entry. The list passed in is the new one from
     * dedupeMethods, so cached method lists stay unchanged.
     */
    private SimpleList<RuntimePropertyInfo> matchMethods(SimpleList<RuntimeMethodInfo2> getters, SimpleList<RuntimeMethodInfo2> setters) {
        SimpleList<RuntimePropertyInfo> properties = new SimpleList();
        for (RuntimeMethodInfo2 getter : getters) {
            SimpleList<RuntimeMethodInfo2> candidates = findCandidates(getter, setters);
            if (candidates.size() > 1)
                throw new AmbiguousMatchException();
            RuntimeMethodInfo2 setter = candidates.size() == 1 ? candidates.get_Item(0) : null;
            if (setter != null)
                setters.removeItem(setter);
            int index = getter.getIndex();
            properties.addItem(new RuntimePropertyInfo(getter, setter, index));
        }
        // Setters left over found no getter and become entries with a null getter.
        for (RuntimeMethodInfo2 setter : setters) {
            int index = setter.getIndex();
            properties.addItem(new RuntimePropertyInfo(null, setter, index));
        }
        return dedupeMatches(properties);
    }

    private SimpleList<RuntimePropertyInfo> dedupeMatches(SimpleList<RuntimePropertyInfo> items) {
        SimpleList<RuntimePropertyInfo> result = new SimpleList();
        for (RuntimePropertyInfo rpi : items) {
            if (!result.containsItem(rpi))
                addDistinctMatch(result, rpi);
        }
        return result;
    }

    /**
     * Deduplicates by property name only. The entry's getter, or its setter when there is no
     * getter, supplies the declaring type; the incoming entry replaces the existing one when
     * matchType.isAssignableFrom(existingType), otherwise it is dropped.
     */
    private void addDistinctMatch(SimpleList<RuntimePropertyInfo> list, RuntimePropertyInfo match) {
        if (list.containsItem(match))
            return;
        RuntimePropertyInfo existing = null;
        for (RuntimePropertyInfo m : list) {
            if (m.getName().equals(match.getName())) {
                existing = m;
                break;
            }
        }
        if (existing != null) {
            // Each entry built in matchMethods has a non-null getter or a non-null setter, so one
            // branch here always yields a type.
            TypeDescriptor existingType = existing.getGetter() != null
                    ? existing.getGetter().getDeclaringType()
                    : existing.getSetter().getDeclaringType();
            TypeDescriptor matchType = match.getGetter() != null
                    ? match.getGetter().getDeclaringType()
                    : match.getSetter().getDeclaringType();
            if (matchType.isAssignableFrom(existingType)) {
                list.removeItem(existing);
                list.addItem(match);
            }
        } else {
            list.addItem(match);
        }
    }

    private SimpleList<RuntimeMethodInfo2> findCandidates(RuntimeMethodInfo2 getterMethod, SimpleList<RuntimeMethodInfo2> setters) {
        SimpleList<RuntimeMethodInfo2> result = new SimpleList();
        for (RuntimeMethodInfo2 setterMethod : setters) {
            if (isMatchingSignature(getterMethod, setterMethod))
                result.addItem(setterMethod);
        }
        return result;
    }

    /**
     * A setter matches when both names are equal after dropping prefixLength characters, both
     * methods share a declaring type, the getter returns non-void, the setter returns void, and
     * the setter's parameters equal the getter's parameters followed by its return type. Example:
     * getItem(int) returning String and setItem(int, String) returning void, each with a prefix
     * length of 3, both reduce to "Item", and the list [int, String] matches.
     */
    private boolean isMatchingSignature(RuntimeMethodInfo2 getterMethod, RuntimeMethodInfo2 setterMethod) {
        String getterName = getterMethod.getName();
        String setterName = setterMethod.getName();
        if (!StringHelper.equalsNullSafe(StringHelper.substringFrom(getterName, getterMethod.prefixLength),
                StringHelper.substringFrom(setterName, setterMethod.prefixLength)))
            return false;
        // This compares descriptor references, so two different descriptor objects for the same
        // type count as different.
        if (getterMethod.getDeclaringType() != setterMethod.getDeclaringType())
            return false;
        DxfBlockTable returnValue = getterMethod.getReturnParameter();
        DxfBlockTable returnValue2 = setterMethod.getReturnParameter();
        if (TypeCast.getTypeDescriptor(Void.TYPE).isSameType(returnValue.getParameterType()))
            return false;
        if (!TypeCast.getTypeDescriptor(Void.TYPE).isSameType(returnValue2.getParameterType()))
            return false;
        DxfBlockTable[] parameters = getterMethod.loadParameters();
        SimpleList<TypeDescriptor> parameterTypes = new SimpleList();
        for (DxfBlockTable parameter2 : parameters)
            parameterTypes.addItem(parameter2.getParameterType());
        parameterTypes.addItem(returnValue.getParameterType());
        return MethodSignatures.parametersMatch(setterMethod, parameterTypes.toArray(new TypeDescriptor[0]));
    }

    private SimpleList<RuntimeMethodInfo2> filterMethods(SimpleList<RuntimeMethodInfo2> candidates, Predicate<RuntimeMethodInfo2> predicate) {
        SimpleList<RuntimeMethodInfo2> result = new SimpleList();
        for (RuntimeMethodInfo2 candidate : candidates) {
            if (predicate.test(candidate))
                result.addItem(candidate);
        }
        return result;
    }

    /**
     * Takes only member classes declared directly in the target type, matched on simple name;
     * duplicates are skipped through containsItem.
     */
    public SimpleList<MemberFlags> getNestedType(int bindingFlags, String name) {
        if (this.nestedTypeCache == null)
            this.nestedTypeCache = new Cache2();
        String key = bindingFlags + (name == null ? "" : ":" + name);
        SimpleList<MemberFlags> memberLookup = this.nestedTypeCache.get(key);
        if (memberLookup == null) {
            NameFilter filter = new NameFilter(StringHelper.isNullOrEmpty(name) ? null : name, bindingFlags);
            memberLookup = new SimpleList();
            collectDeclaredTypes(filter, targetType, memberLookup);
            this.nestedTypeCache.put(key, memberLookup);
        }
        return memberLookup;
    }

    /**
     * Collects interfaces, not member classes: every interface reachable from the target type
     * through its superclasses and implemented interfaces, except the target type itself.
     */
    public SimpleList<MemberFlags> getInheritedNestedType(int bindingFlags, String name) {
        if (this.inheritedTypeCache == null)
            this.inheritedTypeCache = new Cache2();
        String key = bindingFlags + (name == null ? "" : ":" + name);
        SimpleList<MemberFlags> memberLookup = this.inheritedTypeCache.get(key);
        if (memberLookup == null) {
            NameFilter filter = new NameFilter(StringHelper.isNullOrEmpty(name) ? null : name, bindingFlags);
            memberLookup = new SimpleList();
            collectInheritedTypes(filter, targetType, memberLookup);
            this.inheritedTypeCache.put(key, memberLookup);
        }
        return memberLookup;
    }

    /**
     * The second computeFlags argument is true only for fields declared in a class other than the
     * target type, that is, in a superclass.
     */
    private SimpleList<RuntimeFieldInfo> collectFields(NameFilter filter) {
        SimpleList<RuntimeFieldInfo> results = new SimpleList();
        for (Field field : memberCache.getFields()) {
            if (filter.matches(field.getName())) {
                int modifiers = field.getModifiers();
                boolean isPublic = Modifier.isPublic(modifiers);
                boolean isStatic = Modifier.isStatic(modifiers);
                int flags = MemberFlags.computeFlags(isPublic, !field.getDeclaringClass().equals(targetType), isStatic);
                results.addItem(new RuntimeFieldInfo(field, flags));
            }
        }
        return results;
    }

    /**
     * Constructors come from the target type alone, so none is flagged as inherited.
     */
    private SimpleList<RuntimeConstructorInfo> collectConstructors(NameFilter filter) {
        SimpleList<RuntimeConstructorInfo> results = new SimpleList();
        for (Constructor constructor : memberCache.getConstructors()) {
            if (filter.matches(constructor.getName())) {
                int modifiers = constructor.getModifiers();
                int flags = MemberFlags.computeFlags(Modifier.isPublic(modifiers), false, Modifier.isStatic(modifiers));
                results.addItem(new RuntimeConstructorInfo(constructor, flags));
            }
        }
        return results;
    }

    /**
     * The method array already lost each base method that a subclass overrides, so a name and
     * parameter list shows up here at most once per collection pass.
     */
    private SimpleList<RuntimeMethodInfo2> collectMethods(NameFilter filter) {
        SimpleList<RuntimeMethodInfo2> results = new SimpleList();
        for (Method method : memberCache.getMethods()) {
            if (filter.matches(method.getName())) {
                int modifiers = method.getModifiers();
                int flags = MemberFlags.computeFlags(Modifier.isPublic(modifiers), false, Modifier.isStatic(modifiers));
                results.addItem(new RuntimeMethodInfo2(method, flags));
            }
        }
        return results;
    }

    private SimpleList<RuntimePropertyInfo> filterMatches(NameFilter filter, SimpleList<RuntimePropertyInfo> properties) {
        SimpleList<RuntimePropertyInfo> result = new SimpleList();
        for (RuntimePropertyInfo property : properties) {
            if (filter.matches(property.getName()))
                result.addItem(property);
        }
        return result;
    }

    private void collectDeclaredTypes(NameFilter filter, Class clazz, SimpleList<MemberFlags> results) {
        for (Class cls : clazz.getDeclaredClasses()) {
            if (filter.matches(cls.getSimpleName())) {
                MemberFlags memberFlags = new MemberFlags(cls);
                if (!results.containsItem(memberFlags))
                    results.addItem(memberFlags);
            }
        }
    }


    private void collectInheritedTypes(NameFilter filter, Class clazz, SimpleList<MemberFlags> results) {
        // Ancestors are visited before the class itself, so interfaces of base classes come first.
        // For C extends B implements I, where B implements J, the result is J then I. Interfaces
        // have no superclass, so past them the walk follows getInterfaces only.
        if (clazz.getSuperclass() != null)
            collectInheritedTypes(filter, clazz.getSuperclass(), results);
        // An interface reaches this check as the starting type or through an
        // implemented-interface list; the starting type itself is not recorded.
        if (clazz.isInterface() && clazz != this.targetType && filter.matches(clazz.getSimpleName())) {
            MemberFlags memberFlags = new MemberFlags(clazz);
            if (!results.containsItem(memberFlags))
                results.addItem(memberFlags);
        }
        for (Class cls : clazz.getInterfaces())
            collectInheritedTypes(filter, cls, results);
    }

    private static class NameFilter {
        /**
         * Holds the raw binding flags: only the exact values 1 and 2 change matching, so any other
         * value, including flags with extra bits set, matches every name.
         */
        private int mode;
        private String name;

        public NameFilter(String name, int mode) {
            this.mode = mode;
            this.name = name;
        }

        // mode 1: exact name (any name when none is given); mode 2: case-insensitive name; otherwise everything matches
        public boolean matches(String itemName) {
            if (mode == 1) {
                return (name == null && itemName != null) || StringHelper.equalsNullSafe(name, itemName);
            }
            if (mode == 2)
                return (name == null && itemName != null) || StringHelper.equalsWithComparisonNullSafe(name, itemName, (short) 3);
            return true;
        }
    }

    // keeps at most ten named entries, dropping the oldest first
    private class Cache2<T> {
        private final Object lock = new Object();
        private final Dictionary2<String, SimpleList<T>> entries = new Dictionary2();
        /**
         * The null key lives outside the map and the recent-key list, so it never counts toward
         * the ten and is never evicted.
         */
        private SimpleList<T> nullKeyEntry = null;
        private final SimpleList<String> recentKeys = new SimpleList();

        void put(String name, SimpleList<T> memberLookup) {
            if (name == null) {
                synchronized (lock) {
                    nullKeyEntry = memberLookup;
                }
            } else {
                synchronized (lock) {
                    // An existing key is left alone: put neither replaces a stored list nor
                    // refreshes that key's position.
                    if (!entries.containsKey(name)) {
                        entries.addItem(name, memberLookup);
                        recentKeys.addItem(name);
                        // Eviction follows insertion order only, because get never touches
                        // recentKeys. Example: with k1 through k10 stored, putting k11 removes k1
                        // from both the map and the list.
                        if (recentKeys.size() > 10) {
                            String oldKey = recentKeys.get_Item(0);
                            entries.removeItemByKey(oldKey);
                            recentKeys.removeAt(0);
                        }
                    }
                }
            }
        }

        SimpleList<T> get(String name) {
            if (name == null) {
                synchronized (lock) {
                    return nullKeyEntry;
                }
            }
            synchronized (lock) {
                // tryGetValue writes the found value into the one-element array; a missing key
                // leaves null there, which callers treat as a miss.
                Object[] outValue = new Object[] { null };
                entries.tryGetValue(name, outValue);
                return (SimpleList<T>) outValue[0];
            }
        }
    }

    private class MemberCache {
        Field[] fields;
        Constructor[] constructors;
        Method[] methods;

        /**
         * Fields and methods are gathered along the superclass chain, while constructors come only
         * from the target type's declared ones. After this runs, all three arrays are non-null.
         */
        void load() {
            SimpleList<Field> fields = new SimpleList();
            SimpleList<Method> methods = new SimpleList();
            collectMembers(targetType, fields, methods);
            this.fields = fields.toArray(new Field[0]);
            this.constructors = targetType.getDeclaredConstructors();
            this.methods = methods.toArray(new Method[0]);
        }

        private void collectMembers(Class clazz, SimpleList<Field> fields, SimpleList<Method> methods) {
            // Ancestors are walked first and the walk stops below Object, so base members are
            // already listed when a subclass member replaces them. Object's own methods and
            // interface methods are never collected.
            if (clazz.getSuperclass() != null && clazz.getSuperclass() != Object.class)
                collectMembers(clazz.getSuperclass(), fields, methods);
            for (Field field : clazz.getDeclaredFields()) {
                // Private fields count only when declared in the target type. A subclass field
                // with the same name as a base field does not remove it, so both are listed.
                if (clazz.equals(targetType))
                    fields.addItem(field);
                else if (!Modifier.isPrivate(field.getModifiers()))
                    fields.addItem(field);
            }
            for (Method method : clazz.getDeclaredMethods()) {
                if (!Modifier.isPrivate(method.getModifiers()) || clazz.equals(targetType)) {
                    if (method.isBridge())
                        continue;
                    Method[] overridden = new Method[1];
                    // A match can only come from an ancestor, and this method replaces it as its
                    // override. The exception fires when the match is found but cannot be removed,
                    // which would otherwise leave both methods listed.
                    if (findOverridden(method, methods, overridden) && !methods.removeItem(overridden[0]))
                        throw new IllegalStateException();
                    methods.addItem(method);
                }
            }
        }


        private boolean findOverridden(Method method, SimpleList<Method> methods, Method[] outOverridden) {
            for (Method m : methods) {
                if (sameNameAndParams(m, method)) {
                    outOverridden[0] = m;
                    return true;
                }
            }
            return false;
        }

        private boolean sameNameAndParams(Method first, Method second) {
            if (first.getName().equals(second.getName())) {
                return MethodSignatures.parametersEqual(first, second.getParameterTypes());
            }
            return false;
        }

        /**
         * load runs in the MemberLookup constructor and sets all three arrays, so this
         * public-members fallback applies only if an array is read before load.
         */
        Field[] getFields() {
            if (fields == null)
                fields = targetType.getFields();
            return fields;
        }

        Constructor[] getConstructors() {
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
}
