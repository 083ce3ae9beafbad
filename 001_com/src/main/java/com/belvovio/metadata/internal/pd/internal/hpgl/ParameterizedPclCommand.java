package com.belvovio.metadata.internal.pd.internal.hpgl;

import java.util.StringTokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.operations.AbstractOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;
import com.belvovio.metadata.internal.c.a.pd.internal.page.PclValueConverter;

/**
 * Holds numbered parameter pairs. -10 marks a field as never set, so serialization skips it; any
 * real value of -10 is dropped the same way.
 */
public abstract class ParameterizedPclCommand extends AbstractOperation {
    private int firstValue;
    private int secondValue;
    private float lineWidth;
    private float lineLength;
    private int mode;
    private int style;
    private int position;
    private boolean modeFlag;
    private boolean styleFlag;
    
    public ParameterizedPclCommand() {
        firstValue = -10;
        secondValue = -10;
        lineWidth = -10f;
        lineLength = -10f;
        mode = -10;
        style = -10;
        position = -10;
        modeFlag = false;
        styleFlag = false;
    }
    
    @Override
    public int parse(String line) {
        // Text after the two-letter code is read as number/value pairs. A line of only the code
        // leaves every field at -10 and parsed false.
        if (line.length() > 2) {
            StringTokenizer tokenizer = new StringTokenizer(line.substring(2), " ,");
            while (tokenizer.hasMoreTokens()) {
                // Each loop step takes two tokens, so an odd token count throws
                // NoSuchElementException. A non-numeric token throws NumberFormatException.
                setParameter(Integer.parseInt(tokenizer.nextToken()), Float.parseFloat(tokenizer.nextToken()));
            }
            parsed = true;
        }
        return 0;
    }
    
    @Override
    public void apply(ComposerContext context) {
        // Bit mask: 1 means the line length is in range, 2 means the mode or style flag is set, 4
        // means the position is in range. For example, length 10 with position 5 gives 1 + 4 = 5.
        int modState = 0;
        if (lineLength >= 0f && lineLength <= 32767.9999) {
            modState++; // Line length
        }
        if (modeFlag || styleFlag) {
            modState += 2; // Mode and/or style
        }
        if (position > -1 && position < 65536) {
            modState += 4; // Position
        }
        
        // Normal mode is the default; a second value of 1 turns it off.
        boolean normalMode = true;
        if (secondValue == 1) {
            normalMode = false;
        }
        
        // Any mask above 4 has the position bit plus at least one other bit, so all of them take
        // the full overload. A mask of 3 with no position goes to the mode/style/length overload.
        if (modState > 4) {
            context.getState().getCharacter().setCharacter(PclValueConverter.convert(position), styleFlag, modeFlag, (int) lineLength,
                    normalMode, hasParameters());
        } else if (modState == 4) {
            context.getState().getCharacter().setCharacter(PclValueConverter.convert(position), hasParameters());
        } else if (modState == 3) {
            context.getState().getCharacter().setCharacter(modeFlag, styleFlag, lineLength, hasParameters());
        } else if (modState == 2) {
            context.getState().getCharacter().setCharacter(modeFlag, styleFlag, hasParameters());
        } else if (modState == 1) {
            context.getState().getCharacter().setCharacter(lineLength, hasParameters());
        }
        // This runs whatever the mask is, so a mask of 0 still sets the normal mode.
        context.getState().getCharacter().setNormalMode(normalMode, hasParameters());
        
        if (lineWidth >= 0.1f && lineWidth <= 576f) {
            context.getState().getCharacter().setLineWidth(lineWidth, hasParameters());
        }
        if (style > -8 && style < 8) {
            context.getState().getCharacter().setCharacter(style, hasParameters());
        }
    }
    
