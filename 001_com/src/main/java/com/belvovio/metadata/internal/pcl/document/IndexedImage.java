package com.belvovio.metadata.internal.pcl.document;

/**
 * Represents indexed image.
 * 
 */
public class IndexedImage extends RasterImage2{
    /**
     * Only stored and copied here. Nothing in this class checks it against the data length.
     */
    int bitsPerPixel;
	
    /**
     * Initializes a new instance of the IndexedImage class.
     * 
     * @param bitsPerPixel - Number of bits per pixel.
     * @param width - Image width.
     * @param height - Image height.
     * @param data - Image raw data.
     */
    public IndexedImage(int bitsPerPixel, int width, int height, byte[] data)
    {
        super(width, height, data);
        this.bitsPerPixel = bitsPerPixel;
    }

    /**
     * Initializes a new instance of the IndexedImage class.
     * 
     * @param bitsPerPixel - Number of bits per pixel.
     * @param width - Image width.
     * @param height - Image height.
     * @param data - Image raw data.
     * @param color - Image color.
     */
    public IndexedImage(int bitsPerPixel, int width, int height, byte[] data, Color2 color)
    {
        super(width, height, data);
        this.bitsPerPixel = bitsPerPixel;
        setColor(color);
    }

    protected void copyFieldsTo(IndexedImage copy)
    {
        super.copyFieldsTo(copy);
        copy.bitsPerPixel = bitsPerPixel;
    }

    protected void copyAllFieldsTo(IndexedImage copy)
    {
        super.copyAllFieldsTo(copy);
        copy.bitsPerPixel = bitsPerPixel;
    }
    
    /**
     * This goes through the deep pattern copy. The pattern elements are copied by content, while
     * clone shares them.
     */
    public IndexedImage copyIndexed()
    {
        IndexedImage copy = new IndexedImage(bitsPerPixel, width, height, data, color);
        // Calls the RasterImage2 version, so bitsPerPixel is set only by the constructor. The data
        // array is copied again, replacing the one passed to the constructor.
        super.copyFieldsTo(copy);
        copy.encoding = encoding;
        return copy;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone(){
        IndexedImage clone = new IndexedImage(bitsPerPixel, width, height, data, color);
        // Calls the RasterImage2 version. Its pixel data becomes a fresh array, but the pattern
        // element objects are shared with the original.
        super.copyAllFieldsTo(clone);	
        return clone;
    }


    /**
     * Returns number of bits per pixel.
     * 
     * @return Number of bits per pixel.
     */
    public int getBitsPerPixel(){
        return bitsPerPixel;
    }

    /**
     * Sets number of bits per pixel.
     * 
     * @param value - Number of bits per pixel.
     */
    public void setBitsPerPixel(int value){
        bitsPerPixel = value;
    }

    @Override
    public RasterImage2 copyRaster()
    {
        return copyIndexed();
    }

    @Override
    public TilingPattern copy()
    {
        return copyIndexed();
    }
}
