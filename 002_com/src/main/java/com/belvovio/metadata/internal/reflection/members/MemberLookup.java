/*
 * Builds and caches reflection member lists for one Java class, wrapping its fields, constructors
 * and methods as EventMember, FieldMember and ConstructorOrMethodMember, and deriving
 * PropertyAccessor entries by pairing getter and setter methods. The constructor loads MemberCache
 * once; that load walks the superclass chain so ancestor members come first and overriding methods
 * replace them. The field, constructor and method finders then filter that snapshot through a
 * NameFilter built from the binding mode and name. Each result kind has its own LruCache, created
 * on first use and keyed by binding mode plus name. Properties are built once from the unfiltered
 * method list, kept under the cache's null key, and name-filtered on each call.
 */
package com.belvovio.metadata.internal.reflection.members;

import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.Exceptions.Reflection.AmbiguousMatchException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationFilter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.TypeDescriptor;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.signatures.PrimitiveHelper;
import com.belvovio.metadata.internal.compat.dotnet.runtime.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.compat.dotnet.runtime.system.collections.Generic.ObjectList;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;

/**
 * MemberLookup is the provider of the metadata based on the included members in the scope.
 */
class MemberLookup {
    /**
     * The class being inspected; MemberCache and addBaseTypes compare against it to tell the
     * class's own members and interfaces from inherited ones.
     */
    private Class type;
    /**
     * The inner MemberCache reads type when it loads, so the constructor must assign type before
     * calling load.
     */
    private MemberCache memberCache = new MemberCache();
    /**
     * Each cache stays null until its find method first runs. The element type shows what a cache
     * holds: this one holds FieldMember wrappers built from constructors, methodCache holds method
     * wrappers, and fieldCache holds EventMember wrappers built from fields.
     */
    private LruCache<FieldMember> constructorCache;
    private LruCache<ConstructorOrMethodMember> methodCache;
    private LruCache<EventMember> fieldCache;
    private LruCache<PropertyAccessor> propertyCache;
    private LruCache<RuntimeTypeInfo> baseTypeCache;
    private LruCache<RuntimeTypeInfo> nestedTypeCache;

    public MemberLookup(Class type) {
        this.type = type;
        memberCache.load();
    }

    public ObjectList<EventMember> findFields(int bindingAttr, String name) {
        // Each cache is created on first use. Field results are keyed by binding mode and name.
        if (fieldCache == null) {
            fieldCache = new LruCache<EventMember>();
        }
        // Key examples: mode 1 with name "Foo" gives "1:Foo", a null name gives "1", and an empty
        // name gives "1:".
        String cacheKey = bindingAttr + (name == null ? "" : ":" + name);
        ObjectList<EventMember> eventMemberList = fieldCache.lookup(cacheKey);
        if (eventMemberList != null) {
            return eventMemberList;
        }

        // A null or empty name turns off name filtering in binding mode 1, so the null-name entry
        // stores the full list. An empty name shares the null name's filter but is cached under its
        // own key.
        boolean ignoreCase = StringHelper.isNullOrEmpty(name);
        ObjectList<EventMember> fields = collectFields(new NameFilter(ignoreCase ? null : name, bindingAttr));
        // Later lookups with this key return this same list instance rather than a copy; store
        // keeps the first list stored for a key and ignores later ones.
        fieldCache.store(cacheKey, fields);
        return fields;
    }

    /**
     * Constructor.getName returns the declaring class's binary name, so a name filter here is
     * matched against that name.
     */
    public ObjectList<FieldMember> findConstructors(int bindingAttr, String name) {
        if (constructorCache == null) {
            constructorCache = new LruCache<FieldMember>();
        }

        String cacheKey = bindingAttr + (name == null ? "" : ":" + name);
        ObjectList<FieldMember> fieldMemberList = constructorCache.lookup(cacheKey);
        if (fieldMemberList != null) {
            return fieldMemberList;
        }

        boolean ignoreCase = StringHelper.isNullOrEmpty(name);
        ObjectList<FieldMember> constructors = collectConstructors(new NameFilter(ignoreCase ? null : name, bindingAttr));
        constructorCache.store(cacheKey, constructors);
        return constructors;
    }

