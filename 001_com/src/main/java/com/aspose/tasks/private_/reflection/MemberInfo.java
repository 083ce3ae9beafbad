/*
 * Wraps a Java Class as a TypeInfo, answering name, namespace, array, generic, annotation and
 * hierarchy queries directly from the Class; primitives are read through their wrapper class.
 * Member lookups for methods, constructors, field entries, indexed entries and nested types share
 * one path. parseMemberName normalises the requested name and picks a lookup mode, and a lazily
 * built MemberCache returns candidate entries for that mode and name. A candidate is kept only if
 * all its flag bits appear in the binding bits, and matchesParameters, matchesName or
 * matchesFilter narrow the set further. getMembers combines the per-kind searches by a kind bit
 * mask, while resolveConstructor, resolveMethod, getField and getNestedType reduce the candidates
 * to one, throwing AmbiguousMatchException where several remain.
 */
package com.aspose.tasks.private_.reflection;

import com.aspose.tasks.exceptions.AmbiguousMatchException;
import com.aspose.tasks.exceptions.ArgumentException;
import com.aspose.tasks.exceptions.ArgumentNullException3;
import com.aspose.tasks.private_.collections.ItemList;
import com.aspose.tasks.private_.convert.ApiMarker;
import com.aspose.tasks.private_.convert.MetafileRecord;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.convert.SystemArray;
import com.aspose.tasks.private_.convert.TypeInfo;
import com.aspose.tasks.private_.lang.TypeUtil;
import com.aspose.tasks.private_.region.CultureInfo;
import com.aspose.tasks.private_.runtime.ColorRounding;

import java.lang.annotation.Annotation;
import java.lang.reflect.Modifier;

@ApiMarker
class MemberInfo extends TypeInfo {

    /**
     * The Class exactly as passed in, primitive or not; getRawType, getFullName, getNamespace and
     * getSimpleName read this one, so int reports the name "int".
     */
    private final Class rawType;
    /**
     * The class every other query reads: the wrapper class for a primitive (int gives Integer) and
     * rawType itself otherwise, so the superclass, modifiers, annotations and members of a
     * primitive are those of its wrapper.
     */
    private final Class clazz;
    /**
     * For a primitive, the TypeInfo that ColorRounding.getTypeInfo gives for the wrapper class;
     * for any other type, this instance. getCustomAttributes and isDefined go through
     * getBoxedType, so a primitive attribute type is checked as its wrapper.
     */
    private final TypeInfo boxedType;
    /**
     * TypeInfo of rawType's enclosing class, or null for a top-level class; getReflectedType
     * returns the same value.
     */
    private final TypeInfo declaringType;
    /**
     * Modifier bits built once by computeFlags and exposed through getFlags.
     */
    private final int flags;
    /**
     * Built on first use by getCache and then reused by every member lookup on this instance.
     */
    @MetafileRecord
    private MemberCache memberCache;

    public MemberInfo(Class type) {
        this.rawType = type;
        clazz = type.isPrimitive() ? TypeUtil.getWrapper(type) : type;
        boxedType = type.isPrimitive() ? ColorRounding.getTypeInfo(clazz) : this;
        // Must run after clazz is assigned, because computeFlags reads clazz; for int the flags
        // therefore come from Integer's modifiers.
        flags = computeFlags();
        // Taken from rawType, so a primitive, which has no declaring class, gets null here.
        declaringType = type.getDeclaringClass() != null ? ColorRounding.getTypeInfo(type.getDeclaringClass()) : null;
    }

    /**
     * Encodes clazz's modifiers as bits: 0x20 for an interface, 0x80 for an abstract non-interface
     * class, 0x100 for final, then a low visibility code of 2, 3, 4 or 5 (public, private,
     * protected, package) for nested classes, or 1 for public top-level ones. The codes are ORed,
     * so they share bits (3 contains 1 and 2). Example: Integer is public, final and top-level,
     * giving 0x100 | 1 = 0x101; a private abstract nested class gives 0x80 | 3 = 0x83.
     */
    private int computeFlags() {
        int flags = 0;
        int mod = clazz.getModifiers();
        if (clazz.isInterface()) {
            flags = flags | 0x20;
        }
        // Java reports interfaces as abstract in their modifiers, so the interface test keeps 0x80
        // for classes only.
        if (Modifier.isAbstract(mod) && !clazz.isInterface()) {
            flags = flags | 0x80;
        }
        if (Modifier.isFinal(mod)) {
            flags = flags | 0x100;
        }
        if (clazz.getDeclaringClass() != null) {
            if (Modifier.isPublic(mod)) {
                flags = flags | 2;
            } else if (Modifier.isPrivate(mod)) {
                flags = flags | 3;
            } else if (Modifier.isProtected(mod)) {
                flags = flags | 4;
            } else {
                flags = flags | 5;
            }
        } else {
            // A non-public top-level class leaves the visibility code at 0.
            if (Modifier.isPublic(mod)) {
                flags = flags | 1;
            }
        }
        return flags;
    }

    @Override
    public Class getRawType() {
        return rawType;
    }

    @Override
    public TypeContext getContext() {
        return TypeContext.getDefault();
    }

