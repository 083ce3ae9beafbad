package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.BitConverter;

/**
 * Line information.
 */
public class TypeToolLineInfo {
    /**
     * Gets character.
     */
    private char character;
    public char getChar() {
        return this.character;
    }

    /**
     * Sets character.
     */
    public void setChar(char value) {
        this.character = value;
    }

    public void save(StreamContainer streamContainer, int psdVersion) {
        if (streamContainer == null)
            throw new ArgumentNullException("streamContainer");

        // Only the low 8 bits of the character survive, written as a 2-byte value: 'A' (0x41) and
        // U+0141 both give 0x41. The fixed 0x00 0x01 pair makes each line 4 bytes.
        streamContainer.write(BitConverter.getBytes((short) ((byte) this.character & 0xff)));
        streamContainer.write(new byte[]{0x00, 0x01});
    }

}