    public ObjectList<ConstructorOrMethodMember> findMethods(int bindingAttr, String name) {
        if (methodCache == null) {
            methodCache = new LruCache<ConstructorOrMethodMember>();
        }

        String cacheKey = bindingAttr + (name == null ? "" : ":" + name);
        ObjectList<ConstructorOrMethodMember> constructorOrMethodMemberList = methodCache.lookup(cacheKey);
        if (constructorOrMethodMemberList != null) {
            return constructorOrMethodMemberList;
        }

        boolean ignoreCase = StringHelper.isNullOrEmpty(name);
        // The method list with a null name also feeds buildProperties, so filling this cache is a
        // side effect of the first property lookup.
        ObjectList<ConstructorOrMethodMember> methods = collectMethods(new NameFilter(ignoreCase ? null : name, bindingAttr));
        methodCache.store(cacheKey, methods);
        return methods;
    }

    public ObjectList<PropertyAccessor> findProperties(int bindingAttr, String name) {
        if (propertyCache == null) {
            propertyCache = new LruCache<PropertyAccessor>();
        }

        String cacheKey = bindingAttr + (name == null ? "" : ":" + name);
        ObjectList<PropertyAccessor> propertyAccessorList = propertyCache.lookup(cacheKey);
        if (propertyAccessorList != null) {
            return propertyAccessorList;
        }

        // The null-key list is built once, with the binding mode of the first call, and later
        // calls reuse it whatever their binding mode; only the name filter below uses the current
        // mode.
        ObjectList<PropertyAccessor> allProperties = propertyCache.lookup(null);
        if (allProperties == null) {
            allProperties = buildProperties(bindingAttr);
            propertyCache.store(null, allProperties);
        }

        boolean ignoreCase = StringHelper.isNullOrEmpty(name);
        ObjectList<PropertyAccessor> properties = filterProperties(new NameFilter(ignoreCase ? null : name, bindingAttr), allProperties);
        propertyCache.store(cacheKey, properties);
        return properties;
    }

    public ObjectList<TypeInitializerMember> findEvents(int bindingAttr, String name) {
        // Returns a new empty list on each call and uses no cache.
        return new ObjectList<TypeInitializerMember>();
    }

    /**
     * Getters and setters are picked from the unfiltered method list by isAccessor and the
     * getter-name or setter-name flags, reduced to one entry per signature, then paired into
     * properties.
     */
    private ObjectList<PropertyAccessor> buildProperties(int bindingAttr) {

        ObjectList<ConstructorOrMethodMember> methods = findMethods(bindingAttr, null);
        ObjectList<ConstructorOrMethodMember> getters = filterMethods(methods,
                new AnnotationFilter<ConstructorOrMethodMember>() {
                    @Override
                    public boolean accept(ConstructorOrMethodMember member) {
                        return member.isAccessor() && member.isGetterName;
                    }
                });
        ObjectList<ConstructorOrMethodMember> setters = filterMethods(methods,
                new AnnotationFilter<ConstructorOrMethodMember>() {
                    @Override
                    public boolean accept(ConstructorOrMethodMember member) {
                        return member.isAccessor() && member.isSetterName;
                    }
                });
        return pairAccessors(selectMostSpecificMethods(getters),
                selectMostSpecificMethods(setters));
    }

    /**
     * Compares every ordered pair in the list, and addMethod also scans the growing result, so
     * cost grows cubically with the number of accessors. A member paired with itself fails
     * sameSignature and is passed to addMethod through the else branch. For two members with equal
     * signatures, branch is offered when its declaring type is assignable from the candidate's,
     * and candidate is offered otherwise.
     */
    private ObjectList<ConstructorOrMethodMember> selectMostSpecificMethods(ObjectList<ConstructorOrMethodMember> methodList) {
        ObjectList<ConstructorOrMethodMember> result = new ObjectList<ConstructorOrMethodMember>();

        Iterator iterator = methodList.getEnumerator();
        while (iterator.hasNext()) {
            ConstructorOrMethodMember branch = (ConstructorOrMethodMember) iterator.next();
            Iterator candidates = methodList.getEnumerator();
            while (candidates.hasNext()) {
                ConstructorOrMethodMember candidate = (ConstructorOrMethodMember) candidates.next();
                if (sameSignature(branch, candidate)) {
                    addMethod(result, branch.getDeclaringType().isAssignableFrom(candidate.getDeclaringType()) ? branch : candidate);
                } else {
                    // Member was at least somewhat different, add
                    // candidate if it is unique
                    addMethod(result, candidate);
                }
            }
        }
        return result;
    }

