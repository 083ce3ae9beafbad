/*
 * Collects the state of one raw image decode in a single mutable holder: the stream source,
 * offsets and lengths, image parameters, descriptive parameters, and helper objects for tiles,
 * color data, decoder settings, the page stream and the color profile. The constructor fills most
 * object fields, so their getters return non-null until a setter or Release replaces them. Release
 * drops those references and calls m11 on the page stream first, so after it most object getters
 * return null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.dng.decoder;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p127.z10;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p127.z14;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p127.z22;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p127.z24;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p127.z25;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p127.z28;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p127.z41;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p366.z19;

public class RawData {
    private long rawLength;

    private z28 metadataBlock;

    /**
     * Created here rather than in the constructor. ImageParameters has a package-private
     * constructor, and this class can build it because both share the package.
     */
    private ImageParameters imageDataParameters = new ImageParameters();

    private z24 pageStream;

    /**
     * Left null by the constructor, unlike most object fields, and Release does not clear it.
     */
    private z25 scanlines;

    /**
     * Not created here, so it stays null until setStreamSource is called.
     */
    private z19 streamSource;

    private long dataOffset;

    private z41 decoderParams;

    private z10 tileInfo;

    private z14 colorData;

    private ImageOtherParameters imageOtherParameters;

    private z22 colorProfile;

    /**
     * Block index and tile count are plain ints set by callers, with no range check here.
     */
    private int blockIndex;

    private int tileCount;

    /**
     * Builds fresh helper objects so a new instance can be filled through its getters without null
     * checks. scanlines and streamSource are the only object fields left null.
     */
    public RawData() {
        this.tileInfo = new z10();
        this.decoderParams = new z41();
        this.colorData = new z14();
        this.imageOtherParameters = new ImageOtherParameters();
        this.metadataBlock = new z28();
        this.pageStream = new z24();
        this.colorProfile = new z22();
    }

    /// <summary>Parametrs.</summary>
    public ImageParameters getImageDataParameters() {
        return imageDataParameters;
    }

    public void setImageDataParameters(ImageParameters value) {
        this.imageDataParameters = value;
    }

    public ImageOtherParameters getImageOtherParameters() {
        return imageOtherParameters;
    }

    public void setImageOtherParameters(ImageOtherParameters value) {
        this.imageOtherParameters = value;
    }

    /// <summary>Raw length.</summary>
    public long getRawLength() {
        return rawLength;
    }

    public void setRawLength(long value) {
        rawLength = value;
    }

    /// <summary>
    /// Metadata block.
    /// </summary>
    public z28 getMetadataBlock() {
        return metadataBlock;
    }

    public void setMetadataBlock(z28 value) {
        metadataBlock = value;
    }

    public z24 getPageStream() {
        return pageStream;
    }

    public void setPageStream(z24 value) {
        pageStream = value;
    }

    public z25 getScanlines() {
        return scanlines;
    }

    public void setScanlines(z25 value) {
        this.scanlines = value;
    }

    /// <summary>Color profile.</summary>
    public z22 getColorProfile() {
        return colorProfile;
    }

    public void setColorProfile(z22 value) {
        this.colorProfile = value;
    }

    /// <summary>Source.</summary>
    public z19 getStreamSource() {
        return streamSource;
    }

    public void setStreamSource(z19 value) {
        this.streamSource = value;
    }

    /// <summary>Data offset.</summary>
    public long getDataOffset() {
        return dataOffset;
    }

    public void setDataOffset(long value) {
        dataOffset = value;
    }

    public z41 getDecoderParams() {
        return decoderParams;
    }

    public void setDecoderParams(z41 value) {
        this.decoderParams = value;
    }

    public z10 getTileInfo() {
        return tileInfo;
    }

    public void setTileInfo(z10 value) {
        this.tileInfo = value;
    }

    public z14 getColorData() {
        return colorData;
    }

    public void setColorData(z14 value) {
        this.colorData = value;
    }

    /// <summary>Block index.</summary>
    public int getBlockIndex() {
        return blockIndex;
    }

    public void setBlockIndex(int value) {
        this.blockIndex = value;
    }

    /// <summary>Tile count.</summary>
    public int getTileCount() {
        return tileCount;
    }

    public void setTileCount(int value) {
        this.tileCount = value;
    }

    /**
     * Nulls every object field except scanlines, while number fields such as rawLength,
     * dataOffset, blockIndex and tileCount keep their values. Calling it twice is harmless,
     * because pageStream is checked before m11 is called and is set to null right after.
     */
    public void Release() {
        if (this.streamSource != null) {
            this.streamSource = null;
        }

        this.decoderParams = null;
        this.imageDataParameters = null;
        this.colorData = null;
        this.imageOtherParameters = null;
        this.colorProfile = null;

        if (this.pageStream != null) {
            // m11 runs before the reference is cleared, since afterwards this object can no longer
            // reach the page stream.
            this.pageStream.m11();
            this.pageStream = null;
        }

        this.tileInfo = null;
        metadataBlock = null;
    }
}
