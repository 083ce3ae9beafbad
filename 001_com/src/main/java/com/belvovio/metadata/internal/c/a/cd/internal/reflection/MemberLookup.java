/*
 * Answers reflection queries about one Java class: fields, constructors, methods, getter/setter
 * pairs merged into properties, directly nested classes and base interfaces, each filtered by a
 * name-match mode and an optional pattern. The constructor loads MemberArrays once, walking the
 * superclass chain below Object so each method signature keeps only its most derived declaration.
 * Every query builds a key from mode and pattern, checks that kind's ResultCache, and on a miss
 * runs the matching find or collect step and stores the result. Properties are built from the
 * cached full method list, paired into getters and setters, reduced to one per name, then
 * filtered.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.reflection;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Reflection.AmbiguousMatchException;
import com.belvovio.metadata.internal.arrays.EntityFilter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.TypeInfo2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

class MemberLookup {
	/**
	 * Filled by load in the constructor; the find methods read its arrays rather than reflecting
	 * again.
	 */
	private MemberArrays memberArrays = new MemberArrays();
	private Class type;
	/**
	 * One cache per member kind; each is null until its query method first runs and creates it.
	 */
	private ResultCache<ConstructorMatch> constructorCache;
	private ResultCache<MethodInfo> methodCache;
	private ResultCache<FieldInfo> fieldCache;
	private ResultCache<PropertyInfo> mergedMemberCache;
	private ResultCache<NestedTypeMatch> baseTypeCache;
	private ResultCache<NestedTypeMatch> nestedTypeCache;

	/**
	 * Small per-kind cache keyed by mode and pattern. The null key has its own slot and is never evicted.
	 * Named keys are kept in insertion order so the oldest can be dropped.
	 */
	private class ResultCache<T> {

		/**
		 * Single monitor for entries, nullKeyEntry and keyOrder, so the add-and-evict steps in
		 * store cannot interleave with a lookup.
		 */
		private final Object lock = new Object();
		private final Dictionary<String, List<T>> entries = new Dictionary();
		/**
		 * Written by store(null, ...), which overwrites it on every call, unlike named keys that
		 * keep their first list.
		 */
		private List<T> nullKeyEntry = null;
		/**
		 * Named keys in insertion order; index 0 is the next one evicted.
		 */
		private final List<String> keyOrder = new List();

		void store(String key, List<T> entries) {
			if (key == null) {
				synchronized (this.lock) {
					nullKeyEntry = entries;
				}
			} else {
				synchronized (this.lock) {
					// A key already present keeps its first list; the new one is dropped and the
					// key's age is unchanged.
					if (this.entries.containsKey(key))
						return;

					this.entries.addItem(key, entries);
					keyOrder.addItem(key);
					// keep at most ten named entries, dropping the oldest one
					if (keyOrder.size() > 10) {
						// The variable key is reused for the evicted name; e.g. with k1 to k10
						// stored, storing k11 removes k1, leaving k2 to k11.
						key = keyOrder.get_Item(0);
						this.entries.removeItemByKey(key);
						keyOrder.removeAt(0);
					}
				}
			}
		}

		/**
		 * Returns null on a miss, which the query methods read as not yet computed; an empty list
		 * counts as a hit.
		 */
		List<T> lookup(String key) {
			if (key == null)
				synchronized (this.lock) {
					return nullKeyEntry;
				}

			synchronized (this.lock) {
				// One-element array receives the value from tryGetValue; its initial null is what
				// comes back if nothing is written.
				Object[] val = {null};
				this.entries.tryGetValue(key, val);
				return (List<T>) val[0];
			}
		}
	}


	/**
	 * Reflects over the hierarchy eagerly, so that cost is paid once per instance before any
	 * query.
	 */
	public MemberLookup(Class type) {
		this.type = type;
		memberArrays.load();
	}

	/**
	 * Callers receive the cached list itself, so changing it changes what later calls with the
	 * same key return.
	 */
	public List<FieldInfo> getFields(int mode, String pattern) {
		if (fieldCache == null) {
			fieldCache = new ResultCache();
		}

		// Key examples: mode 1 with pattern count gives 1:count, a null pattern gives 1, and an
		// empty pattern gives 1: with a trailing colon.
		String key = mode + (pattern == null ? "" : ":" + pattern);
		List<FieldInfo> fields = fieldCache.lookup(key);
		if (fields == null) {
			// An empty pattern is filtered as null (match any name), but it is still cached under
			// its own key, together with the mode.
			boolean isNull = StringHelper.isNullOrEmpty(pattern);
			fields = findFields(new NameFilter(isNull ? null : pattern, mode));
			fieldCache.store(key, fields);
		}

		return fields;
	}

	/**
	 * Constructor.getName returns the class's binary name, so in modes 1 and 2 a pattern selects
	 * constructors only when it matches that whole name under the mode's comparison.
	 */
	public List<ConstructorMatch> getConstructors(int mode, String pattern) {
		if (constructorCache == null) {
			constructorCache = new ResultCache();
		}

		String key = mode + (pattern == null ? "" : ":" + pattern);
		List<ConstructorMatch> matches = constructorCache.lookup(key);
		if (matches == null) {
			boolean isNull = StringHelper.isNullOrEmpty(pattern);
			matches = findConstructors(new NameFilter(isNull ? null : pattern, mode));
			constructorCache.store(key, matches);
		}

		return matches;
	}

	/**
	 * collectMembers calls this with a null pattern, so the full method list for a mode is cached
	 * under the bare mode key, e.g. 1.
	 */
	public List<MethodInfo> getMethods(int mode, String pattern) {
		if (methodCache == null) {
			methodCache = new ResultCache();
		}

		String key = mode + (pattern == null ? "" : ":" + pattern);
		List<MethodInfo> matches = methodCache.lookup(key);
		if (matches == null) {
			boolean isNull = StringHelper.isNullOrEmpty(pattern);
			matches = findMethods(new NameFilter(isNull ? null : pattern, mode));
			methodCache.store(key, matches);
		}

		return matches;
	}

	public List<PropertyInfo> getProperties(int mode, String pattern) {
		if (mergedMemberCache == null) {
			mergedMemberCache = new ResultCache();
		}

		String key = mode + (pattern == null ? "" : ":" + pattern);
		List<PropertyInfo> properties = mergedMemberCache.lookup(key);
		if (properties == null) {
			// The unfiltered merged list sits in the cache's null slot; it is built on the first
			// properties query and reused for later modes and patterns.
			List<PropertyInfo> mergedProperties = mergedMemberCache.lookup(null);
			if (mergedProperties == null) {
				mergedProperties = collectMembers(mode);
				mergedMemberCache.store(null, mergedProperties);
			}

			boolean isNull = StringHelper.isNullOrEmpty(pattern);
			// Each named key then holds a name-filtered subset of that shared list.
			properties = filterMembersByName(new NameFilter(isNull ? null : pattern, mode), mergedProperties);
			mergedMemberCache.store(key, properties);
		}

		return properties;
	}

	/**
	 * Both arguments are ignored and nothing is cached; each call returns a new list.
	 */
	public List<EventMatch> getEvents(int mode, String pattern) {
		// always an empty collection
		return new List<EventMatch>();
	}

	/**
	 * Splits the full method list into getter and setter accessor candidates by MethodInfo's
	 * flags, keeps one method per signature on each side, then pairs them by name into
	 * PropertyInfo entries.
	 */
	private List<PropertyInfo> collectMembers(int mode) {
		List<MethodInfo> methods = getMethods(mode, null);
		final boolean objectType = type == Object.class;
		
		List<MethodInfo> getters = filterMethods(methods, new EntityFilter<MethodInfo>() {
			@Override
			public boolean matches(MethodInfo methodInfo) {
				boolean isProperty = methodInfo.isAccessorCandidate() && methodInfo.getter;
				// On Object itself, getClass is left out of the getters so it never becomes a
				// property.
				if (objectType && isProperty && 0 == methodInfo.getName().compareTo("getClass"))
					return false;

				return isProperty;
			}
		});
		
		List<MethodInfo> setters = filterMethods(methods, new EntityFilter<MethodInfo>() {
			@Override
			public boolean matches(MethodInfo methodInfo) {
				return methodInfo.isAccessorCandidate() && methodInfo.setter;
			}
		});

		getters = dedupeMethods(getters);
		setters = dedupeMethods(setters);
		
		return mergeMethods(getters, setters);
	}
	
	/**
	 * Compares every ordered pair, including a method with itself; since matchesSignature is false
	 * for the same object, each method reaches addMethod at least once through the else branch,
	 * and addMethod settles which same-signature method survives. Example: A.getX and B.getX with
	 * B extending A leave only B.getX.
	 */
	private List<MethodInfo> dedupeMethods(List<MethodInfo> methods) {
		List<MethodInfo> dedupedMethods = new List();
		for (MethodInfo m1 : methods) {
			for (MethodInfo m2 : methods) {
				if (matchesSignature(m1, m2))
					addMethod(dedupedMethods, m1.getDeclaringType().isSubclassOf(m2.getDeclaringType()) ? m1 : m2);
				else
					addMethod(dedupedMethods, m2);
			}
		}
		
		return dedupedMethods;
	}

	/**
	 * Keeps at most one method per name and parameter signature: a newcomer replaces a stored
	 * match only when its declaring type is a subclass of the stored one's, otherwise it is
	 * discarded; an entry already contained is ignored.
	 */
	private void addMethod(List<MethodInfo> methods, MethodInfo method) {
		if (methods.containsItem(method))
			return;

		MethodInfo tmp = null;
		for (MethodInfo m : methods)
			if (matchesSignature(m, method)) {
				tmp = m;
				break;
			}
		
		if (tmp != null) {
			if (method.getDeclaringType().isSubclassOf(tmp.getDeclaringType()))
			{
				methods.removeItem(tmp);
				methods.addItem(method);
			}
		}
		else
			methods.addItem(method);
	}
	
	/**
	 * The m1 != m2 term stops a method matching itself, which dedupeMethods relies on to reach its
	 * else branch.
	 */
	private boolean matchesSignature(MethodInfo m1, MethodInfo m2) {
		return StringHelper.areEqual(m1.getName(), m2.getName()) && 
		com.belvovio.metadata.internal.c.a.cd.internal.signatures.SignatureMatcher.matchesParameters(m1.method, m2.method.getParameterTypes()) && m1 != m2;
	}

	public List<NestedTypeMatch> getNestedTypes(int mode, String pattern) {
		if (nestedTypeCache == null) {
			nestedTypeCache = new ResultCache();
		}

		String key = mode + (pattern == null ? "" : ":" + pattern);
		List<NestedTypeMatch> nestedTypes = nestedTypeCache.lookup(key);
		if (nestedTypes == null) {
			boolean isNull = StringHelper.isNullOrEmpty(pattern);
			NameFilter filter = new NameFilter(isNull ? null : pattern, mode);
			nestedTypes = new List();
			collectNestedTypes(filter, type, nestedTypes);
			nestedTypeCache.store(key, nestedTypes);
		}

		return nestedTypes;
	}

	public List<NestedTypeMatch> getBaseTypes(int mode, String pattern) {
		if (baseTypeCache == null) {
			baseTypeCache = new ResultCache();
		}

		String key = mode + (pattern == null ? "" : ":" + pattern);
		List<NestedTypeMatch> baseTypes = baseTypeCache.lookup(key);
		if (baseTypes == null) {
			boolean isNull = StringHelper.isNullOrEmpty(pattern);
			NameFilter filter = new NameFilter(isNull ? null : pattern, mode);
			baseTypes = new List();
			collectBaseTypes(filter, type, baseTypes);
			baseTypeCache.store(key, baseTypes);
		}

		return baseTypes;
	}

	private List<FieldInfo> findFields(NameFilter filter) {
		List<FieldInfo> matches = new List();
		Field[] fieldArray = memberArrays.getFieldArray();
		for (Field field : fieldArray) {
			if (filter.matches(field.getName())) {
				int access = field.getModifiers();
				boolean isPublic = Modifier.isPublic(access);
				boolean isStatic = Modifier.isStatic(access);
				// The second flag is true for fields declared in a superclass rather than in type
				// itself.
				int returnAccess = NestedTypeMatch.getAccessFlags(isPublic,
						!field.getDeclaringClass().equals(type), isStatic);
				FieldInfo info = new FieldInfo(field, returnAccess);
				matches.addItem(info);
			}
		}

		return matches;
	}

	private List<ConstructorMatch> findConstructors(NameFilter filter) {
		List<ConstructorMatch> matches = new List();
		for (Constructor constructor : memberArrays.getConstructorArray()) {
			if (filter.matches(constructor.getName())) {
				int access = constructor.getModifiers();
				int returnAccess = NestedTypeMatch.getAccessFlags(Modifier.isPublic(access), false, Modifier.isStatic(access));
				matches.addItem(new ConstructorMatch(constructor, returnAccess));
			}
		}

		return matches;
	}

	/**
	 * Reads the hierarchy list from MemberArrays, where a superclass method with the same
	 * signature as a subclass method has already been replaced.
	 */
	private List<MethodInfo> findMethods(NameFilter filter) {
		List<MethodInfo> matches = new List();
		for (Method method : memberArrays.getMethodArray()) {
			if (filter.matches(method.getName())) {
				int access = method.getModifiers();
				int returnAccess = NestedTypeMatch.getAccessFlags(Modifier.isPublic(access), false, Modifier.isStatic(access));
				matches.addItem(new MethodInfo(method, returnAccess));
			}
		}

		return matches;
	}

	/**
	 * A getter with two or more matching setters throws AmbiguousMatchException. A paired setter
	 * is removed from setters, which changes the caller's list, so the second loop makes
	 * write-only entries only from setters left unpaired; getter-only entries carry a null setter.
	 */
	private List<PropertyInfo> mergeMethods(List<MethodInfo> getters, List<MethodInfo> setters) {
		List<PropertyInfo> merged = new List();

		for (MethodInfo methodInfo : getters) {
			List<MethodInfo> tmp = findOverloads(methodInfo, setters);
			if (tmp.size() > 1)
				throw new AmbiguousMatchException();
			
			MethodInfo setter = tmp.size() == 1 ? tmp.get_Item(0) : null;
			if (setter != null)
				setters.removeItem(setter);

			int slot = methodInfo.getSlot();
			PropertyInfo propInfo = new PropertyInfo(methodInfo, setter, slot);
			merged.addItem(propInfo);
		}

		for (MethodInfo methodInfo : setters) {
			int slot = methodInfo.getSlot();
			PropertyInfo propInfo = new PropertyInfo(null, methodInfo, slot);
			merged.addItem(propInfo);
		}

		return dedupeMembers(merged);
	}
	
	/**
	 * Leaves one property per name via addMember, preferring the entry whose declaring type is
	 * most derived.
	 */
	private List<PropertyInfo> dedupeMembers(List<PropertyInfo> members) {
		List<PropertyInfo> dedupedMembers = new List();
		for(PropertyInfo member : members)
		{
			if (dedupedMembers.containsItem(member))
				continue;

			addMember(dedupedMembers, member);
		}
		
		return dedupedMembers;
	}
	
	/**
	 * Declaring type is read from the getter, or from the setter when there is no getter. Example:
	 * with A's X stored, an X property from B extending A replaces it; if neither type is a
	 * subclass of the other, the first one stays.
	 */
	private void addMember(List<PropertyInfo> members, PropertyInfo member) {
		if (members.containsItem(member))
			return;

		PropertyInfo tmp = null;
		for (PropertyInfo m : members)
			if (m.getName().equals(member.getName())) {
				tmp = m;
				break;
			}
		
		if (tmp != null)
		{
			TypeInfo2 memberType, tmpType;
			if (tmp.getGetMethod() != null)
				tmpType = tmp.getGetMethod().getDeclaringType();
			else 
				tmpType = tmp.getSetMethod().getDeclaringType();
			
			if (member.getGetMethod() != null)
				memberType = member.getGetMethod().getDeclaringType();
			else
				memberType = member.getSetMethod().getDeclaringType();

			if (memberType.isSubclassOf(tmpType))
			{
				members.removeItem(tmp);
				members.addItem(member);
			}
		}
		else
			members.addItem(member);
	}

	private List<MethodInfo> findOverloads(MethodInfo method, List<MethodInfo> candidates) {
		List<MethodInfo> matches = new List();
		for (MethodInfo candidate : candidates) {
			if (isOverloadMatch(method, candidate)) {
				matches.addItem(candidate);
			}
		}

		return matches;
	}

	/**
	 * Names must agree after StringHelper.substring with each method's accessKind, and both
	 * methods must share one TypeInfo2 declaring type, compared by reference.
	 */
	private boolean isOverloadMatch(MethodInfo getMethod, MethodInfo setMethod) {
		String getName = getMethod.getName();
		String setName = setMethod.getName();
		if (!StringHelper.areEqual(
				StringHelper.substring(getName, getMethod.accessKind),
				StringHelper.substring(setName, setMethod.accessKind)))
			return false;

		if (getMethod.getDeclaringType() != setMethod.getDeclaringType())
			return false;

		ParameterInfo getRet = getMethod.getReturnParameter();
		ParameterInfo setRet = setMethod.getReturnParameter();
		// The getter must return a value and the setter must return void.
		if (TypeConverter.getTypeInfo(void.class).isSameType(getRet.getParameterType()))
			return false;

		if (!TypeConverter.getTypeInfo(void.class).isSameType(setRet.getParameterType()))
			return false;

		// The setter's parameters must equal the getter's parameters followed by the getter's
		// return type, e.g. int getItem(String) pairs with void setItem(String, int).
		ParameterInfo[] getParams = getMethod.getParametersCopy();
		List<TypeInfo2> methods = new List();
		for (ParameterInfo param : getParams)
			methods.addItem(param.getParameterType());

		methods.addItem(getRet.getParameterType());
		return com.belvovio.metadata.internal.c.a.cd.internal.signatures.SignatureMatcher.matchesParameterTypes(setMethod, 
			(TypeInfo2[])methods.toArray(new TypeInfo2[0]));
	}

	private List<PropertyInfo> filterMembersByName(NameFilter filter, List<PropertyInfo> members) {
		List<PropertyInfo> filtered = new List();

		for (PropertyInfo member : members)
			if (filter.matches(member.getName())) {
				filtered.addItem(member);
			}

		return filtered;
	}

	/**
	 * getDeclaredClasses lists only member classes declared directly in outerType, of any access,
	 * not those of its superclasses.
	 */
	private void collectNestedTypes(NameFilter filter, Class<?> outerType, List<NestedTypeMatch> nestedTypes) {
		for (Class<?> nested : outerType.getDeclaredClasses()) {
			if (filter.matches(nested.getSimpleName())) {
				NestedTypeMatch match = new NestedTypeMatch(nested);
				if (!nestedTypes.containsItem(match))
					nestedTypes.addItem(match);
			}
		}
	}

	private void collectBaseTypes(NameFilter filter, Class type, List<NestedTypeMatch> baseTypes) {
		// Superclasses are walked first, so base interfaces appear before those of derived
		// classes. Only interfaces other than the looked-up type itself are recorded; containsItem
		// skips ones reached through several paths.
		if (type.getSuperclass() != null)
			collectBaseTypes(filter, type.getSuperclass(), baseTypes);

		if (type.isInterface() && type != this.type && filter.matches(type.getSimpleName())) {
			NestedTypeMatch match = new NestedTypeMatch(type);
			if (!baseTypes.containsItem(match))
				baseTypes.addItem(match);
		}

		for (Class i : type.getInterfaces()) {
			collectBaseTypes(filter, i, baseTypes);
		}
	}

	private List<MethodInfo> filterMethods(List<MethodInfo> methods, EntityFilter<MethodInfo> predicate) {
		List<MethodInfo> filtered = new List();

		for (MethodInfo method : methods)
			if (predicate.matches(method))
				filtered.addItem(method);

		return filtered;
	}

	/**
	 * Mode 1 compares with StringHelper.areEqual and mode 2 with areEqualUsingComparison and code
	 * 3; in either, a null pattern accepts any non-null name. Any other mode accepts every name.
	 */
	private static class NameFilter {
		private int mode;
		private String pattern;

		public NameFilter(String pattern, int mode) {
			this.mode = mode;
			this.pattern = pattern;
		}

		public boolean matches(String name) {
			if (this.mode == 1)
				return (pattern == null && name != null) || StringHelper.areEqual(this.pattern, name);
			else if (this.mode == 2)
				return (pattern == null && name != null) || StringHelper.areEqualUsingComparison(this.pattern, name, (short) 3);
			else
				return true;
		}
	}

	/**
	 * Fields and methods from type and its superclasses below Object, plus type's own
	 * constructors, captured once by load.
	 */
	private class MemberArrays {

		Field[] fields;
		Constructor[] constructors;
		Method[] methods;

		void load() {
			List<Field> fields = new List();
			List<Method> methods = new List();
			collectHierarchy(type, fields, methods);
			this.fields = fields.toArray(new Field[0]);
			// Constructors come from type alone, non-public ones included.
			constructors = type.getDeclaredConstructors();
			this.methods = methods.toArray(new Method[0]);
		}

		private void collectHierarchy(Class<?> type, List<Field> fields, List<Method> methods) {
			// Recursing before the loops puts superclass members first, so a subclass method found
			// later can replace its overridden version.
			if (type.getSuperclass() != null && type.getSuperclass() != Object.class)
				collectHierarchy(type.getSuperclass(), fields, methods);

			for (Field field : type.getDeclaredFields()) {
				// Private fields are kept only when declared by type itself.
				if (type.equals(MemberLookup.this.type))
					fields.addItem(field);
				else if (!Modifier.isPrivate(field.getModifiers()))
					fields.addItem(field);
			}

			for (Method method : type.getDeclaredMethods()) {
				if (Modifier.isPrivate(method.getModifiers()) && !type.equals(MemberLookup.this.type))
					continue;

				// Bridge methods are skipped, so a method does not appear a second time through
				// its bridge.
				if (method.isBridge())
					continue;

				Method[] tmp = new Method[1];
				// A same-name, same-parameter method already collected from a superclass is
				// removed before this one is added; failing to remove it throws
				// IllegalStateException.
				if (findOverridden(method, methods, tmp) && !methods.removeItem(tmp[0]))
					throw new IllegalStateException();

				methods.addItem(method);
			}
		}

		/**
		 * Reports the first matching method through overridden[0].
		 */
		private boolean findOverridden(Method method, List<Method> methods, Method[] overridden) {
			for (Method objMethod : methods) {
				if (isSameMethod(objMethod, method)) {
					overridden[0] = objMethod;
					return true;
				}
			}

			return false;
		}

		private boolean isSameMethod(Method m, Method om) {
			if (m.getName().equals(om.getName()))
				return com.belvovio.metadata.internal.c.a.cd.internal.signatures.SignatureMatcher.matchesParameters(m, om.getParameterTypes());

			return false;
		}

		/**
		 * load always sets this array, so the type.getFields fallback applies only if load has not
		 * run.
		 */
		Field[] getFieldArray() {
			if (fields == null) {
				fields = type.getFields();
			}

			return fields;
		}

		Constructor[] getConstructorArray() {
			if (constructors == null) {
				constructors = type.getConstructors();
			}

			return constructors;
		}

		Method[] getMethodArray() {
			if (methods == null) {
				methods = type.getMethods();
			}

			return methods;
		}
	}
}
