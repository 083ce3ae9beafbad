/*
 * Holds an int offset, which can be set but is never read here, next to a Context created fresh
 * for each holder.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.shapes;

import com.belvovio.metadata.internal.imaging.core.psd.internal.structures.Context;

public class StateHolder {

    private int offset;

    private Context state = new Context();

    public void setOffset(int offset) {
        this.offset = offset;
    }

}
