package com.belvovio.metadata.internal.c.a.i.ff.psd.resources;

import com.belvovio.metadata.internal.libs.vendor.imaging.StreamContainer;
import com.belvovio.metadata.internal.libs.vendor.imaging.codecs.imageformats.LimitationsException;
import com.belvovio.metadata.internal.libs.vendor.imaging.Color;
import com.belvovio.metadata.internal.libs.vendor.imaging.ff.jpeg.JpegWriter;
import com.belvovio.metadata.internal.libs.vendor.imaging.ff.psd.ResourceBlock;
import com.belvovio.metadata.internal.libs.vendor.imaging.options.JpegOptions;
import com.belvovio.metadata.internal.libs.vendor.imaging.runtime.utilities.MathUtils;
import com.belvovio.metadata.internal.libs.vendor.imaging.runtime.conversion.ColorConverter;
import com.belvovio.metadata.internal.libs.vendor.imaging.runtime.conversion.BufferAllocator;
import com.belvovio.metadata.internal.libs.vendor.imaging.runtime.conversion.ByteConverter;
import com.belvovio.metadata.internal.libs.vendor.imaging.system.io.MemoryStream;

/**
 * Thumbnail resource.
 *
 */
public class ThumbnailResource extends ResourceBlock
{
	
	/**
	 * The header is six 4-byte ints plus two 2-byte shorts, 6*4 + 2*2 = 28 bytes, matching
	 * saveCommonData.
	 */
	private static final int headerSize = 28; //size in bytes
	
	private int[] thumbnailArgb32Data;
	private int format;
	private int width;
	private int height;
	private short bitsPixel;
	private short planesCount;
	private JpegOptions jpegOptions;
	
	/**
	 * Holds encoded JPEG bytes between cacheData and stopDataCache, so size and save use the same
	 * encoding.
	 */
	private byte[] cachedData;
	
	/**
	 * 	Gets the save options.
	 * 
	 
	 	The Jpeg options.
	 */
	
	public JpegOptions getJpegOptions() {
		return jpegOptions;
	}
	
	
	
	/**
	 * 	Sets the save options.
	 * 
	*/
	
	public void setJpegOptions(JpegOptions value) {
		jpegOptions = value;
	}
	
	
	
	/**
	 * 	Gets the thumbnail resource data format: kRawRGB (BGR)/kJpegRGB.
	 * 
	 
	 	The thumbnail resource data format.
	 */
	
	public int getFormat() {
		return format;
	}
	
	
	
	/**
	 * 	Sets the thumbnail resource data format: kRawRGB (BGR)/kJpegRGB.
	 * 
	*/
	
	public void setFormat(int value) {
		format = value;
	}
	
	
	
	/**
	 * 	Gets the image width, in pixels.
	 * 
	 
	 	The image width, in pixels.
	 */
	
	public int getWidth() {
		return width;
	}
	
	
	
	/**
	 * 	Sets the image width, in pixels.
	 * 
	*/
	
	public void setWidth(int value) {
		width = value;
	}
	
	
	
	/**
	 * 	Gets the image height, in pixels.
	 * 
	 
	 	The image height, in pixels.
	 */
	
	public int getHeight() {
		return height;
	}
	
	
	
	/**
	 * 	Sets the image height, in pixels.
	 * 
	*/
	
	public void setHeight(int value) {
		height = value;
	}
	
	
	
	/**
	 * 	Gets the number of bytes in each row (plane padded).
	 * 
	 
	 	The number of bytes in each row (plane padded).
	 */
	
	public int getWidthBytes()
	{
		// Rows are padded to a 4-byte boundary. For example, width 10 at 24 bits gives
		// ((240+31)/32)*4 = 32 bytes.
		return (((width * bitsPixel + 31) / 32) * 4);
	}
	
	
	
	/**
	 * 	Gets the total size: widthBytes * height * planes.
	 * 
	 
	 	The total size: widthBytes * height * planes.
	 */
	
	public int getTotalSize()
	{
		// For example, 32 bytes per row, height 5 and 1 plane give 160.
		return getWidthBytes() * height * planesCount;
	}
	
	
	
	/**
	 * 	Gets the size after compression.
	 * 
	 
	 	The the size after compression.
	 */
	
	public int getSizeAfterCompression()
	{
		if (format == ThumbnailFormat.KRawRgb)
		{
			return this.getTotalSize();
		}
		else
		{
			// Encodes the JPEG on every call unless cachedData is set.
			byte[] jpegData = this.encodeJpegData();
			return jpegData.length;
		}
	}
	
	
	
