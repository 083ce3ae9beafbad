package com.belvovio.metadata.internal.c.a.i.internal.arrays;

import com.belvovio.metadata.internal.common.compat.dotnet.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.common.compat.dotnet.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.compat.dotnet.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.common.compat.dotnet.internal.Exceptions.TypeNotFoundException;
import com.belvovio.metadata.internal.common.compat.dotnet.internal.reflection.AssemblyDescriptor;
import com.belvovio.metadata.internal.common.compat.dotnet.internal.reflection.Binder;
import com.belvovio.metadata.internal.common.compat.dotnet.internal.reflection.ConstructorMember;
import com.belvovio.metadata.internal.common.compat.dotnet.internal.reflection.DefaultBinder;
import com.belvovio.metadata.internal.common.compat.dotnet.internal.reflection.FieldMember;
import com.belvovio.metadata.internal.common.compat.dotnet.internal.reflection.MemberDescriptor;
import com.belvovio.metadata.internal.common.compat.dotnet.internal.reflection.MethodMember;
import com.belvovio.metadata.internal.common.compat.dotnet.internal.reflection.ParameterModifier;
import com.belvovio.metadata.internal.common.compat.dotnet.internal.reflection.PropertyMember;
import com.belvovio.metadata.internal.common.compat.dotnet.internal.support.Ref;
import com.belvovio.metadata.internal.common.compat.dotnet.internal.support.TypeHelper;
import com.belvovio.metadata.internal.common.compat.dotnet.system.ApiMarker;
import com.belvovio.metadata.internal.common.compat.dotnet.system.EnumHelper;

/**
 * <p>Abstract Type class.</p>
 */
@ApiMarker
public abstract class TypeDescriptor extends MemberDescriptor
{

    public static char separator = '.';
    /**
     * Resolved once when the class loads. computeFundamental and isEnum compare against these two
     * descriptors by identity and through isAssignableFrom.
     */
    private static final TypeDescriptor delegateType = TypeHelper.getTypeInfo(CloneableValue.class);
    private static final TypeDescriptor enumType = TypeHelper.getTypeInfo(EnumHelper.class);
    public static TypeDescriptor[] emptyTypes = new TypeDescriptor[0];
    /**
     * Declared as Object rather than TypeDescriptor. isSerializable passes it to equals, which
     * matches any TypeDescriptor whose native class is java.lang.Object.
     */
    public static final Object objectType = TypeHelper.getTypeInfo(java.lang.Object.class);
    public static final Object classType = TypeHelper.getTypeInfo(java.lang.Class.class);
    /**
     * Created lazily by getDefaultConvention on the first call and reused afterwards.
     */
    private static Binder defaultConvention;

    protected TypeDescriptor()
    {
    }

    /**
     * equals, isSameClass and computeTypeCode all go through this Class object. A null return
     * makes them throw NullPointerException.
     */
    public abstract Class getNativeType();

    /**
     * <p>Getter for <code>assembly</code>.</p>
     *
     * @return a {@link AssemblyDescriptor} object.
     */
    public abstract AssemblyDescriptor getAssembly();

    /**
     * <p>Getter for <code>fullName</code>.</p>
     *
     * @return a {@link String} object.
     */
    public abstract String getFullName();

    /**
     * <p>Getter for <code>name</code>.</p>
     *
     * @return a {@link String} object.
     */
    public abstract String getName();

    /**
     * <p>Getter for <code>attributes</code>.</p>
     *
     * @return a int.
     */
    public int getAttributes()
    {
        // Recomputed on every call, never cached. The low three bits (mask 7) feed isClass,
        // isValueType and isArray, bit 0x20 feeds isNested and isReferenceType, and bit 0x80 feeds
        // isSpecialName.
        return computeAttributes();
    }

    protected abstract int computeAttributes();

    /**
     * <p>getStorageSize.</p>
     *
     * @return a int.
     */
    @Override
    public int getStorageSize()
    {
        // Fixed at 32 for every descriptor, whatever the type.
        return 32;
    }

    /**
     * <p>Getter for <code>elementType</code>.</p>
     *
     * @return a {@link TypeDescriptor} object.
     */
    @Override
    public TypeDescriptor getElementType()
    {
        // Returns this, so hasElementType is true unless a subclass overrides this to return null.
        return this;
    }

