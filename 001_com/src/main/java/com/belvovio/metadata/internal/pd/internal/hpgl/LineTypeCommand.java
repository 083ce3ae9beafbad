/*
 * Parses a pattern number with an optional pattern length and an optional 0-or-1 transparency
 * flag, and applies them to the LineType held in the composer state. apply creates that object on
 * first use and afterwards changes the existing one, and a command with no arguments clears it to
 * null. toString writes back only the optional parts that were given.
 */
package com.belvovio.metadata.internal.pd.internal.hpgl;

import java.util.StringTokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.operations.AbstractOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.LineType;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

public class LineTypeCommand extends AbstractOperation {
    public static final String CODE = "LT";
    private int pattern;
    private float patternLength;
    private int transparency;
    
    public LineTypeCommand() {
        // -1 marks the optional arguments as absent; pattern has no such marker and defaults to 0.
        this.patternLength = -1f;
        this.transparency = -1;
    }
    
    @Override
    public int parse(String line) {
        if (line.length() > 2) {
            StringTokenizer tokenizer = new StringTokenizer(line.substring(2), ", +");
            // Arguments are positional, so a transparency can only be given after a length.
            pattern = Integer.parseInt(tokenizer.nextToken());
            if (tokenizer.hasMoreTokens()) {
                patternLength = Float.parseFloat(tokenizer.nextToken());
            }
            if (tokenizer.hasMoreTokens()) {
                transparency = Integer.parseInt(tokenizer.nextToken());
                // Any transparency other than 0 or 1 throws IllegalArgumentException before parsed
                // is set, but pattern and length already hold their new values.
                if (transparency < 0 || transparency > 1) {
                    throw new IllegalArgumentException();
                }
            }
            parsed = true;
        }
        return 0;
    }
    
    @Override
    public void apply(ComposerContext context) {
        if (!parsed) {
            context.getState().setLineType(null);
        } else {
            if (context.getState().getLineType() == null) {
                LineType type = new LineType(pattern);
                context.getState().setLineType(type);
            } else {
                // Only the pattern changes here; the existing LineType keeps its earlier length
                // and transparency unless this command supplies them.
                context.getState().getLineType().setPattern(pattern);
            }
            
            // A length of 0 is not applied, yet toString still writes it, since it only tests for
            // greater than -1.
            if (patternLength > 0) {
                context.getState().getLineType().setPatternLength(patternLength);
            }
            
            if (transparency > -1) {
                // 0 makes the line transparent and 1 sets transparent to false: "LT2,4,0" applies
                // pattern 2, length 4 and transparent true.
                boolean flag = transparency == 0;
                context.getState().getLineType().setTransparent(flag);
            }
        }
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(CODE);
        if (parsed) {
            sb.append(pattern);
            if (patternLength > -1) {
                sb.append(',');
                sb.append(formatNumber(patternLength, null));
            }
            if (transparency > -1) {
                sb.append(',');
                sb.append(transparency);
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
     * Gets the pattern property value.
     *
     * @return The {@int} value.
     */
    public int getPattern() {
        return pattern;
    }
    
    /**
     * Sets the pattern property value.
     *
     * @param pattern The {@int} value.
     */
    public void setPattern(int pattern) {
        this.pattern = pattern;
    }
    
    /**
     * Gets the patternLength property value.
     *
     * @return The {@float} value.
     */
    public float getPatternLength() {
        return patternLength;
    }
    
    /**
     * Sets the patternLength property value.
     *
     * @param patternLength The {@float} value.
     */
    public void setPatternLength(float patternLength) {
        this.patternLength = patternLength;
    }
    
    /**
     * Gets the transparency property value.
     *
     * @return The {@int} value.
     */
    public int getTransparency() {
        return transparency;
    }
    
    /**
     * Sets the transparency property value.
     *
     * @param transparency The {@int} value.
     */
    public void setTransparency(int transparency) {
        this.transparency = transparency;
    }
}
