/*
 * Answers member lookups for one Java class: fields, constructors, methods, synthesized get/set
 * properties, nested types and inherited interfaces, each filtered by name and cached. The
 * constructor gathers the class's raw reflected members through DeclaredMembers at once. Each find
 * method then builds a key from the binding flags and name and returns a cached PointList on a
 * hit. On a miss it wraps the matching raw members in FieldInfo, ConstructorInfo or MethodInfo
 * objects and stores the list. Property lookup sits on top of method lookup, pairing getter and
 * setter MethodInfos into PropertyAccessor objects after dropping overridden ones. Each member
 * kind has its own lazily created, size-bounded LookupCache.
 */
package com.belvovio.metadata.internal.annotations.lookup;

import com.belvovio.metadata.internal.core.platform.lib.internal.exceptions.AmbiguousMatchException;
import com.belvovio.metadata.internal.collections.dictionaries.IntKeyMap;
import com.belvovio.metadata.internal.collections.dictionaries.PointList;
import com.belvovio.metadata.internal.core.platform.lib.internal.system.AnnotationFilter;
import com.belvovio.metadata.internal.core.platform.lib.internal.system.StringUtils;
import com.belvovio.metadata.internal.array.TypeRef;
import com.belvovio.metadata.internal.core.platform.lib.internal.util.SignatureMatcher;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;

/**
 * The cache of reflected type members. Needs for caching lookup results for optimization.
 */
class MemberCache {

    /**
     * The class being described; it decides which fields count as inherited and which private
     * members are kept.
     */
    private Class declaringType;
    /**
     * Filled once in the constructor; every collect method reads its raw members from here.
     */
    private DeclaredMembers memberCache;
    private LookupCache<ConstructorInfo> constructorCache;
    private LookupCache<MethodInfo> methodCache;
    private LookupCache<FieldInfo> fieldCache;
    private LookupCache<PropertyAccessor> propertyCache;
    private LookupCache<ReflectedType> inheritedTypeCache;
    private LookupCache<ReflectedType> declaredTypeCache;

    public MemberCache(Class declaringType) {
        this.memberCache = new DeclaredMembers();
        this.declaringType = declaringType;
        // load walks declaringType, so it must run after that field is assigned.
        this.memberCache.load();
    }

    /**
     * Results are cached by binding flags and name. A null or empty name is passed to the filter
     * as null.
     */
    public PointList<FieldInfo> findFields(int bindingFlags, String name) {
        if (this.fieldCache == null) {
            this.fieldCache = new LookupCache<FieldInfo>();
        }

        // Key examples: flags 5 with name "id" gives "5:id", a null name gives "5", and an empty
        // name gives "5:" but is passed to the filter as null, so it matches every non-null name.
        String key = bindingFlags + (name == null ? "" : ":" + name);
        PointList<FieldInfo> fields = this.fieldCache.get(key);
        if (fields == null) {
            boolean isEmptyName = StringUtils.isNullOrEmpty(name);
            // The bindingFlags value also serves as the filter's match mode; see
            // NameFilter.matches.
            fields = collectFields(new NameFilter(isEmptyName ? null : name, bindingFlags));
            this.fieldCache.put(key, fields);
        }

        return fields;
    }

    public PointList<ConstructorInfo> findConstructors(int bindingFlags, String name) {
        if (this.constructorCache == null) {
            this.constructorCache = new LookupCache<ConstructorInfo>();
        }

        String key = bindingFlags + (name == null ? "" : ":" + name);
        PointList<ConstructorInfo> constructors = this.constructorCache.get(key);
        if (constructors == null) {
            boolean isEmptyName = StringUtils.isNullOrEmpty(name);
            // Constructor.getName returns the declaring class's binary name, so a named filter
            // compares against that name.
            constructors = collectConstructors(new NameFilter(isEmptyName ? null : name, bindingFlags));
            this.constructorCache.put(key, constructors);
        }

        return constructors;
    }

