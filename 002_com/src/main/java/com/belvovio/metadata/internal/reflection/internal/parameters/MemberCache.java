/*
 * Builds and caches the reflected members of one Java class, filtered by name under a matching
 * mode: fields, constructors, methods, properties formed from accessor pairs, nested types and
 * implemented interfaces. The constructor takes a snapshot of the class's member arrays once
 * through MemberArrays, walking the superclass chain so that overriding methods replace the ones
 * they override. Each public get method then looks in its own lazily created Cache under a key
 * built from mode and name. On a miss it collects matching members, wraps them into a new ItemList
 * and stores it. Properties are derived from the cached method list: accessible getters and
 * setters are cut down to their most derived versions, paired by name and signature, then
 * deduplicated by name.
 */
package com.belvovio.metadata.internal.reflection.internal.parameters;

import com.belvovio.metadata.internal.common.platform.runtime.ms.System.ClrType;
import com.belvovio.metadata.internal.common.platform.runtime.ms.System.Predicate;
import com.belvovio.metadata.internal.common.platform.runtime.ms.System.StringHelper;
import com.belvovio.metadata.internal.platform.internal.system.TypeMatcher;
import com.belvovio.metadata.internal.common.platform.runtime.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.common.platform.runtime.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.common.platform.runtime.exceptions.AmbiguousMatchException;
import com.belvovio.metadata.internal.common.platform.runtime.exceptions.ColorProfileException;
import com.belvovio.metadata.internal.common.platform.runtime.internal.types.TypeConverter;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;

class MemberCache {
    private Class type;
    /**
     * Filled in the constructor; every collect method reads member arrays from this snapshot
     * rather than querying the Class again.
     */
    private MemberCache.MemberArrays cache = new MemberCache.MemberArrays();
    /**
     * The element types follow what the collect methods build: constructors are wrapped as
     * MethodLike, methods as FieldLike and fields as EventInfo.
     */
    private MemberCache.Cache<MethodLike> constructorsCache;
    private MemberCache.Cache<FieldLike> methodsCache;
    private MemberCache.Cache<EventInfo> fieldsCache;
    private MemberCache.Cache<PropertyInfo> propertiesCache;
    private MemberCache.Cache<RuntimeTypeInfo> inheritedTypesCache;
    private MemberCache.Cache<RuntimeTypeInfo> nestedTypesCache;

    public MemberCache(Class type) {
        this.type = type;
        // load has to run here, because the collect methods depend on the arrays it fills, and the
        // fallbacks in MemberArrays return only public members.
        this.cache.load();
    }

    public ItemList<EventInfo> getFields(int mode, String name) {
        if (this.fieldsCache == null) {
            this.fieldsCache = this.new Cache();
        }

        // For mode 1 and name "size" the key is "1:size", and a null name gives just "1". Keys
        // built here are therefore never null, and this cache's unnamed slot stays unused.
        String key = mode + (name == null ? "" : ":" + name);
        ItemList fields = this.fieldsCache.get(key);
        if (fields == null) {
            boolean noName = StringHelper.isNullOrEmpty(name);
            MemberCache.NameFilter filter = new MemberCache.NameFilter(noName ? null : name, mode);
            fields = this.collectFields(filter);
            this.fieldsCache.put(key, fields);
        }

        return fields;
    }

    public ItemList<MethodLike> getConstructors(int mode, String name) {
        if (this.constructorsCache == null) {
            this.constructorsCache = this.new Cache();
        }

        // Constructor.getName returns the declaring class's binary name, so a named lookup matches
        // only that exact string under the exact-match modes.
        String key = mode + (name == null ? "" : ":" + name);
        ItemList constructors = this.constructorsCache.get(key);
        if (constructors == null) {
            boolean noName = StringHelper.isNullOrEmpty(name);
            MemberCache.NameFilter filter = new MemberCache.NameFilter(noName ? null : name, mode);
            constructors = this.collectConstructors(filter);
            this.constructorsCache.put(key, constructors);
        }

        return constructors;
    }

