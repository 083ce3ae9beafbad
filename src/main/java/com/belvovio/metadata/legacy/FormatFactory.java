/*
 * Detects a document's type with FileFormatChecker and builds the matching FormatBase subclass
 * over the same stream. Both recognizeFormat overloads wrap their input as a p stream and delegate
 * to createFormat. createFormat asks the checker for a numeric type code and maps it to a concrete
 * format. It returns null when the code is unknown or the chosen format rejects the content. Only
 * the path overload passes a file name, which is then set on the created format.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.g.f;
import com.belvovio.metadata.internal.c.a.ms.e.g.FileNotFoundException;

import java.io.InputStream;

/**
 * Provides methods to recognize supplied file as particular format.
 *
 */
@Deprecated
public class FormatFactory {
    static {
        j.initialize();
    }

    /**
     * Recognize specified file as particular format.
     *
     * @param path Full path to file.
     * @return Instance representing the file as a format.
     */
    public static FormatBase recognizeFormat(String path) {
        // A missing file fails early with FileNotFoundException, before any stream is opened.
        iK.checkNotNullOrEmpty(path, "path");
        if (!f.exists(path)) {
            throw new FileNotFoundException("Requested file not found", path);
        }

        return createFormat(FileStreams.openFile(path, true), path);
    }

    public static FormatBase recognizeFormat(InputStream stream) {
        iK.checkNotNull(stream, "stream", "Stream could not be null");

        // No file name is passed here, so the caller's stream is never closed by createFormat.
        return createFormat(com.belvovio.metadata.internal.c.a.ms.e.g.p.C(stream), null);
    }

    private static FormatBase createFormat(com.belvovio.metadata.internal.c.a.ms.e.g.p stream, String fileName) {
        // Check the parameters
        iK.g(stream, "stream");

        FormatBase format = null;
        // The checker reads through an InputStream view of the stream. The finally block disposes
        // it on every exit, including the early null returns.
        FileFormatChecker checker = new FileFormatChecker(StreamAdapter.toInputStream(stream), fileName, false);
        try {
            int documentType = checker.getDocumentType();
            // Code 0 means no recognized type, so null is returned without constructing a format.
            if (documentType == 0) {
                return null;
            }
            // A fresh InputStream view goes to the format constructor, which wraps it again and
            // loads it, so the underlying stream must be seekable.
            InputStream _stream = StreamAdapter.toInputStream(stream);
            try {
                // Create the specific format instance
                switch (documentType) {
                    case 1:
                        format = new GifFormat(_stream);
                        break;
                    case 2:
                        format = new JpegFormat(_stream);
                        break;
                    case 3:
                        format = new Jp2Format(_stream);
                        break;
                    case 4:
                        format = new PngFormat(_stream);
                        break;
                    case 5:
                        format = new TiffFormat(_stream);
                        break;
                    case 6:
                        format = new WmfFormat(_stream);
                        break;
                    case 7:
                        format = new EmfFormat(_stream);
                        break;
                    case 8:
                        format = new WebPFormat(_stream);
                        break;
                    case 9:
                        format = new DjvuFormat(_stream);
                        break;
                    case 10:
                        format = new BmpFormat(_stream);
                        break;
                    case 11:
                        format = new Mp3Format(_stream);
                        break;
                    case 12:
                        format = new WavFormat(_stream);
                        break;
                    case 13:
                        format = new AviFormat(_stream);
                        break;
                    case 14:
                        format = new MovFormat(_stream);
                        break;
                    case 15:
                        format = new PdfFormat(_stream);
                        break;
                    case 16:
                        format = new DocFormat(_stream);
                        break;
                    case 17:
                        format = new XlsFormat(_stream);
                        break;
                    case 18:
                        format = new PptFormat(_stream);
                        break;
                    case 19:
                        format = new OneNoteFormat(_stream);
                        break;
                    case 20:
                        format = new VisioFormat(_stream);
                        break;
                    case 21:
                        format = new EmlFormat(_stream);
                        break;
                    case 22:
                        format = new OutlookMessage(_stream);
                        break;
                    case 23:
                        format = new PsdFormat(_stream);
                        break;
                    case 24:
                        format = new MppFormat(_stream);
                        break;
                    case 25:
                        format = new DICOMFormat(_stream);
                        break;
                    case 26:
                        format = new ZipFormat(_stream);
                        break;
                    case 27:
                        format = new DwgFormat(_stream);
                        break;
                    case 28:
                        format = new DxfFormat(_stream);
                        break;
                    case 29:
                        format = new EpubFormat(_stream);
                        break;
                    case 30:
                        format = new TorrentFormat(_stream);
                        break;
                    case 31:
                        format = new FlvFormat(_stream);
                        break;
                    case 32:
                        format = new MatroskaFormat(_stream);
                        break;
                    case 33:
                        format = new AsfFormat(_stream);
                        break;
                    case 34:
                        format = new OpenTypeFormat(_stream);
                        break;
                    case 35:
                        format = new VCardFormat(_stream);
                        break;
                }

                // For path input, the name is set after construction and the stream opened by
                // recognizeFormat(String) is closed here. A stream supplied by the caller is left
                // open.
                if (format != null && fileName != null) {
                    format.setFileName(fileName);
                    stream.close();
                }
            } catch (InvalidFormatException ex) {
                // An InvalidFormatException from a format constructor, raised when its load
                // rejects the content, turns into a null result. Other exceptions still propagate.
                return null;
            }

        } finally {
            if (checker != null) {
                checker.dispose();
            }
        }

        // Return the format instance
        return format;
    }
}