    public PointList<MethodInfo> findMethods(int bindingFlags, String name) {
        if (this.methodCache == null) {
            this.methodCache = new LookupCache<MethodInfo>();
        }

        String key = bindingFlags + (name == null ? "" : ":" + name);
        PointList<MethodInfo> methods = this.methodCache.get(key);
        if (methods == null) {
            boolean isEmptyName = StringUtils.isNullOrEmpty(name);
            methods = collectMethods(new NameFilter(isEmptyName ? null : name, bindingFlags));
            this.methodCache.put(key, methods);
        }

        return methods;
    }

    public PointList<PropertyAccessor> findProperties(int bindingFlags, String name) {
        if (this.propertyCache == null) {
            this.propertyCache = new LookupCache<PropertyAccessor>();
        }

        String key = bindingFlags + (name == null ? "" : ":" + name);
        PointList<PropertyAccessor> properties = this.propertyCache.get(key);
        if (properties == null) {
            // The unfiltered property list lives in the null-key slot. It is built on the first
            // property lookup with that call's bindingFlags and is reused by later calls whatever
            // their flags, then filtered by name for each call.
            properties = this.propertyCache.get(null);
            if (properties == null) {
                properties = buildPropertyPairs(bindingFlags);
                this.propertyCache.put(null, properties);
            }

            boolean isEmptyName = StringUtils.isNullOrEmpty(name);
            properties = filterProperties(new NameFilter(isEmptyName ? null : name, bindingFlags), properties);
            this.propertyCache.put(key, properties);
        }

        return properties;
    }

    public PointList<EventInfo> findEvents(int bindingFlags, String name) {
        // No events are collected; every call returns a new empty list.
        return new PointList<EventInfo>();
    }

    private PointList<PropertyAccessor> buildPropertyPairs(int bindingFlags) {
        // A null name asks for every method under these flags, and that list comes from, and is
        // stored in, the method cache.
        PointList<MethodInfo> members = findMethods(bindingFlags, null);
        final PointList<MethodInfo> getters = filterMethods(members, new AnnotationFilter<MethodInfo>() {
            @Override
            public boolean accept(MethodInfo method) {
                return method.isAccessor() && method.isGetter;
            }
        });

        final PointList<MethodInfo> setters = filterMethods(members, new AnnotationFilter<MethodInfo>() {
            @Override
            public boolean accept(MethodInfo method) {
                return method.isAccessor() && method.isSetter;
            }
        });

        // Overridden getters and setters are dropped first, so each property pairs the most
        // derived accessors.
        return createProperties(removeOverridden(getters), removeOverridden(setters));
    }

    /**
     * Compares every ordered pair. For an overriding pair it offers mi when mi's declaring type is
     * a subclass of mi2's, and mi2 otherwise; for any other pair it offers mi2. addMethod then
     * keeps one entry per override group.
     */
    private PointList<MethodInfo> removeOverridden(PointList<MethodInfo> source) {
        PointList<MethodInfo> resultList = new PointList<MethodInfo>();
        Iterator iterator = source.createIterator();
        while (iterator.hasNext()) {
            MethodInfo mi = (MethodInfo) iterator.next();
            Iterator innerIterator = source.createIterator();
            while (innerIterator.hasNext()) {
                MethodInfo mi2 = (MethodInfo) innerIterator.next();
                if (isOverride(mi, mi2)) {
                    addMethod(resultList, mi.getDeclaringType().isSubclassOf(mi2.getDeclaringType()) ? mi : mi2);
                } else {
                    addMethod(resultList, mi2);
                }
            }
        }

        return resultList;
    }

