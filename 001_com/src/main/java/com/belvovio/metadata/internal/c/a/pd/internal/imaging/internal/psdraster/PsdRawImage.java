/*
 * Decodes channel-planar image data from a shared stream into either 32-bit ARGB pixels or
 * interleaved raw channel bytes, with optional ICC-profile conversion. Subclasses implement
 * decodeRow, which fills a byte buffer with decoded data for one channel. readPixels walks that
 * buffer with the row reader, which writes each channel's values into the ARGB array. readOffset,
 * rawBytes and the pending region carry state between calls, so allocateBuffer must run before
 * readPixels. loadPartialArgb32Pixels stores the processor that readPixels later hands its pixels
 * to, then passes the rectangle and this image to DrawingUtils.loadByParts.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.IntegerFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.StreamDisposer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DrawingUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DataBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ColorOverlayProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ColorTables;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.PixelConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.PixelConverterRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.CachedColorTransformConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.Tools;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.FillNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.PsdLoadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.AllocatorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.OperationInterruptedException2;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.core.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.io.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.color.ColorProfile;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.Cancellation;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.Disposable;

/**
 * Base class for PSD raw images.
 */
public abstract class PsdRawImage extends ImageBase implements RawDataSource {
    /**
     * Writes each channel's decoded samples into the ARGB array; readPixels also needs it to be a
     * ColorToRawConverter whenever profile conversion applies.
     */
    private final PixelRowReader rowReader;
    private final RawDataSettings2 rawDataSettings = new RawDataSettings2();
    private ColorProfile cmykProfile;
    private ColorProfile rgbProfile;
    /**
     * True only for 1 bit per channel when the width is not a multiple of 8; for example, width 10
     * gives rows that end mid-byte, and readPixels then skips the row's last partial byte.
     */
    private final boolean packedBits;
    /**
     * Set once in the constructor: up to four for color modes 3, 4 and 9, otherwise one; for
     * example, 5 channels in mode 4 gives 4, and the extra channel is never read.
     */
    private final int channelCount;
    private PixelProcessor pixelProcessor;
    /**
     * Decode buffer sized in allocateBuffer; decodeRow writes into it and readPixels reads from
     * it.
     */
    private byte[] rawBytes;
    /**
     * Usable buffer length, trimmed to whole samples when samples are wider than 8 bits.
     */
    private int rawLength;
    /**
     * Next unread byte in rawBytes; it persists across readPixels calls so a later call can
     * continue in the same buffer.
     */
    private int readOffset;
    /**
     * Position and width of pixels still undecoded in the buffer after a single-channel read; a
     * later readPixels whose area starts inside it reuses the buffer instead of refilling it.
     */
    private Rectangle2 pendingRegion = Rectangle2.getEmpty();
    /**
     * Valid byte count of rawBytes at the time pendingRegion was recorded.
     */
    private int pendingRow;
    /**
     * Null unless the options passed in were PsdLoadOptions.
     */
    private final PsdLoadOptions loadOptions;
    /**
     * Opaque color context from the load options, passed unchanged to every color converter.
     */
    private Object colorContext;

    /**
     * Initializes a new instance of the {@link PsdRawImage} class.
     *
     * @param stream      Data stream.
     * @param position    Position in data-stream.
     * @param imageHeader File header.
     * @param rowReader   Row reader.
     * @param cmyk        CMYK color profile.
     * @param rgb         RGB color profile.
     * @param loadOptions Load options.
     */
    public PsdRawImage(DataStream stream, long position, FillNode imageHeader, PixelRowReader rowReader, ColorProfile cmyk, ColorProfile rgb, LoadOptions2 loadOptions) {
        super(stream, position, imageHeader);
        this.rowReader = rowReader;
        // For example, 1 bit per channel with width 16 gives false, because every row ends on a
        // byte boundary.
        this.packedBits = imageHeader.getBitsPerChannel() == 1 && imageHeader.getWidth() % 8 != 0;
        this.cmykProfile = cmyk;
        this.rgbProfile = rgb;

        // PSD pixel structure is multiple images
        switch (this.getHeader().getColorMode()) {
            case 3:
            case 4:
            case 9:
                // Extra channels beyond four are ignored by every decode loop, since those loops
                // run only up to channelCount.
                this.channelCount = MathUtils.min(getHeader().getChannelsCount(), 4);
                break;
            default:
                this.channelCount = 1;
                break;
        }
        // No row padding is assumed; for example, width 100 with a 4-channel format gives 400
        // bytes per line.
        this.rawDataSettings.setLineSize(this.getHeader().getWidth() * this.getHeader().getPixelDataFormat().getChannelsCount());
        this.rawDataSettings.setPixelDataFormat(this.getHeader().getPixelDataFormat());

        // The color context is captured from any LoadOptions2, before the cast below discards
        // options that are not PsdLoadOptions.
        if (loadOptions != null)
            this.captureColorContext(loadOptions);

        // The cast gives null for other option types; the exact LoadOptions2 base type is still
        // accepted, and only other subclasses cause the exception.
        this.loadOptions = Tools.<PsdLoadOptions>cast((Class<PsdLoadOptions>) PsdLoadOptions.class, loadOptions);
        if (this.loadOptions == null && loadOptions != null
                && ObjectUtils.getType(loadOptions) != Tools.typeof(LoadOptions2.class))
            throw new ImageFormatException("Must be specified only PsdLoadOptions for loading PSD image");
    }

