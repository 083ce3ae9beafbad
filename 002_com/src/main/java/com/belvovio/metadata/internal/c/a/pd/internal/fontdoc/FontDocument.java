package com.belvovio.metadata.internal.c.a.pd.internal.fontdoc;

import com.belvovio.metadata.internal.pdf.MemoryStream;
import com.belvovio.metadata.internal.pdf.PlatformInfo;
import com.belvovio.metadata.internal.pdf.SaveOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.ResourceStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.filesystem.FileStream;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.casting.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.StreamUtils;

/**
 * Holds a font program and saves it to a path or a stream.
 */
public class FontDocument implements FontSource {
    private FontProgram program;
    private FontFace face;
    private boolean ownsStream = false;
    Stream stream = null;

    public FontDocument(String fileName) {
        program = PdfObjectFactory.openFont(fileName);
        // The program returned by the factory must also be a FontFace; otherwise this cast throws
        // ClassCastException.
        face = (FontFace) program;
    }

    public FontDocument(String fileName, String fontName) {
        program = PdfObjectFactory.openFontWithName(fileName, fontName);
        face = (FontFace) program;
    }

    public FontDocument(String fileName, String fontName, boolean empty) {
        program = PdfObjectFactory.openFontWithNameFlag(fileName, fontName, empty);
        face = (FontFace) program;
    }

    public FontDocument(Stream fontStream) {
        program = PdfObjectFactory.openFontFromStream(fontStream);
        face = (FontFace) program;
    }

    public FontDocument(Stream fontStream, String fontName, boolean empty) {
        program = PdfObjectFactory.openFontFromStreamWithName(fontStream, fontName, empty);
        face = (FontFace) program;
    }

    public FontDocument(Stream fontStream, String fontName) {
        program = PdfObjectFactory.openFontFromStreamNamed(fontStream, fontName);
        face = (FontFace) program;
    }

    /**
     * Opens a font over a new in-memory stream.
     * @param streamIndex Index passed on to the font factory.
     */
    public FontDocument(int streamIndex) {
        // A managed runtime gets a MemoryStream; any other runtime gets a ResourceStream. Only the
        // MemoryStream case can use the direct path in saveToStreamCopy.
        program = PdfObjectFactory.openFontFromStreamByIndex(PlatformInfo.isManagedRuntime()
                                                        ? new MemoryStream() : new ResourceStream(), streamIndex);
        face = (FontFace) program;
    }

    /**
     * Opens a font from the given stream; saving back to that same stream later rewrites
     * the font instead of copying it unchanged.
     * @param fontStream Stream with font data.
     * @param streamIndex Index passed on to the font factory.
     */
    public FontDocument(Stream fontStream, int streamIndex) {
        // Only this constructor sets ownsStream, so saveToStream does a full rewrite even when the
        // target is the same stream the font was read from.
        ownsStream = true;
        program = PdfObjectFactory.openFontFromStreamByIndex(fontStream, streamIndex);
        face = (FontFace) program;
    }

    @Override
    public FontProgram getProgram() {
        return this.program;
    }

    @Override
    public FontFace getFace() {
        return this.face;
    }

    /**
     * Saves the font file to the specified file path.
     * @param fileName Path to a file.
     * @param saveOptions Saving options.
     */
    @Override
    public void saveToPath(String fileName, SaveOptions saveOptions) {
        // The writer is disposed in the finally block even when save throws.
        FontWriter widthFixer = PdfObjectFactory.createWidthFixer(fileName, this.face);
        try {
            widthFixer.save(saveOptions);
        } finally {
            if (widthFixer != null) {
                widthFixer.dispose();
            }
        }
    }

    /**
     * Saves the font file to the specified stream.
     * @param stream Font stream.
     * @param saveOptions Saving options.
     */
    @Override
    public void saveToStream(Stream stream, SaveOptions saveOptions) {
        FontWriter widthFixer = PdfObjectFactory.createWidthFixerFromStream(stream, this.face);
        try {
            // A full write happens unless the target is the program's own source stream and the
            // document was not built with the stream-and-index constructor; in that case the
            // existing bytes are written unchanged.
            if (!(stream.equals(getProgram().getSourceStream())) || ownsStream) {
                if (!(CastHelper.isInstanceOf(stream, FileStream.class)) || !(stream.equals(getProgram().getSourceStream()))
                    || ownsStream) {
                    widthFixer.save(saveOptions);
                } else {
                    widthFixer.saveUnchanged(saveOptions);
                }
            } else {
                widthFixer.saveUnchanged(saveOptions);
            }
        } finally {
            if (widthFixer != null) {
                widthFixer.dispose();
            }
        }
        if (stream.equals(this)) {
            ;
        }
    }

    /**
     * Saves the font file in the specified stream. No modifications are applied.
     * @param stream Font stream
     * @param saveOptions Save options
     * @param keepStream when the source is a memory stream, writes straight to the target stream
     * instead of going through a temporary copy.
     */
    @Override
    public void saveToStreamCopy(Stream stream, SaveOptions saveOptions, boolean keepStream) {
        // Rewinds the source so both paths read the font from its first byte.
        getProgram().getSourceStream().seek(0L, 0);
        FontWriter widthFixer = null;
        // The direct path is taken only for a MemoryStream source with keepStream set. Any other
        // source is copied into a temporary ResourceStream, written there, then copied into the
        // target.
        if (getProgram().getSourceStream() instanceof MemoryStream && keepStream) {
            try {
                widthFixer = PdfObjectFactory.createWidthFixerFromStream(stream, this.face);
                widthFixer.saveUnchanged(saveOptions);
            } finally {
                if (widthFixer != null) {
                    widthFixer.dispose();
                }
            }

        } else {
            ResourceStream tmp = new ResourceStream();
            StreamUtils.copyStream(getProgram().getSourceStream(), tmp);
            FontWriter widthFixerTmp = PdfObjectFactory.createWidthFixerFromStream(tmp, this.face);
            try {
                widthFixerTmp.saveUnchanged(saveOptions);
                // The temporary stream must be rewound before copying, or nothing written to it
                // would reach the target.
                tmp.seek(0L, 0);
                StreamUtils.copyStream(tmp, stream);
                // The target is left at position 0 so the caller can read the result at once.
                stream.seek(0L, 0);
            } finally {
                if (widthFixerTmp != null) {
                    widthFixerTmp.dispose();
                }
                if (tmp != null) {
                    tmp.dispose();
                }
            }
        }
    }

    /**
     * Saves the font back to its source stream; an empty source gets a full write.
     * @param saveOptions Save options
     */
    @Override
    public void save(SaveOptions saveOptions) {
        FontWriter widthFixer = PdfObjectFactory.createWidthFixerFromStream(getProgram().getSourceStream(),
                                                                            this.face);
        try {
            // A zero-length source holds nothing to keep, so it gets a full write. Any other
            // source is written unchanged.
            if (getProgram().getSourceStream().getLength() == 0) {
                widthFixer.save(saveOptions);
            } else {
                widthFixer.saveUnchanged(saveOptions);
            }
        } finally {
            if (widthFixer != null) {
                widthFixer.dispose();
            }
        }
    }

    @Override
    public void dispose() {
        // Only the program is disposed; the stream field is not touched here.
        getProgram().dispose();
    }

    public void setStream(Stream value) {
        this.stream = value;
    }

    public Stream getStream() {
        return this.stream;
    }
}
