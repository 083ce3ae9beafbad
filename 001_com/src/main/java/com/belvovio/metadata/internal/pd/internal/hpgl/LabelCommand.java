package com.belvovio.metadata.internal.pd.internal.hpgl;

import com.belvovio.metadata.internal.c.a.pd.internal.operations.AbstractOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

public class LabelCommand extends AbstractOperation {
    public static final String CODE = "LB";
    private String text;
    private LabelTerminator terminator;
    
    @Override
    public int parse(String line) {
        // Everything after the code is kept verbatim, including spaces. The terminator must be set
        // before parse, or this throws NullPointerException.
        text = line.substring(2);
        // In label mode 0, the terminator character is appended to the stored text.
        if (terminator.getLabelMode() == 0) {
            text += (char) terminator.getLabelTerminator();
        }
        return 0;
    }
    
    @Override
    public void apply(ComposerContext context) {
        context.getState().setLabel(text);
    }
    
    @Override
    public String toString() {
        // Avoids writing the terminator twice when the text already ends with it.
        if (terminator.getLabelMode() == 0 && text.endsWith(String.valueOf((char) terminator.getLabelTerminator()))) {
            return CODE + text;
        }
        return CODE + text + (char) terminator.getLabelTerminator();
    }
    
    @Override
    public String getCode() {
        return CODE;
    }
    
    /**
     * Gets the text property value.
     *
     * @return The {@String} value.
     */
    public String getText() {
        return text;
    }
    
    /**
     * Sets the text property value.
     *
     * @param text The {@String} value.
     */
    public void setText(String text) {
        this.text = text;
    }
    
    /**
     * Gets the terminator property value.
     *
     * @return The {@LabelTerminator} value.
     */
    public LabelTerminator getTerminator() {
        return terminator;
    }
    
    /**
     * Sets the terminator property value.
     *
     * @param terminator The {@LabelTerminator} value.
     */
    public void setTerminator(LabelTerminator terminator) {
        this.terminator = terminator;
    }
}
