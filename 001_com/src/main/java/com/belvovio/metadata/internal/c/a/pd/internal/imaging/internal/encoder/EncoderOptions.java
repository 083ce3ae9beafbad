/*
 * Holds the tuning values for one encode. The int constructor fills defaults and adjusts a few of
 * them per preset, and setters change lossless, strong filter, method and quality. validate checks
 * every int and float field against its range and throws DecodeException on the first one that
 * fails. copyTo and copy duplicate the settings field by field, and equals, hashCode and both
 * Clone methods are built on them. A new field must therefore be handled in copyTo, in
 * sameSettings and, if it has a range, in validate.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoder;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.base.CloneableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.DecodeException;

/**
 * Advanced encoding options.
 */
public class EncoderOptions extends CloneableBase {
    private boolean lossless;
    private int alphaFiltering;
    private int alphaQuality;
    private boolean autoFilter;
    private boolean sharpYuv;
    private int filterSharpness;
    private int filterStrength;
    private boolean useFilter;
    private int imageHint;
    private boolean strongFilter;
    private boolean qualityPreset;
    private int method;
    private int nearLossless;
    /**
     * The int constructor sets four entries, all zero. copyTo hands the copy this same array
     * rather than a new one, so a write to it is seen through both objects.
     */
    private int[] partitionSizes;
    private int partitionLimit;
    private int partitions;
    private int pass;
    private int preprocessing;
    private float quality;
    private int segments;
    private boolean autoStrength;
    private int snsStrength;
    private float targetPsnr;
    private int targetSize;
    private boolean exact;

    public boolean getLossless() {
        return lossless;
    }

    public void setLossless(boolean value) {
        lossless = value;
    }

    public int getAlphaFiltering() {
        return alphaFiltering;
    }

    public int getAlphaQuality() {
        return alphaQuality;
    }

    public boolean getAutoFilter() {
        return autoFilter;
    }

    public boolean getSharpYuv() {
        return sharpYuv;
    }

    public int getFilterSharpness() {
        return filterSharpness;
    }

    public int getFilterStrength() {
        return filterStrength;
    }

    public boolean getUseFilter() {
        return useFilter;
    }

    public int getImageHint() {
        return imageHint;
    }

    public boolean getStrongFilter() {
        return strongFilter;
    }

    public void setStrongFilter(boolean value) {
        strongFilter = value;
    }

    public boolean getQualityPreset() {
        return qualityPreset;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int value) {
        method = value;
    }

    public int getNearLossless() {
        return nearLossless;
    }

    public int getPartitionLimit() {
        return partitionLimit;
    }

    public int getPartitions() {
        return partitions;
    }

    public int getPass() {
        return pass;
    }

    public int getPreprocessing() {
        return preprocessing;
    }

    public float getQuality() {
        return quality;
    }

    public void setQuality(float value) {
        quality = value;
    }

    public int getSegments() {
        return segments;
    }

    public boolean getAutoStrength() {
        return autoStrength;
    }

    public int getSnsStrength() {
        return snsStrength;
    }

    public float getTargetPsnr() {
        return targetPsnr;
    }

    public int getTargetSize() {
        return targetSize;
    }