    /**
     * <p>getCanonicalType.</p>
     *
     * @return a {@link TypeDescriptor} object.
     */
    @Override
    public TypeDescriptor getCanonicalType()
    {
        return this;
    }

    /**
     * <p>getDisplayName.</p>
     *
     * @return a {@link String} object.
     */
    public String getDisplayName()
    {
        // Produces the type's full name, a comma and a space, then the assembly's full name.
        // getAssembly must not return null here.
        return StringHelper
                .format("{0}, {1}", new Object[]{this.getFullName(), this.getAssembly().getFullName()});
    }

    /**
     * <p>Getter for <code>baseType</code>.</p>
     *
     * @return a {@link TypeDescriptor} object.
     */
    public abstract TypeDescriptor getBaseType();

    /**
     * <p>Checks if the type has element.</p>
     *
     * @return a boolean.
     */
    public boolean hasElementType()
    {
        return getElementType() != null;
    }

    /**
     * <p>Checks if the type is class.</p>
     *
     * @return a boolean.
     */
    public boolean isClass()
    {
        // The low three bits hold one kind code: 1 means class, 2 value type and 5 array. So at
        // most one of these three checks is true for a given attribute value.
        return (getAttributes() & 7) == 1;
    }

    /**
     * <p>Checks if the type is value type.</p>
     *
     * @return a boolean.
     */
    public boolean isValueType()
    {
        return (getAttributes() & 7) == 2;
    }

    /**
     * <p>Checks if the type is array.</p>
     *
     * @return a boolean.
     */
    public boolean isArray()
    {
        return (getAttributes() & 7) == 5;
    }

    /**
     * <p>Checks if the type is reference type.</p>
     *
     * @return a boolean.
     */
    public boolean isReferenceType()
    {
        return (getAttributes() & 0x20) == 0 && !isFundamental();
    }

    /**
     * <p>Checks if the type is nested.</p>
     *
     * @return a boolean.
     */
    public boolean isNested()
    {
        // This is the same as "bit 0x20 is set". isReferenceType requires that bit to be clear, so
        // a type that reports nested is never a reference type here.
        return (getAttributes() & 0x20) == 32;
    }

    /**
     * <p>Checks if the type is fundamental.</p>
     *
     * @return a boolean.
     */
    public boolean isFundamental()
    {
        return computeFundamental();
    }

    protected boolean computeFundamental()
    {
        TypeDescriptor type = this;

        Class t = type.getNativeType();
        // && binds tighter than ||, so any composite type is fundamental. Otherwise the type must
        // be neither marker descriptor itself and isAssignableFrom must accept one of them.
        return
                type != TypeDescriptor.delegateType
                        && type != TypeDescriptor.enumType
                        && (type.isAssignableFrom(TypeDescriptor.delegateType)
                        || type.isAssignableFrom(TypeDescriptor.enumType))
                        || type.isComposite();
    }

    /**
     * <p>Checks if the type is special name.</p>
     *
     * @return a boolean.
     */
    public boolean isSpecialName()
    {
        return (getAttributes() & 0x80) != 0;
    }

    /**
     * <p>Checks if the type is enum.</p>
     *
     * @return a boolean.
     */
    public boolean isEnum()
    {
        return this.isAssignableFrom(TypeDescriptor.enumType);
    }

    /**
     * <p>Checks if the type is serializable.</p>
     *
     * @return a boolean.
     */
    public boolean isSerializable()
    {
        // The Object descriptor is always serializable. Any other type needs at least one
        // ApiMarker attribute, and with inherit set to false only attributes on this type count.
        if (this.equals(objectType))
        {
            return true;
        }

        if (this.getCustomAttributes(TypeHelper.getTypeInfo(ApiMarker.class),
                false).length != 0)
        {
            return true;
        }


        return false;
    }

    /**
     * <p>isStruct.</p>
     *
     * @return a boolean.
     */
    public boolean isStruct()
    {
        return computeStruct();
    }

    protected abstract boolean computeStruct();

    /**
     * <p>isByRefType.</p>
     *
     * @return a boolean.
     */
    public boolean isByRefType()
    {
        return false;
    }

    /**
     * <p>isPointer.</p>
     *
     * @return a boolean.
     */
    public boolean isPointer()
    {
        return false;
    }

    /**
     * <p>Checks if the type is pinned.</p>
     *
     * @return a boolean.
     */
    public boolean isPinned()
    {
        return false;
    }

