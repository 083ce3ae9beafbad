/*
 * Describes an event through its add, remove and raise accessor methods, together with a name,
 * modifier bits and an index value. The declaring type is taken from the add accessor. Attribute
 * queries check the requested type before delegating to AnnotationCollector.
 */
package com.belvovio.metadata.internal.c.a.n.internal.reflection;

import com.belvovio.metadata.internal.arrays2.RuntimeType;
import com.belvovio.metadata.internal.core.port.dotnet.internal.operators.Arithmetic;
import com.belvovio.metadata.internal.core.port.dotnet.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.port.dotnet.system.exceptions.ArgumentNullException;

import java.lang.annotation.Annotation;

public class EventInfo extends EventInfoBase {
    private int indexValue;

    private int modifiers;

    private RuntimeMethodInfo addMethod;
    private RuntimeMethodInfo removeMethod;
    private RuntimeMethodInfo raiseMethod;
    private String name;

    @Override
    public int getModifiers() {
        return this.modifiers;
    }

    /**
     * The nonPublic flag is ignored; each accessor getter returns its stored method whatever its
     * visibility, or null when none is stored.
     */
    @Override
    public GenericMethodInfo getAddMethod(boolean nonPublic) {
        return addMethod;
    }

    @Override
    public GenericMethodInfo getRemoveMethod(boolean nonPublic) {
        return removeMethod;
    }

    @Override
    public GenericMethodInfo getRaiseMethod(boolean nonPublic) {
        return raiseMethod;
    }

    @Override
    public MemberBase getOwner() {
        return null;
    }

    /**
     * Requires addMethod to be set; otherwise the call fails with NullPointerException.
     */
    @Override
    public RuntimeType getDeclaringType() {
        return this.addMethod.getDeclaringType();
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public RuntimeType getEventHandlerType() {
        return null;
    }

    /**
     * A null attributeType raises ArgumentNullException, and a type that does not convert to an
     * AttributeType raises ArgumentException; inherit is ignored.
     */
    @Override
    public boolean isDefined(RuntimeType attributeType, boolean inherit) {
        if (attributeType == null) throw new ArgumentNullException("attributeType");

        AttributeType t = Arithmetic.toRuntimeType(attributeType.getNativeType(), AttributeType.class);

        if (t == null)
            throw new ArgumentException("Argument must be a Type", "attributeType");

        return AnnotationCollector.hasCustomAttributes(this, t);
    }

    /**
     * Passes the runtime type of Object as the filter to AnnotationCollector.
     */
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

    /**
     * Returns a new empty array on every call rather than looking up any annotations.
     */
    @Override
    public Annotation[] getAnnotations() {
        return new Annotation[0];
    }

    public int getIndexValue() {
        return this.indexValue;
    }
}
