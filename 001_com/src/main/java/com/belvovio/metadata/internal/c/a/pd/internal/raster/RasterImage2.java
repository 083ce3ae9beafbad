package com.belvovio.metadata.internal.c.a.pd.internal.raster;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.values.TgaExtensionArea;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tgafooter.TgaFooter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tgaheader.ColorMapSpecification;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tgaheader.TgaHeader2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tgadata.TgaImageData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tgawriter.TgaWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterconvert.ArgbBytes;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterconvert.RasterReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bufferencode.TgaLayoutWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.licensing.LicenseParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DateTimeValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.NullableValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.PropertyCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ImageLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.MetadataProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.LicenseStatus;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ArgbPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ResizeSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RasterImage3;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.l57h.encodingName;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

import java.io.InputStream;
import java.util.Date;

public class RasterImage2 extends RasterImage3
{
	RasterImage2()
	{
		// The depth is set both before and after ensureBlocks, so the header ends up at 32 bits
		// whatever happens in between.
		this.getHeaderBlock().getImageSpec().setPixelDepth((byte) 32);
		this.ensureBlocks();
		this.getHeaderBlock().getImageSpec().setPixelDepth((byte) 32);
		this.attachRenderer();
		// Busy stays set until initFrom finishes; an image built only by create() keeps it, so its
		// saves always re-encode.
		this.setBusy(true);
	}

    private com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fields.FieldCollection iccProfile;
    /**
	 Gets the icc profile.

	 @return FieldCollection instance value.
	*/
    public final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fields.FieldCollection getIccProfile()
    {
        synchronized (this.iccLock)
        {
            return this.iccProfile;
        }
    }

    /**
	 Sets the icc profile.

	 @param value FieldCollection instance value.
	*/
    public final void setIccProfile(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fields.FieldCollection value)
    {
        synchronized (this.iccLock)
        {
            this.iccProfile = value;
        }
    }

	private TgaFooter pixelBlock = new TgaFooter();

    /**
	 Gets the pixel block.

	 @return TgaFooter instance value.
	*/
    public final TgaFooter getPixelBlock()
    {
        synchronized (this.pixelLock)
        {
            return this.pixelBlock;
        }
    }

    /**
	 Sets the pixel block.

	 @param value TgaFooter instance value.
	*/
    public final void setPixelBlock(TgaFooter value)
    {
        synchronized (this.pixelLock)
        {
            this.pixelBlock = value;
        }
    }

    /**
	 Gets the bits per pixel.

	 @return Int32 instance value.
	*/
    @Override
    public int getBitsPerPixel()
    {
        // The depth is stored as a signed byte; masking keeps values such as 32 positive and lets
        // 128 or more read as unsigned.
        return this.getHeaderBlock().getImageSpec().getPixelDepth() & 0xff;
    }

	/**
	 Gets the bytes per pixel count.

	 @return Int32 instance value.
	*/
    public final int getBytesPerPixel()
    {
        // Rounds the depth up to whole bytes. For example, 16 gives 2 and 15 also gives 2.
        return ValueConverter.doubleToInt(MathUtils.ceil((this.getBitDepth() & 0xff) / 8d));
    }

    /**
	 Determines whether this instance has alpha.

	 @return Boolean instance value.
	*/
    @Override
	public boolean hasAlpha()
    {
        boolean hasAlphaChannel = true;
        // With no extension area, attribute types 0, 1 and 2 cannot rule out alpha, so alpha
        // depends only on the descriptor's alpha bits.
        if (this.propertyBlock != null)
        {
            switch (this.getPropertyBlock().getAttributesType())
            {
                case 0:
                case 1:
                case 2:
                    hasAlphaChannel = false;
                    break;
            }
        }

        return (this.getHeaderBlock().getImageSpec().getDescriptor().getAlphaBits() & 0xff) > 0 && hasAlphaChannel;
    }

    /**
	 Gets a value indicating whether this instance is indexed.

	 @return Boolean instance value.
	*/
	public final boolean isIndexed()
    {
        // Image types 3 and 11 are black-and-white images. Color-mapped types 1 and 9 are not
        // treated as indexed here.
        return this.getCompressionType() == 11 /*RLE-compressed, Black and white images*/ || this.getCompressionType() == 3 /*Uncompressed, Black and white images*/;
    }