    public String serializeWithPrefix(String prefix) {
        StringBuilder sb = new StringBuilder(prefix);
        if (parsed) {
            // Keys 1 to 7 are written in fixed order as "key,value," pairs. Field order sets
            // output order, not the parsed order.
            if (firstValue != -10) {
                sb.append(1);
                sb.append(',');
                sb.append(firstValue);
                sb.append(',');
            }
            if (secondValue != -10) {
                sb.append(2);
                sb.append(',');
                sb.append(secondValue);
                sb.append(',');
            }
            if (lineWidth != -10f) {
                sb.append(3);
                sb.append(',');
                sb.append(formatNumber(lineWidth, numberFormat));
                sb.append(',');
            }
            if (lineLength != -10f) {
                sb.append(4);
                sb.append(',');
                sb.append(formatNumber(lineLength, numberFormat));
                sb.append(',');
            }
            if (mode != -10) {
                sb.append(5);
                sb.append(',');
                sb.append(mode);
                sb.append(',');
            }
            if (style != -10) {
                sb.append(6);
                sb.append(',');
                sb.append(style);
                sb.append(',');
            }
            if (position != -10) {
                sb.append(7);
                sb.append(',');
                sb.append(position);
            }
            // Drops the trailing comma left when the last pair written is not the position pair.
            if (sb.charAt(sb.length() - 1) == ',') {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        sb.append(';');
        return sb.toString();
    }
    
    /**
     * Fractions are truncated for integer slots, so 2.9 stores 2. Unknown keys are ignored.
     */
    private void setParameter(int num, float value) {
        switch (num) {
            case 1:
                firstValue = (int) value;
                break;
            case 2:
                secondValue = (int) value;
                break;
            case 3:
                lineWidth = value;
                break;
            case 4:
                lineLength = value;
                break;
            case 5:
                mode = (int) value;
                updateModeFlag();
                break;
            case 6:
                style = (int) value;
                updateStyleFlag();
                break;
            case 7:
                position = (int) value;
                break;
            default:
                break;
        }
    }
    
    @Override
    public abstract String getCode();
    
    @Override
    public abstract String toString();
    
    public abstract boolean hasParameters();
    
    private void updateModeFlag() {
        // The flag is only ever raised here, never cleared, so a later mode other than 1 keeps a
        // true flag.
        if (mode == 1) {
            modeFlag = true;
        }
    }
    
    private void updateStyleFlag() {
        // Like the mode flag, this only sets the flag. A style outside 1..7 leaves the previous
        // flag value.
        if (style > 0 && style < 8) {
            styleFlag = true;
        }
    }
    
    /**
     * Gets the secondValue property value.
     *
     * @return The {@int} value.
     */
    public int getSecondValue() {
        return secondValue;
    }
    
    /**
     * Sets the secondValue property value.
     *
     * @param secondValue The {@int} value.
     */
    public void setSecondValue(int secondValue) {
        this.secondValue = secondValue;
    }
    
    /**
     * Gets the lineWidth property value.
     *
     * @return The {@float} value.
     */
    public float getLineWidth() {
        return lineWidth;
    }
    
    /**
     * Sets the lineWidth property value.
     *
     * @param lineWidth The {@float} value.
     */
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }
    
    /**
     * Gets the lineLength property value.
     *
     * @return The {@float} value.
     */
    public float getLineLength() {
        return lineLength;
    }
    
    /**
     * Sets the lineLength property value.
     *
     * @param lineLength The {@float} value.
     */
    public void setLineLength(float lineLength) {
        this.lineLength = lineLength;
    }
    
    /**
     * Gets the firstValue property value.
     *
     * @return The {@int} value.
     */
    public int getFirstValue() {
        return firstValue;
    }
    
    /**
     * Sets the firstValue property value.
     *
     * @param firstValue The {@int} value.
     */
    public void setFirstValue(int firstValue) {
        this.firstValue = firstValue;
    }
    
    /**
     * Gets the mode property value.
     *
     * @return The {@int} value.
     */
    public int getMode() {
        return mode;
    }
    
    /**
     * Sets the mode property value.
     *
     * @param mode The {@int} value.
     */
    public void setMode(int mode) {
        this.mode = mode;
        updateModeFlag();
    }
    
    /**
     * Gets the style property value.
     *
     * @return The {@int} value.
     */
    public int getStyle() {
        return style;
    }
    
    /**
     * Sets the style property value.
     *
     * @param style The {@int} value.
     */
    public void setStyle(int style) {
        this.style = style;
        updateStyleFlag();
    }
    
    /**
     * Gets the position property value.
     *
     * @return The {@int} value.
     */
    public int getPosition() {
        return position;
    }
    
    /**
     * Sets the position property value.
     *
     * @param position The {@int} value.
     */
    public void setPosition(int position) {
        this.position = position;
    }
    
    /**
     * Gets the modeFlag property value.
     *
     * @return The {@boolean} value.
     */
    public boolean isModeFlag() {
        return modeFlag;
    }
    
    /**
     * Sets the modeFlag property value.
     *
     * @param modeFlag The {@boolean} value.
     */
    public void setModeFlag(boolean modeFlag) {
        // The flag setters also force the matching value (mode 1 or 0) so that the value and the
        // flag stay consistent.
        this.modeFlag = modeFlag;
        if (modeFlag) {
            mode = 1;
        } else {
            mode = 0;
        }
    }
    
    /**
     * Gets the styleFlag property value.
     *
     * @return The {@boolean} value.
     */
    public boolean isStyleFlag() {
        return styleFlag;
    }
    
    /**
     * Sets the styleFlag property value.
     *
     * @param styleFlag The {@boolean} value.
     */
    public void setStyleFlag(boolean styleFlag) {
        this.styleFlag = styleFlag;
        if (styleFlag) {
            // Turning the style flag on always stores style 3. Any earlier style value is lost.
            style = 3;
        } else {
            style = 0;
        }
    }
}