	/**
	 * 	Gets the number of bits per pixel; e.g. 24.
	 * 
	 
	 	The number of bits per pixel; e.g. 24.
	 */
	
	public short getBitsPixel() {
		return bitsPixel;
	}
	
	
	
	/**
	 * 	Sets the number of bits per pixel; e.g. 24.
	 * 
	*/
	
	public void setBitsPixel(short value) {
		bitsPixel = value;
	}
	
	
	
	/**
	 * 	Gets the number of planes.
	 * 
	 
	 	The number of planes.
	 */
	
	public short getPlanesCount() {
		return planesCount;
	}
	
	
	
	/**
	 * 	Sets the number of planes.
	 * 
	*/
	
	public void setPlanesCount(short value) {
		planesCount = value;
	}
	
	
	
	/**
	 * 	Gets the thumbnail data as array of raw RGB data represented as an array of integers.
	 * 
	 
	 	The thumbnail data as array of raw RGB data.
	 */
	
	public int[] getThumbnailArgb32Data()
	{
		return thumbnailArgb32Data;
	}
	
	
	
	/**
	 * 	Sets the thumbnail data as array of raw RGB data represented as an array of integers.
	 * 
	*/
	
	public void setThumbnailArgb32Data(int[] value)
	{
		thumbnailArgb32Data = value;
	}
	
	
	
	/**
	 * 	Gets the thumbnail data.
	 * 
	 
	 	The thumbnail data.
	 */
	public Color[] getThumbnailData() {
		return ColorConverter.toColors(thumbnailArgb32Data);
	}
	
	
	
	/**
	 * 	Sets the thumbnail data.
	 * 
	 
	 	The thumbnail data.
	 */
	public void setThumbnailData(Color[] value) {
		thumbnailArgb32Data = ColorConverter.toArgb32(value);
	}
	
	/**
	 Gets the size of resource data.
	 
	 @returns The size of resource data.
	 */
	@Override
	public int getDataSize()
	{
		int dataSize = headerSize;
		if (format == ThumbnailFormat.KJpegRgb)
		{
			dataSize += encodeJpegData().length;
		}
		else
		{
			// The raw size is 3 bytes per pixel with no row padding, which differs from
			// getTotalSize. For example, 10x5 gives 150 bytes here but 160 there.
			dataSize += width * height * 3;
		}
		return dataSize;
	}
	
	/**
	 Gets the minimal PSD version that supports this resource.
	 
	 @returns The minimal PSD version that supports this resource.
	 */
	@Override
	public int getMinimalVersion()
	{
		return 5;
	}
	
	
	public ThumbnailResource()
	{
		jpegOptions = new JpegOptions();
		
		bitsPixel = 24;
		planesCount = 1;
		setID((short) 1036);
	}
	
	
	
