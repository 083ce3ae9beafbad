/*
 * Reads a two-letter command carrying an x and a y number and either moves the composer's cursor
 * to that point or, with no arguments, resets it. parse stores the coordinates and sets the parsed
 * flag that both apply and toString check, so an argument-less command is written back as "CP;"
 * and applied as a reset.
 */
package com.belvovio.metadata.internal.pd.internal.hpgl;

import java.util.StringTokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.operations.AbstractOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

public class CursorPositionCommand extends AbstractOperation {
    public static final String CODE = "CP";
    private float positionX;
    private float positionY;
    
    public CursorPositionCommand() {
        // -32769 lies just below the 16-bit signed range and marks coordinates not yet read; apply
        // never passes it on, because an unparsed command resets instead.
        this.positionX = -32769f;
        this.positionY = -32769f;
    }
    
    @Override
    public int parse(String line) {
        if (line.length() > 2) {
            // Comma, space and plus all separate tokens, so "CP+10,+20" yields 10 and 20. Both
            // tokens are required, and with a single argument the second nextToken throws
            // NoSuchElementException.
            StringTokenizer tokenizer = new StringTokenizer(line.substring(2), ", +");
            positionX = Float.parseFloat(tokenizer.nextToken());
            positionY = Float.parseFloat(tokenizer.nextToken());
            parsed = true;
        }
        return 0;
    }
    
    @Override
    public void apply(ComposerContext context) {
        if (!parsed) {
            context.getState().resetCursorPosition();
        } else {
            context.getState().setCursorPosition(positionX, positionY);
        }
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(CODE);
        if (parsed) {
            sb.append(formatNumber(positionX, null));
            sb.append(',');
            sb.append(formatNumber(positionY, null));
        }
        sb.append(';');
        return sb.toString();
    }
    
    @Override
    public String getCode() {
        return CODE;
    }
    
    /**
     * Gets the positionX property value.
     *
     * @return The {@float} value.
     */
    public float getPositionX() {
        return positionX;
    }
    
    /**
     * Sets the positionX property value.
     *
     * @param positionX The {@float} value.
     */
    public void setPositionX(float positionX) {
        this.positionX = positionX;
    }
    
    /**
     * Gets the positionY property value.
     *
     * @return The {@float} value.
     */
    public float getPositionY() {
        return positionY;
    }
    
    /**
     * Sets the positionY property value.
     *
     * @param positionY The {@float} value.
     */
    public void setPositionY(float positionY) {
        this.positionY = positionY;
    }
}
