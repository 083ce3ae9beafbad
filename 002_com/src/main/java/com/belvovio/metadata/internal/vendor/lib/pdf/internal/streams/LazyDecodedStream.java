/*
 * Holds a stream of encoded PDF data with its decoder and parameter dictionary, and gives out the
 * decoded bytes on demand. initialize stores the inputs, drops any earlier decoded results,
 * rewrites the dictionary's Filter and Length entries to match the decoder and the data, and then
 * fires the change listener. getDecodedStream reuses one cached stream when the decoder allows it.
 * Otherwise getDecodedCopy decodes once into a TempFileStream or ResourceStream and rewinds it on
 * each call. One private lock guards the getters and initialize, and dispose closes the decoded
 * streams so the next read decodes again.
 */
package com.belvovio.metadata.internal.vendor.lib.pdf.internal.streams;

import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.PlatformInfo;
import com.belvovio.metadata.internal.vendor.lib.pdf.internal.filters.FilterCodes;
import com.belvovio.metadata.internal.vendor.lib.pdf.internal.filters.MultiStreamDecoder;
import com.belvovio.metadata.internal.vendor.lib.pdf.internal.filters.StreamDecoder;
import com.belvovio.metadata.internal.vendor.lib.pdf.internal.objects.PdfObjectFactory;
import com.belvovio.metadata.internal.vendor.lib.pdf.internal.primitives.DictionaryBase;
import com.belvovio.metadata.internal.vendor.lib.pdf.internal.primitives.FilterArray;
import com.belvovio.metadata.internal.vendor.lib.pdf.internal.primitives.PdfDictionary3;
import com.belvovio.metadata.internal.vendor.lib.pdf.internal.events.EventHandlers;
import com.belvovio.metadata.internal.vendor.lib.pdf.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.lib.pdf.internal.ms.System.FontLoadException;
import com.belvovio.metadata.internal.vendor.lib.pdf.internal.ms.System.IO.ResourceStream;
import com.belvovio.metadata.internal.vendor.lib.pdf.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.vendor.lib.pdf.internal.ms.System.IO.TempFileStream;
import com.belvovio.metadata.internal.pdf.signature.LogFactory;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/// <summary>
///    This class is used as a wrapper for a stream and can be used for lazy decoding
///    of cached resources.
/// </summary>
public class LazyDecodedStream implements StreamSource
{
    private static final Logger LOG = LogFactory.getLogger(LazyDecodedStream.class.getName());
    /**
     * Guards the decoder, the original stream, both decoded streams and the parameters, so
     * initialize cannot swap them while a getter is decoding.
     */
    private final Object lock = new Object();

    /**
     * Decoded output built by getDecodedCopy and closed by dispose; null until first needed or
     * after initialize or dispose.
     */
    private Stream decodedCopy;

    /// <summary>
    ///     Creates a new lazy decoded stream
    /// </summary>
    public LazyDecodedStream(StreamDecoder decoder, PdfDictionary3 parameters, Stream originalData)
    {
        initialize(decoder, parameters, originalData);
    }

    @Override
    public Stream getDecodedStream()
    {
        synchronized (this.lock)
        {
            // A cacheable decoder's result is kept in decodedCache and the same instance goes to
            // every caller; it is decoded again only when it is null, no longer readable, or
            // cleared by initialize or dispose.
            if (decoder.isCacheable())
            {
                if (decodedCache == null || !decodedCache.canRead())
                    decodedCache = decoder.decode(this.getOriginalStream(), 0, this.parameters);
                // A cache that cannot seek is returned at its current position.
                if (decodedCache.canSeek())
                    decodedCache.seek(0, 0);
                return decodedCache;
            }
            else
            {
                return getDecodedCopy();
            }
        }
    }

    public StreamDecoder getDecoder()
    {
        return this.decoder;
    }

    @Override
    public Stream getDecodedCopy()
    {
        synchronized (this.lock)
        {
            // Decoding happens once; later calls reuse the copy until it is closed or cleared.
            if (decodedCopy == null || !decodedCopy.canRead())
            {
                // If the source can no longer be read, initialize is rerun with an empty
                // ResourceStream, which also resets Length in the dictionary and fires the change
                // listener before decoding.
                if (!getOriginalStream().canRead())
                    initialize(this.decoder, this.parameters, new ResourceStream());
                if (PlatformInfo.isPlatformSupported())
                {
                    String tmpFileName = ObjectBridge.normalizeName("");
                    this.decodedCopy =
                            new TempFileStream(tmpFileName, 2, 3, 3);
                }
                else
                {
                    decodedCopy = new ResourceStream();
                }

                // getOriginalStream rewinds the source first, so decoding starts at its first
                // byte.
                decoder.decodeTo(this.getOriginalStream(), this.decodedCopy, 0, this.parameters);
            }
            // Rewound on every call because callers share this one stream and an earlier caller
            // may have read it to the end.
            this.decodedCopy.seek(0, 0);
            return this.decodedCopy;
        }
    }

    /// <summary>
    /// parameters for the original data
    /// </summary>
    private PdfDictionary3 parameters;
    @Override
    public PdfDictionary3 getParameters()
    {
        return parameters;
    }

