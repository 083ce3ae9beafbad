/*
 * Abstract description of a type: subclasses supply the Java class, base type, attribute flags and
 * the core member lookups, and this class adds argument checks, default binding flags and bit-mask
 * predicates on top of them. Most public lookups validate their name and type-array arguments,
 * then forward to a protected *Core method or an abstract find* method, passing 28 or 20 as
 * binding flags when none are given. Type predicates mask the int from getAttributeFlags, which
 * recomputes it on every call. Identity is by Java class: equals and isSameClass compare
 * getJavaClass, and base-type walks follow getBaseType until null. Static helpers resolve a type
 * from a name through Class.forName with a mapping fallback, turn a Java class into an integer
 * code, and share one lazily created default binder.
 */
package com.belvovio.metadata.internal.arrays2;

import com.belvovio.metadata.internal.c.a.n.internal.globalization.CultureData;
import com.belvovio.metadata.internal.c.a.n.internal.reflection.BoolArray;
import com.belvovio.metadata.internal.c.a.n.internal.reflection.ConstructorInvoker;
import com.belvovio.metadata.internal.c.a.n.internal.reflection.DeclaringMethodInfo;
import com.belvovio.metadata.internal.c.a.n.internal.reflection.DefaultBinder;
import com.belvovio.metadata.internal.c.a.n.internal.reflection.DeferredPredicate;
import com.belvovio.metadata.internal.c.a.n.internal.reflection.EventInfo;
import com.belvovio.metadata.internal.c.a.n.internal.reflection.InvokerFactory;
import com.belvovio.metadata.internal.c.a.n.internal.reflection.MemberFilter;
import com.belvovio.metadata.internal.c.a.n.internal.reflection.MemberInfo;
import com.belvovio.metadata.internal.c.a.n.internal.reflection.MethodBase;
import com.belvovio.metadata.internal.c.a.n.internal.reflection.MethodInfo;
import com.belvovio.metadata.internal.c.a.n.internal.reflection.PropertyInfo;
import com.belvovio.metadata.internal.c.a.n.internal.reflection.ResourceLocator;
import com.belvovio.metadata.internal.c.a.n.internal.reflection.TypeInfoSource;
import com.belvovio.metadata.internal.c.a.n.internal.util.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.util.Holder;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.TypeLoadException;

public abstract class RuntimeType extends MemberInfo implements TypeInfoSource
{
    public static Object sentinel;

    public static char namespaceSeparator = '.';

    /**
     * Shared zero-length array that getDefaultConstructor passes as the parameter-type list, so
     * the constructor lookup asks for one that takes no arguments.
     */
    public static RuntimeType[] emptyTypes = new RuntimeType[0];

    /**
     * Compared by equals in isObjectTypeOrMarked, so any RuntimeType with the same Java class
     * counts as this type.
     */
    public static final Object objectType = Arithmetic.fromClass(Object.class);

    public static final Object classType = Arithmetic.fromClass(Class.class);

    /**
     * Marker base types: isValueTypeOrEnumDerived treats a type as a value type when its
     * getBaseType chain reaches either of these, and isEnum checks only the second one.
     */
    private static final RuntimeType valueType = Arithmetic.fromClass(DeepCopyable.class);

    private static final RuntimeType enumType = Arithmetic.fromClass(EnumUtils.class);

    /**
     * Created on the first getDefaultBinder call and returned unchanged by every later call.
     */
    private static InvokerFactory defaultBinder;

    protected RuntimeType()
    {
    }

    public abstract Class getJavaClass();

    public abstract ResourceLocator getAssembly();

    public abstract String getFullName();

    public abstract String getNamespace();

    /**
     * Not cached: each layout, access and flag predicate below calls this again, so every check
     * costs one computeAttributeFlags call.
     */
    public int getAttributeFlags()
    {
        return computeAttributeFlags();
    }

    protected abstract int computeAttributeFlags();

    @Override
    public int getMemberType()
    {
        return 32;
    }

    @Override
    public RuntimeType getUnderlyingSystemType()
    {
        return this;
    }

    public DeclaringMethodInfo getDeclaringMethod()
    {
        return null;
    }

    @Override
    public RuntimeType getCanonicalType()
    {
        return this;
    }

    public String getAssemblyQualifiedName()
    {
        return StringUtils.format("{0}, {1}", new Object[]{getFullName(), getAssembly().getName()});
    }

    public abstract RuntimeType getBaseType();

    /**
     * Takes the checked path with binding flags 56, calling convention 3 and the shared empty type
     * array. Because that array has no elements, the null checks in findConstructorChecked always
     * pass here.
     */
    public ConstructorInvoker getDefaultConstructor()
    {
        return findConstructorChecked(56, null, 3, emptyTypes, null);
    }

    public boolean hasBaseType()
    {
        return getBaseType() != null;
    }

    public int getGenericParameterCount()
    {
        throw new NotImplementedException();
    }