    @Override
    public String getFullName() {
        return getRawType().getName();
    }

    @Override
    public String getNamespace() {
        // Strips every array level first, so int[][] and String[] report the namespace of their
        // element class; a class with no Package object yields the empty string.
        Class type = getRawType();
        while (type.isArray()) {
            type = type.getComponentType();
        }
        Package pkg = type.getPackage();
        return pkg != null ? pkg.getName() : "";
    }

    @Override
    public String getSimpleName() {
        return getRawType().getSimpleName();
    }

    /**
     * Same value as getDeclaringType, so for any MemberInfo passed to matchesFilter the inherited
     * test (declaring type differs from reflected type) is false.
     */
    @Override
    public TypeInfo getReflectedType() {
        return getDeclaringType();
    }

    @Override
    public TypeInfo getSuperclass() {
        // Reads the superclass of clazz, so a primitive reports its wrapper's superclass;
        // interfaces and Object give null.
        if (clazz.getSuperclass() != null) {
            return ColorRounding.getTypeInfo(clazz.getSuperclass());
        }
        return null;
    }

    @Override
    protected boolean isArrayLike() {
        // True for Java arrays and for any class assignable to SystemArray.
        return clazz.isArray() || SystemArray.class.isAssignableFrom(clazz);
    }

    @Override
    public boolean isGenericType() {
        // Counts declared type variables only, so a generic class such as java.util.List answers
        // true even though a Class carries no actual type arguments.
        return clazz.getTypeParameters().length > 0;
    }

    @Override
    public TypeInfo[] getGenericArguments() {
        return super.getGenericArguments();
    }

    @Override
    public TypeInfo getElementType() {
        // Only Java arrays have an element type here: String[][] gives the TypeInfo of String[],
        // and a non-array gives null.
        if (clazz.isArray()) {
            return ColorRounding.getTypeInfo(clazz.getComponentType());
        }
        return null;
    }

    @Override
    public int getArrayRank() {
        // Counts nesting levels by peeling component types, so int[][][] gives 3; a non-array
        // throws ArgumentException rather than returning 0.
        if (!clazz.isArray()) {
            throw new ArgumentException();
        }
        Class current = clazz;
        int count = 0;
        while (current.isArray()) {
            count++;
            current = current.getComponentType();
        }
        return count;
    }

    @Override
    protected int getFlags() {
        return flags;
    }

    @Override
    public Object[] getCustomAttributes(TypeInfo attributeType, boolean inherit) {
        // Rejects a null argument, maps the attribute type to its boxed form and requires that to
        // be a MemberInfo, so only attribute types wrapping a Java Class are accepted.
        // AttributeCollector.getAttributes does the collection, including the inherit walk.
        if (attributeType == null) {
            throw new ArgumentNullException3("attributeType");
        }
        TypeInfo aType = attributeType.getBoxedType();
        MemberInfo ti = ColorRounding.castTo(aType, MemberInfo.class);
        if (ti == null) {
            throw new ArgumentException("Argument must be a Type", "attributeType");
        }
        return AttributeCollector.getAttributes(this, ti, inherit);
    }

    @Override
    public Annotation[] getAnnotations() {
        // Reads annotations of clazz, so a primitive reports those of its wrapper.
        return clazz.getAnnotations();
    }

    @Override
    protected boolean hasEnclosingMethod() {
        return TypeUtil.getEnclosingMethod(clazz) != null;
    }

    @Override
    public boolean isDefined(TypeInfo attributeType, boolean inherit) {
        // Same argument checks as getCustomAttributes, but it asks
        // AttributeCollector.hasAttributes only whether a match exists.
        if (attributeType == null) {
            throw new ArgumentNullException3("attributeType");
        }
        TypeInfo aType = attributeType.getBoxedType();
        MemberInfo ti = ColorRounding.castTo(aType, MemberInfo.class);
        if (ti == null) {
            throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");
        }
        return AttributeCollector.hasAttributes(this, ti, inherit);
    }

    @Override
    protected boolean isAccessibleType() {
        // True when the inherited public, private or family check holds; any other visibility
        // returns false.
        if (super.isPublicType() || super.isPrivateType() || super.isFamilyType()) {
            return true;
        }
        return false;
    }

