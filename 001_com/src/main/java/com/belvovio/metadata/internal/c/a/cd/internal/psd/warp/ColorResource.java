/*
 * Base for adjustment resources that carry a colour and an amount, which subclasses supply. It
 * keeps opacity and an enabled flag here and fixes the key and a 4-byte alignment for every
 * subclass.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.psd.warp;

import com.belvovio.metadata.internal.c.a.cd.Color;

public abstract class ColorResource extends AdjustmentResource {
    public static final int TYPE_CODE = 1885890156;
    private int opacity;
    private boolean enabled;

    /**
     * New instances start fully opaque at 100 and enabled.
     */
    protected ColorResource() {
        this.opacity = 100;
        this.enabled = true;
    }

    public final int getOpacity() {
        return this.opacity;
    }

    public final void setOpacity(int value) {
        this.opacity = value;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    public abstract short getAmount();

    public abstract void setAmount(short value);

    @Override
    public int getKey() {
        return 1885890156;
    }

    @Override
    public int getAlignment() {
        return 4;
    }

    public abstract Color getColor();

    public abstract void setColor(Color value);
}