    @Override
    public boolean isRawDataAvailable() {
        // Raw data is offered only for color mode 4, the mode this class pairs with the CMYK
        // profile.
        return this.getHeader() != null && this.getHeader().getColorMode() == 4;
    }

    /**
     * Gets the raw data settings.
     *
     * @return The raw data settings.
     */
    @Override
    public RawDataSettings2 getRawDataSettings() {
        // Assuming always equal to width of image, without padding
        return this.rawDataSettings;
    }

    /**
     * Gets the cmyk profile.
     *
     * @return The cmyk profile
     */
    @Override
    public ColorProfile getCmykProfile() {
        return this.cmykProfile;
    }

    /**
     * Sets the cmyk profile.
     *
     * @param value The cmyk profile.
     */
    @Override
    public void setCmykProfile(ColorProfile value) {
        this.cmykProfile = value;
    }

    /**
     * Gets the rgb profile.
     *
     * @return The rgb profile
     */
    @Override
    public ColorProfile getRgbProfile() {
        return this.rgbProfile;
    }

    /**
     * Sets the rgb profile.
     *
     * @param value The rgb profile.
     */
    @Override
    public void setRgbProfile(ColorProfile value) {
        this.rgbProfile = value;
    }

    /**
     * Checks whether a custom ICC profile is attached for the image's color mode.
     *
     * @return true if the custom ICCProfile is attached to this image.
     */
    public boolean hasCustomProfile() {
        short imageType = this.getHeader().getColorMode();
        // && binds tighter than ||, so this is (mode 4 with a CMYK profile) or (mode 3 with an RGB
        // profile).
        return imageType == 4 && this.cmykProfile != null
                || imageType == 3 && this.rgbProfile != null;
    }

    /**
     * Returns valid color profile which can be used for transformation.
     *
     * @return A valid effective ICCP profile.
     */
    public ColorProfile getEffectiveProfile() {
        ColorProfile effectiveProfile = null;
        // Modes 3 and 9 share the RGB profile and mode 4 uses the CMYK one, each falling back to a
        // default; every other mode gives null.
        switch (this.getHeader().getColorMode()) {
            case 9:
            case 3: {
                effectiveProfile = this.rgbProfile != null ? this.rgbProfile : ColorTables.getDefaultRgbProfile();
                break;
            }
            case 4: {
                effectiveProfile = this.cmykProfile != null ? this.cmykProfile : ColorTables.getDefaultCmykProfile();
                break;
            }
            default:
                break;
        }
        return effectiveProfile;
    }

    /**
     * Returns the default RGB color profile.
     *
     * @return The default RGB profile.
     */
    public ColorProfile getDefaultProfile() {
        // Used by readPixels as the target profile of every conversion.
        return ColorTables.getDefaultRgbProfile();
    }


