/*
 * Builds a PreviewHandler for a document given as a file path or an InputStream. Path overloads
 * open a FileStream that the handler is told to dispose. InputStream overloads wrap the caller's
 * stream with p.C and pass disposeStream false. Untyped loads go through createHandler, which
 * reads the content with FileFormatChecker and switches on the returned code. Typed loads go
 * through createHandlerOfType, which calls a constructor of the requested class through the
 * internal reflection types. Both paths rewind the stream before use, and path overloads dispose
 * the opened stream if construction throws.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.internal.c.a.ms.e.ay;
import com.belvovio.metadata.internal.c.a.ms.e.ArgumentException;
import com.belvovio.metadata.internal.c.a.ms.e.g.f;
import com.belvovio.metadata.internal.c.a.ms.e.g.FileStream;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.e.i.ConstructorInfo;
import com.belvovio.metadata.internal.c.a.ms.e.i.TargetInvocationException;

import java.io.InputStream;

@Deprecated
public class PreviewFactory {
    /**
     * Wraps the caller's stream and passes no password; disposeStream is false, so the handler
     * never disposes the wrapper and the caller keeps ownership.
     */
    public static PreviewHandler load(InputStream stream) {
        return loadStream(com.belvovio.metadata.internal.c.a.ms.e.g.p.C(stream), (String) null);
    }

    /**
     * Delegates to loadFile with a null password; the resulting handler owns the opened file
     * stream.
     */
    public static PreviewHandler load(String path) {
        return loadFile(path, (String) null);
    }

    public static <T extends PreviewHandler> T load(String path, String password, Class<T> handlerType) {
        // Opens the file through f.open with mode 3; the handler owns the stream afterwards, so it
        // is disposed here only if construction throws.
        FileStream fileStream = f.open(path, 3);
        try {
            return createHandlerOfType(fileStream, true, password, handlerType);
        } catch (RuntimeException ex) {
            fileStream.dispose();
            throw ex;
        }
    }

    public static <T extends PreviewHandler> T load(String path, Class<T> handlerType) {
        return load(path, (String) null, handlerType);
    }

    /**
     * The wrapped caller stream goes in with disposeStream false, so closing the returned handler
     * leaves it undisposed.
     */
    public static <T extends PreviewHandler> T load(InputStream stream, String password, Class<T> handlerType) {
        return createHandlerOfType(com.belvovio.metadata.internal.c.a.ms.e.g.p.C(stream), false, password, handlerType);
    }

    public static <T extends PreviewHandler> T load(InputStream stream, Class<T> handlerType) {
        return createHandlerOfType(com.belvovio.metadata.internal.c.a.ms.e.g.p.C(stream), false, null, handlerType);
    }

    static PreviewHandler loadFile(String path, String password) {
        // Unlike the stream overloads, the handler gets disposeStream true here and owns this
        // stream once it is constructed.
        final FileStream fileStream = f.open(path, 3);
        try {
            return createHandler(fileStream, true, password);
        } catch (RuntimeException ex) {
            fileStream.dispose();
            throw ex;
        }
    }

    static PreviewHandler loadStream(p stream, String password) {
        return createHandler(stream, false, password);
    }

    /**
     * Detects the format from the stream contents, not the file name, then picks the handler;
     * unknown format codes fall through to NoPreviewHandler.
     */
    private static PreviewHandler createHandler(p stream, boolean disposeStream, String password) {
        // A caller-supplied stream may already be past the start, and format detection has to read
        // from the beginning.
        stream.seek(0, 0);

        final int fileFormat;
        // The checker reads through an adapter over this same stream and is disposed in the
        // finally block even when detection throws.
        FileFormatChecker checker = new FileFormatChecker(StreamAdapter.toInputStream(stream));
        try {
            fileFormat = checker.getDocumentType();
        } finally {
            if (checker != null) {
                checker.dispose();
            }
        }

        // Rewinds again so the chosen handler starts reading at offset zero rather than where
        // detection stopped.
        stream.seek(0, 0);

        // Nine codes share ImagePreviewHandler, and only the five document handlers receive the
        // password. For example, code 15 yields a PdfPreviewHandler with the password, and code 11
        // falls to the default case.
        switch (fileFormat) {
            case 9:
                return new DjvuImagePreviewHandler(stream, disposeStream);
            case 1:
                return new GifImagePreviewHandler(stream, disposeStream);
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
            case 10:
            case 23:
            case 25:
                return new ImagePreviewHandler(stream, disposeStream);
            case 20:
                return new DiagramPreviewHandler(stream, disposeStream);
            case 15:
                return new PdfPreviewHandler(stream, disposeStream, password);
            case 19:
                return new NotesPreviewHandler(stream, disposeStream, password);
            case 17:
                return new CellsPreviewHandler(stream, disposeStream, password);
            case 16:
                return new WordsPreviewHandler(stream, disposeStream, password);
            case 18:
                return new SlidesPreviewHandler(stream, disposeStream, password);
            case 5:
                return new TiffImagePreviewHandler(stream, disposeStream);
            default:
                return new NoPreviewHandler(stream, disposeStream);
        }
    }

    private static <T extends PreviewHandler> T createHandlerOfType(p stream, boolean disposeStream, String password, Class<T> handlerType) {
        // Converts the Java class into the internal reflection type ay, which is used for both the
        // abstract check and the constructor lookup.
        final ay type = c.C(handlerType);
        // PreviewHandler itself is abstract, so requesting the base type fails here before any
        // lookup.
        if (type.isAbstract()) {
            throw new ArgumentException("Cannot create an instance of an abstract class");
        }

        // No format detection happens on this path; the rewind only ensures the requested handler
        // reads from the start.
        stream.seek(0, 0);

        // binding flags used to look up the handler constructor
        int bindingFlags = 36;
        try {
            // This result picks the constructor signature: (p, boolean, String) when true,
            // otherwise (p, boolean), and in that case the password is dropped.
            boolean canHandleProtectedDocuments = c.C(ProtectableDocumentPreviewHandler.class).g(type);
            ConstructorInfo constructor;
            Object[] args;
            if (canHandleProtectedDocuments) {
                constructor = type.a(bindingFlags, null,
                        new ay[]{
                                c.C(p.class),
                                c.C(boolean.class),
                                c.C(String.class)
                        }, null);
                args = new Object[]{stream, disposeStream, password};
            } else {
                constructor = type.a(bindingFlags, null,
                        new ay[]{
                                c.C(p.class),
                                c.C(boolean.class)
                        }, null);
                args = new Object[]{stream, disposeStream};
            }

            // A handler class without the matching signature yields null, which is reported as an
            // unsupported preview rather than as a reflection error.
            if (constructor == null) {
                throw new PreviewNotSupportedException();
            }

            return (T) constructor.invoke(args);
        } catch (TargetInvocationException ex) {
            // Unwraps to the innermost cause, so if a handler constructor throws, that exception
            // reaches the caller instead of the invocation wrapper. A checked cause is wrapped in
            // RuntimeException.
            Throwable cause = getCause(ex);
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }

            throw new RuntimeException(cause);
        }
    }

    /**
     * Recurses down the cause chain: for A caused by B caused by C it returns C, and a throwable
     * without a cause is returned as is.
     */
    private static Throwable getCause(Throwable ex) {
        if (ex.getCause() == null) {
            return ex;
        }

        return getCause(ex.getCause());
    }
}
