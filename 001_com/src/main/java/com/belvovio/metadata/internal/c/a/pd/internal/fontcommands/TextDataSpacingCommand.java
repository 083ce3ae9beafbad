/*
 * Draws a run of character codes at the current position, with optional per-character X and Y
 * spacing arrays. execute routes the TextData, XSpacingData and YSpacingData attributes into
 * fields by name. apply turns them into a char array and int arrays and calls drawText on the
 * context, which must be a ComposerCanvas, with the last argument false. write emits the three
 * attributes in that order before opcode 0xA8. toString rebuilds the text as a string, and a
 * static demo prints little-endian short and float conversions.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fontcommands;

import com.belvovio.metadata.internal.c.a.pd.internal.attributes.Attribute;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.AttributeName;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.operation.AttributeOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerCanvas;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

import java.io.DataOutput;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The TextDataSpacing command allows the application to print a byte stream of
 * text characters with the entire byte stream referenced to the same current cursor position.
 * Individual characters are positioned within the text stream by means of the:
 * - XTextSpacing data array - relative distance from the text origin in the X-direction between each character in the text data array.
 * - YTextSpacing data array - relative distance from the text origin in the Y-direction between each character in the text data array.
 */
public class TextDataSpacingCommand extends AttributeOperation {
    public static final int OPCODE = 0xA8;
    private Attribute textData;
    private Attribute xSpacingData;
    private Attribute ySpacingData;

    /**
     * {@inheritDoc}
     */
    @Override
    
    public void apply(ComposerContext context){
        // Text data is required. The spacing arrays are optional and reach drawText as null when
        // their attribute was never set.
        if (textData != null) {
            int[] textDataArray = asIntArray(textData);
            char[] textDataCh = new char[textDataArray.length];
            for (int i = 0; i < textDataArray.length; i++) {
                // The cast keeps the low 16 bits of each code, so 65 becomes 'A' and 65601
                // (0x10041) also becomes 'A'.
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

            ((ComposerCanvas) context).drawText(textDataCh, xSpacingDataArray, ySpacingDataArray, false);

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
        writeAttribute(textData, ds);
        writeAttribute(xSpacingData, ds);
        writeAttribute(ySpacingData, ds);
        ds.writeByte(OPCODE);
    }

    @Override
    protected void execute(Attribute attr) {
        // Unknown names are ignored, and a repeated name overwrites the earlier attribute.
        if (attr.getName().equals(AttributeName.TextData)) {
            this.textData = attr;
        } else if (attr.getName().equals(AttributeName.XSpacingData)) {
            this.xSpacingData = attr;
        } else if (attr.getName().equals(AttributeName.YSpacingData)) {
            this.ySpacingData = attr;
        }
    }

    @Override

    public String toString() {
        // This stays empty when there is no text data, so the method returns an empty string and
        // prints nothing.
        String res = "";
        if (textData != null) {
            int[] textDataArray = asIntArray(textData);
            char[] textDataCh = new char[textDataArray.length];

            // Besides building the result, the method prints each code to standard output on its
            // own line, followed by a bar, between two dashed rules.
            System.out.println("-----------------------------------------------------------------------------------------------------");
            for (int i = 0; i < textDataArray.length; i++) {
                System.out.println(textDataArray[i] + "|");

                textDataCh[i] = (char) textDataArray[i];
            }
            System.out.println();
            System.out.println("-----------------------------------------------------------------------------------------------------");

            // The text uses the same low-16-bit cast as apply, so the returned text matches what
            // would be drawn.
            res = new String(textDataCh);
        }
        return res;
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

    /**
     * Ignores its args and only prints conversions: a little-endian short, a short and a float
     * written back to bytes, and a few integers in hex.
     */
    public static void demoByteConversion(String[] args) {
        byte[] array = new byte[]{0x3E, 0x01};
        ByteBuffer byteBuffer = ByteBuffer.wrap(array);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // Little-endian order puts the second byte high, so the two bytes combine to 0x013E,
        // printed as 318.
        short value = byteBuffer.getShort(); //0x13E

        System.out.println(value);


        ByteBuffer outBuf = ByteBuffer.wrap(new byte[2]);
        outBuf.order(ByteOrder.LITTLE_ENDIAN);
        // Written little-endian, the low byte comes first. As a Java byte 0xB5 is negative, so
        // Integer.toHexString sign-extends it and the print shows ffffffb5 then 0.
        outBuf.putShort((short) 0xB5);
        byte[] outArray = outBuf.array();
        System.out.println(Integer.toHexString(outArray[0]) + " " + Integer.toHexString(outArray[1]));
        // Prints 4b0, the hex form of 1200.
        System.out.println(Integer.toHexString(1200));


        byte[] floatArray = new byte[]{0x00, 0x00, (byte) 0xC8, 0x42};
        ByteBuffer bbFloat = ByteBuffer.wrap(floatArray);
        bbFloat.order(ByteOrder.LITTLE_ENDIAN);
        float valueFloat = bbFloat.getFloat();
        System.out.println(valueFloat);

        ByteBuffer outBufFloat = ByteBuffer.wrap(new byte[4]);
        outBufFloat.order(ByteOrder.LITTLE_ENDIAN);
        // 3000F has the bits 0x453B8000, so the bytes print low first as 0, ffffff80, 3b and 45;
        // the second is sign-extended as with the short above.
        outBufFloat.putFloat(3000F);
        byte[] outArrayFloat = outBufFloat.array();
        System.out.println(Integer.toHexString(outArrayFloat[0]) + " " + Integer.toHexString(outArrayFloat[1]) + " " + Integer.toHexString(outArrayFloat[2]) + " " + Integer.toHexString(outArrayFloat[3]));
        System.out.println(Float.toHexString(133.33F));
        // Prints c4, the hex form of 196.
        System.out.println(Integer.toHexString(196));
    }


}
