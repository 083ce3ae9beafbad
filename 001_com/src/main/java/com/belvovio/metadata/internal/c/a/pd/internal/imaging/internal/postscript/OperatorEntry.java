/*
 * Pairs an operator name with the ImageOperatorBase that says whether the name is defined and with
 * the Runnable to run. All three values are checked once and then stay fixed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.postscript;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands.ImageOperatorBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;

public class OperatorEntry {
    private final String operatorName;
    private final ImageOperatorBase operatorSet;
    private final Runnable operatorAction;

    /**
     * Checks run in argument order, so when several arguments are bad only the first failure is
     * reported. A name that StringHelper.isNullOrEmpty flags gives ArgumentException, and a null
     * set or action gives ArgumentNullException.
     */
    public OperatorEntry(final String operatorName, final ImageOperatorBase operatorSet, final Runnable operatorAction) {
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

    /**
     * The set is asked on each call rather than once, so the answer follows later changes to it;
     * execute runs the action without checking this.
     */
    public final boolean isDefined() {
        return operatorSet.isDefined(operatorName);
    }

    public final void execute() {
        operatorAction.run();
    }
}
