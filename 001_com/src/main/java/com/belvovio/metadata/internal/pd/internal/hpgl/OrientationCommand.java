/*
 * Reads one integer from a command line and stores it as the orientation in the composer's drawing
 * state. apply always sets the value, so a bare "LO;" applies the default of 1, while toString
 * writes the number only after a successful parse.
 */
package com.belvovio.metadata.internal.pd.internal.hpgl;

import java.util.StringTokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.operations.AbstractOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

public class OrientationCommand extends AbstractOperation {
    public static final String CODE = "LO";
    private int orientation = 1;
    
    @Override
    public int parse(String line) {
        if (line.length() > 2) {
            // Only the first token is read and extras are ignored; a non-integer such as "90.5"
            // makes Integer.parseInt throw NumberFormatException.
            StringTokenizer tokenizer = new StringTokenizer(line.substring(2), ", +");
            orientation = Integer.parseInt(tokenizer.nextToken());
            parsed = true;
        }
        return 0;
    }
    
    @Override
    public void apply(ComposerContext context) {
        context.getState().getDrawingState().setOrientation(orientation);
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(CODE);
        if (parsed) {
            sb.append(orientation);
        }
        sb.append(';');
        return sb.toString();
    }
    
    @Override
    public String getCode() {
        return CODE;
    }
    
    /**
     * Gets the orientation property value.
     *
     * @return The {@int} value.
     */
    public int getOrientation() {
        return orientation;
    }
    
    /**
     * Sets the orientation property value.
     *
     * @param orientation The {@int} value.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