    @Override
    public LayoutOptions[] getMembers(String pattern, int types, int flags) {
        // Each bit of types requests one member kind: 8 methods, 1 constructors, 0x10 findEvents,
        // 2 findFields, 4 findProperties, 0x20 or 0x80 nested types. Kinds not requested stay as
        // empty arrays. The pattern is passed with wildcards allowed, so "get*" becomes a prefix
        // search, and a null pattern throws ArgumentNullException3.
        if (pattern == null) {
            throw new ArgumentNullException3();
        }
        MethodInfo[] methods = new MethodInfo[0];
        ConstructorInfo[] constructors = new ConstructorInfo[0];
        PropertyBase[] indexers = new PropertyBase[0];
        DateValueFunction[] properties0 = new DateValueFunction[0];
        FieldBase[] properties = new FieldBase[0];
        TypeInfo[] types0 = new TypeInfo[0];
        if ((types & 8) != 0) {
            methods = findMethods(pattern, flags, 3, null, true);
        }
        if ((types & 1) != 0) {
            constructors = findConstructors(pattern, flags, 3, null, true);
        }
        if ((types & 0x10) != 0) {
            indexers = findEvents(pattern, flags, null, true);
        }
        if ((types & 2) != 0) {
            properties0 = findFields(pattern, flags, true);
        }
        if ((types & 4) != 0) {
            properties = findProperties(pattern, flags, true);
        }
        if ((types & 0xa0) != 0) {
            types0 = findNestedTypes(pattern, flags, true);
        }
        // A single requested kind is returned as its own typed array. 9 merges methods and
        // constructors into one MethodBase array, methods first, and 32 and 128 share the
        // nested-type result.
        switch (types) {
        case 1:
            return constructors;
        case 2:
            return properties0;
        case 4:
            return properties;
        case 8:
            return methods;
        case 16:
            return indexers;
        case 32:
        case 128:
            return types0;
        case 9:
            MethodBase[] methodBases = new MethodBase[methods.length + constructors.length];
            System.arraycopy(methods, 0, methodBases, 0, methods.length);
            System.arraycopy(constructors, 0, methodBases, methods.length, constructors.length);
            return methodBases;
        }
        // Any other combination: all found members in one array
        LayoutOptions[] result = new LayoutOptions[methods.length + constructors.length + indexers.length + properties0.length + properties.length + types0.length];
        // index advances by each part's length even when that part is empty, so the parts sit back
        // to back in the fixed order methods, constructors, findEvents, findFields,
        // findProperties, nested types. Example: types 6 with 2 findFields hits and 1
        // findProperties hit yields a 3-element array with the findFields hits at 0 and 1.
        int index = 0;
        if (methods.length > 0) {
            System.arraycopy(methods, 0, result, index, methods.length);
        }
        index += methods.length;
        if (constructors.length > 0) {
            System.arraycopy(constructors, 0, result, index, constructors.length);
        }
        index += constructors.length;
        if (indexers.length > 0) {
            System.arraycopy(indexers, 0, result, index, indexers.length);
        }
        index += indexers.length;
        if (properties0.length > 0) {
            System.arraycopy(properties0, 0, result, index, properties0.length);
        }
        index += properties0.length;
        if (properties.length > 0) {
            System.arraycopy(properties, 0, result, index, properties.length);
        }
        index += properties.length;
        if (types0.length > 0) {
            System.arraycopy(types0, 0, result, index, types0.length);
        }
        index += types0.length;
        return result;
    }

    /**
     * Starts at 16 for instance or 32 for static members. When isExplicit is set it adds 2, then
     * 0x48 for methods or 4 otherwise; when it is clear it adds 8 for methods or 4 otherwise.
     * Examples: memberFlags(true, true, true) = 16 | 2 | 0x48 = 0x5A; memberFlags(false, false,
     * false) = 32 | 4 = 36.
     */
    static int memberFlags(boolean isInstance, boolean isExplicit, boolean isMethod) {
        int result;
        if (isInstance) {
            result = 16;
        } else {
            result = 32;
        }
        if (isExplicit) {
            result = result | 2;
            if (isMethod) {
                result = result | 0x48;
            } else {
                result = result | 4;
            }
        } else {
            if (isMethod) {
                result = result | 8;
            } else {
                result = result | 4;
            }
        }
        return result;
    }

    @Override
    protected ConstructorInfo resolveConstructor(
            int bindingAttr, InvocationBinder binder,
            int callConvention, TypeInfo[] types, Rectangle2[] modifiers) {
        // Looks up every constructor (null name, so lookup mode 0) whose flags and parameter list
        // fit; a missing binder is replaced by the default one before any binding happens.
        ConstructorInfo[] result = findConstructors(null, bindingAttr, 3, types, false);
        if (binder == null) {
            binder = getDefaultBinder();
        }
        if (result.length == 0) {
            return null;
        }
        // With an empty types array and exactly one candidate that has no parameters, that
        // candidate is returned without consulting a selector or binder.
        if (types.length == 0 && result.length == 1) {
            ParameterInfo[] params = result[0].getParameterInfos();
            if (params == null || params.length == 0) {
                return result[0];
            }
        }
        // Bit 0x10000 routes selection to MemberSelector.selectConstructor instead of the binder.
        if ((bindingAttr & 0x10000) != 0) {
            return ColorRounding.castTo(MemberSelector.selectConstructor(result, types, modifiers), ConstructorInfo.class);
        }
        return ColorRounding.castTo(binder.bind(bindingAttr, result, types, modifiers), ConstructorInfo.class);
    }

