/*
 * Adapts a java.lang.reflect.Constructor to the member model of this package. Its modifier bits
 * are turned once into an int flag set. Invocation checks the argument count, validates the
 * argument types through TypeUtils, then calls the constructor with access checks disabled, and
 * any failure inside that call comes back as TargetInvocationException. Parameter descriptions are
 * built lazily by ParameterInfo.getParametersOf and cached, while getParameterCopies hands out
 * fresh arrays. Attribute queries go through AnnotationCollector and ignore the inherit flag.
 */
package com.belvovio.metadata.internal.c.a.n.internal.reflection;

import com.belvovio.metadata.internal.arrays2.RuntimeType;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.c.a.n.internal.globalization.CultureData;
import com.belvovio.metadata.internal.core.port.dotnet.internal.operators.Arithmetic;
import com.belvovio.metadata.internal.core.port.dotnet.internal.types.TypeUtils;
import com.belvovio.metadata.internal.core.port.dotnet.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.port.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.port.dotnet.system.exceptions.NotImplementedException;
import com.belvovio.metadata.internal.core.port.dotnet.system.exceptions.Reflection.TargetException;
import com.belvovio.metadata.internal.core.port.dotnet.system.exceptions.Reflection.TargetInvocationException;
import com.belvovio.metadata.internal.core.port.dotnet.system.exceptions.Reflection.TargetParameterCountException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

/**
 * Wrapper around java.lang.reflect.Constructor class.
 */
final class ConstructorInfo extends ConstructorInvoker {
    private final Constructor constructor;

    /**
     * Position given by whoever creates this wrapper; it is only stored and returned here.
     */
    private final int index;

    /**
     * Null until getParameterInfos first fills it.
     */
    private ParameterInfo[] parameterInfos;
    /**
     * Fixed at construction by computeFlags; getFlags returns it unchanged.
     */
    private int flags;

    ConstructorInfo(Constructor constructor, int index) {
        this.constructor = constructor;
        this.index = index;
        this.flags = computeFlags();
    }

