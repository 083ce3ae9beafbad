/*
 * Draws a run of character codes the same way as the absolute text spacing command, except that
 * apply passes true as drawText's last argument where that command passes false. execute stores
 * the TextData, XSpacingData and YSpacingData attributes by name. apply converts them and draws on
 * the context, which must be a ComposerCanvas. write emits the three attributes before opcode
 * 0xA9.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fontcommands;

import com.belvovio.metadata.internal.c.a.pd.internal.attributes.Attribute;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.AttributeName;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.operation.AttributeOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerCanvas;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

import java.io.DataOutput;
import java.io.IOException;

/**
 * TextDataSpacingRelative command is different from TextDataSpacing command
 * in that the X-TextSpacingData and Y-TextSpacingData arrays are cumulative,
 * i.e. the cursor is incremented cumulatively in horizontal and vertical
 * directions while printing a text.
 */
public class TextDataSpacingRelativeCommand extends AttributeOperation {
    /**
     * The absolute spacing command uses 0xA8; getHexCode returns this value in hex.
     */
    public static final int OPCODE = 0xA9;
    private Attribute textData;
    private Attribute xSpacingData;
    private Attribute ySpacingData;


    /**
     * {@inheritDoc}
     */
    @Override
    
    public void apply(ComposerContext context){
        // Nothing is drawn without text data. Missing spacing attributes are passed as null arrays
        // rather than causing a skip.
        if (textData != null) {
            int[] textDataArray = asIntArray(textData);
            char[] textDataCh = new char[textDataArray.length];
            for (int i = 0; i < textDataArray.length; i++) {
                // Only the low 16 bits of each code survive the cast, so 0x10041 and 0x41 both
                // yield 'A'.
                textDataCh[i] = (char) textDataArray[i];
            }

            int[] xSpacingDataArray = null;
            if (xSpacingData != null) {
                xSpacingDataArray = asIntArray(xSpacingData);
            }

            int[] ySpacingDataArray = null;
            if (ySpacingData != null) {
                ySpacingDataArray = asIntArray(ySpacingData);
            }

            ((ComposerCanvas) context).drawText(textDataCh, xSpacingDataArray, ySpacingDataArray, true);

        }
    }

    /**
     * {@inheritDoc}
     */
    @Override

    public String getHexCode() {
        return toHex(OPCODE);
    }

    @Override

    public void write(DataOutput ds) throws IOException {
        // Attributes are written text first, then X spacing, then Y spacing, each ahead of the
        // opcode; reordering them changes the serialized bytes.
        writeAttribute(textData, ds);
        writeAttribute(xSpacingData, ds);
        writeAttribute(ySpacingData, ds);
        ds.writeByte(OPCODE);
    }

    @Override
    protected void execute(Attribute attr) {
        // Attributes with other names are ignored, and a repeated name replaces the stored one.
        if (attr.getName().equals(AttributeName.TextData)) {
            this.textData = attr;
        } else if (attr.getName().equals(AttributeName.XSpacingData)) {
            this.xSpacingData = attr;
        } else if (attr.getName().equals(AttributeName.YSpacingData)) {
            this.ySpacingData = attr;
        }
    }

    public Attribute getTextData() {
        return textData;
    }

    public void setTextData(Attribute textData) {
        this.textData = textData;
    }

    public Attribute getXSpacingData() {
        return xSpacingData;
    }

    public void setXSpacingData(Attribute xSpacingData) {
        this.xSpacingData = xSpacingData;
    }

    public Attribute getYSpacingData() {
        return ySpacingData;
    }

    public void setYSpacingData(Attribute ySpacingData) {
        this.ySpacingData = ySpacingData;
    }
}
