/*
 * Answers reflection queries about one Java class: fields, constructors, methods, properties,
 * nested types and interfaces, each filtered by a name and a match mode. The constructor snapshots
 * the class hierarchy once through MemberSnapshot. The find methods then filter that snapshot with
 * NameFilter and keep each answer in a per-kind MemberCache keyed by mode and name. Properties are
 * not read from Java but derived from the method list: accessor candidates are split into getters
 * and setters, overridden duplicates are dropped, and getters are paired with setters that have
 * the same declaring type and name suffix.
 */
package com.belvovio.metadata.internal.c.a.n.internal.reflection;

import com.belvovio.metadata.internal.c.a.n.internal.arrays2.Pen;
import com.belvovio.metadata.internal.arrays2.RuntimeType;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.c.a.n.internal.runtime.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.types.TypeUtils;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.Reflection.AmbiguousMatchException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;

class MemberLookup {
    private Class targetType;
    /**
     * Created along with the instance but filled only by load in the constructor, after targetType
     * is set, because load reads targetType through the outer object.
     */
    private MemberSnapshot members = new MemberSnapshot();
    /**
     * Each cache is created on the first call to its find method; until then the field is null.
     */
    private MemberCache<ConstructorInfo> constructorCache;
    private MemberCache<RuntimeMethodInfo> methodCache;
    private MemberCache<FieldInfo> fieldCache;
    private MemberCache<RuntimePropertyInfo> propertyCache;
    private MemberCache<AttributeType> interfaceCache;
    private MemberCache<AttributeType> nestedTypeCache;

    public MemberLookup(Class targetType) {
        this.targetType = targetType;
        this.members.load();
    }

    /**
     * The cache key is the mode and the name, so a later call with the same name but another
     * mode gets its own list.
     */
    public List<FieldInfo> findFields(int i, String str) {
        List<FieldInfo> result;
        if (fieldCache == null) {
            this.fieldCache = new MemberCache<>();
        }
        // Example: mode 1 with the name Foo gives the key 1:Foo, while a null name gives just 1.
        String key = i + (str == null ? "" : ":" + str);
        // lookup returns null for a key that is not cached, which is the signal to compute the
        // list.
        List cached = this.fieldCache.lookup(key);
        if (cached == null) {
            // An empty name is turned into null for the filter, but the cache key stays the
            // mode and the original string.
            cached = collectFields(new NameFilter(StringUtils.isNullOrEmpty(str) ? null : str, i));
            fieldCache.store(key, cached);
            result = cached;
        } else {
            result = cached;
        }
        return result;
    }

    /**
     * Same caching scheme as findFields, applied only to the constructors the target declares.
     */
    public List<ConstructorInfo> findConstructors(int i, String str) {
        List<ConstructorInfo> result;
        if (constructorCache == null) {
            this.constructorCache = new MemberCache<>();
        }
        String key = i + (str == null ? "" : ":" + str);
        List cached = this.constructorCache.lookup(key);
        if (cached == null) {
            cached = collectConstructors(new NameFilter(StringUtils.isNullOrEmpty(str) ? null : str, i));
            constructorCache.store(key, cached);
            result = cached;
        } else {
            result = cached;
        }
        return result;
    }

    /**
     * Same caching scheme as findFields, over the snapshot's methods. resolveProperties calls this
     * with a null name, which every mode treats as match-all, so that list is the same whatever
     * the mode.
     */
    public List<RuntimeMethodInfo> findMethods(int i, String str) {
        List<RuntimeMethodInfo> result;
        if (methodCache == null) {
            this.methodCache = new MemberCache<>();
        }
        String key = i + (str == null ? "" : ":" + str);
        List cached = this.methodCache.lookup(key);
        if (cached == null) {
            cached = collectMethods(new NameFilter(StringUtils.isNullOrEmpty(str) ? null : str, i));
            methodCache.store(key, cached);
            result = cached;
        } else {
            result = cached;
        }
        return result;
    }

