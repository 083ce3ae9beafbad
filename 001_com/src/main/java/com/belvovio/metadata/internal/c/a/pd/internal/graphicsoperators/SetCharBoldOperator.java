/*
 * Sets the character bold amount on the canvas graphics state from a single float attribute. The
 * attribute is supplied through assignAttribute or the setter and is written before the opcode
 * byte.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators;

import com.belvovio.metadata.internal.c.a.pd.internal.attributes.Attribute2;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.AttributeName;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.operation.AttributeOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;
import com.belvovio.metadata.internal.pcl.composer.ComposerCanvas;
import java.io.DataOutput;
import java.io.IOException;

public class SetCharBoldOperator extends AttributeOperation
{
    public static final int OPCODE = 0x7d;
    
    private Attribute2 charBoldValue;
    
    @Override
    public void execute(ComposerContext context)
    {
        // When the attribute is absent, execute leaves the current bold value as it was.
        if (charBoldValue != null) {
            float value = asFloat(charBoldValue);
            ((ComposerCanvas)context).getGraphicsState().setCharBold(value);
        }
    }

    @Override
    public String describe()
    {
        return toHex(OPCODE);
    }

    @Override
    public void write(DataOutput output) throws IOException
    {
        writeAttribute(charBoldValue, output);
        output.writeByte(OPCODE);
    }

    @Override
    protected void assignAttribute(Attribute2 attribute)
    {
        // Only CharBoldValue is kept, and a repeated one overwrites the earlier value.
        if (attribute.getName().equals(AttributeName.CharBoldValue)) {
            this.charBoldValue = attribute;
        }
    }
    
    public Attribute2 getCharBoldValue() {
        return charBoldValue;
    }
    
    /**
     * The setter skips the name check that assignAttribute performs.
     */
    public void setCharBoldValue(Attribute2 charBoldValue) {
        this.charBoldValue = charBoldValue;
    }
}
