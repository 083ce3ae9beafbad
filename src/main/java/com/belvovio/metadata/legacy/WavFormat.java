package com.belvovio.metadata.legacy;

import java.io.InputStream;

/**
 * Represents WAV audio format.
 *
 */
@Deprecated
public final class WavFormat extends RiffFormat
{
    /**
     * This stays null until loadAudioInfo first succeeds, then it is reused.
     */
    private WavAudioInfo audioInfo;

    /**
     * Initializes a new instance of the {@link WavFormat} class.
     *
     * @param fileName The file name.
     */
    public WavFormat(String fileName)
    {
        super(fileName);
    }

    /**
     * Initializes a new instance of the {@link WavFormat} class.
     *
     * @param stream The input stream.
     */
    public WavFormat(InputStream stream)
    {
        super(stream);
    }

    @Override
    public int getType()
    {
        return 12;
    }

    /**
     * Gets the document's audio info.
     *
     */
    public final WavAudioInfo getAudioInfo()
    {
        // The audio info is loaded on the first call only. Later calls reuse the cached object.
        loadAudioInfo();
        return getSession().d(audioInfo);
    }

    @Override
    void loadFormat()
    {
        metadataStore.register(new WavReader(getSourceStream()));
    }

    @Override
    String getMimeType()
    {
        return "audio/x-wav";
    }

    @Override
    Metadata[] getMetadataItems()
    {
        // Calling getAudioInfo here triggers the lazy load, so building this list can read the
        // file.
        ItemList<Metadata> result = collectMetadata();
        result.add(getAudioInfo());
        return result.toArrayOf(new Metadata[0]);
    }

    private void loadAudioInfo()
    {
        // Once the info is loaded, the file is never read again for it.
        if (audioInfo != null)
        {
            return;
        }
        // The loader is disposed in finally, even if readAudioInfo throws. In that case audioInfo stays
        // null, so the next call tries again.
        WavReader loader = new WavReader(getSourceStream());
        try
        {
            audioInfo = loader.readAudioInfo();
        }
        finally
        {
            if (loader != null)
            {
                loader.dispose();
            }
        }
    }
}