    /**
     * Each Java access modifier sets its own bits and 4096 is always added: a public constructor
     * yields 2|4|4096 = 4102, a private one 1|4096 = 4097, and a package-private one just 4096.
     */
    private int computeFlags() {
        int javaFlags = this.constructor.getModifiers();
        int cliFlags = 0;

        if (Modifier.isPublic(javaFlags)) cliFlags |= 2 | 4;
        if (Modifier.isPrivate(javaFlags)) cliFlags |= 1;
        if (Modifier.isProtected(javaFlags)) cliFlags |= 4;
        cliFlags |= 4096;

        return cliFlags;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String getName() {
        return isStatic() ? STATIC_CTOR_NAME : CTOR_NAME;
    }

    @Override
    public Constructor getConstructor() {
        return this.constructor;
    }

    @Override
    public RuntimeType getDeclaringType() {
        return Arithmetic.toRuntimeType(this.constructor.getDeclaringClass());
    }

    /**
     * Constructors take no target, so a non-null Via is rejected; a null parameters array counts
     * as zero arguments and must match a constructor with no parameters.
     */
    @Override
    public Object invokeBinder(Object Via, int invokeAttr, InvokerFactory binder, Object[] parameters, CultureData culture) {
        if (Via != null) {
            throw new TargetException();
        } else {
            int parmCount = this.constructor.getParameterTypes().length;
            int fieldParamsCount = parameters != null ? parameters.length : 0;

            if (parmCount != fieldParamsCount) {
                throw new TargetParameterCountException("parameters do not match signature");
            } else if (fieldParamsCount > 0) {
                Object[] args = this.bindArguments(parameters, binder, invokeAttr, culture, this.constructor);
                Object retValue = this.newInstance(args);
                // Copies the bound arguments back into the caller's array, position for position,
                // after the constructor has run.
                System.arraycopy(args, 0, parameters, 0, fieldParamsCount);
                return retValue;
            } else {
                return this.newInstance(null);
            }
        }
    }

    @Override
    public Object invokeWithBinder(Canvas2.MethodInvoker via, Object obj, int invokeAttr, InvokerFactory binder, Object[] parameters, CultureData culture) {
        throw new NotImplementedException();
    }




    /**
     * Same count check and flow as invokeBinder but without a target; binder, invokeAttr and
     * culture are passed to bindArguments, yet only the argument types are checked.
     */
    @Override
    public Object invokeWith(int invokeAttr, InvokerFactory binder, Object[] fieldparams, CultureData culture) {
        int parmCount = this.constructor.getParameterTypes().length;
        int fieldParamsCount = fieldparams != null ? fieldparams.length : 0;

        if (parmCount != fieldParamsCount) {
            throw new TargetParameterCountException("parameters do not match signature");
        } else if (fieldParamsCount > 0) {
            Object[] args = this.bindArguments(fieldparams, binder, invokeAttr, culture, this.constructor);
            Object retValue = this.newInstance(args);
            System.arraycopy(args, 0, fieldparams, 0, fieldParamsCount);
            return retValue;
        } else {
            return this.newInstance(fieldparams);
        }
    }

    /**
     * Throws ArgumentException when TypeUtils.matchesArguments does not accept the arguments for
     * the constructor; otherwise returns the same array unchanged.
     */
    private Object[] bindArguments(Object[] args, InvokerFactory binder, int invokeAttr, CultureData culture, Constructor method) {
        if (!TypeUtils.matchesArguments(method, args)) {
            throw new ArgumentException();
        }

        return args;
    }

    private Object newInstance(Object[] args) {
        try {
            // Disabling access checks lets private and package-private constructors be called;
            // because this sits inside the try, a failure here is wrapped too.
            this.constructor.setAccessible(true);
            return this.constructor.newInstance(args);
        } catch (Exception ex) {
            throw new TargetInvocationException(ex);
        }
    }

    @Override
    public MemberBase getOwner() {
        return null;
    }

    @Override
    public int getFlags() {
        return this.flags;
    }

    @Override
    Type[] getGenericParameterTypes() {
        return constructor.getGenericParameterTypes();
    }

    @Override
    Type getGenericReturnType() {
        return null;
    }

    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        return AnnotationCollector.getCustomAttributes(this, Arithmetic.toRuntimeType(Object.class));
    }

    /**
     * Rejects a null type and any type that cannot be converted to an AttributeType before
     * collecting; inherit is ignored.
     */
    @Override
    public Object[] getCustomAttributes(RuntimeType attributeType, boolean inherit) {

        if (attributeType == null) throw new ArgumentNullException("attributeType");

        AttributeType t = Arithmetic.toRuntimeType(attributeType.getNativeType(), AttributeType.class);

        if (t == null)
            throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");

        return AnnotationCollector.getCustomAttributes(this, t);
    }

    @Override
    ParameterInfo[] getParameterInfos() {
        // Built on the first call and kept; later calls return the same cached array.
        if (this.parameterInfos == null) {
            this.parameterInfos = ParameterInfo.getParametersOf(this, this);
        }

        return this.parameterInfos;
    }

    @Override
    public ParameterInfo[] getParameterCopies() {
        ParameterInfo[] parameters = getParameterInfos();

        // An empty array is returned as is, since there is nothing in it for a caller to change.
        if (parameters.length == 0) return parameters;
        else {
            ParameterInfo[] copy = new ParameterInfo[parameters.length];

            SystemArray.copyElements(SystemArray.wrap((Object) parameters), 0, SystemArray.wrap((Object) copy), 0, parameters.length);

            return copy;
        }
    }

    @Override
    public Annotation[] getAnnotations() {
        return this.constructor.getAnnotations();
    }

    /**
     * Unlike getCustomAttributes, attributeType is passed on without the null and conversion
     * checks.
     */
    @Override
    public boolean isDefined(RuntimeType attributeType, boolean inherit) {
        return AnnotationCollector.hasCustomAttributes(this, attributeType);
    }
}
