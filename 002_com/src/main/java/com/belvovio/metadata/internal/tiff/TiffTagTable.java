/*
 * Keeps two static tables keyed by integer tag number, both filled once when the class
 * initializes. The first maps a tag to a TagFormat holding its TIFF field type code and expected
 * value count. The second maps a tag to a group number: 0 for base image tags such as ImageWidth
 * and Make, 1 for Exif tags such as ExifVersion and Flash, and 2 for the tags under the Exif.GPS
 * heading. The format map is built in the first static block and the group map in the second, so
 * both are complete before any caller can reach getTagGroups, the only accessor here. TagFormat is
 * a small value type whose copy and equality logic depend only on its two fields.
 */
package com.belvovio.metadata.internal.tiff;

import com.belvovio.metadata.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.core.base.imaging.internal.collections.IntKeyMap;
import com.belvovio.metadata.internal.conversion.ObjectBase;

class TiffTagTable
{
	/**
	 * Returns the same map instance on every call, not a copy. IntKeyMap exposes add, so an entry
	 * a caller adds through the returned map is seen by every later caller. Keys are tag numbers
	 * and values are group numbers 0, 1 or 2.
	 */
	public static IntKeyMap<Integer, Integer> getTagGroups()
	{
		return tagGroups;
	}

	/**
	 * Describes the expected encoding of one tag. Two instances count as equal when both type and
	 * count match.
	 */
	static class TagFormat extends ObjectBase {
        // TIFF field data type code
        public int type;
        // Number of values; Integer.MAX_VALUE for variable length
        public int count;

        public TagFormat() {
        }

        /**
         * Type codes follow the TIFF field types, as the table's comments label them: 1 byte, 2
         * ASCII, 3 short, 4 long, 5 rational, 7 undefined and 10 signed rational.
         */
        public TagFormat(int type, int count) {
            this.type = type;
            this.count = count;
        }

        /**
         * Overwrites both fields of the given target with this instance's values, while the target
         * keeps its own identity; copy relies on this.
         */
        public void copyTo(TagFormat target) {
            TagFormat t = null;
            if (target == null) {
                t = new TagFormat();
            } else {
                t = target;
            }
            t.count = this.count;
            t.type = this.type;
        }

        /**
         * Fills a new instance through copyTo, so the result equals this one but is a separate
         * object. Setting its public fields afterwards leaves the original unchanged.
         */
        public TagFormat copy() {
            TagFormat dest = new TagFormat();
            this.copyTo(dest);
            return dest;
        }

        /**
         * Delegates to copy, so the result is always a new TagFormat built field by field. The
         * return type is Object, so callers must cast.
         */
        @Override
        public Object clone() {
            return this.copy();
        }

        private boolean hasSameValues(TagFormat other) {
            return ((other.count == this.count)
                        && (other.type == this.type));
        }

