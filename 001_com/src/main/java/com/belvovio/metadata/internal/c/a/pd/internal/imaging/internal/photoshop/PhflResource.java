/*
 * Abstract base for the raw-data block identified by ID. It keeps a level and an enabled flag in
 * fields, while subclasses supply the mode and the color settings.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.core.Color2;

public abstract class PhflResource extends RawDataBlock {

    public static final int ID = 0x7068666C; // 'phfl'

    private int level;
    
    private boolean enabled = true;

    protected PhflResource() {
        // A new instance starts at level 100 and, through the field initializer, enabled.
        this.level = 100;
    }

    public final int getLevel() {
        return level;
    }


    public final void setLevel(int value) {
        level = value;
    }

    public final boolean isEnabled() {
        return enabled;
    }


    public final void setEnabled(boolean value) {
        enabled = value;
    }

    public abstract short getMode();

    public abstract void setMode(short value);

    @Override
    public int getId() {
        return ID;
    }

    @Override
    public int getDataSize() {
        return 4;
    }

    public abstract Color2 getSettings();

    public abstract void setSettings(Color2 value);
}
