/*
 * Presents a Java Class as a ClrType. A primitive is stored as its wrapper class, and the modifier
 * flags are computed once. Queries about the base type, arrays, annotations and attributes go
 * straight to the underlying class. Member queries (methods, fields, properties, constructors,
 * events, nested types) share one path. parseNameFlags normalises the name and detects a trailing
 * '*'. The lazily built MemberCache supplies candidate lists. Bit 2 of the caller's binding flags
 * is toggled, and each candidate is then kept only if its own binding flags are a subset of the
 * query's and it passes the parameter and name filters. getMembers merges these lists, and
 * findMethod, findField and getEvent narrow them to one result.
 */
package com.belvovio.metadata.internal.reflection.internal.parameters;

import com.belvovio.metadata.internal.core.api.shared.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.core.api.shared.ms.System.ArrayMarker;
import com.belvovio.metadata.internal.core.api.shared.ms.System.ClrType;
import com.belvovio.metadata.internal.core.api.shared.ms.System.MarkerHandler;
import com.belvovio.metadata.internal.core.api.shared.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.api.shared.ms.System.SystemArray;
import com.belvovio.metadata.internal.platform.internal.system.TypeMatcher;
import com.belvovio.metadata.internal.core.api.shared.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.api.shared.exceptions.AmbiguousMatchException;
import com.belvovio.metadata.internal.core.api.shared.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.api.shared.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.api.shared.internal.globalization.CultureProvider;

import java.lang.annotation.Annotation;
import java.lang.reflect.Modifier;

/**
 * Each instance wraps exactly one Class given at construction. All state except the member cache
 * is final and set in the constructor.
 */
@ArrayMarker
class RuntimeTypeInfo extends ClrType
{
    /**
     * The class exactly as passed in, which may be primitive. getJavaClass, getFullName,
     * getNamespace and getSimpleName4 read this one.
     */
    private final Class javaClass;
    /**
     * The wrapper class when javaClass is primitive, otherwise javaClass itself. Every reflective
     * query except the name getters reads this field, so int is answered as its wrapper.
     */
    private final Class runtimeClass;
    /**
     * For a primitive, the ClrType that TypeConverter returns for the wrapper class; otherwise
     * this instance.
     */
    private final ClrType nonPrimitiveType;
    /**
     * Taken from javaClass.getDeclaringClass(), so it is null for top-level and primitive classes.
     * getEnclosingType returns it as well.
     */
    private final ClrType declaringType;
    /**
     * Result of computeFlags, fixed at construction and returned by getFlags.
     */
    private final int modifierFlags;
    /**
     * Null until getMemberCache first builds it. Reach it only through that method.
     */
    @MarkerHandler
    private MemberCache memberCache;

    @Override
    public ClrType getBaseType() {
        // Read from runtimeClass, so a primitive reports its wrapper's superclass. Null is
        // returned where getSuperclass gives null, such as for Object or an interface.
        if (runtimeClass.getSuperclass() != null) return TypeConverter.getTypeInfo(runtimeClass.getSuperclass());
        return null;
    }

    @Override
    protected boolean isArrayOrDelegate() {return runtimeClass.isArray() || SystemArray.class.isAssignableFrom(runtimeClass);}

    @Override
    public boolean isGenericDefinition() {
        // Tests declared type parameters on the erased class. List therefore answers true, since a
        // Class carries no type arguments.
        return runtimeClass.getTypeParameters().length > 0;
    }

    @Override
    public ClrType[] getInterfaces() {
        return super.getInterfaces();
    }

    @Override
    public ClrType getElementType() {
        // Peels only one array level: int[][] gives the type of int[]. A non-array gives null
        // rather than throwing.
        if (runtimeClass.isArray()) return TypeConverter.getTypeInfo(runtimeClass.getComponentType());
        return null;
    }

    @Override
    public int getArrayRank() {
        // Unlike getElementType, a non-array throws ArgumentException here instead of returning
        // null.
        if (runtimeClass.isArray()){
            int rank = 0;
            Class elementClass = runtimeClass;
            // Counts nested array levels, because Java models multi-dimensional arrays as arrays
            // of arrays. For String[][][] the loop runs three times and returns 3.
            while (elementClass.isArray()){rank++; elementClass = elementClass.getComponentType();}
            return rank;
        } else throw new ArgumentException();
    }

    @Override
    protected int getFlags() {
        return modifierFlags;
    }

    @Override
    public Object[] getCustomAttributes(ClrType attributeType, boolean inherit) {
        // Null is rejected before conversion. The attribute type is first mapped to its
        // non-primitive form, and then it must be a RuntimeTypeInfo; a null from castTo is
        // reported as an argument error.
        if (attributeType == null) throw new ArgumentNullException("attributeType");
        RuntimeTypeInfo javaAttributeType = TypeConverter.castTo(attributeType.getNonPrimitiveType(), RuntimeTypeInfo.class);
        if (javaAttributeType == null) throw new ArgumentException("Argument must be a Type", "attributeType");
        return AttributeLookup.getCustomAttributes(this, javaAttributeType, inherit);
    }