    /**
     * Duplicates are ignored. If an entry overriding the new method exists, the new method
     * replaces it only when its declaring type is a subclass of that entry's; otherwise the
     * existing entry stays. Example: with A.getX listed, B.getX from subclass B replaces it, while
     * adding A.getX after B.getX changes nothing.
     */
    private void addMethod(PointList<MethodInfo> list, MethodInfo method) {
        if (!list.containsItem(method)) {
            MethodInfo methodToRemove = null;
            Iterator iterator = list.createIterator();
            while (iterator.hasNext()) {
                MethodInfo mi = (MethodInfo) iterator.next();
                if (isOverride(mi, method)) {
                    methodToRemove = mi;
                    break;
                }
            }

            if (methodToRemove != null) {
                if (method.getDeclaringType().isSubclassOf(methodToRemove.getDeclaringType())) {
                    list.removeItem(methodToRemove);
                    list.addItem(method);
                }
            } else {
                list.addItem(method);
            }
        }
    }

    private boolean isOverride(MethodInfo p1, MethodInfo p2) {
        // Two distinct MethodInfo objects count as overriding each other when their names are
        // equal and their parameter types match; the identity check stops a method from matching
        // itself.
        return StringUtils.equals(p1.getName(), p2.getName())
                && SignatureMatcher.parametersMatch(p1.method, p2.method.getParameterTypes())
                && p1 != p2;
    }

    public PointList<ReflectedType> getDeclaredTypes(int bindingFlags, String name) {
        if (this.declaredTypeCache == null) {
            this.declaredTypeCache = new LookupCache<ReflectedType>();
        }

        String key = bindingFlags + (name == null ? "" : ":" + name);
        PointList<ReflectedType> types = this.declaredTypeCache.get(key);
        if (types == null) {
            boolean isEmptyName = StringUtils.isNullOrEmpty(name);
            NameFilter filter = new NameFilter(isEmptyName ? null : name, bindingFlags);
            types = new PointList<ReflectedType>();
            // Only classes declared directly in declaringType are collected, not those of its
            // superclasses.
            collectDeclaredTypes(filter, declaringType, types);
            this.declaredTypeCache.put(key, types);
        }

        return types;
    }

    public PointList<ReflectedType> getInheritedTypes(int bindingFlags, String name) {
        if (this.inheritedTypeCache == null) {
            this.inheritedTypeCache = new LookupCache<ReflectedType>();
        }

        String key = bindingFlags + (name == null ? "" : ":" + name);
        PointList<ReflectedType> types = this.inheritedTypeCache.get(key);
        if (types == null) {
            boolean isEmptyName = StringUtils.isNullOrEmpty(name);
            NameFilter filter = new NameFilter(isEmptyName ? null : name, bindingFlags);
            types = new PointList<ReflectedType>();
            collectInheritedTypes(filter, declaringType, types);
            this.inheritedTypeCache.put(key, types);
        }

        return types;
    }

    private PointList<FieldInfo> collectFields(NameFilter filter) {
        PointList<FieldInfo> fieldList = new PointList<FieldInfo>();
        for (Field field : memberCache.getFields()) {
            if (filter.matches(field.getName())) {
                int fieldBindingFlags = field.getModifiers();
                boolean isPublic = Modifier.isPublic(fieldBindingFlags);
                boolean isStatic = Modifier.isStatic(fieldBindingFlags);
                // A field from a superclass, taken during the DeclaredMembers walk, has a
                // declaring class other than declaringType and is marked inherited.
                boolean isInherited = !field.getDeclaringClass().equals(declaringType);
                // The raw modifiers are replaced by the combined flags, and those become the
                // FieldInfo's binding flags.
                fieldBindingFlags = ReflectedType.combineAttributeFlags(isPublic, isInherited, isStatic);
                fieldList.addItem(new FieldInfo(field, fieldBindingFlags));
            }
        }

        return fieldList;
    }

