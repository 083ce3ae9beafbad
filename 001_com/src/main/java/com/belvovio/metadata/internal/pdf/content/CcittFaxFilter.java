/*
 * Maps a compression code onto the CCITTFaxDecode filter. wrapStream builds the decoding stream,
 * and writeParams writes the matching /Filter and /DecodeParms entries with the fax parameters'
 * columns and rows.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.digest.platform.core.io.ImageSource;

public class CcittFaxFilter extends StreamFilter2
{
	private final int compression;
    private final FaxParameters parameters;
    
    public CcittFaxFilter(int compression, FaxParameters parameters)
    {
        this.compression = compression;
        this.parameters = parameters;
    }
    
    @Override
    public ImageSource wrapStream(ImageSource stream)
    {
    	int k;
    	 // Code 7 gives the decoder k 3, and any other code gives 4, including codes that getK
    	 // rejects.
    	 if (compression == 7)
         {
             k = 3;
         }
         else
         {
             k = 4;
         }
        return new CcittDecodeStream(stream, k, (float) parameters.getLimit(), parameters.getColumns());
    }
    
    @Override
    public void writeParams(FilterWriter writer) throws Exception
    {
        writer.writeEntry("/Filter", "/CCITTFaxDecode");
        writer.writeLine("/DecodeParms <<");
        writer.writeEntry("/K", getK());
        writer.writeEntry("/Columns", parameters.getColumns());
        writer.writeEntry("/Rows", parameters.getRows());
        writer.writeLine(">>");
    }
    
    private int getK()
    {
    	// In DecodeParms, K 0 means one-dimensional Group 3 coding and a negative K means Group 4;
    	// code 7 maps to 0, code 8 maps to -1, and any other code throws.
    	switch (compression)
        {
        	case 7:
        		return 0;
        	case 8:
        		return -1;
        	default:
    			throw new IllegalStateException("Unexpected compression.");
        }
    }
}
