/*
 * Writes a thumbnail in the Photoshop 4.0 layout: the shared header, then the pixels as three byte
 * planes, all blue values first, then green, then red, with alpha dropped. If the allocator
 * returns a buffer of the full requested size, one pass fills all three planes. Otherwise the
 * planes stream through the smaller buffer, which is written each time it fills and once more at
 * the end for the leftover bytes.
 */
package com.belvovio.metadata.internal.c.a.i.ff.psd.resources;

import com.belvovio.metadata.internal.libs.vendor.imaging.StreamContainer;
import com.belvovio.metadata.internal.libs.vendor.imaging.runtime.utilities.MathUtils;
import com.belvovio.metadata.internal.libs.vendor.imaging.runtime.conversion.BufferAllocator;

/**
 * Thumbnail resource (Photoshop 4.0 format).
 *
 */
public final class Thumbnail4Resource extends ThumbnailResource
{
	
	public Thumbnail4Resource()
	{
		// Replaces the 1036 identifier that the base constructor sets.
		setID((short) 1033);
	}
	
	/**
	 Gets the minimal PSD version that supports this resource.
	 
	 @returns The minimal PSD version that supports this resource.
	 */
	@Override
	public int getMinimalVersion()
	{
		return 4;
	}
	
	/**
	 * 	Saves compressed data to the specified stream.
	 * 
	 streamContainer	The stream container to save data.
	 */
	@Override
	protected void saveData(StreamContainer streamContainer)
	{
		// The header fields must come before the pixel planes in the stream.
		this.saveCommonData(streamContainer);
		
		// MUST be Native Windows bitmap (BGR).
		final int[] thumbnailArgb32Data = this.getThumbnailArgb32Data();
		// The length check below picks the single-pass or the chunked path, depending on the size
		// the allocator actually returned.
		byte[] bgrData = BufferAllocator.allocate(thumbnailArgb32Data.length * 3);
		if (bgrData.length == thumbnailArgb32Data.length * 3)
		{
			// all in one pass
			final int bSize = thumbnailArgb32Data.length;
			// For n pixels the planes start at offsets 0, n and 2n; with 2 pixels, blue fills
			// bytes 0–1, green 2–3 and red 4–5.
			final int gSize = thumbnailArgb32Data.length * 2;
			for (int index = 0; index < thumbnailArgb32Data.length; index++)
			{
				int argb = thumbnailArgb32Data[index];
				byte r = (byte) ((argb >> 16) & 0xFF);
				byte g = (byte) ((argb >> 8) & 0xFF);
				byte b = (byte) (argb & 0xFF);
				
				bgrData[index         ] = b;
				bgrData[index + bSize ] = g;
				bgrData[index + gSize] = r;
			}
			streamContainer.write(bgrData);
		}
		else
		{
			// the destination index carries over between the channel passes
			int destIndex = 0;
			{
				int srcIndex = 0;
				// With 4 pixels and a 5-byte buffer: blue fills 4 bytes; green adds 1, the full
				// buffer is written, then it fills 3; red adds 2, the buffer is written, then it
				// fills 2; the final write sends those 2, giving 12 bytes in all.
				for (int bytesToProcess = thumbnailArgb32Data.length; bytesToProcess > 0; )
				{
					// Each chunk copies what remains or what still fits in the buffer, whichever
					// is smaller, so destIndex never runs past the end.
					int currentPass = MathUtils.min(bytesToProcess, (bgrData.length - destIndex));
					bytesToProcess -= currentPass;
					for (int i = currentPass; i > 0; i--)
					{
						int argb = thumbnailArgb32Data[ srcIndex++ ];
						byte b = (byte) (argb & 0xFF);
						bgrData[ destIndex++ ] = b;
					}
					// flush array
					if (destIndex == bgrData.length)
					{
						// destIndex resets only after a full write, so a partly filled buffer
						// carries into the next plane.
						streamContainer.write(bgrData);
						destIndex = 0;
					}
				}
			}
			{
				int srcIndex = 0;
				for (int bytesToProcess = thumbnailArgb32Data.length; bytesToProcess > 0; )
				{
					int currentPass = MathUtils.min(bytesToProcess, (bgrData.length - destIndex));
					bytesToProcess -= currentPass;
					for (int i = currentPass; i > 0; i--)
					{
						int argb = thumbnailArgb32Data[ srcIndex++ ];
						byte g = (byte) ((argb >> 8) & 0xFF);
						bgrData[ destIndex++ ] = g;
					}
					// flush array
					if (destIndex == bgrData.length)
					{
						streamContainer.write(bgrData);
						destIndex = 0;
					}
				}
			}
			{
				int srcIndex = 0;
				for (int bytesToProcess = thumbnailArgb32Data.length; bytesToProcess > 0; )
				{
					int currentPass = MathUtils.min(bytesToProcess, (bgrData.length - destIndex));
					bytesToProcess -= currentPass;
					for (int i = currentPass; i > 0; i--)
					{
						int argb = thumbnailArgb32Data[ srcIndex++ ];
						byte r = (byte) ((argb >> 16) & 0xFF);
						bgrData[ destIndex++ ] = r;
					}
					// flush array
					if (destIndex == bgrData.length)
					{
						streamContainer.write(bgrData);
						destIndex = 0;
					}
				}
			}
			// write remains
			streamContainer.write(bgrData, 0, destIndex);
		}
	}
}
