/*
 * Wraps a PDF action dictionary whose S entry is JavaScript and whose JS entry holds the script,
 * either as a string or as a stream. getScript returns the script text and decodes a stream by its
 * leading byte order mark. execute runs that text through a DecodeException pipeline with a fixed
 * set of host objects registered. When a form field is given, the script works on a FieldState
 * wrapper, and a changed value is written back to the field after the run.
 */
package com.belvovio.metadata.internal.pdf.action2;

import com.belvovio.metadata.internal.c.a.pd.internal.utils.ResourceStreams;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.ExceptionLogger;
import com.belvovio.metadata.internal.c.a.pd.internal.scripting.DecodeException;
import com.belvovio.metadata.internal.c.a.pd.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.unknownCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfDictionaryObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfName;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.HexTextOperand;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class JavaScriptAction extends PdfAction {
    private static final Logger logger = ExceptionLogger.getLogger(JavaScriptAction.class.getName());

    /**
     * The stream must be a MemoryStream2, or the cast throws ClassCastException. Only the first
     * two bytes are consumed by read, and only to detect the mark.
     */
    static String readScript(Stream stream) {
        /*
         * The script is UTF-16 if it begins with a Byte Order Mark of FEFF,
         * otherwise it is read as single-byte text.
         */
        final byte[] bom = new byte[2];
        stream.read(bom, 0, 2);

        // 254 and 255 are the bytes FE FF.
        if (ValueConverter.toIntClamped(bom[0], 6) == 254 && ValueConverter.toIntClamped(bom[1], 6) == 255) //Unicode
        {
            final MemoryStream2 mem = (MemoryStream2) stream;

            final byte[] array = mem.toArray();
            // At least one byte must follow the mark, because scriptBinaryBe[0] is read next; the
            // mark itself is dropped by copying from offset 2.
            final byte[] scriptBinaryBe = new byte[array.length - 2];

            System.arraycopy(array, 2, scriptBinaryBe, 0, scriptBinaryBe.length);

            // A zero first byte selects big-endian: FE FF 00 41 leaves 00 41, which decodes as
            // "A", while FE FF 41 00 goes to the little-endian decoder.
            if (ValueConverter.toIntClamped(scriptBinaryBe[0], 6) == 0) {
                return CodePageEncoding.getUnicodeBigEndian().getString(scriptBinaryBe);
            }

            return CodePageEncoding.getUnicodeLittleEndian().getString(scriptBinaryBe);

        } else //Ascii
        {
            final MemoryStream2 mem = (MemoryStream2) stream;

            // This branch decodes the stream's full array, including the two bytes read for
            // detection.
            return CodePageEncoding.getAscii().getString(mem.toArray());
        }
    }

    /**
     * Prefers the JS entry as a string. Only when that is null does it look for a JS stream and
     * decode it as readScript does, and it returns null when neither exists.
     */
    public String getScript() {
        String script = ResourceStreams.getString(getActionDictionary(), "JS");
        //If there is no script string, try to read it from the stream
        if (script == null) {
            /*
             * The script is UTF-16 if it begins with a Byte Order Mark of FEFF,
             * otherwise it is read as single-byte text.
             */
            final Stream stream = ResourceStreams.getStream(getActionDictionary(), "JS");
            if (stream != null) {
                final byte[] bom = new byte[2];

                stream.read(bom, 0, 2);

                if (ValueConverter.toIntClamped(bom[0], 6) == 254 && ValueConverter.toIntClamped(bom[1], 6) == 255) //Unicode
                {
                    MemoryStream2 mem = (MemoryStream2) stream;

                    final byte[] array = mem.toArray();
                    final byte[] scriptBinaryBe = new byte[array.length - 2];

                    System.arraycopy(array, 2, scriptBinaryBe, 0, scriptBinaryBe.length);

                    if (ValueConverter.toIntClamped(scriptBinaryBe[0], 6) == 0) {
                        return CodePageEncoding.getUnicodeBigEndian().getString(scriptBinaryBe);
                    }

                    return CodePageEncoding.getUnicodeLittleEndian().getString(scriptBinaryBe);

                } else //Ascii
                {
                    MemoryStream2 mem = (MemoryStream2) stream;

                    // Without the FE FF mark the whole stream is treated as single-byte text.
                    return CodePageEncoding.getAscii().getString(mem.toArray());
                }
            }
        } else {
            return script;
        }
        return null;
    }

    /**
     * Builds a fresh dictionary in the context from unknownCommand. setActionDictionary must run
     * first, because the following lines write S and JS through getActionDictionary.
     */
    public JavaScriptAction(String script) {
        final PdfDictionary action = new PdfDictionaryObject(unknownCommand.getContext());
        setActionDictionary(action);
        getActionDictionary().setItem2("S", new PdfName("JavaScript"));
        getActionDictionary().setItem2("JS", new HexTextOperand(getActionDictionary(), script));
    }

    /**
     * Adopts an existing dictionary without checking its S or JS entries.
     */
    JavaScriptAction(PdfDictionary action) {
        setActionDictionary(action);
    }

    /**
     * A null field runs the script with no wrapper, and the write-back at the end is then skipped.
     */
    void execute(RenderContext2 context, FormField field) {
        FieldState wrapper = null;

        try {
            final DecodeException pipeline = new DecodeException();
            if (field != null) {
                // The wrapper exists before DocumentObject is built, so the script sees the field
                // through it rather than directly.
                wrapper = new FieldState(field);
            }

            pipeline.register(new AppObject());
            pipeline.register(new ConsoleObject());

            pipeline.register(new UtilObject());
            pipeline.register(new EventObject());

            pipeline.register(new DocumentObject(context, wrapper));

            pipeline.register(new ColorObject());
            pipeline.register(new DisplayObject());
            pipeline.register(new GlobalObject());

            pipeline.register(new NumberFormatObject());
            pipeline.register(new DateFormatObject());

            // The script text comes from getScript; with no JS entry at all this passes null to
            // the pipeline.
            pipeline.execute(getScript());
        } catch (RuntimeException ex) {
            logger.log(Level.INFO, "Exception occur", ex);
            ResourceStreams.handleException(ex);
        }

        // Only an ordinal difference calls setValue: field "1" with wrapper "2" writes "2", while
        // equal values leave the field untouched.
        if ((field != null) && (wrapper != null)) {
            if (!StringHelper.isEqualOrdinal(field.getValue(), wrapper.getValue())) {
                field.setValue(wrapper.getValue());
            }
        }
    }

    /**
     * Registers the same host objects as execute, but DocumentObject gets only the render context
     * and no field wrapper. The pipeline is returned unexecuted for the caller to run.
     */
    static DecodeException createPipeline(RenderContext2 renderContext) {
        final DecodeException pipeline = new DecodeException();
        pipeline.register(new AppObject());
        pipeline.register(new ConsoleObject());
        pipeline.register(new UtilObject());
        pipeline.register(new EventObject());
        pipeline.register(new DocumentObject(renderContext));
        pipeline.register(new ColorObject());
        pipeline.register(new DisplayObject());
        pipeline.register(new GlobalObject());

        pipeline.register(new NumberFormatObject());
        pipeline.register(new DateFormatObject());

        return pipeline;
    }
}