    /**
     * With explicit layout (low three bits equal to 2) it walks the getUnderlyingSystemType chain
     * from this type and returns false as soon as a link is neither sequential nor explicit. The
     * walk stops at the first type that returns itself; with the base implementation that is the
     * starting type. Any other layout returns whether the low bits equal 1. Example: flags 0x101
     * give 0x101 & 7 = 1, so the result is true and no walk happens.
     */
    public boolean isRecursiveSubtype()
    {
        int index = 0;
        boolean result;
        if (isLayoutExplicit())
        {
            result = true;
            // The step moves on only when getUnderlyingSystemType yields a different object and
            // otherwise sets current to null, so a type that reports itself ends the loop instead
            // of repeating forever.
            for (RuntimeType current = getUnderlyingSystemType(); current != null; current = current.getUnderlyingSystemType() != current ? current.getUnderlyingSystemType() : null)
            {
                if (!current.isLayoutSequential() && !current.isLayoutExplicit())
                {
                    return false;
                }
            }
            return result;
        }
        result = isLayoutSequential();
        return result;
    }

    /**
     * The eight layout predicates compare only the low three bits to 0 through 7, so exactly one
     * of them is true for any flag value. Example: flags 0x182 give 0x182 & 7 = 2, so only
     * isLayoutExplicit holds.
     */
    public boolean isLayoutAuto()
    {
        return (getAttributeFlags() & 7) == 0;
    }

    public boolean isLayoutSequential()
    {
        return (getAttributeFlags() & 7) == 1;
    }

    public boolean isLayoutExplicit()
    {
        return (getAttributeFlags() & 7) == 2;
    }

    public boolean isLayoutKind3()
    {
        return (getAttributeFlags() & 7) == 3;
    }

    public boolean isLayoutKind4()
    {
        return (getAttributeFlags() & 7) == 4;
    }

    public boolean isLayoutKind5()
    {
        return (getAttributeFlags() & 7) == 5;
    }

    public boolean isLayoutKind6()
    {
        return (getAttributeFlags() & 7) == 6;
    }

    public boolean isLayoutKind7()
    {
        return (getAttributeFlags() & 7) == 7;
    }

    /**
     * The three access predicates test bits 3 and 4 (mask 0x18) against 0, 8 and 16. The value 24,
     * with both bits set, matches none of them.
     */
    public boolean isAccessNone()
    {
        return (getAttributeFlags() & 0x18) == 0;
    }

    public boolean hasAccessKind1()
    {
        return (getAttributeFlags() & 0x18) == 8;
    }

    public boolean hasAccessKind2()
    {
        return (getAttributeFlags() & 0x18) == 16;
    }

    /**
     * Needs bit 0x20 clear and the type not counted as a value type. Since isValueType also
     * returns true for interfaces, an interface is never top-level even when the bit is clear.
     */
    public boolean isTopLevel()
    {
        return (getAttributeFlags() & 0x20) == 0 && !isValueType();
    }

    /**
     * Tests only bit 0x20, so a type can be neither top-level nor nested when the bit is clear and
     * isValueType is true.
     */
    public boolean isNested()
    {
        return (getAttributeFlags() & 0x20) == 32;
    }

    public boolean isValueType()
    {
        return isValueTypeOrEnumDerived();
    }

    /**
     * The two marker types themselves are excluded by reference, so they are not value types even
     * though they are their own markers. Any interface returns true through the final term,
     * whatever its base chain.
     */
    protected boolean isValueTypeOrEnumDerived()
    {
        RuntimeType self = this;
        self.getJavaClass();
        return self != valueType && self != enumType && (isDerivedFrom(valueType) || isDerivedFrom(enumType)) || isInterface();
    }

    /**
     * Single-bit tests: with flags 0x10180, 0x80 is set so isAbstract is true, and 0x100 is set so
     * isSealed is true.
     */
    public boolean isAbstract()
    {
        return (getAttributeFlags() & 0x80) != 0;
    }

    public boolean isSealed()
    {
        return (getAttributeFlags() & 0x100) != 0;
    }

    public boolean isEnum()
    {
        return isDerivedFrom(enumType);
    }

    public boolean isSecurityCritical()
    {
        throw new NotImplementedException();
    }

    public boolean isImport()
    {
        return (getAttributeFlags() & 0x400) != 0;
    }

    public boolean hasStringFormatFlag()
    {
        return (getAttributeFlags() & 0x1000) != 0;
    }

    /**
     * Short-circuits on the object type. Otherwise the result is true when findAttributes returns
     * at least one ReservedAttribute; the false argument goes to findAttributes unchanged.
     */
    public boolean isObjectTypeOrMarked()
    {
        if (equals(objectType))
        {
            return true;
        }
        return findAttributes(Arithmetic.fromClass(ReservedAttribute.class), false).length != 0;
    }

    /**
     * These three compare bits 16 and 17 (mask 0x30000) against 0, 65536 and 131072. Example:
     * flags 0x10180 mask to 0x10000 = 65536, so only hasSequentialLayout holds. The value 0x30000
     * matches none.
     */
    public boolean hasAutoLayout()
    {
        return (getAttributeFlags() & 0x30000) == 0;
    }