    /**
     * At most one entry per name and parameter types is kept. When an entry with the same
     * signature exists, the new candidate replaces it only if the candidate's declaring type is
     * assignable from the existing entry's; otherwise the list is unchanged.
     */
    private void addMethod(ObjectList<ConstructorOrMethodMember> list, ConstructorOrMethodMember candidate) {
        if (list.containsItem(candidate)) {
            return;
        }

        ConstructorOrMethodMember duplicate = null;
        Iterator iterator = list.getEnumerator();
        while (iterator.hasNext()) {
            ConstructorOrMethodMember each = (ConstructorOrMethodMember) iterator.next();
            if (sameSignature(each, candidate)) {
                duplicate = each;
                break;
            }
        }

        if (duplicate != null) {
            // The candidate replaces the duplicate when its declaring type is assignable from the duplicate's.
            if (candidate.getDeclaringType().isAssignableFrom(duplicate.getDeclaringType())) {
                list.removeItem(duplicate);
                list.addItem(candidate);
            }
        } else {
            list.addItem(candidate);
        }
    }

    /**
     * Returns false when both arguments are the same object, so no member ever counts as its own
     * duplicate. Names are compared ordinally and parameter types through PrimitiveHelper.
     */
    private boolean sameSignature(ConstructorOrMethodMember winner, ConstructorOrMethodMember loser) {
        boolean same = StringHelper.equalsOrdinal(winner.getName(), loser.getName()) &&
                PrimitiveHelper.sameParameterTypes(winner.method, loser.method.getParameterTypes());

        return same && (winner != loser);
    }

    /**
     * Uses getDeclaredClasses of the inspected class only, so classes nested in ancestors are not
     * included. Names are matched against simple names.
     */
    public ObjectList<RuntimeTypeInfo> findNestedTypes(int bindingAttr, String name) {
        if (nestedTypeCache == null) {
            nestedTypeCache = new LruCache<RuntimeTypeInfo>();
        }

        String cacheKey = bindingAttr + (name == null ? "" : ":" + name);
        ObjectList<RuntimeTypeInfo> runtimeTypeInfoList = nestedTypeCache.lookup(cacheKey);
        if (runtimeTypeInfoList != null) {
            return runtimeTypeInfoList;
        }
        boolean ignoreCase = StringHelper.isNullOrEmpty(name);
        NameFilter filter = new NameFilter(ignoreCase ? null : name, bindingAttr);

        runtimeTypeInfoList = new ObjectList<RuntimeTypeInfo>();
        addNestedTypes(filter, type, runtimeTypeInfoList);

        nestedTypeCache.store(cacheKey, runtimeTypeInfoList);
        return runtimeTypeInfoList;
    }

    /**
     * The result holds only interfaces, gathered from the class, its superclasses and their
     * interfaces, and matched by simple name.
     */
    public ObjectList<RuntimeTypeInfo> findBaseTypes(int bindingAttr, String name) {
        if (baseTypeCache == null) {
            baseTypeCache = new LruCache<RuntimeTypeInfo>();
        }

        String cacheKey = bindingAttr + (name == null ? "" : ":" + name);
        ObjectList<RuntimeTypeInfo> runtimeTypeInfoList = baseTypeCache.lookup(cacheKey);
        if (runtimeTypeInfoList != null) {
            return runtimeTypeInfoList;
        }
        boolean ignoreCase = StringHelper.isNullOrEmpty(name);
        NameFilter filter = new NameFilter(ignoreCase ? null : name, bindingAttr);

        runtimeTypeInfoList = new ObjectList<RuntimeTypeInfo>();
        addBaseTypes(filter, type, runtimeTypeInfoList);

        baseTypeCache.store(cacheKey, runtimeTypeInfoList);
        return runtimeTypeInfoList;
    }

