/*
 * Holds a boolean set at construction, false by default, that nothing changes afterwards.
 */
package com.belvovio.metadata.internal.c.a.s.internal.truetype;

public class Flag {

    private boolean flag = false;

    public Flag() {

    }

    public Flag(boolean flag){
        this.flag = flag;
    }

    public final boolean getFlag(){
        return this.flag;
    }
}
