/*
 * Describes the parameters and return value of reflected constructors and methods as ParameterInfo
 * objects. The static factories pass an executable source's Java types through buildParameters and
 * fromType, which yield one descriptor per parameter with a zero-based position, or a single
 * descriptor for the return type. Each descriptor keeps its owning member, so getAnnotations can
 * find its own index in that member's parameter list and read the matching annotations from
 * reflection. Parameterized types are reduced to their raw class.
 */
package com.belvovio.metadata.internal.reflection.internal.parameters;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.api.sys.ms.System.ClrType;
import com.belvovio.metadata.internal.core.api.sys.exceptions.NotSupportedException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ParameterInfo
{
    private ClrType declaringType;
    private MemberSource owner;
    private String typeName;
    private int position;
    private int modifiers;

    protected ParameterInfo()
    {
        super();
    }

    public ParameterInfo(ClrType declaringType, MemberSource owner, String typeName, int position, int modifiers)
    {
        this.declaringType = declaringType;
        this.owner = owner;
        this.typeName = typeName;
        this.position = position;
        this.modifiers = modifiers;
    }

    public ClrType getDeclaringType()
    {
        return declaringType;
    }

    /**
     * Returns the raw modifier bits given at construction; descriptors built by fromType always
     * carry 0, so isFinal is false for them.
     */
    public int getModifiers2()
    {
        return modifiers;
    }

    public boolean isFinal()
    {
        return ((getModifiers2() & Modifier.FINAL) != 0);
    }

    /**
     * Finds this parameter's index by equals in the owner's parameter list and uses that index
     * into the reflected parameter-annotation array. Returns null when the owner is neither a
     * constructor nor a method source.
     */
    public Annotation[] getAnnotations()
    {
        Annotation[] annotations = null;
        MemberSource owner = getOwner();

        if (owner instanceof ConstructorSource)
        {
            int index = 0;
            for (ParameterInfo parameter : ((ConstructorSource)owner).getParameters())
            {
                if (parameter.equals(this))
                {
                    break;
                }

                index++;
            }

            annotations = ((ConstructorSource)owner).getConstructor().getParameterAnnotations()[index];
        }
        else if (owner instanceof MethodSource)
        {
            int index = 0;
            for (ParameterInfo parameter : ((MethodSource)owner).getParameters())
            {
                if (parameter.equals(this))
                {
                    break;
                }

                index++;
            }

            annotations = ((MethodSource)owner).getMethod().getParameterAnnotations()[index];
        }

        return annotations;
    }

    public MemberSource getOwner()
    {
        return owner;
    }

    public int getPosition()
    {
        return position;
    }

    public boolean isAssignableTo(ClrType type, boolean includeSubtypes)
    {
        return ParameterTypeCheck.isAssignable(this, type);
    }

    static ParameterInfo[] createParameters(ExecutableSource source, MemberSource owner)
    {
        final ParameterInfo[] ret = {null};
        ParameterInfo[] r = buildParameters(source, ret, false);

        ParameterInfo rp = ret[0];
        return r;
    }

    /**
     * With returnParameter true, the return type's descriptor is stored in _return[0] and the
     * method returns null. Otherwise it returns the parameter array and leaves _return untouched.
     */
    static ParameterInfo[] buildParameters(ExecutableSource source, ParameterInfo[] _return, boolean returnParameter)
    {
        Type[] types = source.getParameterTypes();
        boolean skipFirst = false;
        if (source instanceof MethodSource)
        {
            // Non-static instance members carry the receiver as the first parameter type.
            ClrType declaring = source.getDeclaringType();
            skipFirst = declaring.isInstance() && !Modifier.isStatic(declaring.getNativeMember().getModifiers());
        }

        final Type type = source.getReturnType();

        // When the receiver is skipped the array is one shorter: three reflected types give two
        // descriptors.
        ParameterInfo[] result = returnParameter ? null : (skipFirst ? new ParameterInfo[types.length - 1] : new ParameterInfo[types.length]);
        int offset = 0;
        if (returnParameter)
        {
            _return[0] = fromType(type, source, offset);
        }
        else
        {
            // i walks the reflected types and j the output slots, so with skipFirst set types[1]
            // gets position 0 and types[2] position 1.
            for (int i = skipFirst ? 1 : 0, j = 0, len = types.length; i < len; i++, j++)
            {
                result[j] = fromType(types[i], source, j);
            }
        }

        return result;
    }

    /**
     * Plain classes become descriptors directly. Any other type is cast to ParameterizedType and
     * retried with its raw type, so List<String> is described as List.
     */
    static ParameterInfo fromType(Type type, ExecutableSource source, int position)
    {
        if (type instanceof Class)
        {
            Class classType = ((Class)type);
            return new ParameterInfo(TypeConverter.getTypeInfo(classType), source, classType.getName(), position, 0);
        }
        else
        {
            try
            {
                return fromType(((ParameterizedType)type).getRawType(), source, position);
            }
            catch (Exception ex)
            {
                // A failed cast, for example on a type variable or wildcard, ends up here, so
                // unsupported generic forms surface as NotSupportedException rather than
                // ClassCastException.
                throw new NotSupportedException();
            }
        }
    }

    static ParameterInfo createReturn(ExecutableSource source, MemberSource owner)
    {
        final ParameterInfo[] ret = {null};
        ParameterInfo[] parameters = buildParameters(source, ret, true);
        return ret[0];
    }
}