    @Override
    protected MethodInfo resolveMethod(
            String strictPrefix,
            int bindingAttr, final InvocationBinder binder,
            int callConvention, final TypeInfo[] types, final Rectangle2[] modifiers) {
        // Reduces the findMethods candidates to one, returning null when there are none.
        MethodInfo[] result = findMethods(strictPrefix, bindingAttr, callConvention, types, false);
        if (result.length == 0) {
            return null;
        }
        if (types == null || types.length == 0) {
            if (result.length == 1) {
                return result[0];
            }
            // With a null types array, several candidates are accepted only if
            // MemberSelector.isSameMethod equates each with the first; otherwise
            // AmbiguousMatchException is thrown, and selectMethod picks among the equal ones. An
            // empty non-null array with several candidates falls through to the binder.
            if (types == null) {
                for (int i = 1; i < result.length; i++) {
                    if (!MemberSelector.isSameMethod(result[i], result[0])) {
                        throw new AmbiguousMatchException("Ambiguous match found.");
                    }
                }
                return ColorRounding.castTo(MemberSelector.selectMethod(result, result.length), MethodInfo.class);
            }
        }
        InvocationBinder defaultBinder = binder != null ? binder : getDefaultBinder();
        return ColorRounding.castTo(defaultBinder.bind(bindingAttr, result, types, modifiers), MethodInfo.class);
    }

    @Override
    public MethodInfo[] getMethods(int bindingAttr) {
        // All methods passing the binding bits, with wildcards off and no parameter filter.
        return findMethods(null, bindingAttr, 3, null, false);
    }

    @Override
    public FieldBase getField(String name, int bindingAttr) {
        // Finds one field-cache entry by exact name (no wildcard) under the binding bits, and
        // returns null when nothing qualifies. A null name throws ArgumentNullException3.
        int b = 0;
        int i = 0;


        if (name == null) {
            throw new ArgumentNullException3();
        }
        String names0 = name;


        String[] names = new String[] {
            names0
        };
        boolean[] prefixes_modifiers = new boolean[] {
            false
        };
        int[] originalBindingAtts_methodMode = new int[] {
            0
        };
        parseMemberName(bindingAttr, names, prefixes_modifiers, originalBindingAtts_methodMode);
        names0 = names[0];
        boolean ignoreCase = prefixes_modifiers[0];
        int methodMode = originalBindingAtts_methodMode[0];
        ItemList entries = getCache().getFieldEntries(methodMode, names0);


        FieldBase result = null;
        // Flips bit 2 before the subset test, so an entry whose flags include bit 2 passes only
        // when the caller left bit 2 clear. Example: entry flags 0x12 with bindingAttr 0x10 gives
        // 0x12 and passes; with bindingAttr 0x12 it gives 0x10 and fails.
        int bindingAttr0 = bindingAttr ^ 2;
        boolean ambiguous = false;
        for (i = 0; i < entries.size(); i++) {
            FieldMember methodStatus = (FieldMember) entries.getItem(i);
            if ((bindingAttr0 & methodStatus.getFieldIndex()) == methodStatus.getFieldIndex()) {
                // Two hits from the same declaring type throw at once. Two hits from interfaces
                // only set a flag, which throws after the loop if the final pick is still
                // interface-declared.
                if (result != null) {
                    if (methodStatus.getDeclaringType() == result.getDeclaringType()) {
                        throw new AmbiguousMatchException("Ambiguous match found.");
                    }
                    if (result.getDeclaringType().isInterface() && methodStatus.getDeclaringType().isInterface()) {
                        ambiguous = true;
                    }
                }
                // A later hit replaces the current pick when its declaring type is a subclass of
                // the pick's, or when the pick comes from an interface; otherwise the first pick
                // stays.
                if (result == null || methodStatus.getDeclaringType().isSubclassOf(result.getDeclaringType()) || result.getDeclaringType().isInterface()) {
                    result = methodStatus;
                }
            }
        }
        // result is non-null here, because ambiguous is only set after a second hit.
        if (ambiguous && result.getDeclaringType().isInterface()) {
            throw new AmbiguousMatchException("Ambiguous match found.");
        }
        return result;
    }

    @Override
    public FieldBase[] getFields(int bindingAttr) {
        // Lists every field-cache entry that passes the binding bits, through findProperties with
        // no name and wildcards off.
        return findProperties(null, bindingAttr, false);
    }

    // Normalises the name for the cache lookup and picks the lookup mode; a trailing '*' turns on prefix matching
    private static void parseMemberName(int bindingAttr, String[] name, boolean allowWildcard, boolean[] hasWildcard, boolean[] ignoreCase, int[] methodMode) {
        // Both flags are reset on every call; methodMode is set in every branch below.
        hasWildcard[0] = false;
        ignoreCase[0] = false;
        if (name[0] != null) {
            // Bit 1 lower-cases the name with the current culture and selects mode 2; without it,
            // mode 1 keeps the exact name. Example: "Value" with bit 1 set becomes "value" in mode
            // 2.
            if ((bindingAttr & 1) != 0) {
                name[0] = StringFormatter.toLowerWithCulture(name[0], CultureInfo.getCurrent());
                ignoreCase[0] = true;
                methodMode[0] = 2;
            } else {
                methodMode[0] = 1;
            }
            // Only callers that allow wildcards get this: "get*" becomes "get", hasWildcard is set
            // and mode 0 goes to the cache, and the prefix is then checked by matchesName.
            if (allowWildcard && StringFormatter.endsWithComparison(name[0], "*", (short) 4)) {
                name[0] = StringFormatter.substring(name[0], 0, name[0].length() - 1);
                hasWildcard[0] = true;
                methodMode[0] = 0;
            }
        } else {
            // getMethods, getFields and resolveConstructor reach this branch with a null name.
            methodMode[0] = 0;
        }
    }