    @Override
    public Annotation[] getAnnotations() {
        return runtimeClass.getAnnotations();
    }

    @Override
    protected boolean isNullableType() {
        // Answers from runtimeClass, which already holds the wrapper for a primitive. The result
        // depends only on whether TypeMatcher finds a primitive counterpart for it.
        return TypeMatcher.toPrimitiveClass(runtimeClass) != null;
    }

    @Override
    public boolean isDefined(ClrType attributeType, boolean inherit) {
        if (attributeType == null) throw new ArgumentNullException("attributeType");
        RuntimeTypeInfo javaAttributeType = TypeConverter.castTo(attributeType.getNonPrimitiveType(), RuntimeTypeInfo.class);
        if (javaAttributeType == null) throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");
        return AttributeLookup.isDefined(this, javaAttributeType, inherit);
    }

    @Override
    protected boolean isValueTypeLike() {
        // True only for arrays, pointers and by-ref types as the superclass reports them; every
        // other type gives false.
        if (super.isArray() || super.isPointer() || super.isByRef()) return true;
        return false;
    }

    @Override
    public MemberSource[] getMembers(String name, int types, int bindingAttr) {
        // The name is required here. Each per-kind lookup runs with prefix lookup on, so "Get*"
        // matches every member whose name starts with "Get".
        if (name == null) throw new ArgumentNullException();
        ConstructorSource[] fields = new ConstructorSource[0];
        MethodSource[] methods = new MethodSource[0];
        QrCodeLocator[] properties = new QrCodeLocator[0];
        BitStream[] constructors = new BitStream[0];
        EventInfo[] events = new EventInfo[0];
        ClrType[] nestedTypes = new ClrType[0];
        // The types mask selects kinds bit by bit: 8 fields, 1 methods, 16 properties, 2
        // constructors, 4 events, and 32 or 128 nested types. Unselected kinds stay as empty
        // arrays.
        if ((types & 8) != 0)
            fields = getFilteredFields(name, bindingAttr, 3, null, true);
        if ((types & 1) != 0)
            methods = getMethods(name, bindingAttr, 3, null, true);
        if ((types & 16) != 0)
            properties = getProperties(name, bindingAttr, null, true);
        if ((types & 2) != 0)
            constructors = getConstructors(name, bindingAttr, true);
        if ((types & 4) != 0)
            events = getFilteredEvents(name, bindingAttr, true);
        // 160 is 32|128, so either nested-type bit triggers one nested-type lookup.
        if ((types & 160) != 0)
            nestedTypes = getFilteredNestedTypes(name, bindingAttr, true);
        MemberSource[] result;
        // A mask naming a single kind returns that kind's array directly. Mask 9 and every other
        // combination build a new concatenated array.
        switch (types) {
            case 1:
                result = methods;
                break;
            case 2:
                result = constructors;
                break;
            case 4:
                result = events;
                break;
            case 8:
                result = fields;
                break;
            case 16:
                result = properties;
                break;
            case 32:
                result = nestedTypes;
                break;
            case 128:
                result = nestedTypes;
                break;
            // Fields|methods (8|1). The array is created as ExecutableSource[], so each copied
            // element must be one at runtime.
            case 9:
                result  = new ExecutableSource[fields.length + methods.length];
                System.arraycopy(fields, 0, result, 0, fields.length);
                System.arraycopy(methods, 0, result, fields.length, methods.length);
                break;
            // Copies in the fixed order fields, methods, properties, constructors, events, nested
            // types. For example, types = 5 (methods|events) yields the methods followed by the
            // events.
            default: {
                result = new MemberSource[fields.length + methods.length + properties.length + constructors.length + events.length + nestedTypes.length];
                int currIndex = 0;
                if (fields.length > 0) System.arraycopy(fields, 0, result, currIndex, fields.length);
                currIndex += fields.length;
                if (methods.length > 0) System.arraycopy(methods, 0, result, currIndex, methods.length);
                currIndex += methods.length;
                if (properties.length > 0) System.arraycopy(properties, 0, result, currIndex, properties.length);
                currIndex += properties.length;
                if (constructors.length > 0) System.arraycopy(constructors, 0, result, currIndex, constructors.length);
                currIndex += constructors.length;
                if (events.length > 0) System.arraycopy(events, 0, result, currIndex, events.length);
                currIndex += events.length;
                if (nestedTypes.length > 0) System.arraycopy(nestedTypes, 0, result, currIndex, nestedTypes.length);
                currIndex += nestedTypes.length;
                break;
            }
        }
        return result;
    }

    /**
     * Builds a member's binding-flag word. 16 or 32 records public or not, 2 records static, and 8
     * marks inherited where 4 marks declared here; inherited statics also get 64. Examples:
     * public, instance, declared gives 16|4 = 20; public, static, inherited gives 16|2|64|8 = 90.
     */
    static int buildFlags(boolean isPublic, boolean isStatic, boolean isInherited) {
        int flags = (isPublic ? 16 : 32);
        if (isStatic) {
            flags|= 2;
            if (isInherited)
                flags|= 64 | 8;
            else
                flags|= 4;
        }
        else if (isInherited) flags|= 8;
        else flags|= 4;
        return flags;
    }