    private ObjectList<EventMember> collectFields(NameFilter filter) {
        ObjectList<EventMember> fields = new ObjectList<EventMember>();
        for (Field info : memberCache.getConstructors()) {
            if (filter.matches(info.getName())) {
                int modifiers = info.getModifiers();
                boolean isPublic = Modifier.isPublic(modifiers);
                boolean isStatic = Modifier.isStatic(modifiers);
                // The middle flag is true when the field was declared in an ancestor. For example,
                // a protected field inherited from a superclass gets public false, inherited true,
                // and static false.
                int accessFlags = RuntimeTypeInfo.computeAccessFlags(isPublic, !info.getDeclaringClass().equals(this.type), isStatic);
                fields.addItem(new EventMember(info, accessFlags));
            }
        }
        return fields;
    }

    private ObjectList<FieldMember> collectConstructors(NameFilter filter) {
        ObjectList<FieldMember> constructors = new ObjectList<FieldMember>();
        for (Constructor info : memberCache.getMethods()) {
            if (filter.matches(info.getName())) {
                int modifiers = info.getModifiers();
                // Constructors always pass false for the inherited flag because they come only
                // from the inspected class itself.
                int accessFlags = RuntimeTypeInfo.computeAccessFlags(Modifier.isPublic(modifiers), false, Modifier.isStatic(modifiers));
                constructors.addItem(new FieldMember(info, accessFlags));
            }
        }
        return constructors;
    }

    private ObjectList<ConstructorOrMethodMember> collectMethods(NameFilter filter) {
        ObjectList<ConstructorOrMethodMember> methods = new ObjectList<ConstructorOrMethodMember>();
        for (Method info : memberCache.getFields()) {
            if (filter.matches(info.getName())) {
                int modifiers = info.getModifiers();
                // Methods also pass false for the inherited flag, even when the method was
                // declared in an ancestor.
                int accessFlags = RuntimeTypeInfo.computeAccessFlags(Modifier.isPublic(modifiers), false, Modifier.isStatic(modifiers));
                methods.addItem(new ConstructorOrMethodMember(info, accessFlags));
            }
        }
        return methods;
    }

    /**
     * Removes each paired setter from the setters list that is passed in, so only the unpaired
     * setters remain for the second loop. The list is the fresh result of
     * selectMostSpecificMethods, so no cached list is changed.
     */
    private ObjectList<PropertyAccessor> pairAccessors(ObjectList<ConstructorOrMethodMember> getters, ObjectList<ConstructorOrMethodMember> setters) {
        ObjectList<PropertyAccessor> properties = new ObjectList<PropertyAccessor>();
        Iterator iterator = getters.getEnumerator();
        while (iterator.hasNext()) {
            ConstructorOrMethodMember getter = (ConstructorOrMethodMember) iterator.next();
            ConstructorOrMethodMember setter = null;
            ObjectList<ConstructorOrMethodMember> matches = matchingMethods(getter, setters);
            // A getter that matches two or more setters cannot be paired without ambiguity, so the
            // whole property build fails with AmbiguousMatchException.
            if (matches.size() > 1) {
                throw new AmbiguousMatchException();
            }
            if (matches.size() == 1) {
                setter = matches.get_Item(0);
            }

            if (setter != null) {
                setters.removeItem(setter);
            }
            // A paired property takes the getter's access flags; the setter's flags are used only
            // for write-only properties.
            int accessFlags = getter.getAccessFlags();
            properties.addItem(new PropertyAccessor(getter, setter, accessFlags));
        }

        // Setters without a matching getter become write-only properties
        Iterator remaining = setters.getEnumerator();
        while (remaining.hasNext()) {
            ConstructorOrMethodMember setter = (ConstructorOrMethodMember) remaining.next();
            int accessFlags = setter.getAccessFlags();
            properties.addItem(new PropertyAccessor(null, setter, accessFlags));
        }

        return removeDuplicateProperties(properties);
    }

    /**
     * Properties are deduplicated by case-sensitive name through addProperty, using the same
     * declaring-type rule that addMethod uses for methods.
     */
    private ObjectList<PropertyAccessor> removeDuplicateProperties(ObjectList<PropertyAccessor> properties) {
        ObjectList<PropertyAccessor> result = new ObjectList<PropertyAccessor>();
        Iterator iterator = properties.getEnumerator();
        while (iterator.hasNext()) {
            PropertyAccessor property = (PropertyAccessor) iterator.next();

            if (result.containsItem(property)) {
                continue;
            }

            addProperty(result, property);
        }
        return result;
    }