    public boolean hasSequentialLayout()
    {
        return (getAttributeFlags() & 0x30000) == 65536;
    }

    public boolean hasExplicitLayout()
    {
        return (getAttributeFlags() & 0x30000) == 131072;
    }

    public boolean isByRefLike()
    {
        return checkByRefLike();
    }

    protected abstract boolean checkByRefLike();

    public boolean isStructuralPointer()
    {
        return false;
    }

    public boolean isVariableBoundArray()
    {
        return false;
    }

    public boolean isGenericParameter()
    {
        return false;
    }

    public int getGenericParameterPosition()
    {
        throw new NotImplementedException();
    }

    /**
     * In this class the pointer check just forwards to isStructuralPointer, so a subclass that
     * overrides that method changes both answers.
     */
    public boolean isPointer()
    {
        return isStructuralPointer();
    }

    /**
     * The exact complement of isValueType, so an interface, which isValueType accepts, is not a
     * reference type here.
     */
    public boolean isReferenceType()
    {
        return !isValueType();
    }

    public boolean isCOMObject()
    {
        return false;
    }

    public boolean isInterface()
    {
        return computeIsInterface();
    }

    protected abstract boolean computeIsInterface();

    public boolean isNestedGeneric()
    {
        return false;
    }

    public boolean isGenericType()
    {
        return computeIsGenericType();
    }

    protected abstract boolean computeIsGenericType();

    public boolean isGenericMethodParameter()
    {
        throw new NotImplementedException();
    }

    public boolean containsGenericParameters()
    {
        throw new NotImplementedException();
    }

    @Override
    public abstract RuntimeType getTypeDefinition();

    public RuntimeType getElementType()
    {
        throw new NotSupportedException();
    }

    public RuntimeType getUnderlyingType()
    {
        throw new NotSupportedException();
    }

    public RuntimeType getRawType()
    {
        throw new NotSupportedException();
    }

    public RuntimeType makeArrayType(int rank)
    {
        throw new NotSupportedException();
    }

    public int getArrayRank()
    {
        throw new InvalidOperationException("Derived classes must provide an implementation.");
    }

    /**
     * Uses binding flags 20 and leaves the binder and modifiers null. findConstructorWith then
     * supplies calling convention 3.
     */
    public ConstructorInvoker getConstructor(RuntimeType[] types)
    {
        return findConstructorWith(20, null, types, null);
    }

    /**
     * Rejects a null array and any null element with ArgumentNullException("types"). An empty
     * array passes. The calling convention is fixed at 3; use findConstructorChecked to choose it.
     */
    public ConstructorInvoker findConstructorWith(int bindingFlags, InvokerFactory factory, RuntimeType[] types, BoolArray[] modifiers)
    {
        if (types == null)
        {
            throw new ArgumentNullException("types");
        }
        for (int i1 = 0; i1 < types.length; i1++)
        {
            if (types[i1] == null)
            {
                throw new ArgumentNullException("types");
            }
        }
        return findConstructorCore(bindingFlags, factory, 3, types, modifiers);
    }

    /**
     * Same checks as findConstructorWith, but the caller's calling convention reaches
     * findConstructorCore unchanged.
     */
    public ConstructorInvoker findConstructorChecked(int bindingFlags, InvokerFactory factory, int callConvention, RuntimeType[] types, BoolArray[] modifiers)
    {
        if (types == null)
        {
            throw new ArgumentNullException("types");
        }
        for (int i2 = 0; i2 < types.length; i2++)
        {
            if (types[i2] == null)
            {
                throw new ArgumentNullException("types");
            }
        }
        return findConstructorCore(bindingFlags, factory, callConvention, types, modifiers);
    }

    protected abstract ConstructorInvoker findConstructorCore(int p0, InvokerFactory p1, int p2, RuntimeType[] p3, BoolArray[] p4);

    /**
     * Binding flags 20 match getConstructor, so both see the same set of constructors that
     * findConstructors(20) yields.
     */
    public ConstructorInvoker[] getConstructors()
    {
        return findConstructors(20);
    }

    public abstract ConstructorInvoker[] findConstructors(int bindingFlags);

    /**
     * Name-only lookups pass a null type array, so findFieldCore receives no type filter; null
     * modifiers and calling convention 3 are shared by every field entry point except
     * findFieldChecked.
     */
    public MethodInfo getField(String name)
    {
        if (name == null)
        {
            throw new ArgumentNullException("name");
        }
        return findFieldCore(name, 28, null, 3, null, null);
    }

    @Override
    public MethodInfo findField(String name, int bindingFlags)
    {
        if (name == null)
        {
            throw new ArgumentNullException("name");
        }
        return findFieldCore(name, bindingFlags, null, 3, null, null);
    }

    /**
     * Unlike getField, a type list is required here: a null array or any null element throws
     * before findFieldCore runs, while an empty array passes through.
     */
    public MethodInfo getFieldWithTypes(String name, RuntimeType[] types)
    {
        if (name == null)
        {
            throw new ArgumentNullException("name");
        }
        if (types == null)
        {
            throw new ArgumentNullException("types");
        }
        for (int i = 0; i < types.length; i++)
        {
            if (types[i] == null)
            {
                throw new ArgumentNullException("types");
            }
        }
        return findFieldCore(name, 28, null, 3, types, null);
    }