    @Override
    protected MethodSource findMethod(int bindingAttr, Binder name, int callConvention, ClrType[] types, ScalingAwareElement[] modifiers) {
        // Gets every method passing the flags and argument types, with no name filter. The name
        // parameter is the Binder and falls back to the default binder.
        MethodSource[] methods = getMethods(null, bindingAttr, 3, types, false);
        if (name == null) name = ClrType.defaultBinder();
        if (methods.length == 0) return null;
        // A shortcut: with no argument types and a single candidate that has no parameters, that
        // candidate is returned without consulting any binder.
        if (types.length == 0 && (methods.length == 1)) {
            ParameterInfo[] r = methods[0].getParameters();
            if (r == null || (r.length == 0)) return methods[0];
        }
        // Bit 16 of bindingAttr (0x10000) switches to exact-type matching through MatchResolver
        // instead of the binder.
        if ((bindingAttr & 1 << 16) != 0)
            return TypeConverter.castTo(MatchResolver.findExactMatch(methods, types, modifiers), MethodSource.class);
        else
            return TypeConverter.castTo(name.selectMethod(bindingAttr, methods, types, modifiers), MethodSource.class);
    }

    @Override
    protected ConstructorSource findField(String bindingAttr, int fieldType, Binder type, int callConvention, ClrType[] types, ScalingAwareElement[] modifiers) {
        // Parameters go by position: bindingAttr is the name String, fieldType holds the binding
        // flags and type is the Binder. Prefix lookup is off, so '*' is not treated as a pattern.
        ConstructorSource[] methods = getFilteredFields(bindingAttr, fieldType, callConvention, types, false);
        if (methods.length == 0) return null;
        // With null types, several candidates must all share the first one's signature or the
        // match is ambiguous. The most derived of them is then chosen. With an empty types array
        // and several candidates, control falls through to the binder.
        if (types == null || types.length == 0) // Return whatever we found.
        {
            if (methods.length == 1) return methods[0];
            if (types == null) {
                for (int i = 1; i < methods.length; ++i)
                    if (!MatchResolver.haveSameSignature(methods[i], methods[0]))
                        throw new AmbiguousMatchException("Ambiguous match found.");
                return TypeConverter.castTo(MatchResolver.findMostDerived(methods, methods.length), ConstructorSource.class);
            }
        }
        // Reached when argument types were given, or when an empty types array left more than one
        // candidate.
        if (type == null) type = ClrType.defaultBinder();
        return TypeConverter.castTo(type.selectMethod(fieldType, methods, types, modifiers), ConstructorSource.class);
    }

    @Override
    public ConstructorSource[] getFields(int bindingAttr) {
        // Every field allowed by the flags, with calling-convention bits 3 and no argument-type or
        // name filter.
        return getFilteredFields(null, bindingAttr, 3, null, false);
    }

    @Override
    public EventInfo getEvent(String name, int bindingAttr) {
        if (name == null) throw new ArgumentNullException();

        EventInfo rcv = null;
        RuntimeEventInfo cur;
        boolean privateMatch = false;

        // One-element arrays carry the outputs of parseNameFlagsSimple. haveAsterisk receives the
        // ignore-case result and is not read afterwards.
        String[] str = new String[]{name};
        boolean[] haveAsterisk = new boolean[]{false};
        int[] lookupType = new int[]{0};
        parseNameFlagsSimple(bindingAttr, str, haveAsterisk, lookupType);
        name = str[0];

        // With ignore-case set, the name is now lower-cased and lookupType is 2, so the cache is
        // searched by lower-cased name.
        ItemList events = getMemberCache().getEventList(lookupType[0], name);

        // Toggle bit 2 before matching against each member's binding flags.
        bindingAttr ^= 2;

        // The loop keeps one match across declaring types. A second match from the same declaring
        // type is ambiguous. Otherwise the more derived declaration wins, and a kept interface
        // declaration is always replaced. Bit 2 was toggled above, so it is tested inverted
        // against each event's flags.
        for (int i = 0; i < events.size(); i++) {
            cur = (RuntimeEventInfo) events.get_Item(i);
            if ((bindingAttr & cur.getBindingFlags()) != cur.getBindingFlags()) continue;

            if (rcv == null) rcv = cur;
            else {
                if (cur.getDeclaringType() == rcv.getDeclaringType())
                    throw new AmbiguousMatchException("Ambiguous match found.");

                // Records that two matches both came from interfaces. This is checked once the
                // loop ends.
                if (rcv.getDeclaringType().isInterface() && cur.getDeclaringType().isInterface())
                    privateMatch = true;

                // Prefer the member of the more derived type, or replace one declared in an interface.
                if (cur.getDeclaringType().isSubclassOf(rcv.getDeclaringType()) || rcv.getDeclaringType().isInterface())
                    rcv = cur;
            }
        }

        // privateMatch needs two matches, so rcv is non-null here. For example, matches from
        // interfaces I1 and I2 alone leave rcv from an interface and throw. If a class declaration
        // replaced them, it is returned. With no match, null is returned.
        if (privateMatch && rcv.getDeclaringType().isInterface()) throw new AmbiguousMatchException("Ambiguous match found.");
        return rcv;
    }

