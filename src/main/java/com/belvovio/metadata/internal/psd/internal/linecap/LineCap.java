package com.belvovio.metadata.internal.psd.internal.linecap;

/**
 * The shown implementations need prepare to run before finish and draw.
 */
public interface LineCap {

    void prepare();

    void finish();

    /**
     * Called to append a correct cap.
     */
    void draw();

}