        /**
         * Checks null first, then identity, then type. instanceof also accepts subclasses of
         * TagFormat, and the final comparison looks only at count and type.
         */
        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            } else if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            } else if (!(obj instanceof TagFormat)) {
                return false;
            }
            TagFormat other = (TagFormat) obj;
            return this.hasSameValues(other);
        }

		/**
		 * Same behaviour as clone above: a fresh copy produced by copy.
		 */
		@Override
		public Object Clone()
		{
			return this.copy();
		}
    }
	/**
	 * Maps a tag number to its expected format. It is private and filled only by the first static
	 * block below.
	 */
	private static final IntKeyMap<Integer, TagFormat> tagFormats;

	/**
	 * Maps a tag number to its group number. It is filled only by the second static block and
	 * handed out by getTagGroups.
	 */
	private static final IntKeyMap<Integer, Integer> tagGroups;

	static {
	    // The inner brace blocks only scope statements; every entry lands in this one map. All
	    // keys are distinct. Non-GPS keys are all 256 or above and GPS keys run from 0 to 30, so
	    // both sets share one key space without overlapping. Count is a number of values, not
	    // bytes: TransferFunction's 3 * 256 = 768 shorts take 1536 bytes at 2 bytes per short.
	    tagFormats = new IntKeyMap<Integer, TagFormat>();
        {
            // Type 5 with count 1 is a single rational; under TIFF's layout that is two 32-bit
            // values, or 8 bytes.
            tagFormats.add(42240, new TagFormat(5, 1));
            tagFormats.add(41996, new TagFormat(3, 1)); // Short

            // ImageWidth
            tagFormats.add(256, new TagFormat(4, 1)); // Long or short
            // ImageLength
            tagFormats.add(257, new TagFormat(4, 1)); // Long or short

            // BitsPerSample
            tagFormats.add(258, new TagFormat(3, 3)); // Short
            // tagGroups labels key 259 as Compression; here it is one short.
            tagFormats.add(259, new TagFormat(3, 1)); // Short
            // PhotometricInterpretation
            tagFormats.add(262, new TagFormat(3, 1)); // Short
            // Orientation
            tagFormats.add(274, new TagFormat(3, 1)); // Short
            // SamplesPerPixel
            tagFormats.add(277, new TagFormat(3, 1)); // Short
            // PlanarConfiguration
            tagFormats.add(284, new TagFormat(3, 1)); // Short
            // YCbCrSubSampling
            tagFormats.add(530, new TagFormat(3, 2)); // Short
            // YCbCrPositioning
            tagFormats.add(531, new TagFormat(3, 1)); // Short

            // XResolution
            tagFormats.add(282, new TagFormat(5, 1)); // Rational
            // YResolution
            tagFormats.add(283, new TagFormat(5, 1)); // Rational
            // ResolutionUnit
            tagFormats.add(296, new TagFormat(3, 1)); // Short
            // TransferFunction
            tagFormats.add(301, new TagFormat(3, 3 * 256)); // Short
            // WhitePoint
            tagFormats.add(318, new TagFormat(5, 2)); // Rational
            // PrimaryChromaticities
            tagFormats.add(319, new TagFormat(5, 6)); // Rational
            // YCbCrCoefficients
            tagFormats.add(529, new TagFormat(5, 3)); // Rational
            // ReferenceBlackWhite
            tagFormats.add(532, new TagFormat(5, 6)); // Rational

            // DateTime
            tagFormats.add(306, new TagFormat(2, 20)); // Ascii
            // ImageDescription
            tagFormats.add(270, new TagFormat(2, Integer.MAX_VALUE)); // Ascii
            // Make
            tagFormats.add(271, new TagFormat(2, Integer.MAX_VALUE)); // Ascii
            // Model
            tagFormats.add(272, new TagFormat(2, Integer.MAX_VALUE)); // Ascii
            // tagGroups labels key 305 as Software; it is ASCII with no fixed length.
            tagFormats.add(305, new TagFormat(2, Integer.MAX_VALUE)); // Ascii
            // Artist
            tagFormats.add(315, new TagFormat(2, Integer.MAX_VALUE)); // Ascii
            // Copyright
            tagFormats.add(33432, new TagFormat(2, Integer.MAX_VALUE)); // Ascii

            // ExifVersion
            tagFormats.add(36864, new TagFormat(7, 4)); // Undefined
            // Type 7 with an Integer.MAX_VALUE count is an opaque byte block of any length.
            tagFormats.add(40960, new TagFormat(7, Integer.MAX_VALUE));
            tagFormats.add(40961, new TagFormat(3, 1)); // Short
            // Exactly four undefined bytes, the same shape as the ExifVersion entry above.
            tagFormats.add(37121, new TagFormat(7, 4)); // Undefined
            tagFormats.add(37122, new TagFormat(5, 1));
            tagFormats.add(37500, new TagFormat(7, Integer.MAX_VALUE));
            tagFormats.add(37510, new TagFormat(2, Integer.MAX_VALUE)); // Ascii

            // Under TIFF's ASCII rule the count includes the trailing NUL, so count 13 leaves room
            // for at most 12 characters.
            tagFormats.add(40964, new TagFormat(2, 13)); // Ascii

            // Count 20 matches the DateTime entry: a 19-character date-time string plus the
            // terminating NUL.
            tagFormats.add(36867, new TagFormat(2, 20)); // Ascii
            tagFormats.add(36868, new TagFormat(2, 20)); // Ascii

            tagFormats.add(37520, new TagFormat(2, Integer.MAX_VALUE)); // Ascii
            tagFormats.add(37521, new TagFormat(2, Integer.MAX_VALUE)); // Ascii
            tagFormats.add(37522, new TagFormat(2, Integer.MAX_VALUE)); // Ascii

            // Type 10 is the signed rational. tagGroups labels 37377, 37379 and 37380 as
            // ShutterSpeedValue, BrightnessValue and ExposureBiasValue, whose values can be
            // negative. 37378 and 37381 use the unsigned type 5.
            tagFormats.add(37377, new TagFormat(10, 1)); // SRational
            tagFormats.add(37378, new TagFormat(5, 1));
            tagFormats.add(37379, new TagFormat(10, 1)); // SRational
            tagFormats.add(37380, new TagFormat(10, 1)); // SRational
            tagFormats.add(37381, new TagFormat(5, 1));

            tagFormats.add(33434, new TagFormat(5, 1));
            tagFormats.add(33437, new TagFormat(5, 1));
            tagFormats.add(34850, new TagFormat(3, 1)); // Short
            tagFormats.add(34852, new TagFormat(2, Integer.MAX_VALUE)); // Ascii
            tagFormats.add(34855, new TagFormat(4, 1)); // Long

            tagFormats.add(34856, new TagFormat(7, Integer.MAX_VALUE));

            tagFormats.add(37382, new TagFormat(5, 1));
            tagFormats.add(37383, new TagFormat(3, 1)); // Short
            tagFormats.add(37384, new TagFormat(3, 1)); // Short
            tagFormats.add(37385, new TagFormat(3, 1)); // Short
            tagFormats.add(37386, new TagFormat(5, 1));
            // Four shorts, 8 bytes in total; tagGroups labels this key as SubjectArea.
            tagFormats.add(37396, new TagFormat(3, 4)); // Short

            tagFormats.add(41483, new TagFormat(5, 1));
            tagFormats.add(41484, new TagFormat(7, Integer.MAX_VALUE));
            tagFormats.add(41486, new TagFormat(5, 1));
            tagFormats.add(41487, new TagFormat(5, 1));
            tagFormats.add(41488, new TagFormat(3, 1));
            // Two shorts; tagGroups labels this key as SubjectLocation.
            tagFormats.add(41492, new TagFormat(3, 2)); // Short
            tagFormats.add(41493, new TagFormat(5, 1));
        }
        {
            // A single entry in its own brace block, added to the same map as the rest.
            tagFormats.add(41495, new TagFormat(3, 1)); // Short
        }
        {
            // Type 7 with count 1 is a single undefined byte; tagGroups labels these keys as
            // File-Source and Psuedo-Scene Type.
            tagFormats.add(41728, new TagFormat(7, 1));
            tagFormats.add(41729, new TagFormat(7, 1));
            tagFormats.add(41730, new TagFormat(7, Integer.MAX_VALUE));
            tagFormats.add(41985, new TagFormat(3, 1)); // Short
            tagFormats.add(41986, new TagFormat(3, 1)); // Short
            tagFormats.add(41987, new TagFormat(3, 1)); // Short
            tagFormats.add(41988, new TagFormat(5, 1));
            tagFormats.add(41989, new TagFormat(3, 1)); // Short
            tagFormats.add(41990, new TagFormat(3, 1)); // Short
            tagFormats.add(41991, new TagFormat(3, 1)); // Short
            tagFormats.add(41992, new TagFormat(3, 1)); // Short
            tagFormats.add(41993, new TagFormat(3, 1)); // Short
            tagFormats.add(41994, new TagFormat(3, 1)); // Short
        }
        {

            // ASCII with count 33 holds at most 32 characters plus the NUL.
            tagFormats.add(42016, new TagFormat(2, 33));

            // Exif.GPS
            tagFormats.add(0, new TagFormat(1, 4));
            // GPS keys start with key 0 on the line above, which is four type-1 bytes. Each type 2
            // entry with count 2 holds one character plus NUL. Each type 5 entry with count 3
            // holds three rationals, 24 bytes.
            tagFormats.add(1, new TagFormat(2, 2));
            tagFormats.add(2, new TagFormat(5, 3));
            tagFormats.add(3, new TagFormat(2, 2));
            tagFormats.add(4, new TagFormat(5, 3));
            tagFormats.add(5, new TagFormat(1, 1));
            tagFormats.add(6, new TagFormat(5, 1));
            tagFormats.add(7, new TagFormat(5, 3));
            // Variable-length ASCII, like key 18 below.
            tagFormats.add(8, new TagFormat(2, Integer.MAX_VALUE));
            tagFormats.add(9, new TagFormat(2, 2));
            tagFormats.add(10, new TagFormat(2, 2));
            tagFormats.add(11, new TagFormat(5, 1));
            tagFormats.add(12, new TagFormat(2, 2));
            tagFormats.add(13, new TagFormat(5, 1));
            tagFormats.add(14, new TagFormat(2, 2));
            tagFormats.add(15, new TagFormat(5, 1));
            tagFormats.add(16, new TagFormat(2, 2));
            tagFormats.add(17, new TagFormat(5, 1));
            tagFormats.add(18, new TagFormat(2, Integer.MAX_VALUE));
            tagFormats.add(19, new TagFormat(2, 2));
            tagFormats.add(20, new TagFormat(5, 3));
            tagFormats.add(21, new TagFormat(2, 2));
            tagFormats.add(22, new TagFormat(5, 3));
            tagFormats.add(24, new TagFormat(5, 1));
            tagFormats.add(23, new TagFormat(2, 2));
            tagFormats.add(26, new TagFormat(5, 1));
            tagFormats.add(25, new TagFormat(2, 2));
            // Keys 27 and 28 are undefined byte blocks of any length.
            tagFormats.add(27, new TagFormat(7, Integer.MAX_VALUE));
            tagFormats.add(28, new TagFormat(7, Integer.MAX_VALUE));
            tagFormats.add(30, new TagFormat(3, 1));
            // ASCII with count 11 holds ten characters plus the NUL.
            tagFormats.add(29, new TagFormat(2, 11));

            // Type 4 is long. Count Integer.MAX_VALUE here means a list of longs of any length, as
            // with key 279 below. Keys 273, 513, 514, 34665, 34853, 278 and 279 appear only in
            // this map and not in tagGroups.
            tagFormats.add(273, new TagFormat(4, Integer.MAX_VALUE));
            tagFormats.add(513, new TagFormat(4, 1));
            tagFormats.add(514, new TagFormat(4, 1));
            tagFormats.add(34665, new TagFormat(4, 1));
            tagFormats.add(34853, new TagFormat(4, 1));
            tagFormats.add(278, new TagFormat(4, 1));
            tagFormats.add(279, new TagFormat(4, Integer.MAX_VALUE));
            tagFormats.add(40962, new TagFormat(4, 1));
            tagFormats.add(40963, new TagFormat(4, 1));
            tagFormats.add(34864, new TagFormat(3, 1));
            tagFormats.add(34865, new TagFormat(4, 1));
            tagFormats.add(34866, new TagFormat(4, 1));
            tagFormats.add(34867, new TagFormat(4, 1));
            tagFormats.add(34868, new TagFormat(4, 1));
            tagFormats.add(34869, new TagFormat(4, 1));
            // Variable-length undefined block; tagGroups labels this key as Camera Parameters.
            tagFormats.add(41995, new TagFormat(7, Integer.MAX_VALUE));
            // The 42032 to 42037 run is variable-length ASCII, except 42034.
            tagFormats.add(42032, new TagFormat(2, Integer.MAX_VALUE));
            tagFormats.add(42033, new TagFormat(2, Integer.MAX_VALUE));
            tagFormats.add(42035, new TagFormat(2, Integer.MAX_VALUE));
            tagFormats.add(42036, new TagFormat(2, Integer.MAX_VALUE));
            tagFormats.add(42037, new TagFormat(2, Integer.MAX_VALUE));
            // Four rationals, 32 bytes, added after the ASCII keys on either side of it
            // numerically.
            tagFormats.add(42034, new TagFormat(5, 4));
        }
    }
    static {

        // Built in a separate static block that runs after the format map's block. Each literal
        // group number is autoboxed to Integer.
        tagGroups = new IntKeyMap<Integer, Integer>();

        // Group 0 runs from here through 33432 and covers the base image tags, matching the first
        // run of formats above.
        tagGroups.add(256, (0)); // ImageWidth
        tagGroups.add(257, (0));
        tagGroups.add(258, (0)); // BitPerSample
        tagGroups.add(259, (0)); // Compression
        tagGroups.add(262, (0)); // PhotometricInterprtation
        tagGroups.add(274, (0)); // Orientation
        tagGroups.add(277, (0)); // SamplperPixel
        tagGroups.add(284, (0)); // PlanarConfiguration

        tagGroups.add(530, (0)); // YCbCrSubSampling
        tagGroups.add(531, (0));

        tagGroups.add(282, (0)); // XResolution
        tagGroups.add(283, (0));
        tagGroups.add(296, (0)); // ResolutionUnit

        tagGroups.add(301, (0)); // TransferFunction
        tagGroups.add(318, (0)); // WhitePoint
        tagGroups.add(319, (0));
        tagGroups.add(529, (0)); // YCbCrCoefficients
        tagGroups.add(532, (0)); // ReferenceBlackWhite

        tagGroups.add(306, (0)); // Date and time of modify date

        tagGroups.add(270, (0)); // ImageDescription
        tagGroups.add(271, (0)); // Make
        tagGroups.add(272, (0));
        tagGroups.add(305, (0)); // Software
        tagGroups.add(315, (0)); // Artist
        tagGroups.add(33432, (0)); // Copyright

        // Group 1 starts here and continues through 42016. It covers the Exif-level keys,
        // including 42240 and the 42032 to 42037 ASCII run.
        tagGroups.add(34864, 1);
        tagGroups.add(34865, 1);

        tagGroups.add(42240, 1);

        tagGroups.add(34866, 1);
        tagGroups.add(34867, 1);
        tagGroups.add(34868, 1);
        tagGroups.add(34869, 1);
        tagGroups.add(42032, 1);
        tagGroups.add(42033, 1);
        tagGroups.add(42035, 1);
        tagGroups.add(42036, 1);
        tagGroups.add(42037, 1);
        tagGroups.add(42034, 1);

        // ExifVersion, four undefined bytes in the format map.
        tagGroups.add(36864, 1);

        tagGroups.add(40960, 1);
        tagGroups.add(40961, 1);
        tagGroups.add(40962, 1);
        tagGroups.add(40963, 1);
        tagGroups.add(37121, 1);
        tagGroups.add(37122, 1);
        tagGroups.add(37500, 1);
        tagGroups.add(37510, 1);
        tagGroups.add(40964, 1);
        tagGroups.add(36867, 1);
        tagGroups.add(36868, 1);
        tagGroups.add(37520, 1);
        tagGroups.add(37521, 1);
        tagGroups.add(37522, 1);
        // 33434 and 33437 are single rationals in the format map.
        tagGroups.add(33434, 1);
        tagGroups.add(33437, 1);
        tagGroups.add(34850, 1);
        tagGroups.add(34852, 1); // SpectralSensitivity
        tagGroups.add(34855, 1); // PhotograpicSensitivity
        tagGroups.add(34856, 1); // OECF
        tagGroups.add(37377, 1); // ShutterSpeedValue
        tagGroups.add(37378, 1); // ApertureValue
        tagGroups.add(37379, 1); // BrightnessValue
        tagGroups.add(37380, 1); // ExposureBiasValue
        tagGroups.add(37381, 1); // MaxApertureValue
        tagGroups.add(37382, 1); // SubjectDistance
        tagGroups.add(37383, 1); // MeteringMod
        tagGroups.add(37384, 1); // LightSource
        tagGroups.add(37385, 1); // Flash
        tagGroups.add(37386, 1); // FocalLength
        tagGroups.add(37396, 1); // SubjectAre

        // From here the labels come from these comments only; the keys match the 41484 to 41996
        // entries of the format map.
        tagGroups.add(41484, 1); // Spatial Frequency Response
        tagGroups.add(41486, 1); // FocalPlaneXResolution
        tagGroups.add(41487, 1); // FocalPlaneYResolution
        tagGroups.add(41488, 1); // FocalPlaneResolutionUnit
        tagGroups.add(41492, 1); // SubjectLocation
        tagGroups.add(41493, 1); // Exposure index
        tagGroups.add(41495, 1); // SensingMethod
        tagGroups.add(41728, 1); // File-Source
        tagGroups.add(41729, 1); // Psuedo-Scene Type
        tagGroups.add(41730, 1); // CFA Pattern
        tagGroups.add(41985, 1); // Custom Rendered
        tagGroups.add(41986, 1); // Exposure Mode
        tagGroups.add(41987, 1); // White Balance Mode
        tagGroups.add(41988, 1); // Digital Zoom Ratio
        tagGroups.add(41989, 1); // 35mm Focal Length
        tagGroups.add(41990, 1); // Scene Capture Type
        tagGroups.add(41991, 1); // Gain Control
        tagGroups.add(41992, 1); // Contrast
        tagGroups.add(41993, 1); // Saturation
        tagGroups.add(41994, 1); // Sharpness
        tagGroups.add(41995, 1); // Camera Parameters -- Undefined
        // 41996 and 42016 close group 1 with no labels here.
        tagGroups.add(41996, 1);
        tagGroups.add(42016, 1);

        // Exif.GPS
        tagGroups.add(6, (2));
        // Key 6 on the line above starts group 2. Every key from 0 to 30 gets group 2, 31 entries
        // in all, listed in no numeric order. This is the same key set as the GPS run in the
        // format map.
        tagGroups.add(5, (2));
        tagGroups.add(28, (2));
        tagGroups.add(11, (2));
        tagGroups.add(29, (2));
        tagGroups.add(24, (2));
        tagGroups.add(23, (2));
        tagGroups.add(26, (2));
        tagGroups.add(25, (2));
        tagGroups.add(20, (2));
        tagGroups.add(19, (2));
        tagGroups.add(22, (2));
        tagGroups.add(21, (2));
        tagGroups.add(30, (2));
        tagGroups.add(17, (2));
        tagGroups.add(16, (2));
        tagGroups.add(2, (2));
        tagGroups.add(1, (2));
        tagGroups.add(4, (2));
        tagGroups.add(3, (2));
        tagGroups.add(18, (2));
        tagGroups.add(10, (2));
        // Key 27 is a type 7 block of any length in the format map.
        tagGroups.add(27, (2)); // may be undefined
        tagGroups.add(8, (2));
        tagGroups.add(13, (2));
        tagGroups.add(12, (2));
        tagGroups.add(9, (2));
        tagGroups.add(7, (2));
        tagGroups.add(15, (2));
        tagGroups.add(14, (2));
        // Key 0, four bytes in the format map, completes the 0 to 30 range.
        tagGroups.add(0, (2));
    }
}