	/** 
	 * 	Validates the properties values against format limitations.
	 * 
	 
	 #exception	LimitationsException Values do not met the format limitations.
	*/
	@Override
	public void validateValues()
	{
		// Null pixel data counts as 0 pixels, so it passes only when width*height is 0.
		final int pixelsCount = thumbnailArgb32Data == null ? 0 : thumbnailArgb32Data.length;
		if (width * height != pixelsCount)
		{
			throw new LimitationsException("The multiplication of width and height properties should correspond to the thumbnail data size.", this);
		}
		if (planesCount != 1)
		{
			throw new LimitationsException("Only single plane is supported.", this);
		}
		if (bitsPixel != 24)
		{
			throw new LimitationsException("Only 24 bits per pixel is supported.", this);
		}
	}
	
	
	
	
	/**
	 * 	Saves compressed data to the specified stream.
	 * 
	 streamContainer	The stream container to save data.
	 */
	@Override
	protected void saveData(StreamContainer streamContainer)
	{
		// A format value other than KRawRgb takes the JPEG branch.
		if (format == ThumbnailFormat.KRawRgb)
		{
			this.saveCommonData(streamContainer);
			final int baseDataSize = width * height * 3;
			byte[] baseData = BufferAllocator.allocate(baseDataSize);
			// BufferAllocator may give a smaller buffer; in that case the chunked passes below are
			// used.
			if (baseData.length == baseDataSize)
			{
				// all in one pass
				final int gOffset = thumbnailArgb32Data.length;
				// This class writes the planes as red, green, blue, while Thumbnail4Resource
				// writes blue, green, red.
				final int bOffset = thumbnailArgb32Data.length * 2;
				for (int i=0; i < thumbnailArgb32Data.length; i++)
				{
					final int argb = thumbnailArgb32Data[i];
					byte r = (byte) ((argb >> 16) & 0xFF);
					byte g = (byte) ((argb >> 8) & 0xFF);
					byte b = (byte) (argb & 0xFF);
					
					baseData[i] = r;
					baseData[i + gOffset ] = g;
					baseData[i + bOffset] = b;
				}
				streamContainer.write(baseData);
			}
			else
			{
				// the destination index carries over between the channel passes
				int destIndex = 0;
				{
					int srcIndex = 0;
					for (int bytesToProcess = thumbnailArgb32Data.length; bytesToProcess > 0; )
					{
						int currentPass = MathUtils.min(bytesToProcess, (baseData.length - destIndex));
						bytesToProcess -= currentPass;
						for (int i = currentPass; i > 0; i--)
						{
							final int argb = thumbnailArgb32Data[ srcIndex++ ];
							byte r = (byte) ((argb >> 16) & 0xFF);
							baseData[ destIndex++ ] = r;
						}
						// flush array
						if (destIndex == baseData.length)
						{
							streamContainer.write(baseData);
							destIndex = 0;
						}
					}
				}
				{
					int srcIndex = 0;
					for (int bytesToProcess = thumbnailArgb32Data.length; bytesToProcess > 0; )
					{
						int currentPass = MathUtils.min(bytesToProcess, (baseData.length - destIndex));
						bytesToProcess -= currentPass;
						for (int i = currentPass; i > 0; i--)
						{
							final int argb = thumbnailArgb32Data[ srcIndex++ ];
							byte g = (byte) ((argb >> 8) & 0xFF);
							baseData[ destIndex++ ] = g;
						}
						// flush array
						if (destIndex == baseData.length)
						{
							streamContainer.write(baseData);
							destIndex = 0;
						}
					}
				}
				{
					int srcIndex = 0;
					for (int bytesToProcess = thumbnailArgb32Data.length; bytesToProcess > 0; )
					{
						int currentPass = MathUtils.min(bytesToProcess, (baseData.length - destIndex));
						bytesToProcess -= currentPass;
						for (int i = currentPass; i > 0; i--)
						{
							final int argb = thumbnailArgb32Data[ srcIndex++ ];
							byte b = (byte) (argb & 0xFF);
							baseData[ destIndex++ ] = b;
						}
						// flush array
						if (destIndex == baseData.length)
						{
							streamContainer.write(baseData);
							destIndex = 0;
						}
					}
				}
				// write remains
				streamContainer.write(baseData, 0, destIndex);
			}
		}
		else
		{
			// Encoded before the header, because the header's compressed-size field also calls
			// encodeJpegData.
			byte[] thumbData = encodeJpegData();
			this.saveCommonData(streamContainer);
			streamContainer.write(thumbData);
		}
	}
	/** 
	 Sets the cached data.
	 */
	@Override
	protected void cacheData()
	{
		if (format == ThumbnailFormat.KJpegRgb)
		{
			// Encodes once, so later calls to getDataSize, getSizeAfterCompression and saveData
			// reuse the same bytes.
			cachedData = encodeJpegData();
		}
		super.cacheData();
	}
	
	/** 
	Stops data caching.
	 */
	@Override
	protected void stopDataCache()
	{
		cachedData = null;
		super.stopDataCache();
	}
	
	
	protected void saveCommonData(StreamContainer streamContainer)
	{
		streamContainer.write(ByteConverter.toBytes(format));
		streamContainer.write(ByteConverter.toBytes(width));
		streamContainer.write(ByteConverter.toBytes(height));
		streamContainer.write(ByteConverter.toBytes(getWidthBytes()));
		streamContainer.write(ByteConverter.toBytes(getTotalSize()));
		// For JPEG this may encode the image again unless the data is cached.
		streamContainer.write(ByteConverter.toBytes(getSizeAfterCompression()));
		streamContainer.write(ByteConverter.toBytes(bitsPixel));
		streamContainer.write(ByteConverter.toBytes(planesCount));
	}
	
	private byte[] encodeJpegData()
	{
		// Cached bytes are returned without encoding again, even if the pixels or options changed
		// after caching.
		byte[] data = cachedData;
		if (data == null)
		{
			MemoryStream memoryStream = new MemoryStream();
			try
			{
				JpegWriter writer = new JpegWriter(jpegOptions, width, height);
				try
				{
					writer.saveArgb32Pixels(writer.getImageInfo().getBounds(), thumbnailArgb32Data);
					writer.save(memoryStream);
				}
				finally
				{
					if (writer != null) writer.dispose();
				}
				data = memoryStream.toArray();
			}
			finally
			{
				if (memoryStream != null) memoryStream.dispose();
			}
		}
		
		return data;
	}
}