    private long length;
    /// <summary>
    /// Length of the original data
    /// </summary>
    @Override
    public long getLength()
    {
        return this.length;
    }

    private Stream originalStream;
    /// <summary>
    /// Originally specified stream
    /// </summary>
    @Override
    public Stream getOriginalStream()
    {
        synchronized (this.lock)
        {
            // Each call rewinds the shared source, so reading it moves the position that the next
            // caller starts from.
            originalStream.seek(0, 0);
            return originalStream;
        }
    }

    /// <summary>
    /// The decoder instance
    /// </summary>
    private StreamDecoder decoder;

    /**
     * Shared decoded result, used only when the decoder is cacheable.
     */
    private Stream decodedCache;

    @Override
    public void initialize(StreamDecoder decoder, PdfDictionary3 parameters, Stream originalData)
    {
        synchronized (lock)
        {
            // The decoder and data are checked before any field changes, so rejecting a null
            // leaves the previous state in place.
            if (decoder == null)
                throw new ArgumentNullException("decoder");

            if (originalData == null)
                throw new ArgumentNullException("originalData");

            this.decoder = decoder;

            this.originalStream = originalData;

            // Decoded results of the old data are dropped here and rebuilt by the next getter.
            this.decodedCopy = null;

            this.decodedCache = null;

            // Old Length and Filter entries are removed so the new ones describe the current
            // decoder and data.
            parameters.removeKey("Length");
            parameters.removeKey("Filter");
            // Add a Filter entry unless the decoder's filter type is 0;
            // type 11 is a chain of decoders and gets an array of filter names
            if ((parameters.containsKey("Filter") == false) && (decoder.getFilterType() != 0))
            {
                if (decoder.getFilterType() != 11)
                {
                    parameters.setItem("Filter",
                            PdfObjectFactory.createFilterName(
                                    FilterCodes.getFilterName(decoder.getFilterType())));
                }
                else
                {
                    // The cast requires a decoder of type 11 to be a MultiStreamDecoder; the array
                    // lists the inner decoders' filter names in the order getDecoders returns
                    // them.
                    MultiStreamDecoder multiStream = (MultiStreamDecoder)decoder;
                    FilterArray filterArray =
                            PdfObjectFactory.createFilterArray((DictionaryBase)parameters);
                    for (StreamDecoder item : multiStream.getDecoders())
                    {
                        filterArray.add(
                                PdfObjectFactory.createFilterName(
                                        FilterCodes.getFilterName(item.getFilterType())));
                    }
                    parameters.setItem("Filter", filterArray);
                }
            }

            // Length is taken from the raw data, not the decoded output, e.g. 1200 bytes of
            // compressed data give Length 1200 however large they decode.
            this.length = originalData.getLength();
            parameters.setItem("Length", PdfObjectFactory.createNumber(this.length));
            // The stored dictionary is the given one or the one behind its indirect object; any
            // other kind throws FontLoadException after the entries above were already written.
            if (parameters.isDirectDictionary())
                this.parameters = parameters;
            else if (parameters.hasIndirectDictionary())
                this.parameters = parameters.getParameterObject().getDictionary().getValue();
            else
                throw new FontLoadException("parameters");
            // changeListener is set while the listeners field is initialized, before the
            // constructor body runs, so it is non-null here; during construction no handlers are
            // registered yet.
            if (changeListener != null)
                changeListener.onChange();
        }
    }

    @Override
    public void dispose()
    {
        try
        {
            // Each stream is closed in its own try so a failure on the copy still lets the cache
            // be closed; such failures are only logged.
            try
            {
                if (decodedCopy != null)
                    decodedCopy.close();
            }
            catch (Exception exception)
            {
                LOG.log(Level.INFO, "Exception occur", exception);
            }
            try
            {
                if (decodedCache != null)
                    decodedCache.close();
            }
            catch (Exception exception)
            {
                LOG.log(Level.INFO, "Exception occur", exception);
            }
        }
        finally
        {
            // Clearing the fields makes the getters build fresh decoded streams on next use; the
            // original stream is not closed here.
            decodedCopy = null;
            decodedCache = null;
        }
    }


    /**
     * Single listener fired by initialize; it passes each change on to every handler in listeners.
     */
    private ChangeListener changeListener;
    /**
     * The anonymous subclass's initializer builds changeListener, which reads listeners at call
     * time, so handlers added later are included.
     */
    private EventHandlers<ChangeListener> listeners = new EventHandlers<ChangeListener>()
    {{
            changeListener = new ChangeListener() {
                @Override
                public void onChange() {
                    // Notify every registered listener
                    for (Iterator iterator = LazyDecodedStream.this.listeners.iterator(); iterator.hasNext();)
                    {
                        ChangeListener i = (ChangeListener) iterator.next();
                        i.onChange();
                    }
                }
            };
        }
    };

    /**
     * Callers add handlers here to be told when initialize replaces the data.
     */
    public EventHandlers<ChangeListener> getListeners() {
        return listeners;
    }
}