	private final Object bitsLock = new Object();
	private final Object textLock = new Object();
	private final Object authorLock = new Object();
	private final Object keywordLock = new Object();
	private final Object resolutionLock = new Object();
	private final Object dateLock = new Object();
	private final Object createdLock = new Object();
	private final Object commentLock = new Object();
	private final Object transparencyLock = new Object();
	private final Object headerLock = new Object();
	private final Object exifLock = new Object();
	private final Object iccLock = new Object();
	private final Object propertyLock = new Object();
	private final Object pixelLock = new Object();
    /**
	 Gets the width.

	 @return Int32 instance value.
	*/
    @Override
	public int getWidth()
    {
        // Width and height are 16-bit unsigned header fields; the mask turns a negative short back
        // into 0 to 65535.
        return this.getHeaderBlock().getImageSpec().getWidth() & 0xffff;
    }

    /**
	 Gets the height.

	 @return Int32 instance value.
	*/
    @Override
	public int getHeight()
    {
        return this.getHeaderBlock().getImageSpec().getHeight() & 0xffff;
    }

    @Override
	public long getFileFormat()
    {
        return 16777216L;
    }

    /**
	 Gets a value indicating whether this instance is compressed.

	 @return Boolean instance value.
	*/
    public final boolean isCompressed()
    {
        return this.getHeaderBlock().hasColorMap();
    }

    /**
	 Sets a value indicating whether this instance is compressed.

	 @param value Boolean instance value.
	*/
    public final void setCompressed(boolean value)
    {
        this.getHeaderBlock().setHasColorMap(value);
    }

    /**
	 Gets the X DPI.

	 @return Int32 instance value.
	*/
    public final int getXDpi()
    {
        return this.getPropertyBlock().getXDpi();
    }

    /**
	 Gets the Y DPI.

	 @return Int32 instance value.
	*/
    public final int getYDpi()
    {
        return this.getPropertyBlock().getYDpi();
    }

    /**
	 Gets the width of the sample.

	 @return Int32 instance value.
	*/
    public final int getSampleWidth()
    {
        return this.getPropertyBlock().getSampleWidth();
    }

    /**
	 Gets the height of the sample.

	 @return Int32 instance value.
	*/
    public final int getSampleHeight()
    {
        return this.getPropertyBlock().getSampleHeight();
    }

    /**
	 Gets the header flags1.

	 @return Int32 instance value.
	*/
    public final int getHeaderFlags1()
    {
        synchronized (this.bitsLock)
        {
            return this.getHeaderBlock().getImageSpec().getXOrigin();
        }
    }

    /**
	 Sets the header flags1.

	 @param value Int32 instance value.
	*/
    public final void setHeaderFlags1(int value)
    {
        synchronized (this.bitsLock)
        {
            this.getHeaderBlock().getImageSpec().setXOrigin(value);
        }
    }

    /**
	 Gets the header flags2.

	 @return Int32 instance value.
	*/
    public final int getHeaderFlags2()
    {
        synchronized (this.bitsLock)
        {
            return this.getHeaderBlock().getImageSpec().getYOrigin();
        }
    }

    /**
	 Sets the header flags2.

	 @param value Int32 instance value.
	*/
    public final void setHeaderFlags2(int value)
    {
        synchronized (this.bitsLock)
        {
            this.getHeaderBlock().getImageSpec().setYOrigin(value);
        }
    }

	private com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tgaheader.TgaHeader header = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tgaheader.TgaHeader();

	private TgaImageData exifData = new TgaImageData();

	private TgaExtensionArea propertyBlock;

    /**
	 Gets or sets the title.

	 @return String instance value.
	*/
    public final String getTitle()
    {
        synchronized (this.textLock)
        {
            return this.getExifData().getImageId();
        }
    }

    public final void setTitle(String value)
    {
        synchronized (this.textLock)
        {
            this.getExifData().setImageId(value);
            if (value == null)
            {
                this.getHeaderBlock().setIdLength((byte) 0);
            }
            else
            {
                // The id length is a single byte, so titles longer than 255 characters are
                // recorded as 255.
                this.getHeaderBlock().setIdLength((byte) MathUtils.min(value.length(), Byte.MAX_VALUE * 2 + 1));
            }
        }
    }

    /**
	 Gets or sets the description.

	 @return String instance value.
	*/
    public final String getDescription()
    {
        synchronized (this.keywordLock)
        {
            return this.getPropertyBlock().getDescription();
        }
    }

    public final void setDescription(String value)
    {
        synchronized (this.keywordLock)
        {
            this.getPropertyBlock().setDescription(value);
        }
    }

    /**
	 Gets or sets the software author.

	 @return String instance value.
	*/
    public final String getAuthor()
    {
        synchronized (this.authorLock)
        {
            return this.getPropertyBlock().getAuthor();
        }
    }

