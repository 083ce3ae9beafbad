/*
 * Builds and caches reflective lookups of fields, constructors, methods, property bindings and
 * nested or inherited interface types for one Java class. The constructor takes a single snapshot
 * of the class's members, walking its superclass chain. Each find method builds a key from the
 * flags and the name, checks its own bounded cache, and on a miss filters the snapshot by name and
 * stores the result. Property bindings are built on top of the method lookup: getter and setter
 * accessors are paired, and only the most derived declaration of each signature or name is kept.
 * All cached lists are shared with callers, not copied.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.reflection;

import com.belvovio.metadata.internal.bundled.imaging.psd.internal.common.AnnotationFilter;
import com.belvovio.metadata.internal.bundled.imaging.psd.internal.common.StringFormatter;
import com.belvovio.metadata.internal.bundled.imaging.psd.internal.common.SystemType;
import com.belvovio.metadata.internal.bundled.imaging.psd.internal.Exceptions.Reflection.AmbiguousMatchException;
import com.belvovio.metadata.internal.c.a.psd.internal.reflection2.ParamMatcher;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.bundled.imaging.psd.system.collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.bundled.imaging.psd.system.collections.Generic.GenericList;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;

class MemberCache {
    /**
     * The class whose members are reflected; MemberSnapshot reads it, so it has to be set before
     * the snapshot is initialized.
     */
    private Class targetType;
    /**
     * Holds the members gathered once in the constructor; every collect method filters this
     * snapshot rather than calling reflection again.
     */
    private MemberSnapshot snapshot = new MemberSnapshot();
    /**
     * Each cache stays null until its find method first runs and creates it.
     */
    private LruCache<ConstructorMember> constructorCache;
    private LruCache<GenericMember> methodCache;
    private LruCache<FieldMember> fieldCache;
    private LruCache<PropertyInfo> bindingCache;
    private LruCache<TypeMember> inheritedTypeCache;
    private LruCache<TypeMember> declaredTypeCache;

    public MemberCache(Class targetType) {
        this.targetType = targetType;
        // Must follow the assignment above, because initialize reads targetType through the
        // enclosing instance.
        this.snapshot.initialize();
    }

    /**
     * The cache key is the flags and the name, so later calls with other flags get their own
     * list.
     */
    public GenericList<FieldMember> findFieldEntries(int flags, String name) {
        if (fieldCache == null) fieldCache = new LruCache<FieldMember>();
        // Flags 1 with name "Size" gives the key "1:Size", and flags 1 with a null name gives "1",
        // so each flags and name pair has its own slot.
        String key = flags + (name == null ? "" : ":" + name);
        GenericList<FieldMember> cachedEntries = fieldCache.lookup(key) ;
        if (cachedEntries == null) {
            // An empty name filters like null but is cached under its own key.
            boolean nullName = StringFormatter.isNullOrEmpty(name);
            // The flags value is passed as the NameFilter mode: 1 gives exact matching, 2 gives
            // the comparison-based match, and any other value matches every name.
            NameFilter filter = new NameFilter(nullName ? null : name, flags);
            cachedEntries = collectFields(filter);
            // Once more than ten named keys are stored, the oldest is evicted, so a later call
            // with that key filters the snapshot again and returns a new list.
            fieldCache.store(key, cachedEntries);
            return cachedEntries;
        }
        return cachedEntries;
    }

    /**
     * Caches by flags and name.
     */
    public GenericList<ConstructorMember> findConstructorEntries(int flags, String name) {
        if (constructorCache == null) constructorCache = new LruCache<ConstructorMember>();
        String key = flags + (name == null ? "" : ":" + name);
        GenericList<ConstructorMember> cachedEntries = constructorCache.lookup(key);
        if (cachedEntries == null) {
            boolean nullName = StringFormatter.isNullOrEmpty(name);
            NameFilter filter = new NameFilter(nullName ? null : name, flags);
            // The snapshot only holds the target's own declared constructors, so none come from
            // superclasses.
            cachedEntries = collectConstructors(filter);
            constructorCache.store(key, cachedEntries);
            return cachedEntries;
        }
        return cachedEntries;
    }

    /**
     * Caches by flags and name. resolveProperties relies on the
     * null-name entry of this cache.
     */
    public GenericList<GenericMember> findMethodEntries(int flags, String name) {
        if (methodCache == null) methodCache = new LruCache<GenericMember>();
        String key = flags + (name == null ? "" : ":" + name);
        GenericList<GenericMember> cachedEntries = methodCache.lookup(key);
        if (cachedEntries == null) {
            boolean nullName = StringFormatter.isNullOrEmpty(name);
            NameFilter filter = new NameFilter(nullName ? null : name, flags);
            cachedEntries = collectMethods(filter);
            methodCache.store(key, cachedEntries);
            return cachedEntries;
        }
        return cachedEntries;
    }

    /**
     * Builds every property of the type once, stores that list in the cache's null-key slot, and
     * then narrows it by name for each flags and name key.
     */
    public GenericList<PropertyInfo> findBindingEntries(int flags, String name) {

        if (bindingCache == null) bindingCache = new LruCache<PropertyInfo>();
        String key = flags + (name == null ? "" : ":" + name);
        GenericList<PropertyInfo> cachedEntries = bindingCache.lookup(key);
        if (cachedEntries == null) {
            // The null-key slot is not one of the ten evictable entries, so the full property list
            // survives evictions and is reused by every later miss, whatever its flags.
            cachedEntries = bindingCache.lookup(null);
            if (cachedEntries == null) {
                cachedEntries = resolveProperties(flags);
                bindingCache.store(null, cachedEntries);
            }

            boolean nullName = StringFormatter.isNullOrEmpty(name);
            NameFilter filter = new NameFilter(nullName ? null : name, flags);
            // The filter again uses the flags as its mode, while the unfiltered list in the null
            // slot was built with the flags of the first miss.
            cachedEntries = filterBindingsByName(filter, cachedEntries);
            bindingCache.store(key, cachedEntries);
        }

        return cachedEntries;
    }

    /**
     * Always returns a new empty list; neither argument is read.
     */
    public GenericList<EventMember> findEventEntries(int flags, String name) {
        return new GenericList<EventMember>();
    }

    private GenericList<PropertyInfo> resolveProperties(int flags) {
        // A null name makes this read the method cache under the bare flags key, for example "1",
        // and the list matches all method names only when the flags are 1 or outside 1 and 2.
        GenericList<GenericMember> methodEntries = findMethodEntries(flags, null);

        // get
        GenericList<GenericMember> getMethods = filterMethods(methodEntries, new AnnotationFilter<GenericMember>() {
            @Override
            public boolean matches(GenericMember member) {
                return member.isAccessor() && member.isGetter;
            }
        });
        // Done before pairing, so a getter overridden in a subclass yields one binding instead of
        // one for each class in the chain.
        getMethods = removeOverriddenMethods(getMethods);

        // set
        GenericList<GenericMember> setMethods = filterMethods(methodEntries, new AnnotationFilter<GenericMember>() {
            @Override
            public boolean matches(GenericMember member) {
                return member.isAccessor() && member.isSetter;
            }
        });
        setMethods = removeOverriddenMethods(setMethods);

        // createBindings removes paired setters from setMethods, which is a fresh list, so the
        // cached method entries are not changed.
        return createBindings(getMethods, setMethods);
    }

    /**
     * Compares every ordered pair of entries and keeps one entry for each name and matching
     * parameter list, preferring the declaration whose type is a subclass of the other's; with a
     * single entry, the pair with itself fails isOverloadMatch and the entry is kept as is.
     */
    private GenericList<GenericMember> removeOverriddenMethods(GenericList<GenericMember> input) {
        GenericList<GenericMember> output = new GenericList<GenericMember>();
        Iterator outerIterator = input.getIterator();
        while (outerIterator.hasNext()) {
            GenericMember method1 = (GenericMember) outerIterator.next();
            Iterator innerIterator = input.getIterator();
            while (innerIterator.hasNext()) {
                GenericMember method2 = (GenericMember) innerIterator.next();
                if (isOverloadMatch(method1, method2)) {
                    // When neither declaring type is a subclass of the other, method2 is offered,
                    // and addMostSpecificMethod keeps whichever entry was added first.
                    addMostSpecificMethod(output,
                            method1.getDeclaringType().isSubclassOf(method2.getDeclaringType()) ? method1 : method2);
                } else {
                    addMostSpecificMethod(output, method2);
                }
            }
        }
        return output;
    }

    /**
     * Adds a member unless it is already present; if an entry with the same name and parameters is
     * already there, the new member replaces it only when its declaring type is a subclass of that
     * entry's type.
     */
    private void addMostSpecificMethod(GenericList<GenericMember> output, GenericMember member) {
        if (output.containsItem(member)) return;
        GenericMember addedMethod = null;
        Iterator iterator = output.getIterator();
        while (iterator.hasNext()) {
            GenericMember prop = (GenericMember) iterator.next();
            if (isOverloadMatch(prop, member)) {
                addedMethod = prop;
                break;
            }
        }

        if (addedMethod != null) {
            if (member.getDeclaringType().isSubclassOf(addedMethod.getDeclaringType())) {
                output.removeItem(addedMethod);
                output.addItem(member);
            }
        } else output.addItem(member);
    }

    /**
     * The identity check stops a method from matching itself, so only distinct methods with equal
     * names and matching parameter types count.
     */
    private boolean isOverloadMatch(GenericMember method1, GenericMember method2) {
        return StringFormatter.areEqual(method1.getName(), method2.getName()) &&
                ParamMatcher.matchesParameterTypes(method1.method, method2.method.getParameterTypes()) && method1 != method2;
    }

    /**
     * Looks only at classes declared directly inside the target, using the simple name for the
     * name filter, and drops duplicates through containsItem.
     */
    public GenericList<TypeMember> findDeclaredTypes(int flags, String name) {
        if (declaredTypeCache == null) declaredTypeCache = new LruCache<TypeMember>();
        String key = flags + (name == null ? "" : ":" + name);
        GenericList<TypeMember> cachedEntries = declaredTypeCache.lookup(key);
        if (cachedEntries == null) {
            boolean nullName = StringFormatter.isNullOrEmpty(name);
            NameFilter filter = new NameFilter(nullName ? null : name, flags);
            cachedEntries = new GenericList<TypeMember>();
            collectDeclaredTypes(filter, targetType, cachedEntries);
            declaredTypeCache.store(key, cachedEntries);
            return cachedEntries;
        }
        return cachedEntries;
    }

    /**
     * Results are ordered by the walk in collectInheritedTypes, and each interface appears once
     * even when several paths reach it.
     */
    public GenericList<TypeMember> findInheritedTypes(int flags, String name) {
        if (inheritedTypeCache == null) inheritedTypeCache = new LruCache<TypeMember>();
        String key = flags + (name == null ? "" : ":" + name);
        GenericList<TypeMember> cachedEntries = inheritedTypeCache.lookup(key);
        if (cachedEntries == null) {
            boolean nullName = StringFormatter.isNullOrEmpty(name);
            NameFilter filter = new NameFilter(nullName ? null : name, flags);
            cachedEntries = new GenericList<TypeMember>();
            collectInheritedTypes(filter, targetType, cachedEntries);
            inheritedTypeCache.store(key, cachedEntries);
            return cachedEntries;
        }
        return cachedEntries;
    }

    private GenericList<FieldMember> collectFields(NameFilter filter) {
        GenericList<FieldMember> fields = new GenericList<FieldMember>();
        for (Field field : snapshot.getFields()) {
            if (filter.matches(field.getName())) {
                int modifiers = field.getModifiers();
                boolean isPublic = Modifier.isPublic(modifiers);
                boolean isStatic = Modifier.isStatic(modifiers);
                // A field counts as inherited when its declaring class is not the target, which is
                // true of every field the snapshot took from a superclass.
                boolean inherited = !field.getDeclaringClass().equals(targetType);
                int flags = TypeMember.computeBindingFlags(isPublic, inherited, isStatic);
                fields.addItem(new FieldMember(field, flags));
            }
        }
        return fields;
    }

    private GenericList<ConstructorMember> collectConstructors(NameFilter filter) {
        GenericList<ConstructorMember> constructorList = new GenericList<ConstructorMember>();
        for (Constructor constructor : snapshot.getConstructors()) {
            if (filter.matches(constructor.getName())) {
                int modifiers = constructor.getModifiers();
                boolean isPublic = Modifier.isPublic(modifiers);
                boolean isStatic = Modifier.isStatic(modifiers);
                // Constructors come only from the target itself, so they are never inherited and
                // never static.
                boolean inherited = false;
                int flags = TypeMember.computeBindingFlags(isPublic, inherited, isStatic);
                constructorList.addItem(new ConstructorMember(constructor, flags));
            }
        }
        return constructorList;
    }

    private GenericList<GenericMember> collectMethods(NameFilter filter) {
        GenericList<GenericMember> methods = new GenericList<GenericMember>();
        for (Method method : snapshot.getMethods()) {
            if (filter.matches(method.getName())) {
                int modifiers = method.getModifiers();
                boolean isPublic = Modifier.isPublic(modifiers);
                boolean isStatic = Modifier.isStatic(modifiers);
                // Unlike fields, methods are flagged as not inherited whatever class declares
                // them.
                boolean inherited = false;
                int flags = TypeMember.computeBindingFlags(isPublic, inherited, isStatic);
                methods.addItem(new GenericMember(method, flags));
            }
        }
        return methods;
    }

    /**
     * Pairs each getter with its setter to form read-write bindings, adds write-only bindings for
     * unpaired setters, then keeps one binding per name.
     */
    private GenericList<PropertyInfo> createBindings(GenericList<GenericMember> getMethods,
                                                          GenericList<GenericMember> setMethods) {

        GenericList<PropertyInfo> bindings = new GenericList<PropertyInfo>();
        Iterator getIterator = getMethods.getIterator();
        while (getIterator.hasNext()) {
            GenericMember getMethod = (GenericMember) getIterator.next();
            // find the single matching set method
            GenericList<GenericMember> compatibleSetters = filterOverloads(getMethod, setMethods);
            // Two setters that both fit one getter cannot be told apart, so the whole resolution
            // fails with AmbiguousMatchException.
            if (compatibleSetters.size() > 1) throw new AmbiguousMatchException();
            GenericMember setMethod = compatibleSetters.size() == 1 ? compatibleSetters.get_Item(0) : null;
            // Removing the paired setter keeps it from also becoming a write-only binding in the
            // loop below.
            if (setMethod != null) setMethods.removeItem(setMethod);
            // A read-write binding takes its flags from the getter, and a write-only one takes
            // them from its setter.
            int flags = getMethod.getBindingFlags() ;
            bindings.addItem(new PropertyInfo(getMethod, setMethod, flags));
        }

        // setters left without a getter become write-only properties
        Iterator setIterator = setMethods.getIterator();
        while (setIterator.hasNext()) {
            GenericMember setMethod = (GenericMember) setIterator.next();
            int flags = setMethod.getBindingFlags();
            bindings.addItem(new PropertyInfo(null, setMethod, flags));
        }
        // Getters and setters declared on different classes can still yield bindings with the same
        // name, so they are reduced to one per name here.
        return dedupeBindings(bindings);
    }

    private GenericList<PropertyInfo> dedupeBindings(GenericList<PropertyInfo> input) {
        GenericList<PropertyInfo> output = new GenericList<PropertyInfo>();
        Iterator iterator = input.getIterator();
        while (iterator.hasNext()) {
            PropertyInfo prop = (PropertyInfo) iterator.next();
            if (!output.containsItem(prop)) addBindingIfBetter(output, prop);
        }
        return output;
    }

    /**
     * When a binding with the same name is already kept, the new one replaces it only if the new
     * one's declaring type, taken from the getter or else the setter, is a subclass of the kept
     * one's type.
     */
    private void addBindingIfBetter(GenericList<PropertyInfo> output, PropertyInfo prop) {
        if (output.containsItem(prop)) return;
        PropertyInfo addedProperty = null;
        Iterator iterator = output.getIterator();
        while (iterator.hasNext()) {
            PropertyInfo p = (PropertyInfo) iterator.next();
            // The name comparison calls equals, so each binding here is expected to have a
            // non-null name.
            if (p.getName().equals(prop.getName())) {
                addedProperty = p;
                break;
            }
        }

        if (addedProperty != null) {
            SystemType addedPropType;
            if (addedProperty.getGetMethod() != null) addedPropType = addedProperty.getGetMethod().getDeclaringType();
            else addedPropType = addedProperty.getSetMethod().getDeclaringType();

            SystemType propType;
            if (prop.getGetMethod() != null) propType = prop.getGetMethod().getDeclaringType();
            else propType = prop.getSetMethod().getDeclaringType();

            if (propType.isSubclassOf(addedPropType)) {
                output.removeItem(addedProperty);
                output.addItem(prop);
            }
        } else output.addItem(prop);
    }

    private GenericList<GenericMember> filterOverloads(GenericMember getMethod,
                                                       GenericList<GenericMember> methods) {
        GenericList<GenericMember> matches = new GenericList<GenericMember>();
        Iterator iterator = methods.getIterator();
        while (iterator.hasNext()) {
            GenericMember method = (GenericMember) iterator.next();
            if (isCompatibleOverload(getMethod, method)) matches.addItem(method);
        }
        return matches;
    }

    /**
     * Tests whether setMethod can serve as the setter for getMethod: after stripping each accessor
     * prefix the names must match, both methods must come from the same declaring type, the getter
     * must return a value and the setter must return void.
     */
    private boolean isCompatibleOverload(GenericMember getMethod, GenericMember setMethod) {
        String getMethodName = getMethod.getName();
        String setMethodName = setMethod.getName();
        setMethodName = StringFormatter.stripPrefix(setMethodName, setMethod.accessorPrefix);
        getMethodName = StringFormatter.stripPrefix(getMethodName, getMethod.accessorPrefix);
        if (!StringFormatter.areEqual(getMethodName, setMethodName)) return false;

        // This is a reference comparison of the SystemType objects, so the two must be the same
        // instance, not just equal.
        if (getMethod.getDeclaringType() != setMethod.getDeclaringType()) return false;

        ParameterMember returnParam1 = getMethod.getReturnParameter();
        ParameterMember returnParam2 = setMethod.getReturnParameter();
        if (TypeUtils.fromClass(void.class).isSameAs(returnParam1.getParameterType())) return false;
        if (!TypeUtils.fromClass(void.class).isSameAs(returnParam2.getParameterType())) return false;

        // the setter must take the getter's parameters followed by the property type
        ParameterMember[] params = getMethod.getParameters();
        GenericList<SystemType> types = new GenericList<SystemType>();
        for (ParameterMember param : params) types.addItem(param.getParameterType());
        types.addItem(returnParam1.getParameterType());
        // A getter taking (int) and returning String accepts only a setter whose parameters match
        // (int, String).
        return ParamMatcher.matchesParameters(setMethod, types.toArray(new SystemType[0]));
    }

    private GenericList<PropertyInfo> filterBindingsByName(NameFilter filter,
                                              GenericList<PropertyInfo> allBindings) {
        GenericList<PropertyInfo> output = new GenericList<PropertyInfo>();
        Iterator iterator = allBindings.getIterator();
        while (iterator.hasNext()) {
            PropertyInfo binding = (PropertyInfo) iterator.next();
            if (filter.matches(binding.getName())) output.addItem(binding);
        }
        return output;
    }


    /**
     * Only the given type's directly declared member classes are checked, not classes nested
     * further inside them.
     */
    private void collectDeclaredTypes(NameFilter filter, Class declaringType,
                                         GenericList<TypeMember> types) {
        for (Class nestedType : declaringType.getDeclaredClasses()) {
            if (filter.matches(nestedType.getSimpleName())) {
                TypeMember member = new TypeMember(nestedType);
                if (!types.containsItem(member)) {
                    types.addItem(member);
                }
            }
        }
    }

    /**
     * Ancestors are visited before the type itself, so inherited interfaces come first. The target
     * itself is never included.
     */
    private void collectInheritedTypes(NameFilter filter, Class type,
                                          GenericList<TypeMember> types) {
        // Recursing into the superclass first puts interfaces from higher up the class chain ahead
        // of those reached from subclasses.
        if (type.getSuperclass() != null) collectInheritedTypes(filter, type.getSuperclass(), types);
        // Classes on the superclass chain are walked but never added; only interfaces enter the
        // result.
        if (type.isInterface() && type != this.targetType) {
            if (filter.matches(type.getSimpleName())) {
                TypeMember member = new TypeMember(type);
                if (!types.containsItem(member)) types.addItem(member);
            }
        }

        // Interfaces return null from getSuperclass, so the walk continues only through their
        // super-interfaces.
        for (Class iface: type.getInterfaces()) collectInheritedTypes(filter, iface, types);
    }

    private GenericList<GenericMember> filterMethods(GenericList<GenericMember> inputMethodEntries,
                                                     AnnotationFilter<GenericMember> filter) {
        GenericList<GenericMember> matches = new GenericList<GenericMember>();
        Iterator iterator = inputMethodEntries.getIterator();
        while (iterator.hasNext()) {
            GenericMember method = (GenericMember) iterator.next();
            if (filter.matches(method)) matches.addItem(method);
        }
        return matches;
    }

    /**
     * A bounded cache guarded by one lock: named keys are evicted in insertion order, since
     * lookups do not refresh the order, and the null key has its own slot that never counts toward
     * the limit or gets evicted.
     */
    private class LruCache<T extends Object> {
        private final Object lock = new Object();
        private final Dictionary2<String, GenericList<T>> valuesByName = new Dictionary2<String, GenericList<T>>();
        private GenericList<T> nullKeyValue = null;
        private final GenericList<String> insertionOrder = new GenericList<String>();


        void store(String name, GenericList<T> value) {
            if (name == null) {
                synchronized (lock) {
                    nullKeyValue = value;
                }
                return;
            }

            synchronized (lock) {
                // An existing key is not overwritten, so the first list stored under a name
                // remains until it is evicted; storing an eleventh distinct name drops the first
                // name stored.
                if (!valuesByName.containsKey(name)) {
                    valuesByName.addItem(name, value);
                    insertionOrder.addItem(name);
                    // keep at most 10 named entries, dropping the oldest
                    if (insertionOrder.size() > 10) {
                        String oldestEntryKey = insertionOrder.get_Item(0);
                        valuesByName.removeItemByKey(oldestEntryKey);
                        insertionOrder.removeAt(0);
                    }
                }
            }
        }

        /**
         * Returns null for a missing key, which is how each find method detects a miss;
         * tryGetValue fills the one-element array only when the key is found.
         */
        GenericList<T> lookup(String name) {
            if (name == null) {
                synchronized (lock) {
                    return nullKeyValue;
                }
            }

            GenericList<T> value;
            synchronized (lock) {
                Object[] result = {null};
                valuesByName.tryGetValue(name, result);
                value = (GenericList<T>) result[0];
            }
            return value;
        }
    }

    /**
     * Gathers fields, the target's own constructors and its effective methods once, so later
     * lookups iterate arrays instead of repeating reflection.
     */
    private class MemberSnapshot {
        Field[] fields;
        Constructor[] constructors;
        Method[] methods;

        void initialize() {
            GenericList<Field> fieldList = new GenericList<Field>();
            GenericList<Method> methodList = new GenericList<Method>();
            collectMembers(targetType, fieldList, methodList);
            fields = fieldList.toArray(new Field[0]);
            // getDeclaredConstructors includes non-public constructors but never those of a
            // superclass.
            constructors = targetType.getDeclaredConstructors();
            methods = methodList.toArray(new Method[0]);
        }

        private void collectMembers(Class type, GenericList<Field> fields, GenericList<Method> methods) {
            // The recursion stops before Object, so Object's members are never collected, and
            // implemented interfaces are not walked.
            if (type.getSuperclass() != null && type.getSuperclass() != Object.class) {
                collectMembers(type.getSuperclass(), fields, methods);
            }

            for (Field field : type.getDeclaredFields()) {
                // All fields of the target are kept, including private ones, while ancestors
                // contribute only non-private fields, static ones included.
                if (type.equals(targetType)) {
                    fields.addItem(field);
                } else if (!Modifier.isPrivate(field.getModifiers())) {
                    fields.addItem(field);
                }
            }

            for (Method method : type.getDeclaredMethods()) {
                // Private methods of ancestors cannot be overridden or called through the target,
                // so they are left out.
                if (Modifier.isPrivate(method.getModifiers()) && !type.equals(targetType)) continue;
                // A covariant-return bridge method has the same name and parameter types as the
                // real method, so without this check it would displace that method in the list.
                if (method.isBridge()) continue;

                Method[] overriddenMethod = new Method[1];
                // Because ancestors are collected first, a method with the same name and matching
                // parameters replaces the ancestor's entry, leaving the most derived declaration.
                if (findOverridden(method, methods, overriddenMethod)) {
                    // The match was taken from this same list, so a failed removal means the list
                    // changed unexpectedly, and this throws rather than leaving two entries.
                    if (!methods.removeItem(overriddenMethod[0])) throw new IllegalStateException();
                }
                methods.addItem(method);
            }
        }

        /**
         * Returns the first collected method that has the same name and matching parameter types,
         * passing it out through the one-element array.
         */
        private boolean findOverridden(Method inputMethod,
                                       GenericList<Method> methods, Method[] overriddenMethod) {
            Iterator iterator = methods.getIterator();
            while (iterator.hasNext()) {
                Method m = (Method) iterator.next();
                if (overridesSignature(m, inputMethod)) {
                    overriddenMethod[0] = m;
                    return true;
                }
            }
            return false;
        }

        private boolean overridesSignature(Method m, Method superMethod) {
            if (m.getName().equals(superMethod.getName())) {
                return ParamMatcher.matchesParameterTypes(m, superMethod.getParameterTypes());
            }
            return false;
        }

        /**
         * When the array is unset, this falls back to Class.getFields, which returns only public
         * fields, inherited ones included; the two getters below fall back the same way.
         */
        Field[] getFields() {
            if (fields == null) fields = targetType.getFields();
            return fields;
        }

        Constructor[] getConstructors() {
            if (constructors == null) constructors = targetType.getConstructors();
            return constructors;
        }

        Method[] getMethods() {
            if (methods == null) methods = targetType.getMethods();
            return methods;
        }
    }

    /**
     * Turns a name and a mode into a test for member names; a null name acts as a wildcard in
     * modes 1 and 2.
     */
    private static class NameFilter {
        private int mode;
        private String name;

        public NameFilter(String name, int mode) {
            this.mode = mode;
            this.name = name;
        }

        // mode 1: exact name, where a null name matches any name; mode 2: comparison with string comparison 3
        public boolean matches(String otherName) {
            if (mode == 1) {
                if (name == null && otherName != null || StringFormatter.areEqual(name, otherName)) {
                    return true;
                }
            } else if (mode == 2) {
                if (name == null && otherName != null || StringFormatter.equalsWithComparison(name, otherName, (short) 3)) {
                    return true;
                }
            } else {
                // Any mode other than 1 or 2 accepts every name, including null.
                return true;
            }

            return false;
        }
    }
}
