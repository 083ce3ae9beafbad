package com.belvovio.metadata;

import com.belvovio.metadata.internal.c.a.ms.e.j;

/**
 * Represents an APIC (attached picture) frame.
 */
public final class AttachedPictureFrame extends TagFrame {
	
    /**
     * Default constructor.
     */
    public AttachedPictureFrame() {
        // Every instance carries the frame name "APIC".
        setName("APIC");
    }

    private int encoding;

    /**
     * Gets the text encoding.
     */
    public final int getEncoding() {
        return this.encoding;
    }

    /**
     * Sets the text encoding.
     */
    public final void setEncoding(int value) {
        this.encoding = value;
    }

    private String mimeType;

    /**
     * Gets the MIME type of the picture.
     */
    public final String getMIMEType() {
        return this.mimeType;
    }

    /**
     * Sets the MIME type of the picture.
     */
    public final void setMIMEType(String value) {
        this.mimeType = value;
    }

    private int pictureType;

    /**
     * Gets the picture type.
     */
    public final int getPictureType() {
        return this.pictureType;
    }

    /**
     * Sets the picture type.
     */
    public final void setPictureType(int value) {
        this.pictureType = value;
    }

    private String description;

    /**
     * Gets the description of the picture.
     */
    public final String getDescription() {
        return this.description;
    }

    /**
     * Sets the description of the picture.
     */
    public final void setDescription(String value) {
        this.description = value;
    }

    private byte[] pictureData;

    /**
     * Gets the binary picture data.
     */
    public final byte[] getPictureData() {
        return this.pictureData;
    }

    /**
     * Sets the binary picture data.
     */
    public final void setPictureData(byte[] value) {
        this.pictureData = value;
    }

    @Override
    public String toString() {
    	com.belvovio.metadata.internal.c.a.ms.e.m.y builder = new com.belvovio.metadata.internal.c.a.ms.e.m.y();
    	// The description is appended only when it is neither null nor empty.
    	builder.g("{0}, ", super.toString());
    	builder.g("mime type: {0}", this.getMIMEType());
    	builder.g(", picture type: {0}", this.getPictureType());
        if (!com.belvovio.metadata.internal.c.a.ms.e.au.isNullOrEmpty(this.getDescription())) {
            builder.g(", description: {0}", this.getDescription());
        }
        return builder.toString();
    }

    @Override
    byte[] getDataBytes() {
    	// Fields are written in a fixed order that readers parse by position: encoding byte, MIME
    	// type, a zero byte, picture type byte, description, encoding-dependent bytes, then
    	// picture data.
    	dW dataFrame = new eY<>();
    	// Truncated to one byte, so an encoding of 257 is written as 1.
    	dataFrame.add((byte) this.getEncoding());
    	// The MIME type is always written with encoding 0, whatever the frame encoding is.
    	dataFrame.b(j.b(j.bF(eM.s(this.getMIMEType(), 0))));
    	dataFrame.add((byte)0);
    	dataFrame.add((byte) this.getPictureType());
    	// The description uses the frame's own encoding.
    	dataFrame.b(j.b(j.bF(eM.s(this.getDescription(), this.getEncoding()))));
    	dataFrame.b(j.b(j.bF(eM.aG(this.getEncoding()))));
        // With null picture data the frame ends right after the description bytes.
        if (this.getPictureData() != null) {
        	dataFrame.b(j.b(j.bF(this.getPictureData())));
        }
        return bb.b(dataFrame);
    }
}
