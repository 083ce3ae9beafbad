package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;

/// <summary>
/// Specifies that the end of a metafile is reached.
/// </summary>
public final class EmfPlusEndOfFile extends EmfPlusControlRecordType {
    /**
     * Initializes a new instance of the <see cref="EmfPlusEndOfFile" /> class.
     * @param previousRecord The previous record.
     */
    public EmfPlusEndOfFile(EmfPlusRecord previousRecord) {
        super(previousRecord);
        // The type code is fixed at construction.
        setType((short) 16386);
    }

    /**
     * Gets the EmfPlusEndOfFile.flags.
     */
    @Override
    public short getFlags() {
        return super.getFlags();
    }

    /**
     * Sets the EmfPlusEndOfFile.flags.
     */
    @Override
    public void setFlags(short value) {
        // Only zero is accepted; any nonzero flag value throws and the existing flags stay
        // unchanged.
        if (value != 0) {
            throw new ArgumentOutOfRangeException("value");
        }

        super.setFlags(value);
    }
}
