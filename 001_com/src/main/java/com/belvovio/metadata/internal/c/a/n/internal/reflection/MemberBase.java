/*
 * Base member type whose name, full name, declaring type and parameter lookups all throw
 * NotImplementedException, so subclasses must override whichever they need. Custom attribute
 * lookups are implemented here through AnnotationCollector with null and AttributeType checks,
 * while isDefined throws NotSupportedException.
 */
package com.belvovio.metadata.internal.c.a.n.internal.reflection;

import com.belvovio.metadata.internal.arrays2.RuntimeType;
import com.belvovio.metadata.internal.core.port.dotnet.internal.operators.Arithmetic;
import com.belvovio.metadata.internal.core.port.dotnet.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.port.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.port.dotnet.system.exceptions.NotImplementedException;
import com.belvovio.metadata.internal.core.port.dotnet.system.exceptions.NotSupportedException;

public class MemberBase implements EventInfo2
{
    /**
     * Protected, so only subclasses and this package create instances.
     */
    protected MemberBase()
    {
        super();
    }

    public ResourceLocator getDeclaringType()
    {
        throw new NotImplementedException();
    }

    public String getName()
    {
        throw new NotImplementedException();
    }

    public String getFullName()
    {
        throw new NotImplementedException();
    }

    public RuntimeType[] getParameters()
    {
        throw new NotImplementedException();
    }

    /**
     * inherit is ignored; the runtime type of Object is passed as the filter.
     */
    @Override
    public Object[] getCustomAttributes(boolean inherit)
    {
        return AnnotationCollector.getCustomAttributes(this, Arithmetic.toRuntimeType(Object.class));
    }

    /**
     * A null type raises ArgumentNullException and a type that does not convert to AttributeType
     * raises ArgumentException, both before any lookup.
     */
    @Override
    public Object[] getCustomAttributes(RuntimeType attributeType, boolean inherit) {

        if( attributeType == null) throw new ArgumentNullException("attributeType");

        AttributeType t = Arithmetic.toRuntimeType(attributeType.getNativeType(), AttributeType.class);

        if( t == null)
             throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");

        return AnnotationCollector.getCustomAttributes(this, t);

    }

    @Override
    public boolean isDefined(RuntimeType attributeType, boolean inherit) {
        throw new NotSupportedException();
    }
}
