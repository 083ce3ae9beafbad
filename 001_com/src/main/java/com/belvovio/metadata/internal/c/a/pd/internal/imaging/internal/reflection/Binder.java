/*
 * Abstract contract for choosing among candidate members and converting values. Subclasses pick a
 * constructor, a method or a property from a match array, using binding flags, argument or type
 * lists, modifier lists and a culture. They also convert a value to a TypeDescriptor and reorder
 * argument arrays.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;

public abstract class Binder {
    /**
     * Protected, so instances come only from concrete subclasses.
     */
    protected Binder() {
    }

    public abstract ConstructorBase bindConstructor(int bindingAttr,ConstructorBase[] match,Object args,CultureInfo culture);
    public abstract RuntimeMethodBase bindMethod(int bindingAttr, RuntimeMethodBase[] match, Object[][] args, BooleanList[] modifiers, CultureInfo culture, String[] names, Object[] namedParams);
    public abstract Object changeType(Object value, TypeDescriptor type, CultureInfo cultureInfo);
    public abstract void reorderArguments(Object[][] args, Object objects);
    public abstract RuntimeMethodBase selectMethod(int bindingAttr, RuntimeMethodBase[] match, TypeDescriptor[] types, BooleanList[] modifiers);
    public abstract RuntimeMethodBase2 selectProperty(int bindingAttr, RuntimeMethodBase2[] match, TypeDescriptor returnType, TypeDescriptor[] types, BooleanList[] modifiers);
}
