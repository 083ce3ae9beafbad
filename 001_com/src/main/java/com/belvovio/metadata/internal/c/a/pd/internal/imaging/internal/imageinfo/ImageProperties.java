/*
 * Mutable holder for the image parameters that ImageInfoFactory reads from the operand stack, with
 * one getter and setter per field and no validation.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imageinfo;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsArray;

public class ImageProperties {
    private int width;
    private int height;
    private int bitsPerComponent;
    /**
     * Set by the dictionary form from its entry; the stream form always stores false.
     */
    private boolean multipleDataSources;
    /**
     * Untyped, because it holds whatever operand or DataSource entry was supplied.
     */
    private Object dataSource;
    /**
     * Kept as the PsArray that was popped or read, stored by reference.
     */
    private PsArray imageMatrix;

    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final int getBitsPerComponent() {
        return this.bitsPerComponent;
    }

    public final void setBitsPerComponent(int bitsPerComponent) {
        this.bitsPerComponent = bitsPerComponent;
    }

    public final boolean getMultipleDataSources() {
        return this.multipleDataSources;
    }

    public final void setMultipleDataSources(boolean multipleDataSources) {
        this.multipleDataSources = multipleDataSources;
    }

    public final Object getDataSource() {
        return this.dataSource;
    }

    public final void setDataSource(Object dataSource) {
        this.dataSource = dataSource;
    }

    public final PsArray getImageMatrix() {
        return this.imageMatrix;
    }

    public final void setImageMatrix(PsArray imageMatrix) {
        this.imageMatrix = imageMatrix;
    }
}
