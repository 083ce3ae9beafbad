package com.belvovio.metadata.internal.imaging.core.psd.internal.color;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.colorerrors.ColorSpaceMismatchException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.colorerrors.PixelSizeMismatchException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.icc.IccProfile;
import com.belvovio.metadata.internal.imaging.core.psd.internal.transforms.ProfileTransform;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.Stream2;

import java.util.ArrayList;

/**
 * Perform a color space conversion transform
 * <p>Using a transform, you will be able to convert a device independent color space, for example CIE lab,
 * to a device dependent color space, for example Adobe RGB or CMYK.</p>
 * <p>If two profile streams are supplied, the first one will be used
 * as input color space and the second as output color space.</p>
 */
public class ColorTransform {
    /**
     * Default black point compensation flag for profiles added through the single-argument
     * overloads.
     */
    private final boolean compensation;
    private final boolean preserveBlack;

    private final LabTransform labConverter;
    private final ArrayList<ProfileTransform> transforms;

    /**
     * Flips after every added profile, so profiles alternate between device-to-connection and
     * connection-to-device direction.
     */
    private boolean isInput;
    private int renderingIntent;
    private long inputSpace;
    private long outputSpace;
    /**
     * 1061109567 here means outputSpace follows the last profile's output space.
     */
    private final long targetSpace;
    private long currentSpace;
    /**
     * Scratch pixel sized to the larger of source and destination channel counts; reused across
     * conversions, so instances are not thread-safe.
     */
    private float[] workBuffer;
    private float[] srcBuffer;
    private float[] dstBuffer;

    /**
     * Initializes a new instance with default settings.
     */
    public ColorTransform() {
        // 1061109567 ('????') marks an unset rendering intent or color space
        this(true, 1061109567, false, false, 1061109567L, 1061109567L);
    }

    /**
     * Inits to translate from given input space to target.
     *
     * @param isInput "Input" flag.
     * @param inputSpace the input space
     * @param targetSpace the target space
     */
    public ColorTransform(boolean isInput, long inputSpace, long targetSpace) {
        // Rendering intent stays unset and is resolved when the first profile is added.
        this(isInput, 1061109567, false, false, inputSpace, targetSpace);
    }

    /**
     * Initializes a new instance of the ColorTransform class using "Raw" color
     * space.
     *
     * @param isInput "Input" flag.
     * @param bpc Black Point Compensation.
     * @param nc No Cache.
     */
    public ColorTransform(boolean isInput, boolean bpc, boolean nc) {
        this(isInput, 1061109567, bpc, nc, 1061109567L, 1061109567L);
    }

    /**
     * Initializes a new instance of the ColorTransform class. 
     */
    private ColorTransform(boolean input, int ri, boolean bpc, boolean nc, long inputSpace, long targetSpace) {
        labConverter = new LabTransform();
        isInput = input;
        this.transforms = new ArrayList<ProfileTransform>();
        this.renderingIntent = ri;
        workBuffer = new float[3];
        srcBuffer = new float[3];
        dstBuffer = new float[3];
        this.compensation = bpc;
        this.preserveBlack = nc;
        this.inputSpace = inputSpace;
        this.targetSpace = targetSpace;
        this.outputSpace = targetSpace;
        // Until a profile is added, the chain's current space is the requested input space.
        this.currentSpace = inputSpace;
    }

    /**
     * Initializes a new instance of the ColorTransform class to convert a color
     * from the color space of the input profile to the color space of the
     * output profile.
     *
     * @param input the input
     * @param output the output
     */
    public ColorTransform(Stream2 input, Stream2 output) {
        // Profiles are added in order: the first stream is the input side, the second the output
        // side.
        this(true, 1061109567, false, false, 1061109567L, 1061109567L);
        this.addProfile(input);
        this.addProfile(output);
    }

    /**
     * Add profile to the transform. <p>Additions to the transform must be made
     * in output order; for example, a three profile transform should add
     * profiles A, then B, then C.</p>
     *
     * @param profile a profile stream
     */
    public void addProfile(Stream2 profile) {
        if ((profile) == null) {
            throw new ArgumentNullException("stream");
        }

        IccProfile iccProfile = new IccProfile();
        iccProfile.load(profile);
        this.addProfile(iccProfile);
    }

    /**
     * Converts one pixel through float buffers; values narrow to float precision on the way in.
     */
    public void convert(double[] src, double[] dst) {
        if ((src) == null) {
            throw new ArgumentNullException("srcPixel");
        }

        if ((dst) == null) {
            throw new ArgumentNullException("dstPixel");
        }

        // With no profiles the pixel is copied unchanged, and lengths are not checked; dst must be
        // at least as long as src.
        if (this.transforms.isEmpty()) {
            System.arraycopy(src, 0, dst, 0, src.length);
            return;
        }

        // The pixel must have exactly as many channels as the first profile's input space.
        if (src.length != this.srcBuffer.length) {
            throw new PixelSizeMismatchException();
        }

        if (dst.length != this.dstBuffer.length) {
            throw new PixelSizeMismatchException();
        }

        for (int i = 0; i < src.length; i++) {
            this.srcBuffer[i] = (float) src[i];
        }

        // Calls the float overload, which repeats the null and size checks on the internal
        // buffers.
        this.convert(this.srcBuffer, this.dstBuffer);
        for (int i = 0; i < dst.length; i++) {
            dst[i] = this.dstBuffer[i];
        }
    }