    @Override
    public EventInfo[] getEvents(int bindingAttr) {
        return getFilteredEvents(null, bindingAttr, false);
    }

    // Lookup type: 0 = no name or prefix pattern, 1 = exact name, 2 = lower-cased name.
    private static void parseNameFlags(int bindingAttr, String[] name, boolean prefixLookup, boolean[] patternParsed, boolean[] ignoreCase, int[] lookupType) {
        // Outputs are written through one-element arrays. patternParsed and ignoreCase are reset
        // on every call, while lookupType is assigned on every path.
        patternParsed[0] = false;
        ignoreCase[0] = false;
        if (name[0] != null) {
            // Bit 1 requests case-insensitive matching. The name is lower-cased with the invariant
            // culture so it compares equal to names that matchesName lower-cases the same way.
            if ((bindingAttr & 1) != 0) {
                name[0] = StringHelper.toLowerCulture(name[0], CultureProvider.getInvariantCulture());
                lookupType[0] = 2;
                ignoreCase[0] = true;
            } else lookupType[0] = 1;

            // Example: "Get*" with bit 1 and prefix lookup becomes "get", with patternParsed true
            // and lookupType 0. The cache is then queried without exact-name narrowing, and
            // matchesName applies the prefix.
            if (prefixLookup && StringHelper.endsWithComparison(name[0], "*", (short) 0x4)) {
                name[0] = StringHelper.substringRange(name[0], 0, name[0].length() - 1);
                patternParsed[0] = true;
                lookupType[0] = 0;
            }
        } else lookupType[0] = 0;
    }

    private static void parseNameFlagsSimple(int bindingFlags, String[] name, boolean[] patternParsed, int[] lookupType) {
        // Prefix detection is off, so a trailing '*' stays part of the name. The caller's third
        // argument receives the ignore-case result, and the pattern result is discarded.
        parseNameFlags(bindingFlags, name, false, new boolean[]{false}, patternParsed, lookupType);
    }

    /**
     * The arguments are passed to matchesMember by position: public-or-nested-public fills isType,
     * isNestedAssembly fills isStatic, and isNestedPrivate is false. The namespace must equal ns
     * exactly, and a null ns skips that test.
     */
    private static boolean matchesType(ClrType type, int bindingFlags, String name, boolean prefixLookup, String ns) {
        // Validate the visibility and the Name filter
        if (!matchesMember(type, bindingFlags, type.isPublic() || type.isNestedPublic(), type.isNestedAssembly(), false, name, prefixLookup)) return false;

        // Validate the Namespace filter
        if (ns != null && !type.getNamespace().equals(ns)) return false;
        return true;
    }

    /**
     * The checks run in this order: visibility bit (0x10 when isType, else 0x20); declaring type
     * against enclosing type; the 0x4/0x8/0x40 bits; the optional name prefix; and finally the
     * virtual-or-abstract rule. Any failing check returns false at once.
     */
    private static boolean matchesMember(MemberSource member, int bindingFlags, boolean isType, boolean isStatic, boolean isNestedPrivate, String filter, boolean prefixLookup) {
        // Check the 0x10 or 0x20 visibility flag
        if (isType) {if ((bindingFlags & 0x0010) == 0) return false;}
        else {if ((bindingFlags & 0x0020) == 0) return false;}

        // hasImplMap, isPublic and isInherited all hold one value: whether the declaring and
        // enclosing types differ. For a RuntimeTypeInfo, whose getEnclosingType returns
        // getDeclaringType, this value is false.
        boolean hasImplMap = member.getDeclaringType() != member.getEnclosingType();
        boolean isNotImport = (bindingFlags & 0x0002) != 0;
        boolean isPublic = hasImplMap;
        boolean isInherited = hasImplMap;

        // With bit 2 set, members whose declaring type differs from the enclosing type are rejected.
        if (isNotImport && isPublic) return false;

        // Types and nested types skip the 0x8 / 0x4 checks.
        if (member.getMemberType() == 0x0020 || member.getMemberType() == 0x0080) {}
        else if (isNestedPrivate) {
            // When isNestedPrivate is true, bit 0x40 is required only if isInherited, and bit 0x8
            // is required always. Otherwise bit 0x4 is required. Member types 0x20 and 0x80 skip
            // this whole block.
            if ((bindingFlags & 0x0040) == 0) {
                if (isInherited) return false;
            }
            if ((bindingFlags & 0x0008) == 0) return false;
        } else if ((bindingFlags & 0x0004) == 0) return false;

        // Bit 1 selects case-insensitive prefix matching. The filter should already be lower-cased
        // by parseNameFlags.
        if (prefixLookup && !matchesName(member, filter, (bindingFlags & 0x00000001) != 0))
            return false; //Check that the Name matches

        // In this case an inherited member only matches when it is virtual or abstract.
        if (!isNotImport && isInherited && isStatic && (bindingFlags & 0x0020) != 0 && !isNestedPrivate && (bindingFlags & 0x0004) != 0) {
            // Reached only when bit 2 is clear, isInherited and isStatic are true, 0x20 and 0x4
            // are set, and isNestedPrivate is false. A member that is not a ConstructorSource
            // fails here.
            ConstructorSource methodBase = TypeConverter.castTo(member, ConstructorSource.class);
            if (methodBase == null) return false;
            if (!(methodBase.isVirtual() || methodBase.isAbstract())) return false;
        }
        return true;
    }