    public final void setAuthor(String value)
    {
        synchronized (this.authorLock)
        {
            this.getPropertyBlock().setAuthor(value);
        }
    }

    /**
	 Gets or sets the creating date.

	 @return Date instance value.
	*/
    public final Date getCreationDate()
    {
        synchronized (this.createdLock)
        {
            NullableValue<DateTimeValue> value = this.getPropertyBlock().getCreated();
            if (value.hasValue())
            {
                return DateTimeValue.toDate(value.getValue());
            }

            return null;
        }
    }

    public final void setCreationDate(Date value)
    {
        synchronized (this.createdLock)
        {
            this.getPropertyBlock().setCreated(value == null ? new NullableValue<DateTimeValue>() : new NullableValue<DateTimeValue>(DateTimeValue.fromDate(value)));
        }
    }

    /**
	 Gets or sets the software.

	 @return String instance value.
	*/
    public final String getSoftware()
    {
        synchronized (this.resolutionLock)
        {
            return this.getPropertyBlock().getSoftware();
        }
    }

    public final void setSoftware(String value)
    {
        synchronized (this.resolutionLock)
        {
            this.getPropertyBlock().setSoftware(value);
        }
    }

    /**
	 Gets or sets the Modified date.

	 @return Date instance value.
	*/
    public final Date getModifiedDate()
    {
        synchronized (this.dateLock)
        {
            NullableValue<PropertyCollection> value = this.getPropertyBlock().getModified();
            return value.hasValue() ? new Date(value.getValue().getMillis()) : null;
        }
    }

    public final void setModifiedDate(Date value)
    {
        synchronized (this.dateLock)
        {
            this.getPropertyBlock().setModified(value == null ? new NullableValue<PropertyCollection>() : new NullableValue<PropertyCollection>(PropertyCollection.fromMillis(value.getTime())));
        }
    }

    /**
	 Gets the transparent color.

	 @return Color instance value.
	*/
    @Override
	public Color2 getTransparentColor()
    {
        synchronized (this.transparencyLock)
        {
            NullableValue<Color2> value = this.getPropertyBlock().getTransparentValue();
            if (value.hasValue())
            {
                Color2 color = value.getValue();
                // With alpha present, a stored all-zero color is reported as the standard
                // transparent color rather than as transparent black.
                if (this.hasAlpha() && color.toArgb() == 0x00000000)
                {
                    return Color2.getTransparent();
                }

                return color;
            }
            else
            {
                return Color2.getTransparent();
            }
        }
    }

    /**
	 Sets the transparent color.

	 @param value Color instance value.
	*/
    @Override
	public void setTransparentColor(Color2 value)
    {
        synchronized (this.transparencyLock)
        {
            this.getPropertyBlock().setTransparent(new NullableValue<Color2>(value));
        }
    }

    /**
	 Determines whether this instance has tranparent color.

	 @return Boolean instance value.
	*/
    @Override
	public boolean hasTransparentColor()
    {
        synchronized (this.transparencyLock)
        {
            return this.getPropertyBlock().getTransparentValue().hasValue();
        }
    }

    /**
	 Sets the tranparent color.

	 @param value Boolean instance value.
	*/
    @Override
	public void setTransparentColor(boolean value)
    {
        synchronized (this.transparencyLock)
        {
            if (value)
            {
                // Turning transparency on keeps any color already stored and only fills in the
                // default when none is set.
                if (!this.getPropertyBlock().getTransparentValue().hasValue())
                {
                    this.getPropertyBlock().setTransparent(new NullableValue<Color2>(Color2.getTransparent()));
                }
            }
            else
            {
                this.getPropertyBlock().setTransparent(new NullableValue<Color2>());
            }
        }
    }

    /**
	 Gets the color of the background.

	 @return Color instance value.
	*/
    @Override
	public Color2 getBackgroundColor()
    {
        return this.getTransparentColor();
    }

    /**
	 Sets the color of the background.

	 @param value Color instance value.
	*/
    @Override
	public void setBackgroundColor(Color2 value)
    {
        this.setTransparentColor(value.Clone());
    }

    /**
	 Determines whether this instance has background color.

	 @return Boolean instance value.
	*/
    @Override
	public boolean hasBackgroundColor()
    {
        return this.hasTransparentColor();
    }

    /**
	 Sets/resets the background transparency.

	 @param value Boolean.
	*/
    @Override
	public void setBackgroundColor(boolean value)
    {
        this.setTransparentColor(value);
    }

    /**
	 Gets or sets the comment.

	 @return String instance value.
	*/
    public final String getComment()
    {
        synchronized (this.commentLock)
        {
            return this.getPropertyBlock().getComment();
        }
    }