    public List<RuntimePropertyInfo> findProperties(int i, String str) {
        List<RuntimePropertyInfo> result;
        if (propertyCache == null) {
            this.propertyCache = new MemberCache<>();
        }
        String key = i + (str == null ? "" : ":" + str);
        List cached = this.propertyCache.lookup(key);
        if (cached == null) {
            // the null key holds the full, unfiltered property list
            List allProperties = propertyCache.lookup(null);
            if (allProperties == null) {
                // Built once, with the mode of the first call. Because resolveProperties asks for
                // methods with a null name, which every mode matches in full, the stored list
                // serves later calls of any mode.
                allProperties = resolveProperties(i);
                propertyCache.store(null, allProperties);
            }
            // The costly pairing runs once per instance; each new mode-and-name key only reruns
            // this name filter over the stored list.
            cached = filterProperties(new NameFilter(StringUtils.isNullOrEmpty(str) ? null : str, i), allProperties);
            propertyCache.store(key, cached);
            result = cached;
        } else {
            result = cached;
        }
        return result;
    }

    /**
     * Events are not looked up: every call returns a new empty list, and nothing is cached.
     */
    public List<EventInfo> emptyList(int i, String str) {
        return new List<>();
    }

    public List<AttributeType> findNestedTypes(int i, String str) {
        List<AttributeType> result;
        if (nestedTypeCache == null) {
            this.nestedTypeCache = new MemberCache<>();
        }
        String key = i + (str == null ? "" : ":" + str);
        List cached = this.nestedTypeCache.lookup(key);
        if (cached == null) {
            NameFilter filter = new NameFilter(StringUtils.isNullOrEmpty(str) ? null : str, i);
            List<AttributeType> collected = new List<>();
            // Returns only classes declared directly in the target; nested types of superclasses
            // are not visited.
            collectDeclaredNestedTypes(filter, this.targetType, collected);
            nestedTypeCache.store(key, collected);
            result = collected;
        } else {
            result = cached;
        }
        return result;
    }

    public List<AttributeType> findInterfaces(int i, String str) {
        List<AttributeType> result;
        if (interfaceCache == null) {
            this.interfaceCache = new MemberCache<>();
        }
        String key = i + (str == null ? "" : ":" + str);
        List cached = this.interfaceCache.lookup(key);
        if (cached == null) {
            NameFilter filter = new NameFilter(StringUtils.isNullOrEmpty(str) ? null : str, i);
            List<AttributeType> collected = new List<>();
            // The walk starts at the target itself, which is left out of the result even when it
            // is an interface.
            collectInterfaceTypes(filter, this.targetType, collected);
            interfaceCache.store(key, collected);
            result = collected;
        } else {
            result = cached;
        }
        return result;
    }

    private List<RuntimePropertyInfo> resolveProperties(int i) {
        // Pulls the full method list (null name) and splits it into getter and setter candidates;
        // each side then loses its overridden duplicates.
        List<RuntimeMethodInfo> methods = findMethods(i, null);
        List<RuntimeMethodInfo> getters = filterMethods(methods, new Pen<RuntimeMethodInfo>() {
            public boolean match(RuntimeMethodInfo methodInfo) {
                return methodInfo.isAccessorCandidate() && methodInfo.isGetter;
            }
        });
        List<RuntimeMethodInfo> setters = filterMethods(methods, new Pen<RuntimeMethodInfo>() {
            public boolean match(RuntimeMethodInfo methodInfo) {
                return methodInfo.isAccessorCandidate() && methodInfo.isSetter;
            }
        });
        return matchProperties(removeOverridden(getters), removeOverridden(setters));
    }