    public MethodInfo getFieldWithTypesBound(String name, RuntimeType[] types, BoolArray[] modifiers)
    {
        if (name == null)
        {
            throw new ArgumentNullException("name");
        }
        if (types == null)
        {
            throw new ArgumentNullException("types");
        }
        for (int i = 0; i < types.length; i++)
        {
            if (types[i] == null)
            {
                throw new ArgumentNullException("types");
            }
        }
        return findFieldCore(name, 28, null, 3, types, modifiers);
    }

    @Override
    public MethodInfo findFieldBound(String name, int bindingFlags, InvokerFactory factory, RuntimeType[] types, BoolArray[] modifiers)
    {
        if (name == null)
        {
            throw new ArgumentNullException("name");
        }
        if (types == null)
        {
            throw new ArgumentNullException("types");
        }
        for (int i1 = 0; i1 < types.length; i1++)
        {
            if (types[i1] == null)
            {
                throw new ArgumentNullException("types");
            }
        }
        return findFieldCore(name, bindingFlags, factory, 3, types, modifiers);
    }

    /**
     * The only field entry point that forwards a caller-chosen calling convention; the others fix
     * it at 3.
     */
    public MethodInfo findFieldChecked(String name, int bindingFlags, InvokerFactory factory, int callConvention, RuntimeType[] types, BoolArray[] modifiers)
    {
        if (name == null)
        {
            throw new ArgumentNullException("name");
        }
        if (types == null)
        {
            throw new ArgumentNullException("types");
        }
        for (int i2 = 0; i2 < types.length; i2++)
        {
            if (types[i2] == null)
            {
                throw new ArgumentNullException("types");
            }
        }
        return findFieldCore(name, bindingFlags, factory, callConvention, types, modifiers);
    }

    protected abstract MethodInfo findFieldCore(String p0, int p1, InvokerFactory p2, int p3, RuntimeType[] p4, BoolArray[] p5);

    @Override
    public abstract MethodInfo[] findFields(int p0);

    /**
     * The no-argument accessors below all use binding flags 28, so getFields, getEvents,
     * getProperties, getMethods, getInterfaces and getAllMembers agree on one default set.
     */
    public MethodInfo[] getFields()
    {
        return findFields(28);
    }

    @Override
    public abstract EventInfo findEvent(String p0, int p1);

    public EventInfo getEvent(String name)
    {
        return findEvent(name, 28);
    }

    public EventInfo[] getEvents()
    {
        return findEvents(28);
    }

    @Override
    public abstract EventInfo[] findEvents(int p0);

    /**
     * Matches case-sensitively, because it passes false for ignoreCase to findType.
     */
    public RuntimeType getNestedType(String name)
    {
        return findType(name, false);
    }

    public abstract RuntimeType findType(String name, boolean ignoreCase);

    public abstract RuntimeType[] getNestedTypes();

    public PropertyInfo getProperty(String name)
    {
        return findProperty(name, 28);
    }

    public abstract PropertyInfo findProperty(String name, int bindingFlags);

    public PropertyInfo[] getProperties()
    {
        return findProperties(28);
    }

    public abstract PropertyInfo[] findProperties(int bindingFlags);

    /**
     * Only the name is checked. Return type, types, binder and modifiers go to findMethodCore as
     * null, so a null array there means no parameter filter was given.
     */
    public MethodBase getMethod(String name)
    {
        if (name == null)
        {
            throw new ArgumentNullException("name");
        }
        return findMethodCore(name, 28, null, null, null, null);
    }

    @Override
    public MethodBase findMethod(String name, int bindingFlags)
    {
        if (name == null)
        {
            throw new ArgumentNullException("name");
        }
        return findMethodCore(name, bindingFlags, null, null, null, null);
    }

    /**
     * Both name and return type must be non-null here, while the other getMethod* variants let the
     * return type be null.
     */
    public MethodBase getMethodReturning(String name, RuntimeType returnType)
    {
        if (name == null)
        {
            throw new ArgumentNullException("name");
        }
        if (returnType == null)
        {
            throw new ArgumentNullException("returnType");
        }
        return findMethodCore(name, 28, null, returnType, null, null);
    }

    /**
     * Only the array itself is checked. Unlike the field lookups, its elements are not tested, so
     * a null entry reaches findMethodCore.
     */
    public MethodBase getMethodWithTypes(String name, RuntimeType[] types)
    {
        if (name == null)
        {
            throw new ArgumentNullException("name");
        }
        if (types == null)
        {
            throw new ArgumentNullException("types");
        }
        return findMethodCore(name, 28, null, null, types, null);
    }