    public final void setComment(String value)
    {
        synchronized (this.commentLock)
        {
            this.getPropertyBlock().setComment(value);
        }
    }

    /**
	 Gets the Marker.

	 @return Char instance value.
	*/
    public final char getMarker()
    {
        synchronized (this.commentLock)
        {
            return this.getPropertyBlock().getMarker();
        }
    }

    public final void setMarker(char value)
    {
        synchronized (this.commentLock)
        {
            this.getPropertyBlock().setMarker(value);
        }
    }

    /**
	 Gets or sets the Quality.

	 @return Int32 instance value.
	*/
    public final int getQuality()
    {
        synchronized (this.commentLock)
        {
            return this.getPropertyBlock().getQuality();
        }
    }

    public final void setQuality(int value)
    {
        synchronized (this.commentLock)
        {
            this.getPropertyBlock().setQuality(value);
        }
    }

    /**
	 Gets or sets the subject.

	 @return String instance value.
	*/
    public final String getSubject()
    {
        synchronized (this.commentLock)
        {
            return this.getPropertyBlock().getSubject();
        }
    }

    public final void setSubject(String value)
    {
        synchronized (this.commentLock)
        {
            this.getPropertyBlock().setSubject(value);
        }
    }

    /**
	 Gets the attributes type of the property block.

	 @return byte instance value.
	*/
    public final byte getByteFlag()
    {
        return this.getPropertyBlock().getAttributesType();
    }

    /**
	 Gets the flags (--rl ----).

	 @return byte instance value.
	*/
    public final byte getColorType()
    {
        synchronized (this.bitsLock)
        {
            return this.getHeaderBlock().getImageSpec().getDescriptor().getOrientation();
        }
    }

    public final void setColorType(byte value)
    {
        synchronized (this.bitsLock)
        {
            this.getHeaderBlock().getImageSpec().getDescriptor().setOrientation(value);
        }
    }

    /**
	 Gets the type of the compression flag.

	 The types of the image data code in a TGA file are shown below:

	 Hex     Dec     Image Data Type 000     0   No image data included. 001     1   Uncompressed color-mapped image.
	 002     2   Uncompressed True-color image. 003     3   Uncompressed Black and white images. 009     9   RLE-compressed
	 color-mapped image. 010    10   RLE-compressed True-color image. 011    11   RLE-compressed Black and white
	 images. The field is set to 0 if there is no image data in the TGA file.

	 @return byte instance value.
	*/
    public final byte getCompressionType()
    {
        return this.getHeaderBlock().getImageType();
    }

    public final void setCompressionFlag(byte value)
    {
        this.getHeaderBlock().setImageType(value);
    }

    /**
	 Gets the bit depth.

	 @return byte instance value.
	*/
    public final byte getBitDepth()
    {
        return this.getHeaderBlock().getImageSpec().getPixelDepth();
    }

    /**
	 Gets the header block.

	 @return TgaHeader instance value.
	*/
    public final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tgaheader.TgaHeader getHeaderBlock()
    {
        synchronized (this.headerLock)
        {
            return this.header;
        }
    }

    public final void setHeaderBlock(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tgaheader.TgaHeader value)
    {
        synchronized (this.headerLock)
        {
            this.header = value;
        }
    }

    /**
	 Gets the exif data.

	 @return TgaImageData instance value.
	*/
    public final TgaImageData getExifData()
    {
        synchronized (this.exifLock)
        {
            return this.exifData;
        }
    }

    public final void setExifData(TgaImageData value)
    {
        synchronized (this.exifLock)
        {
            this.exifData = value;
        }
    }

    /**
	 Gets the property block.

	 @return TgaExtensionArea instance value.
	*/
    public final TgaExtensionArea getPropertyBlock()
    {
        synchronized (this.propertyLock)
        {
            return this.propertyBlock;
        }
    }

    public final void setPropertyBlock(TgaExtensionArea value)
    {
        synchronized (this.propertyLock)
        {
            this.propertyBlock = value;
        }
    }

    /**
	 Determines whether two specified RasterImage instances have the same value.

	 @param a The RasterImage a.
	 @param b The RasterImage b.

	 @return true if a equals b; otherwise, false.
	*/
    public static boolean areEqual(RasterImage2 a, RasterImage2 b)
    {
        return ObjectUtils.areEqual(a, b);
    }

