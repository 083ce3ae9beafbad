/*
 * Exposes a java.lang.Class as a SystemType. Type questions such as superclass, array component
 * and rank, modifiers, annotations and declaring type are answered from the class, and member
 * queries are answered from a MemberCache built lazily for the resolved class. Primitive classes
 * are replaced by ParamMatcher's boxed form at construction, so most reflection runs against that
 * form while names still come from the declared class. Each member query normalises the requested
 * name through parseMemberName, fetches candidates from the cache with the chosen match mode, and
 * filters them by binding-flag bits, parameters and an optional trailing-wildcard name match.
 * Single-result lookups then narrow the candidates through a binder or BindingHelper, throwing
 * AmbiguousMatchException when several remain indistinguishable.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.reflection;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.Reflection.AmbiguousMatchException;
import com.belvovio.metadata.internal.c.a.psd.internal.lang.Lazy;
import com.belvovio.metadata.internal.c.a.psd.internal.lang.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.lang.SystemArray;
import com.belvovio.metadata.internal.c.a.psd.internal.lang.SystemType;
import com.belvovio.metadata.internal.c.a.psd.internal.globalization.Culture;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.reflection2.ParamMatcher;
import com.belvovio.metadata.internal.c.a.psd.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.psd.system.ApiMirror;

import java.lang.annotation.Annotation;
import java.lang.reflect.Modifier;

@ApiMirror
class Report extends SystemType
{
	/**
	 * Computed once by computeModifiers in the constructor and returned unchanged by
	 * computeAttributes.
	 */
	private final int modifierFlags;
	/**
	 * Equals declaredClass except for primitives, where it holds ParamMatcher.toBoxed of it;
	 * superclass, array, annotation, modifier and member-cache lookups all read this field.
	 */
	private final Class resolvedClass;
	/**
	 * This object for non-primitive classes; for a primitive, the type info TypeUtils gives for
	 * the boxed class.
	 */
	private final SystemType canonicalType;
	/**
	 * Type info of the enclosing class, or null for a top-level class; getBaseType and getRootType
	 * return it.
	 */
	private final SystemType declaringType;
	
	
	/**
	 * The class exactly as passed to the constructor, primitive included; getNativeClass, and
	 * through it the name methods, use it.
	 */
	private final Class declaredClass;

	/**
     * Current member index
     */
    @Lazy
    private MemberCache memberIndex;
    
	/**
	 * Returns null when Class.getSuperclass is null, as for Object or an interface.
	 */
	@Override
	public SystemType getSuperclassType()
	{
		if (this.resolvedClass.getSuperclass() != null)
		{
			return TypeUtils.getTypeInfo(this.resolvedClass.getSuperclass());
		}
		
		return null;
	}
	
	/**
	 * True for Java arrays and for any class assignable to SystemArray.
	 */
	@Override
	protected boolean computeGenericInstance()
	{
		return this.resolvedClass.isArray() || SystemArray.class.isAssignableFrom(this.resolvedClass);		
	}
	
	/**
	 * Goes by type parameters, not Class.isEnum: true when the resolved class declares at least
	 * one, e.g. a class declared with <T>, and false for an enum declaration, which cannot declare
	 * any.
	 */
	@Override
	public boolean isEnum()
	{
		return this.resolvedClass.getTypeParameters().length > 0;
	}
	
	@Override
	public SystemType[] getGenericArguments()
	{
		return super.getGenericArguments();
	}
	
	/**
	 * For arrays, the element type one level down, e.g. int[][] yields the type info of int[];
	 * null for non-arrays.
	 */
	@Override
	public SystemType getUnderlyingType()
	{
		if (this.resolvedClass.isArray())
		{
			return TypeUtils.getTypeInfo(this.resolvedClass.getComponentType());
		}
		
		return null;
	}
	
	/**
	 * Counts array dimensions, not elements; non-arrays throw InvalidValueException.
	 */
	@Override
	public int getSize()
	{
		if (this.resolvedClass.isArray())
		{
			int size = 0;
			Class type = this.resolvedClass;
			// Trace for String[][]: size 1 with type String[], then size 2 with type String, which
			// is not an array, so 2 is returned; the do-while runs at least once, which the array
			// check above permits.
			do
			{
				size++;
				type = type.getComponentType();
			}
			while (type.isArray());
			return size;
		}
		
		throw new InvalidValueException();
	}
	
	@Override
	protected int computeAttributes()
	{
		return this.modifierFlags;
	}
	
	/**
	 * The attribute type must resolve through getCanonicalType to a Report; null throws
	 * ArgumentNullException and any other SystemType throws InvalidValueException before
	 * AnnotationCollector is consulted, with the boolean forwarded unchanged.
	 */
	@Override
	public Object[] getCustomAttributes(SystemType tinAttributeType, boolean bln1)
	{
		if (tinAttributeType == null)
		{
			throw new ArgumentNullException("attributeType");
		}
		
		Report typeAttributeType = TypeUtils.castTo(tinAttributeType.getCanonicalType(), Report.class);
		if (typeAttributeType == null)
		{
			throw new InvalidValueException("Argument must be a Type", "attributeType");
		}
		return AnnotationCollector.getCustomAttributes(this, typeAttributeType, bln1);
	}
	
	/**
	 * Read from the resolved class, so for a primitive these are the boxed class's annotations.
	 */
	@Override
	public Annotation[] getAnnotations()
	{
		return this.resolvedClass.getAnnotations();
	}
	
	/**
	 * True exactly when ParamMatcher.toPrimitive returns non-null for the resolved class.
	 */
	@Override
	protected boolean computeHidden()
	{
		if (ParamMatcher.toPrimitive(this.resolvedClass) != null)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Same argument checks as getCustomAttributes, but only asks AnnotationCollector whether any
	 * match exists, forwarding inherit.
	 */
	@Override
	public boolean isAttributeDefined(SystemType attributeType, boolean inherit)
	{
		if (attributeType == null)
		{
			throw new ArgumentNullException("attributeType");
		}
		
		Report typeAttributeType = TypeUtils.castTo(attributeType.getCanonicalType(), Report.class);
		if (typeAttributeType == null)
		{
			throw new InvalidValueException("Type must be a type provided by the runtime.", "attributeType");
		}
		return AnnotationCollector.hasAnnotations(this, typeAttributeType, inherit);
	}
	
	/**
	 * Constructed-generic or collection types count as visible first; otherwise the result is
	 * super.isNonPrimitive.
	 */
	@Override
	protected boolean computeVisible()
	{
		if (super.isConstructedGeneric() || super.isCollection())
		{
			return true;
		}

		return super.isNonPrimitive();
	}
	
	/**
	 * Each bit of memberTypes enables one collector: 8 collectProperties, 1 collectMethods, 16
	 * collectEvents, 2 collectConstructors, 4 collectFields, and 32 or 128 collectNestedTypes.
	 * Every collector receives convertWildCard true, so a trailing '*' in name is stripped and
	 * matched through matchesName.
	 */
	@Override
	public MemberInfo[] findMembers(String name, int memberTypes, int bindingFlags)
	{
		if (name == null)
		{
			throw new ArgumentNullException();
		}
		
		// Unselected kinds stay as empty arrays so the merge below can add their lengths without
		// null checks.
		MethodMember[] properties = new MethodMember[0];
		ConstructorInvoker[] methods = new ConstructorInvoker[0];
		EventInfo[] events = new EventInfo[0];
		ConstructorInfo[] constructors = new ConstructorInfo[0];
		FieldInfo[] fields = new FieldInfo[0];
		SystemType[] types = new SystemType[0];
		if ((memberTypes & 8) != 0)
		{
			properties = collectProperties(name, bindingFlags, 3, null, true);
		}
		if ((memberTypes & 1) != 0)
		{
			methods = collectMethods(name, bindingFlags, 3, null, true);
		}
		if ((memberTypes & 16) != 0)
		{
			events = collectEvents(name, bindingFlags, null, true);
		}
		if ((memberTypes & 2) != 0)
		{
			constructors = collectConstructors(name, bindingFlags, true);
		}
		if ((memberTypes & 4) != 0)
		{
			fields = collectFields(name, bindingFlags, true);
		}
		if ((memberTypes & 160) != 0)
		{
			types = collectNestedTypes(name, bindingFlags, true);
		}		
		// A mask naming exactly one kind returns that collector's array directly; 9 (8|1) returns
		// properties followed by methods; 32 and 128 both return nested types.
		switch (memberTypes)
		{
			case 8: 
				return properties;
			case 9: 
			{
				MemberBase[] list = new MemberBase[properties.length + methods.length];		
				System.arraycopy(properties, 0, list, 0, properties.length);
				System.arraycopy(methods, 0, list, properties.length, methods.length);			
				return list;
			}
			case 1: 
				return methods;
			case 16: 
				return events;
			case 2: 
				return constructors;
			case 4: 
				return fields;
			case 32: 
			case 128: 
				return types;
		}
		// Every other mask, e.g. 5 (1|4), falls through and concatenates in the fixed order
		// properties, methods, events, constructors, fields, nested types; for 5 the methods fill
		// the front and the fields follow.
		MemberInfo[] value = new MemberInfo[properties.length + methods.length + events.length + constructors.length + fields.length + types.length];
		int index = 0;
		if (properties.length > 0)
		{
			System.arraycopy(properties, 0, value, index, properties.length);
		}
		index += properties.length;
		if (methods.length > 0)
		{
			System.arraycopy(methods, 0, value, index, methods.length);
		}
		index += methods.length;
		if (events.length > 0)
		{
			System.arraycopy(events, 0, value, index, events.length);
		}
		index += events.length;
		if (constructors.length > 0)
		{
			System.arraycopy(constructors, 0, value, index, constructors.length);
		}
		index += constructors.length;
		if (fields.length > 0)
		{
			System.arraycopy(fields, 0, value, index, fields.length);
		}
		index += fields.length;
		if (types.length > 0)
		{
			System.arraycopy(types, 0, value, index, types.length);
		}
		index += types.length;
		return value;
	}
	
	// Builds the binding flag mask describing a member's visibility, declaration and static-ness
	static int computeBindingFlags(boolean isPublic, boolean isDeclaredOnly, boolean isStatic)
	{
		// Worked values: public, declared-only and static gives 16|2|0x48 = 90; non-public, not
		// declared-only and instance gives 32|4 = 36. Static adds 8, plus 64 when declared-only;
		// instance adds 4.
		int flags = isPublic ? 16 : 32;
		if (isDeclaredOnly)
		{
			flags |= 2;
			if (isStatic)
			{
				return flags | 0x48;
			}
			return flags | 4;
		}
		if (isStatic)
		{
			return flags | 8;
		}
		return flags | 4;
	}
	
	/**
	 * Candidates come from collectMethods with a null name, so cache entries for match mode 0 are
	 * filtered only by flags, callConvention 3 and types. types is read with .length, so it must
	 * not be null. A lone parameterless candidate is returned directly when no argument types are
	 * requested; otherwise bit 65536 routes the choice to BindingHelper.selectBestConstructor and
	 * other flags to the binder, which defaults when none is given.
	 */
	@Override
	protected ConstructorInvoker getConstructorCore(int bindingFlags, InvocationTarget binder, int callConvention, SystemType[] types, ParamInfo[] modifiers)
	{		
		ConstructorInvoker[] members = collectMethods(null, bindingFlags, 3, types, false);
		if (binder == null)
		{
			binder = SystemType.getDefaultBinder();
		}
		if (members.length == 0)
		{
			return null;
		}
		if (types.length == 0 && members.length == 1)
		{
			ParameterMember[] parameterMembers = members[0].getParameterMembers();
			if (parameterMembers == null || parameterMembers.length == 0)
			{
				return members[0];
			}
		}
		if ((bindingFlags & 65536) != 0)
		{
			return TypeUtils.castTo(BindingHelper.selectBestConstructor(members, types, modifiers), ConstructorInvoker.class);
		}
		return TypeUtils.castTo(binder.bind(bindingFlags, members, types, modifiers), ConstructorInvoker.class);
	}
	
	/**
	 * Candidates come from collectProperties filtered by name, flags, callConvention and types,
	 * with no wildcard handling; null is returned when none survive.
	 */
	@Override
	protected MethodMember getMethodCore(String string, int bindingFlags, InvocationTarget binder, int callConvention, SystemType[] types, ParamInfo[] modifiers)
	{
		MethodMember[] members = collectProperties(string, bindingFlags, callConvention, types, false);
		if (members.length == 0)
		{
			return null;
		}
		// With no argument types, a single candidate is returned as is. With types null and
		// several candidates, all must share the first one's signature or AmbiguousMatchException
		// is thrown, and BindingHelper.mostSpecific picks among them. An empty but non-null types
		// array with several candidates skips that check and goes to the binder.
		if (types == null || types.length == 0)
		{
			if (members.length == 1)
			{
				return members[0];
			}
			if (types == null)
			{
				for (int n = 1; n < members.length; n++)
				{
					if (!BindingHelper.sameSignature(members[n], members[0]))
					{
						throw new AmbiguousMatchException("Ambiguous match found.");
					}
				}
				return TypeUtils.castTo(BindingHelper.mostSpecific(members, members.length), MethodMember.class);
			}
		}
		if (binder == null)
		{
			binder = SystemType.getDefaultBinder();
		}
		return TypeUtils.castTo(binder.bind(bindingFlags, members, types, modifiers), MethodMember.class);
	}
	
	@Override
	public MethodMember[] getMethodsByFlags(int flags)
	{
		// Every entry the flags permit, with callConvention 3 and no name, type or wildcard
		// filter.
		return collectProperties(null, flags, 3, null, false);
	}
	
	@Override
	public FieldInfo getFieldByName(String name, int bindingFlags)
	{
		FieldInfo member = null;
		boolean mutliple = false;
		// Single-element arrays act as out-parameters so parseMemberName can return the normalised
		// name, case flag and match mode.
		String[] _name = new String[] {name};
		boolean[] convertLower = new boolean[] {false};
		int[] matchMode = new int[] {0};
		
		if (name == null)
		{
			throw new ArgumentNullException();
		}
		
		parseMemberName(bindingFlags, _name, convertLower, matchMode);
		name = _name[0];
		boolean ignoreCase = convertLower[0];
		int matchModeValue = matchMode[0];
		
		GenericList<EventMember> members = getMemberIndex().findFieldEntries(matchModeValue, name);
		
		EventMember memberInfo;
		// Toggling bit 2 lets the subset test below accept entries carrying bit 2 only when the
		// caller left bit 2 clear; see the trace in collectMethods.
		bindingFlags ^= 2;
		int size = members.size();
		for (int i = 0; i < size; i++)
		{
			memberInfo = members.get_Item(i);			
			if ((bindingFlags & memberInfo.getBindingFlags()) == memberInfo.getBindingFlags())
			{
				// With two passing entries, an identical base type is ambiguous, and two
				// value-kind base types mark a possible ambiguity decided after the loop. The held
				// entry is replaced when it is the first, when the new base type subclasses the
				// held one, or when the held one is a value kind. For non-value base types A and
				// subclass B, the entry from B is kept in either order.
				if (member != null)
				{
					if (memberInfo.getBaseType() == member.getBaseType())
					{
						throw new AmbiguousMatchException("Ambiguous match found.");
					}
					if (member.getBaseType().isValueKind() && memberInfo.getBaseType().isValueKind())
					{
						mutliple = true;
					}
				}
				if (member == null || memberInfo.getBaseType().isSubclassOf(member.getBaseType()) || member.getBaseType().isValueKind())
				{
					member = memberInfo;
				}
			}
		}
		
		// Raised only if two value-kind entries were seen and the entry finally kept is still a
		// value kind.
		if (mutliple && member.getBaseType().isValueKind())
		{
			throw new AmbiguousMatchException("Ambiguous match found.");
		}
		
		return member;
	}
	
	@Override
	public FieldInfo[] getFieldsByFlags(int flags)
	{
		return collectFields(null, flags, false);
	}
	
	/**
	 * Candidates are collectEvents entries whose parameter count equals types.length when types is
	 * given; a null name throws.
	 */
	@Override
	protected EventInfo getEventCore(String string, int bindingFlags, InvocationTarget binder, SystemType targetType, SystemType[] types, ParamInfo[] modifiers)
	{
		if (string == null)
		{
			throw new ArgumentNullException();
		}
		EventInfo[] properties = collectEvents(string, bindingFlags, types, false);
		if (binder == null)
		{
			binder = SystemType.getDefaultBinder();
		}
		if (properties.length == 0)
		{
			return null;
		}
		// Without argument types, a single candidate is returned unless targetType is given and is
		// not the same object as its property type, in which case null is returned. Several
		// candidates without targetType are ambiguous; with targetType they go on to the selection
		// below.
		if (types == null || types.length == 0)
		{
			if (properties.length == 1)
			{
				if (targetType != null && targetType != properties[0].getPropertyType())
				{
					return null;
				}
				return properties[0];
			}
			if (targetType == null)
			{
				throw new AmbiguousMatchException("Ambiguous match found.");
			}
		}
		// Bit 65536 chooses BindingHelper.selectBestProperty; otherwise the binder, defaulted
		// above, decides.
		if ((bindingFlags & 65536) != 0)
		{
			return BindingHelper.selectBestProperty(properties, targetType, types, modifiers);
		}
		return binder.bind(bindingFlags, properties, targetType, types, modifiers);
	}
	
	@Override
	public EventInfo[] getEvents(int bindingFlags)
	{
		return collectEvents(null, bindingFlags, null, false);
	}

	
	/**
	 * Runs the full parser with wildcard conversion off and a discarded wildcard flag, so a
	 * trailing '*' stays part of the name.
	 */
	private static void parseMemberName(int bindingFlags, String[] name, boolean[] convertLower, int[] matchMode)
	{
		parseMemberName(bindingFlags, name, false, new boolean[] { false }, convertLower, matchMode);
	}
	
	/**
	 * Class or interface kinds need bit 16 and other kinds bit 32, and the flat-hierarchy path is
	 * never used here. A given namespace must equal getSimpleName exactly, which on a Report is
	 * the package name, so this comparison is case-sensitive even for ignore-case lookups.
	 */
	private static boolean matchesTypeMember(SystemType type, int bindingFlags, String name, boolean hasWilcard, String namespace)
	{
		if (!matchesMemberFlags(type, bindingFlags, type.isInterfaceKind() || type.isClassKind(), type.isArrayKind(), false, name, hasWilcard))
		{
			return false;
		}
		if (namespace != null && !type.getSimpleName().equals(namespace))
		{
			return false;
		}
		return true;
	}
	
	/**
	 * The tests run in order and each can reject: bit 16 or bit 32 by kind; bit 2 rejects entries
	 * whose base type differs from their root type; kinds other than 32 and 128 need bit 4, or
	 * under checkFlatHierarchy need bit 8 plus bit 64 when inherited; then the wildcard name test
	 * is applied.
	 */
	private static boolean matchesMemberFlags(MemberInfo memberInfo, int bindingFlags, boolean isClassOrInterface, boolean isArrayType, boolean checkFlatHierarchy, String name, boolean hasWildcard)
	{
		// Example: getNestedType passes 48 (16|32 without 4), so both visibility tests pass, kinds
		// 32 and 128 skip the bit 4 test, and any other kind is rejected there.
		if (isClassOrInterface)
		{
			if ((bindingFlags & 16) == 0)
			{
				return false;
			}
		}
		else if ((bindingFlags & 32) == 0)
		{
			return false;
		}
		final boolean notBase = memberInfo.getBaseType() != memberInfo.getRootType();
		if ((bindingFlags & 2) != 0 && notBase)
		{
			return false;
		}
		if (memberInfo.getKind() != 32 && memberInfo.getKind() != 128)
		{
			if (checkFlatHierarchy)
			{
				if ((bindingFlags & 64) == 0)
				{
					if (notBase)
					{
						return false;
					}
				}
				if ((bindingFlags & 8) == 0)
				{
					return false;
				}
			}
			else if ((bindingFlags & 4) == 0)
			{
				return false;
			}
		}
		if (hasWildcard && !matchesName(memberInfo, name, (bindingFlags & 1) != 0))
		{
			return false;
		}
		// An inherited member of an array type, seen through a lookup without bit 2 but with bits
		// 32 and 4 and no flat-hierarchy check, passes only if it is a MethodMember that is
		// virtual or abstract.
		if ((bindingFlags & 2) == 0 && notBase && isArrayType && (bindingFlags & 32) != 0 && !checkFlatHierarchy && (bindingFlags & 4) != 0)
		{
			final MethodMember methodInfo = TypeUtils.castTo(memberInfo, MethodMember.class);
			if (methodInfo == null)
			{
				return false;
			}
			if (!methodInfo.isVirtual() && !methodInfo.isAbstract())
			{
				return false;
			}
		}
		return true;
	}
	
	// Checks calling convention and parameter count/types of a candidate against the requested signature
	private static boolean matchesParameters(MemberBase memberBase, int bindingFlags, int callConvention, SystemType[] types)
	{
		// This block applies only when neither low bit of callConvention is set; findMembers,
		// getConstructorCore and getMethodsByFlags pass 3 and skip it.
		if ((callConvention & 3) == 0)
		{
			if ((callConvention & 2) != 0)
			{
				if ((memberBase.getModifiers() & 2) == 0)
				{
					return false;
				}
			}
			if ((callConvention & 1) != 0)
			{
				if ((memberBase.getModifiers() & 1) == 0)
				{
					return false;
				}
			}
		}
		// A null types array skips all parameter checks.
		if (types != null)
		{
			final ParameterMember[] parameterInfos = memberBase.getParameterMembers();
			// A count mismatch survives only if a bit of 13056 is set and either more types than
			// parameters meet a member whose modifiers have bit 2, or fewer types meet bit 262144
			// and a by-ref parameter at index types.length. For example, 1 type against 2
			// parameters, with 512 and 262144 set and parameter 1 by-ref, passes; every other
			// mismatch sets flag and returns false.
			if (types.length != parameterInfos.length)
			{
				if ((bindingFlags & 13056) == 0)
				{
					return false;
				}
				boolean flag = false;
				if (types.length > parameterInfos.length)
				{
					if ((memberBase.getModifiers() & 2) == 0)
					{
						flag = true;
					}
				}
				else if ((bindingFlags & 262144) == 0)
				{
					flag = true;
				}
				else if (!parameterInfos[types.length].isByRef())
				{
					flag = true;
				}
				if (flag)
				{
					if (parameterInfos.length != 0)
					{
						if (types.length < parameterInfos.length - 1)
						{
							return false;
						}
						ParameterMember parameterInfo = parameterInfos[parameterInfos.length - 1];
						if (!parameterInfo.getCanonicalType().isConstructedGeneric())
						{
							return false;
						}
					}
					return false;
				}
			}
			else if ((bindingFlags & 65536) != 0 && (bindingFlags & 256) == 0)
			{
				for (int i = 0; i < parameterInfos.length; i++)
				{
					if (types[i] != null)
					{
						if (parameterInfos[i].getCanonicalType() != types[i])
						{
							return false;
						}
					}
				}
			}
		}
		return true;
	}
	
	// Normalizes the lookup name (lower case, trailing '*' wildcard) and selects the cache lookup mode
	private static void parseMemberName(int bindingFlags, String[] name, boolean convertWildCard, boolean[] hasWildCard, boolean[] convertLower, int[] matchMode)
	{
		// Both boolean outputs are reset first, so values passed in by callers never carry
		// through.
		hasWildCard[0] = (convertLower[0] = false);
		if (name[0] != null)
		{
			// Example with bit 1 set and convertWildCard true: "Get*" becomes "get*", then "get"
			// with hasWildCard true and mode 0. Without bit 1 the same input gives "Get" and mode
			// 0, while plain "Get" gives mode 1.
			if ((bindingFlags & 1) != 0)
			{
				name[0] = StringFormatter.toLower(name[0], Culture.getInvariant());				
				convertLower[0] = true;
				matchMode[0] = 2;
			}
			else
			{
				matchMode[0] = 1;
			}
			if (convertWildCard && StringFormatter.endsWith(name[0], "*", (short)4))
			{
				name[0] = StringFormatter.substring(name[0], 0, name[0].length() - 1);
				hasWildCard[0] = true;
				matchMode[0] = 0;
			}
		}
		else
		{
			// A null name selects mode 0 and stays null; the all-members calls such as
			// getMethodsByFlags reach the cache this way.
			matchMode[0] = 0;
		}
	}
	
	/**
	 * Only the member name is folded here, since parseMemberName already lowercased the pattern
	 * when bit 1 was set.
	 */
	private static boolean matchesName(MemberInfo member, String name, boolean lower)
	{
		if (lower)
		{
			if (!StringFormatter.matches(StringFormatter.toLower(member.getName(), Culture.getInvariant()), name, (short)4))
			{
				return false;
			}
		}
		else if (!StringFormatter.matches(member.getName(), name, (short)4))
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Built on first use from resolvedClass and then reused by every member query on this
	 * instance.
	 */
	private MemberCache getMemberIndex()
	{
		if (this.memberIndex == null)
		{
			this.memberIndex = new MemberCache(this.resolvedClass);
		}
		return this.memberIndex;
	}

	
	/**
	 * Returns ConstructorInvoker entries from findConstructorEntries that pass the flag subset
	 * test, matchesParameters and, when a wildcard was stripped, matchesName.
	 */
	private ConstructorInvoker[] collectMethods(String name, int bindingFlags, int callConvention, SystemType[] types, boolean convertWildCard)
	{
		boolean hasWildCards = false;
		boolean ignoreCase = false;
		int matchMode = 0;
		
		String[] _name = new String[] {name};
		boolean[] hasWildCards_ = new boolean[] {hasWildCards};
		boolean[] convertLower_ = new boolean[] {ignoreCase};
		int[] matchMode_ = new int[] {matchMode};
		
		parseMemberName(bindingFlags, _name, convertWildCard, hasWildCards_, convertLower_, matchMode_);
		
		name = _name[0];
		hasWildCards = hasWildCards_[0];
		ignoreCase = convertLower_[0];
		matchMode = matchMode_[0];
		
		GenericList<ConstructorInvoker> list = new GenericList<ConstructorInvoker>();
		GenericList<FieldMember> members = getMemberIndex().findConstructorEntries(matchMode, name);		
		GenericList<FieldMember> list2 = members;		
		// Trace: a query of 20 (16|4) becomes 22, so entries 22 and 20 both pass (query & entry ==
		// entry); a query of 22 becomes 20, so entry 22 fails and 20 passes.
		bindingFlags ^= 2;
		int count2 = list2.size();
		FieldMember member;
		for (int i = 0; i < count2; i++)
		{
			member = list2.get_Item(i);			
			if ((bindingFlags & member.getBindingFlags()) == member.getBindingFlags() && matchesParameters(member, bindingFlags, callConvention, types) && (!hasWildCards || matchesName(member, name, ignoreCase)))
			{
				list.addItem(member);
			}
		}
		
		return list.toArray(new ConstructorInvoker[0]);
	}
	
	/**
	 * Same pipeline as collectMethods but over findMethodEntries, returning MethodMember values.
	 */
	private MethodMember[] collectProperties(String name, int bindingFlags, int callConvention, SystemType[] types, boolean convertWildCard)
	{
		boolean hasWildCards = false;
		boolean ignoreCase = false;
		int matchMode = 0;
		
		String[] _name = new String[] {name};
		boolean[] hasWildCards_ = new boolean[] {hasWildCards};
		boolean[] convertLower_ = new boolean[] {ignoreCase};
		int[] matchMode_ = new int[] {matchMode};
		
		parseMemberName(bindingFlags, _name, convertWildCard, hasWildCards_, convertLower_, matchMode_);
		
		name = _name[0];
		hasWildCards = hasWildCards_[0];
		ignoreCase = convertLower_[0];
		matchMode = matchMode_[0];

		GenericList<MethodMember> list = new GenericList<MethodMember>();
		GenericList<RuntimeMethodMember> methodInfos = getMemberIndex().findMethodEntries(matchMode, name);
		int count2 = methodInfos.size();
		bindingFlags ^= 2;
		RuntimeMethodMember methodInfo;
		
		for (int i = 0; i < count2; i++)
		{
			methodInfo = methodInfos.get_Item(i);			
			if ((bindingFlags & methodInfo.getBindingFlags()) == methodInfo.getBindingFlags() && matchesParameters(methodInfo, bindingFlags, callConvention, types) && (!hasWildCards || matchesName(methodInfo, name, ignoreCase)))
			{
				list.addItem(methodInfo);
			}
		}

		return list.toArray(new MethodMember[0]);
	}
	
	/**
	 * Field entries from findFieldEntries with the flag subset test and optional wildcard name
	 * test; no parameter check applies.
	 */
	private FieldInfo[] collectFields(String name, int bindingFlags, boolean convertWildCard)
	{
		boolean hasWildCards = false;
		boolean ignoreCase = false;
		int matchMode = 0;
		
		String[] _name = new String[] {name};
		boolean[] hasWildCards_ = new boolean[] {hasWildCards};
		boolean[] convertLower_ = new boolean[] {ignoreCase};
		int[] matchMode_ = new int[] {matchMode};
		
		parseMemberName(bindingFlags, _name, convertWildCard, hasWildCards_, convertLower_, matchMode_);
		
		name = _name[0];
		hasWildCards = hasWildCards_[0];
		ignoreCase = convertLower_[0];
		matchMode = matchMode_[0];
		
		GenericList<FieldInfo> list = new GenericList<FieldInfo>();
		
		GenericList<EventMember> members = getMemberIndex().findFieldEntries(matchMode, name);
		
		EventMember memberInfo;
		bindingFlags ^= 2;
		int size = members.size();
		for (int i = 0; i < size; i++)
		{
			memberInfo = members.get_Item(i);			
			if ((bindingFlags & memberInfo.getBindingFlags()) == memberInfo.getBindingFlags() && (!hasWildCards || matchesName(memberInfo, name, ignoreCase)))
			{
				list.addItem(memberInfo);
			}
		}
		
		return list.toArray(new FieldInfo[0]);
	}
	
	/**
	 * Entries from findBindingEntries are tested against getFlags rather than getBindingFlags, and
	 * when types is given only the parameter count must match, not the parameter types.
	 */
	private EventInfo[] collectEvents(String name, int bindingFlags, SystemType[] types, boolean convertWildCard)
	{
		boolean hasWildCards = false;
		boolean ignoreCase = false;
		int matchMode = 0;
		
		String[] _name = new String[] {name};
		boolean[] hasWildCards_ = new boolean[] {hasWildCards};
		boolean[] convertLower_ = new boolean[] {ignoreCase};
		int[] matchMode_ = new int[] {matchMode};
		
		parseMemberName(bindingFlags, _name, convertWildCard, hasWildCards_, convertLower_, matchMode_);
		
		name = _name[0];
		hasWildCards = hasWildCards_[0];
		ignoreCase = convertLower_[0];
		matchMode = matchMode_[0];
		
		GenericList<EventInfo> list = new GenericList<EventInfo>();
		GenericList<PropertyInfo> members = getMemberIndex().findBindingEntries(matchMode, name);
		PropertyInfo memberInfo;
		bindingFlags ^= 2;		
		int size = members.size();
		for (int i = 0; i < size; i++)
		{
			memberInfo = members.get_Item(i);			
			if ((bindingFlags & memberInfo.getFlags()) == memberInfo.getFlags() && (!hasWildCards || matchesName(memberInfo, name, ignoreCase)))
			{
				if (types == null || memberInfo.getParameters().length == types.length)
				{
					list.addItem(memberInfo);
				}
			}
		}
		
		return list.toArray(new EventInfo[0]);
	}
	
	/**
	 * Same flag and wildcard filtering, here over findEventEntries, returning ConstructorInfo
	 * values.
	 */
	private ConstructorInfo[] collectConstructors(String name, int bindingFlags, boolean convertWildCard)
	{
		boolean hasWildCards = false;
		boolean ignoreCase = false;
		int matchMode = 0;
		
		String[] _name = new String[] {name};
		boolean[] hasWildCards_ = new boolean[] {hasWildCards};
		boolean[] convertLower_ = new boolean[] {ignoreCase};
		int[] matchMode_ = new int[] {matchMode};
		
		parseMemberName(bindingFlags, _name, convertWildCard, hasWildCards_, convertLower_, matchMode_);
		
		name = _name[0];
		hasWildCards = hasWildCards_[0];
		ignoreCase = convertLower_[0];
		matchMode = matchMode_[0];
		
		GenericList<ConstructorInfo> list = new GenericList<ConstructorInfo>();
		
		GenericList<EmptyMember> members = getMemberIndex().findEventEntries(matchMode, name);
		
		EmptyMember emtrpyMember;		
		bindingFlags ^= 2;
		int size = members.size();
		for (int i = 0; i < size; i++)
		{
			emtrpyMember = members.get_Item(i);
			
			if ((bindingFlags & emtrpyMember.getBindingFlags()) == emtrpyMember.getBindingFlags() && (!hasWildCards || matchesName(emtrpyMember, name, ignoreCase)))
			{
				list.addItem(emtrpyMember);
			}
		}
		
		return list.toArray(new ConstructorInfo[0]);
	}
	
	@Override
	public SystemType getNestedType(String fullname, boolean ignoreCase)
	{
		if (fullname == null)
		{
			throw new ArgumentNullException();
		}
		
		// Clearing 8 from 48 leaves 48 (16|32), and ignoreCase adds 1; the full name is split at
		// its last dot and only the simple part is normalised, without wildcard support.
		int bindingFlags = 48 & ~8;
		if (ignoreCase)
		{
			bindingFlags |= 1;
		}
		
		String name = "";
		String namespace = "";
		
		int matchMode = 0;
		
		String[] _name = new String[] {name};
		String[] _namespace = new String[] {namespace};
		boolean[] ignoreCase_ = new boolean[] {ignoreCase};
			
		int[] matchMode_ = new int[] {matchMode};
		
		splitQualifiedName(fullname, _name, _namespace);		
		namespace = _namespace[0];
		name = _name[0];
		
		// ignoreCase_ fills the convertLower slot, so parseMemberName sets it to true only when
		// bit 1 is set.
		parseMemberName(bindingFlags, _name, ignoreCase_, matchMode_);
		
		name = _name[0];
		ignoreCase = ignoreCase_[0];
		matchMode = matchMode_[0];
		
		GenericList<SystemType> members = getMemberIndex().findInheritedTypes(matchMode, name);
		Report info = null;
				
		SystemType type;
		int size = members.size();
		
		// Each entry is cast to Report, so a non-Report entry raises ClassCastException. A second
		// match throws rather than choosing one, and no match returns null. "a.b.Inner" checks
		// name "Inner" against package "a.b", while "Inner" alone leaves namespace null so any
		// package passes.
		for (int i = 0; i < size; i++)
		{
			type = (Report)members.get_Item(i);
			
			if (matchesTypeMember(type, bindingFlags, name, false, namespace))
			{
				if (info != null)
				{
					throw new AmbiguousMatchException("Ambiguous match found.");
				}
				info = (Report)type;
			}
		}
		
		return info;
	}
	
	@Override
	public SystemType[] getNestedTypes()
	{
		// Copies every entry findInheritedTypes returns for mode 0 and a null name, with no flag
		// or name filtering.
		GenericList<SystemType> members = getMemberIndex().findInheritedTypes(0, null);
		int size = members.size();
		SystemType[] types = new SystemType[size];
		for (int i = 0; i < size; i++)
		{
			types[i] = members.get_Item(i);
		}
		return types;
	}
	/**
	 * resolvedClass must be assigned before computeModifiers runs, since that method reads it; the
	 * declaring type comes from declaredClass.
	 */
	public Report(Class clazz)
	{
		this.declaredClass = clazz;
		boolean primitive = this.declaredClass.isPrimitive();
		this.resolvedClass = primitive ? ParamMatcher.toBoxed(this.declaredClass) : this.declaredClass;
		this.canonicalType = primitive ? TypeUtils.getTypeInfo(this.resolvedClass) : this;
		this.modifierFlags = this.computeModifiers();
		this.declaringType = this.declaredClass.getDeclaringClass() != null
						? TypeUtils.getTypeInfo(this.declaredClass.getDeclaringClass()) : null;
	}
	
	/**
	 * Kind bits are 32 for an interface, 128 for abstract non-interfaces (Java also marks
	 * interfaces abstract, hence the exclusion) and 256 for final. The low bits hold a visibility
	 * code, not single flags: nested public 2, private 3, protected 4, package-private 5;
	 * top-level public 1, top-level non-public 0. A nested public final class gives 256|2 = 258,
	 * and a top-level public abstract class gives 128|1 = 129.
	 */
	private int computeModifiers()
	{
		int kindFlags = 0;
		final int mods = this.resolvedClass.getModifiers();
		if (this.resolvedClass.isInterface())
		{
			kindFlags |= 32;
		}
		if (Modifier.isAbstract(mods) && !this.resolvedClass.isInterface())
		{
			kindFlags |= 128;
		}
		if (Modifier.isFinal(mods))
		{
			kindFlags |= 256;
		}
		
		if (this.resolvedClass.getDeclaringClass() != null)
		{
			if (Modifier.isPublic(mods))
			{
				kindFlags |= 2;	
			}
			else if (Modifier.isPrivate(mods))
			{
				kindFlags |= 3;
			}
			else if (Modifier.isProtected(mods))
			{
				kindFlags |= 4;
			}
			else
			{
				kindFlags |= 5;
			}			
		}
		else if (Modifier.isPublic(mods))
		{
			kindFlags |= 1;
		}
		
		return kindFlags;
	}
	/**
	 * Returns the declared class, so a primitive Report reports the primitive here even though
	 * lookups use the boxed form.
	 */
	@Override
	public Class getNativeClass()
	{
		return this.declaredClass;
	}
	
	@Override
	public ClassName getScope()
	{
		return ClassName.getGlobalScope();
	}
	
	/**
	 * Class.getName of the declared class, which uses '$' for nested classes, e.g.
	 * "java.util.Map$Entry".
	 */
	@Override
	public String getFullName()
	{
		return this.getNativeClass().getName();
	}
	
	/**
	 * Returns the package name, not the class's simple name, or an empty string when getPackage is
	 * null; matchesTypeMember compares namespaces against it.
	 */
	@Override
	public String getSimpleName()
	{
		Package pkg = this.getNativeClass().getPackage();
		return pkg != null ? pkg.getName() : "";
	}
	
	/**
	 * Class.getSimpleName of the declared class, e.g. "Entry" for a nested class or "int[]" for an
	 * int array type.
	 */
	@Override
	public String getName()
	{
		return this.getNativeClass().getSimpleName();
	}
	
	/**
	 * The root type is also the declaring type, so on a Report the base and root types that
	 * matchesMemberFlags compares are the same object.
	 */
	@Override
	public SystemType getRootType()
	{
		return this.getBaseType();
	}

	// Splits "namespace.name" at the last dot into its name and namespace parts
	private static void splitQualifiedName(String name, String[] memberName, String[] namespacePart)
	{
		// Both outputs start null, so a null input leaves both null and a dotless input leaves
		// namespacePart null.
		memberName[0] = (namespacePart[0] = null);
		
		if (name != null)
		{
			final int i = StringFormatter.lastIndexOf(name, ".", (short)4);
			if (i != -1)
			{
				namespacePart[0] = StringFormatter.substring(name, 0, i);
				// j counts the characters after the last dot: "a.b.Inner" gives i 3, namespace
				// "a.b", j 9-3-1 = 5 and name "Inner"; a trailing dot, as in "a.", gives j 0 and
				// an empty name.
				final int j = name.length() - namespacePart[0].length() - 1;
				if (j != 0)
				{
					memberName[0] = StringFormatter.substring(name, i + 1, j);
				}
				else
				{
					memberName[0] = "";
				}
			}
			else
			{
				memberName[0] = name;
			}
		}
	}

	/**
	 * The enclosing class's type, not the superclass (getSuperclassType returns that); null for
	 * top-level classes.
	 */
	@Override
	public SystemType getBaseType() {
		return this.declaringType;
	}

	@Override
	public SystemType getCanonicalType()
	{
		return this.canonicalType;
	}
	
	/**
	 * Like getNestedType, but returns every match, reads findDeclaredTypes instead of
	 * findInheritedTypes, and lets a trailing '*' act as a wildcard after the namespace is split
	 * off.
	 */
	private SystemType[] collectNestedTypes(String name, int bindingFlags, boolean convertWildCard)
	{
		String memberName = "";
		String namespace = "";
		
		int matchMode = 0;
		boolean hasWildCards = false;
		boolean ignoreCase = false;
		
		boolean[] hasWildCards_ = new boolean[] {hasWildCards};
		boolean[] ignoreCase_ = new boolean[] {ignoreCase};
		int[] matchMode_ = new int[] {matchMode};
		
		bindingFlags &= ~8;
		String[] memberName_ = new String[] {memberName};
		String[] namespace_ = new String[] {namespace};
		
		splitQualifiedName(name, memberName_, namespace_);
		
		namespace = namespace_[0];
		memberName = memberName_[0];
		
		parseMemberName(bindingFlags, memberName_, convertWildCard, hasWildCards_, ignoreCase_, matchMode_);
		
		// The normalised simple name replaces the caller's qualified name, while the namespace
		// from the split is passed unchanged to matchesTypeMember.
		name = memberName_[0];
		
		hasWildCards = hasWildCards_[0];
		
		ignoreCase = ignoreCase_[0];
		matchMode = matchMode_[0];
		
		GenericList<SystemType> list = new GenericList<SystemType>();
		GenericList<SystemType> members = getMemberIndex().findDeclaredTypes(matchMode, name);
		
		SystemType type;
		
		int size = members.size();
		for (int i = 0; i < size; i++)
		{
			type = (Report)members.get_Item(i);			
			if (matchesTypeMember(type, bindingFlags, name, hasWildCards, namespace))
			{
				list.addItem(type);
			}
		}
		
		return list.toArray(new SystemType[0]);
	}
}