    /**
     * With null types only the first block can reject. The callers in this class pass checkFlags
     * 3, which skips that block.
     */
    private static boolean matchesParameters(ExecutableSource methodBase, int bindingFlags, int checkFlags, ClrType[] types) {
        if ((checkFlags & (1 | 2)) == 0) {
            if ((checkFlags & 2) != 0 && (methodBase.getCallingConvention() & 2) == 0) return false;
            if ((checkFlags & 1) != 0 && (methodBase.getCallingConvention() & 1) == 0) return false;
        }
        // A count mismatch is accepted only when bindingFlags has one of the 0x3300 bits and f
        // stays false. Example: 3 arguments against 2 parameters pass only if calling-convention
        // bit 2 is set.
        if (types != null) {
            ParameterInfo[] methParms = methodBase.getParameters();
            // Validate the parameters.
            if (types.length != methParms.length) {
                if ((bindingFlags & 0x3300) == 0) return false;
                else {
                    boolean f = false;
                    // With fewer arguments, flag 0x40000 must be set, and the parameter at index
                    // types.length (the first one without an argument) must report isFinal.
                    // Otherwise f is set.
                    if (types.length > methParms.length) {
                        if ((methodBase.getCallingConvention() & 2) == 0)
                            f = true; // More arguments than parameters need calling convention bit 2.
                    } else {
                        // Fewer arguments than parameters: needs flag 0x40000 and a qualifying next parameter.
                        if ((bindingFlags & 0x40000) == 0) {
                            f = true;
                        } else {
                            if (!methParms[types.length].isFinal()) f = true;
                        }
                    }
                    // Once f is set, every branch of this block returns false.
                    if (f) {
                        if (methParms.length != 0) {
                            if (types.length < methParms.length - 1) return false;
                            if (!methParms[methParms.length - 1].getParameterType().isArray()) return false;
                        }
                        return false;
                    }
                }
            } else if ((bindingFlags & 0x10000) != 0 && (bindingFlags & 0x100) == 0) // Exact binding: every given type must equal the parameter type.
            {
                // Compares by reference, so an argument type must be the same ClrType instance as
                // the parameter type. A null entry in types acts as a wildcard for that position.
                for (int j = 0; j < methParms.length; j++) {
                    if (types[j] != null && methParms[j].getParameterType() != types[j]) return false;
                }
            }
        }
        return true;
    }

    /**
     * This is a prefix test, not equality. Example: member "GetValue" with filter "get" and
     * ignoreCase gives "getvalue", which starts with "get", so it matches.
     */
    private static boolean matchesName(MemberSource member, String name, boolean ignoreCase) {
        if (ignoreCase) {
            if (!StringHelper.startsWithComparison(StringHelper.toLowerCulture(member.getSimpleName4(), CultureProvider.getInvariantCulture()), name, (short) 0x4)) return false;
        } else if (!StringHelper.startsWithComparison(member.getSimpleName4(), name, (short) 0x4)) return false;
        return true;
    }

    private MemberCache getMemberCache() {
        // Built on first use from runtimeClass and then reused by every member lookup on this
        // instance.
        if (memberCache == null) memberCache = new MemberCache(runtimeClass);
        return memberCache;
    }

    /**
     * The same shape as the other lookups: parse the name, fetch the candidate list, toggle bit 2
     * in the local copy, then filter. Example: a member with flags 22 (public, static, declared)
     * passes a query of 20, which becomes 22 after the toggle. It fails a query of 22, which
     * becomes 20, since 20 & 22 is 20.
     */
    private MethodSource[] getMethods(String name, int bindingAttr, int callConv, ClrType[] types, boolean prefixLookup) {
        String[] str = new String[]{name};
        boolean[] havePattern = new boolean[]{false};
        boolean[] ignoreCase = new boolean[]{false};
        int[] lookupType = new int[]{0};
        parseNameFlags(bindingAttr, str, prefixLookup, havePattern, ignoreCase, lookupType);
        name = str[0];
        boolean patternParsed = havePattern[0];
        boolean patternIgnoreCase = ignoreCase[0];
        int lookup = lookupType[0];

        ItemList matches = new ItemList();
        // After a '*' pattern, lookup is 0 and name holds only the prefix, so the real name test
        // happens in matchesName below.
        ItemList methods = getMemberCache().getMethodList(lookup, name);

        // Toggle bit 2 before matching against each member's binding flags.
        bindingAttr ^= 2;

        MethodLike methodInfo;
        // Collect every method that passes the filters
        for (int i = 0; i < methods.size(); i++) {
            methodInfo = (MethodLike) methods.get_Item(i);
            // Validate the flags, parameters and name
            if ((bindingAttr & methodInfo.getBindingFlags()) != methodInfo.getBindingFlags()) continue;
            // Argument types are checked only when types is non-null, and callConv is forwarded as
            // checkFlags.
            if (!matchesParameters(methodInfo, bindingAttr, callConv, types)) continue;
            if (patternParsed && !matchesName(methodInfo, name, patternIgnoreCase)) continue;

            //Add the method to the selection
            matches.addItem(methodInfo);
        }
        return (MethodSource[]) matches.toArray(new MethodSource[0]);
    }

