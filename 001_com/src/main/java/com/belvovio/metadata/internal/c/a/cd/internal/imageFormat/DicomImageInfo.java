/*
 * Mutable record of parsed image attributes plus the page count, shared by a DicomImageHandler and
 * all of its pages. Instances come only from create(), which sets defaults of height 8, width 3,
 * window width 1 and little-endian order. Most setters are package-private, so the parser and
 * handler in this package fill it; pixel spacing, compression flag and page count are publicly
 * settable.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.imageFormat;

import com.belvovio.metadata.internal.c.a.cd.internal.syntax.TransferSyntax;
import com.belvovio.metadata.internal.c.a.cd.internal.writer.FrameInfo;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

public final class DicomImageInfo {
    // region Fields

    private byte[] rawData;
    /**
     * Filled during parsing through package-private setters; the default is 0.
     */
    private int channels;
    private boolean compressed;
    private List<String> notes;
    /**
     * Together with height, multiplied by DicomPage.getDepth: the defaults give 3 × 8 = 24.
     */
    private int width;
    private int height;
    private String transferSyntax;
    /**
     * Used by each DicomPage as its width when constructed; initializeNew stores the requested
     * width here.
     */
    private int resolutionX;
    /**
     * Used by each DicomPage as its height when constructed.
     */
    private int resolutionY;
    private double pixelSpacingX;
    private double pixelSpacingY;
    private int rowStride;
    private double windowCenter;
    private double windowWidth;
    /**
     * The handler keeps this equal to its page list size; getPages sizes its result from it.
     */
    private int pageCount;

    private boolean littleEndian;
    private byte[] redLut;
    private byte[] greenLut;
    private byte[] blueLut;
    private int interleave;

    /**
     * The getter and setter both go through copy(), so callers do not receive or supply the stored
     * instance itself.
     */
    private TransferSyntax dataSet = new TransferSyntax();
    /**
     * Passed directly to DicomWriter when the handler saves.
     */
    private List<FrameInfo> frameInfos;

    //endregion

    // region Constructors
    private DicomImageInfo() {
        // Notes and frame infos are set only here, with private setters, so their getters never
        // return null.
        setNotes(new List<String>());
        setFrameInfos(new List<FrameInfo>());
    }
    //endregion

    // region Properties
    public final byte[] getRawData() {
        return rawData;
    }

    final void setRawData(byte[] value) {
        rawData = value;
    }

    public final int getChannels() {
        return channels;
    }

    final void setChannels(int value) {
        channels = value;
    }

    public final boolean isCompressed() {
        return compressed;
    }

    public final void setCompressed(boolean value) {
        compressed = value;
    }

    public final List<String> getNotes() {
        return notes;
    }

    private void setNotes(List<String> value) {
        notes = value;
    }

    public final int getWidth() {
        return width;
    }

    final void setWidth(int value) {
        width = value;
    }

    public final int getHeight() {
        return height;
    }

    final void setHeight(int value) {
        height = value;
    }

    public final String getTransferSyntax() {
        return transferSyntax;
    }

    final void setTransferSyntax(String value) {
        transferSyntax = value;
    }

    public final int getResolutionX() {
        return resolutionX;
    }

    final void setResolutionX(int value) {
        resolutionX = value;
    }

    public final int getResolutionY() {
        return resolutionY;
    }

    final void setResolutionY(int value) {
        resolutionY = value;
    }

    public final double getPixelSpacingX() {
        return pixelSpacingX;
    }

    public final void setPixelSpacingX(double value) {
        pixelSpacingX = value;
    }

    public final double getPixelSpacingY() {
        return pixelSpacingY;
    }

    public final void setPixelSpacingY(double value) {
        pixelSpacingY = value;
    }

    public final int getRowStride() {
        return rowStride;
    }

    final void setRowStride(int value) {
        rowStride = value;
    }

    public final double getWindowCenter() {
        return windowCenter;
    }

    final void setWindowCenter(double value) {
        windowCenter = value;
    }

    public final double getWindowWidth() {
        return windowWidth;
    }

    final void setWindowWidth(double value) {
        windowWidth = value;
    }

    public final int getPageCount() {
        return pageCount;
    }

    /**
     * Public, but changing it without changing the handler's page list breaks the
     * count-equals-size rule that getPages relies on.
     */
    public final void setPageCount(int value) {
        pageCount = value;
    }

    public final boolean isLittleEndian() {
        return littleEndian;
    }

    final void setLittleEndian(boolean value) {
        littleEndian = value;
    }

    public final byte[] getRedLut() {
        return redLut;
    }

    final void setRedLut(byte[] value) {
        redLut = value;
    }

    public final byte[] getGreenLut() {
        return greenLut;
    }

    final void setGreenLut(byte[] value) {
        greenLut = value;
    }

    public final byte[] getBlueLut() {
        return blueLut;
    }

    final void setBlueLut(byte[] value) {
        blueLut = value;
    }

    public final int getInterleave() {
        return interleave;
    }

    final void setInterleave(int value) {
        interleave = value;
    }

    public final TransferSyntax getDataSet() {
        // Each call returns the result of copy(), not the field.
        return dataSet.copy();
    }

    final void setDataSet(TransferSyntax value) {
        dataSet = value.copy();
    }

    final List<FrameInfo> getFrameInfos() {
        return frameInfos;
    }

    private void setFrameInfos(List<FrameInfo> value) {
        frameInfos = value;
    }

    // region Methods

    static DicomImageInfo create() {
        // The only way to construct an instance, since the constructor is private.
        DicomImageInfo imageInfo = new DicomImageInfo();

        imageInfo.setHeight(8);
        imageInfo.setWidth(3);
        imageInfo.setWindowWidth(1);
        imageInfo.setLittleEndian(true);

        return imageInfo;
    }
    //endregion
}