    public ItemList<FieldLike> getMethods(int mode, String name) {
        if (this.methodsCache == null) {
            this.methodsCache = this.new Cache();
        }

        // Every cache is keyed by mode and name. An empty name is filtered like null but stored
        // under its own key.
        String key = mode + (name == null ? "" : ":" + name);
        ItemList methods = this.methodsCache.get(key);
        if (methods == null) {
            boolean noName = StringHelper.isNullOrEmpty(name);
            MemberCache.NameFilter filter = new MemberCache.NameFilter(noName ? null : name, mode);
            methods = this.collectMethods(filter);
            this.methodsCache.put(key, methods);
        }

        return methods;
    }

    public ItemList<PropertyInfo> getProperties(int mode, String name) {
        if (this.propertiesCache == null) {
            this.propertiesCache = this.new Cache();
        }

        String key = mode + (name == null ? "" : ":" + name);
        ItemList properties = this.propertiesCache.get(key);
        if (properties == null) {
            // All properties are built once and kept under the null name; named lookups filter them.
            ItemList allProperties = this.propertiesCache.get(null);
            if (allProperties == null) {
                // buildProperties calls getMethods with a null name, so it also fills the methods
                // cache under the key made of the mode alone.
                allProperties = this.buildProperties(mode);
                this.propertiesCache.put(null, allProperties);
            }

            boolean noName = StringHelper.isNullOrEmpty(name);
            MemberCache.NameFilter filter = new MemberCache.NameFilter(noName ? null : name, mode);
            // filterProperties copies matches into a new list, so the shared full list stored
            // under the null key is never modified.
            properties = this.filterProperties(filter, allProperties);
            this.propertiesCache.put(key, properties);
        }

        return properties;
    }

    /**
     * Ignores both arguments and returns a fresh empty list on every call; nothing is cached.
     */
    public ItemList<MemberEntry> getEmptyList(int mode, String name) {
        return new ItemList();
    }

    private ItemList<PropertyInfo> buildProperties(int mode) {
        ItemList methods = this.getMethods(mode, null);
        ItemList getters = this.filter(methods, new Predicate() {
            public boolean matches(FieldLike method) {
                return method.isAccessible() && method.isGetter;
            }

            @Override
            public boolean invoke(Object item) {
                return this.matches((FieldLike)item);
            }
        });
        ItemList setters = this.filter(methods, new Predicate() {
            public boolean matches(FieldLike method) {
                return method.isAccessible() && method.isSetter;
            }

            @Override
            public boolean invoke(Object item) {
                return this.matches((FieldLike)item);
            }
        });
        // removeHidden returns new lists, so when pairAccessors removes matched setters it does
        // not touch the cached method list.
        return this.pairAccessors(this.removeHidden(getters), this.removeHidden(setters));
    }

    // Keeps one method per name and signature, preferring the one declared in the most derived type.
    private ItemList<FieldLike> removeHidden(ItemList<FieldLike> methods) {
        ItemList result = new ItemList();
        Iterator outer = methods.getEnumerator();

        while(outer.hasNext()) {
            FieldLike first = (FieldLike)outer.next();
            Iterator inner = methods.getEnumerator();

            // Every ordered pair is visited. For a base method B and an override D: (B,B) adds B;
            // (B,D) offers D, which replaces B; (D,B) offers D, which is already present; (D,D)
            // changes nothing. The result is [D].
            while(inner.hasNext()) {
                FieldLike second = (FieldLike)inner.next();
                // sameSignature is false when an item is compared with itself, so that case falls
                // to the else branch and simply offers the item.
                if (this.sameSignature(first, second)) {
                    boolean firstIsDerived = first.getDeclaringType().isSubtypeOf(second.getDeclaringType());
                    this.addMethodIfMostDerived(result, firstIsDerived ? first : second);
                } else {
                    this.addMethodIfMostDerived(result, second);
                }
            }
        }

        return result;
    }

