/*
 * Mutable holder for one image source: a name, data and thumbnail streams, a content type, a
 * visibility flag and an order number. Each is read and written through plain getters and setters
 * with no validation or defaults beyond Java's.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.embedding;

import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class ImageSourceInfo {
    private String name;
    /**
     * The setter stores the reference it is given, so the caller and this object point at the same
     * stream object.
     */
    private DataStream data;
    private DataStream thumbnail;
    private String contentType;
    private boolean visible;
    /**
     * Defaults to 0 and accepts any int, including negative values; nothing in this class sorts by
     * it.
     */
    private int order;

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public DataStream getData() {
        return this.data;
    }

    public void setData(DataStream value) {
        this.data = value;
    }

    public DataStream getThumbnail() {
        return this.thumbnail;
    }

    public void setThumbnail(DataStream value) {
        this.thumbnail = value;
    }

    public String getContentType() {
        return this.contentType;
    }

    public void setContentType(String value) {
        this.contentType = value;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean value) {
        this.visible = value;
    }

    public int getOrder() {
        return this.order;
    }

    public void setOrder(int value) {
        this.order = value;
    }
}