    /**
     * Leaves the intent unset so it is resolved from the profile header or the previous intent.
     */
    void addProfile(IccProfile profile) {
        this.addProfile(profile, 1061109567, this.compensation, this.preserveBlack);
    }

    /**
     * Add profile to the transform. <p>Additions to the transform must be made
     * in output order; for example, a three profile transform should add
     * profiles A, then B, then C.</p>
     *
     * @param profile a profile.
     * @param intent type of conversion for colors that fall outside the gamut
     * of the destination device.
     * @param compensation Black Point Compensation flag.
     * @param preserveBlack No Cache Flag.
     */
    public void addProfile(IccProfile profile, int intent, boolean compensation, boolean preserveBlack) {
        if ((profile) == null) {
            throw new ArgumentNullException("profile");
        }

        long inSpace;
        long outSpace;
        long classType = profile.getHeader().getProfileClass();
        // only input ('scnr'), display ('mntr') and output ('prtr') profiles are accepted
        if (classType != 1935896178L && classType != 1835955314L && classType != 1886549106L) {
            throw new ArgumentException(StringHelper.format("Type of profile {0} is not supported", new Object[]{ColorHelper.profileClassName(classType)}));
        }

        if (this.isInput) {
            inSpace = profile.getHeader().getColorSpace();
            outSpace = profile.getHeader().getConnectionSpace();
        } else {
            inSpace = profile.getHeader().getConnectionSpace();
            outSpace = profile.getHeader().getColorSpace();
            // Direction is reversed; an abstract class profile (1633842036) forces the input
            // direction and intent 0. The class check above rejects that class, so this branch is
            // currently unreachable.
            if (profile.getHeader().getProfileClass() == 1633842036L) {
                this.isInput = true;
                intent = 0;
            }
        }

        // Resolution order: explicit intent, then the header intent in input direction or the
        // previous intent otherwise, then 0.
        if (intent == 1061109567) {
            intent = this.isInput ? profile.getHeader().getRenderingIntent() : this.renderingIntent;
            if (intent == 1061109567) {
                intent = 0;
            }
        }

        // The first profile fixes or checks the input space; later ones must accept the previous
        // output. Lab and XYZ count as matching, as do the CMYK family.
        if (this.transforms.isEmpty()) {
            if (this.inputSpace == 1061109567L) {
                this.currentSpace = inSpace;
                this.inputSpace = inSpace;
            } else if (!ColorHelper.sameSpace(this.inputSpace, inSpace)) {
                throw new ColorSpaceMismatchException();
            }
        } else if (!ColorHelper.sameSpace(this.currentSpace, inSpace)) {
            throw new ColorSpaceMismatchException();
        }

        // Only the first profile sizes the source buffer; each profile resizes the destination
        // buffer to its output channels, for example CMYK to Lab goes from 4 to 3.
        if (this.transforms.isEmpty() && (srcBuffer.length) != (ColorHelper.channelCount(inSpace) & 0xff)) {
            srcBuffer = new float[ColorHelper.channelCount(inSpace)];
        }
        if ((dstBuffer.length) != (ColorHelper.channelCount(outSpace) & 0xff)) {
            dstBuffer = new float[ColorHelper.channelCount(outSpace)];
        }

        // The work buffer only grows, so it can always hold both the input and the output pixel.
        if (workBuffer.length < MathHelper.max(srcBuffer.length, dstBuffer.length)) {
            workBuffer = new float[MathHelper.max(srcBuffer.length, dstBuffer.length)];
        }

        ProfileTransform transform = ProfileTransform.create(profile, this.isInput, intent, compensation, preserveBlack);
        transform.initialize();
        this.transforms.add(transform);
        // State changes only after the transform is built and initialized, so a failure leaves the
        // chain unchanged.
        this.isInput = !this.isInput;
        this.renderingIntent = intent;
        this.currentSpace = outSpace;

        if (this.targetSpace == 1061109567L) {
            this.outputSpace = this.currentSpace;
        }
    }

    public void convert(float[] srcPixel, float[] dstPixel) {
        if ((srcPixel) == null) {
            throw new ArgumentNullException("srcPixel");
        }

        if ((dstPixel) == null) {
            throw new ArgumentNullException("dstPixel");
        }

        // Pass-through when empty; dstPixel must be at least srcPixel.length long.
        if (this.transforms.isEmpty()) {
            System.arraycopy(srcPixel, 0, dstPixel, 0, srcPixel.length);
            return;
        }

        if (srcPixel.length != this.srcBuffer.length) {
            throw new PixelSizeMismatchException();
        }

        if (dstPixel.length != this.dstBuffer.length) {
            throw new PixelSizeMismatchException();
        }

        System.arraycopy(srcPixel, 0, this.workBuffer, 0, srcPixel.length);
        // Resets the Lab/XYZ tracker to the input space before each pixel, because apply mutates
        // it as it walks the chain.
        this.labConverter.setSpace(this.inputSpace, this.transforms.get(0).usesLab());

        for (ProfileTransform transform : this.transforms) {
            // Adapts encoding (Lab/XYZ or widened Lab) to what the next transform expects before
            // applying it.
            this.labConverter.apply(this.workBuffer, transform);
            transform.apply(this.workBuffer);
        }

        // Final adjustment into the requested output space; only the first dstPixel.length values
        // are copied out.
        this.labConverter.apply(this.workBuffer, this.outputSpace);
        System.arraycopy(this.workBuffer, 0, dstPixel, 0, (dstPixel.length));
    }
}