    /**
     * The return type may be null and is forwarded as is, which findMethodCore receives the same
     * way as from getMethodWithTypes.
     */
    public MethodBase getMethodWithReturnAndTypes(String name, RuntimeType returnType, RuntimeType[] types)
    {
        if (name == null)
        {
            throw new ArgumentNullException("name");
        }
        if (types == null)
        {
            throw new ArgumentNullException("types");
        }
        return findMethodCore(name, 28, null, returnType, types, null);
    }

    public MethodBase getMethodWithReturnTypesBound(String name, RuntimeType returnType, RuntimeType[] types, BoolArray[] modifiers)
    {
        if (name == null)
        {
            throw new ArgumentNullException("name");
        }
        if (types == null)
        {
            throw new ArgumentNullException("types");
        }
        return findMethodCore(name, 28, null, returnType, types, modifiers);
    }

    /**
     * Passes the caller's binder and binding flags through, but the name and types checks match
     * the other method lookups: null name or array throws, elements are not inspected.
     */
    @Override
    public MethodBase findMethodBound(String name, int bindingFlags, InvokerFactory factory, RuntimeType returnType, RuntimeType[] types, BoolArray[] modifiers)
    {
        if (name == null)
        {
            throw new ArgumentNullException("name");
        }
        if (types == null)
        {
            throw new ArgumentNullException("types");
        }
        return findMethodCore(name, bindingFlags, factory, returnType, types, modifiers);
    }

    protected abstract MethodBase findMethodCore(String p0, int p1, InvokerFactory p2, RuntimeType p3, RuntimeType[] p4, BoolArray[] p5);

    @Override
    public abstract MethodBase[] findMethods(int bindingFlags);

    public MethodBase[] getMethods()
    {
        return findMethods(28);
    }

    public RuntimeType[] getInterfaces()
    {
        return findInterfaces(28);
    }

    public abstract RuntimeType[] findInterfaces(int bindingFlags);

    public RuntimeType getInterface(String name)
    {
        return findInterface(name, 28);
    }

    public abstract RuntimeType findInterface(String name, int bindingFlags);

    public MemberInfo[] getMembers(String name)
    {
        return findMembersByName(name, 28);
    }

    /**
     * Passes member-type mask 191 (bits 0 to 5 and bit 7) to findMembers, which in this class
     * throws NotSupportedException, so this result depends on a subclass overriding findMembers.
     */
    @Override
    public MemberInfo[] findMembersByName(String name, int bindingFlags)
    {
        return findMembers(name, 191, bindingFlags);
    }

    public MemberInfo[] findMembers(String name, int memberTypes, int bindingFlags)
    {
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }

    public MemberInfo[] getAllMembers()
    {
        return findMemberArray(28);
    }

    @Override
    public abstract MemberInfo[] findMemberArray(int bindingFlags);

    /**
     * Both convenience forms pass null modifiers and null named parameters to invokeMemberCore;
     * only invokeMemberWith supplies a culture.
     */
    public Object invokeMember(String name, int bindingFlags, InvokerFactory factory, Object target, Object[] args)
    {
        return invokeMemberCore(name, bindingFlags, factory, target, args, null, null, null);
    }

    public Object invokeMemberWith(String name, int bindingFlags, InvokerFactory factory, Object target, Object[] args, CultureData culture)
    {
        return invokeMemberCore(name, bindingFlags, factory, target, args, null, culture, null);
    }

    @Override
    public abstract Object invokeMemberCore(String p0, int p1, InvokerFactory p2, Object p3, Object[] p4, BoolArray[] p5, CultureData p6, String[] p7);

    public MemberInfo[] getGenericArguments()
    {
        throw new NotImplementedException();
    }

    /**
     * Throws InvalidOperationException in both branches; only the message tells whether
     * isGenericParameter was false.
     */
    public RuntimeType[] getGenericParameterConstraints()
    {
        if (!isGenericParameter())
        {
            throw new InvalidOperationException("Method may only be called on a Type for which Type.IsGenericParameter is true.");
        }
        throw new InvalidOperationException();
    }

    public RuntimeType makeGenericType(RuntimeType[] types)
    {
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }

    public abstract RuntimeType getGenericTypeDefinition();

    public RuntimeType[] getGenericArgumentTypes()
    {
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }

    public RuntimeType getBaseTypeChain()
    {
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }

    /**
     * Starts at the base type, not at this type, so a type is never derived from itself through
     * the walk. If the chain never matches, it still returns true when type is the Object type and
     * differs from this. Example: for Object itself the walk finds nothing and the last test
     * fails, so the result is false.
     */
    public boolean isDerivedFrom(RuntimeType type)
    {
        if (type == null)
        {
            throw new ArgumentNullException("type");
        }
        for (RuntimeType current = getBaseType(); current != null; current = current.getBaseType())
        {
            if (current.isSameClass(type))
            {
                return true;
            }
        }
        return type.isSameClass(Arithmetic.fromClass(Object.class)) && !type.isSameClass(this);
    }

