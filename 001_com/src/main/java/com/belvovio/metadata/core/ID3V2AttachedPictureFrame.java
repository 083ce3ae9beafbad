package com.belvovio.metadata.core;

/**
 Presents attached picture frame of ID3v2 tag.
 
*/
public final class ID3V2AttachedPictureFrame extends ID3V2TagFrame
{
    /**
     Initializes a new instance of the {@link ID3V2AttachedPictureFrame} class.
     @param encoding The text encoding used for the {@link ID3V2AttachedPictureFrame#getDescription() description} of the picture.
     @param mimeType The MIME type of the picture.
     @param pictureType The type of the picture.
     @param description The description of the picture.
     @param pictureData The image data of the picture.
    */
    public ID3V2AttachedPictureFrame(ID3V2EncodingType encoding, String mimeType, ID3V2AttachedPictureType pictureType, String description, byte[] pictureData)
    {
        // The frame identifier is the four-character ID3v2 code "APIC".
        super("APIC");
        set("ApicEncoding", encoding.getRawValue());
        set("ApicMimeType", mimeType);
        set("ApicPictureType", pictureType.getRawValue());
        set("ApicDescription", description);
        set("ApicPictureData", pictureData);
    }
    
    /**
     Initializes a new instance of the {@link ID3V2AttachedPictureFrame} class.
     @param pictureType The type of the picture.
     @param description The description of the picture.
     @param pictureData The image data of the picture.
    */
    public ID3V2AttachedPictureFrame(ID3V2AttachedPictureType pictureType, String description, byte[] pictureData)
    {
        // Defaults to ISO-8859-1 for the description and the generic MIME type "image/".
        this(ID3V2EncodingType.Iso88591, "image/", pictureType, description, pictureData);
    }
    
    /**
     Initializes a new instance of the {@link ID3V2AttachedPictureFrame} class.
     @param pictureData The image data of the picture.
    */
    public ID3V2AttachedPictureFrame(byte[] pictureData)
    {
        // Leaves the description null and uses picture type Other.
        this(ID3V2AttachedPictureType.Other, null, pictureData);
    }
    
    /**
     Gets text encoding used for the description of the picture.
     
    */
    public final ID3V2EncodingType getDescriptionEncoding()
    {
        // A missing encoding is read as ISO-8859-1.
        return ID3V2EncodingType.getByRawValue(getPropertyValue("ApicEncoding").toInteger(ID3V2EncodingType.Iso88591.getRawValue()).intValue());
    }
    
    /**
     Gets the MIME type of the picture.
     
    */
    public final String getMimeType()
    {
        return getPropertyValue("ApicMimeType").toClass(String.class);
    }
    
    /**
     Gets the type of the attached picture.
     
    */
    public final ID3V2AttachedPictureType getAttachedPictureType()
    {
        // A missing picture type is read as Other.
        return ID3V2AttachedPictureType.getByRawValue(getPropertyValue("ApicPictureType").toInteger(ID3V2AttachedPictureType.Other.getRawValue()).intValue());
    }
    
    /**
     Gets the description of the attached picture.
     
    */
    public final String getDescription()
    {
        return getPropertyValue("ApicDescription").toClass(String.class);
    }
    
    /**
     Gets the image data of the attached picture.
     
    */
    public final byte[] getPictureData()
    {
        return org.apache.commons.lang3.ArrayUtils.toPrimitive(getPropertyValue("ApicPictureData").toArray(Byte.class));
    }
    
    /**
     * Lays out the frame body in this order: encoding byte, MIME type in ISO-8859-1, a single zero
     * byte, picture type byte, description in the chosen encoding with its terminator, then the
     * image bytes. The MIME type always uses one zero byte because it is always Latin-1, while the
     * description terminator depends on its encoding.
     */
    @Override
    byte[] buildFrameData()
    {
        com.belvovio.metadata.internal.c.a.ms.e.a.a.l bytes = new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<>();
        bytes.addItem((byte) getDescriptionEncoding().getRawValue());
        bytes.addRange(com.belvovio.metadata.internal.c.a.ms.System.Array.box(com.belvovio.metadata.internal.c.a.ms.System.Array.wrap(TextEncoder.encode(getMimeType(), ID3V2EncodingType.Iso88591))));
        bytes.addItem((byte) 0);
        bytes.addItem((byte) getAttachedPictureType().getRawValue());
        bytes.addRange(com.belvovio.metadata.internal.c.a.ms.System.Array.box(com.belvovio.metadata.internal.c.a.ms.System.Array.wrap(TextEncoder.encode(getDescription(), getDescriptionEncoding()))));
        bytes.addRange(com.belvovio.metadata.internal.c.a.ms.System.Array.box(com.belvovio.metadata.internal.c.a.ms.System.Array.wrap(TextEncoder.getTerminator(getDescriptionEncoding()))));
        // Without picture data the body ends right after the description terminator.
        if (getPictureData() != null)
        {
            bytes.addRange(com.belvovio.metadata.internal.c.a.ms.System.Array.box(com.belvovio.metadata.internal.c.a.ms.System.Array.wrap(getPictureData())));
        }
        return org.apache.commons.lang3.ArrayUtils.toPrimitive((Byte[]) bytes.toArray(new Byte[0]));
    }
    
    /**
     * Returns false whenever the base check passes. Otherwise the other frame is also an attached
     * picture frame, and the result is true when the descriptions differ or are empty, and also the
     * types differ or are neither icon type.
     */
    @Override
    boolean isCompatibleWith(ID3V2TagFrame frame)
    {
        if (!super.isCompatibleWith(frame))
        {
            ID3V2AttachedPictureFrame frame1 = (ID3V2AttachedPictureFrame)frame;
            return (!com.belvovio.metadata.internal.c.a.ms.System.StringHelper.areEqual(getDescription(), frame1.getDescription()) || "".equals(getDescription())) && (getAttachedPictureType() != frame1.getAttachedPictureType() || getAttachedPictureType() != ID3V2AttachedPictureType.FileIcon32X32 && getAttachedPictureType() != ID3V2AttachedPictureType.OtherFileIcon);
        }
        return false;
    }
}
