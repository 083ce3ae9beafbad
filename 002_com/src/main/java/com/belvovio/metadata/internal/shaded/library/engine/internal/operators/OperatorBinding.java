/*
 * Pairs one operator name with an operator set and an action. matches reports whether the set
 * contains the name, and invoke runs the action. The two calls are independent: invoke never
 * consults matches, so a caller that wants gating must check first.
 */
package com.belvovio.metadata.internal.shaded.library.engine.internal.operators;

import com.belvovio.metadata.internal.shaded.library.engine.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.library.engine.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.library.engine.internal.operatorgroups.OperatorSet;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

public class OperatorBinding {
    private final String operatorName;
    private final OperatorSet operatorSet;
    private final Runnable operatorAction;

    /**
     * The checks run in the order name, set, action, so when several arguments are bad the name
     * error is the one thrown. A name rejected by StringHelper.isNullOrEmpty raises
     * ArgumentException rather than ArgumentNullException.
     */
    public OperatorBinding(String operatorName, OperatorSet operatorSet, Runnable operatorAction) {
        if (StringHelper.isNullOrEmpty(operatorName)) {
            throw new ArgumentException("operatorName");
        }

        if (operatorSet == null) {
            throw new ArgumentNullException("operatorSet");
        }

        if (operatorAction == null) {
            throw new ArgumentNullException("operatorAction");
        }

        this.operatorName = operatorName;
        this.operatorSet = operatorSet;
        this.operatorAction = operatorAction;
    }

    public final boolean matches() {
        return operatorSet.contains(this.operatorName);
    }

    public final void invoke() {
        operatorAction.run();
    }
}
