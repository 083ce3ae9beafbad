/*
 * Pairs an int value with one StateData created per holder; getState always returns that same
 * instance.
 */
package com.belvovio.metadata.internal.font.woff;

class StateHolder {
    private int value;
    private StateData state = new StateData();

    public StateHolder() {
    }

    public int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public StateData getState() {
        return this.state;
    }
}
