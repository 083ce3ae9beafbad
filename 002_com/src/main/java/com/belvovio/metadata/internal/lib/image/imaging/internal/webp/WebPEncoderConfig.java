/*
 * Holds encoder settings, with a preset constructor, range checks, copying and equality. The
 * no-argument constructor leaves every field at its Java default of zero, false or null. The
 * preset constructor first sets a full default set and then overrides a few fields per preset.
 * validate throws an ImagingException for the first field out of range. copyTo, copy, Clone and
 * CloneTo carry every field across while sharing the segmentWeights array. equals compares every
 * field, while hashCode mixes only a few of them.
 */
package com.belvovio.metadata.internal.lib.image.imaging.internal.webp;

import com.belvovio.metadata.internal.lib.image.imaging.coreexceptions.ImagingException;
import com.belvovio.metadata.internal.lib.image.imaging.internal.helpers.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.lib.image.imaging.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.lib.image.imaging.internal.objects.BaseObject;

public class WebPEncoderConfig extends BaseObject {
	private boolean autoFilter;
	private int alphaFiltering;
	private int alphaQuality;
	private boolean lossless;
	/**
	 * When true, clusterSegments in the macroblock encoder runs whatever the segment count.
	 */
	private boolean exact;
	private int filterSharpness;
	private int filterStrength;
	private boolean filterEnabled;
	private int imageHint;
	private boolean emulateJpeg;
	private boolean multiThreaded;
	private int method;
	private int nearLossless;
	/**
	 * Holds four entries after the preset constructor and is null after the no-argument one;
	 * copyTo shares the array rather than copying its contents.
	 */
	private int[] segmentWeights;
	private int partitionLimit;
	private int partitions;
	private int pass;
	/**
	 * Bit flags limited to 0..7 by validate. Bit 0 enables segment-map smoothing in the macroblock
	 * encoder, and presets 1, 2, 4 and 5 clear or set bit 1.
	 */
	private int preprocessing;
	/**
	 * Must lie in 0..100 for validate; the preset default is 80.
	 */
	private float quality;
	/**
	 * Must lie in 1..4 for validate; preset 5 lowers it to 2.
	 */
	private int segments;
	private boolean sharpYuv;
	private int snsStrength;
	private float targetPsnr;
	private int targetSize;
	private boolean verbose;

	public boolean isAutoFilter() {
		return this.autoFilter;
	}

	public void setAutoFilter( boolean value ) {
		this.autoFilter = value;
	}

	public int getAlphaQuality() {
		return this.alphaQuality;
	}

	public boolean isLossless() {
		return this.lossless;
	}

	public boolean isExact() {
		return this.exact;
	}

	public int getFilterSharpness() {
		return this.filterSharpness;
	}

	public int getFilterStrength() {
		return this.filterStrength;
	}

	public boolean isFilterEnabled() {
		return this.filterEnabled;
	}

	public int getImageHint() {
		return this.imageHint;
	}

	public boolean isEmulateJpeg() {
		return this.emulateJpeg;
	}

	public void setEmulateJpeg( boolean value ) {
		this.emulateJpeg = value;
	}

	public boolean isMultiThreaded() {
		return this.multiThreaded;
	}

	public int getMethod() {
		return this.method;
	}

	public void setMethod( int value ) {
		this.method = value;
	}

	public int getNearLossless() {
		return this.nearLossless;
	}

	public int getPartitionLimit() {
		return this.partitionLimit;
	}

	public int getPartitions() {
		return this.partitions;
	}

	public int getPass() {
		return this.pass;
	}

	public int getPreprocessing() {
		return this.preprocessing;
	}

	public float getQuality() {
		return this.quality;
	}

	public void setQuality( float value ) {
		this.quality = value;
	}

	public int getSegments() {
		return this.segments;
	}

	public boolean isSharpYuv() {
		return this.sharpYuv;
	}

	public int getSnsStrength() {
		return this.snsStrength;
	}

	public float getTargetPsnr() {
		return this.targetPsnr;
	}

	public int getTargetSize() {
		return this.targetSize;
	}

	/**
	 * Leaves every field at its Java default, so segmentWeights is null and quality, method,
	 * segments and pass are 0; validate rejects a segments or pass value of 0. copy builds on this
	 * constructor.
	 */
	public WebPEncoderConfig() {
	}