    /**
     * Keeps one method per signature, the one from the most derived declaring type. Every pair is
     * offered to addIfMostSpecific: for a matching pair the subclass's method, otherwise the inner
     * element, so every element is offered at least once. Example: a getter from Base and its
     * override from Derived share a signature; if Base's is offered first, Derived's replaces it,
     * and if Derived's is first, Base's is dropped.
     */
    private List<RuntimeMethodInfo> removeOverridden(List<RuntimeMethodInfo> list) {
        List result = new List();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            RuntimeMethodInfo methodInfo = (RuntimeMethodInfo) it.next();
            Iterator it2 = list.iterator();
            while (it2.hasNext()) {
                RuntimeMethodInfo methodInfo2 = (RuntimeMethodInfo) it2.next();
                if (isSameSignature(methodInfo, methodInfo2)) {
                    addIfMostSpecific(result, methodInfo.getDeclaringType().isSubclassOf(methodInfo2.getDeclaringType()) ? methodInfo : methodInfo2);
                    continue;
                }
                addIfMostSpecific(result, methodInfo2);
            }
        }
        return result;
    }

    /**
     * Adds the method unless it is already present. If a method with the same signature is already
     * listed, the new one replaces it only when its declaring type is a subclass of the listed
     * one's, and the replacement goes to the end of the list; otherwise the new one is dropped.
     */
    private void addIfMostSpecific(List<RuntimeMethodInfo> list, RuntimeMethodInfo methodInfo) {
        if (!list.containsItem(methodInfo)) {
            Iterator it = list.iterator();
            RuntimeMethodInfo methodInfo2 = null;
            while (it.hasNext()) {
                RuntimeMethodInfo methodInfo3 = (RuntimeMethodInfo) it.next();
                if (isSameSignature(methodInfo3, methodInfo)) {
                    methodInfo2 = methodInfo3;
                    break;
                }
            }
            if (methodInfo2 != null) {
                if (methodInfo.getDeclaringType().isSubclassOf(methodInfo2.getDeclaringType())) {
                    list.removeItem(methodInfo2);
                    list.addItem(methodInfo);
                    return;
                }
                return;
            }
            list.addItem(methodInfo);
        }
    }

    /**
     * Matches on name and parameter types, never on return type, and never pairs a method with
     * itself, which lets removeOverridden loop a list against itself.
     */
    private boolean isSameSignature(RuntimeMethodInfo methodInfo, RuntimeMethodInfo methodInfo2) {
        return StringUtils.areEqual(methodInfo.getName(), methodInfo2.getName()) && TypeUtils.hasParameters(methodInfo.method, methodInfo2.method.getParameterTypes()) && methodInfo != methodInfo2;
    }

    /**
     * Collects every setter in the list that pairs with the given getter; matchProperties treats
     * more than one as ambiguous.
     */
    private List<RuntimeMethodInfo> findCounterparts(RuntimeMethodInfo methodInfo, List<RuntimeMethodInfo> list) {
        List result = new List();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            RuntimeMethodInfo methodInfo2 = (RuntimeMethodInfo) it.next();
            if (isAccessorPair(methodInfo, methodInfo2)) {
                result.addItem(methodInfo2);
            }
        }
        return result;
    }

    // Names are compared without their first four characters (the accessor prefix).
    private boolean isAccessorPair(RuntimeMethodInfo methodInfo, RuntimeMethodInfo methodInfo2) {
        String suffix = StringUtils.substring(methodInfo.getName(), 4);
        String suffix2 = StringUtils.substring(methodInfo2.getName(), 4);
        boolean sameSuffix = StringUtils.areEqual(suffix, suffix2);
        if (!sameSuffix) {
            return sameSuffix;
        }
        // Accessors from different declaring classes never pair, even when their names match.
        if (methodInfo.getDeclaringType() != methodInfo2.getDeclaringType()) {
            return false;
        }
        ParameterInfo returnParameter = methodInfo.getReturnParameter();
        ParameterInfo returnParameter2 = methodInfo2.getReturnParameter();
        // The first method must return a value; a void getter throws here, but only after the
        // names and declaring types have already matched.
        if (Arithmetic.typeOf(Void.TYPE).isSameType(returnParameter.getParameterType())) {
            throw new NotSupportedException("bad getter signature");
        } else if (Arithmetic.typeOf(Void.TYPE).isSameType(returnParameter2.getParameterType())) {
            // Pairing rule: the setter's parameters must be the getter's parameters followed by
            // the getter's return type. Example: a getter taking an int index and returning String
            // pairs with a void setter taking int, then String.
            ParameterInfo[] parametersCopy = methodInfo.getParametersCopy();
            List parameterTypes = new List();
            for (ParameterInfo parameterInfo : parametersCopy) {
                parameterTypes.addItem(parameterInfo.getParameterType());
            }
            parameterTypes.addItem(returnParameter.getParameterType());
            return TypeUtils.hasParameterTypes(methodInfo2, (RuntimeType[]) parameterTypes.toArray(new RuntimeType[0]));
        } else {
            // A setter candidate that returns a value, yet matches in name and class, is rejected
            // with an exception rather than skipped.
            throw new NotSupportedException("bad setter signature");
        }
    }

    /**
     * Pairs each getter with at most one setter and removes each paired setter from the second
     * list, so the leftovers become set-only properties at the end. The second list is changed in
     * place; resolveProperties passes a list built fresh by removeOverridden. More than one
     * matching setter raises AmbiguousMatchException, and a paired property takes the getter's
     * position.
     */
    private List<RuntimePropertyInfo> matchProperties(List<RuntimeMethodInfo> list, List<RuntimeMethodInfo> list2) {
        List result = new List();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            RuntimeMethodInfo methodInfo = (RuntimeMethodInfo) it.next();
            List<RuntimeMethodInfo> counterparts = findCounterparts(methodInfo, list2);
            if (counterparts.size() > 1) {
                throw new AmbiguousMatchException();
            }
            RuntimeMethodInfo methodInfo2 = counterparts.size() == 1 ? (RuntimeMethodInfo) counterparts.get_Item(0) : null;
            if (methodInfo2 != null) {
                list2.removeItem(methodInfo2);
            }
            result.addItem(new RuntimePropertyInfo(methodInfo, methodInfo2, methodInfo.getPosition()));
        }
        Iterator it2 = list2.iterator();
        while (it2.hasNext()) {
            RuntimeMethodInfo methodInfo3 = (RuntimeMethodInfo) it2.next();
            result.addItem(new RuntimePropertyInfo(null, methodInfo3, methodInfo3.getPosition()));
        }
        // Getter-based properties come first and set-only ones after, before duplicates by name
        // are removed.
        return dedupeProperties(result);
    }

    private List<RuntimePropertyInfo> dedupeProperties(List<RuntimePropertyInfo> list) {
        List result = new List();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            RuntimePropertyInfo property = (RuntimePropertyInfo) it.next();
            if (!result.containsItem(property)) {
                addProperty(result, property);
            }
        }
        return result;
    }

    /**
     * Keeps one property per name, preferring the one whose accessor's declaring type is a
     * subclass; the getter's class is used when there is a getter, else the setter's. A replacing
     * property moves to the end, and a duplicate that is not derived is dropped.
     */
    private void addProperty(List<RuntimePropertyInfo> list, RuntimePropertyInfo property) {
        if (!list.containsItem(property)) {
            Iterator it = list.iterator();
            RuntimePropertyInfo existing = null;
            while (it.hasNext()) {
                RuntimePropertyInfo candidate = (RuntimePropertyInfo) it.next();
                if (candidate.getName().equals(property.getName())) {
                    existing = candidate;
                    break;
                }
            }
            if (existing != null) {
                if ((property.getGetMethod() != null ? property.getGetMethod().getDeclaringType() : property.getSetMethod().getDeclaringType()).isSubclassOf(existing.getGetMethod() != null ? existing.getGetMethod().getDeclaringType() : existing.getSetMethod().getDeclaringType())) {
                    list.removeItem(existing);
                    list.addItem(property);
                    return;
                }
                return;
            }
            list.addItem(property);
        }
    }

    private List<RuntimePropertyInfo> filterProperties(NameFilter filter, List<RuntimePropertyInfo> list) {
        List result = new List();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            RuntimePropertyInfo property = (RuntimePropertyInfo) it.next();
            if (filter.matches(property.getName())) {
                result.addItem(property);
            }
        }
        return result;
    }

    private void collectDeclaredNestedTypes(NameFilter filter, Class cls, List<AttributeType> list) {
        for (Class cls2 : cls.getDeclaredClasses()) {
            if (filter.matches(cls2.getSimpleName())) {
                AttributeType nestedType = new AttributeType(cls2);
                if (!list.containsItem(nestedType)) {
                    list.addItem(nestedType);
                }
            }
        }
    }

    /**
     * Walks superclasses first, then the class itself, then its direct interfaces recursively, so
     * interfaces reached through ancestors come before those the target declares. Only interface
     * types are added, matched on simple name, and a containsItem check guards against adding one
     * reached by several paths.
     */
    private void collectInterfaceTypes(NameFilter filter, Class cls, List<AttributeType> list) {
        if (cls.getSuperclass() != null) {
            collectInterfaceTypes(filter, cls.getSuperclass(), list);
        }
        if (cls.isInterface() && cls != this.targetType && filter.matches(cls.getSimpleName())) {
            AttributeType interfaceType = new AttributeType(cls);
            if (!list.containsItem(interfaceType)) {
                list.addItem(interfaceType);
            }
        }
        for (Class cls2 : cls.getInterfaces()) {
            collectInterfaceTypes(filter, cls2, list);
        }
    }

    private List<RuntimeMethodInfo> filterMethods(List<RuntimeMethodInfo> list, Pen<RuntimeMethodInfo> pen) {
        List result = new List();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            RuntimeMethodInfo methodInfo = (RuntimeMethodInfo) it.next();
            if (pen.match(methodInfo)) {
                result.addItem(methodInfo);
            }
        }
        return result;
    }

    private List<FieldInfo> collectFields(NameFilter filter) {
        List result = new List();
        for (Field field : this.members.getFields()) {
            if (filter.matches(field.getName())) {
                int modifiers = field.getModifiers();
                // The middle flag is set when the field was declared in an ancestor rather than in
                // the target itself; constructors and methods pass false.
                result.addItem(new FieldInfo(field, AttributeType.computeFlags(Modifier.isPublic(modifiers), !field.getDeclaringClass().equals(this.targetType), Modifier.isStatic(modifiers))));
            }
        }
        return result;
    }

    private List<ConstructorInfo> collectConstructors(NameFilter filter) {
        List result = new List();
        for (Constructor<?> constructor : this.members.getConstructors()) {
            if (filter.matches(constructor.getName())) {
                int modifiers = constructor.getModifiers();
                result.addItem(new ConstructorInfo(constructor, AttributeType.computeFlags(Modifier.isPublic(modifiers), false, Modifier.isStatic(modifiers))));
            }
        }
        return result;
    }

    private List<RuntimeMethodInfo> collectMethods(NameFilter filter) {
        List result = new List();
        for (Method method : this.members.getMethods()) {
            if (filter.matches(method.getName())) {
                int modifiers = method.getModifiers();
                result.addItem(new RuntimeMethodInfo(method, AttributeType.computeFlags(Modifier.isPublic(modifiers), false, Modifier.isStatic(modifiers))));
            }
        }
        return result;
    }

    // Mode 1 matches the exact name, mode 2 compares with string comparison 3, any other mode matches everything.
    private static class NameFilter {

        private String name;
        private int mode;

        public NameFilter(String str, int i) {
            this.mode = i;
            this.name = str;
        }

        public boolean matches(String str) {
            if (this.mode == 1) {
                // A null name matches any non-null member name; both null and empty query names
                // become null.
                return (this.name == null && str != null) || StringUtils.areEqual(this.name, str);
            }
            if (this.mode == 2) {
                return (this.name == null && str != null) || StringUtils.equalsWithComparison(this.name, str, (short) 3);
            }
            return true;
        }
    }

    /**
     * Flattened member view of the target and its ancestors below Object, taken once by load.
     */
    private class MemberSnapshot {
        Field[] fields;
        Constructor[] constructors;
        Method[] methods;

        void load() {
            List<Field> fieldList = new List<>();
            List<Method> methodList = new List<>();
            collectMembers(MemberLookup.this.targetType, fieldList, methodList);
            this.fields = fieldList.toArray(new Field[0]);
            // Constructors come only from the target's own declarations, never from superclasses.
            this.constructors = MemberLookup.this.targetType.getDeclaredConstructors();
            this.methods = methodList.toArray(new Method[0]);
        }

        private void collectMembers(Class cls, List<Field> list, List<Method> list2) {
            // Recurses first to the top ancestor below Object, so ancestors' members are listed
            // before the subclass members that may replace them; Object's own members are added
            // only when the target is Object.
            if (!(cls.getSuperclass() == null || cls.getSuperclass() == Object.class)) {
                collectMembers(cls.getSuperclass(), list, list2);
            }
            for (Field field : cls.getDeclaredFields()) {
                // Private fields count only when the target declares them; ancestor fields are
                // kept even when a subclass declares a field of the same name.
                if (cls.equals(MemberLookup.this.targetType)) {
                    list.addItem(field);
                } else if (!Modifier.isPrivate(field.getModifiers())) {
                    list.addItem(field);
                }
            }
            for (Method method : cls.getDeclaredMethods()) {
                // Same privacy rule as for fields; bridge methods are left out.
                if ((!Modifier.isPrivate(method.getModifiers()) || cls.equals(MemberLookup.this.targetType)) && !method.isBridge()) {
                    Method[] methodArr = new Method[1];
                    // a method from a subclass replaces the one it overrides
                    if (!findOverridden(method, list2, methodArr) || list2.removeItem(methodArr[0])) {
                        list2.addItem(method);
                    } else {
                        // Reached only if a matched earlier method could not be removed from the
                        // list.
                        throw new IllegalStateException();
                    }
                }
            }
        }

        private boolean findOverridden(Method method, List<Method> list, Method[] methodArr) {
            for (Method method2 : list) {
                if (matchesSignature(method2, method)) {
                    methodArr[0] = method2;
                    return true;
                }
            }
            return false;
        }

        /**
         * Compares name and parameter types only; return types are not compared.
         */
        private boolean matchesSignature(Method method, Method method2) {
            if (method.getName().equals(method2.getName())) {
                return TypeUtils.hasParameters(method, method2.getParameterTypes());
            }
            return false;
        }

        /**
         * Falls back to the public fields, inherited ones included, only if load has not filled
         * the array; after load it holds the collected list.
         */
        Field[] getFields() {
            if (this.fields == null) {
                this.fields = MemberLookup.this.targetType.getFields();
            }
            return this.fields;
        }

        Constructor[] getConstructors() {
            if (this.constructors == null) {
                this.constructors = MemberLookup.this.targetType.getConstructors();
            }
            return this.constructors;
        }

        Method[] getMethods() {
            if (this.methods == null) {
                this.methods = MemberLookup.this.targetType.getMethods();
            }
            return this.methods;
        }
    }

    // Keeps the results for at most 10 names, dropping the oldest; the null key is stored separately.
    private class MemberCache<T> {
        private final Object lock = new Object();
        private final Dictionary<String, List<T>> entries = new Dictionary<>();
        private List<T> nullKeyEntry = null;
        private final List<String> keyOrder = new List<>();

        /**
         * A key already present is not overwritten, so the first list stored for a key stays; the
         * null key, by contrast, is replaced on every store.
         */
        void store(String str, List<T> list) {
            if (str == null) {
                synchronized (this.lock) {
                    this.nullKeyEntry = list;
                }
                return;
            }
            synchronized (this.lock) {
                if (!this.entries.containsKey(str)) {
                    this.entries.addItem(str, list);
                    this.keyOrder.addItem(str);
                    // Example: storing an eleventh distinct key raises the count to 11, so the
                    // first inserted key and its list are dropped, leaving 10.
                    if (this.keyOrder.size() > 10) {
                        this.entries.removeItemByKey(this.keyOrder.get_Item(0));
                        this.keyOrder.removeAt(0);
                    }
                }
            }
        }

        /**
         * Returns null when the key was never stored or has been dropped, which the find methods
         * treat as a cache miss.
         */
        List<T> lookup(String str) {
            if (str == null) {
                synchronized (this.lock) {
                    return this.nullKeyEntry;
                }
            }
            List<T> list;
            synchronized (this.lock) {
                Object[] value = {null};
                this.entries.tryGetValue(str, value);
                list = (List<T>) value[0];
            }
            return list;
        }
    }
}