    /**
     * An object already in the list is skipped. A different method with the same signature
     * replaces the present one only when its declaring type is a subtype of the present one's.
     * Otherwise the new method is dropped.
     */
    private void addMethodIfMostDerived(ItemList<FieldLike> methods, FieldLike method) {
        if (!methods.containsItem(method)) {
            FieldLike existing = null;
            Iterator iterator = methods.getEnumerator();

            while(iterator.hasNext()) {
                FieldLike candidate = (FieldLike)iterator.next();
                if (this.sameSignature(candidate, method)) {
                    existing = candidate;
                    break;
                }
            }

            if (existing != null) {
                if (method.getDeclaringType().isSubtypeOf(existing.getDeclaringType())) {
                    methods.removeItem(existing);
                    methods.addItem(method);
                }
            } else {
                methods.addItem(method);
            }
        }

    }

    private boolean sameSignature(FieldLike first, FieldLike second) {
        // The final identity check means two distinct wrappers with the same signature match, but
        // a wrapper never matches itself.
        return StringHelper.stringEquals(first.getSimpleName4(), second.getSimpleName4()) && TypeMatcher.matchesMethodParameters(first.method, second.method.getParameterTypes()) && first != second;
    }

    public ItemList<RuntimeTypeInfo> getNestedTypes(int mode, String name) {
        if (this.nestedTypesCache == null) {
            this.nestedTypesCache = this.new Cache();
        }

        String key = mode + (name == null ? "" : ":" + name);
        ItemList types = this.nestedTypesCache.get(key);
        if (types == null) {
            boolean noName = StringHelper.isNullOrEmpty(name);
            MemberCache.NameFilter filter = new MemberCache.NameFilter(noName ? null : name, mode);
            types = new ItemList();
            // Only classes declared directly in this type are collected; the walk does not recurse
            // into them or into supertypes.
            this.collectNested(filter, this.type, types);
            this.nestedTypesCache.put(key, types);
        }

        return types;
    }

    public ItemList<RuntimeTypeInfo> getInheritedTypes(int mode, String name) {
        if (this.inheritedTypesCache == null) {
            this.inheritedTypesCache = this.new Cache();
        }

        String key = mode + (name == null ? "" : ":" + name);
        ItemList types = this.inheritedTypesCache.get(key);
        if (types == null) {
            boolean noName = StringHelper.isNullOrEmpty(name);
            MemberCache.NameFilter filter = new MemberCache.NameFilter(noName ? null : name, mode);
            types = new ItemList();
            // Only interfaces are ever added; superclasses are walked but never included in the
            // result.
            this.collectInterfaces(filter, this.type, types);
            this.inheritedTypesCache.put(key, types);
        }

        return types;
    }

    private ItemList<EventInfo> collectFields(MemberCache.NameFilter filter) {
        ItemList result = new ItemList();
        // The snapshot includes non-private fields of superclasses, so a field counts as inherited
        // when its declaring class is not this type.
        Field[] fields = this.cache.getFields();
        Field[] fieldArray = fields;
        int count = fields.length;

        for(int i = 0; i < count; ++i) {
            Field field = fieldArray[i];
            if (filter.matches(field.getName())) {
                int modifiers = field.getModifiers();
                boolean isPublic = Modifier.isPublic(modifiers);
                boolean isStatic = Modifier.isStatic(modifiers);
                boolean inherited = !field.getDeclaringClass().equals(this.type);
                int flags = RuntimeTypeInfo.buildFlags(isPublic, inherited, isStatic);
                result.addItem(new EventInfo(field, flags));
            }
        }

        return result;
    }

