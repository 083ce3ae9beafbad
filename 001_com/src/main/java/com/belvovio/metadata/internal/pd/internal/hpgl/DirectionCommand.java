/*
 * Holds a two-number direction vector read from a command line and writes it into the composer's
 * drawing state. Unlike commands that reset on an empty argument list, apply always sets the
 * vector, so a bare "DR;" applies the constructor default (1, 0).
 */
package com.belvovio.metadata.internal.pd.internal.hpgl;

import java.util.StringTokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.operations.AbstractOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

public class DirectionCommand extends AbstractOperation {
    public static final String CODE = "DR";
    private float directionX;
    private float directionY;
    
    public DirectionCommand() {
        this.directionX = 1f;
        this.directionY = 0f;
    }
    
    @Override
    public int parse(String line) {
        if (line.length() > 2) {
            // Tokens split on comma, space or plus; only the first two are read and any extras are
            // ignored, while fewer than two makes nextToken throw NoSuchElementException.
            StringTokenizer tokenizer = new StringTokenizer(line.substring(2), ", +");
            directionX = Float.parseFloat(tokenizer.nextToken());
            directionY = Float.parseFloat(tokenizer.nextToken());
            parsed = true;
        }
        return 0;
    }
    
    @Override
    public void apply(ComposerContext context) {
        context.getState().getDrawingState().setDirectionVector(directionX, directionY);
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(CODE);
        // The vector is written only after a successful parse, so values set through the setters
        // on an unparsed command are applied but not serialized.
        if (parsed) {
            sb.append(formatNumber(directionX, null));
            sb.append(',');
            sb.append(formatNumber(directionY, null));
        }
        sb.append(';');
        return sb.toString();
    }
    
    @Override
    public String getCode() {
        return CODE;
    }
    
    /**
     * Gets the directionX property value.
     *
     * @return The {@float} value.
     */
    public float getDirectionX() {
        return directionX;
    }
    
    /**
     * Sets the directionX property value.
     *
     * @param directionX The {@float} value.
     */
    public void setDirectionX(float directionX) {
        this.directionX = directionX;
    }
    
    /**
     * Gets the directionY property value.
     *
     * @return The {@float} value.
     */
    public float getDirectionY() {
        return directionY;
    }
    
    /**
     * Sets the directionY property value.
     *
     * @param directionY The {@float} value.
     */
    public void setDirectionY(float directionY) {
        this.directionY = directionY;
    }
}