    /**
     * o must not be null, since its Java class is read first. For a top-level type it walks o's
     * own type and then its base chain, so an exact match counts. For a nested type it only asks
     * whether o's type has a nested type with this type's name. Any other type returns false.
     */
    public boolean isInstanceOf(Object o)
    {
        RuntimeType other = Arithmetic.fromClass(o.getClass());
        if (isTopLevel())
        {
            for (RuntimeType current = other; current != null; current = current.getBaseType())
            {
                if (current.isSameClass(this))
                {
                    return true;
                }
            }
        }
        else if (isNested())
        {
            return other.getNestedType(getName()) != null;
        }
        return false;
    }

    /**
     * Checks in order: null gives false, then same class, then type derives from this, then a
     * nested type with this name inside type, and finally, when both types report isByRefLike,
     * equal generic type definitions and equal array ranks. The first match returns true.
     */
    public boolean isCompatibleWith(RuntimeType type)
    {
        if (type == null)
        {
            return false;
        }
        if (type.isSameClass(this))
        {
            return true;
        }
        if (type.isDerivedFrom(this))
        {
            return true;
        }
        if (isNested() && type.getNestedType(getName()) != null)
        {
            return true;
        }
        if (type.isByRefLike() && isByRefLike() && type.getGenericTypeDefinition().isSameClass(getGenericTypeDefinition()) && type.getArrayRank() == getArrayRank())
        {
            return true;
        }
        return false;
    }

    @Override
    public String toString()
    {
        return StringUtils.format("Name = {0}, FullName = {1}", new Object[]{getName(), getFullName()});
    }

    /**
     * Equality depends only on getJavaClass, so two different RuntimeType objects wrapping the
     * same Java class are equal.
     */
    @Override
    public boolean equals(Object o)
    {
        return o instanceof RuntimeType && isSameClass((RuntimeType)o);
    }

    public boolean isSameClass(RuntimeType other)
    {
        return getJavaClass().equals(other.getJavaClass());
    }

    /**
     * A type whose definition is another object takes that definition's hash; a type that is its
     * own definition falls back to MemberInfo's hashCode.
     */
    @Override
    public int hashCode()
    {
        RuntimeType def = getTypeDefinition();
        if (def != this)
        {
            return def.hashCode();
        }
        return super.hashCode();
    }

    public static RuntimeType getTypeOrThrow(String name, boolean throwOnError, boolean ignoreCase)
    {
        throw new NotImplementedException();
    }

    /**
     * The full name goes to Class.forName first. On ClassNotFoundException, the first element of
     * the name split at commas is mapped through mapSystemTypeName, so "System.Int32, SomeLib"
     * becomes "java.lang.Integer". Names containing "[]" are tried against the array table before
     * Class.forName. Only a second ClassNotFoundException ends in a TypeLoadException or a null
     * return, depending on throwOnError.
     */
    public static RuntimeType getType(String name, boolean throwOnError)
    {
        try
        {
            return Arithmetic.fromClass(Class.forName(name));
        }
        catch (ClassNotFoundException e)
        {
            try
            {
                String mapped = mapSystemTypeName(StringUtils.split(name, ',')[0]);
                Class cls;
                Holder<Class> holder = new Holder<Class>(null);
                // Array names go to the fixed table first. Example: "int[]" maps to int[].class
                // without calling Class.forName. An unmatched array name still falls through to
                // Class.forName.
                if (StringUtils.contains(mapped, "[]"))
                {
                    if (!tryResolveArrayClass(mapped, holder))
                    {
                        cls = Class.forName(mapped);
                    }
                    else
                    {
                        cls = holder.value;
                    }
                }
                else
                {
                    cls = Class.forName(mapped);
                }
                return Arithmetic.fromClass(cls);
            }
            catch (ClassNotFoundException ex)
            {
                if (throwOnError)
                {
                    throw new TypeLoadException(StringUtils.format("Type '{0}' is not found", new Object[]{name}));
                }
                return null;
            }
        }
    }

    // Resolves array type names that Class.forName cannot load directly.
    private static boolean tryResolveArrayClass(String name, Holder<Class> holder)
    {
        // Returns true only when a table entry matched and stored its class in holder;
        // holder.value is left untouched on false. Matching is exact, so "int []" or
        // "java.lang.Integer[]" finds nothing here.
        boolean found = true;
        if (StringUtils.equals(name, "byte[]"))
        {
            holder.value = byte[].class;
        }
        else if (StringUtils.equals(name, "Byte[]"))
        {
            holder.value = Byte[].class;
        }
        else if (StringUtils.equals(name, "boolean[]"))
        {
            holder.value = boolean[].class;
        }
        else if (StringUtils.equals(name, "Boolean[]"))
        {
            holder.value = Boolean[].class;
        }
        else if (StringUtils.equals(name, "char[]"))
        {
            holder.value = char[].class;
        }
        else if (StringUtils.equals(name, "Character[]"))
        {
            holder.value = Character[].class;
        }
        else if (StringUtils.equals(name, "short[]"))
        {
            holder.value = short[].class;
        }
        else if (StringUtils.equals(name, "Short[]"))
        {
            holder.value = Short[].class;
        }
        else if (StringUtils.equals(name, "int[]"))
        {
            holder.value = int[].class;
        }
        else if (StringUtils.equals(name, "Integer[]"))
        {
            holder.value = Integer[].class;
        }
        else if (StringUtils.equals(name, "long[]"))
        {
            holder.value = long[].class;
        }
        else if (StringUtils.equals(name, "Long[]"))
        {
            holder.value = Long[].class;
        }
        else if (StringUtils.equals(name, "float[]"))
        {
            holder.value = float[].class;
        }
        else if (StringUtils.equals(name, "Float[]"))
        {
            holder.value = Float[].class;
        }
        else if (StringUtils.equals(name, "double[]"))
        {
            holder.value = double[].class;
        }
        else if (StringUtils.equals(name, "Double[]"))
        {
            holder.value = Double[].class;
        }
        else if (StringUtils.equals(name, "Object[]"))
        {
            holder.value = Object[].class;
        }
        else
        {
            found = false;
        }
        return found;
    }

