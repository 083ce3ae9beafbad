/*
 * Resolves a drawing colour, either as an index into the palette held by the reader state or as a
 * colour read directly from the stream. For opcode type 0 the first opcode character picks the
 * form: 'C' reads a text number, 'c' reads one unsigned byte, and character code 3 reads a colour
 * with no index. Any index past the end of the current palette resolves to black. Opcode type 1
 * reads one colour and skips to the end of the operation.
 */
package com.belvovio.metadata.internal.dwf.whip.operations;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.thirdparty.graphics.cad.fileformats.dwf.whip.objects.DwfWhipAttribute;
import com.belvovio.metadata.internal.thirdparty.graphics.cad.internal.Exceptions.Exception;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.thirdparty.graphics.cad.internal.whipio.WhipOperation;
import com.belvovio.metadata.internal.thirdparty.graphics.cad.internal.whipio.WhipReader;

public class ColorIndexAttribute extends DwfWhipAttribute {
    public int getColor() {
        return this.color;
    }
    private void setColor(int value) {
        this.color = value;
    }

    /**
     * The resolved colour as an int, taken from the palette, read from the stream, or
     * Color.getBlack().toArgb() for an out-of-range index.
     */
    private int color;
    public int getColorIndex() {
        return this.colorIndex;
    }
    private void setColorIndex(int value) {
        this.colorIndex = value;
    }

    /**
     * The palette index that was read, or -1 when the colour came straight from the stream; opcode
     * type 1 leaves it at its previous value.
     */
    private int colorIndex;


    @Override
    public void parse(WhipOperation operation, WhipReader reader) {
        super.parse(operation, reader);
        switch (operation.getOpcodeType()) {
            case 0:
                if (operation.getOpcodeText().charAt(0) == 'C') {
                    setColorIndex(reader.readNumber()); // Index into the palette
                    // Only the text form can produce a negative number, so only this branch needs
                    // the check.
                    if (getColorIndex() < 0) {
                        throw new Exception("Corrupted file");
                    }
                    // The length is checked on every read because a palette operation replaces the
                    // array with one of its declared size; e.g. with a 16-entry palette, index 5
                    // takes entry 5 and index 20 resolves to black.
                    if (getColorIndex() <
                            reader.getState().getColorPalette().getPalette().length) {
                        setColor(reader.getState().getColorPalette().getPalette()[getColorIndex()]);
                    } else {
                        // Index outside the palette: write black instead of the unknown color to avoid a crash.
                        setColor(Color.getBlack().toArgb());
                    }
                } else if (operation.getOpcodeText().charAt(0) == 'c') {
                    // The mask gives 0..255, so no negative check is needed, but the index can
                    // still exceed a palette shorter than 256.
                    setColorIndex(reader.readBytes(1)[0] & 0xff); // Index into the palette
                    if (getColorIndex() <
                            reader.getState().getColorPalette().getPalette().length) {
                        setColor(reader.getState().getColorPalette().getPalette()[getColorIndex()]);
                    } else {
                        // Index outside the palette: write black instead of the unknown color to avoid a crash.
                        setColor(Color.getBlack().toArgb());
                    }
                } else if (operation.getOpcodeText().charAt(0) == (NumericConverter.intToChar((Integer)3))) {
                    setColor(reader.readColor());
                    // -1 marks that no palette entry was used for this colour.
                    setColorIndex(-1);
                } else {
                    throw new Exception("Operate is not valid for this object");
                }

                break;
            case 1:
                // Only the first colour read is kept.
                setColor(reader.readColors(1)[0]);
                operation.skipToEnd(reader);
                break;
            default:
                throw new Exception("Operate is not valid for this object");
        }

        setParsed(true);
    }
}
