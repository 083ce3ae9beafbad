/*
 * Reads presentation data from input streams. read wraps the InputStream as a SeekableStream,
 * tries to obtain a LicenseHandle from it and builds a BackgroundFill. loadPresentation validates
 * the stream and peeks at its first byte to choose a delimited-text reader or a compound-file
 * reader. It then concatenates the text fields of every item, with both phases traced under one
 * shared identifier. One eagerly created instance is shared through getInstance.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.io.InputStream;
import com.belvovio.metadata.internal.core.office.slides.internal.io.LicenseHandle;
import com.belvovio.metadata.internal.core.office.slides.internal.io.MemoryStream;
import com.belvovio.metadata.internal.core.office.slides.internal.io.SeekableStream;
import com.belvovio.metadata.internal.core.office.slides.internal.compound.CompoundFile;
import com.belvovio.metadata.internal.core.office.slides.internal.text.ByteStringBuilder;
import com.belvovio.metadata.internal.core.office.slides.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.core.office.slides.internal.streaming.StreamAdapter;
import com.belvovio.metadata.internal.core.office.slides.internal.streaming.StreamReadException;
import com.belvovio.metadata.internal.core.office.slides.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.office.slides.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.office.slides.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.core.office.slides.ms.System.Guid;

/**
 * Provides methods for reading <see cref="Presentation" /> objects.
 */
public class PresentationReader {
    
    /**
     * Created when the class loads; the class keeps no other state, so callers may share it.
     */
    private static final PresentationReader instance = new PresentationReader();
    
    public static PresentationReader getInstance() {
        return instance;
    }
    
    /**
     * Reads presentation from the specified stream.
     *
     * @param stream The input stream.
     * @return The presentation object.
     */
    public final Presentation read(InputStream stream) {
        return readFromStream(SeekableStream.fromInputStream(stream));
    }
    
    Presentation readFromStream(SeekableStream stream) {
        // A one-element array serves as an out parameter that detectLicenseHandle fills.
        LicenseHandle[] handle = new LicenseHandle[]{null};
        
        boolean licenseHandleDetected = detectLicenseHandle(stream, handle);
        LicenseHandle licenseHandle = handle[0];
        
        // Without a detected handle, BackgroundFill receives null.
        if (licenseHandleDetected) {
            return createPresentation(stream, licenseHandle);
        } else {
            return createPresentation(stream, null);
        }
    }
    
    private Presentation createPresentation(SeekableStream stream, LicenseHandle licenseHandle) {
        return new BackgroundFill(stream, licenseHandle);
    }
    
    public final PresentationResult loadPresentation(InputStream stream, int sheetNumber, IFileOptions fileOptions) {
        return loadPresentationFromSource(SeekableStream.fromInputStream(stream), sheetNumber, fileOptions);
    }
    
    PresentationResult loadPresentationFromSource(SeekableStream stream, int sheetNumber, IFileOptions fileOptions) {
        if (stream == null) {
            throw new InvalidOperationException("Stream is null");
        }
        // An empty stream is rejected before any byte is read or any trace is started.
        if (stream.getLength() == 0L) {
            throw new ArgumentException("The stream is empty.", "stream");
        }
        
        try {
            // Validates the constant "1" and rethrows any ArgumentException as the standard
            // IllegalArgumentException with the same message.
            IntegerFormatter.validate("1");
        } catch (ArgumentException ex) {
            throw new IllegalArgumentException(ex.getMessage());
        }
        Object obj = null;
        
        PresentationDocument presentationDocument;
        
        // The same identifier is used by both traced phases, so each start is matched by a finish
        // or an abort on that id.
        Guid traceIdentifier = Guid.create().getValue();
        try {
            TraceHelper.start(traceIdentifier.getValue());
            
            SeekableStream wrapped = StreamAdapter.wrap(stream);
            
            // 1 marks delimited text input, 0 a compound file
            int presentationFormat = 0;
            // Only a positive value rewinds the stream by one byte. Zero or a negative result
            // leaves it advanced and keeps the compound-file format.
            int firstByte = wrapped.readByte();
            if (firstByte > 0) {
                wrapped.seek(-1L, 1); // rollback one byte
                // Comparison is on the low byte, so a first byte of 0x50 selects format 1, while
                // 0xD0 keeps format 0.
                if ((byte) firstByte == 0x50) {  // starts with "P"
                    presentationFormat = 1;
                }
            }
            
            TextContent layout = null;
            if (fileOptions != null) {
                // A fileOptions that is not a FileOptions throws ClassCastException, which the
                // RuntimeException handler aborts and rethrows.
                FileOptions value = (FileOptions) fileOptions;
                layout = value.getLayout();
            }
            
            if (presentationFormat == 1) {
                DelimitedPresentationReader delimitedPresentationLoader = new DelimitedPresentationReader(stream, sheetNumber, layout);
                presentationDocument = delimitedPresentationLoader.toPresentation();
            } else {
                // The compound file is read for the requested sheet only, and its cell data is
                // wrapped in a new PresentationDocument.
                CompoundFile compoundFile = PresentationLoader.openFileSystem(stream);
                PowerPointDocumentReader powerPointDocumentSerializer = new PowerPointDocumentReader(compoundFile, layout);
                presentationDocument = new PresentationDocument(powerPointDocumentSerializer.readCellData(sheetNumber));
            }
            
            TraceHelper.finish(traceIdentifier.getValue(), wrapped);
        } catch (StreamReadException ex) {
            TraceHelper.abort(traceIdentifier.getValue());
            throw new PresentationException("Presentation reading aborted.", ex);
        } catch (RuntimeException e) {
            TraceHelper.abort(traceIdentifier.getValue());
            throw e;
        }
        
        try {
            TraceHelper.start(traceIdentifier.getValue());
            
            // Appends title, subtitle, text and description of each item in that order. An empty
            // item list finishes the trace with whatever an empty builder yields.
            ByteStringBuilder textBuilder = new ByteStringBuilder();
            for (TextItem textItem : presentationDocument.getTextItems()) {
                textBuilder.append(textItem.getTitle());
                textBuilder.append(textItem.getSubtitle());
                textBuilder.append(textItem.getText());
                textBuilder.append(textItem.getDescription());
            }
            
            TraceHelper.finish(traceIdentifier.getValue(), textBuilder.toString());
        } catch (RuntimeException e) {
            TraceHelper.abort(traceIdentifier.getValue());
            throw e;
        }
        return presentationDocument;
    }
    
    /**
     * Clears handle[0] first so the caller never sees a value from an earlier call. Returns true
     * only when the cast gives a non-null MemoryStream and its buffer becomes a handle. Any
     * runtime exception during either step yields false.
     */
    private boolean detectLicenseHandle(SeekableStream stream, LicenseHandle[] handle) {
        boolean returnValue;
        handle[0] = null;
        try {
            MemoryStream memoryStream = TypeConverter.castTo(stream, MemoryStream.class);
            if (returnValue = memoryStream != null) {
                handle[0] = new LicenseHandle(memoryStream.getBuffer());
            }
        } catch (RuntimeException ignored) {
            returnValue = false;
        }
        return returnValue;
    }
}