    private ItemList<MethodLike> collectConstructors(MemberCache.NameFilter filter) {
        ItemList result = new ItemList();
        Constructor[] constructors = this.cache.getConstructors();
        Constructor[] constructorArray = constructors;
        int count = constructors.length;

        for(int i = 0; i < count; ++i) {
            Constructor constructor = constructorArray[i];
            if (filter.matches(constructor.getName())) {
                int modifiers = constructor.getModifiers();
                boolean isPublic = Modifier.isPublic(modifiers);
                boolean isStatic = Modifier.isStatic(modifiers);
                // Constructors come only from this type's own declared constructors, so the
                // inherited flag is false.
                int flags = RuntimeTypeInfo.buildFlags(isPublic, false, isStatic);
                result.addItem(new MethodLike(constructor, flags));
            }
        }

        return result;
    }

    private ItemList<FieldLike> collectMethods(MemberCache.NameFilter filter) {
        ItemList result = new ItemList();
        Method[] methods = this.cache.getMethods();
        Method[] methodArray = methods;
        int count = methods.length;

        for(int i = 0; i < count; ++i) {
            Method method = methodArray[i];
            if (filter.matches(method.getName())) {
                int modifiers = method.getModifiers();
                boolean isPublic = Modifier.isPublic(modifiers);
                boolean isStatic = Modifier.isStatic(modifiers);
                int flags = RuntimeTypeInfo.buildFlags(isPublic, false, isStatic);
                result.addItem(new FieldLike(method, flags));
            }
        }

        return result;
    }

    private ItemList<PropertyInfo> pairAccessors(ItemList<FieldLike> getters, ItemList<FieldLike> setters) {
        ItemList properties = new ItemList();
        Iterator getterIterator = getters.getEnumerator();

        while(getterIterator.hasNext()) {
            FieldLike getter = (FieldLike)getterIterator.next();
            ItemList matches = this.findAccessors(getter, setters);
            // Two or more matching setters abort the whole property build with an exception.
            // Nothing is cached in that case, because the put in getProperties comes after.
            if (matches.size() > 1) {
                throw new AmbiguousMatchException();
            }

            FieldLike setter = matches.size() == 1 ? (FieldLike)matches.get_Item(0) : null;
            if (setter != null) {
                // Removing the paired setter stops a second getter from claiming it and keeps it
                // out of the write-only pass below.
                setters.removeItem(setter);
            }

            // A paired property takes its sort key from the getter; a write-only one takes it from
            // the setter.
            int sortKey = getter.getSortKey();
            properties.addItem(new PropertyInfo(getter, setter, sortKey));
        }

        // Setters without a getter become write-only properties.
        Iterator setterIterator = setters.getEnumerator();

        while(setterIterator.hasNext()) {
            FieldLike setter = (FieldLike)setterIterator.next();
            int sortKey = setter.getSortKey();
            properties.addItem(new PropertyInfo(null, setter, sortKey));
        }

        // Getters and setters were deduplicated by signature, but properties with the same name
        // can still come from different levels of the hierarchy.
        properties = this.dedupe(properties);
        return properties;
    }

    private ItemList<PropertyInfo> dedupe(ItemList<PropertyInfo> properties) {
        ItemList result = new ItemList();
        Iterator iterator = properties.getEnumerator();

        while(iterator.hasNext()) {
            PropertyInfo property = (PropertyInfo)iterator.next();
            if (!result.containsItem(property)) {
                this.addPropertyIfMostDerived(result, property);
            }
        }

        return result;
    }

    /**
     * Works like addMethodIfMostDerived, but it matches on name alone and judges a property's
     * declaring type by its getter, or by its setter when there is no getter.
     */
    private void addPropertyIfMostDerived(ItemList<PropertyInfo> properties, PropertyInfo property) {
        if (!properties.containsItem(property)) {
            PropertyInfo existing = null;
            Iterator iterator = properties.getEnumerator();

            while(iterator.hasNext()) {
                PropertyInfo candidate = (PropertyInfo)iterator.next();
                if (candidate.getSimpleName4().equals(property.getSimpleName4())) {
                    existing = candidate;
                    break;
                }
            }

            if (existing != null) {
                ClrType existingType;
                if (existing.getGetter() != null) {
                    existingType = existing.getGetter().getDeclaringType();
                } else {
                    existingType = existing.getSetter().getDeclaringType();
                }

                ClrType newType;
                if (property.getGetter() != null) {
                    newType = property.getGetter().getDeclaringType();
                } else {
                    newType = property.getSetter().getDeclaringType();
                }

                if (newType.isSubtypeOf(existingType)) {
                    properties.removeItem(existing);
                    properties.addItem(property);
                }
            } else {
                properties.addItem(property);
            }
        }

    }