    // Maps .NET System type names to the matching Java class names.
    private static String mapSystemTypeName(String name)
    {
        // Exact matches come first, so "System.Int32" becomes "java.lang.Integer". Any other
        // "System." name keeps its full text behind the package prefix, and a name without that
        // prefix is returned unchanged. Both "System.Byte" and "System.SByte" map to
        // java.lang.Byte.
        if (name.equals("System.String"))
        {
            return "java.lang.String";
        }
        else if (name.equals("System.Boolean"))
        {
            return "java.lang.Boolean";
        }
        else if (name.equals("System.Byte") || name.equals("System.SByte"))
        {
            return "java.lang.Byte";
        }
        else if (name.equals("System.Char"))
        {
            return "java.lang.Character";
        }
        else if (name.equals("System.Double"))
        {
            return "java.lang.Double";
        }
        else if (name.equals("System.Single"))
        {
            return "java.lang.Float";
        }
        else if (name.equals("System.Int32"))
        {
            return "java.lang.Integer";
        }
        else if (name.equals("System.Int64"))
        {
            return "java.lang.Long";
        }
        else if (name.equals("System.Int16"))
        {
            return "java.lang.Short";
        }
        else if (name.equals("System.Object"))
        {
            return "java.lang.Object";
        }
        else if (name.startsWith("System."))
        {
            return "com.belvovio.metadata.internal.c.a.n.internal.ms." + name;
        }
        else
        {
            return name;
        }
    }

    /**
     * Never throws for a missing type: throwOnError is false, so an unresolved name yields null.
     */
    public static RuntimeType getTypeByName(String name)
    {
        return getType(name, false);
    }

    public static RuntimeType getTypeFromString(String name, boolean throwOnError, boolean ignoreCase)
    {
        throw new NotImplementedException();
    }

    public static RuntimeType getTypeFromName(String name)
    {
        throw new NotImplementedException();
    }

    public static RuntimeType getTypeIgnoreCase(String name, boolean throwOnError)
    {
        throw new NotImplementedException();
    }

    public static RuntimeType getTypeFromAssembly(String typeName, String assemblyName)
    {
        throw new NotImplementedException();
    }

    public static RuntimeType getTypeFromAssemblyChecked(String typeName, String assemblyName, boolean throwOnError)
    {
        throw new NotImplementedException();
    }

    public static RuntimeType getTypeFromHandle(ColorPalette2 handle)
    {
        throw new NotImplementedException();
    }

    public static RuntimeType getTypeFromHandleChecked(ColorPalette2 handle, boolean throwOnError)
    {
        throw new NotImplementedException();
    }

    public static RuntimeType getTypeFromHandleNamed(ColorPalette2 handle, String name)
    {
        throw new NotImplementedException();
    }

    public static RuntimeType getTypeFromHandleNamedChecked(ColorPalette2 handle, String name, boolean throwOnError)
    {
        throw new NotImplementedException();
    }

    /**
     * A null type gives 0, which getTypeCodeValue itself never returns, since its fallback is 1.
     */
    public static int getTypeCode(RuntimeType type)
    {
        if (type == null)
        {
            return 0;
        }
        return type.getTypeCodeValue();
    }

    /**
     * Each boxed class and its primitive share one code. Example: int.class and Integer.class both
     * give 9, long gives 11, and String gives 18. UInt64 is tested before Long, Decimal before
     * Double, and an unmatched class gives 1.
     */
    int getTypeCodeValue()
    {
        Class cls = getJavaClass();
        if (!cls.equals(Boolean.class) && !cls.equals(boolean.class))
        {
            if (!cls.equals(Character.class) && !cls.equals(char.class))
            {
                if (!cls.equals(Byte.class) && !cls.equals(byte.class))
                {
                    if (!cls.equals(Short.class) && !cls.equals(short.class))
                    {
                        if (!cls.equals(Integer.class) && !cls.equals(int.class))
                        {
                            if (cls.equals(UInt64.class))
                            {
                                return 12;
                            }
                            if (!cls.equals(Long.class) && !cls.equals(long.class))
                            {
                                if (cls.equals(Decimal.class))
                                {
                                    return 15;
                                }
                                if (!cls.equals(Double.class) && !cls.equals(double.class))
                                {
                                    if (!cls.equals(Float.class) && !cls.equals(float.class))
                                    {
                                        if (cls.equals(PointF2.class))
                                        {
                                            return 16;
                                        }
                                        if (cls.equals(String.class))
                                        {
                                            return 18;
                                        }
                                        return 1;
                                    }
                                    return 13;
                                }
                                return 14;
                            }
                            return 11;
                        }
                        return 9;
                    }
                    return 7;
                }
                return 6;
            }
            return 4;
        }
        return 3;
    }