    /**
     * Mirrors getMethods, but draws from the field list. Each FieldLike is also run through
     * matchesParameters, so a non-null types array filters fields too.
     */
    private ConstructorSource[] getFilteredFields(String name, int bindingAttr, int callConv, ClrType[] types, boolean prefixLookup) {
        String[] str = new String[]{name};
        boolean[] havePattern = new boolean[]{false};
        boolean[] ignoreCase = new boolean[]{false};
        int[] lookupType = new int[]{0};
        parseNameFlags(bindingAttr, str, prefixLookup, havePattern, ignoreCase, lookupType);
        name = str[0];
        boolean patternParsed = havePattern[0];
        boolean patternIgnoreCase = ignoreCase[0];
        int lookup = lookupType[0];

        ItemList matches = new ItemList();
        ItemList methods = getMemberCache().getFieldList(lookup, name);

        // Toggle bit 2 before matching against each member's binding flags.
        bindingAttr ^= 2;

        FieldLike methodInfo;
        // Collect every member that passes the filters
        for (int i = 0; i < methods.size(); i++) {
            methodInfo = (FieldLike) methods.get_Item(i);
            // Validate the flags, parameters and name
            if ((bindingAttr & methodInfo.getBindingFlags()) != methodInfo.getBindingFlags()) continue;
            // findField passes its argument types here, which is how it narrows fields before
            // choosing one.
            if (!matchesParameters(methodInfo, bindingAttr, callConv, types)) continue;
            if (patternParsed && !matchesName(methodInfo, name, patternIgnoreCase)) continue;

            //Add the method to the selection
            matches.addItem(methodInfo);
        }

        return (ConstructorSource[]) matches.toArray(new ConstructorSource[0]);
    }

    /**
     * The same pipeline as getMethods, with no parameter check. Only the flags and the optional
     * name pattern filter events.
     */
    private EventInfo[] getFilteredEvents(String name, int bindingAttr, boolean prefixLookup) {
        String[] str = new String[]{name};
        boolean[] havePattern = new boolean[]{false};
        boolean[] ignoreCase = new boolean[]{false};
        int[] lookupType = new int[]{0};
        parseNameFlags(bindingAttr, str, prefixLookup, havePattern, ignoreCase, lookupType);
        name = str[0];
        boolean patternParsed = havePattern[0];
        boolean patternIgnoreCase = ignoreCase[0];
        int lookup = lookupType[0];

        ItemList matches = new ItemList();
        ItemList methods = getMemberCache().getEventList(lookup, name);

        // Toggle bit 2 before matching against each member's binding flags.
        bindingAttr ^= 2;

        RuntimeEventInfo eventInfo;
        // Collect every member that passes the filters
        for (int i = 0; i < methods.size(); i++) {
            eventInfo = (RuntimeEventInfo) methods.get_Item(i);
            // Validate the flags and name
            if ((bindingAttr & eventInfo.getBindingFlags()) != eventInfo.getBindingFlags()) continue;
            if (patternParsed && !matchesName(eventInfo, name, patternIgnoreCase)) continue;

            //Add the method to the selection
            matches.addItem(eventInfo);
        }

        return (EventInfo[]) matches.toArray(new EventInfo[0]);
    }

    /**
     * Here types is used only for its length. For example, a types array of length 1 keeps only
     * properties with exactly one index parameter, whatever the index type.
     */
    private QrCodeLocator[] getProperties(String name, int bindingAttr, ClrType[] types, boolean prefixLookup) {
        String[] str = new String[]{name};
        boolean[] havePattern = new boolean[]{false};
        boolean[] ignoreCase = new boolean[]{false};
        int[] lookupType = new int[]{0};
        parseNameFlags(bindingAttr, str, prefixLookup, havePattern, ignoreCase, lookupType);
        name = str[0];
        boolean patternParsed = havePattern[0];
        boolean patternIgnoreCase = ignoreCase[0];
        int lookup = lookupType[0];

        ItemList matches = new ItemList();
        ItemList methods = getMemberCache().getPropertyList(lookup, name);

        // Toggle bit 2 before matching against each member's binding flags.
        bindingAttr ^= 2;

        PropertyInfo propertyInfo;
        // Collect every member that passes the filters
        for (int i = 0; i < methods.size(); i++) {
            propertyInfo = (PropertyInfo) methods.get_Item(i);
            // Validate the flags, name and parameter count
            if ((bindingAttr & propertyInfo.getBindingFlags()) != propertyInfo.getBindingFlags()) continue;
            if (patternParsed && !matchesName(propertyInfo, name, patternIgnoreCase)) continue;
            if (types != null && (propertyInfo.getIndexParameters().length != types.length)) continue;

            //Add the method to the selection
            matches.addItem(propertyInfo);
        }

        return (QrCodeLocator[]) matches.toArray(new QrCodeLocator[0]);
    }