    private ItemList<FieldLike> findAccessors(FieldLike getter, ItemList<FieldLike> setters) {
        ItemList result = new ItemList();
        Iterator iterator = setters.getEnumerator();

        while(iterator.hasNext()) {
            FieldLike setter = (FieldLike)iterator.next();
            if (this.isAccessorPair(getter, setter)) {
                result.addItem(setter);
            }
        }

        return result;
    }

    private boolean isAccessorPair(FieldLike getter, FieldLike setter) {
        String getterName = getter.getSimpleName4();
        String setterName = setter.getSimpleName4();
        // Compares the names without their four-character accessor prefix.
        getterName = StringHelper.substringFromIndex(getterName, 4);
        setterName = StringHelper.substringFromIndex(setterName, 4);
        // The name and declaring type checks return false before the signature checks, so the
        // exceptions below are thrown only for same-named accessors declared in the same type.
        if (!StringHelper.stringEquals(getterName, setterName)) {
            return false;
        } else if (getter.getDeclaringType() != setter.getDeclaringType()) {
            return false;
        } else {
            ParameterInfo getterReturn = getter.getReturnInfo();
            ParameterInfo setterReturn = setter.getReturnInfo();
            // A malformed accessor throws instead of being skipped, which stops the whole property
            // build.
            if (TypeConverter.getTypeInfo(void.class).isAssignableFrom(getterReturn.getDeclaringType())) {
                throw new ColorProfileException("bad getter signature");
            } else if (!TypeConverter.getTypeInfo(void.class).isAssignableFrom(setterReturn.getDeclaringType())) {
                throw new ColorProfileException("bad setter signature");
            } else {
                // The setter takes the getter's parameters followed by the value.
                ParameterInfo[] parameters = getter.getParameterInfos();
                ItemList expectedTypes = new ItemList();
                ParameterInfo[] parameterArray = parameters;
                int count = parameters.length;

                for(int i = 0; i < count; ++i) {
                    ParameterInfo parameter = parameterArray[i];
                    expectedTypes.addItem(parameter.getDeclaringType());
                }

                // For example, a getter taking (int) and returning String needs a setter whose
                // arguments match (int, String).
                expectedTypes.addItem(getterReturn.getDeclaringType());
                return TypeMatcher.matchesConstructorArgs(setter, (ClrType[])expectedTypes.toArray(new ClrType[0]));
            }
        }
    }

    private ItemList<PropertyInfo> filterProperties(MemberCache.NameFilter filter, ItemList<PropertyInfo> properties) {
        ItemList result = new ItemList();
        Iterator iterator = properties.getEnumerator();

        while(iterator.hasNext()) {
            PropertyInfo property = (PropertyInfo)iterator.next();
            if (filter.matches(property.getSimpleName4())) {
                result.addItem(property);
            }
        }

        return result;
    }

    private void collectNested(MemberCache.NameFilter filter, Class owner, ItemList<RuntimeTypeInfo> result) {
        // getDeclaredClasses includes non-public nested classes but none inherited from
        // supertypes.
        Class[] nested = owner.getDeclaredClasses();
        Class[] nestedArray = nested;
        int count = nested.length;

        for(int i = 0; i < count; ++i) {
            Class nestedClass = nestedArray[i];
            if (filter.matches(nestedClass.getSimpleName())) {
                RuntimeTypeInfo typeInfo = new RuntimeTypeInfo(nestedClass);
                if (!result.containsItem(typeInfo)) {
                    result.addItem(typeInfo);
                }
            }
        }

    }

