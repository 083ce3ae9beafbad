package com.belvovio.metadata.internal.format;

public class FormatInfo
{
    private int sampleCount;
    private int frameCount;
    private boolean compressed;
    /**
     * Created with the instance, so getOptions never returns null and every call returns this same
     * object.
     */
    private Options options = new Options();

    /**
     * @return the sample count.
     */
    public final int getSampleCount(){
        return sampleCount;
    }

    /**
     * @return the frame count.
     */
    public final int getFrameCount(){
        return frameCount;
    }

    /**
     * @return true if compressed; otherwise, false
     */
    public final boolean isCompressed(){
        return compressed;
    }

    /**
     * @return the options
     */
    public final Options getOptions(){
        return options;
    }
}
