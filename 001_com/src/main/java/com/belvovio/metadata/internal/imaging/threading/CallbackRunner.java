/*
 * Calls a target with a stored state and boolean argument, then resets the argument to true, so a
 * setArgument(false) applies only to the next run; done is changed only by markDone.
 */
package com.belvovio.metadata.internal.imaging.threading;

class CallbackRunner implements Runnable {

    private CallbackTarget target;
    private boolean argument = true;
    private Object state;
    private boolean done = false;

    CallbackRunner(CallbackTarget target, boolean argument, Object obj) {
        this.target = target;
        this.argument = argument;
        this.state = obj;
    }

    @Override
    public void run() {
        // With a null target run does nothing and the argument is left unchanged.
        if (target != null) {
            target.invoke(state, argument);
            argument = true;
        }
    }

    void setArgument(boolean value) {
        argument = value;
    }

    public boolean isDone() {
        return done;
    }

    public void markDone() {
        done = true;
    }
}