    /**
     * Loads the raw data from the image according to the specified rectangle and settings and passes it to the processor.
     *
     * @param area        The rectangle.
     * @param dataSetting The data setting.
     * @param processor   The processor.
     */
    @Override
    public void loadRawData(Rectangle2 area, RawDataSettings2 dataSetting, BytePixelProcessor processor) {
        PixelFormat2 pixelFormat = dataSetting.getPixelDataFormat();
        FillNode imageHeader = this.getHeader();

        // A null format in the caller's settings falls back to the header's format.
        if (pixelFormat == null)
            pixelFormat = imageHeader.getPixelDataFormat();
        int width = imageHeader.getWidth();
        // The shared settings' line size follows the requested format, not the header's.
        this.rawDataSettings.setLineSize(width * pixelFormat.getChannelsCount());

        // The caller's settings get the header's pixel format, or the requested one below when
        // the bytes are converted to it.
        dataSetting.setPixelDataFormat(imageHeader.getPixelDataFormat());
        DataStream stream = this.getStream();
        // Seeking and decoding move the shared stream position, so both happen under its sync
        // root.
        synchronized (stream.getSyncRoot()) {
            stream.seek(this.getDataOffset(), 0);

            Point2 lt = area.getLocation();
            Point2 br = new Point2(area.getRight(), area.getBottom());
            byte[][] rawData = new byte[this.channelCount][];
            for (int i = 0; i < this.channelCount; i++) {
                // Each channel plane holds width × height × bits / 8 bytes of the area, rounded
                // down; for example, a 10×10 area is 100 bytes at 8 bits and 12 bytes at 1 bit.
                rawData[i] = new byte[(area.getWidth() * area.getHeight() * imageHeader.getBitsPerChannel()) / 8];
                // decodeRow reports the new read offset through a one-element array; the rawLen
                // output is not used here.
                int[] readOffset = new int[]{this.readOffset};
                int[] rawLen = new int[]{0};
                this.decodeRow(lt, br, i, rawData[i], this.rawLength, readOffset, rawLen);
                this.readOffset = readOffset[0];
            }

            // Interleaves the planes pixel by pixel; with 4 channels, bytes come out as c0[0],
            // c1[0], c2[0], c3[0], c0[1] and so on.
            byte[] plainRawData = new byte[this.channelCount * rawData[0].length];
            boolean invert = imageHeader.getColorMode() == 4;
            int p = 0;
            for (int i = 0; i < rawData[0].length; i++) {
                for (int channel = 0; channel < this.channelCount; channel++) {
                    plainRawData[p++] = rawData[channel][i];
                }
            }

            PixelFormat2 oldPixelFormat = imageHeader.getPixelDataFormat();
            // Any requested format other than CMYK or CMYKA is converted; when a CMYK profile is
            // set, the data first goes through a profile transform to RGB24.
            if (PixelFormat2.op_Inequality(pixelFormat, PixelFormat2.getCmyk())
                    && PixelFormat2.op_Inequality(pixelFormat, PixelFormat2.getCmyka())) {
                ColorProfile colorProfile = this.cmykProfile;
                int height = imageHeader.getHeight();
                if (colorProfile != null) {
                    // The RGB buffer is sized for the whole image rather than the area.
                    byte[] rgbData = new byte[width * 3 * height];
                    IntegerFormatter.decode(area, plainRawData, rgbData, colorProfile, this.rgbProfile, PixelFormat2.getCmyk(), PixelFormat2.getRgb24Bpp(), this.colorContext, imageHeader);
                    plainRawData = rgbData;
                    oldPixelFormat = PixelFormat2.getRgb24Bpp();
                }

                // The converter source is RGB24 after the profile step, otherwise the header
                // format; the caller's settings then report the requested format.
                PixelConverter pixelConverter = PixelConverterRegistry.create(width, height, width * oldPixelFormat.getChannelsCount(), null, oldPixelFormat, area, null, pixelFormat, width * pixelFormat.getChannelsCount(), 0, null, null, 0, null);
                byte[] converted = new byte[width * height * pixelFormat.getChannelsCount()];
                pixelConverter.convert(area, plainRawData, 0, converted, 0);
                plainRawData = converted;
                dataSetting.setPixelDataFormat(pixelFormat);
            } else if (invert) {
                for (int i = 0; i < plainRawData.length; i++) {
                    plainRawData[i] = (byte) ~(plainRawData[i] & 0xFF);
                }
            }
            processor.process(area, plainRawData, lt, br);
        }
    }

    /**
     * Hook run at the end of allocateBuffer, after rawBytes and rawLength are set; it does nothing
     * by default.
     */
    protected void onBufferAllocated() {

    }