    private PointList<ConstructorInfo> collectConstructors(NameFilter filter) {
        PointList<ConstructorInfo> constructorList = new PointList<ConstructorInfo>();
        for (Constructor constructor : memberCache.getConstructors()) {
            if (filter.matches(constructor.getName())) {
                int constructorBindingFlags = constructor.getModifiers();
                boolean isPublic = Modifier.isPublic(constructorBindingFlags);
                boolean isStatic = Modifier.isStatic(constructorBindingFlags);
                // Constructors come only from declaringType itself, so none is marked inherited.
                boolean isInherited = false;
                constructorBindingFlags = ReflectedType.combineAttributeFlags(isPublic, isInherited, isStatic);
                constructorList.addItem(new ConstructorInfo(constructor, constructorBindingFlags));
            }
        }

        return constructorList;
    }

    private PointList<MethodInfo> collectMethods(NameFilter filter) {
        PointList<MethodInfo> methodList = new PointList<MethodInfo>();
        for (Method method : memberCache.getMethods()) {
            if (filter.matches(method.getName())) {
                int methodBindingFlags = method.getModifiers();
                boolean isPublic = Modifier.isPublic(methodBindingFlags);
                // Methods are never marked inherited here, including those DeclaredMembers took
                // from a superclass.
                boolean isInherited = false;
                boolean isStatic = Modifier.isStatic(methodBindingFlags);
                methodBindingFlags = ReflectedType.combineAttributeFlags(isPublic, isInherited, isStatic);
                methodList.addItem(new MethodInfo(method, methodBindingFlags));
            }
        }

        return methodList;
    }

    private PointList<PropertyAccessor> createProperties(PointList<MethodInfo> getters, PointList<MethodInfo> setters) {
        PointList<PropertyAccessor> properties = new PointList<PropertyAccessor>();

        Iterator getterIterator = getters.createIterator();
        while (getterIterator.hasNext()) {
            MethodInfo getter = (MethodInfo) getterIterator.next();
            PointList<MethodInfo> matchingMethods = findMatchingMethods(getter, setters);
            // If a single getter matches more than one setter, it cannot be paired, and
            // AmbiguousMatchException is raised.
            if (matchingMethods.size() > 1) {
                throw new AmbiguousMatchException();
            }

            MethodInfo setter = null;
            if (matchingMethods.size() == 1) {
                setter = matchingMethods.itemAt(0);
            }
            if (setter != null) {
                // setters is the fresh list from removeOverridden, so removing the paired setter
                // does not touch the method cache. Only unpaired setters are left for the loop
                // below, which turns each into a setter-only property.
                setters.removeItem(setter);
            }

            // The property's flags come from the getter when one exists; setter-only properties
            // use the setter's flags.
            int propAttrBindingFlags = getter.getAccessFlags();
            properties.addItem(new PropertyAccessor(getter, setter, propAttrBindingFlags));
        }

        Iterator setterIterator = setters.createIterator();
        while (setterIterator.hasNext()) {
            MethodInfo setter = (MethodInfo) setterIterator.next();
            int propAttrBindingFlags = setter.getAccessFlags();
            properties.addItem(new PropertyAccessor(null, setter, propAttrBindingFlags));
        }

        return distinctProperties(properties);
    }

    /**
     * Keeps one property per name; addProperty decides which one wins when names collide.
     */
    private PointList<PropertyAccessor> distinctProperties(PointList<PropertyAccessor> properties) {
        PointList<PropertyAccessor> result = new PointList<PropertyAccessor>();
        Iterator iterator = properties.createIterator();
        while (iterator.hasNext()) {
            PropertyAccessor property = (PropertyAccessor) iterator.next();
            if (!result.containsItem(property)) {
                addProperty(result, property);
            }
        }

        return result;
    }

