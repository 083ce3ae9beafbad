package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.core.DataStream;

public class InvertResource extends RawDataBlock {

    public static final int ID = 0x6E767274; // 'nvrt'
    public static final int EMPTY_LENGTH = 0;

    public InvertResource() {
        this.setData(new byte[EMPTY_LENGTH]);
    }
    
    /// <summary>
    /// Initializes a new instance of the <see cref="InvertResource"/> class.
    /// </summary>
    /// <param name="data">The data.</param>
    /// <exception cref="ImagingException">Wrong data length</exception>
    public InvertResource(byte[] data) {

	    // the data element may be null
	    if (data == null)
	        return;

        if (data.length != EMPTY_LENGTH) {
		    throw new ImagingException("Wrong data length");
	    }

        this.setData(data);
    }

    /**
     * Gets the resource identifier.
     *
     */
    @Override
    public int getId() {
        return ID;
    }

    /**
     * Gets the data element length
     */
    @Override
    public int getLength() {
        return 0;
    }

    @Override
    public int getDataSize() {
        return 1;
    }

    /**
     * Writes the data.
     */
    @Override
    public void writeData(DataStream stream, int update) {
	    this.write(stream);
        stream.write(this.getData());
    }
}
