/*
 * Chains ICC profiles into a per-pixel color conversion. Each added profile becomes a
 * ProcessElement, and the direction alternates: the first runs from its data space to its
 * connection space, the next from its connection space back to its data space. addProfileOptions
 * checks that each profile's input space fits the previous output and sizes the working buffers.
 * transform copies a pixel into a working buffer and, before each element, lets PcsState reconcile
 * XYZ and Lab encodings. It then runs the elements in order and converts the result to the final
 * space. The shared buffers and PcsState mean calls on one instance must not overlap.
 */
package com.belvovio.metadata.internal.c.a.b.internal.rrh;

import com.belvovio.metadata.internal.c.a.b.internal.fft.DataStream;
import com.belvovio.metadata.internal.c.a.b.internal.hhr.ArgumentNullException2;
import com.belvovio.metadata.internal.c.a.b.internal.hhr.IccException;
import com.belvovio.metadata.internal.c.a.b.internal.iih.IccProfileReader;
import com.belvovio.metadata.internal.c.a.b.internal.nnz.BitMath;
import com.belvovio.metadata.internal.c.a.b.internal.pph.ProcessElement;
import com.belvovio.metadata.internal.c.a.b.internal.qqt.BarcodeList;
import com.belvovio.metadata.internal.c.a.b.internal.tth.ColorSpaceMismatchException;
import com.belvovio.metadata.internal.c.a.b.internal.tth.LengthMismatchException;
import com.belvovio.metadata.internal.c.a.b.internal.xxr.AutoCloseableIterator;
import com.belvovio.metadata.internal.c.a.b.internal.xxr.MathUtils;
import com.belvovio.metadata.internal.c.a.b.internal.xxr.StringFormatter;

import java.util.Iterator;

// The value 1061109567 marks a setting that has not been given.
public class ColorTransform {
    /**
     * Direction for the next added profile: true reads it from data space to connection space. It
     * flips after each addition.
     */
    private boolean forward;
    /**
     * Rendering intent of the last added profile, reused when a reverse-direction profile leaves
     * the intent unset.
     */
    private int renderingIntent;
    private boolean blackPointCompensation;
    private boolean usePerceptual;
    /**
     * Elements in the order transform runs them.
     */
    private final BarcodeList<ProcessElement> elements;
    /**
     * Working pixel that every element transforms in place; it grows, never shrinks, to the
     * largest channel count seen.
     */
    private float[] srcBuffer;
    /**
     * Sized to the first profile's input channel count; transform requires src to have exactly
     * this length, and transformDouble borrows it as its float input.
     */
    private float[] dstBuffer;
    /**
     * Sized to the latest profile's output channel count; transform requires dst to have this
     * length.
     */
    private float[] pcsBuffer;
    private float[] tmpBuffer;

    /**
     * Tracks the space and Lab encoding of srcBuffer between elements.
     */
    private PcsState pcsState;
    /**
     * Input space of the chain, fixed by the first profile unless the constructor gives it.
     */
    private long srcPcs;
    /**
     * Space the final result is converted to: the override when one is given, otherwise the output
     * space of the last added profile.
     */
    private long dstPcs;
    private long overridePcs;
    /**
     * Output space of the last added profile; the next profile's input must match it.
     */
    private long currentPcs;

    public ColorTransform() {
        this(true, 1061109567, false, false, 1061109567L, 1061109567L);
    }

    public ColorTransform(boolean forward, long srcPcs, long dstPcs) {
        this(forward, 1061109567, false, false, srcPcs, dstPcs);
    }

    public ColorTransform(boolean forward, boolean blackPointCompensation, boolean usePerceptual) {
        this(forward, 1061109567, blackPointCompensation, usePerceptual, 1061109567L, 1061109567L);
    }