    /**
     * <p>isReference.</p>
     *
     * @return a boolean.
     */
    public boolean isReference()
    {
        // This is only the negation of isFundamental. Unlike isReferenceType, it ignores bit 0x20.
        return !isFundamental();
    }

    /**
     * <p>Checks if the type is marshal by ref.</p>
     *
     * @return a boolean.
     */
    public boolean isMarshalByRef()
    {
        return false;
    }

    public boolean isComposite()
    {
        return computeComposite();
    }

    /**
     * <p>computeComposite.</p>
     *
     * @return a boolean.
     */
    protected abstract boolean computeComposite();

    /**
     * <p>isUnsafe.</p>
     *
     * @return a boolean.
     */
    public boolean isUnsafe()
    {
        return computeUnsafe();
    }

    protected abstract boolean computeUnsafe();

    /**
     * <p>Getter for <code>definition</code>.</p>
     *
     * @return a {@link TypeDescriptor} object.
     */
    public abstract TypeDescriptor getDefinition();

    /**
     * <p>Getter for <code>arrayRank</code>.</p>
     *
     * @return a int.
     */
    public int getArrayRank()
    {
        // Throws unless overridden. isEquivalentTo calls this for two struct types with the same
        // runtime type, so those subclasses must override it.
        throw new ArgumentException3(
                "Derived classes must provide an implementation.");
    }

    /**
     * <p>Getter for <code>constructor</code>.</p>
     *
     * @param types an array of {@link TypeDescriptor} objects.
     * @return a {@link ConstructorMember} object.
     */
    public ConstructorMember getConstructor(TypeDescriptor[] types)
    {
        // Passes the fixed binding flags 20, the default (null) binder and no modifiers.
        return getConstructor(20, null, types, null);
    }

    /**
     * <p>Getter for <code>constructor</code>.</p>
     *
     * @param bindingAttr   a int.
     * @param binder        a {@link Binder} object.
     * @param types         an array of {@link TypeDescriptor} objects.
     * @param modifiers     an array of {@link ParameterModifier} objects.
     * @return a {@link ConstructorMember} object.
     */
    public ConstructorMember getConstructor(int bindingAttr, Binder binder, TypeDescriptor[] types,
                                            ParameterModifier[] modifiers)
    {

        if (types == null)
        {
            throw new ArgumentNullException("types");
        }

        // A null array and a null element both raise ArgumentNullException named "types".
        for (int j = 0; j < types.length; ++j)
            if (types[j] == null)
            {
                throw new ArgumentNullException("types");
            }

        // Every constructor and method lookup in this class passes calling convention 3. binder
        // and modifiers may be null.
        return findConstructor(bindingAttr, binder, 3, types, modifiers);
    }

    /**
     * <p>findConstructor.</p>
     *
     * @param bindingAttr     a int.
     * @param binder          a {@link Binder} object.
     * @param callConvention  a int.
     * @param types           an array of {@link TypeDescriptor} objects.
     * @param modifiers       an array of {@link ParameterModifier} objects.
     * @return a {@link ConstructorMember} object.
     */
    protected abstract ConstructorMember findConstructor(int bindingAttr, Binder binder,
                                                         int callConvention, TypeDescriptor[] types, ParameterModifier[] modifiers);

    /**
     * <p>Getter for <code>method</code>.</p>
     *
     * @param name a {@link String} object.
     * @return a {@link MethodMember} object.
     */
    public MethodMember getMethod(String name)
    {
        if (name == null)
        {
            throw new ArgumentNullException("name");
        }

        // types is null here, so the lookup is by name only. The overload that takes types rejects
        // null but accepts an empty array. The flags value 28 is also used by getMethods,
        // getProperties and getMembers.
        return findMethodImpl(name, 28, null,
                3, null, null);

    }

    /**
     * <p>Getter for <code>method</code>.</p>
     *
     * @param name        a {@link String} object.
     * @param bindingAttr a int.
     * @return a {@link MethodMember} object.
     */
    public MethodMember getMethod(String name, int bindingAttr)
    {
        if (name == null)
        {
            throw new ArgumentNullException("name");
        }

        return findMethodImpl(name, bindingAttr, null, 3, null, null);
    }

    /**
     * <p>Getter for <code>method</code>.</p>
     *
     * @param name        a {@link String} object.
     * @param types       an array of {@link TypeDescriptor} objects.
     * @return a {@link MethodMember} object.
     */
    public MethodMember getMethod(String name, TypeDescriptor[] types)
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

