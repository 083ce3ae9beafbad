/*
 * Holds per-load settings that image-loading code reads, including a recovery mode, background
 * colour, user data, ICC conversion flag, buffer size hint and progress handler. It implements
 * IStreamSupporter through the progress handler getter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.IStreamSupporter;

public class LoadOptions implements IStreamSupporter {
    /**
     * Defaults to 0, and any int is stored without range checks.
     */
    private int dataRecoveryMode;
    /**
     * Starts as the white colour, and the field is never reassigned after construction.
     */
    private Color dataBackgroundColor = Color.getWhite();
    private Object userData;
    private boolean autoDetect = false;
    private boolean useIccProfileConversion = true;
    private ProgressEventHandler progressEventHandler;
    /**
     * Defaults to 0 and is stored without validation.
     */
    private int bufferSizeHint = 0;

    public int getDataRecoveryMode() {
        return dataRecoveryMode;
    }

    public void setDataRecoveryMode(int value) {
        this.dataRecoveryMode = value;
    }

    public Color getDataBackgroundColor() {
        return this.dataBackgroundColor;
    }

    public void setDataBackgroundColor(Color value) {
        // Calls CloneTo on the argument with the held instance as its target, rather than
        // replacing the reference; a null argument throws NullPointerException.
        value.CloneTo(this.dataBackgroundColor);
    }

    public boolean getUseIccProfileConversion() {
        return this.useIccProfileConversion;
    }

    public void setUseIccProfileConversion(boolean value) {
        this.useIccProfileConversion = value;
    }

    public final int getBufferSizeHint() {
        return this.bufferSizeHint;
    }

    public final void setBufferSizeHint(int value) {
        this.bufferSizeHint = value;
    }

    public Object getUserData() {
        return this.userData;
    }

    public void setUserData(Object value) {
        this.userData = value;
    }

    public boolean isAutoDetect() {
        return autoDetect;
    }

    public void setAutoDetect(boolean value) {
        this.autoDetect = value;
    }

    /**
     * Overrides the IStreamSupporter getter and returns null until a handler is set.
     */
    @Override
    public final ProgressEventHandler getProgressEventHandler() {
        return progressEventHandler;
    }

    public final void setProgressEventHandler(ProgressEventHandler value) {
        this.progressEventHandler = value;
    }
}