    private void collectInterfaces(MemberCache.NameFilter filter, Class current, ItemList<RuntimeTypeInfo> result) {
        // The superclass chain is walked first, so interfaces of ancestors come before those of
        // the type. The type itself is never included. containsItem drops
        // interfaces reached through several paths.
        if (current.getSuperclass() != null) {
            this.collectInterfaces(filter, current.getSuperclass(), result);
        }

        // Skipping this.type matters only when the cached type is itself an interface; its own
        // declared interfaces are still reached through the loop below.
        if (current.isInterface() && current != this.type && filter.matches(current.getSimpleName())) {
            RuntimeTypeInfo typeInfo = new RuntimeTypeInfo(current);
            if (!result.containsItem(typeInfo)) {
                result.addItem(typeInfo);
            }
        }

        Class[] interfaces = current.getInterfaces();
        Class[] interfaceArray = interfaces;
        int count = interfaces.length;

        for(int i = 0; i < count; ++i) {
            Class implemented = interfaceArray[i];
            this.collectInterfaces(filter, implemented, result);
        }

    }

    private ItemList<FieldLike> filter(ItemList<FieldLike> methods, Predicate<FieldLike> predicate) {
        ItemList result = new ItemList();
        Iterator iterator = methods.getEnumerator();

        while(iterator.hasNext()) {
            FieldLike method = (FieldLike)iterator.next();
            if (predicate.invoke(method)) {
                result.addItem(method);
            }
        }

        return result;
    }

    private class MemberArrays {
        Field[] fields;
        Constructor[] constructors;
        Method[] methods;

        /**
         * Runs once from the MemberCache constructor. Fields and methods come from the hierarchy
         * walk.
         */
        void load() {
            ItemList fieldList = new ItemList();
            ItemList methodList = new ItemList();
            this.collectHierarchy(MemberCache.this.type, fieldList, methodList);
            this.fields = (Field[])fieldList.toArray(new Field[0]);
            // Constructors of any access level are taken, but only those this type declares.
            this.constructors = MemberCache.this.type.getDeclaredConstructors();
            this.methods = (Method[])methodList.toArray(new Method[0]);
        }

        // Walks from the topmost superclass down; private members count only for the cached type itself.
        private void collectHierarchy(Class current, ItemList<Field> fieldList, ItemList<Method> methodList) {
            // The walk stops before Object, so Object's members are excluded. Only the superclass
            // chain is visited, not interfaces.
            if (current.getSuperclass() != null && current.getSuperclass() != Object.class) {
                this.collectHierarchy(current.getSuperclass(), fieldList, methodList);
            }

            Field[] declaredFields = current.getDeclaredFields();
            int fieldCount = declaredFields.length;

            for(int i = 0; i < fieldCount; ++i) {
                Field field = declaredFields[i];
                // Private fields are kept for the cached type itself and skipped for every
                // ancestor.
                if (current.equals(MemberCache.this.type)) {
                    fieldList.addItem(field);
                } else if (!Modifier.isPrivate(field.getModifiers())) {
                    fieldList.addItem(field);
                }
            }

            Method[] declaredMethods = current.getDeclaredMethods();
            int methodCount = declaredMethods.length;

            for(int i = 0; i < methodCount; ++i) {
                Method method = declaredMethods[i];
                if (!Modifier.isPrivate(method.getModifiers()) || current.equals(MemberCache.this.type)) {
                    // Bridge methods are skipped, so each declared method appears once, without
                    // its synthetic bridge.
                    if (!method.isBridge()) {
                        // A method from a subclass replaces the one it overrides.
                        Method[] overridden = new Method[1];
                        // Ancestors are processed first. For example, Base.run() is added, then
                        // Derived.run() finds it, removes it and is appended, so only the most
                        // derived version stays. A failed removal means the list changed in an
                        // unexpected way and throws.
                        if (this.findOverridden(method, methodList, overridden) && !methodList.removeItem(overridden[0])) {
                            throw new IllegalStateException();
                        }

                        methodList.addItem(method);
                    }
                }
            }

        }