    /**
     * The same pipeline as getFilteredEvents, drawing from the constructor list. Only the flags
     * and the optional name pattern apply.
     */
    private BitStream[] getConstructors(String name, int bindingAttr, boolean prefixLookup) {
        String[] str = new String[]{name};
        boolean[] havePattern = new boolean[]{false};
        boolean[] ignoreCase = new boolean[]{false};
        int[] lookupType = new int[]{0};
        parseNameFlags(bindingAttr, str, prefixLookup, havePattern, ignoreCase, lookupType);
        name = str[0];
        boolean patternParsed = havePattern[0];
        boolean patternIgnoreCase = ignoreCase[0];
        int lookup = lookupType[0];

        ItemList matches = new ItemList();
        ItemList methods = getMemberCache().getConstructorList(lookup, name);

        // Toggle bit 2 before matching against each member's binding flags.
        bindingAttr ^= 2;

        ConstructorInfo constructorInfo;

        // Collect every member that passes the filters
        for (int i = 0; i < methods.size(); i++) {
            constructorInfo = (ConstructorInfo) methods.get_Item(i);
            // Validate the flags and name
            if ((bindingAttr & constructorInfo.getBindingFlags()) != constructorInfo.getBindingFlags()) continue;
            if (patternParsed && !matchesName(constructorInfo, name, patternIgnoreCase)) continue;

            //Add the method to the selection
            matches.addItem(constructorInfo);
        }

        return (BitStream[]) matches.toArray(new BitStream[0]);
    }

    @Override
    public ClrType getNestedType(String fullName, boolean ignoreCase) {
        if (fullName == null) throw new ArgumentNullException();
        // & binds tighter than |, so this is 0x20 | (0x10 & ~0x8), which equals 0x30.
        int bindingFlags = (int) (0x0020 | 0x0010 & (0x0008 ^ 0xFFFFFFFF));
        if (ignoreCase)
            bindingFlags = bindingFlags | 0x00000001;
        // The placeholders are overwritten. splitTypeName sets both outputs, and the namespace
        // part is null when fullName has no dot.
        String[] name = new String[]{""};
        String[] removedStart = new String[]{""};
        // Example: "a.b.Inner" splits into name "Inner" and namespace "a.b", and only "Inner" is
        // looked up in the cache.
        splitTypeName(fullName, name, removedStart);
        fullName = name[0];
        String prefixNameSpace = removedStart[0];

        int lookupType = 0;

        name = new String[]{fullName};
        boolean[] isPrefixLookup = new boolean[]{ignoreCase};
        int[] lookupResult = new int[]{lookupType};
        // With prefix lookup off, a '*' is kept. isPrefixLookup is seeded with ignoreCase but
        // receives the ignore-case result and is not read afterwards.
        parseNameFlagsSimple(bindingFlags, name, isPrefixLookup, lookupResult);
        fullName = name[0];
        lookupType = lookupResult[0];

        // Every match is counted rather than the first one returned. Two types passing matchesType
        // throw AmbiguousMatchException, and no match returns null.
        ItemList members = getMemberCache().getNestedTypeList(lookupType, fullName);
        RuntimeTypeInfo match = null;
        RuntimeTypeInfo cur;
        for (int i = 0; i < members.size(); i++) {
            cur = (RuntimeTypeInfo) members.get_Item(i);
            // Prefix lookup is false, so names are not re-tested here. The cache's name lookup and
            // the namespace comparison decide the match.
            if (matchesType(cur, bindingFlags, fullName, false, prefixNameSpace)) {
                if (match == null)
                    match = cur; //Found the type
                else {
                    throw new AmbiguousMatchException("Ambiguous match found.");
                }
            }
        }

        return match;
    }

    @Override
    public ClrType[] getNestedTypes() {
        // Lookup type 0 with a null name asks the cache for every nested type. No binding flags
        // are applied, unlike getNestedType.
        ItemList members = getMemberCache().getNestedTypeList(0, null);
        ClrType[] types = new ClrType[members.size()];
        for (int i = 0; i < members.size(); i++)
            types[i] = (ClrType) members.get_Item(i);
        return types;
    }

    /**
     * The order matters: runtimeClass must be set before nonPrimitiveType and computeFlags, since
     * both read it.
     */
    public RuntimeTypeInfo(Class javaClass) {
        this.javaClass = javaClass;
        boolean isPrimitive = javaClass.isPrimitive();
        // Example: int.class becomes its wrapper here, and javaClass still keeps int.class for the
        // name getters.
        this.runtimeClass = isPrimitive ? TypeMatcher.toWrapperClass(javaClass) : javaClass;
        this.nonPrimitiveType = isPrimitive ? TypeConverter.getTypeInfo(this.runtimeClass) : this;
        this.modifierFlags = computeFlags();
        this.declaringType = javaClass.getDeclaringClass() != null
                ? TypeConverter.getTypeInfo(javaClass.getDeclaringClass()) : null;
    }

