/*
 * Holds a converter and an action, and convertAndInvoke passes its argument through the converter
 * and hands the result to the action. Copies made by copy, clone and Clone receive the same
 * converter and action references. equals compares the two fields with ObjectUtil.areEqual.
 */
package com.belvovio.metadata.internal.tablestyles.internal.arrays;

import com.belvovio.metadata.internal.convert.ChartRendererBase;
import com.belvovio.metadata.internal.tablestyles.internal.delegates.Converter;
import com.belvovio.metadata.internal.tablestyles.ms.System.Action;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;

public class ConvertingHandler<TArg, TResult> extends ChartRendererBase {
    private Converter<TArg, TResult> converter = null;
    private Action<TResult> action = null;

    /**
     * Leaves both fields null, so they must be filled, for example by copyTo from another handler,
     * before convertAndInvoke is called.
     */
    public ConvertingHandler() {
    }

    public ConvertingHandler(Action<TResult> action, Converter<TArg, TResult> converter) {
        this.action = action;
        this.converter = converter;
    }

    public final void convertAndInvoke(TArg arg) {
        TResult result = converter.invoke(arg);
        action.invoke(result);
    }

    public void copyTo(ConvertingHandler dest) {
        dest.converter = converter;
        dest.action = action;
    }

    public ConvertingHandler copy() {
        ConvertingHandler dest = new ConvertingHandler();
        copyTo(dest);
        return dest;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Object Clone() {
        return copy();
    }

    private boolean equalsState(ConvertingHandler other) {
        return ObjectUtil.areEqual(other.converter, converter)
                && ObjectUtil.areEqual(other.action, action);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj))
            return false;
        if (ObjectUtil.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof ConvertingHandler))
            return false;

        return equalsState((ConvertingHandler) obj);
    }
}
