/*
 * Saves a bitmap to a Report through the default encoder. The compression code comes from the mode
 * through a fixed table, and for modes 2, 3 and 4 the bitmap's pixel format may be converted
 * first. configure stores the mode, the possibly converted bitmap and the built parameters, then
 * saves at once. A converted copy belongs to this instance and is released by dispose, which runs
 * its cleanup only once; a caller's own bitmap is left alone.
 */
package com.belvovio.metadata.internal.codec.transform;

import com.belvovio.metadata.internal.c.a.s.internal.brush.AbstractImageWriter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.core.runtime.shared.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.core.runtime.shared.internal.io.Report;
import com.belvovio.metadata.internal.core.runtime.shared.internal.imaging.Encoder;
import com.belvovio.metadata.internal.core.runtime.shared.internal.imaging.EncoderParam;
import com.belvovio.metadata.internal.core.runtime.shared.internal.imaging.ImageCodecInfo;
import com.belvovio.metadata.internal.core.runtime.shared.internal.imaging.ParameterList;
import com.belvovio.metadata.internal.core.runtime.shared.internal.imaging.ParameterValue;
import com.belvovio.metadata.internal.core.runtime.shared.internal.codecs.ContextFactory;
import com.belvovio.metadata.internal.core.runtime.shared.internal.codecs.ImageConverter;
import com.belvovio.metadata.internal.core.runtime.shared.ms.System.Disposable;
import com.belvovio.metadata.internal.core.runtime.shared.ms.System.ObjectHelper;

public class PageTransformer implements Disposable {

    private boolean disposed = false;

    @Override
    public final void dispose() {
        this.disposeManaged(true);
        ObjectHelper.suppressFinalize(this);
    }

    protected void disposeManaged(boolean disposing) {
        // Makes repeated dispose calls harmless; the flag is set only after the owned bitmap has
        // been released.
        if (disposed) {
            return;
        }

        // Only a copy made by wrapIfNeeded is disposed, and the field is cleared so nothing is
        // released twice.
        if (this.ownsTransform && this.transform != null) {
            this.transform.dispose();
            this.transform = null;
        }

        disposed = true;
    }

    /**
     * Keys are the modes configure accepts; a mode outside 1 to 5 has no entry, and lookupCode
     * then yields 0.
     */
    private static final Dictionary2<Integer, Integer> codeTable = new Dictionary2<Integer, Integer>();
    static {
        // maps mode values to encoder parameter codes
        codeTable.addItem(1, 6);
        codeTable.addItem(2, 5);
        codeTable.addItem(5, 2);
        codeTable.addItem(3, 3);
        codeTable.addItem(4, 4);
    }

    private int mode;
    private AbstractImageWriter transform;
    private ParameterList parameters;
    private boolean ownsTransform;

    public final void configure(Bitmap bitmap, Report output, int mode, boolean enableLzw) {
        this.mode = mode;
        this.transform = wrapIfNeeded(bitmap, mode);

        ImageCodecInfo codecInfo = ContextFactory.getCodecInfo(Encoder.defaultFormat());
        this.parameters = buildParameters(mode, enableLzw);
        // Encoding happens right away, but the bitmap and parameters stay in fields, so a
        // converted copy is held until dispose.
        this.transform.saveWithCodec(output, codecInfo, this.parameters);

        // a converted copy is owned by this instance and disposed with it
        this.ownsTransform = this.transform != bitmap;
    }

    /**
     * Returns the input unchanged except for modes 2, 3 and 4, where a bitmap whose pixel format
     * differs from 196865 is replaced by the ImageConverter result; for example, mode 5 passes the
     * original straight through.
     */
    private static Bitmap wrapIfNeeded(Bitmap bitmap, int subSample) {
        Bitmap transformBitmap = bitmap;
        switch (subSample) {
            case 2:
            case 3:
            case 4: {
                if (transformBitmap.getPixelFormat() != 196865)
                    transformBitmap = new ImageConverter().convert(transformBitmap);
                break;
            }
        }

        return transformBitmap;
    }

    private static ParameterList buildParameters(int value, boolean enableLzw) {
        // Example: mode 2 gives compression code 5, mode 5 gives 2, and an unmapped mode gives 0.
        ParameterValue result = new ParameterValue(EncoderParam.COMPRESSION, (long) lookupCode(value));

        // With LZW enabled the list has two slots, with the extra option first and compression
        // second; otherwise compression is the only item placed.
        if (enableLzw) {
            ParameterList parameter = new ParameterList(2);
            parameter.getItems()[0] = new ParameterValue(EncoderParam.EXTRA_OPTION, 18L);
            parameter.getItems()[1] = result;
            return parameter;
        } else {
            ParameterList parameter = new ParameterList();
            parameter.getItems()[0] = result;
            return parameter;
        }
    }
    private static int lookupCode(int key) {
        // The one-element array receives the out value; it starts at 0, which is returned when
        // tryGetValue writes nothing.
        Integer[] value = new Integer[] { 0 };
        PageTransformer.codeTable.tryGetValue(key, value);
        return value[0];
    }

}