    /**
     * Variant with wildcards disabled, for exact-name lookups; the wildcard output is discarded.
     */
    private static void parseMemberName(int bindingAttr, String[] name, boolean[] ignoreCase, int[] methodMode) {
        boolean hasWildcard = false;
        parseMemberName(bindingAttr, name, false, new boolean[] {
            hasWildcard
        }, ignoreCase, methodMode);
    }

    private static boolean matchesMember(TypeInfo type, int bindingAttr, String name, boolean ignoreCase, String namespace) {
        // Protected types count as public for the visibility bits checked in matchesFilter.
        if (!matchesFilter(type, bindingAttr, type.isPublic() || type.isProtected(), type.isStatic(), false, name, ignoreCase)) {
            return false;
        }
        // A null namespace accepts any namespace; otherwise it must equal the type's namespace
        // exactly. Example: looking up "Inner" with no dot yields a null namespace.
        if (namespace != null && !type.getNamespace().equals(namespace)) {
            return false;
        }
        return true;
    }

    private static boolean matchesFilter(LayoutOptions mi, int bindingAttr, boolean isPublic, boolean isStatic, boolean isMethod, String name, boolean ignoreCase) {
        // Public members need bit 0x10 and all others need 0x20.
        if (isPublic) {
            if ((bindingAttr & 0x10) == 0) {
                return false;
            }
        } else {
            if ((bindingAttr & 0x20) == 0) {
                return false;
            }
        }
        // A member whose declaring type differs from its reflected type counts as inherited and is
        // rejected under bit 2.
        boolean isInherited = mi.getDeclaringType() != mi.getReflectedType();
        if ((bindingAttr & 2) != 0) {
            if (isInherited) {
                return false;
            }
        }
        // Member types 32 and 128 skip the kind bits; otherwise methods need bit 8 (plus 0x40 when
        // inherited) and other members need bit 4.
        if (mi.getMemberType() != 32 && mi.getMemberType() != 128) {
            if (isMethod) {
                if ((bindingAttr & 0x40) == 0 && isInherited) {
                    return false;
                }
                if ((bindingAttr & 8) == 0) {
                    return false;
                }
            } else {
                if ((bindingAttr & 4) == 0) {
                    return false;
                }
            }
        }
        // The name is compared only when the ignoreCase argument is true, and bit 1 then decides
        // case folding.
        if (ignoreCase) {
            if (!matchesName(mi, name, (bindingAttr & 1) != 0)) {
                return false;
            }
        }
        // With bit 2 clear, an inherited static non-method under bits 0x20 and 4 passes only if it
        // is a MethodInfo that is virtual or abstract.
        if ((bindingAttr & 2) == 0) {
            if (isInherited) {
                if (isStatic) {
                    if ((bindingAttr & 0x20) != 0) {
                        if (!isMethod) {
                            if ((bindingAttr & 4) != 0) {
                                MethodInfo method = ColorRounding.castTo(mi, MethodInfo.class);
                                if (method == null) {
                                    return false;
                                }
                                if (!method.isVirtual() && !method.isAbstract()) {
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    private static boolean matchesParameters(MethodBase mb, int bindingAttr, int methodMode, TypeInfo[] types) {
        if ((methodMode & 3) == 0) {
            if ((methodMode & 2) != 0) {
                if ((mb.getModifiers() & 2) == 0) {
                    return false;
                }
            }
            if ((methodMode & 1) != 0) {
                if ((mb.getModifiers() & 1) == 0) {
                    return false;
                }
            }
        }
        // A null types array accepts any parameter list.
        if (types != null) {
            ParameterInfo[] params = mb.getParameterInfos();
            // On a count mismatch at least one bit of 0x3300 must be set. More arguments than
            // parameters then need bit 2 in mb's modifiers, and fewer need bit 0x40000 plus an
            // optional parameter at the first missing position. Example: two types against three
            // parameters, with 0x40000 set and the third parameter optional, passes.
            if (types.length != params.length) {
                if ((bindingAttr & 0x3300) == 0) {
                    return false;
                }
                boolean error = false;
                if (types.length > params.length) {
                    if ((mb.getModifiers() & 2) == 0) {
                        error = true;
                    }
                } else {
                    if ((bindingAttr & 0x40000) == 0) {
                        error = true;
                    } else {
                        if (!params[types.length].isOptional()) {
                            error = true;
                        }
                    }
                }
                if (error) {
                    if (params.length == 0) {
                        return false;
                    }
                    if (types.length < params.length - 1) {
                        return false;
                    }
                    if (!params[params.length - 1].getParameterType().isPublicType()) {
                        return false;
                    }
                    return false;
                }
            } else {
                // With equal counts, bit 0x10000 without 0x100 requires each non-null requested
                // type to be the same TypeInfo object as the parameter type; a null entry matches
                // any parameter.
                if ((bindingAttr & 0x10000) != 0) {
                    if ((bindingAttr & 0x100) == 0) {
                        for (int i = 0; i < params.length; i++) {
                            if (types[i] != null && params[i].getParameterType() != types[i]) {
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    private static boolean matchesName(LayoutOptions mi, String name, boolean ignoreCase) {
        // Prefix test, not equality: "get" matches "getValue". Only the member's simple name is
        // lower-cased here, since parseMemberName already lower-cased the requested name.
        if (ignoreCase) {
            if (!StringFormatter.startsWithComparison(StringFormatter.toLowerWithCulture(mi.getSimpleName(), CultureInfo.getCurrent()), name, (short) 4)) {
                return false;
            }
        } else {
            if (!StringFormatter.startsWithComparison(mi.getSimpleName(), name, (short) 4)) {
                return false;
            }
        }
        return true;
    }

    private MemberCache getCache() {
        // Creates the MemberCache for clazz on the first call; later lookups reuse it.
        if (memberCache == null) {
            memberCache = new MemberCache(clazz);
        }
        return memberCache;
    }

    private ConstructorInfo[] findConstructors(String name, int bindingAttr, int methodMode, TypeInfo[] types, boolean ignoreCase) {
        int b = 0;
        int ignoreCase0 = 0;
        int i = 0;


        String name0 = name;


        String[] names = new String[] {
            name0
        };
        boolean[] hasWildcard_prefixes = new boolean[] {
            false
        };
        boolean[] prefixes_modifiers = new boolean[] {
            false
        };
        int[] originalBindingAtts_methodMode = new int[] {
            0
        };
        // The ignoreCase parameter is passed to parseMemberName as its wildcard permission.
        parseMemberName(bindingAttr, names, ignoreCase, hasWildcard_prefixes, prefixes_modifiers, originalBindingAtts_methodMode);
        name0 = names[0];
        boolean hasWildcard = hasWildcard_prefixes[0];
        boolean ignoreCaseMatch = prefixes_modifiers[0];
        int methodMode0 = originalBindingAtts_methodMode[0];

        ItemList match = new ItemList();
        // Each constructor-cache entry is kept when its constructor flags are a subset of the
        // adjusted binding bits, its parameters fit per matchesParameters and, for a wildcard
        // request, its simple name starts with the prefix.
        ItemList entries = getCache().getConstructorEntries(methodMode0, name0);

        int bindingAttr0 = bindingAttr ^ 2;
        for (i = 0; i < entries.size(); i++) {
            ConstructorMember ctorStatus = (ConstructorMember) entries.getItem(i);
            if ((bindingAttr0 & ctorStatus.getConstructorFlags()) == ctorStatus.getConstructorFlags()) {
                // matchesParameters gets the methodMode argument passed in, not the mode chosen by
                // parseMemberName.
                if (matchesParameters(ctorStatus, bindingAttr0, methodMode, types)) {
                    if (!hasWildcard || matchesName(ctorStatus, name0, ignoreCaseMatch)) {
                        match.addItem(ctorStatus);
                    }
                }
            }
        }
        return (ConstructorInfo[]) match.toArray(new ConstructorInfo[0]);
    }

    private MethodInfo[] findMethods(String strictPrefix, int bindingAttr, int methodMode, TypeInfo[] types, boolean ignoreCase) {
        int b = 0;
        int i = 0;
        int methodMode0 = 0;
        String name = strictPrefix;


        String[] names = new String[] {
            name
        };
        boolean[] prefixes_modifiers = new boolean[] {
            false
        };
        boolean[] prefixes_modifiers0 = new boolean[] {
            false
        };
        int[] originalBindingAtts_methodMode = new int[] {
            0
        };
        parseMemberName(bindingAttr, names, ignoreCase, prefixes_modifiers, prefixes_modifiers0, originalBindingAtts_methodMode);
        name = names[0];
        boolean hasWildcard = prefixes_modifiers[0];
        boolean ignoreCaseMatch = prefixes_modifiers0[0];
        int methodMode1 = originalBindingAtts_methodMode[0];

        ItemList match = new ItemList();
        // Same filtering as findConstructors over the method cache, with the method flags as the
        // subset mask.
        ItemList entries = getCache().getMethodEntries(methodMode1, name);

        int bindingAttr0 = bindingAttr ^ 2;
        for (i = 0; i < entries.size(); i++) {
            MethodMember methodStatus = (MethodMember) entries.getItem(i);
            if ((bindingAttr0 & methodStatus.getMethodFlags()) == methodStatus.getMethodFlags()) {
                if (matchesParameters(methodStatus, bindingAttr0, methodMode, types)) {
                    if (!hasWildcard || matchesName(methodStatus, name, ignoreCaseMatch)) {
                        match.addItem(methodStatus);
                    }
                }
            }
        }
        return (MethodInfo[]) match.toArray(new MethodInfo[0]);
    }

    private PropertyBase[] findEvents(String name, int bindingAttr, TypeInfo[] types, boolean ignoreCase) {
        int b = 0;
        int i = 0;
        int methodMode = 0;


        String name0 = name;


        String[] names = new String[] {
            name0
        };
        boolean[] prefixes_modifiers = new boolean[] {
            false
        };
        boolean[] prefixes_modifiers0 = new boolean[] {
            false
        };
        int[] originalBindingAtts_methodMode = new int[] {
            0
        };
        parseMemberName(bindingAttr, names, ignoreCase, prefixes_modifiers, prefixes_modifiers0, originalBindingAtts_methodMode);
        name0 = names[0];
        boolean hasWildcard = prefixes_modifiers[0];
        boolean ignoreCaseMatch = prefixes_modifiers0[0];
        int methodMode0 = originalBindingAtts_methodMode[0];

        ItemList match = new ItemList();
        ItemList entries = getCache().getIndexedEntries(methodMode0, name0);

        int bindingAttr0 = bindingAttr ^ 2;
        for (i = 0; i < entries.size(); i++) {
            IndexedProperty eventStatus = (IndexedProperty) entries.getItem(i);
            if ((bindingAttr0 & eventStatus.getIndex()) == eventStatus.getIndex()) {
                if (!hasWildcard || matchesName(eventStatus, name0, ignoreCaseMatch)) {
                    // Instead of matchesParameters, only the parameter count is compared with
                    // types.length, and a null types array keeps every entry.
                    if (types == null || eventStatus.getParameters().length == types.length) {
                        match.addItem(eventStatus);
                    }
                }
            }
        }
        return (PropertyBase[]) match.toArray(new PropertyBase[0]);
    }

    private FieldBase[] findProperties(String strictPrefix, int bindingAttr, boolean ignoreCase) {
        int b = 0;
        int i = 0;
        int methodMode = 0;


        String name = strictPrefix;


        String[] names = new String[] {
            name
        };
        boolean[] prefixes_modifiers = new boolean[] {
            false
        };
        boolean[] prefixes_modifiers0 = new boolean[] {
            false
        };
        int[] originalBindingAtts_methodMode = new int[] {
            0
        };
        parseMemberName(bindingAttr, names, ignoreCase, prefixes_modifiers, prefixes_modifiers0, originalBindingAtts_methodMode);
        name = names[0];
        boolean hasWildcard = prefixes_modifiers[0];
        boolean ignoreCaseMatch = prefixes_modifiers0[0];
        int methodMode0 = originalBindingAtts_methodMode[0];

        ItemList match = new ItemList();
        // Field-cache entries whose index bits fit the adjusted binding bits, narrowed by prefix
        // when a wildcard was given; getFields and getMembers' bit 4 both come here.
        ItemList entries = getCache().getFieldEntries(methodMode0, name);

        int bindingAttr0 = bindingAttr ^ 2;
        for (i = 0; i < entries.size(); i++) {
            FieldMember propertyStatus = (FieldMember) entries.getItem(i);
            if ((bindingAttr0 & propertyStatus.getFieldIndex()) == propertyStatus.getFieldIndex()) {
                if (!hasWildcard || matchesName(propertyStatus, name, ignoreCaseMatch)) {
                    match.addItem(propertyStatus);
                }
            }
        }
        return (FieldBase[]) match.toArray(new FieldBase[0]);
    }

    private DateValueFunction[] findFields(String strictPrefix, int bindingAttr, boolean ignoreCase) {
        int b = 0;
        int i = 0;
        int methodMode = 0;


        String name = strictPrefix;


        String[] names = new String[] {
            name
        };
        boolean[] prefixes_modifiers = new boolean[] {
            false
        };
        boolean[] prefixes_modifiers0 = new boolean[] {
            false
        };
        int[] originalBindingAtts_methodMode = new int[] {
            0
        };
        parseMemberName(bindingAttr, names, ignoreCase, prefixes_modifiers, prefixes_modifiers0, originalBindingAtts_methodMode);
        name = names[0];
        boolean hasWildcard = prefixes_modifiers[0];
        boolean ignoreCaseMatch = prefixes_modifiers0[0];
        int methodMode0 = originalBindingAtts_methodMode[0];

        ItemList match = new ItemList();
        // Same scheme over getUnknownEntries and getUnknownFlags; getMembers' bit 2 comes here.
        ItemList entries = getCache().getUnknownEntries(methodMode0, name);

        int bindingAttr0 = bindingAttr ^ 2;
        for (i = 0; i < entries.size(); i++) {
            UnknownMember fieldStatus = (UnknownMember) entries.getItem(i);
            if ((bindingAttr0 & fieldStatus.getUnknownFlags()) == fieldStatus.getUnknownFlags()) {
                if (!hasWildcard || matchesName(fieldStatus, name, ignoreCaseMatch)) {
                    match.addItem(fieldStatus);
                }
            }
        }
        return (DateValueFunction[]) match.toArray(new DateValueFunction[0]);
    }

    @Override
    public TypeInfo getNestedType(String fullName, boolean ignoreCase) {
        String prefix = "";
        String namespace = "";
        int b = 0;
        if (fullName == null) {
            throw new ArgumentNullException3();
        }
        // 0x30 keeps both visibility bits (bit 8 is already clear in 0x30), and ignoreCase adds
        // bit 1, giving 0x31.
        int flags = 0x30 & ~8;
        if (ignoreCase) {
            flags |= 1;
        }
        String[] prefix_namespace = new String[] {
            prefix
        };
        String[] prefix_namespace0 = new String[] {
            namespace
        };
        // Splits at the last dot into namespace and simple name; parseMemberName then lower-cases
        // the name when bit 1 is set.
        splitQualifiedName(fullName, prefix_namespace, prefix_namespace0);
        prefix = prefix_namespace[0];
        namespace = prefix_namespace0[0];
        String[] names = new String[] {
            prefix
        };
        boolean[] prefixes_modifiers = new boolean[] {
            ignoreCase
        };
        int[] originalBindingAtts_methodMode = new int[] {
            0
        };
        parseMemberName(flags, names, prefixes_modifiers, originalBindingAtts_methodMode);
        prefix = names[0];
        int methodMode = originalBindingAtts_methodMode[0];
        ItemList entries = getCache().getTypeEntries(methodMode, prefix);

        MemberInfo match = null;
        for (int i = 0; i < entries.size(); i++) {
            MemberInfo entry = (MemberInfo) entries.getItem(i);
            // matchesMember gets false for name matching, so getTypeEntries selects by name and
            // only visibility and namespace are checked here. A second match throws; no match
            // returns null.
            if (matchesMember(entry, flags, prefix, false, namespace)) {
                if (match != null) {
                    throw new AmbiguousMatchException("Ambiguous match found.");
                }
                match = entry;
            }
        }
        return match;
    }

    @Override
    public TypeInfo[] getNestedTypes() {
        // Every type-cache entry under mode 0 and a null name, with no binding filter.
        ItemList entries = getCache().getTypeEntries(0, null);
        TypeInfo[] result = new TypeInfo[entries.size()];
        for (int i = 0; i < entries.size(); i++) {
            result[i] = (TypeInfo) entries.getItem(i);
        }
        return result;
    }

    private static void splitQualifiedName(String fullName, String[] name, String[] namespace) {
        // Splits at the last dot: "pkg.Outer" gives namespace "pkg" and the name read from index 4
        // with the count of characters after the dot (5). "pkg." gives name "", "Outer" alone
        // gives a null namespace, and a null fullName leaves both null.
        name[0] = null;
        namespace[0] = null;
        if (fullName != null) {
            int i = StringFormatter.lastIndexOfComparison(fullName, ".", (short) 4);
            if (i != -1) {
                namespace[0] = StringFormatter.substring(fullName, 0, i);
                int simpleNameLen = fullName.length() - namespace[0].length() - 1;
                if (simpleNameLen != 0) {
                    name[0] = StringFormatter.substring(fullName, i + 1, simpleNameLen);
                } else {
                    name[0] = "";
                }
            } else {
                name[0] = fullName;
            }
        }
    }

    @Override
    public TypeInfo getDeclaringType() {
        return declaringType;
    }

    @Override
    public TypeInfo getBoxedType() {
        return boxedType;
    }

    private TypeInfo[] findNestedTypes(String strictPrefix, int bindingAttr, boolean ignoreCase) {
        int b0 = 0;
        int b = 0;

        String _prefix = "";
        String namespace = "";
        int methodMode = 0;
        String[] prefix = new String[] {
            _prefix
        };
        String[] prefix_namespace = new String[] {
            namespace
        };
        boolean[] hasWildcard_prefixes = new boolean[] {
            false
        };
        boolean[] ignoreCase0_prefixes = new boolean[] {
            false
        };
        int[] originalBindingAtts_methodMode = new int[] {
            0
        };
        // Clears bit 8 before splitting the request into namespace and prefix and parsing the
        // prefix, with wildcards allowed per ignoreCase.
        bindingAttr &= ~8;
        splitQualifiedName(strictPrefix, prefix, prefix_namespace);
        namespace = prefix_namespace[0];
        _prefix = prefix[0];
        parseMemberName(bindingAttr, prefix, ignoreCase, hasWildcard_prefixes, ignoreCase0_prefixes, originalBindingAtts_methodMode);
        methodMode = originalBindingAtts_methodMode[0];
        _prefix = prefix[0];
        boolean hasWildcard = hasWildcard_prefixes[0];
        boolean ignoreCase0 = ignoreCase0_prefixes[0];

        ItemList match = new ItemList();
        ItemList entries = getCache().getNestedEntries(methodMode, _prefix);

        for (int i = 0; i < entries.size(); i++) {
            MemberInfo entry = (MemberInfo) entries.getItem(i);
            // The wildcard flag is passed as matchesMember's name-matching switch, so only
            // wildcard requests are checked by prefix here, case-folded when bit 1 is set.
            if (matchesMember(entry, bindingAttr, _prefix, hasWildcard, namespace)) {
                match.addItem(entry);
            }
        }
        return (TypeInfo[]) match.toArray(new TypeInfo[0]);
    }

    @Override
    public TypeInfo getBaseType() {
        String fullName = getFullName();
        // Any full name starting with "java" or "sun" gives null, and that includes "javax."
        // names; other types use the inherited base-type lookup.
        if (fullName.startsWith("java") || fullName.startsWith("sun")) {
            return null;
        }
        return super.getBaseType();
    }
}
