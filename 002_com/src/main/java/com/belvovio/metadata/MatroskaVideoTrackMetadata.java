package com.belvovio.metadata;

/// <summary>
/// Represents the metadata for Matroska video track.
/// </summary>
public class MatroskaVideoTrackMetadata extends MatroskaTrackMetadata
{
	MatroskaVideoTrackMetadata()
	{
	}

	/// <summary>
	/// Gets the <see cref="MatroskaVideoFlagInterlaced">Interlaced</see> flag.
	/// </summary>
	/// <remarks>Set if the video is known to be progressive or interlaced and to be able to detect if the stream is telecine or mixed mode.</remarks>
	/// <value>An interlaced flag value.</value>
	public final byte getFlagInterlaced()
	{
		// An absent flag reads as Undetermined (0).
		return (byte) getPropertyValue("FlagInterlaced").bb(com.belvovio.metadata.internal.c.a.ms.c.c.castToInt64((byte) MatroskaVideoFlagInterlaced.Undetermined, 6));
	}

	/// <summary>
	/// Gets the declaration of video fields in a multi-field (interlaced or frame sequence).
	/// </summary>
	/// <value>The field order value.</value>
	public final byte getFieldOrder()
	{
		// An absent field order reads as Undetermined (2), not Progressive (0).
		return (byte) getPropertyValue("FieldOrder").bb(com.belvovio.metadata.internal.c.a.ms.c.c.castToInt64((byte) MatroskaVideoFieldOrder.Undetermined, 6));
	}

	/// <summary>
	/// Gets the stereographical mode of the Block. It's optional.
	/// </summary>
	/// <value>The value which determines a 3D stereography mode.</value>
	public final Long getStereoMode()
	{
		return getPropertyValue("StereoMode").toLong();
	}

	/// <summary>
	/// Gets the alpha mode of the Block. It's optional.
	/// </summary>
	/// <value>The value which determines the alpha mode.</value>
	public final Long getAlphaMode()
	{
		return getPropertyValue("AlphaMode").toLong();
	}

	/// <summary>
	/// Gets the width of the encoded video frames in pixels.
	/// </summary>
	/// <value>The width of the encoded video frames in pixels.</value>
	public final long getPixelWidth()
	{
		// An absent width reads as 0, which also turns the derived display width to 0 minus the
		// crops.
		return getPropertyValue("PixelWidth").bb(0);
	}

	/// <summary>
	/// Gets the height of the encoded video frames in pixels.
	/// </summary>
	/// <value>The height of the encoded video frames in pixels.</value>
	public final long getPixelHeight()
	{
		return getPropertyValue("PixelHeight").bb(0);
	}

	/// <summary>
	/// Gets the number of video pixels to remove at the bottom of the image.
	/// </summary>
	/// <value>The number of video pixels to remove at the bottom of the image.</value>
	public final long getPixelCropBottom()
	{
		return getPropertyValue("PixelCropBottom").bb(0);
	}

	/// <summary>
	/// Gets the number of video pixels to remove at the top of the image.
	/// </summary>
	/// <value>The number of video pixels to remove at the top of the image.</value>
	public final long getPixelCropTop()
	{
		return getPropertyValue("PixelCropTop").bb(0);
	}

	/// <summary>
	/// Gets the number of video pixels to remove at the left of the image.
	/// </summary>
	/// <value>The left of the image.</value>
	public final long getPixelCropLeft()
	{
		return getPropertyValue("PixelCropLeft").bb(0);
	}

	/// <summary>
	/// Gets the number of video pixels to remove at the right of the image.
	/// </summary>
	/// <value>The right.</value>
	public final long getPixelCropRight()
	{
		return getPropertyValue("PixelCropRight").bb(0);
	}