    /**
     * The last argument sets both overridePcs and dstPcs, so an unset value lets dstPcs follow
     * each added profile.
     */
    private ColorTransform(boolean forward, int renderingIntent, boolean blackPointCompensation, boolean usePerceptual, long srcPcs, long overridePcs) {
        this.tmpBuffer = new float[3];
        this.pcsState = new PcsState();
        this.elements = new BarcodeList<ProcessElement>();
        this.forward = forward;
        this.srcBuffer = new float[3];
        this.dstBuffer = new float[3];
        this.pcsBuffer = new float[3];
        this.renderingIntent = renderingIntent;
        this.blackPointCompensation = blackPointCompensation;
        this.usePerceptual = usePerceptual;
        this.srcPcs = srcPcs;
        this.overridePcs = overridePcs;
        this.dstPcs = overridePcs;
        this.currentPcs = srcPcs;
    }

    /**
     * The source profile is added first and read forward; the destination is then read in reverse,
     * from connection space to its data space.
     */
    public ColorTransform(DataStream srcStream, DataStream dstStream) {
        this(true, 1061109567, false, false, 1061109567L, 1061109567L);
        this.addProfile(srcStream);
        this.addProfile(dstStream);
    }

    /**
     * Loads the profile from the stream and adds it with an unset intent and this instance's black
     * point compensation and perceptual settings.
     */
    public final void addProfile(DataStream stream) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }
        IccProfileReader obj = new IccProfileReader();
        obj.load(stream);
        this.addProfileWithDefaults(obj);
    }

    /**
     * Works like transform for doubles: values are narrowed to float in dstBuffer, transformed
     * into pcsBuffer and widened back. With no profiles, src is copied by its own length, so dst
     * must be at least as long.
     */
    public void transformDouble(double[] src, double[] dst) {
        if (src == null) {
            throw new ArgumentNullException2("srcPixel");
        }
        if (dst == null) {
            throw new ArgumentNullException2("dstPixel");
        }
        if (this.elements.size() == 0) {
            for (int i = 0; i < src.length; i++) {
                dst[i] = src[i];
            }
            return;
        }
        if (src.length != dstBuffer.length) {
            throw new LengthMismatchException();
        }
        if (dst.length != pcsBuffer.length) {
            throw new LengthMismatchException();
        }
        for (int i = 0; i < src.length; i++) {
            dstBuffer[i] = (float) src[i];
        }
        this.transform(dstBuffer, pcsBuffer);
        for (int i = 0; i < dst.length; i++) {
            dst[i] = pcsBuffer[i];
        }
    }

    final void addProfileWithDefaults(IccProfileReader profile) {
        this.addProfileOptions(profile, 1061109567, this.blackPointCompensation, this.usePerceptual);
    }

    public final void addProfileOptions(IccProfileReader profile, int renderingIntent, boolean blackPointCompensation, boolean usePerceptual) {
        if (profile == null) {
            throw new ArgumentNullException2("profile");
        }
        // For a class outside the three below, the error message comes from profileClassName,
        // which itself throws for a class it has no name for.
        long profileClass = profile.getHeader().profileClass;
        // Only input ('scnr'), display ('mntr') and output ('prtr') profiles are supported.
        if ((profileClass != 0x73636E72) && (profileClass != 0x6D6E7472) && (profileClass != 0x70727472)) {
            throw new IccException(StringFormatter.format("Type of profile {0} is not supported", new Object[] { IccHelper.profileClassName(profileClass) }));
        }
        long fromSpace;
        long toSpace;
        // Forward reads the profile from data space to connection space; reverse swaps the two.
        if (this.forward) {
            fromSpace = profile.getHeader().dataColorSpace;
            toSpace = profile.getHeader().connectionSpace;
        } else {
            fromSpace = profile.getHeader().connectionSpace;
            toSpace = profile.getHeader().dataColorSpace;
            // A profile whose class profileClassName names AbstractClass is applied forward with
            // intent 0. Because forward flips after adding, the profile after it is still read in
            // reverse.
            if (profile.getHeader().profileClass == 0x61627374) {
                this.forward = true;
                renderingIntent = 0;
            }
        }
        // An unset intent comes from the profile header when going forward, otherwise from the
        // previous profile; if it is still unset it becomes 0.
        if (renderingIntent == 1061109567) {
            int ri = this.forward ? profile.getHeader().renderingIntent : this.renderingIntent;
            renderingIntent = (ri != 1061109567) ? ri : 0;
        }
        // The first profile either fixes srcPcs or must agree with the one given. Later profiles
        // must agree with the previous output. sameColorSpace lets XYZ feed Lab and the reverse,
        // and PcsState converts between them at run time.
        if (this.elements.size() == 0) {
            if (this.srcPcs == 1061109567L) {
                this.currentPcs = fromSpace;
                this.srcPcs = fromSpace;
            } else if (!IccHelper.sameColorSpace(this.srcPcs, fromSpace)) {
                throw new ColorSpaceMismatchException();
            }
        } else if (!IccHelper.sameColorSpace(this.currentPcs, fromSpace)) {
            throw new ColorSpaceMismatchException();
        }
        // Example: a three-channel data space to Lab, followed by Lab to CMYK, gives dstBuffer 3,
        // pcsBuffer 4 and srcBuffer 4. transform then takes 3 values and returns 4.
        // colorSpaceChannels returns a byte, hence the mask.
        if ((this.elements.size() == 0) && (dstBuffer.length != (IccHelper.colorSpaceChannels(fromSpace) & 0xFF))) {
            dstBuffer = new float[IccHelper.colorSpaceChannels(fromSpace)];
        }
        if (pcsBuffer.length != (IccHelper.colorSpaceChannels(toSpace) & 0xFF)) {
            pcsBuffer = new float[IccHelper.colorSpaceChannels(toSpace)];
        }
        if (srcBuffer.length < MathUtils.max(dstBuffer.length, pcsBuffer.length)) {
            srcBuffer = new float[MathUtils.max(dstBuffer.length, pcsBuffer.length)];
        }
        // initialize runs before the element is added; if it throws, the chain, direction and
        // spaces stay unchanged.
        ProcessElement element = ProcessElement.create(profile, this.forward, renderingIntent, blackPointCompensation, usePerceptual);
        element.initialize();
        this.elements.addItem(element);
        // Flips so the next profile is read in the opposite direction.
        this.forward = !this.forward;
        this.renderingIntent = renderingIntent;
        this.currentPcs = toSpace;
        if (this.overridePcs == 1061109567L) {
            this.dstPcs = this.currentPcs;
        }
    }

    /**
     * Runs one pixel through the chain; with no profiles it copies src into dst by src's length.
     */
    public void transform(float[] src, float[] dst) {
        if (src == null) {
            throw new ArgumentNullException2("srcPixel");
        }
        if (dst == null) {
            throw new ArgumentNullException2("dstPixel");
        }
        if (this.elements.size() == 0) {
            for (int i = 0; i < src.length; i++) {
                dst[i] = src[i];
            }
            return;
        }
        if (src.length != dstBuffer.length) {
            throw new LengthMismatchException();
        }
        if (dst.length != pcsBuffer.length) {
            throw new LengthMismatchException();
        }
        for (int i = 0; i < src.length; i++) {
            srcBuffer[i] = src[i];
        }
        // PcsState starts from the chain's input space and the first element's Lab encoding flag.
        pcsState.reset(srcPcs, elements.getItem(0).isV2Lab());
        Iterator<ProcessElement> it = elements.iterate();
        try {
            while (it.hasNext()) {
                ProcessElement el = it.next();
                // Conversion must come before el.transform, since it rewrites the pixel into the
                // form this element reads.
                pcsState.convertTo(srcBuffer, el);
                el.transform(srcBuffer);
            }
        } finally {
            // The iterator is disposed even if an element throws.
            if (BitMath.isInstanceOf(it, AutoCloseableIterator.class)) {
                ((AutoCloseableIterator) it).dispose();
            }
        }
        // Converts the last output to dstPcs; only XYZ/Lab pairs and the Lab scaling change
        // values. dst then takes the first dst.length entries.
        pcsState.convertToFinal(srcBuffer, this.dstPcs);
        for (int i = 0; i < dst.length; i++) {
            dst[i] = srcBuffer[i];
        }
    }
}
