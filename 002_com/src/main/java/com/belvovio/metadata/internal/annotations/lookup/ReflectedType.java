/*
 * Adapts a java.lang.Class to the TypeRef model, storing a primitive as its boxed class for
 * reflection while getJavaClass still returns the class it was built from. Base type, element
 * type, rank, annotations and attribute flags come straight from that class. Member lookups share
 * one lazily built MemberCache: each list helper turns the requested name into a match kind
 * through parseMemberName, asks the cache for candidates, and keeps those whose binding flags,
 * parameters and optional wildcard prefix fit. computeMembers merges these lists by member-type
 * bits, while computeMethod and computeProperty narrow the candidates to one through Watch helpers
 * or a binder.
 */
package com.belvovio.metadata.internal.annotations.lookup;

import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.system.ApiMarker;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.system.ArrayBase;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.system.StringUtils;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.system.SyncRoot;
import com.belvovio.metadata.internal.array.TypeRef;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.globalization.CultureInfo2;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.exceptions.AmbiguousMatchException;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.primitives.TypeMatcher;
import com.belvovio.metadata.internal.collections.dictionaries.PointList;

import java.lang.annotation.Annotation;
import java.lang.reflect.Modifier;

@ApiMarker
class ReflectedType extends TypeRef {
    /**
     * A primitive such as int is stored as its boxed class in resolvedClass, and underlyingType
     * becomes the TypeRef of that boxed class; any other class is its own underlying type.
     * rawClass keeps the class exactly as passed in.
     */
    public ReflectedType(Class javaClass) {
        rawClass = javaClass;
        boolean isPrimitiveType = javaClass.isPrimitive();
        resolvedClass = isPrimitiveType ? TypeMatcher.getBoxedClass(javaClass) : javaClass;
        underlyingType = isPrimitiveType ? ObjectConverter.getTypeInfo(resolvedClass) : this;
        // Runs after resolvedClass is assigned because computeFlags reads it.
        flags = computeFlags();
        // The declaring class is taken from the class as passed, so top-level classes and
        // primitives get a null declaringType.
        declaringType = javaClass.getDeclaringClass() != null ? ObjectConverter.getTypeInfo(javaClass.getDeclaringClass()) : null;
    }

    /**
     * Builds attribute bits from resolvedClass: 0x20 for interfaces, 0x80 for abstract classes,
     * 0x100 for final ones, plus one visibility code in the low bits. Only one code is ORed in, so
     * a private final nested class gives 0x100 | 3 = 0x103 and a public top-level interface gives
     * 0x20 | 1 = 0x21.
     */
    private int computeFlags() {
        int result = 0;
        int mod = resolvedClass.getModifiers();

        if (resolvedClass.isInterface()) {
            result |= 0x20;
        }

        // Java reports interfaces as abstract too, so the interface test keeps them from also
        // getting 0x80.
        if (Modifier.isAbstract(mod) && !resolvedClass.isInterface()) {
            result |= 0x80;
        }

        if (Modifier.isFinal(mod)) {
            result |= 0x100;
        }

        // Nested classes get 2 (public), 3 (private), 4 (protected) or 5 (package access);
        // top-level classes get 1 when public and 0 otherwise.
        if (resolvedClass.getDeclaringClass() != null) {
            if (Modifier.isPublic(mod)) {
                result |= 2;
            }
            else if (Modifier.isPrivate(mod)) {
                result |= 3;
            }
            else if (Modifier.isProtected(mod)) {
                result |= 4;
            }
            else {
                result |= 5;
            }
        } else  if (Modifier.isPublic(mod)){
            result |= 1;
        }
        return result;
    }

    @Override
    public Class getJavaClass() {
        return rawClass;
    }

    @Override
    public QrSymbol getAssembly() {
        return QrSymbol.getCurrent();
    }

    @Override
    public String getFullName() {
        // The Java binary name, so a nested class reads like "java.util.Map$Entry".
        return this.getJavaClass().getName();
    }

    @Override
    public String getSimpleName2() {
        Package pkg = this.getJavaClass().getPackage();
        // The package name serves as the namespace that matchesType compares against; a class
        // without a package gives an empty string.
        return pkg != null ? pkg.getName() : "";
    }

    @Override
    public String getSimpleName3() {
        // matchesName compares prefixes against this; for an array class it ends in "[]".
        return this.getJavaClass().getSimpleName();
    }

    /**
     * Finds at most one nested type by name; a null name throws ArgumentNullException. Flags start
     * at 0x30 so matchesMember accepts both public and non-public types, with bit 1 added for
     * ignoreCase. A dotted name is split at the first dot, so for "pkg.Inner" the cache is asked
     * for "Inner" and only types whose package is "pkg" survive.
     */
    @Override
    public TypeRef computeNestedType(String name, boolean ignoreCase) {


        if (name == null) {
            throw new ArgumentNullException();
        }




        // process flags

        int localbindingFlags = 0x30;

        localbindingFlags &= ~8;


        if (ignoreCase) {
            localbindingFlags |= 1;
        }

        String[] outputName = new String[] { "" };
        String[] outputNamespace = new String[] { "" };
        String namespace;
        String nestedName;

        splitQualifiedName(name, outputName, outputNamespace);

        nestedName = outputName[0];
        namespace = outputNamespace[0];
        int[] internalMatchKind = new int[] { 0 };
        boolean[] internalWildcard = new boolean[] { ignoreCase };

        // Wildcards are not allowed here. The case-folding result lands in internalWildcard, which
        // then replaces ignoreCase; with bit 1 the name is folded with the invariant culture and
        // the match kind is 2, otherwise 1.
        parseMemberNameSimple(localbindingFlags, outputName, internalWildcard, internalMatchKind);

        name = outputName[0];

        ignoreCase = internalWildcard[0];
        int matchKind = internalMatchKind[0];


        // search for the type

        PointList matches = this.getMemberCache().findInheritedTypes(matchKind, name);

        TypeRef result = null;
        // matchesType gets false as its name switch, so the name is not rechecked and filtering is
        // by visibility and namespace only. A second passing candidate throws
        // AmbiguousMatchException; with none, null is returned.
        for (int i = 0; i < matches.size(); i++) {
            ReflectedType nestedType = (ReflectedType)matches.itemAt(i);

            if (matchesType(nestedType, localbindingFlags, name,
                    false, namespace)) {

                if (result != null) {
                    throw new AmbiguousMatchException("Ambiguous match found.");
                }

                result = nestedType;
            }
        }

        return result;
    }