        return findMethodImpl(name, 28, null,
                3, types, null);

    }

    /**
     * <p>findMethod.</p>
     *
     * @param name          a {@link String} object.
     * @param bindingAttr   a int.
     * @param binder        a {@link Binder} object.
     * @param types         an array of {@link TypeDescriptor} objects.
     * @param modifiers     an array of {@link ParameterModifier} objects.
     * @return a {@link MethodMember} object.
     */
    public MethodMember findMethod(String name, int bindingAttr, Binder binder, TypeDescriptor[] types,
                                   ParameterModifier[] modifiers)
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

        return findMethodImpl(name, bindingAttr, binder, 3, types,
                modifiers);

    }

    /**
     * <p>findMethodImpl.</p>
     *
     * @param name          a {@link String} object.
     * @param bindingAttr   a int.
     * @param binder        a {@link Binder} object.
     * @param callingConventions a int.
     * @param types              an array of {@link TypeDescriptor} objects.
     * @param modifiers          an array of {@link ParameterModifier} objects.
     * @return a {@link MethodMember} object.
     */
    protected abstract MethodMember findMethodImpl(String name, int bindingAttr, Binder binder,
                                                   int callingConventions, TypeDescriptor[] types,
                                                   ParameterModifier[] modifiers);

    /**
     * <p>getMethods.</p>
     *
     * @return an array of {@link MethodMember} objects.
     */
    public MethodMember[] getMethods()
    {
        return getMethodsWithFlags(28);
    }

    /**
     * <p>getMethodsWithFlags.</p>
     *
     * @param flags a int.
     * @return an array of {@link MethodMember} objects.
     */
    public abstract MethodMember[] getMethodsWithFlags(int flags);

    /**
     * <p>getField.</p>
     *
     * @param name        a {@link String} object.
     * @param bindingFlags a int.
     * @return a {@link FieldMember} object.
     */
    public abstract FieldMember getField(String name, int bindingFlags);

    /**
     * <p>getFields.</p>
     *
     * @param bindingFlags a int.
     * @return an array of {@link FieldMember} objects.
     */
    public abstract FieldMember[] getFields(int bindingFlags);

    /**
     * <p>Getter for <code>nestedType</code>.</p>
     *
     * @param name a {@link String} object.
     * @return a {@link TypeDescriptor} object.
     */
    public TypeDescriptor getNestedType(String name)
    {
        return findNestedType(name, false);
    }

    /**
     * <p>findNestedType.</p>
     *
     * @param name      a {@link String} object.
     * @param ignoreCase a boolean.
     * @return a {@link TypeDescriptor} object.
     */
    public abstract TypeDescriptor findNestedType(String name, boolean ignoreCase);

    /**
     * <p>Getter for <code>nestedTypes</code>.</p>
     *
     * @return an array of {@link TypeDescriptor} objects.
     */
    public abstract TypeDescriptor[] getNestedTypes();

    /**
     * <p>Getter for <code>property</code>.</p>
     *
     * @param name        a {@link String} object.
     * @param bindingAttr a int.
     * @return a {@link PropertyMember} object.
     */
    public PropertyMember getProperty(String name, int bindingAttr)
    {
        if (name == null)
        {
            throw new ArgumentNullException("name");
        }
        // Looks up by name and flags only; binder, return type, parameter types and modifiers are
        // all null.
        return findProperty(name, bindingAttr, null, null, null, null);
    }

    /**
     * <p>findProperty.</p>
     *
     * @param name           a {@link String} object.
     * @param bindingAttr    a int.
     * @param binder         a {@link Binder} object.
     * @param returnType     a {@link TypeDescriptor} object.
     * @param types          an array of {@link TypeDescriptor} objects.
     * @param modifiers      an array of {@link ParameterModifier} objects.
     * @return a {@link PropertyMember} object.
     */
    protected abstract PropertyMember findProperty(String name, int bindingAttr, Binder binder,
                                                   TypeDescriptor returnType, TypeDescriptor[] types,
                                                   ParameterModifier[] modifiers);

    /**
     * <p>getPropertiesWithFlags.</p>
     *
     * @param bindingAttr a int.
     * @return an array of {@link PropertyMember} objects.
     */
    public abstract PropertyMember[] getPropertiesWithFlags(int bindingAttr);

    /**
     * <p>getProperties.</p>
     *
     * @return an array of {@link PropertyMember} objects.
     */
    public PropertyMember[] getProperties()
    {
        return getPropertiesWithFlags(28);
    }

    /**
     * <p>getMembers.</p>
     *
     * @param name a {@link String} object.
     * @return an array of {@link MemberDescriptor} objects.
     */
    public MemberDescriptor[] getMembers(String name)
    {
        return getMembers(name, 28);
    }

    /**
     * <p>getMembers.</p>
     *
     * @param name        a {@link String} object.
     * @param bindingAttr a int.
     * @return an array of {@link MemberDescriptor} objects.
     */
    public MemberDescriptor[] getMembers(String name, int bindingAttr)
    {
        // The member type is fixed at 191. The base findMembers throws NotSupportedException2, so
        // this works only where a subclass overrides findMembers.
        return findMembers(name, 191, bindingAttr);
    }

    /**
     * <p>findMembers.</p>
     *
     * @param name        a {@link String} object.
     * @param memberType  a int.
     * @param bindingAttr a int.
     * @return an array of {@link MemberDescriptor} objects.
     */
    public MemberDescriptor[] findMembers(String name, int memberType, int bindingAttr)
    {
        throw new NotSupportedException2(
                "Derived classes must provide an implementation.");
    }

    /**
     * <p>makeGenericType.</p>
     *
     * @param typeArgs an array of {@link TypeDescriptor} objects.
     * @return a {@link TypeDescriptor} object.
     */
    public TypeDescriptor makeGenericType(TypeDescriptor[] typeArgs)
    {
        throw new NotSupportedException2(
                "Derived classes must provide an implementation.");
    }

    /**
     * <p>Getter for <code>runtimeType</code>.</p>
     *
     * @return a {@link TypeDescriptor} object.
     */
    public abstract TypeDescriptor getRuntimeType();

    /**
     * <p>Getter for <code>genericArguments</code>.</p>
     *
     * @return an array of {@link TypeDescriptor} objects.
     */
    public TypeDescriptor[] getGenericArguments()
    {
        throw new NotSupportedException2(
                "Derived classes must provide an implementation.");
    }

    /**
     * <p>Getter for <code>enclosingType</code>.</p>
     *
     * @return a {@link TypeDescriptor} object.
     */
    public TypeDescriptor getEnclosingType()
    {
        throw new NotSupportedException2(
                "Derived classes must provide an implementation.");
    }

    /**
     * <p>isAssignableFrom.</p>
     *
     * @param other a {@link TypeDescriptor} object.
     * @return a boolean.
     */
    public boolean isAssignableFrom(TypeDescriptor other)
    {
        if (other == null)
        {
            throw new ArgumentNullException("type");
        }

        // Walks the base chain of this type, not of other, until getBaseType returns null. this
        // itself is not compared.
        for (TypeDescriptor baseType = this.getBaseType(); baseType != null;
             baseType = baseType.getBaseType())
        {
            if (baseType.isSameClass(other))
            {
                return true;
            }
        }

        // Once the chain is exhausted, the result is true only when other is the Object descriptor
        // and this is not Object.
        return other.isSameClass(TypeHelper.getTypeInfo(java.lang.Object.class)) && !other.isSameClass(this);
    }

    /**
     * <p>isInstanceOf.</p>
     *
     * @param obj a {@link Object} object.
     * @return a boolean.
     */
    public boolean isInstanceOf(Object obj)
    {
        // obj must be non-null, because getClass on null throws NullPointerException.
        TypeDescriptor type = TypeHelper.getTypeInfo(obj.getClass());

        // A reference type matches when it appears in the chain of obj's class and its bases. A
        // nested type matches when obj's type has a nested type with the same member name.
        // Anything else returns false.
        if (this.isReferenceType())
        {
            for (TypeDescriptor baseType = type; baseType != null;
                 baseType = baseType.getBaseType())
            {
                if (baseType.isSameClass(this))
                {
                    return true;
                }
            }
        }
        else if (this.isNested())
        {
            return type.getNestedType(this.getMemberName()) != null;
        }

        return false;
    }

    /**
     * <p>isEquivalentTo.</p>
     *
     * @param other a {@link TypeDescriptor} object.
     * @return a boolean.
     */
    public boolean isEquivalentTo(TypeDescriptor other)
    {
        if (other == null)
        {
            return false;
        }

        // Checks run in this order, and the first match returns true: same native class,
        // assignable, nested name, then struct with the same runtime type and array rank.
        if (other.isSameClass(this))
        {
            return true;
        }

        if (other.isAssignableFrom(this))
        {
            return true;
        }

        if (this.isNested())
        {
            if (other.getNestedType(this.getMemberName()) != null)
            {
                return true;
            }
        }

        if (other.isStruct() && this.isStruct()
                && other.getRuntimeType().isSameClass(getRuntimeType())
                && other.getArrayRank() == getArrayRank())
        {
            return true;
        }

        return false;
    }

    @Override
    public String toString()
    {
        return getFullName();
    }

    @Override
    public boolean equals(Object other)
    {
        // Equality depends only on the native class, so two descriptors that wrap the same Class
        // are equal.
        return other instanceof TypeDescriptor && isSameClass((TypeDescriptor) other);
    }

    /**
     * <p>isSameClass.</p>
     *
     * @param other a {@link TypeDescriptor} object.
     * @return a boolean.
     */
    public boolean isSameClass(TypeDescriptor other)
    {
        // other must be non-null.
        return getNativeType().equals(other.getNativeType());
    }

    @Override
    public int hashCode()
    {
        // A descriptor whose definition is another object takes that definition's hash. Otherwise
        // the superclass hash is used.
        TypeDescriptor td = getDefinition();
        if (td != this)
        {
            return td.hashCode();
        }
        return super.hashCode();
    }

    public static TypeDescriptor resolveType(String name, boolean throwOnError)
    {
        try
        {
            // First tries the name exactly as given. ClassNotFoundException falls through to the
            // mapped attempt below.
            return TypeHelper.getTypeInfo(Class.forName(name));
        }
        catch (ClassNotFoundException cne)
        {
            //ignore exception
        }

        try
        {
            // Only the text before the first comma is used. For example, "System.Int32,
            // SomeAssembly" becomes "System.Int32" and then "java.lang.Integer".
            String[] tmp = StringHelper.split(name, ',');
            String key = tmp[0];

            key = mapSystemTypeName(key);

            Class<?> type = null;
            // Class.forName does not accept spellings such as "int[]", so names containing "[]"
            // are tried against the fixed table first. Unmatched ones still go to Class.forName.
            if (StringHelper.contains(key, "[]"))
            {
                Ref<Class> sh = new Ref<>(null);
                if (tryMapArrayType(key, sh))
                {
                    type = sh.value;
                }
                else
                {
                    type = Class.forName(key);
                }
            }
            else
            {
                type = Class.forName(key);
            }
            return TypeHelper.getTypeInfo(type);
        }
        catch (ClassNotFoundException cne1)
        {
            //ignore exception
        }

        // Only ClassNotFoundException is absorbed above. With throwOnError false, an unresolved
        // name returns null.
        if (throwOnError)
        {
            throw new TypeNotFoundException(StringHelper.format("Type '{0}' is not found", new Object[]{name}));
        }

        return null;
    }

    /**
     * Matching is exact and ordinal. Only one-dimensional arrays of the listed primitives, their
     * wrappers and Object are mapped, so "String[]" or "int[][]" return false. sh is set only on
     * success.
     */
    private static boolean tryMapArrayType(String input, Ref<Class> sh)
    {
        boolean success = true;

        if (StringHelper.equalsOrdinal(input, "byte[]"))
        {
            sh.value = byte[].class;
        }
        else if (StringHelper.equalsOrdinal(input, "Byte[]"))
        {
            sh.value = Byte[].class;
        }
        else if (StringHelper.equalsOrdinal(input, "boolean[]"))
        {
            sh.value = boolean[].class;
        }
        else if (StringHelper.equalsOrdinal(input, "Boolean[]"))
        {
            sh.value = Boolean[].class;
        }
        else if (StringHelper.equalsOrdinal(input, "char[]"))
        {
            sh.value = char[].class;
        }
        else if (StringHelper.equalsOrdinal(input, "Character[]"))
        {
            sh.value = Character[].class;
        }
        else if (StringHelper.equalsOrdinal(input, "short[]"))
        {
            sh.value = short[].class;
        }
        else if (StringHelper.equalsOrdinal(input, "Short[]"))
        {
            sh.value = Short[].class;
        }
        else if (StringHelper.equalsOrdinal(input, "int[]"))
        {
            sh.value = int[].class;
        }
        else if (StringHelper.equalsOrdinal(input, "Integer[]"))
        {
            sh.value = Integer[].class;
        }
        else if (StringHelper.equalsOrdinal(input, "long[]"))
        {
            sh.value = long[].class;
        }
        else if (StringHelper.equalsOrdinal(input, "Long[]"))
        {
            sh.value = Long[].class;
        }
        else if (StringHelper.equalsOrdinal(input, "float[]"))
        {
            sh.value = float[].class;
        }
        else if (StringHelper.equalsOrdinal(input, "Float[]"))
        {
            sh.value = Float[].class;
        }
        else if (StringHelper.equalsOrdinal(input, "double[]"))
        {
            sh.value = double[].class;
        }
        else if (StringHelper.equalsOrdinal(input, "Double[]"))
        {
            sh.value = Double[].class;
        }
        else if (StringHelper.equalsOrdinal(input, "Object[]"))
        {
            sh.value = Object[].class;
        }
        else
        {
            success = false;
        }

        return success;
    }

    private static String mapSystemTypeName(String name)
    {
        if (name.equals("System.String"))
        {
            return "java.lang.String";
        }
        if (name.equals("System.Boolean"))
        {
            return "java.lang.Boolean";
        }
        // Both System.Byte and System.SByte map to java.lang.Byte.
        if (name.equals("System.Byte") || name.equals("System.SByte"))
        {
            return "java.lang.Byte";
        }
        if (name.equals("System.Char"))
        {
            return "java.lang.Character";
        }
        if (name.equals("System.Double"))
        {
            return "java.lang.Double";
        }
        if (name.equals("System.Single"))
        {
            return "java.lang.Float";
        }
        if (name.equals("System.Int32"))
        {
            return "java.lang.Integer";
        }
        if (name.equals("System.Int64"))
        {
            return "java.lang.Long";
        }
        if (name.equals("System.Int16"))
        {
            return "java.lang.Short";
        }
        if (name.equals("System.Object"))
        {
            return "java.lang.Object";
        }

        // Any other System.* name is kept whole behind a fixed package prefix. Names outside
        // System. are returned unchanged.
        if (name.startsWith("System."))
        {
            return "com.aspose.tmp.ms." + name;
        }

        return name;
    }

    public static TypeDescriptor parseType(String name)
    {
        // Never throws TypeNotFoundException; an unresolved name returns null.
        return resolveType(name, false);
    }

    public static int getTypeCode(TypeDescriptor type)
    {
        // A null type gives 0 and an unlisted class gives 1.
        if (type == null) return 0;

        return type.computeTypeCode();
    }

    /*package*/
    int computeTypeCode()
    {
        Class clazz = getNativeType();

        // Each primitive and its wrapper share a code: boolean and Boolean give 3, int and Integer
        // give 9. UInt64, Decimal, DateTime and String are matched by their class only.
        if (clazz.equals(Boolean.class) || clazz.equals(boolean.class))
        {
            return 3;
        }
        else if (clazz.equals(Character.class) || clazz.equals(char.class))
        {
            return 4;
        }
        else if (clazz.equals(Byte.class) || clazz.equals(byte.class))
        {
            return 6;
        }
        else if (clazz.equals(Short.class) || clazz.equals(short.class))
        {
            return 7;
        }
        else if (clazz.equals(Integer.class) || clazz.equals(int.class))
        {
            return 9;
        }
        else if (clazz.equals(UInt64.class))
        {
            return 12;
        }
        else if (clazz.equals(Long.class) || clazz.equals(long.class))
        {
            return 11;
        }
        else if (clazz.equals(Decimal.class))
        {
            return 15;
        }
        else if (clazz.equals(Double.class) || clazz.equals(double.class))
        {
            return 14;
        }
        else if (clazz.equals(Float.class) || clazz.equals(float.class))
        {
            return 13;
        }
        else if (clazz.equals(DateTime.class))
        {
            return 16;
        }
        else if (clazz.equals(String.class))
        {
            return 18;
        }
        else
        {
            return 1;
        }
    }

    /**
     * <p>getDefaultConvention.</p>
     *
     * @return a {@link Binder} object.
     */
    public static Binder getDefaultConvention()
    {
        if (defaultConvention == null)
        {
            defaultConvention = new DefaultBinder();
        }

        return defaultConvention;
    }
}
