/*
 * Describes one parameter of a method or constructor by its type, owning member, name, position
 * and attribute bits. The static helpers build these from a Canvas2 member's generic parameter or
 * return types and reduce parameterized types to their raw class. For constructors of non-static
 * nested classes they drop the leading outer-instance parameter and number the rest from 0.
 * Annotations are found by locating this object among its member's parameter copies and indexing
 * the Java parameter annotation table.
 */
package com.belvovio.metadata.internal.c.a.n.internal.reflection;

import com.belvovio.metadata.internal.arrays2.RuntimeType;
import com.belvovio.metadata.internal.core.port.dotnet.internal.operators.Arithmetic;
import com.belvovio.metadata.internal.core.port.dotnet.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.port.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.port.dotnet.system.exceptions.NotImplementedException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ParameterInfo implements EventInfo2 {
    private RuntimeType parameterType;
    private MemberInfo member;
    private String name;
    private int position;
    /**
     * Bit set read by the is methods below: 1 in, 2 out, 4 lcid, 8 retval, 16 optional; a value of
     * 17 makes isIn and isOptional true.
     */
    private int attributes;


    /**
     * Leaves every field at its default: null references and zero position and attributes.
     */
    protected ParameterInfo() {
        super();
    }

    public ParameterInfo(RuntimeType parameterType, MemberInfo member, String name, int position, int attributes) {
        super();
        this.parameterType = parameterType;
        this.member = member;
        this.name = name;
        this.position = position;
        this.attributes = attributes;
    }

    public RuntimeType getParameterType() {
        return parameterType;
    }

    public int getAttributes() {
        return this.attributes;
    }


    public boolean isIn() {
        return (getAttributes() & 1) != 0;
    }

    public boolean isLcid() {
        return (getAttributes() & 4) != 0;
    }

    public boolean isOptional() {
        return (getAttributes() & 16) != 0;
    }

    public boolean isOut() {
        return (getAttributes() & 2) != 0;
    }

    public boolean isRetval() {
        return (getAttributes() & 8) != 0;
    }

    public MemberInfo getMember() {
        return this.member;
    }

    public String getName() {
        return this.name;
    }

    public int getPosition() {
        return this.position;
    }

    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        return AnnotationCollector.getCustomAttributes(this, Arithmetic.toRuntimeType(Object.class));
    }

    @Override
    public Object[] getCustomAttributes(RuntimeType attributeType, boolean inherit) {
        if (attributeType == null) throw new ArgumentNullException("attributeType");

        AttributeType t = Arithmetic.toRuntimeType(attributeType.getNativeType(), AttributeType.class);

        if (t == null)
            throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");

        return AnnotationCollector.getCustomAttributes(this, t);
    }

    @Override
    public boolean isDefined(RuntimeType attributeType, boolean inherit) {
        return AnnotationCollector.hasParameterCustomAttributes(this, attributeType);
    }

    /**
     * Creates a {@code ParameterInfo} for the given type; a parameterized type
     * is described by its raw type.
     *
     * @param type     the parameter type
     * @param method   the declaring member
     * @param position the parameter position
     * @return the new {@code ParameterInfo}
     */
    static ParameterInfo createParameter(Type type, Canvas2 method, int position) {
        // The ParameterInfo takes the Java class name of the type as its name and attributes 0, so
        // all the is flags are false.
        if (type instanceof Class) {
            final Class nativeType = (Class) type;
            ParameterInfo rtype = new ParameterInfo(Arithmetic.toRuntimeType(nativeType), method, nativeType.getName(), position, 0);

            return rtype;
        }
        try {
            // List<String> becomes a parameter of type java.util.List; a type variable, wildcard,
            // generic array or null fails here and ends as NotImplementedException.
            final ParameterizedType ta = (ParameterizedType) type;
            return createParameter(ta.getRawType(), method, position);
        } catch (Exception ex) {
            throw new NotImplementedException();

        }
    }

    /**
     * Returns null when the member is neither a GenericMethodInfo nor a ConstructorInvoker.
     */
    public Annotation[] getAnnotations() {
        Annotation[] annotations = null;
        MemberInfo member = getMember();
        if (member instanceof GenericMethodInfo) {
            ParameterInfo[] parameters = ((GenericMethodInfo) member).getParametersCopy();
            int i = 0;
            // The index at which equals first matches this parameter selects the row of the Java
            // parameter annotation table.
            for (ParameterInfo pi : parameters) {
                if (pi.equals(this)) break;
                i++;
            }
            annotations = ((GenericMethodInfo) member).getMethod().getParameterAnnotations()[i];
        } else if (member instanceof ConstructorInvoker) {
            ParameterInfo[] parameters = ((ConstructorInvoker) member).getParameterCopies();
            int i = 0;
            for (ParameterInfo pi : parameters) {
                if (pi.equals(this)) break;
                i++;
            }
            annotations = ((ConstructorInvoker) member).getConstructor().getParameterAnnotations()[i];
        }
        return annotations;
    }

    /**
     * package-protected
     */
    static ParameterInfo getReturnParameter(Canvas2 method, MemberInfo member) {
        // One-element holder that fillParameters writes the return parameter into, at position 0.
        ParameterInfo[] ret = {null};

        fillParameters(method, ret, true);

        return ret[0];
    }

    /**
     * package-protected
     */
    static ParameterInfo[] getParametersOf(Canvas2 method, MemberInfo member) {
        // With doRet false, fillParameters returns the parameter array and leaves the holder
        // untouched.
        ParameterInfo[] ret = {null};

        ParameterInfo[] retval = fillParameters(method, ret, false);

        ParameterInfo returnType = ret[0];

        return retval;
    }

    static ParameterInfo[] fillParameters(final Canvas2 method, ParameterInfo[] ret, boolean doRet) {
        Type[] types = method.getGenericParameterTypes();

        // Only constructors are checked for a hidden outer parameter; for methods every Java
        // parameter type is kept.
        boolean isConstructor = method instanceof ConstructorInvoker;

        // a constructor of a non-static nested class takes the outer instance as its first parameter
        boolean maybeInner = isConstructor;
        if (maybeInner) {
            RuntimeType dt = method.getDeclaringType();
            maybeInner = dt.isNestedType() && !Modifier.isStatic(dt.getJavaClass().getModifiers());
        }

        Type returnType = method.getGenericReturnType();

        // For an inner-class constructor with Java types (Outer, int, String) the array has 2
        // slots, int at position 0 and String at 1. When doRet is set no array is made and null is
        // returned.
        ParameterInfo[] rtypes = doRet ? null : new ParameterInfo[maybeInner ? types.length - 1 : types.length];

        if (doRet) ret[0] = createParameter(returnType, method, 0);
        else {
            int j = 0;
            for (int i = (maybeInner ? 1 : 0); i < types.length; ++j, ++i)
                rtypes[j] = createParameter(types[i], method, j);
        }

        return rtypes;
    }
}