	/**
	 * Any preset other than 1..5, including 0, keeps the defaults set here, among them quality 80,
	 * method 4, four segments, filter strength 60 and sns strength 50.
	 */
	public WebPEncoderConfig( int preset ) {
		this.autoFilter = true;
		this.alphaFiltering = 1;
		this.alphaQuality = 100;
		this.lossless = false;
		this.exact = false;
		this.filterSharpness = 0;
		this.filterStrength = 60;
		this.filterEnabled = true;
		this.imageHint = 0;
		this.emulateJpeg = false;
		this.multiThreaded = false;
		this.method = 4;
		this.nearLossless = 100;
		this.segmentWeights = new int[4];
		this.partitionLimit = 0;
		this.partitions = 0;
		this.pass = 1;
		this.preprocessing = 0;
		this.quality = 80.0f;
		this.segments = 4;
		this.sharpYuv = false;
		this.snsStrength = 50;
		this.targetPsnr = 0.0f;
		this.targetSize = 0;
		this.verbose = false;
		switch( preset ) {
			case 1:
				this.snsStrength = 80;
				this.filterSharpness = 4;
				this.filterStrength = 35;
				// Clears bit 1 (value 2) of the flags; preprocessing was just set to 0, so it
				// stays 0.
				this.preprocessing &= -3;
				return;
			case 2:
				this.snsStrength = 80;
				this.filterSharpness = 3;
				this.filterStrength = 30;
				// Sets bit 1, so preprocessing becomes 2 for this preset.
				this.preprocessing |= 2;
				return;
			case 3:
				this.snsStrength = 25;
				this.filterSharpness = 6;
				this.filterStrength = 10;
				return;
			case 4:
				this.snsStrength = 0;
				this.filterStrength = 0;
				this.preprocessing &= -3;
				return;
			case 5:
				this.snsStrength = 0;
				this.filterStrength = 0;
				this.preprocessing &= -3;
				this.segments = 2;
				return;
			default:
				return;
		}
	}

	/**
	 * Checks the fields in a fixed order and throws at the first one out of range, with its
	 * present value in the message. The booleans and segmentWeights are not checked.
	 */
	public void validate() {
		if( this.quality < 0.0f || this.quality > 100.0f ) {
			throw new ImagingException( StringHelper.format( "Quality error. The value must be within the [0..100]. Present value={0}", new Object[]{ Float.valueOf( this.quality ) } ) );
		}
		if( this.targetSize < 0 ) {
			throw new ImagingException( StringHelper.format( "TargetSize error. The value must be within the >=0. Present value={0}", new Object[]{ Integer.valueOf( this.targetSize ) } ) );
		}
		if( this.targetPsnr < 0.0f ) {
			throw new ImagingException( StringHelper.format( "TargetPsnr error. The value must be within the >=0. Present value={0}", new Object[]{ Float.valueOf( this.targetPsnr ) } ) );
		}
		if( this.method < 0 || this.method > 6 ) {
			throw new ImagingException( StringHelper.format( "Method error. The value must be within the [0..6]. Present value={0}", new Object[]{ Integer.valueOf( this.method ) } ) );
		}
		if( this.segments < 1 || this.segments > 4 ) {
			throw new ImagingException( StringHelper.format( "Segments error. The value must be within the [0..4]. Present value={0}", new Object[]{ Integer.valueOf( this.segments ) } ) );
		}
		if( this.snsStrength < 0 || this.snsStrength > 100 ) {
			throw new ImagingException( StringHelper.format( "SnsStrength error. The value must be within the [0..100]. Present value={0}", new Object[]{ Integer.valueOf( this.snsStrength ) } ) );
		}
		if( this.filterStrength < 0 || this.filterStrength > 100 ) {
			throw new ImagingException( StringHelper.format( "FilterStrength error. The value must be within the [0..100]. Present value={0}", new Object[]{ Integer.valueOf( this.filterStrength ) } ) );
		}
		if( this.filterSharpness < 0 || this.filterSharpness > 7 ) {
			throw new ImagingException( StringHelper.format( "FilterSharpness error. The value must be within the [0..7]. Present value={0}", new Object[]{ Integer.valueOf( this.filterSharpness ) } ) );
		}
		if( this.pass < 1 || this.pass > 10 ) {
			throw new ImagingException( StringHelper.format( "Pass error. The value must be within the [0..10]. Present value={0}", new Object[]{ Integer.valueOf( this.pass ) } ) );
		}
		if( this.preprocessing < 0 || this.preprocessing > 7 ) {
			throw new ImagingException( StringHelper.format( "Preprocessing error. The value must be within the [0..7]. Present value={0}", new Object[]{ Integer.valueOf( this.preprocessing ) } ) );
		}
		if( this.partitions < 0 || this.partitions > 3 ) {
			throw new ImagingException( StringHelper.format( "Partitions error. The value must be within the [0..3]. Present value={0}", new Object[]{ Integer.valueOf( this.partitions ) } ) );
		}
		if( this.partitionLimit < 0 || this.partitionLimit > 100 ) {
			throw new ImagingException( StringHelper.format( "PartitionLimit error. The value must be within the [0..100]. Present value={0}", new Object[]{ Integer.valueOf( this.partitionLimit ) } ) );
		}
		if( this.alphaFiltering < 0 ) {
			throw new ImagingException( StringHelper.format( "AlphaFiltering error. The value must be within the >=0. Present value={0}", new Object[]{ Integer.valueOf( this.alphaFiltering ) } ) );
		}
		if( this.alphaQuality < 0 || this.alphaQuality > 100 ) {
			throw new ImagingException( StringHelper.format( "AlphaQuality error. The value must be within the [0..100]. Present value={0}", new Object[]{ Integer.valueOf( this.alphaQuality ) } ) );
		}
		if( this.nearLossless < 0 || this.nearLossless > 100 ) {
			throw new ImagingException( StringHelper.format( "NearLossless error. The value must be within the [0..100]. Present value={0}", new Object[]{ Integer.valueOf( this.nearLossless ) } ) );
		}
		if( this.imageHint >= 4 ) {
			throw new ImagingException( StringHelper.format( "ImageHint error. The value must be within the < WebPImageHint.Last. Present value={0}", new Object[]{ Integer.valueOf( this.imageHint ) } ) );
		}
	}