    private void addProperty(ObjectList<PropertyAccessor> list, PropertyAccessor property) {
        if (list.containsItem(property)) {
            return;
        }

        PropertyAccessor duplicate = null;
        Iterator iterator = list.getEnumerator();
        while (iterator.hasNext()) {
            PropertyAccessor each = (PropertyAccessor) iterator.next();
            if (each.getName().equals(property.getName())) {
                duplicate = each;
                break;
            }
        }

        if (duplicate != null) {
            // The candidate replaces the duplicate when its declaring type is assignable from the duplicate's.
            TypeDescriptor duplicateProp;
            // A property with no getter always has a setter, because every PropertyAccessor built
            // in pairAccessors has at least one of the two.
            if (duplicate.getGetMethod() != null) {
                duplicateProp = duplicate.getGetMethod().getDeclaringType();
            } else {
                duplicateProp = duplicate.getSetMethod().getDeclaringType();
            }

            TypeDescriptor candidateProp;
            if (property.getGetMethod() != null) {
                candidateProp = property.getGetMethod().getDeclaringType();
            } else {
                candidateProp = property.getSetMethod().getDeclaringType();
            }

            if (candidateProp.isAssignableFrom(duplicateProp)) {
                list.removeItem(duplicate);
                list.addItem(property);
            }
        } else {
            list.addItem(property);
        }
    }

    /**
     * Collects every setter that matchesMethod accepts for the getter. The caller treats more than
     * one match as ambiguous.
     */
    private ObjectList<ConstructorOrMethodMember> matchingMethods(ConstructorOrMethodMember strongerMethod, ObjectList<ConstructorOrMethodMember> weakerMethods) {
        ObjectList<ConstructorOrMethodMember> result = new ObjectList<ConstructorOrMethodMember>();
        Iterator iterator = weakerMethods.getEnumerator();
        while (iterator.hasNext()) {
            ConstructorOrMethodMember weak = (ConstructorOrMethodMember) iterator.next();
            if (matchesMethod(strongerMethod, weak)) {
                result.addItem(weak);
            }
        }
        return result;
    }

    /**
     * A getter and setter match when they map to the same property name, are declared in the
     * identical type, the getter returns non-void, the setter returns void, and the setter's
     * parameters equal the getter's parameters followed by the getter's return type.
     */
    private boolean matchesMethod(ConstructorOrMethodMember winner, ConstructorOrMethodMember loser) {
        String name1 = winner.getName();
        String name2 = loser.getName();
        String propertyName1 = StringHelper.toPropertyName(name1, winner.fullName);
        String propertyName2 = StringHelper.toPropertyName(name2, loser.fullName);

        boolean sameProperty = StringHelper.equalsOrdinal(propertyName1, propertyName2);
        if (!sameProperty) {
            return false;
        }

        // This is a reference comparison, so a getter in a subclass and a setter in its superclass
        // are never paired; each becomes a separate property.
        if (winner.getDeclaringType() != loser.getDeclaringType()) {
            return false;
        }

        ParameterMember winnerReturnParameter = winner.getReturnParameter();
        ParameterMember loserReturnParameter = loser.getReturnParameter();

        // The getter must not return void, the setter must
        if (ObjectConverter.getTypeInfo(void.class).isEquivalentTo(winnerReturnParameter.getResolvedType())) {
            return false;
        }

        if (!ObjectConverter.getTypeInfo(void.class).isEquivalentTo(loserReturnParameter.getResolvedType())) {
            return false;
        }

        ParameterMember[] parameterMembers = winner.getParameters();

        ObjectList<TypeDescriptor> types = new ObjectList<TypeDescriptor>();
        for (ParameterMember p : parameterMembers) {
            types.addItem(p.getResolvedType());
        }

        // Example: a getter String getItem(int) yields [int, String], so only a setter taking
        // (int, String) matches it.
        types.addItem(winnerReturnParameter.getResolvedType());
        TypeDescriptor[] array = types.toArray(new TypeDescriptor[0]);

        return PrimitiveHelper.matchesParameters(loser, array);
    }

    private ObjectList<PropertyAccessor> filterProperties(NameFilter filter, ObjectList<PropertyAccessor> properties) {
        ObjectList<PropertyAccessor> result = new ObjectList<PropertyAccessor>();
        Iterator iterator = properties.getEnumerator();
        while (iterator.hasNext()) {
            PropertyAccessor property = (PropertyAccessor) iterator.next();
            if (filter.matches(property.getName())) {
                result.addItem(property);
            }
        }
        return result;
    }