    /**
	 Determines whether two specified RasterImage instances have the different values.

	 @param a The RasterImage a.
	 @param b The RasterImage b.

	 @return true if a not equals b; otherwise, false.
	*/
    public static boolean areNotEqual(RasterImage2 a, RasterImage2 b)
    {
        return !ObjectUtils.areEqual(a, b);
    }

    /**
	 Creates a duplicate of this instance.

	 @return RasterImage2 value.
	*/
    public final RasterImage2 duplicate()
    {
        return new RasterImage2(this);
    }

    /**
	 Copies the specified image.

	 @param img The image.
	*/
    public final void copyFrom(RasterImage2 img)
    {
        // The header field is assigned directly, not through setHeaderBlock, so headerLock is not
        // taken here.
        this.header = img.header.copy();

        this.setExifData(img.getExifData().copy());

        if (img.getIccProfile() != null)
        {
            this.setIccProfile(img.getIccProfile().cloneFields());
        }

        if (img.getPropertyBlock() != null)
        {
            this.setPropertyBlock(img.getPropertyBlock().copy());
        }

        this.setPixelBlock(img.getPixelBlock().copy());

        // copyFrom copies the blocks but not the palette or loader; dirty is carried over so the
        // copy saves the same way as the source.
        this.dirty = img.dirty;
    }

    /**
	 Gets whether the specified image has same values with this instance.

	 @param img The image.

	 @return The comparison result.
	*/
    public final boolean equalsImage(RasterImage2 img)
    {
        if (null == img)
        {
            return false;
        }

        if (this == img)
        {
            return true;
        }

        // Equality compares only the header, data, ICC, extension and footer blocks; palette and
        // pixels held by the base class are ignored. This matches hashCode below.
        boolean cmpImage = (ObjectUtils.areEqual(this.header, img.header) &&
                ObjectUtils.areEqual(this.getExifData(), img.getExifData()) &&
                ObjectUtils.areEqual(this.getIccProfile(), img.getIccProfile()) &&
                ObjectUtils.areEqual(this.getPropertyBlock(), img.getPropertyBlock()) &&
                ObjectUtils.areEqual(this.getPixelBlock(), img.getPixelBlock()));

        return cmpImage;
    }