	@Override
	public Object Clone() {
		// Returns a separate config built by copy, typed as Object to match the base-class
		// override.
		return copy();
	}

	/**
	 * Assigns each field directly. Scalars are copied, but segmentWeights is afterwards the same
	 * array, so changing its entries through one config shows in the other.
	 */
	public void copyTo( WebPEncoderConfig target ) {
		target.autoFilter = this.autoFilter;
		target.alphaFiltering = this.alphaFiltering;
		target.alphaQuality = this.alphaQuality;
		target.lossless = this.lossless;
		target.exact = this.exact;
		target.filterSharpness = this.filterSharpness;
		target.filterStrength = this.filterStrength;
		target.filterEnabled = this.filterEnabled;
		target.imageHint = this.imageHint;
		target.emulateJpeg = this.emulateJpeg;
		target.multiThreaded = this.multiThreaded;
		target.method = this.method;
		target.nearLossless = this.nearLossless;
		target.segmentWeights = this.segmentWeights;
		target.partitionLimit = this.partitionLimit;
		target.partitions = this.partitions;
		target.pass = this.pass;
		target.preprocessing = this.preprocessing;
		target.quality = this.quality;
		target.segments = this.segments;
		target.sharpYuv = this.sharpYuv;
		target.snsStrength = this.snsStrength;
		target.targetPsnr = this.targetPsnr;
		target.targetSize = this.targetSize;
		target.verbose = this.verbose;
	}

	/**
	 * Starts from the no-argument constructor, so every field of the result comes from this object
	 * rather than from preset defaults.
	 */
	public WebPEncoderConfig copy() {
		WebPEncoderConfig target = new WebPEncoderConfig();
		copyTo( target );
		return target;
	}

	/**
	 * The cast throws ClassCastException when target is not a WebPEncoderConfig.
	 */
	@Override
	public void CloneTo( Object target ) {
		copyTo( (WebPEncoderConfig) target );
	}

	/**
	 * Compares every field, the floats included, with ==, except segmentWeights, which goes
	 * through AnnotationTypeMatcher.matches.
	 */
	private boolean sameSettings( WebPEncoderConfig y ) {
		return y.autoFilter == this.autoFilter && y.alphaFiltering == this.alphaFiltering && y.alphaQuality == this.alphaQuality && y.lossless == this.lossless && y.exact == this.exact && y.filterSharpness == this.filterSharpness && y.filterStrength == this.filterStrength && y.filterEnabled == this.filterEnabled && y.imageHint == this.imageHint && y.emulateJpeg == this.emulateJpeg && y.multiThreaded == this.multiThreaded && y.method == this.method && y.nearLossless == this.nearLossless && AnnotationTypeMatcher.matches( y.segmentWeights, this.segmentWeights ) && y.partitionLimit == this.partitionLimit && y.partitions == this.partitions && y.pass == this.pass && y.preprocessing == this.preprocessing && y.quality == this.quality && y.segments == this.segments && y.sharpYuv == this.sharpYuv && y.snsStrength == this.snsStrength && y.targetPsnr == this.targetPsnr && y.targetSize == this.targetSize && y.verbose == this.verbose;
	}

	@Override
	public boolean equals( Object other ) {
		if( other == this ) {
			return true;
		}
		// Also rejects null, since instanceof is false for null.
		if( !( other instanceof WebPEncoderConfig ) ) {
			return false;
		}
		WebPEncoderConfig y = (WebPEncoderConfig) other;
		return sameSettings( y );
	}

	@Override
	public int hashCode() {
		// & binds tighter than ^, so this is (alphaFiltering & alphaQuality) ^ filterSharpness ^
		// (filterStrength & partitionLimit). equals compares all of these fields, so equal configs
		// hash equally. With preset defaults it gives (1 & 100) ^ 0 ^ (60 & 0) = 0; with preset 1
		// it gives 4.
		return this.alphaFiltering & this.alphaQuality ^ this.filterSharpness ^ this.filterStrength & this.partitionLimit;
	}
}
