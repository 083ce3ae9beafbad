package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;

/**
 * The attributes word comes from subclasses. Flag tests here read it through getAttributes(), so
 * an override decides what isSpecialName reports.
 */
public abstract class RuntimeMethodBase2 extends MemberInfo {

    public abstract int getAttributes();

    public abstract boolean isStatic();

    public abstract boolean isVirtual();

    public boolean isSpecialName() {
        // Nonzero when the 0x00200 bit is set. For example, attributes 0x1206 give 0x1206 & 0x200
        // = 0x200, so the result is true.
        return ((this.getAttributes() & MethodAttributes.specialName) != 0);
    }

    @Override
    public int getSize() {
        // This is a fixed size that every subclass reports unless it overrides this method.
        return 16;
    }

    public abstract TypeDescriptor getReturnType();

    protected RuntimeMethodBase2() {
    }

    public RuntimeMethodInfo[] getParameters() {
        // The no-argument form always passes mutate=false, so callers that don't ask for mutation
        // share the same path.
        return getParameters(false);
    }

    public abstract RuntimeMethodInfo[] getParameters(boolean mutate);

    public RuntimeMethodInfo getReturnParameter() {
        return getReturnParameter(false);
    }

    public abstract RuntimeMethodInfo getReturnParameter(boolean mutate);

    public abstract RuntimeParameterInfo[] getCustomAttributeData();

    public RuntimeMethodInfo getReturnParameterInfo() {
        return getReturnParameterInfo(false);
    }

    public abstract RuntimeMethodInfo getReturnParameterInfo(boolean mutate);

    /// <summary>
    /// Not supported by this base class; always throws <see cref="NotImplementedException"/>.
    /// </summary>
    public Object invoke(Object target, Object[] parameters) {
        // Only this two-argument overload is unsupported. The five-argument invoke is abstract and
        // must be implemented by subclasses.
        throw new NotImplementedException();
    }


    /**
     * Invokes the member with the given arguments.
     *
     * @param target     The object on which to invoke.
     * @param invokeAttr Binding flags.
     * @param binder     The binder to use.
     * @param parameters The arguments to pass.
     * @param culture    The culture used to convert the arguments.
     */
    public abstract Object invoke(Object target, int invokeAttr, Binder binder

            , Object[] parameters, CultureInfo culture);

    public abstract void setValue(Object target, Object value, int invokeAttr, Binder binder

            , Object[] parameters, CultureInfo culture);

    public abstract void invoke(
            RuntimeMethodBase.NativeInvoker target, Object value, Object target2, int invokeAttr, Binder binder

            , Object[] parameters, CultureInfo culture);

    /**
     * Not supported by this base class; always throws {@link NotImplementedException}.
     */
    public void setValue(Object target, Object value, Object[] parameters) {
        throw new NotImplementedException();
    }

    /**
     * This is package-visible so that getters here and in sibling classes can throw the same
     * exception type.
     */
    static NotImplementedException createNotImplementedException() {
        return new NotImplementedException();
    }

    /// <summary>
    /// Not supported by this base class; always throws <see cref="NotImplementedException"/>.
    /// </summary>
    public Object getValue() {
        throw createNotImplementedException();
    }


    /// <summary>
    /// Not supported by this base class; always throws <see cref="NotImplementedException"/>.
    /// </summary>
    public Object GetDefaultValue() {
        throw createNotImplementedException();
    }
}