    @Override
    public TypeRef[] getNestedTypes() {
        // Kind 0 with a null name is what parseMemberName produces for a null name, and no
        // binding-flag or name check follows, so each entry the cache returns is copied as is.
        PointList entries = this.getMemberCache().findInheritedTypes(0, null);
        TypeRef[] result = new TypeRef[entries.size()];
        for (int i = 0; i<entries.size();i++) {
            result[i] = (TypeRef)entries.itemAt(i);
        }
        return result;
    }

    @Override
    public TypeRef getDeclaringTypeAlias() {
        return getDeclaringType2();
    }

    @Override
    public TypeRef getDeclaringType2() {
        return declaringType;
    }

    @Override
    public TypeRef getCanonicalType() {
        return underlyingType;
    }

    @Override
    public TypeRef getDeclaringType() {
        // A plain prefix test on the full name, so classes in java.*, javax.* and sun.* report no
        // declaring type, while all others defer to TypeRef.
        String name = this.getFullName();
        if (name.startsWith("java") || name.startsWith("sun")) {
            return null;
        }

        return super.getDeclaringType();
    }

    /**
     * The attribute type is resolved to its canonical type first; when coerce gives no
     * ReflectedType for it, ArgumentException is thrown. The lookup itself is done by
     * AnnotationLookup, with inherit passed through.
     */
    @Override
    public Object[] getCustomAttributes(TypeRef attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        }

        ReflectedType annotationClass = ObjectConverter.coerce(
                attributeType.getCanonicalType(), ReflectedType.class);
        if (annotationClass == null) {
            throw new ArgumentException("Argument must be a Type", "attributeType");
        }