    /**
     * Both a null array and a null element raise ArgumentNullException, but only the array case
     * names the parameter. Each element's type comes from ObjectUtils.typeOf in argument order, so
     * the result has the same length as args.
     */
    public static RuntimeType[] getTypesOf(Object[] args)
    {
        if (args == null)
        {
            throw new ArgumentNullException("args");
        }
        RuntimeType[] types = new RuntimeType[args.length];
        for (int i = 0; i < types.length; i++)
        {
            if (args[i] == null)
            {
                throw new ArgumentNullException();
            }
            types[i] = ObjectUtils.typeOf(args[i]);
        }
        return types;
    }

    public void setBaseType(RuntimeType baseType)
    {
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }

    public static InvokerFactory getDefaultBinder()
    {
        if (defaultBinder == null)
        {
            defaultBinder = new DefaultBinder();
        }
        return defaultBinder;
    }

    /**
     * Keeps nested types in their original order. When every one matches, including the empty
     * case, the array from getNestedTypes is returned itself rather than a copy. Example: 5 nested
     * types with 3 matches give a new array of length 3 built from the first 3 slots of the
     * scratch array.
     */
    public RuntimeType[] filterNestedTypes(DeferredPredicate filter, Object criteria)
    {
        if (filter == null)
        {
            throw new ArgumentNullException("filter");
        }
        RuntimeType[] all = getNestedTypes();
        int count = 0;
        RuntimeType[] matched = new RuntimeType[all.length];
        int index = 0;
        while (index < all.length)
        {
            if (filter.evaluate(all[index], criteria))
            {
                matched[count++] = all[index];
            }
            index++;
        }
        if (count == all.length)
        {
            return all;
        }
        RuntimeType[] result = new RuntimeType[count];
        System.arraycopy(matched, 0, result, 0, count);
        return result;
    }

    /**
     * Each set bit of memberTypes adds one group, in this fixed order: 8 fields, 1 constructors, 4
     * events, 16 methods, 2 properties, 128 interfaces. Other bits are ignored. A null filter
     * accepts every member. Example: memberTypes 24 returns matching fields followed by matching
     * methods. All groups use the same bindingFlags.
     */
    public MemberInfo[] findMembersByFlags(int memberTypes, int bindingFlags, MemberFilter filter, Object criteria)
    {
        int count = 0;
        List list = new List<MemberInfo>();
        if ((memberTypes & 8) != 0)
        {
            MethodInfo[] genericMethods = findFields(bindingFlags);
            for (int j = 0; j < genericMethods.length; j++)
            {
                if (filter == null || filter.matches(genericMethods[j], criteria))
                {
                    list.addItem(genericMethods[j]);
                }
            }
        }
        if ((memberTypes & 1) != 0)
        {
            ConstructorInvoker[] ctors = findConstructors(bindingFlags);
            for (int j = 0; j < ctors.length; j++)
            {
                if (filter == null || filter.matches(ctors[j], criteria))
                {
                    list.addItem(ctors[j]);
                }
            }
        }
        if ((memberTypes & 4) != 0)
        {
            EventInfo[] events = findEvents(bindingFlags);
            for (int j = 0; j < events.length; j++)
            {
                if (filter == null || filter.matches(events[j], criteria))
                {
                    list.addItem(events[j]);
                }
            }
        }
        if ((memberTypes & 16) != 0)
        {
            MethodBase[] methods = findMethods(bindingFlags);
            for (int j = 0; j < methods.length; j++)
            {
                if (filter == null || filter.matches(methods[j], criteria))
                {
                    list.addItem(methods[j]);
                }
            }
        }
        if ((memberTypes & 2) != 0)
        {
            PropertyInfo[] properties = findProperties(bindingFlags);
            for (int j = 0; j < properties.length; j++)
            {
                if (filter == null || filter.matches(properties[j], criteria))
                {
                    list.addItem(properties[j]);
                }
            }
        }
        if ((memberTypes & 128) != 0)
        {
            RuntimeType[] nested = findInterfaces(bindingFlags);
            for (int j = 0; j < nested.length; j++)
            {
                if (filter == null || filter.matches(nested[j], criteria))
                {
                    list.addItem(nested[j]);
                }
            }
        }
        // The list is copied into a new MemberInfo array, so callers get an empty array, not null,
        // when no bit is set or nothing matches.
        return (MemberInfo[]) list.toArray(new MemberInfo[0]);
    }
}
