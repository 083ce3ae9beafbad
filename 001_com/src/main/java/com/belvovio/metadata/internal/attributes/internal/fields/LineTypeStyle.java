package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.shared.engine.drawing.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shared.engine.drawing.internal.common.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.DelimitedTokenizer;
import com.belvovio.metadata.internal.c.a.cd.internal.hatch.DashStyle;
import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.encoding.TextBuilder;

/**
 * Specifies the appearance of the line.
 */
public class LineTypeStyle extends AbstractAttribute {
    public static final String TAG = "LT";

    private float lineWidth;
    private int flag;

    private int lineStyle;

    /**
     * Initializes a new instance of the <see cref="LineTypeStyle" /> class.
     */
    public LineTypeStyle() {
        // -1 marks width and flag as not given; write and toString both skip them at that value.
        this.lineWidth = -1;
        this.flag = -1;
    }

    /**
     * Gets the name of the tag this attribute is associated with.
     *
     * @return The name of the tag.
     */
    @Override
    public String getTagName() {
        return TAG;
    }

    /**
     * Gets index of line drawing style.
     *
     * @return The index of line style.
     */
    public int getLineStyle() {
        return this.lineStyle;
    }

    /**
     * Sets index of line drawing style.
     *
     * @param value The index of line style.
     */
    public void setLineStyle(int value) {
        this.lineStyle = value;
    }

    /**
     * Gets width of line.
     *
     * @return The line width.
     */
    public float getLineWidth() {
        return this.lineWidth;
    }

    /**
     * Sets width of line.
     *
     * @param value The line width.
     */
    public void setLineWidth(float value) {
        this.lineWidth = value;
    }

    /**
     * Gets the flag for line: 0 enables the line style, 1 disables it.
     *
     * @return The flag of line.
     */
    public int getFlag() {
        return this.flag;
    }

    /**
     * Sets the flag for line: 0 enables the line style, 1 disables it.
     *
     * @param value The flag of line.
     */
    public void setFlag(int value) {
        this.flag = value;
    }

    /**
     * Parses incoming string.
     *
     * @param input Incoming string starting with the tag.
     * @return Always 0.
     */
    @Override
    public int parse(String input) {
        if (input.length() > 2) {
            DelimitedTokenizer tokenizer = new DelimitedTokenizer(StringHelper.substring(input, 2), ", +");
            // The style is required; width and flag follow only if more tokens exist.
            lineStyle = IntFormatter.parse(tokenizer.nextToken());
            if (tokenizer.hasMoreTokens()) {
                lineWidth = FloatFormatter.parse(tokenizer.nextToken(), numberFormat);
            }

            if (tokenizer.hasMoreTokens()) {
                flag = IntFormatter.parse(tokenizer.nextToken());
                // Only 0 and 1 are accepted; other flags throw before parsed is set, leaving
                // lineStyle and width already updated.
                if ((flag < 0) || (flag > 1)) {
                    throw new ArgumentException();
                }
            }

            parsed = true;
        }

        return 0;
    }

    /**
     * Writes this instance of attribute to the graphics context.
     *
     * @param context The graphics render context to perform output.
     */
    @Override
    public void write(RenderContext2 context) {
        if (!parsed) {
            // Unparsed instances clear the dash style from the context.
            context.getGraphicsState().setDashStyle((DashStyle) null);
        } else {
            // An existing dash style is reused and only its style id changed, so its earlier
            // weight and enabled state stay unless set below.
            if (context.getGraphicsState().getDashStyle() == null) {
                DashStyle dashStyle = new DashStyle(lineStyle);
                context.getGraphicsState().setDashStyle(dashStyle);
            } else {
                context.getGraphicsState().getDashStyle().setStyleId(lineStyle);
            }

            // Only a positive width is applied; zero and the -1 default keep the current weight.
            if (lineWidth > 0) {
                context.getGraphicsState().getDashStyle().setWeight(lineWidth);
            }
            if (flag > -1) {
                // Flag 0 enables the style and 1 disables it.
                boolean enabled = flag == 0;
                context.getGraphicsState().getDashStyle().setEnabled(enabled);
            }
        }
    }

    /**
     * Generates the text representation of the attribute.
     *
     * @return The tag followed by the style, width and flag and ';'.
     */
    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder(TAG);
        if (parsed) {
            sb.appendInt(lineStyle);
            // Width is printed when above -1, so a width of 0 is printed although write ignores
            // it.
            if (lineWidth > -1) {
                sb.append(',');
                sb.append(formatNumber(lineWidth, null));
            }
            if (flag > -1) {
                sb.append(',');
                sb.appendInt(flag);
            }
        }
        sb.append(';');
        return sb.toString();
    }
}
