/*
 * Predicate that accepts a reflective constructor only when its generic parameter type list is
 * empty, so only constructors taking no arguments match. LazyDictionary uses it to pick one.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.shaded.lib.documents.internal.arrays2.Predicate;

import java.lang.reflect.Constructor;

class NoArgConstructorFilter extends Predicate<Constructor<?>>
{
    NoArgConstructorFilter(EnumerableHelper.UnaryFunction owner)
    {
        super();
        this.owner = owner; 
    } 
    final  EnumerableHelper.UnaryFunction owner;
 
    @Override
    public boolean matches(Constructor constructor)
    {
        return constructor.getGenericParameterTypes().length == 0;
    }
}
