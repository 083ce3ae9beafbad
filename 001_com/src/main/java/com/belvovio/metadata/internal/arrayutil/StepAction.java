package com.belvovio.metadata.internal.arrayutil;

import com.belvovio.metadata.internal.thirdparty.engine.imaging.system.Delegate;

/**
 * Represents a method that can be used to call an action providing with an argument step.
 */
public abstract class StepAction extends Delegate {

    /**
     * Sets the step.
     *
     * @param step The step.
     */
    public abstract void setStep(int step);

    /**
     * Resets the step.
     */
    public void resetStep()
    {
        // A step of 1 is the reset value.
        setStep(1);
    }
}
