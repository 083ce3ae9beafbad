/*
 * Copies source pixel bytes unchanged, row by row or, when prepare marked the source contiguous,
 * in one bulk copy.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

final class DirectCopyConverter extends PixelConverter 
{
    private boolean contiguous; 

    @Override
    protected void prepare() 
    {
    	contiguous = this.sourcePixelSize == this.sourceStride;
    }

    @Override
    protected void convertRows(byte[] srcBytes, int srcOffset, int srcBitOffset, int width, int yCount, byte[] dstBytes, int dstOffset, int dstStride)
    {
		// Byte span of one row: bit offset 4 and width 3 at 4 bits per pixel give bytes 0 to 1,
		// copied as 2 bytes.
		int lastByteIndex = (srcBitOffset + width * this.bitsPerPixel - 1) / 8;
		int firstByteIndex = srcBitOffset / 8;
		
		int startY = srcOffset;
		int yDest = dstOffset;
		// The bulk path needs more than one row, starting at byte 0 and ending at rowByteCount; it
		// copies dstStride * yCount bytes.
		if (this.contiguous && (yCount > 1) && (firstByteIndex == 0) && (lastByteIndex == this.rowByteCount))
		{
			int length = dstStride * yCount;
			System.arraycopy(srcBytes, startY, dstBytes, yDest, length);
		}
		else
		{
			int length = lastByteIndex - firstByteIndex + 1;
			
			for (int y = 0; y < yCount; y++)
			{
				System.arraycopy(srcBytes, startY, dstBytes, y * dstStride + yDest, length);
				startY += sourceStride;
			}
		}
	}
}
