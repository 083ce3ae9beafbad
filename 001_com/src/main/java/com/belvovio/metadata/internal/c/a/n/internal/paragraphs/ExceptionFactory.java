/*
 * Creates the document and format exceptions on request and returns them rather than throwing
 * them, so callers write throw with the result. Most are built through Reflection.newInstance,
 * with the arguments packed into an Object array. The unsupported-file-format exception is built
 * from a looked-up (String, int) constructor, and the unsupported-save-format exception by a
 * direct constructor call.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.c.a.n.FileCorruptedException;
import com.belvovio.metadata.internal.c.a.n.IncorrectDocumentStructureException;
import com.belvovio.metadata.internal.c.a.n.IncorrectPasswordException;
import com.belvovio.metadata.internal.c.a.n.UnsupportedFileFormatException;
import com.belvovio.metadata.internal.c.a.n.UnsupportedSaveFormatException;

import java.lang.reflect.Constructor;

public class ExceptionFactory {
    public static IncorrectDocumentStructureException newIncorrectDocumentStructure(String message) {
        return (IncorrectDocumentStructureException) Reflection.newInstance(IncorrectDocumentStructureException.class, new Object[]{message});
    }

    public static FileCorruptedException newFileCorrupted() {
        return (FileCorruptedException) Reflection.newInstance(FileCorruptedException.class, new Object[0]);
    }

    public static FileCorruptedException newFileCorruptedWithMessage(String message) {
        return (FileCorruptedException) Reflection.newInstance(FileCorruptedException.class, new Object[]{message});
    }

    public static IncorrectPasswordException newIncorrectPassword(String message) {
        return (IncorrectPasswordException) Reflection.newInstance(IncorrectPasswordException.class, new Object[]{message});
    }

    public static UnsupportedFileFormatException newUnsupportedFileFormat(String message, int code) {
        // The parameter classes must match the declared constructor exactly; int.class, not
        // Integer.class, is what selects the primitive code parameter.
        Constructor constructor = Reflection.findConstructor(UnsupportedFileFormatException.class, new Class[]{String.class, int.class});
        try {
            return (UnsupportedFileFormatException) constructor.newInstance(message, code);
        } catch (Exception e) {
            // Any failure of the reflective call, including an exception thrown by the constructor
            // itself, reaches the caller as an unchecked RuntimeException wrapping the cause.
            throw new RuntimeException(e);
        }
    }

    public static UnsupportedFileFormatException newUnsupportedFileFormatWithoutCode(String message) {
        // Zero is used as the code when none is given.
        return newUnsupportedFileFormat(message, 0);
    }

    public static UnsupportedSaveFormatException newUnsupportedSaveFormat(String message) {
        return new UnsupportedSaveFormatException(message);
    }
}