    /**
     * Every field gets its default first, and then the preset overrides a few. Preset 0, and any
     * value outside 1 to 5, keeps the defaults: sns 50, filter strength 60, sharpness 0 and 4
     * segments.
     */
    public EncoderOptions(int preset) {
        this.lossless = true;
        this.alphaFiltering = 1;
        this.alphaQuality = 100;
        this.autoFilter = false;
        this.sharpYuv = false;
        this.filterSharpness = 0;
        this.filterStrength = 60;
        this.useFilter = true;
        this.imageHint = 0;
        this.strongFilter = false;
        this.qualityPreset = false;
        this.method = 4;
        this.nearLossless = 100;
        this.partitionSizes = new int[4];
        this.partitionLimit = 0;
        this.partitions = 0;
        this.pass = 1;
        this.preprocessing = 0;
        this.quality = 80f;
        this.segments = 4;
        this.autoStrength = false;
        this.snsStrength = 50;
        this.targetPsnr = 0;
        this.targetSize = 0;
        this.exact = false;
        // Preset-specific tuning
        switch (preset) {
            // Presets 1 and 2 differ mainly in the preprocessing bit with value 2: preset 1 clears
            // it and preset 2 sets it. Starting from 0, preset 2 ends with preprocessing 2 and
            // preset 1 stays at 0.
            case 1:
                snsStrength = 80;
                filterSharpness = 4;
                filterStrength = 35;
                preprocessing &= ~2;
                break;
            case 2:
                snsStrength = 80;
                filterSharpness = 3;
                filterStrength = 30;
                preprocessing |= 2;
                break;
            // Preset 3 leaves preprocessing as it is and only retunes sns, sharpness and strength.
            case 3:
                snsStrength = 25;
                filterSharpness = 6;
                filterStrength = 10;
                break;
            // Presets 4 and 5 turn sns and filter strength off, and preset 5 also drops to two
            // segments.
            case 4:
                snsStrength = 0;
                filterStrength = 0;
                preprocessing &= ~2;
                break;
            case 5:
                snsStrength = 0;
                filterStrength = 0;
                preprocessing &= ~2;
                segments = 2;
                break;
            default:
                break;
        }
    }

    /**
     * Leaves every field at its Java default (false, 0, a null array), so validate would throw at
     * the segments check until copyTo or the setters fill the fields. copy relies on copyTo
     * overwriting every field.
     */
    public EncoderOptions() {
    }

    /**
     * The checks run in a fixed order and stop at the first bad value; boolean fields are not
     * checked. alphaFiltering, targetSize and targetPsnr have only a lower bound, and imageHint
     * has only an upper bound of 3. With the defaults, quality 80 and method 4 pass, while method
     * 7 would throw.
     */
    public void validate() {
        if (quality < 0 || quality > 100)
            throw new DecodeException(StringHelper.format("Quality error. The value must be within the [0..100]. Present value={0}", quality));
        if (targetSize < 0)
            throw new DecodeException(StringHelper.format("TargetSize error. The value must be within the >=0. Present value={0}", targetSize));
        if (targetPsnr < 0)
            throw new DecodeException(StringHelper.format("TargetPsnr error. The value must be within the >=0. Present value={0}", targetPsnr));
        if (method < 0 || method > 6)
            throw new DecodeException(StringHelper.format("Method error. The value must be within the [0..6]. Present value={0}", method));
        if (segments < 1 || segments > 4)
            throw new DecodeException(StringHelper.format("Segments error. The value must be within the [0..4]. Present value={0}", segments));
        if (snsStrength < 0 || snsStrength > 100)
            throw new DecodeException(StringHelper.format("SnsStrength error. The value must be within the [0..100]. Present value={0}", snsStrength));
        if (filterStrength < 0 || filterStrength > 100)
            throw new DecodeException(StringHelper.format("FilterStrength error. The value must be within the [0..100]. Present value={0}", filterStrength));
        if (filterSharpness < 0 || filterSharpness > 7)
            throw new DecodeException(StringHelper.format("FilterSharpness error. The value must be within the [0..7]. Present value={0}", filterSharpness));
        if (pass < 1 || pass > 10)
            throw new DecodeException(StringHelper.format("Pass error. The value must be within the [0..10]. Present value={0}", pass));
        if (preprocessing < 0 || preprocessing > 7)
            throw new DecodeException(StringHelper.format("Preprocessing error. The value must be within the [0..7]. Present value={0}", preprocessing));
        if (partitions < 0 || partitions > 3)
            throw new DecodeException(StringHelper.format("Partitions error. The value must be within the [0..3]. Present value={0}", partitions));
        if (partitionLimit < 0 || partitionLimit > 100)
            throw new DecodeException(StringHelper.format("PartitionLimit error. The value must be within the [0..100]. Present value={0}", partitionLimit));
        if (alphaFiltering < 0)
            throw new DecodeException(StringHelper.format("AlphaFiltering error. The value must be within the >=0. Present value={0}", alphaFiltering));
        if (alphaQuality < 0 || alphaQuality > 100)
            throw new DecodeException(StringHelper.format("AlphaQuality error. The value must be within the [0..100]. Present value={0}", alphaQuality));
        if (nearLossless < 0 || nearLossless > 100)
            throw new DecodeException(StringHelper.format("NearLossless error. The value must be within the [0..100]. Present value={0}", nearLossless));
        if (imageHint >= 4)
            throw new DecodeException(StringHelper.format("ImageHint error. The value must be within the < WebPImageHint.Last. Present value={0}", imageHint));
    }