    /**
     * Decodes channel nChan for the region from lt to br into rawLine of length len; readPixels
     * reads the valid byte count back from rawLen and the first unread byte from readOffset.
     */
    protected abstract void decodeRow(Point2 lt, Point2 br, int nChan, byte[] rawLine, int len, int[] readOffset, int[] rawLen);

    @Override
    public final void allocateBuffer() {
        // Allocate the buffer for all rows.
        int byteCount = getBytesPerRow() * this.getHeader().getHeight();
        // One buffer holds all rows: bytes per row × image height.
        this.rawBytes = (byte[]) AllocatorFactory.getAllocator(0).allocateArray(byte.class, byteCount);
        this.rawLength = this.rawBytes.length;

        // Align the used buffer length to whole samples
        if (this.getHeader().getBitsPerChannel() > 8) {
            // Bytes per sample; for example, 16 bits gives 2, and a 1001-byte buffer is then used
            // as 1000 bytes.
            int scanlineStride = this.getHeader().getBitsPerChannel() / 8;
            this.rawLength = (this.rawBytes.length / scanlineStride) * scanlineStride;
            // Zero means the buffer cannot hold a single sample.
            if (this.rawLength == 0) {
                throw new InvalidDataException2("Too small bytes allocated. Cannot continue execution.");
            }
        }

        this.onBufferAllocated();
    }

    /**
     * Loads 32 bit pixels data with ARGB format within the specified rectangle.
     *
     * @param rectangle The rectangle.
     * @param processor The pixels data processor.
     */
    @Override
    public void loadPartialArgb32Pixels(Rectangle2 rectangle, PixelProcessor processor) {
        synchronized (this.getSyncRoot()) {
            // The processor is kept in a field because readPixels reads it rather than taking it
            // as a parameter; the image sync root keeps concurrent partial loads from swapping it
            // mid-load.
            this.pixelProcessor = processor;

            DrawingUtils.loadByParts(rectangle, this);
        }
    }