    private void addProperty(PointList<PropertyAccessor> list, PropertyAccessor property) {
        if (!list.containsItem(property)) {
            PropertyAccessor pa = null;
            Iterator iterator = list.createIterator();
            while (iterator.hasNext()) {
                PropertyAccessor existing = (PropertyAccessor) iterator.next();
                if (existing.getName().equals(property.getName())) {
                    pa = existing;
                    break;
                }
            }

            if (pa != null) {
                // A property's declaring type is taken from its getter, or from its setter when it
                // is setter-only; createProperties always supplies at least one of the two.
                TypeRef propType1 = pa.getGetter() != null ? pa.getGetter().getDeclaringType() : pa.getSetter().getDeclaringType();
                TypeRef propType2 = property.getGetter() != null ? property.getGetter().getDeclaringType() : property.getSetter().getDeclaringType();

                // The later property replaces the earlier one only when it comes from a subclass;
                // otherwise the first one seen stays.
                if (propType2.isSubclassOf(propType1)) {
                    list.removeItem(pa);
                    list.addItem(property);
                }
            } else {
                list.addItem(property);
            }
        }
    }

    private PointList<MethodInfo> findMatchingMethods(MethodInfo method, PointList<MethodInfo> setters) {
        PointList<MethodInfo> resultMethods = new PointList<MethodInfo>();
        Iterator iterator = setters.createIterator();
        while (iterator.hasNext()) {
            MethodInfo setter = (MethodInfo) iterator.next();
            if (matchesSignature(method, setter)) {
                resultMethods.addItem(setter);
            }
        }

        return resultMethods;
    }

    private boolean matchesSignature(MethodInfo method, MethodInfo setter) {
        String getterName = method.getName();
        String setterName = setter.getName();

        // The parts of the names from index 3 on must agree, so getName pairs with setName but not
        // with setTitle.
        if (!StringUtils.equals(StringUtils.substring(getterName, 3), StringUtils.substring(setterName, 3))) {
            return false;
        }

        // Declaring types are compared by reference, not with equals.
        if (method.getDeclaringType() != setter.getDeclaringType()) {
            return false;
        }

        // The setter must accept the getter's parameters followed by the getter's return type: for
        // String getName() that is setName(String), and for getX(int) returning T it is setX(int,
        // T).
        ParameterInfo propertyType = method.getReturnParameter();
        ParameterInfo[] parameterTypes = method.getParameters();
        PointList<TypeRef> arguments = new PointList<TypeRef>();
        for (ParameterInfo methodArg : parameterTypes) {
            arguments.addItem(methodArg.getParameterType());
        }

        arguments.addItem(propertyType.getParameterType());

        return SignatureMatcher.signatureMatches(setter, (TypeRef[]) arguments.toArray(new TypeRef[0]));
    }

    private PointList<PropertyAccessor> filterProperties(NameFilter filter, PointList<PropertyAccessor> properties) {
        PointList<PropertyAccessor> filteredList = new PointList<PropertyAccessor>();
        Iterator iterator = properties.createIterator();
        while (iterator.hasNext()) {
            PropertyAccessor prop = (PropertyAccessor) iterator.next();
            // Filtering uses the same match-mode rules as the other lookups.
            if (filter.matches(prop.getName())) {
                filteredList.addItem(prop);
            }
        }

        return filteredList;
    }

    private void collectDeclaredTypes(NameFilter filter, Class type, PointList<ReflectedType> types) {
        for (Class nestedType : type.getDeclaredClasses()) {
            // Nested types are matched by simple name, and containsItem keeps a type from being
            // added twice.
            if (filter.matches(nestedType.getSimpleName())) {
                ReflectedType reflectedType = new ReflectedType(nestedType);
                if (!types.containsItem(reflectedType)) {
                    types.addItem(reflectedType);
                }
            }
        }
    }

    private void collectInheritedTypes(NameFilter filter, Class p1, PointList<ReflectedType> list) {
        // Superclasses are visited first, so interfaces from higher up the chain come first in the
        // list. A type is added only when it is itself an interface other than declaringType.
        if (p1.getSuperclass() != null) {
            collectInheritedTypes(filter, p1.getSuperclass(), list);
        }

        if (p1.isInterface() && p1 != this.declaringType && filter.matches(p1.getSimpleName())) {
            ReflectedType reflectedType = new ReflectedType(p1);
            if (!list.containsItem(reflectedType)) {
                list.addItem(reflectedType);
            }
        }

        // Interfaces are walked after the superclass chain. When p1 is itself an interface, its
        // superinterfaces are reached through this loop, because getSuperclass returns null for
        // interfaces.
        for (Class superInterface : p1.getInterfaces()) {
            collectInheritedTypes(filter, superInterface, list);
        }
    }