    /**
     * Overwrites all 25 fields of the target, so nothing of the target's earlier state survives.
     * partitionSizes is shared, as noted at that field.
     */
    public void copyTo(EncoderOptions copy) {
        copy.lossless = lossless;
        copy.alphaFiltering = alphaFiltering;
        copy.alphaQuality = alphaQuality;
        copy.autoFilter = autoFilter;
        copy.sharpYuv = sharpYuv;
        copy.filterSharpness = filterSharpness;
        copy.filterStrength = filterStrength;
        copy.useFilter = useFilter;
        copy.imageHint = imageHint;
        copy.strongFilter = strongFilter;
        copy.qualityPreset = qualityPreset;
        copy.method = method;
        copy.nearLossless = nearLossless;
        copy.partitionSizes = partitionSizes;
        copy.partitionLimit = partitionLimit;
        copy.partitions = partitions;
        copy.pass = pass;
        copy.preprocessing = preprocessing;
        copy.quality = quality;
        copy.segments = segments;
        copy.autoStrength = autoStrength;
        copy.snsStrength = snsStrength;
        copy.targetPsnr = targetPsnr;
        copy.targetSize = targetSize;
        copy.exact = exact;
    }

    public EncoderOptions copy() {
        EncoderOptions copy = new EncoderOptions();
        copyTo(copy);
        return copy;
    }

    /**
     * All 25 fields take part. partitionSizes goes through ObjectUtils.arraysEqual, and every
     * other field is compared with ==.
     */
    private boolean sameSettings(EncoderOptions other) {
        return other.lossless == lossless
                && other.alphaFiltering == alphaFiltering
                && other.alphaQuality == alphaQuality
                && other.autoFilter == autoFilter
                && other.sharpYuv == sharpYuv
                && other.filterSharpness == filterSharpness
                && other.filterStrength == filterStrength
                && other.useFilter == useFilter
                && other.imageHint == imageHint
                && other.strongFilter == strongFilter
                && other.qualityPreset == qualityPreset
                && other.method == method
                && other.nearLossless == nearLossless
                && ObjectUtils.arraysEqual(other.partitionSizes, partitionSizes)
                && other.partitionLimit == partitionLimit
                && other.partitions == partitions
                && other.pass == pass
                && other.preprocessing == preprocessing
                && other.quality == quality
                && other.segments == segments
                && other.autoStrength == autoStrength
                && other.snsStrength == snsStrength
                && other.targetPsnr == targetPsnr
                && other.targetSize == targetSize
                && other.exact == exact;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof EncoderOptions)) return false;
        return sameSettings((EncoderOptions) other);
    }

    /**
     * By Java precedence this is (alphaFiltering & alphaQuality) ^ filterSharpness ^
     * (filterStrength & partitionLimit). It reads only fields that sameSettings also compares, so
     * equal options get equal hashes. With the defaults, 1 & 100 = 0 and 60 & 0 = 0, so the hash
     * is 0.
     */
    @Override
    public int hashCode() {
        return alphaFiltering & alphaQuality ^ filterSharpness ^ filterStrength & partitionLimit;
    }

    /**
     * Both Clone methods delegate to copy and copyTo, so clones also share the partitionSizes
     * array.
     */
    @Override
    public Object Clone() {
        return this.copy();
    }

    /**
     * Throws ClassCastException if the argument is not an EncoderOptions.
     */
    @Override
    public void CloneTo(Object memberwiseClonee) {
        this.copyTo((EncoderOptions) memberwiseClonee);
    }
}