    /**
     * Looks only at classes declared directly in declaringType. containsItem skips any type
     * already in the list.
     */
    private void addNestedTypes(NameFilter filter, Class declaringType, ObjectList<RuntimeTypeInfo> nestedTypes) {
        for (Class nt : declaringType.getDeclaredClasses()) {
            if (filter.matches(nt.getSimpleName())) {
                RuntimeTypeInfo runtimeTypeInfo = new RuntimeTypeInfo(nt);
                if (!nestedTypes.containsItem(runtimeTypeInfo)) {
                    nestedTypes.addItem(runtimeTypeInfo);
                }
            }
        }
    }

    /**
     * Walks superclasses first, then interfaces. Only interfaces other than the looked-up type are
     * recorded, so superclasses contribute only through the interfaces they implement.
     */
    private void addBaseTypes(NameFilter filter, Class typeToScan, ObjectList<RuntimeTypeInfo> baseTypes) {
        if (typeToScan.getSuperclass() != null) {
            addBaseTypes(filter, typeToScan.getSuperclass(), baseTypes);
        }

        if (typeToScan.isInterface() && typeToScan != this.type) {
            if (filter.matches(typeToScan.getSimpleName())) {
                RuntimeTypeInfo runtimeTypeInfo = new RuntimeTypeInfo(typeToScan);
                if (!baseTypes.containsItem(runtimeTypeInfo)) {
                    baseTypes.addItem(runtimeTypeInfo);
                }
            }
        }

        for (Class iface : typeToScan.getInterfaces()) {
            addBaseTypes(filter, iface, baseTypes);
        }
    }

    private ObjectList<ConstructorOrMethodMember> filterMethods(ObjectList<ConstructorOrMethodMember> methods, AnnotationFilter<ConstructorOrMethodMember> predicate) {
        ObjectList<ConstructorOrMethodMember> result = new ObjectList<ConstructorOrMethodMember>();
        Iterator iterator = methods.getEnumerator();
        while (iterator.hasNext()) {
            ConstructorOrMethodMember m = (ConstructorOrMethodMember) iterator.next();
            if (predicate.accept(m)) {
                result.addItem(m);
            }
        }
        return result;
    }

    /**
     * Holds the member snapshot for the inspected class. The accessor names differ from their
     * return types: getConstructors returns the Field array, getMethods the Constructor array, and
     * getFields the Method array. The collect methods above depend on those return types.
     */
    private class MemberCache {
        Field[] fields;
        Constructor[] constructors;
        Method[] methods;

        void load() {
            ObjectList<Field> fieldMemberList = new ObjectList<Field>();
            ObjectList<Method> constructorMemberList = new ObjectList<Method>();

            collectMembers(type, fieldMemberList, constructorMemberList);

            fields = fieldMemberList.toArray(new Field[0]);
            // Only the inspected class's own constructors are taken, including non-public ones;
            // ancestor constructors are not collected.
            constructors = type.getDeclaredConstructors();
            methods = constructorMemberList.toArray(new Method[0]);
        }

        private void collectMembers(Class declaringType, ObjectList<Field> fieldMemberList, ObjectList<Method> constructorMemberList) {
            // Recursion stops before Object, so members declared in Object are never collected,
            // and ancestors are visited before their subclasses.
            if (declaringType.getSuperclass() != null && declaringType.getSuperclass() != Object.class) {
                collectMembers(declaringType.getSuperclass(), fieldMemberList, constructorMemberList);
            }

            for (Field f : declaringType.getDeclaredFields()) {
                if (declaringType.equals(type)) {
                    // We're looking at the instance type, so add all
                    // member fields.
                    fieldMemberList.addItem(f);
                } else {
                    // We're looking at an ancestor. Skip any private field.
                    if (!Modifier.isPrivate(f.getModifiers())) {
                        fieldMemberList.addItem(f);
                    }
                }
            }

            for (Method f : declaringType.getDeclaredMethods()) {
                // Private methods are kept only when they are declared in the inspected class;
                // private methods of ancestors are skipped.
                if (Modifier.isPrivate(f.getModifiers()) && !declaringType.equals(type)) {
                    continue;
                }

                // Bridge methods are skipped, leaving the declared method they forward to as the
                // only entry.
                if (f.isBridge()) {
                    continue;
                }

                // A method with the same signature from an ancestor is replaced
                Method[] methodMember = new Method[1];
                if (findOverridden(f, constructorMemberList, methodMember)) {
                    if (!constructorMemberList.removeItem(methodMember[0])) {
                        // The method found by findOverridden came from this same list, so a failed
                        // removal means the list is inconsistent, and loading stops with an
                        // exception.
                        throw new IllegalStateException();
                    }
                }
                constructorMemberList.addItem(f);
            }
        }