        return AnnotationLookup.getAnnotations2(this, annotationClass, inherit);
    }

    @Override
    public Annotation[] getAnnotations() {
        // Read from resolvedClass, so a primitive reports its boxed class's annotations.
        return resolvedClass.getAnnotations();
    }

    /**
     * True exactly when TypeMatcher.getPrimitiveClass returns a class for resolvedClass; since
     * primitives are stored as their boxed class, that is the form checked here.
     */
    @Override
    protected boolean computeIsInterface() {
        return TypeMatcher.getPrimitiveClass(this.resolvedClass) != null;
    }

    /**
     * Same canonical-type check as getCustomAttributes, but answers only whether AnnotationLookup
     * finds a matching annotation.
     */
    @Override
    public boolean isDefined(TypeRef attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        }

        ReflectedType c = ObjectConverter.coerce(attributeType.getCanonicalType(), ReflectedType.class);
        if (c == null) {
            throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");
        }

        return AnnotationLookup.hasAnnotations(this, c, inherit);
    }

    @Override
    public TypeRef getBaseType() {
        // Object and interfaces have no Java superclass, so they return null.
        if (resolvedClass.getSuperclass() != null) {
            return ObjectConverter.getTypeInfo(resolvedClass.getSuperclass());
        }
        return null;
    }

    /**
     * Constructed-generic or COM types count as nullable; anything else defers to isClassType.
     */
    @Override
    protected boolean computeIsNullable() {
        return super.isConstructedGeneric() || super.isComObject() ? true : super.isClassType();
    }

    /**
     * Java arrays and ArrayBase subclasses count as constructed generic; matchesParameters reads
     * this on a trailing parameter's type.
     */
    @Override
    protected boolean computeIsConstructedGeneric() {
        return resolvedClass.isArray() || ArrayBase.class.isAssignableFrom(resolvedClass);
    }

    /**
     * True for any class declaring type parameters, such as java.util.List, and false for arrays
     * and non-generic classes.
     */
    @Override
    public boolean isPointer() {
        return resolvedClass.getTypeParameters().length > 0;
    }

    @Override
    public TypeRef[] getGenericArguments() {
        return super.getGenericArguments();
    }

    @Override
    public TypeRef getElementType() {
        // For int[][] this gives the TypeRef of int[]; non-arrays give null.
        if (resolvedClass.isArray()) {
            return ObjectConverter.getTypeInfo(resolvedClass.getComponentType());
        }
        return null;
    }

    /**
     * Counts array nesting from the outermost level: int[][] gives 2, String[] gives 1. A
     * non-array type throws ArgumentException rather than returning 0.
     */
    @Override
    public int getRank() {
        if (!this.resolvedClass.isArray()) {
            throw new ArgumentException();
        }

        Class current = resolvedClass;
        int rank = 0;
        while (current.isArray()) {
            rank += 1;
            current = current.getComponentType();
        }

        return rank;
    }

    @Override
    protected int computeAttributeFlags() {
        return flags;
    }

    /**
     * Gathers members of several kinds for one name, which may end in "*" since wildcards are
     * allowed. Each bit of memberType selects one helper: 8 getConstructorList, 1 getMethods, 0x10
     * getEvents, 2 getEventList, 4 getFieldList, 0x20 or 0x80 getNestedTypeList.
     */
    @Override
    public MemberEntry[] computeMembers(String name, int memberType, int bindingFlags) {

        if (name == null) {
            throw new ArgumentNullException();
        }

        // Lists for kinds not requested stay empty, so the default branch can sum all six lengths
        // without checks.
        Arrays2[] constructorsArray = new Arrays2[0];
        Report[] methods = new Report[0];
        currentColor[] events = new currentColor[0];
        AngleRange[] eventsList = new AngleRange[0];
        MemberInfo[] fields = new MemberInfo[0];
        TypeRef[] nestedTypes = new TypeRef[0];

        if ((memberType & 8) != 0) {
            constructorsArray = this.getConstructorList(name, bindingFlags,
                    3, null, true);
        }

        if ((memberType & 1) != 0) {
            methods = this.getMethods(name, bindingFlags, 3, null, true);
        }

        if ((memberType & 0x10) != 0) {
            events = this.getEvents(name, bindingFlags, null, true);
        }

        if ((memberType & 2) != 0) {
            eventsList = this.getEventList(name, bindingFlags, true);
        }

        if ((memberType & 4) != 0) {
            fields = this.getFieldList(name, bindingFlags, true);
        }

        // 0xa0 is 0x20 | 0x80, so either bit fetches nested types, and cases 32 and 128 return the
        // same list.
        if ((memberType & 0xa0) != 0) {
            nestedTypes = this.getNestedTypeList(name, bindingFlags, true);
        }

        // The member type is a bitmask, caller wants only one kind of member.
        switch (memberType) {
            case 1:
                return methods;

            case 8:
                return constructorsArray;

            case 2:
                return eventsList;

            case 4:
                return fields;

            case 16:
                return events;

            case 32:
                return nestedTypes;

            case 128:
                return nestedTypes;

            // Exactly 8 | 1: the getConstructorList results come first and the getMethods results
            // after, in one MemberBase array.
            case 9: {
                MemberBase[] result9 = new MemberBase[constructorsArray.length + methods.length];

                System.arraycopy(constructorsArray, 0, result9, 0, constructorsArray.length);
                System.arraycopy(methods, 0, result9, constructorsArray.length, methods.length);

                return result9;
            }

            default: {
                // This is a bitmask, corresponding to >1 type of member.
                MemberEntry[] result9 = new MemberEntry[constructorsArray.length + methods.length
                        + events.length + eventsList.length +
                        fields.length + nestedTypes.length];

                // Blocks go in a fixed order: getConstructorList, getMethods, getEvents,
                // getEventList, getFieldList, nested types. For memberType 5 (1 | 4) with three
                // methods and two fields, methods fill slots 0-2 and fields 3-4; empty blocks skip
                // the copy and add 0 to offset. memberType 0 also lands here and yields an empty
                // array.
                int offset = 0;

                if (constructorsArray.length > 0) {
                    System.arraycopy(constructorsArray, 0, result9, 0, constructorsArray.length);
                }

                offset += constructorsArray.length;

                if (methods.length > 0) {
                    System.arraycopy(methods, 0, result9, offset, methods.length);
                }

                offset += methods.length;

                if (events.length > 0) {
                    System.arraycopy(events, 0, result9, offset, events.length);
                }

                offset += events.length;

                if (eventsList.length > 0) {
                    System.arraycopy(eventsList, 0, result9, offset, eventsList.length);
                }

                offset += eventsList.length;

                if (fields.length > 0) {
                    System.arraycopy(fields, 0, result9, offset, fields.length);
                }

                offset += fields.length;

                if (nestedTypes.length > 0) {
                    System.arraycopy(nestedTypes, 0, result9, offset, nestedTypes.length);
                }

                offset += nestedTypes.length;

                return result9;
            }
        }
    }


    /**
     * Builds flags from three booleans: 16 or 32 by isRuntimeClass, then 2 plus 0x48 or 4 when
     * instances can be made, else 8 or 4 by isLargeClass. For example (true, true, true) gives 16
     * | 2 | 0x48 = 0x5A and (false, false, false) gives 32 | 4 = 0x24.
     */
    static int combineAttributeFlags(boolean isRuntimeClass,
                                     boolean canInstantiate, boolean isLargeClass) {
        int flags = isRuntimeClass ? 16
                : 32;

        if (canInstantiate) {

            int layoutFlags = 2;

            flags |= layoutFlags;

            if (isLargeClass) {
                flags |= 0x48;
            } else {
                flags |= 4;
            }
        } else if (isLargeClass) {
            flags |= 8;
        } else {
            flags |= 4;
        }

        return flags;
    }

    /**
     * Picks one method for a parameter signature. Candidates come from getMethods with a null name
     * (kind 0) and matchKind 3, which makes matchesParameters skip its calling-convention block
     * and compare only parameters. parameterSignature is read for its length, so callers pass a
     * non-null array.
     */
    @Override
    protected Report computeMethod(int bindingFlags, BitStream selector, int callingConvention,
                                                   TypeRef[] parameterSignature, ParameterModifier[] parameterBinding) {


        Report[] candidates = this.getMethods(null, bindingFlags, 3,
                parameterSignature, false);
        if (selector == null) {
            selector = TypeRef.getDefaultBinder();
        }

        if (candidates.length == 0) {
            return null;
        }
        // If we only have one candidate method available, we'll assume
        // that we'll want to return it when there are no arguments
        // passed in.
        if (parameterSignature.length == 0) {
            if (candidates.length == 1) {
                ModuleContext[] candidateParams = candidates[0]
                        .getParameters();
                // Only a lone candidate with null or empty parameter info returns early; a lone
                // candidate that takes parameters still goes through the matching below.
                if ((candidateParams == null) || (candidateParams.length == 0)) {
                    return candidates[0];
                }
            }
        }

        // Bit 0x10000 asks for an exact match through Watch.findExactMatch and bypasses the
        // selector; otherwise the selector chooses. Either result is coerced to Report.
        if ((bindingFlags & 0x10000) != 0) {
            return ObjectConverter.coerce(
                    Watch.findExactMatch(candidates, parameterSignature,
                            parameterBinding), Report.class);
        } else {
            return ObjectConverter.coerce(selector.selectMethod(
                    bindingFlags, candidates, parameterSignature,
                    parameterBinding), Report.class);
        }
    }

    /**
     * The argument is passed as binding flags, with matchKind 3 and no parameter filter, so the
     * result is every getConstructorList entry those flags admit.
     */
    @Override
    public Arrays2[] getProperties(int methodKind) {
        return this.getConstructorList(null, methodKind,
                3, null, false);
    }

    /**
     * Chooses one getConstructorList entry by name, where methodKind serves as the matchKind for
     * matchesParameters. With no candidates it returns null.
     */
    @Override
    protected Arrays2 computeProperty(String propertyName, int bindingFlags, BitStream selector,
                                                      int methodKind, TypeRef[] parameterSignature,
                                                      ParameterModifier[] parameterBinding) {

        Arrays2[] candidates = this.getConstructorList(propertyName,
                bindingFlags, methodKind, parameterSignature, false
        );

        if (candidates.length == 0) {
            return null;
        }

        // Without a signature a single candidate is returned at once. With a null signature and
        // several candidates, each must share the first one's signature, else
        // AmbiguousMatchException, and Watch.selectMostDerived then chooses. An empty but non-null
        // signature with several candidates falls through to the selector.
        if (parameterSignature == null || parameterSignature.length == 0) {
            if (candidates.length == 1) {
                return candidates[0];
            } else {
                if (parameterSignature == null) {
                    for (int i = 1; i < candidates.length; i++) {
                        if (!Watch.isSameSignature(candidates[i], candidates[0])) {
                            throw new AmbiguousMatchException(
                                    "Ambiguous match found.");
                        }
                    }

                    return ObjectConverter.coerce(
                            Watch.selectMostDerived(candidates, candidates.length),
                            Arrays2.class);
                }
            }
        }

        // The default binder is used only when the early returns above did not settle the choice.
        if (selector == null) {
            selector = TypeRef.getDefaultBinder();
        }

        return ObjectConverter.coerce(
                selector.selectMethod(bindingFlags, candidates,
                        parameterSignature, parameterBinding), Arrays2.class);
    }

    /**
     * Looks up one field by exact name: parseMemberNameSimple allows no wildcard and folds the
     * name under bit 1. null is returned when no field passes the flag filter.
     */
    @Override
    public MemberInfo getField(String fieldName, int bindingFlags) {

        if (fieldName == null) {
            throw new ArgumentNullException();
        }

        String[] fieldNameArr = new String[] { fieldName };
        boolean[] ignoreCaseArr = new boolean[] { false };
        int[] matchKindArr = new int[] { 0 };
        parseMemberNameSimple(bindingFlags, fieldNameArr, ignoreCaseArr, matchKindArr);
        fieldName = fieldNameArr[0];
        boolean ignoreCase = ignoreCaseArr[0];
        int matchKind = matchKindArr[0];

        PointList matches = this.getMemberCache().findFields(matchKind, fieldName);

        MemberInfo result = null;
        boolean ambiguous = false;

        // Toggling bit 2 turns the request into a mask of allowed field flags, and a field passes
        // only if all its flags are in that mask: a request of 0x14 becomes 0x16 and admits a
        // field flagged 0x16, while a request of 0x16 becomes 0x14 and rejects it.
        bindingFlags ^= 2;

        for (int i = 0; i < matches.size(); i++) {

            // Match the rest of the binding flags.
            FieldInfo field = (FieldInfo) matches.itemAt(i);

            int fieldBindingFlags = field.getBindingFlags();

            if ((bindingFlags & fieldBindingFlags) != fieldBindingFlags) {
                continue;
            }

            if (result != null) {

                // Two matches declared by the same type cannot be resolved.
                if (field.getDeclaringType2() == result.getDeclaringType2()) {
                    throw new AmbiguousMatchException(
                            "Ambiguous match found.");
                }

                // Two matches both declared by generic parameters mark the result ambiguous; the
                // throw waits until the final choice is known.
                if (result.getDeclaringType2().isGenericParameter()
                        && field.getDeclaringType2().isGenericParameter()) {
                    ambiguous = true;
                }
            }

            // Prefer the field declared in the most derived type.
            if (result == null
                    || field.getDeclaringType2().isSubclassOf(result.getDeclaringType2())
                    || result.getDeclaringType2().isGenericParameter()) {

                // A field from a subclass of the current winner's declarer replaces it, and so
                // does any later field when the winner's declarer is a generic parameter;
                // otherwise the earlier field stays.
                result = field;
            }
        }

        // Ambiguity only throws when the final winner is itself declared by a generic parameter;
        // if a later field from another declarer replaced it, the flag has no effect.
        if (ambiguous && result.getDeclaringType2().isGenericParameter()) {
            throw new AmbiguousMatchException(
                    "Ambiguous match found.");
        }

        return result;
    }

    /**
     * A null name passes through parseMemberName as kind 0, and the fields fetched are then
     * filtered by binding flags only.
     */
    @Override
    public MemberInfo[] getFields(int bindingFlags) {
        return this.getFieldList(null, bindingFlags, false);
    }


    /**
     * Parses a name with wildcards disallowed; the wildcard output goes into a throwaway array.
     */
    private static void parseMemberNameSimple(int bindingFlags, String[] nameList,
                                      boolean[] ignoreCaseList, int[] matchList) {
        parseMemberName(bindingFlags, nameList, false, new boolean[] { false } , ignoreCaseList, matchList);
    }

    /**
     * Normalizes a requested name and reports, through one-element arrays, the name to use,
     * whether it ended in "*", whether it was folded and the cache match kind. Flags 0 with "Foo"
     * gives kind 1; flags 1 with "Foo" gives the folded name and kind 2; with wildcards allowed,
     * "Get*" gives "Get", wildcard true and kind 0; null gives kind 0 and both booleans false.
     */
    private static void parseMemberName(int bindingFlags, String[] nameList,
                                boolean allowWildcard, boolean[] wildcardList, boolean[] ignoreCaseList,
                                int[] matchList) {
        // Outputs are reset first, so the callers' initial array contents never leak through.
        wildcardList[0] = false;
        ignoreCaseList[0] = false;
        String name = nameList[0];

        // ignoreCase is ignored if name is null.
        if (name != null) {
            if ((bindingFlags & 1) != 0) {
                name = StringUtils.foldCase(name,
                        CultureInfo2.getInvariantCulture());
                ignoreCaseList[0] = true;

                // Case-insensitive exact match.
                matchList[0] = 2;
            } else {
                matchList[0] = 1;
            }

            // Folding happens before the "*" is stripped, so under bit 1 the kept prefix is
            // already folded and matchesName can compare it with folded member names.
            if (allowWildcard && StringUtils.endsWith(name, "*", (short) 4)) {
                name = StringUtils.substring(name, 0, name.length() - "*".length());
                wildcardList[0] = true;

                // A trailing wildcard matches any name; the prefix is checked later.
                matchList[0] = 0;
            }
        } else {
            matchList[0] = 0;
        }

        nameList[0] = name;
    }

    /**
     * Visibility uses isPublic or isNestedPublic as the public test and passes isNotPublic as the
     * other flag. The namespace test is an exact, case-sensitive equals on the package name even
     * under bit 1, and a null namespace, as a dotless name leaves it, skips the test.
     */
    private static boolean matchesType(TypeRef nestedType,
                                       int bindingFlags, String name, boolean ignoreCase,
                                       String namespace) {
        if (!matchesMember(nestedType, bindingFlags, nestedType.isPublic() || nestedType.isNestedPublic(),
                nestedType.isNotPublic(), false, name, ignoreCase)) {
            return false;
        }

        // Match the namespace.
        if (namespace != null && !nestedType.getSimpleName2().equals(namespace)) {
            return false;
        }

        return true;
    }

    /**
     * Applies the binding-flag rules to one member in order: visibility, declared-only, static or
     * instance, name prefix, then the inherited-member rule. The ignoreCase parameter only
     * switches the prefix check on; the case mode for that check comes from bit 1.
     */
    private static boolean matchesMember(MemberEntry entry,
                                         int bindingFlags, boolean isTypeName, boolean isFullyQualifiedTypeName,
                                         boolean isConstructor, String name, boolean ignoreCase) {
        // Match visibility.
        if (isTypeName) {
            // Members counted as public need bit 0x10 and all others need 0x20; computeNestedType
            // sets both.
            if ((bindingFlags & 0x10) == 0) {
                return false;
            }
        } else if ((bindingFlags & 0x20) == 0) {
            return false;
        }

        // Check whether the member is declared in an ancestor of the type.
        boolean isMemberInherited = entry.getDeclaringType2() != entry
                .getDeclaringTypeAlias();

        // Bit 2 excludes inherited members. For a ReflectedType entry getDeclaringTypeAlias
        // returns getDeclaringType2, so unless a subclass overrides them it does not count as
        // inherited.
        if ((bindingFlags & 2) != 0 && isMemberInherited) {
            return false;
        }

        // Match static or instance members; types and nested types are exempt.
        if ((entry.getMemberType() != 32)
                && (entry.getMemberType() != 128)) {
            // Constructors need bit 8, and an inherited one also needs 0x40; every other member
            // needs bit 4.
            if (isConstructor) {
                if ((bindingFlags & 0x40) == 0) {
                    if (isMemberInherited) {
                        return false;
                    }
                }

                if ((bindingFlags & 8) == 0) {
                    return false;
                }
            } else if ((bindingFlags & 4) == 0) {
                return false;
            }
        }

        // Match the name, if necessary.
        if (ignoreCase) {
            if (!matchesName(entry, name, (bindingFlags & 1) != 0)) {
                return false;
            }
        }

        // Inherited non-public instance members must be virtual or special names.
        if ((bindingFlags & 2) == 0
                && isMemberInherited) {
            // An inherited member reaching here with isFullyQualifiedTypeName, 0x20 and 4 set must
            // coerce to Arrays2 and be virtual or special-named; other inherited members pass.
            if (isFullyQualifiedTypeName && (bindingFlags & 0x20) != 0
                    && !isConstructor
                    && (bindingFlags & 4) != 0) {
                Arrays2 method = ObjectConverter.coerce(entry, Arrays2.class);
                if (method == null) {
                    return false;
                }

                if (!method.isVirtual() && !method.isSpecialName()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Returns true when the member fits the requested parameter types; a null paramTypes accepts
     * any member.
     */
    private static boolean matchesParameters(MemberBase member,
                                             int bindingFlags, int matchKind, TypeRef[] paramTypes) {
        // Match the calling conventions.
        if ((matchKind & 3) == 0) {
            // Match the required vararg.
            if ((matchKind & 2) != 0) {
                if (((member.getParameterCount()) & 2) == 0) {
                    return false;
                }
            }

            // Match the required standard.
            if ((matchKind & 1) != 0) {
                if (((member.getParameterCount()) & 1) == 0) {
                    return false;
                }
            }
        }

        // Match the parameter types.
        if (paramTypes != null) {

            ModuleContext[] parameters = member.getParameters();

            // Counts may differ only when a bit of 0x3300 is set. More arguments than parameters
            // need bit 2 of getParameterCount, which MemberBase's default 1 lacks; fewer need
            // 0x40000 and an optional parameter at the first omitted position. Two parameters with
            // the second optional, one argument and flags 0x40100 pass with no type comparison.
            if ((paramTypes.length != parameters.length)) {
                // Differing counts are only considered with optional or default-value binding.
                int mask = 0x3300;
                if ((bindingFlags & mask) == 0) {
                    return false;
                }

                boolean isFailed = false;

                if (paramTypes.length > parameters.length) {
                    if ((member.getParameterCount() & 2) == 0) {
                        isFailed = true;
                    }

                } else {
                    if ((bindingFlags & 0x40000) == 0) {
                        isFailed = true;
                    } else {
                        // The first parameter not supplied must be optional.
                        ModuleContext sig = parameters[paramTypes.length];
                        if (!sig.isOptional()) {
                            isFailed = true;
                        }
                    }
                }

                // A failed count check rejects the member.
                if (isFailed) {

                    if (parameters.length == 0) {
                        return false;
                    }

                    if (paramTypes.length < parameters.length - 1) {
                        return false;
                    }

                    ModuleContext sig = parameters[parameters.length - 1];
                    if (!sig.getParameterType().isConstructedGeneric()) {
                        return false;
                    }

                    return false;
                }

            } else if ((bindingFlags & 0x10000) != 0) {
                // Equal counts are type-checked only under 0x10000 without 0x100, comparing
                // TypeRef references; a null entry in paramTypes matches any parameter. Without
                // 0x10000 types are not compared here.
                if ((bindingFlags & 0x100) == 0) {
                    // Exact binding: every given type must equal the parameter type.
                    for (int i = 0; i < parameters.length; i++) {
                        if (paramTypes[i] != null) {
                            if (parameters[i].getParameterType() != paramTypes[i]) {
                                return false;
                            }
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Prefix test on the member's simple name: "Get" matches "GetValue". Under ignoreCase the
     * member name is folded with the invariant culture first, so name must already be folded, as
     * parseMemberName does under bit 1.
     */
    private static boolean matchesName(MemberEntry entry,
                                       String name, boolean ignoreCase) {
        if (ignoreCase) {
            boolean nameCompare = StringUtils.foldCase(entry.getSimpleName3(), CultureInfo2
                            .getInvariantCulture()).startsWith(name);

            if (!nameCompare) {
                return false;
            }
        } else {
            if (!entry.getSimpleName3().startsWith(name)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Built on first use by getMemberCache from resolvedClass and then shared by every lookup on
     * this type.
     */
    @SyncRoot
    private MemberCache memberCache;
    /**
     * The class exactly as passed to the constructor, primitives included; getJavaClass returns
     * it.
     */
    private final Class rawClass;
    /**
     * The boxed form of rawClass for primitives and rawClass otherwise; every reflection query
     * uses this one.
     */
    private final Class resolvedClass;
    private final TypeRef underlyingType;
    private final TypeRef declaringType;
    /**
     * Attribute bits from computeFlags, fixed at construction since class modifiers do not change.
     */
    private final int flags;

    private MemberCache getMemberCache() {
        if (memberCache == null) {
            memberCache = new MemberCache(resolvedClass);
        }

        return memberCache;
    }

    /**
     * Lists the cache's findConstructors entries that fit the request, cast as MethodInfo and
     * returned as Report. After parsing the name, each entry must have binding flags within the
     * toggled mask (see getField), pass matchesParameters with the given matchKind and paramTypes,
     * and, when the name ended in "*", start with the parsed prefix.
     */
    private Report[] getMethods(String name,
                                                   int bindingFlags, int matchKind, TypeRef[] paramTypes,
                                                   boolean allowWildcards) {

        int matchType;

        String[] internalNameBuffer = new String[] { name };
        boolean[] internalWildcardBuffer = new boolean[] { false };
        boolean[] internalIgnoreCaseBuffer = new boolean[] { false };
        int[] internalMatchKindBuffer = new int[] { 0 };
        parseMemberName(bindingFlags, internalNameBuffer, allowWildcards,
                internalWildcardBuffer, internalIgnoreCaseBuffer,
                internalMatchKindBuffer);
        name = internalNameBuffer[0];
        boolean hasWildcard = internalWildcardBuffer[0];
        boolean ignoreCase = internalIgnoreCaseBuffer[0];
        matchType = internalMatchKindBuffer[0];

        PointList matches = new PointList();

        PointList entries = this.getMemberCache().findConstructors(matchType, name);

        bindingFlags ^= 2;
        for (int i = 0; i < entries.size(); i++) {
            MethodInfo entry = (MethodInfo) entries.itemAt(i);

            // Match the instance/static flags.
            int methodBindingFlags = entry.getBindingFlags();

            if ((bindingFlags & methodBindingFlags) != methodBindingFlags) {
                continue;
            }

            if (!matchesParameters(entry, bindingFlags, matchKind, paramTypes)) {

                continue;
            }

            // Check the name against a wildcard prefix.
            if (hasWildcard) {
                if (!matchesName(entry, name, ignoreCase)) {
                    continue;
                }
            }

            matches.addItem(entry);
        }

        return (Report[]) matches.toArray(new Report[0]);
    }

    /**
     * Same pipeline as getMethods, but over the cache's findMethods entries, cast as
     * ConstructorInfo and returned as Arrays2.
     */
    private Arrays2[] getConstructorList(String name,
                                                      int bindingFlags, int matchKind, TypeRef[] paramTypes,
                                                      boolean allowWildcards) {

        int matchType;

        String[] internalNameBuffer = new String[] { name };
        boolean[] internalWildcardBuffer = new boolean[] { false };
        boolean[] internalIgnoreCaseBuffer = new boolean[] { false };
        int[] internalMatchKindBuffer = new int[] { 0 };
        parseMemberName(bindingFlags, internalNameBuffer, allowWildcards,
                internalWildcardBuffer, internalIgnoreCaseBuffer,
                internalMatchKindBuffer);
        name = internalNameBuffer[0];
        boolean hasWildcard = internalWildcardBuffer[0];
        boolean ignoreCase = internalIgnoreCaseBuffer[0];
        matchType = internalMatchKindBuffer[0];

        PointList matches = new PointList();

        PointList entries = this.getMemberCache().findMethods(matchType, name);

        bindingFlags ^= 2;
        for (int i = 0; i < entries.size(); i++) {
            ConstructorInfo entry = (ConstructorInfo) entries.itemAt(i);

            // Match the instance/static flags.
            int methodBindingFlags = entry.getBindingFlags();

            if ((bindingFlags & methodBindingFlags) != methodBindingFlags) {
                continue;
            }

            if (!matchesParameters(entry, bindingFlags, matchKind, paramTypes)) {

                continue;
            }

            // Check the name against a wildcard prefix.
            if (hasWildcard) {
                if (!matchesName(entry, name, ignoreCase)) {
                    continue;
                }
            }

            matches.addItem(entry);
        }

        return (Arrays2[]) matches.toArray(new Arrays2[0]);
    }

    /**
     * Same flag and wildcard filtering as getMethods over findFields entries, with no parameter
     * matching.
     */
    private MemberInfo[] getFieldList(String name,
                                      int bindingFlags, boolean allowWildcards) {
        int matchType;

        String[] internalNameBuffer = new String[] { name };
        boolean[] internalWildcardBuffer = new boolean[] { false };
        boolean[] internalIgnoreCaseBuffer = new boolean[] { false };
        int[] internalMatchKindBuffer = new int[] { 0 };
        parseMemberName(bindingFlags, internalNameBuffer, allowWildcards,
                internalWildcardBuffer, internalIgnoreCaseBuffer,
                internalMatchKindBuffer);
        name = internalNameBuffer[0];
        boolean hasWildcard = internalWildcardBuffer[0];
        boolean ignoreCase = internalIgnoreCaseBuffer[0];
        matchType = internalMatchKindBuffer[0];

        PointList matches = new PointList();

        PointList entries = this.getMemberCache().findFields(matchType, name);

        bindingFlags ^= 2;
        for (int i = 0; i < entries.size(); i++) {
            FieldInfo entry = (FieldInfo) entries.itemAt(i);

            // Match the instance/static flags.
            int methodBindingFlags = entry.getBindingFlags();

            if ((bindingFlags & methodBindingFlags) != methodBindingFlags) {
                continue;
            }

            // Check the name against a wildcard prefix.
            if (hasWildcard) {
                if (!matchesName(entry, name, ignoreCase)) {
                    continue;
                }
            }

            matches.addItem(entry);
        }

        MemberInfo[] startVal = new MemberInfo[0];
        return (MemberInfo[]) matches.toArray(startVal);
    }

    /**
     * Filters the cache's findProperties entries as getFieldList does.
     */
    private currentColor[] getEvents(String name,
                                                   int bindingFlags, TypeRef[] paramTypes, boolean allowWildcards) {

        int matchType;

        String[] internalNameBuffer = new String[] { name };
        boolean[] internalWildcardBuffer = new boolean[] { false };
        boolean[] internalIgnoreCaseBuffer = new boolean[] { false };
        int[] internalMatchKindBuffer = new int[] { 0 };
        parseMemberName(bindingFlags, internalNameBuffer, allowWildcards,
                internalWildcardBuffer, internalIgnoreCaseBuffer,
                internalMatchKindBuffer);
        name = internalNameBuffer[0];
        boolean hasWildcard = internalWildcardBuffer[0];
        boolean ignoreCase = internalIgnoreCaseBuffer[0];
        matchType = internalMatchKindBuffer[0];

        PointList matches = new PointList();

        PointList entries = this.getMemberCache().findProperties(matchType, name);

        bindingFlags ^= 2;
        for (int i = 0; i < entries.size(); i++) {

            PropertyAccessor entry = (PropertyAccessor) entries.itemAt(i);

            // Match the instance/static flags.
            int methodBindingFlags = entry.getBindingFlags();

            if ((bindingFlags & methodBindingFlags) != methodBindingFlags) {
                continue;
            }

            // Check the name against a wildcard prefix.
            if (hasWildcard) {
                if (!matchesName(entry, name, ignoreCase)) {
                    continue;
                }
            }

            // Only the number of index parameters is compared with paramTypes, not their types.
            if (paramTypes != null) {
                if (entry.getIndexParameters().length != paramTypes.length)
                    continue;
            }
            matches.addItem(entry);
        }

        currentColor[] result = (currentColor[]) matches.toArray(new currentColor[0]);
        return result;
    }

    /**
     * Filters the cache's findEvents entries by binding flags and wildcard prefix, as getFieldList
     * does.
     */
    private AngleRange[] getEventList(String name, int bindingFlags, boolean allowWildcards) {
        int matchType;

        String[] internalNameBuffer = new String[] { name };
        boolean[] internalWildcardBuffer = new boolean[] { false };
        boolean[] internalIgnoreCaseBuffer = new boolean[] { false };
        int[] internalMatchKindBuffer = new int[] { 0 };
        parseMemberName(bindingFlags, internalNameBuffer, allowWildcards,
                internalWildcardBuffer, internalIgnoreCaseBuffer,
                internalMatchKindBuffer);
        name = internalNameBuffer[0];
        boolean hasWildcard = internalWildcardBuffer[0];
        boolean ignoreCase = internalIgnoreCaseBuffer[0];
        matchType = internalMatchKindBuffer[0];

        PointList matches = new PointList();

        PointList entries = this.getMemberCache().findEvents(matchType, name);

        bindingFlags ^= 2;
        for (int i = 0; i < entries.size(); i++) {
            EventInfo entry = (EventInfo) entries.itemAt(i);

            // Match the instance/static flags.
            int methodBindingFlags = entry.getBindingFlags();

            if ((bindingFlags & methodBindingFlags) != methodBindingFlags) {
                continue;
            }

            // Check the name against a wildcard prefix.
            if (hasWildcard) {
                if (!matchesName(entry, name, ignoreCase)) {
                    continue;
                }
            }

            matches.addItem(entry);
        }

        return (AngleRange[]) matches.toArray(new AngleRange[0]);
    }

    /**
     * Finds declared types for a name that may carry a namespace: the name is split at the first
     * dot and the part after it is parsed. "pkg.Inn*" with wildcards yields namespace "pkg",
     * prefix "Inn" and kind 0. No binding-flag subset test is applied here, only matchesType.
     */
    private TypeRef[] getNestedTypeList(String name,
                                                     int bindingFlags, boolean allowWildcards) {

        int matchType;

        String fullName = "";
        String namespace = "";

        // The static flag is not applied when searching nested types.
        bindingFlags &= ~8;

        String[] internalNameBuffer = new String[] { fullName };
        String[] internalNamespaceBuffer = new String[] { namespace };
        splitQualifiedName(name, internalNameBuffer, internalNamespaceBuffer);
        namespace = internalNamespaceBuffer[0];
        name = internalNameBuffer[0];

        boolean[] internalWildcardBuffer = new boolean[] { false };
        boolean[] internalIgnoreCaseBuffer = new boolean[] { false };
        int[] internalMatchKindBuffer = new int[] { 0 };
        parseMemberName(bindingFlags, internalNameBuffer, allowWildcards,
                internalWildcardBuffer, internalIgnoreCaseBuffer,
                internalMatchKindBuffer);
        name = internalNameBuffer[0];
        // The wildcard result, not the fold result, becomes matchesType's name switch, so the
        // prefix is checked only when the name ended in "*".
        boolean ignoreCase = internalWildcardBuffer[0];
        matchType = internalMatchKindBuffer[0];

        PointList matches = new PointList();

        PointList entries = this.getMemberCache().findDeclaredTypes(
                matchType, name);
        for (int i = 0; i < entries.size(); i++) {
            ReflectedType nestedType = (ReflectedType) entries
                    .itemAt(i);

            if (matchesType(nestedType, bindingFlags, name, ignoreCase,
                    namespace)) {
                matches.addItem(nestedType);
            }
        }

        return (TypeRef[]) matches.toArray(new TypeRef[0]);
    }


    /**
     * Splits at the first dot: "pkg.Inner" gives namespace "pkg" and name "Inner" (len 5), "a.b.C"
     * gives "a" and "b.C", "pkg." gives "pkg" and an empty name, and "Inner" gives a null
     * namespace. A null input leaves both outputs null.
     */
    private static void splitQualifiedName(String fullName,
                                          String[] name, String[] namespace2) {

        name[0] = null;

        namespace2[0] = null;

        if (fullName != null) {
            int tickIndex;

            // Split at the first dot.
            tickIndex = StringUtils.indexOf(fullName, ".", (short) 4);

            if (tickIndex != -1) {
                // The part before the dot is the namespace, the rest is the name.
                namespace2[0] = StringUtils.substring(fullName, 0, tickIndex);
                int len = fullName.length() - namespace2[0].length()
                        - ".".length();
                if (len != 0) {
                    name[0] = StringUtils.substring(fullName, tickIndex + 1, len);
                } else {
                    name[0] = "";
                }
            } else {
                name[0] = fullName;
            }
        }
    }
}
