/*
 * A line item with a fixed width, built on a base item given 0, null and true; toString prints it
 * as "overflow w=" followed by that width.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout11;

import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

public class OverflowNode extends LineItem {
    public OverflowNode(int width) {
        super(0, null, true);
        setWidth(width);
    }
    
    private int width;
    public int getWidth() {
        return width;
    }
    private void setWidth(int value) {
        width = value;
    }
    
    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder(64);
        sb.append("overflow");
        sb.append(" w=");
        sb.appendInt(getWidth());
        return sb.toString();
    }
}
