package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.imaging.graphics.plotter.internal.base.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

/**
 * 
 *    Pen thickness command. The record is kept as read and written back unchanged;
 *    applying the command has no effect.
 * 
 */
public class PenThicknessCommand extends AbstractAttribute {

    //region Constants

    /**
     * Command code
     */
    public static final String CODE = "PT";

    //endregion Constants

    //region Members

    private String value;

    //endregion Members

    //region Properties

    /**
     * Get command code.
     * 
     * @return the command code
     */
    @Override
    public String getCode() {
        return CODE;
    }

    //endregion Properties

    //region Methods

    /**
     * Read up command parameters.  <p/>
     * 
     * @param record the command record
     * @return  always 0
     */
    @Override
    public int parse(String record) {
        // The full record, code included, is kept, so toString writes it back unchanged plus ';'.
        this.value = record;
        return 0;
    }

    /**
     * Performs the operation of the command.
     * 
     * @param renderContext the render context
     */
    @Override
    public void apply(RenderContext2 renderContext) {
        // no effect
    }

    /**
     * Get string representation of the command.
     * 
     * @return the string representation
     */
    @Override
    public String toString() {
        // With no stored record, only the code is written, giving "PT;".
        return StringHelper.format("{0};", new Object[]{StringHelper.isNullOrEmpty(this.value) ? CODE : this.value});
    }

    //endregion Methods
}