        /**
         * Returns the first listed method with the same name and parameter types through the
         * single-slot overridden array. Because each match is replaced when a method is added, at
         * most one match exists per signature.
         */
        private boolean findOverridden(Method targetSite, ObjectList<Method> methodMemberList, Method[] overridden) {
            Iterator iterator = methodMemberList.getEnumerator();
            while (iterator.hasNext()) {
                Method maybeBase = (Method) iterator.next();
                if (sameMethod(maybeBase, targetSite)) {
                    overridden[0] = maybeBase;
                    return true;
                }
            }
            return false;
        }

        private boolean sameMethod(Method baseSite, Method targetSite) {
            if (baseSite.getName().equals(targetSite.getName())) {
                return PrimitiveHelper.sameParameterTypes(baseSite, targetSite.getParameterTypes());
            }
            return false;
        }

        /**
         * These lazy fallbacks use public-only reflection (getFields, getConstructors, getMethods)
         * and run only when load left an array null.
         */
        Field[] getConstructors() {
            if (fields == null) {
                fields = type.getFields();
            }
            return fields;
        }

        Constructor[] getMethods() {
            if (constructors == null) {
                constructors = type.getConstructors();
            }
            return constructors;
        }

        Method[] getFields() {
            if (methods == null) {
                methods = type.getMethods();
            }
            return methods;
        }
    }

    /**
     * Mode 1 matches names by ordinal equality, and mode 2 matches them through equalsComparison
     * with comparison code 3. In either mode a null filter name accepts any non-null string. Any
     * other mode accepts every string, including null.
     */
    private static class NameFilter {
        private String name;
        private int mode;

        public NameFilter(String name, int bindingAttr) {
            this.mode = bindingAttr;
            this.name = name;
        }

        public boolean matches(String string) {
            if (mode == 1) {
                return name == null && string != null || StringHelper.equalsOrdinal(name, string);
            } else if (mode == 2) {
                return name == null && string != null || StringHelper.equalsComparison(name, string, (short) 3);
            }
            return true;
        }
    }

    /**
     * Despite its name, eviction follows insertion order only: lookups do not move a key, so the
     * oldest stored key is dropped first. For example, storing an 11th distinct key removes the
     * first key. The null key lives in a separate slot that is never evicted. Every access is
     * synchronized on lock.
     */
    private class LruCache<T> {
        private final Object lock = new Object();
        private final ItemMap<String, ObjectList<T>> entries = new ItemMap<String, ObjectList<T>>();
        private ObjectList<T> defaultEntry = null;
        private final ObjectList<String> recentKeys = new ObjectList<String>();
        static final int Count = 10;

        void store(String key, ObjectList<T> value) {
            if (key == null) {
                synchronized (lock) {
                    this.defaultEntry = value;
                }
                return;
            }

            synchronized (lock) {
                if (!entries.containsKey(key)) {
                    entries.addItem(key, value);
                    recentKeys.addItem(key);

                    // Evict the oldest key once the limit is exceeded
                    if (recentKeys.size() > LruCache.Count) {
                        String key2 = recentKeys.get_Item(0);
                        entries.removeItemByKey(key2);
                        recentKeys.removeAt(0);
                    }
                }
            }
        }

        ObjectList<T> lookup(String key) {
            if (key == null) {
                synchronized (lock) {
                    return defaultEntry;
                }
            }

            synchronized (lock) {
                // tryGetValue fills the single-slot array on a hit; on a miss the slot stays null,
                // which callers treat as a cache miss.
                ObjectList<T>[] entry = new ObjectList[]{null};
                entries.tryGetValue(key, entry);
                return entry[0];
            }
        }
    }

}
