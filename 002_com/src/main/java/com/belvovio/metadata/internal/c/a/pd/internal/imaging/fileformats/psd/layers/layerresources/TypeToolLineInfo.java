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

        // The full 16-bit character is written as a 2-byte value.
        // The fixed 0x00 0x01 pair makes each line 4 bytes.
        streamContainer.write(BitConverter.getBytes((short) this.character));
        streamContainer.write(new byte[]{0x00, 0x01});
    }

}