        private boolean findOverridden(Method method, ItemList<Method> methodList, Method[] found) {
            Iterator iterator = methodList.getEnumerator();

            Method candidate;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                candidate = (Method)iterator.next();
            } while(!this.sameSignatureMethods(candidate, method));

            found[0] = candidate;
            return true;
        }

        private boolean sameSignatureMethods(Method first, Method second) {
            // Compares name first, then parameter types through TypeMatcher. Return types are not
            // compared.
            return first.getName().equals(second.getName()) ? TypeMatcher.matchesMethodParameters(first, second.getParameterTypes()) : false;
        }

        /**
         * This branch runs only when load has not set the array. Class.getFields returns public
         * fields only, Object's included, which differs from the hierarchy walk.
         */
        Field[] getFields() {
            if (this.fields == null) {
                this.fields = MemberCache.this.type.getFields();
            }

            return this.fields;
        }

        Constructor[] getConstructors() {
            if (this.constructors == null) {
                this.constructors = MemberCache.this.type.getConstructors();
            }

            return this.constructors;
        }

        Method[] getMethods() {
            if (this.methods == null) {
                this.methods = MemberCache.this.type.getMethods();
            }

            return this.methods;
        }
    }

    // The null name has its own slot; at most ten named entries are kept, the oldest dropped first.
    private class Cache<T> {
        /**
         * Each cache instance has its own lock, so the caches of different member kinds do not
         * block one another.
         */
        private final Object lock = new Object();
        private final Dictionary2<String, ItemList<T>> byName;
        private ItemList<T> unnamed;
        private final ItemList<String> names;

        Cache() {
            this.byName = new Dictionary2();
            this.unnamed = null;
            this.names = new ItemList();
        }

        void put(String name, ItemList<T> list) {
            if (name == null) {
                synchronized(this.lock) {
                    // The unnamed slot is overwritten on every put and is never evicted.
                    this.unnamed = list;
                }
            } else {
                synchronized(this.lock) {
                    // When a name is already present, the first stored list is kept and the new
                    // one is discarded.
                    if (!this.byName.containsKey(name)) {
                        this.byName.addItem(name, list);
                        this.names.addItem(name);
                        // Eviction goes by insertion order, since get never reorders names.
                        // Storing an eleventh distinct name drops the first one stored, and the
                        // next lookup for it recomputes the list.
                        if (this.names.size() > 10) {
                            String oldest = this.names.get_Item(0);
                            this.byName.removeItemByKey(oldest);
                            this.names.removeAt(0);
                        }
                    }

                }
            }
        }

        ItemList<T> get(String name) {
            if (name == null) {
                synchronized(this.lock) {
                    return this.unnamed;
                }
            } else {
                synchronized(this.lock) {
                    // tryGetValue returns its value through the one-slot array. An absent key
                    // leaves null there, which callers treat as a miss.
                    Object[] found = new Object[]{null};
                    this.byName.tryGetValue(name, found);
                    return (ItemList)found[0];
                }
            }
        }
    }

    private static class NameFilter {
        private int mode;
        private String name;

        public NameFilter(String name, int mode) {
            this.mode = mode;
            this.name = name;
        }

        /**
         * Mode 1 with a null name matches any non-null value; with a name it needs stringEquals.
         * Mode 2 behaves the same way but compares through equalsComparison with option 3. Any
         * other mode matches every value and ignores the name.
         */
        public boolean matches(String value) {
            if (this.mode == 1) {
                return this.name == null && value != null || StringHelper.stringEquals(this.name, value);
            } else {
                return this.mode == 2 ? this.name == null && value != null || StringHelper.equalsComparison(this.name, value, (short)3) : true;
            }
        }
    }
}
