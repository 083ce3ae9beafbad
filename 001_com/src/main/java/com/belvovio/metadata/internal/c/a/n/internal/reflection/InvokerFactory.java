/*
 * Declares, with no behavior of its own, the operations a subclass must supply: choosing or
 * building method, member, generic and delegate invokers from candidate arrays, each call led by
 * an int flag value and most taking a culture, plus reading and writing values.
 * ConstructorInvoker.invokeWith takes one of these as its factory argument.
 */
package com.belvovio.metadata.internal.c.a.n.internal.reflection;

import com.belvovio.metadata.internal.arrays2.RuntimeType;
import com.belvovio.metadata.internal.c.a.n.internal.globalization.CultureData;

public abstract class InvokerFactory {
    public abstract MethodInvoker createInvoker(int i, MethodInvoker[] methodInvokerArr, Object obj, CultureData cultureData);

    public abstract Canvas2 createMemberInvoker(int i, Canvas2[] canvas2Arr, Object[][] objArr, BoolArray[] boolArrArr, CultureData cultureData, String[] strArr, Object[] objArr2);

    public abstract Object readValue(Object obj, RuntimeType runtimeType, CultureData cultureData);

    public abstract void writeValue(Object[][] objArr, Object obj);

    protected InvokerFactory() {
    }

    public abstract Canvas2 createGenericInvoker(int i, Canvas2[] canvas2Arr, RuntimeType[] runtimeTypeArr, BoolArray[] boolArrArr);

    public abstract MethodBase createDelegate(int i, MethodBase[] methodBaseArr, RuntimeType runtimeType, RuntimeType[] runtimeTypeArr, BoolArray[] boolArrArr);
}