    @Override
    public void readPixels(Rectangle2 area) {
        int pixelsToDecode = area.getWidth() * area.getHeight();
        int[] argb = new int[pixelsToDecode];
        FillNode imageHeader = this.getHeader();
        short imageType = imageHeader.getColorMode();
        // Only mode 3 with fewer than four channels starts every pixel at opaque alpha; in other
        // cases alpha comes from the row reader or from the conversion loop below.
        if (imageType == 3 && this.channelCount < 4) {
            for (int i = 0; i < pixelsToDecode; i++) {
                argb[i] = 0xFF << 24;
            }
        }

        int width = imageHeader.getWidth();
        // The right edge is clamped to the image width.
        int decodedWidth = MathUtils.min(area.getRight(), width);
        int left = area.getLeft();
        // When whole rows are requested, a single read run may cross row ends.
        boolean fullRows = left == 0 && decodedWidth == width;
        short bd = imageHeader.getBitsPerChannel();
        CancellationToken cancellationToken = Cancellation.getToken();
        DataStream stream = this.getStream();
        synchronized (stream.getSyncRoot()) {
            stream.seek(this.getDataOffset(), 0);
            int bottom = area.getBottom();
            for (int nChan = 0; nChan < this.channelCount; nChan++) {
                if (cancellationToken.isCancelled()) {
                    throw new OperationInterruptedException2("The operation has been interrupted.");
                }

                int x = area.getX();
                int y = area.getY();
                Point2 br = new Point2(decodedWidth, bottom);
                int rawLen = this.rawLength;
                int i = 0;
                // If the area starts inside the region left over by the last call, the buffer and
                // readOffset are kept; otherwise readOffset = rawLength forces a decodeRow on the
                // first pass. The pending region is cleared in both cases.
                if (!this.pendingRegion.isEmpty() && this.pendingRegion.contains(x, y))
                    rawLen = this.pendingRow;
                else this.readOffset = this.rawLength;
                Rectangle2.getEmpty().CloneTo(this.pendingRegion);

                while (i < pixelsToDecode) {
                    if (cancellationToken.isCancelled()) {
                        throw new OperationInterruptedException2("The operation has been interrupted.");
                    }

                    // The buffer is refilled only once it is used up.
                    if (this.readOffset >= rawLen) {
                        int[] rawLenStruct = new int[]{rawLen};
                        int[] readOffsetStruct = new int[]{this.readOffset};
                        this.decodeRow(new Point2(x, y), br, nChan, this.rawBytes, this.rawLength, readOffsetStruct, rawLenStruct);
                        rawLen = rawLenStruct[0];
                        this.readOffset = readOffsetStruct[0];
                    }

                    int x0 = x;
                    // For example, bd = 1 and x0 = 13 give bitOffset 13, so reading starts at bit
                    // 5 of the current byte.
                    int bitOffset = x0 * bd;
                    int startBitOffset = bitOffset % 8;
                    // With 4 bytes left and startBitOffset 5, this is 27 bits, so 27 pixels at 1
                    // bit.
                    int bitsToRead = (rawLen - this.readOffset) * 8 - startBitOffset;
                    int pixelsToRead = bitsToRead / bd;

                    // Packed or partial rows stop at the row's right edge, since the data that
                    // follows must be skipped or realigned.
                    if (this.packedBits || !fullRows) {
                        pixelsToRead = MathUtils.min(pixelsToRead, decodedWidth - x0);
                    }

                    pixelsToRead = MathUtils.min(pixelsToRead, pixelsToDecode - i);
                    this.rowReader.fillChannel(nChan, argb, i, pixelsToRead, this.rawBytes, this.readOffset, startBitOffset);

                    i += pixelsToRead;
                    // Only whole bytes are consumed; for example, 5 + 27 bits advances 4 bytes,
                    // and the leftover bit position is found again from x on the next pass.
                    this.readOffset += (startBitOffset + pixelsToRead * bd) / 8;
                    // For example, width 10, x 8, y 2 and 4 pixels read give pos 32, so x becomes
                    // 2 and y becomes 3.
                    int pos = x + pixelsToRead + y * width;
                    x = pos % width;
                    y = pos / width;

                    // Handle alignment
                    if (this.packedBits && x0 + pixelsToRead == width) {
                        // The division above leaves the partly used last byte unconsumed; for
                        // width 10 at 1 bit, reading the row gives 1 byte, and this step makes the
                        // full 2-byte row.
                        this.readOffset++;
                    }

                    // While pixels remain, a position outside the area means bytes must be skipped
                    // up to the area's next start.
                    if (i < pixelsToDecode && !area.contains(x, y)) {
                        int nx = x;
                        if (nx >= decodedWidth) {
                            // skip line
                            int startReadOffset = (nx * bd) / 8;
                            // Bytes per line equals ceil(width × bd / 8); width 10 at bd 1 gives
                            // 9/8 + 1 = 2.
                            int bytesPerLine = ((width - 1) * bd + bd - 1) / 8 + 1;
                            int skipCount = bytesPerLine - startReadOffset;
                            this.readOffset += skipCount;
                            nx = 0;
                            // Moves pos to the start of the next row.
                            pos += width - x;
                        }

                        if (nx < left) {
                            int startReadOffset = (nx * bd) / 8;
                            // Skips from column nx to the area's left column; for example, left 16
                            // at bd 8 from column 0 skips 16 bytes.
                            int skipBits = left * bd;
                            int skipCount = skipBits / 8 - startReadOffset;
                            this.readOffset += skipCount;
                            pos += left;
                        }

                        x = pos % width;
                        y = pos / width;
                    }
                }

                // Remember the still undecoded part of the buffer for the next call
                if (this.channelCount == 1 && this.readOffset < rawLen) {
                    // The remaining bits, less x % 8, divided by bd give the pending region's
                    // width.
                    int excess = ((rawLen - this.readOffset) * 8 - x % 8) / bd;
                    this.pendingRegion = new Rectangle2(x, y, excess, 1);
                    this.pendingRow = rawLen;
                }
            }

            ColorProfile rgbProfile = this.rgbProfile;
            // Conversion runs for modes 9 and 4 always, and for mode 3 only with a custom RGB
            // profile; it needs the row reader to turn ARGB values back into raw channel bytes.
            if (imageType == 9 || imageType == 4 || imageType == 3 && rgbProfile != null) {
                ColorToRawConverter rawRowReader = Tools.<ColorToRawConverter>cast((Class<ColorToRawConverter>) ColorToRawConverter.class, this.rowReader);
                if (rawRowReader == null)
                    throw new ImageFormatException("The current color converter doesn't implement IColorToRawChannelConverter interface.");

                byte[] rawChannels = rawRowReader.toRawChannels(argb, 0, pixelsToDecode);
                if (imageType != 9) {
                    PixelFormat2 oldPixelFormat = imageType == 4 ? PixelFormat2.getCmyk() : PixelFormat2.getRgb24Bpp();

                    // One RGB triple per source pixel; for example, 100 CMYK pixels give 400 raw
                    // bytes and 300 RGB bytes.
                    byte[] rgbBytes = new byte[rawChannels.length / oldPixelFormat.getChannelsCount() * 3];
                    // The effective profile, custom or default, is converted to the default RGB
                    // profile.
                    Stream fromProfile = this.getEffectiveProfile().toStream();
                    Stream toProfile = this.getDefaultProfile().toStream();
                    DataStream fromDataStream = new DataStream(fromProfile);
                    DataStream toDataStream = new DataStream(toProfile);

                    try {
                        CachedColorTransformConverter ccConv = new CachedColorTransformConverter();
                        ccConv.initialize(area.getWidth(), area.getHeight(),
                                area.getWidth() * oldPixelFormat.getChannelsCount(),
                                null,
                                oldPixelFormat,
                                area.Clone(),
                                null,
                                PixelFormat2.getRgb24Bpp(),
                                area.getWidth() * PixelFormat2.getRgb24Bpp().getChannelsCount(),
                                0,
                                null,
                                null,
                                0,
                                this.colorContext);
                        ccConv.initProfiles(fromDataStream, toDataStream, true, true);

                        ccConv.convert(area.Clone(), rawChannels, 0, rgbBytes, 0);

                    } finally {
                        // The finally block disposes both profile streams even if the conversion
                        // throws.
                        StreamDisposer.dispose(fromDataStream);
                        StreamDisposer.dispose(toDataStream);
                    }
                    rawChannels = rgbBytes;
                }

                // Reads three bytes per pixel, at a stride of three after conversion and of
                // channelCount for mode 9.
                for (int i = 0; i < pixelsToDecode; i++) {
                    int index = i * (imageType != 9 ? 3 : this.channelCount);
                    // Alpha is forced to 0xFF and the three bytes become R, G and B; for example,
                    // 0x12, 0x34, 0x56 give 0xFF123456.
                    argb[i] = (0xFF << 24) |
                            ((rawChannels[index++] & 0xFF) << 16) |
                            ((rawChannels[index++] & 0xFF) << 8) |
                            (rawChannels[index] & 0xFF);
                }
            }

            PixelProcessor processor = this.pixelProcessor;
            boolean dispose = false;

            // With overlay bypass, a ColorOverlayProcessor is unwrapped, either directly or inside
            // a DataBlock. In the DataBlock case a new DataBlock around the inner processor is
            // built, and it is disposed after use.
            if (this.loadOptions != null && this.loadOptions.isOverlayBypassed()) {
                ColorOverlayProcessor colorOverlayProcessor = Tools.<ColorOverlayProcessor>cast((Class<ColorOverlayProcessor>) ColorOverlayProcessor.class, this.pixelProcessor);
                if (colorOverlayProcessor != null) {
                    processor = colorOverlayProcessor.getInnerProcessor();
                }

                DataBlock dataBlock = Tools.<DataBlock>cast((Class<DataBlock>) DataBlock.class, this.pixelProcessor);
                if (dataBlock != null) {
                    colorOverlayProcessor = Tools.<ColorOverlayProcessor>cast((Class<ColorOverlayProcessor>) ColorOverlayProcessor.class, dataBlock.getProcessor());
                    if (colorOverlayProcessor != null) {
                        processor = new DataBlock(dataBlock.getSource(), colorOverlayProcessor.getInnerProcessor());
                        dispose = true;
                    }
                }
            }

            // The area handed on ends at the clamped width, so columns past the image width are
            // never reported as decoded.
            processor.process(area, argb, area.getLocation(), new Point2(decodedWidth, bottom));
            if (dispose)
                ((Disposable) processor).dispose();
        }
    }

    /**
     * Called only from the constructor, and only for non-null options.
     */
    private void captureColorContext(LoadOptions2 loadOptions) {
        this.colorContext = loadOptions.getColorContext();
    }
}