    /**
	 Determines whether the specified Object is equal to this image.

	 @param obj The Object to compare with this image.

	 @return Returns true if the specified Object is equal to this image.
	*/
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        RasterImage2 other = obj instanceof RasterImage2 ? (RasterImage2) obj : null;
        return this.equalsImage(other);
    }

    /**
	 Flips and/or rotates the RasterImage as indicated by
	 `rotateFlipType`.
	 @param rotateFlipType Flip or rotation operation to perform.
	*/
    @Override
	public void rotateFlip(int rotateFlipType)
    {
        boolean horizontal = false;
        boolean vertical = false;

        // Flip types 4 to 7 flip horizontally, 8 to 11 flip vertically, and 12 to 15 flip both
        // ways; the low two bits, the rotation part, do not affect the flags.
        switch (rotateFlipType)
        {
            case 12:
            case 14:
            case 15:
            case 13:
                horizontal = true;
                vertical = true;
                break;
            case 8:
            case 10:
            case 11:
            case 9:
                horizontal = false;
                vertical = true;
                break;
            case 4:
            case 6:
            case 7:
            case 5:
                horizontal = true;
                vertical = false;
                break;
            default:
                horizontal = false;
                vertical = false;
                break;
        }

        // The orientation flags are updated before the pixels are flipped, so the header describes
        // the new pixel order.
        updateFlags(horizontal, vertical);

        super.rotateFlip(rotateFlipType);

        // Any rotation, meaning a type other than 0, 4, 8 or 12, changes the pixel dimensions, so
        // the original data can no longer be written back. Pure flips keep dirty because the
        // orientation flags account for them.
        if (rotateFlipType != 0 &&
                rotateFlipType != 4 &&
                rotateFlipType != 8 &&
                rotateFlipType != 12)
        {
            this.dirty = false;
        }
    }

    /**
	 Returns the hashcode for this image.

	 @return A hash code for the current image.
	*/
    @Override
	public int hashCode()
    {
        int hashCode = 0;

        synchronized (this.headerLock)
        {
            // Each block is folded in with multiply-by-397 then XOR, in a fixed order; a null
            // block adds 0.
            hashCode = hashCode * 397 ^ (this.header != null ? this.header.hashCode() : 0);
        }

        synchronized (this.exifLock)
        {
            hashCode = hashCode * 397 ^ (this.getExifData() != null ? this.getExifData().hashCode() : 0);
        }

        synchronized (this.iccLock)
        {
            hashCode = hashCode * 397 ^ (this.iccProfile != null ? this.iccProfile.hashCode() : 0);
        }

        synchronized (this.propertyLock)
        {
            hashCode = hashCode * 397 ^ (this.getPropertyBlock() != null ? this.getPropertyBlock().hashCode() : 0);
        }

        synchronized (this.pixelLock)
        {
            hashCode = hashCode * 397 ^ (this.getPixelBlock() != null ? this.getPixelBlock().hashCode() : 0);
        }

        return hashCode;
    }

    /**
	 Crops the image according to a rectangle.

	 @param rectangle Rectangle to crop image.
	*/
    @Override
	public void crop(Rectangle2 rectangle)
    {
        super.crop(rectangle);

		// After a crop the stored pixel data no longer matches, so saving must re-encode it.
		this.dirty = false;
    }

    /**
	 Crops the image.

	 @param x Top side offset.
	 @param y Right side offset.
	 @param width Width of cropped image.
	 @param height Height of cropped image.
	*/
    @Override
	public void crop(int x, int y, int width, int height)
    {
        super.crop(x, y, width, height);

        this.dirty = false;
    }

    /**
	 Resizes the image.

	 @param newWidth New width of the image.
	 @param newHeight New height of the image.
	 @param resizeSettings Resize settings
	*/
    @Override
	public void resize(int newWidth, int newHeight, ResizeSettings resizeSettings)
    {
        super.resize(newWidth, newHeight, resizeSettings);

		this.dirty = false;
    }

    /**
	 Resizes the image.

	 @param newWidth New width of the image.
	 @param newHeight New height of the image.
	 @param resizeType ResizeType value.
	*/
    @Override
	public void resize(int newWidth, int newHeight, int resizeType)
    {
        super.resize(newWidth, newHeight, resizeType);

		this.dirty = false;
    }

    /**
	 Rotates the image.

	 @param angle Clockwise angle for rotation.
	 @param resizeImage Do resize image.
	 @param backgroundColor Background color.
	*/
    @Override
	public void rotate(float angle, boolean resizeImage, Color2 backgroundColor)
    {
        super.rotate(angle, resizeImage, backgroundColor);

        this.dirty = false;
    }

	private final TgaLayoutWriter renderer = new TgaLayoutWriter();

    public final void attachRenderer()
    {
        this.renderer.writeFile(this);
    }

    public final void updateAlphaMode(boolean hasAlpha, boolean isPremultiplied)
    {
        if (hasAlpha)
        {
            if (isPremultiplied)
            {
                // Attribute type 4 marks premultiplied alpha, 3 marks ordinary alpha, 2 marks
                // alpha bits present but ignored, and 0 marks no alpha. hasAlpha treats 0 to 2 as
                // having no alpha.
                this.getPropertyBlock().setAttributesType((byte) 4);
            }
            else
            {
                this.getPropertyBlock().setAttributesType((byte) 3);
            }
        }
        else if ((this.getHeaderBlock().getImageSpec().getDescriptor().getAlphaBits() & 0xff) > 0)
        {
            this.getPropertyBlock().setAttributesType((byte) 2);
        }
        else
        {
            this.getPropertyBlock().setAttributesType((byte) 0);
        }
    }

    public final void refreshPalette()
    {
        int[] pixels = RasterReader.readPixels(this);
        if (pixels != null)
        {
            this.setPalette(new ArgbPalette(pixels));
        }

        // Orientation is applied after the palette is built from the unflipped pixels, just as
        // initFrom does.
        this.applyOrientation();
    }

	private boolean dirty = false;

    RasterImage2(DataStream dataStream)
    {
        this();
        this.initFrom(new ImageLoader(dataStream));
    }

    public RasterImage2(String path)
    {
        this();
        if (path == null)
        {
            throw new ArgumentNullException("path");
        }

        this.initFrom(new ImageLoader(path));
    }

    public RasterImage2(ImageSource source)
    {
        this();
        this.initFrom(new ImageLoader(source));
    }

    public RasterImage2(InputStream stream)
    {
        this(DataStream.fromJava(stream));
    }

	public static RasterImage2 create()
	{
		return new RasterImage2();
	}


	RasterImage2(int width, int height)
    {
        this();
        // Zero or negative sizes are rejected. Sizes above 65535 are not rejected; they wrap when
        // masked into the 16-bit fields.
        if (width <= 0)
        {
            throw new ArgumentOutOfRangeException("width");
        }

        if (height <= 0)
        {
            throw new ArgumentOutOfRangeException("height");
        }
        this.getHeaderBlock().getImageSpec().setWidth(width & 0xffff);
        this.getHeaderBlock().getImageSpec().setHeight(height & 0xffff);
    }

	RasterImage2(encodingName pixelFormat32BppArgb, int width, int height)
 	{
 		this(width, height);
 	}
 
 	public static RasterImage2 create(encodingName pixelFormat32BppArgb, int width, int height)
 	{
 		return new RasterImage2(pixelFormat32BppArgb, width, height);
 	}


	RasterImage2(RasterImage2 rasterImage)
    {
        // initFrom loads the pixels from the source; copyFrom then replaces the source's own block
        // references with deep copies, keeping the dirty state set by initFrom.
        this();
        this.initFrom(new ImageLoader(rasterImage));
        boolean loadedDirty = this.dirty;
        this.copyFrom(rasterImage);
        this.dirty = loadedDirty;
    }

    @Override
	protected void saveData(com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream stream)
    {
        Object tag = this.getTag();
        int licenseResult = 0;
        if (tag != null)
        {
            licenseResult = LicenseParser.readValidatedValue(tag);
        }

        // Pixel data is re-encoded unless it can be written back unchanged
        if (!this.dirty ||
                (licenseResult == 0 && MetadataProvider.getCurrentStatus() != LicenseStatus.Licensed) ||
                licenseResult == 1 ||
                isBusy())
        {
            if (this.getPalette() != null)
            {
                this.buildPalette();
                this.buildIndexPixels();
                // Image type 1 marks uncompressed color-mapped data; this matches the palette and
                // index bytes built just above.
                this.getHeaderBlock().setImageType((byte) 1);
            }
            else
            {
                int[] pixels = this.loadArgb32Pixels(new Rectangle2(0, 0, this.getWidth(), this.getHeight()));
                this.getExifData().setImageData(this.encodePixels(pixels));
                // Image type 2 marks uncompressed true-color data, matching the raw ARGB encoding
                // just stored.
                this.getHeaderBlock().setImageType((byte) 2);
            }

            // Re-encoded pixels are always written with descriptor orientation 2, whatever
            // orientation the source had, so the orientation flags are reset to match the freshly
            // read pixel order.
            this.getHeaderBlock().getImageSpec().getDescriptor().setOrientation((byte) 2);
        }

        TgaWriter.write(this, stream);
    }

    @Override
	protected void updateDimensions(int newWidth, int newHeight)
    {
        this.getHeaderBlock().getImageSpec().setHeight(newHeight & 0xffff);
        this.getHeaderBlock().getImageSpec().setWidth(newWidth & 0xffff);
    }

    private void buildPalette()
    {
        this.setCompressed(true);

        boolean hasAlpha = false;
        int[] indexedPixels = this.getPalette().getArgb32Entries();

        // Scans from the end and stops at the first entry that is not fully opaque; a single such
        // entry makes the whole color map 32-bit.
        for (int index = indexedPixels.length; index-- > 0; )
        {
            if ((indexedPixels[index] & 0xFF000000) != 0xFF000000)
            {
                hasAlpha = true;
                break;
            }
        }

        ColorMapSpecification colorMapSpec = this.getHeaderBlock().getColorMapSpec();
        if (hasAlpha)
        {
            this.getExifData().setColorMapData(ArgbBytes.toArgb32Bytes(indexedPixels));
            colorMapSpec.setEntrySize((byte) 32);

        }
        else
        {
            this.getExifData().setColorMapData(ArgbBytes.toRgb24Bytes(indexedPixels));
            colorMapSpec.setEntrySize((byte) 24);
        }

        // The color map length is the number of palette entries, not a byte count.
        colorMapSpec.setColorMapLength( (indexedPixels.length));
    }

    private void buildIndexPixels()
    {
        int[] pixels = this.loadArgb32Pixels(new Rectangle2(0, 0, this.getWidth(), this.getHeight()));
        int[] indexedPixels = new int[pixels.length];
        Palette palette = this.getPalette();
        for (int i = 0; i < indexedPixels.length; i++)
        {
            // Each pixel is replaced by the index of its nearest palette color; with an 8-bit
            // depth, encodePixels keeps only the low byte of each index.
            indexedPixels[i] = palette.getNearestColorIndex(pixels[i]);
        }

        this.getExifData().setImageData(this.encodePixels(indexedPixels));
    }

    private byte[] encodePixels(int[] pixels)
    {
        switch (this.getBitsPerPixel())
        {
            case 8:

                return ArgbBytes.takeFirstBytes(pixels);

            case 16:

                return ArgbBytes.toRgb555Bytes(pixels, this.hasAlpha());

            case 24:

                return ArgbBytes.toRgb24Bytes(pixels);

            case 32:

                return ArgbBytes.toArgb32Bytes(pixels);

            default:

                // Any depth other than 8, 16, 24 or 32 is rejected, including depths carried in
                // from a loaded header.
                throw new NotSupportedException(StringHelper.concatAll(new String[]{IntFormatter.toText(this.getBitsPerPixel()), " bits per pixel format is not supported."}));
        }
    }

    private void initFrom(DataLoader loader)
    {
        // dirty starts false and becomes true only when the source is itself a RasterImage2, so
        // saveData re-encodes the pixels of any image converted from another format.
        this.dirty = false;
        this.setLoader(loader);
        if (loader instanceof ImageLoader)
        {
            Image2 image = ((ImageLoader) loader).getImage();
            if (image instanceof RasterImage2)
            {
                this.dirty = true;
                RasterImage2 tgaImage = (RasterImage2) image;
                // The blocks are shared by reference with the loaded image, not copied, so later
                // edits through either instance are seen by both.
                this.copyBlocks(tgaImage);
                // ensureBlocks runs after the copy because the source may carry a null footer or
                // extension area.
                this.ensureBlocks();
                this.attachRenderer();
                int[] pixels = RasterReader.readPixels(tgaImage);
                if (pixels != null)
                {
                    this.setPalette(new ArgbPalette(pixels));
                }

                this.applyOrientation();
            }
            else
            {
                TgaHeader2 header2 = this.getHeaderBlock().getImageSpec();
                header2.setWidth(image.getWidth() & 0xffff);
                header2.setHeight(image.getHeight() & 0xffff);
                int bpp = image.getBitsPerPixel();
                // Depths below 8 bits are widened to 24, since encodePixels only supports 8, 16,
                // 24 and 32 bits per pixel.
                header2.setPixelDepth((bpp < 8) ? (byte) 24 : (byte) bpp);
                this.setTransparentColor(image.getBackgroundColor());
                this.setPalette(image.getPalette());
                this.setColorType((byte) 2);
            }
        }

        // Clears the busy state set in the no-arg constructor; while it is set, saveData always
        // re-encodes.
        this.setBusy(false);
    }

    private void applyOrientation()
    {
        // Image type 0 means no image data, so no orientation is applied.
        if (this.getCompressionType() != 0)
        {
            // The orientation value maps to a flip of the loaded pixels: 0 takes flip type 8, 1
            // takes 12 and 3 takes 4, while 2 needs no change. The super call is used so that the
            // orientation flags are not toggled again.
            switch (this.getColorType())
            {
                case 0:

                    super.rotateFlip(8);
                    break;

                case 1:

                    super.rotateFlip(12);
                    break;

                case 3:

                    super.rotateFlip(4);
                    break;

                default:

                    break;
            }
        }
    }

    protected final void applyDefaultFlags()
    {
        this.updateFlags(true, false);
    }

    protected final void applyFlags(boolean horizontal)
    {
        this.updateFlags(horizontal, false);
    }

    private void updateFlags(boolean horizontal, boolean vertical)
    {
        // Bit 0 of the orientation holds the horizontal flip and bit 1 the vertical flip. XOR
        // toggles them, so flipping the same way twice returns the original value. For example, 0
        // with both flips set gives 3.
        this.setColorType((byte) ((this.getColorType() & 0xff) ^ ((vertical ? 2 : 0) | (horizontal ? 1 : 0))));
    }

    private void copyBlocks(RasterImage2 tgaImage)
    {
        this.setHeaderBlock(tgaImage.getHeaderBlock());
        this.setIccProfile(tgaImage.getIccProfile());
        this.setPropertyBlock(tgaImage.getPropertyBlock());
        this.setPixelBlock(tgaImage.getPixelBlock());
        this.setExifData(tgaImage.getExifData());
    }

    private void ensureBlocks()
    {
        synchronized (this.pixelLock)
        {
            if (this.getPixelBlock() == null)
            {
                this.setPixelBlock(new TgaFooter());
            }
        }

        synchronized (this.propertyLock)
        {
            if (this.getPropertyBlock() == null)
            {
                this.setPropertyBlock(new TgaExtensionArea());
                // A new extension area gets the minimum date as its creation date, so
                // getCreationDate returns that date and not null.
                this.getPropertyBlock().setCreated(new NullableValue<DateTimeValue>(DateTimeValue.getMinValue()));

                // Sets the attribute type from the header's alpha bits: 2 if alpha bits are
                // present, otherwise 0.
                this.updateAlphaMode(false, false);
            }
        }
    }

}