    /**
     * The low three bits hold one visibility code rather than independent bits: nested public 0x2,
     * private 0x3, protected 0x4, package 0x5, and top-level public 0x1. For example, a public
     * final nested class gives 0x100|0x2 = 0x102.
     */
    private int computeFlags() {
        int flags = 0;
        int mods = runtimeClass.getModifiers();
        if (runtimeClass.isInterface())
            flags |= 0x0020;
        // Java interfaces also carry the abstract modifier, so this test keeps 0x80 for abstract
        // classes only.
        if (Modifier.isAbstract(mods) && !runtimeClass.isInterface())
            flags |= 0x0080;
        if (Modifier.isFinal(mods))
            flags |= 0x0100;
        // A top-level class that is not public adds no visibility bits and leaves 0 in the low
        // bits.
        if (runtimeClass.getDeclaringClass() != null) {
            if (Modifier.isPublic(mods)) {
                flags |= 0x0002;
            } else {
                if (Modifier.isPrivate(mods))
                    flags |= 0x0003;
                else if (Modifier.isProtected(mods)) {
                    flags |= 0x0004;
                } else flags |= 0x0005;
            }
        } else if (Modifier.isPublic(mods))
            flags |= 0x0001;

        return flags;
    }

    @Override
    public Class getJavaClass() {return javaClass;}

    @Override
    public ModuleMapper getDefaultBinder() {return ModuleMapper.getInstance();}

    /**
     * Uses the Java binary name, so nested classes appear as "Outer$Inner" and primitives as
     * "int".
     */
    @Override
    public String getFullName() {return getJavaClass().getName();}

    /**
     * Gives an empty string when getPackage returns null, which lets matchesType call equals on
     * the result.
     */
    @Override
    public String getNamespace() {Package pkg = getJavaClass().getPackage(); return pkg != null ? pkg.getName() : "";}

    @Override
    public String getSimpleName4() {return getJavaClass().getSimpleName();}

    /**
     * matchesMember compares getDeclaringType with this value.
     */
    @Override
    public ClrType getEnclosingType() {return getDeclaringType();}

    private static void splitTypeName(String fullName, String[] typeName, String[] nameSpace) {
        // Both outputs start as null, so a null fullName leaves them null. The split is at the
        // last dot.
        typeName[0] = null; nameSpace[0] = null;
        if (fullName != null) {
            int splitOffset = StringHelper.lastIndexOfComparison(fullName, ".", (short) 0x4);
            if (splitOffset != -1) {
                nameSpace[0] = StringHelper.substringRange(fullName, 0, splitOffset);
                // nameLength is the count of characters after the last dot. For example,
                // "a.b.Inner" gives namespace "a.b" and length 5, while a trailing dot such as
                // "a.b." gives length 0 and an empty type name.
                int nameLength = fullName.length() - nameSpace[0].length() - 1;
                if (nameLength != 0) {
                    typeName[0] = StringHelper.substringRange(fullName, splitOffset + 1, nameLength);
                }
                else {
                    typeName[0] = "";
                }
            }
            else {
                typeName[0] = fullName;
            }
        }
    }

    @Override
    public ClrType getDeclaringType() {return declaringType;}

    @Override
    public ClrType getNonPrimitiveType() {return nonPrimitiveType;}

    /**
     * Serves getMembers for nested types. Unlike getNestedType, the caller's flags are used after
     * clearing bit 0x8, and candidates come from getTypeList.
     */
    private ClrType[] getFilteredNestedTypes(String name, int bindingAttr, boolean prefixLookup) {
        String prefixNameSpace = "";
        String fullName = "";
        boolean[] isPrefixLookup = new boolean[]{false};
        int[] lookupType = new int[]{0};
        String[] name2 = new String[]{fullName};
        String[] removedStart = new String[]{prefixNameSpace};
        // Clear bit 0x8 before matching types
        bindingAttr &= 0x0008^ 0xFFFFFFFF;
        // A null name leaves both parts null. That null name goes to parseNameFlags, which then
        // sets lookup type 0.
        splitTypeName(name, name2, removedStart);
        prefixNameSpace = removedStart[0];
        fullName = name2[0];
        // The fourth argument receives the pattern flag, and the ignore-case output goes to a
        // throwaway array.
        parseNameFlags(bindingAttr, name2, prefixLookup, isPrefixLookup, new boolean[]{false}, lookupType);
        fullName = name2[0];
        // From here on, prefixLookup is true only when a trailing '*' was stripped. Only then does
        // matchesType re-test the name as a prefix.
        prefixLookup = isPrefixLookup[0];

        ItemList matches = new ItemList();
        ItemList members = getMemberCache().getTypeList(lookupType[0], fullName);
        RuntimeTypeInfo cur;
        for (int i = 0; i < members.size(); i++) {
            cur = (RuntimeTypeInfo) members.get_Item(i);
            // The namespace must equal the part before the last dot exactly. A name without a dot
            // yields a null namespace, which skips that test.
            if (matchesType(cur, bindingAttr, fullName, prefixLookup, prefixNameSpace))
                matches.addItem(cur);
        }
        return (ClrType[]) matches.toArray(new ClrType[0]);
    }
}