    private PointList<MethodInfo> filterMethods(PointList<MethodInfo> source, AnnotationFilter<MethodInfo> filter) {
        PointList<MethodInfo> filteredMethods = new PointList<MethodInfo>();
        Iterator iterator = source.createIterator();
        while (iterator.hasNext()) {
            MethodInfo mi = (MethodInfo) iterator.next();
            if (filter.accept(mi)) {
                filteredMethods.addItem(mi);
            }
        }

        return filteredMethods;
    }

    /**
     * Reflected members cache.
     */
    private class LookupCache<T> {

        /**
         * Maximum cache items count.
         */
        private static final int CACHED_ITEMS_COUNT = 10;

        /**
         * Guards cache, order and nullKeyValue; every put and get locks on it.
         */
        private final Object lockObject = new Object();
        private final IntKeyMap<String, PointList<T>> cache;
        /**
         * The null key is kept outside the map and outside the size limit, and each put with a
         * null name overwrites it.
         */
        private PointList<T> nullKeyValue;
        /**
         * Keys in insertion order; the first element is the oldest and is evicted first.
         */
        private final PointList<String> order;

        LookupCache() {
            this.nullKeyValue = null;
            this.cache = new IntKeyMap<String, PointList<T>>();
            this.order = new PointList<String>();
        }

        void put(String name, PointList<T> obj) {
            if (name == null) {
                synchronized (lockObject) {
                    nullKeyValue = obj;
                }

                return;
            }

            synchronized (lockObject) {
                // An existing key keeps its first value, so a second put with the same key is
                // ignored.
                if (cache.containsKey(name)) {
                    return;
                }

                cache.add(name, obj);
                order.addItem(name);

                // With the limit of 10, the eleventh distinct key evicts the first one inserted,
                // so the map never holds more than 10 entries.
                if (order.size() > CACHED_ITEMS_COUNT) {
                    String keyToRemove = order.itemAt(0);
                    cache.removeKey(keyToRemove);
                    order.removeAt(0);
                }
            }
        }

        PointList<T> get(String name) {
            if (name == null) {
                synchronized (lockObject) {
                    return nullKeyValue;
                }
            }

            synchronized (lockObject) {
                // value[0] starts as null, so a miss returns null, which the find methods treat as
                // not cached, unless tryGetValue writes a value into it.
                Object[] value = {null};
                cache.tryGetValue(name, value);

                return (PointList<T>) value[0];
            }
        }
    }

    /**
     * Actual cache.
     */
    private class DeclaredMembers {
        Field[] fields;
        Constructor[] constructors;
        Method[] methods;

        void load() {
            PointList<Field> declaredFields = new PointList<Field>();
            PointList<Method> declaredMethods = new PointList<Method>();
            // Fields and methods come from the whole superclass chain; constructors come only from
            // declaringType's own declared constructors.
            collectMembers(MemberCache.this.declaringType, declaredFields, declaredMethods);

            this.fields = (Field[]) declaredFields.toArray(new Field[0]);
            this.constructors = MemberCache.this.declaringType.getDeclaredConstructors();
            this.methods = (Method[]) declaredMethods.toArray(new Method[0]);
        }

