/*
 * Parses a command whose integer arguments select a Direction and optionally a LabelDirection, and
 * copies both into the composer's drawing state. parse turns each number into an enum constant by
 * indexing the array from copyValues, apply always sets both fields even when nothing was parsed,
 * and toString writes them back as ordinals.
 */
package com.belvovio.metadata.internal.pd.internal.hpgl;

import java.util.StringTokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.operations.AbstractOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.Direction;
import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.LabelDirection;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

public class DrawingVectorCommand extends AbstractOperation {
    public static final String CODE = "DV";
    private Direction direction;
    private LabelDirection flipMode;
    
    public DrawingVectorCommand() {
        this.direction = Direction.RIGHT;
        this.flipMode = LabelDirection.NORMAL;
    }
    
    @Override
    public int parse(String line) {
        if (line.length() > 2) {
            StringTokenizer tokenizer = new StringTokenizer(line.substring(2), ", +");
            // The token is used directly as an array index, so a negative value or one at or past
            // the array length throws ArrayIndexOutOfBoundsException before parsed is set.
            direction = Direction.copyValues()[Integer.parseInt(tokenizer.nextToken())];
            if (tokenizer.hasMoreTokens()) {
                // Without a second argument flipMode keeps its prior value, which is NORMAL for a
                // fresh command.
                flipMode = LabelDirection.copyValues()[Integer.parseInt(tokenizer.nextToken())];
            }
            parsed = true;
        }
        return 0;
    }
    
    @Override
    public void apply(ComposerContext context) {
        // With no parsed arguments this still applies RIGHT and NORMAL from the constructor.
        context.getState().getDrawingState().setDirection(direction);
        context.getState().getDrawingState().setFlipMode(flipMode);
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(CODE);
        if (parsed) {
            // Both ordinals are written once parsed, even when the line gave only the direction,
            // so the output always carries two numbers.
            sb.append(direction.ordinal());
            sb.append(',');
            sb.append(flipMode.ordinal());
        }
        sb.append(';');
        return sb.toString();
    }
    
    @Override
    public String getCode() {
        return CODE;
    }
    
    /**
     * Gets the direction property value.
     *
     * @return The {@Direction} value.
     */
    public Direction getDirection() {
        return direction;
    }
    
    /**
     * Sets the direction property value.
     *
     * @param direction The {@Direction} value.
     */
    public void setDirection(Direction direction) {
        this.direction = direction;
    }
    
    /**
     * Gets the flipMode property value.
     *
     * @return The {@LabelDirection} value.
     */
    public LabelDirection getFlipMode() {
        return flipMode;
    }
    
    /**
     * Sets the flipMode property value.
     *
     * @param flipMode The {@LabelDirection} value.
     */
    public void setFlipMode(LabelDirection flipMode) {
        this.flipMode = flipMode;
    }
}
