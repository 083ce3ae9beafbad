package com.belvovio.metadata.internal.vendor.imaging.core.internal.tiffstreams;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.vendor.imaging.core.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.vendor.imaging.core.fileformats.tiff.filemanagement.TiffStreamWriter;

/**
 Creates TIFF stream readers and writers for the given byte order
 */
public final class TiffStreamFactory {
    private TiffStreamFactory() {
    }

    /**
     Creates TIFF stream writer
     
     @param stream Stream to write
     @param byteOrder Byte order (0x4949 for little-endian, 0x4D4D for big-endian)
     @return TIFF stream writer
     */
    public static TiffStreamWriter createWriter(StreamContainer stream, int byteOrder) {
    	// 19789 is 0x4D4D ("MM"); any other value, including invalid ones, gets the little-endian
    	// writer.
    	if (byteOrder == 19789) 
    	{
    		return new BigEndianTiffStreamWriter(stream);
    	} 
    	else 
		{
			return new TiffStreamWriter(stream);
    	}
    }

    /**
     Creates TIFF stream reader
     
     @param stream Stream to read
     @param byteOrder Byte order (0x4949 for little-endian, 0x4D4D for big-endian)
     @return TIFF stream reader
     */
    public static TiffStreamReader createReader(StreamContainer stream, int byteOrder) {
    	// Only 0x4D4D picks big-endian; every other order value falls back to the default reader.
    	if (byteOrder == 19789) 
    	{
    		return new BigEndianTiffStreamReader(stream);
    	} 
    	else 
		{
			return new TiffStreamReader(stream);
    	}
    }

    /**
     Creates TIFF stream reader for specified byte array
     
     @param dataBytes Byte array to read
     @param offset Offset
     @param length Length of the data
     @param byteOrder Byte order (0x4949 for little-endian, 0x4D4D for big-endian)
     @return TIFF stream reader
     */
    public static TiffStreamReader createReaderFromBytes(byte[] dataBytes, int offset, int length, int byteOrder) {
    	// Same rule as createReader: 19789 means big-endian, everything else the default reader.
    	if (byteOrder == 19789) 
    	{
    		return new BigEndianTiffStreamReader(dataBytes, offset, length);
    	} 
    	else 
		{
			return new TiffStreamReader(dataBytes, offset, length);
    	}
    }
}
