/*
 * Reads a list of numbers from a command line into a float array and hands that array to the
 * composer state as the image window. parse sets the parsed flag only when exactly four numbers
 * are present, and toString writes the numbers back only in that case.
 */
package com.belvovio.metadata.internal.pd.internal.hpgl;

import java.util.StringTokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.operations.AbstractOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

public class ImageWindowCommand extends AbstractOperation {
    public static final String CODE = "IW";
    private float[] window;
    
    @Override
    public int parse(String line) {
        if (line.length() > 2) {
            StringTokenizer tokenizer = new StringTokenizer(line.substring(2), ", +");
            // The array is sized to the token count and kept even when it is not four long; apply
            // passes it on whether or not parsed is true.
            window = new float[tokenizer.countTokens()];
            int i = 0;
            while (tokenizer.hasMoreTokens()) {
                window[i++] = Float.parseFloat(tokenizer.nextToken());
            }
            if (window.length == 4) {
                parsed = true;
            }
        }
        return 0;
    }
    
    @Override
    public void apply(ComposerContext context) {
        context.getState().setImageWindow(window);
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(CODE);
        if (parsed) {
            for (float val : window) {
                sb.append(formatNumber(val, null));
                sb.append(',');
            }
            // Every value is followed by a comma, so the last one is removed here before the
            // closing semicolon.
            if (sb.charAt(sb.length() - 1) == ',') {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        sb.append(';');
        return sb.toString();
    }
    
    @Override
    public String getCode() {
        return CODE;
    }
    
    /**
     * Gets the window property value.
     *
     * @return The {@float[]} value.
     */
    public float[] getWindow() {
        return window;
    }
    
    /**
     * Sets the window property value.
     *
     * @param window The {@float[]} value.
     */
    public void setWindow(float[] window) {
        this.window = window;
    }
}
