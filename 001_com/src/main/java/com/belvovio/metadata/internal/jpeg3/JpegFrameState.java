/*
 * Collects the state of one frame while it is read. This includes the reader, frame header,
 * quantization tables, current scan, restart interval, precision, image size and the lists of data
 * blocks and scan components. It only stores values; other code fills and reads them through the
 * accessors, and the two lists are shared by reference with every caller of their getters.
 */
package com.belvovio.metadata.internal.jpeg3;

import com.belvovio.metadata.internal.imaging.raster.core.fileformats.jpeg.LayoutBase;
import com.belvovio.metadata.internal.imaging.raster.core.internal.color.ColorProfile;
import com.belvovio.metadata.internal.imaging.raster.core.internal.lists.ObjectList;
import com.belvovio.metadata.internal.imaging.raster.core.internal.sources.FrameSource;
import com.belvovio.metadata.internal.imaging.raster.core.system.io.MemoryStream2;

public class JpegFrameState {
    private ObjectList<DataBlock> dataBlocks;
    private boolean progressive;
    private MemoryStream2 stream;
    private boolean interleaved;
    private JpegFrameHeader frameHeader;
    private ColorProfile resampler;
    private ScanInfo scan;
    private int imageWidth;
    private com.belvovio.metadata.internal.imaging.raster.core.fileformats.jpeg.LayoutBase jpegInfo;
    private int imageHeight;
    private int[][] quantTables;

    private ObjectList<ScanComponent> components;

    private FrameSource sink;
    private Atan2Function reader;
    private int restartInterval;
    private int precision;

    /**
     * Both lists start empty and cannot be replaced because they have no setters; callers add to
     * the instances the getters return.
     */
    public JpegFrameState(Atan2Function reader) {
        this.dataBlocks = new ObjectList<DataBlock>();
        this.components = new ObjectList<ScanComponent>();
        this.reader = reader;
    }


    /**
     * Returns the live list rather than a copy, so changes made by one caller are seen by every
     * other holder of this state.
     */
    public ObjectList<DataBlock> getDataBlocks() {
        return dataBlocks;
    }

    public void setProgressive(boolean progressive) {
        this.progressive = progressive;
    }

    public MemoryStream2 getStream() {
        return stream;
    }

    public void setStream(MemoryStream2 stream) {
        this.stream = stream;
    }

    public boolean isInterleaved() {
        return interleaved;
    }

    public void setInterleaved(boolean interleaved) {
        this.interleaved = interleaved;
    }

    public JpegFrameHeader getFrameHeader() {
        return frameHeader;
    }


    public void setFrameHeader(JpegFrameHeader frameHeader) {
        this.frameHeader = frameHeader;
    }

    public ColorProfile getResampler() {
        return resampler;
    }

    public void setResampler(ColorProfile resampler) {
        this.resampler = resampler;
    }

    public ScanInfo getScan() {
        return scan;
    }

    public void setScan(ScanInfo scan) {
        this.scan = scan;
    }

    public LayoutBase getJpegInfo() {
        return jpegInfo;
    }

    public void setJpegInfo(LayoutBase jpegInfo) {
        this.jpegInfo = jpegInfo;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public int[][] getQuantTables() {
        return quantTables;
    }

    public void setQuantTables(int[][] quantTables) {
        this.quantTables = quantTables;
    }

    /**
     * Same live-list sharing as getDataBlocks; the scan components accumulate here for the whole
     * frame.
     */
    public ObjectList<ScanComponent> getComponents() {
        return components;
    }


    public void setSink(FrameSource sink) {
        this.sink = sink;
    }

    public Atan2Function getReader() {
        return reader;
    }

    /**
     * Replaces the reader given to the constructor, so later reads through this state use the new
     * one.
     */
    public void setReader(Atan2Function reader) {
        this.reader = reader;
    }

    public int getRestartInterval() {
        return restartInterval;
    }

    /**
     * Zero until set; callers read it back through getRestartInterval.
     */
    public void setRestartInterval(int restartInterval) {
        this.restartInterval = restartInterval;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }


}
