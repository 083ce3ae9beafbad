/*
 * Reads numbered line-attribute pairs (kind 1 for cap, 2 for join, 3 for miter limit) from a
 * command line and applies them to the composer's line settings. parse feeds each pair to
 * setAttribute, apply maps the stored integers onto LineCap and LineJoin values and clamps the
 * miter limit, and toString rebuilds the pairs from the fields. With no arguments, apply resets
 * the line settings instead.
 */
package com.belvovio.metadata.internal.pd.internal.hpgl;

import java.util.StringTokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.operations.AbstractOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.LineCap;
import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.LineJoin;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

public class LineAttributesCommand extends AbstractOperation {
    public static final String CODE = "LA";
    private int lineCap;
    private int lineJoin;
    private float miterLimit;
    
    public LineAttributesCommand() {
        // Zero means no cap or join was given; apply and toString both skip a value of 0.
        this.lineCap = 0;
        this.lineJoin = 0;
        this.miterLimit = 0f;
    }
    
    @Override
    public int parse(String line) {
        if (line.length() > 2) {
            StringTokenizer tokenizer = new StringTokenizer(line.substring(2), ", +");
            while (tokenizer.hasMoreTokens()) {
                // Tokens are consumed in pairs of kind and value, so an odd count makes the second
                // nextToken throw NoSuchElementException. A repeated kind overwrites the earlier
                // one, and unknown kinds are dropped.
                setAttribute(Integer.parseInt(tokenizer.nextToken()), Float.parseFloat(tokenizer.nextToken()));
            }
            parsed = true;
        }
        return 0;
    }
    
    @Override
    public void apply(ComposerContext context) {
		if (!parsed) {
			context.getState().getLineSettings().reset();
		} else {
			// Only cap codes 1 to 4 are used, mapped to index code minus one; the chosen cap is
			// applied only when the state's flags report set, otherwise BUTT is applied.
			if (lineCap > 0 && lineCap < 5) {
				LineCap cap = LineCap.copyValues()[lineCap - 1];
				if (context.getState().getFlags().isSet()) {
					context.getState().getLineSettings().setLineCap(cap);
				} else {
					context.getState().getLineSettings().setLineCap(LineCap.BUTT);
				}
            }
            // Join codes 1 to 6 map to index code minus one, with MITERED applied while the flags
            // are not set; any other code leaves the join unchanged.
            if (lineJoin > 0 && lineJoin < 7) {
                LineJoin join = LineJoin.copyValues()[lineJoin - 1];
                if (context.getState().getFlags().isSet()) {
                    context.getState().getLineSettings().setLineJoin(join);
                } else {
                    context.getState().getLineSettings().setLineJoin(LineJoin.MITERED);
                }
            }
            // Limits of 32768 and above are ignored. Smaller ones are raised to at least 1, and
            // the raised value is stored back in the field, so a later toString shows it. A parse
            // without kind 3 leaves the limit at 0, which is applied as 1.
            if (miterLimit < 32768f) {
                if (miterLimit < 1f) {
                    miterLimit = 1f;
                }
                context.getState().getLineSettings().setMiterLimit(miterLimit);
            }
        }
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(CODE);
        if (parsed) {
            // Pairs are written in the fixed order cap, join, limit, with a comma only between
            // pairs, whatever order the input used; zero or negative values are left out.
            if (lineCap > 0) {
                sb.append(1);
                sb.append(',');
                sb.append(lineCap);
            }
            if (lineJoin > 0) {
                if (lineCap > 0) {
                    sb.append(',');
                }
                sb.append(2);
                sb.append(',');
                sb.append(lineJoin);
            }
            if (miterLimit > 0f) {
                if (lineCap > 0 || lineJoin > 0) {
                    sb.append(',');
                }
                sb.append(3);
                sb.append(',');
                sb.append(formatNumber(miterLimit, null));
            }
        }
        sb.append(';');
        return sb.toString();
    }
    
    @Override
    public String getCode() {
        return CODE;
    }
    
    private void setAttribute(int num, float val) {
        switch (num) {
            case 1: {
                // The float value is truncated toward zero, so 2.9 becomes cap 2.
                lineCap = (int) val;
                break;
            }
            case 2: {
                lineJoin = (int) val;
                break;
            }
            case 3: {
                miterLimit = val;
                break;
            }
            default:
                break;
        }
    }
    
    /**
     * Gets the lineCap property value.
     *
     * @return The {@int} value.
     */
    public int getLineCap() {
        return lineCap;
    }
    
    /**
     * Sets the lineCap property value.
     *
     * @param lineCap The {@int} value.
     */
    public void setLineCap(int lineCap) {
        this.lineCap = lineCap;
    }
    
    /**
     * Gets the lineJoin property value.
     *
     * @return The {@int} value.
     */
    public int getLineJoin() {
        return lineJoin;
    }
    
    /**
     * Sets the lineJoin property value.
     *
     * @param lineJoin The {@int} value.
     */
    public void setLineJoin(int lineJoin) {
        this.lineJoin = lineJoin;
    }
    
    /**
     * Gets the miterLimit property value.
     *
     * @return The {@float} value.
     */
    public float getMiterLimit() {
        return miterLimit;
    }
    
    /**
     * Sets the miterLimit property value.
     *
     * @param miterLimit The {@float} value.
     */
    public void setMiterLimit(float miterLimit) {
        this.miterLimit = miterLimit;
    }
}