	/// <summary>
	/// Gets the width of the video frames to display.
	/// </summary>
	/// <remarks>
	/// <para>If the <see cref="getDisplayUnit">DisplayUnit</see> is pixel, this value is the 
	/// maximum visible width of the video.</para>
	/// <para>Otherwise, this value is in the units defined by <see cref="getDisplayUnit">DisplayUnit</see> 
	/// and the Display Aspect Ratio is DisplayWidth / DisplayHeight. In case the DisplayWidth or DisplayHeight is not set 
	/// explicitly, the closest values which keep the Display Aspect Ratio defined between PixelWidth - PixelCropRight - PixelCropLeft 
	/// and PixelHeight - PixelCropTop - PixelCropBottom are taken.</para>
	/// <para>For example, the stored PixelWidth is 1920 and PixelHeight is 1080, PixelCropRight and PixelCropLeft are by default 0, 
	/// PixelCropTop is 132 and PixelCropBottom is 133, DisplayWidth and DisplayHeight are given as 3.87 and 2.18 respectively and 
	/// DisplayUnit is 1 (i.e.: cm). The aspect ratio is then: 3.87/2.18 = 1.7752293 ~= 1920/815</para>
	/// </remarks>
	/// <value>The width of the video frames to display.</value>
	public final Long getDisplayWidth()
	{
		Long width = getPropertyValue("DisplayWidth").toLong();
		// Derived only for pixel units. For example, width 1920 with left crop 0 and right crop 0
		// gives 1920. In any other unit a missing value stays null.
		if (width == null && getDisplayUnit() == MatroskaVideoDisplayUnit.Pixels)
			return getPixelWidth() - getPixelCropLeft() - getPixelCropRight();

		return width;
	}

	/// <summary>
	/// Gets the height of the video frames to display.
	/// </summary>
	/// <remarks>
	/// <para>If the <see cref="getDisplayUnit">DisplayUnit</see> is pixel, this value is the 
	/// maximum visible height of the video.</para>
	/// <para>Otherwise, this value is in the units defined by <see cref="getDisplayUnit">DisplayUnit</see> 
	/// and the Display Aspect Ratio is DisplayWidth / DisplayHeight. In case the DisplayWidth or DisplayHeight is not set 
	/// explicitly, the closest values which keep the Display Aspect Ratio defined between PixelWidth - PixelCropRight - PixelCropLeft 
	/// and PixelHeight - PixelCropTop - PixelCropBottom are taken.</para>
	/// <para>For example, the stored PixelWidth is 1920 and PixelHeight is 1080,
	/// PixelCropRight and PixelCropLeft are by default 0, 
	/// PixelCropTop is 132 and PixelCropBottom is 133, DisplayWidth and DisplayHeight are given as 3.87 and 2.18 respectively and 
	/// DisplayUnit is 1 (i.e.: cm). The aspect ratio is then: 3.87/2.18 = 1.7752293 ~= 1920/815</para>
	/// </remarks>
	/// <value>The height of the video frames to display.</value>
	public final Long getDisplayHeight()
	{
		Long height = getPropertyValue("DisplayHeight").toLong();
		// For example, height 1080 with top crop 132 and bottom crop 133 gives 815. The result
		// goes negative if the crops exceed the height.
		if (height == null && getDisplayUnit() == MatroskaVideoDisplayUnit.Pixels)
			return getPixelHeight() - getPixelCropTop() - getPixelCropBottom();

		return height;
	}

	/// <summary>
	/// Gets a value which determines the type of the <see cref="getDisplayWidth">DisplayWidth</see> and 
	/// <see cref="getDisplayHeight">DisplayHeight</see>.
	/// </summary>
	/// <value>The type of the display width and height.</value>
	public final byte getDisplayUnit()
	{
		// An absent unit reads as Pixels, which is what lets the display getters derive their size
		// from the pixel size.
		return (byte)(long) getPropertyValue("DisplayUnit").bb(com.belvovio.metadata.internal.c.a.ms.c.c.castToInt64((byte) MatroskaVideoDisplayUnit.Pixels, 6));
	}
}