        private void collectMembers(Class<?> type, PointList<Field> fieldList, PointList<Method> methodList) {
            // Recursing first adds superclass members before subclass ones, so a subclass method
            // found later replaces the superclass method it overrides. Object itself is never
            // walked.
            if (type.getSuperclass() != null && type.getSuperclass() != Object.class) {
                collectMembers(type.getSuperclass(), fieldList, methodList);
            }

            for (Field field : type.getDeclaredFields()) {
                // Every field of declaringType is kept, private ones included; from superclasses
                // only non-private fields are kept. Fields are not deduplicated, so a hidden field
                // and the field hiding it both appear.
                if (type.equals(MemberCache.this.declaringType)) {
                    fieldList.addItem(field);
                } else if (!Modifier.isPrivate(field.getModifiers())) {
                    fieldList.addItem(field);
                }
            }

            for (Method method : type.getDeclaredMethods()) {
                // Private superclass methods are skipped, since they cannot be overridden through
                // declaringType.
                if ((!type.equals(MemberCache.this.declaringType)) && Modifier.isPrivate(method.getModifiers())) {
                    continue;
                }

                // Bridge methods are skipped so that only the method with its declared signature
                // remains.
                if (method.isBridge()) {
                    continue;
                }

                Method oldOverride = null;
                // an overriding method replaces the one it overrides
                Method[] tempOldOverride = new Method[] {oldOverride};
                if (findOverride(method, methodList, tempOldOverride)) {
                    oldOverride = tempOldOverride[0];
                    // findOverride took oldOverride from this same list, so removal is expected to
                    // succeed; if it fails, IllegalStateException is thrown.
                    if (!methodList.removeItem(oldOverride)) {
                        throw new IllegalStateException();
                    }
                }

                methodList.addItem(method);
            }
        }

        /**
         * Returns the first listed method that has the same name and matching parameters, handing
         * it back through the one-element array.
         */
        private boolean findOverride(Method method, PointList<Method> methodList, Method[] oldOverride) {
            Iterator iterator = methodList.createIterator();
            while (iterator.hasNext()) {
                Method m = (Method) iterator.next();
                //method in methodList will be overriden by method
                if (isSameMethod(m, method)) {
                    oldOverride[0] = m;
                    return true;
                }
            }

            return false;
        }

        private boolean isSameMethod(Method p1, Method p2) {
            if (p1.getName().equals(p2.getName())) {
                return SignatureMatcher.parametersMatch(p1, p2.getParameterTypes());
            }

            return false;
        }

        Field[] getFields() {
            // load fills all three arrays, so these fallbacks to the public-member reflection
            // calls run only if an array is still null.
            if (this.fields == null) {
                this.fields = MemberCache.this.declaringType.getFields();
            }

            return this.fields;
        }

        Constructor[] getConstructors() {
            if (this.constructors == null) {
                this.constructors = MemberCache.this.declaringType.getConstructors();
            }

            return this.constructors;
        }

        Method[] getMethods() {
            if (this.methods == null) {
                this.methods = MemberCache.this.declaringType.getMethods();
            }

            return this.methods;
        }
    }

    /**
     * Names filter.
     */
    private static class NameFilter {
        /**
         * Holds the bindingFlags the caller passed, used here as a mode: 1 and 2 select a name
         * test, and any other value accepts every name.
         */
        private int matchMode;
        private String name;

        /**
         * Ctor.
         *
         * @param name Filter name.
         * @param matchMode Match mode.
         */
        public NameFilter(String name, int matchMode) {
            this.matchMode = matchMode;
            this.name = name;
        }

        /**
         * Matches the name using the filter.
         *
         * @param s Name to match.
         * @return Is matched or not.
         */
        public boolean matches(String s) {
            if (this.matchMode == 1) {
                // In mode 1 a null filter name accepts any non-null name; otherwise the names must
                // be equal, so filter "id" accepts "id" only.
                return (name == null && s != null) || StringUtils.equals(name, s);
            } else if (this.matchMode == 2) {
                // Mode 2 also accepts any non-null name when the filter name is null; otherwise it
                // defers to StringUtils.startsWith.
                return (name == null && s != null) || StringUtils.startsWith(this.name, s, (short) 3);
            }

            // Any other mode, including 0, accepts every name, even null.
            return true;
        }
    }
}
