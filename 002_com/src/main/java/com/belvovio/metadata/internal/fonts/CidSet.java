package com.belvovio.metadata.internal.fonts;

import com.belvovio.metadata.internal.shaded.vendor.pd.internal.bits.BitArray;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.conversion.BitArrayConverter;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.helpers.CastHelper;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.metrics.CssStyleBuilder;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.metrics.SlideMaster;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.ms.System.Collections.Generic.GenericCollection;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.objects.FontNameInfo;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.objects.FontSubsetInfo;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.objects.PdfDictionary3;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.streams.StreamSource;
import com.belvovio.metadata.internal.shaded.vendor.pd.text.MathUtil2;

/**
 * Tracks CIDs as dictionary keys, each mapped to itself except after initialize, where the values
 * are 0. Membership is decided by keys only.
 */
public class CidSet {
	private Dictionary<Integer, Integer> glyphIds = new Dictionary<Integer, Integer>();
	private CidFontProgram font;

	public CidSet(CidFontProgram font) {
		this.font = font;
	}

	public CidSet(CidFontProgram font, FontSubsetInfo stream) {
		this.font = font;
		loadCidSet(stream);
	}

	/**
	 * Checks whether this {@code CidSet}
	 * contains CIDs for all of the passed glyphs.
	 *
	 * @param glyphs The glyphs to check.
	 * @return {@code true} if all CIDs of the glyphs are present.
	 */
	public boolean containsAllCids(FontNameInfo glyphs) {
        // When the metrics are not a SlideMaster no CIDs can be derived, so the check passes. An
        // empty glyph list also passes.
        CssStyleBuilder metrics = font.getFontProgramMetrics();
        if(metrics instanceof SlideMaster)
        {
            for (int cid : ((SlideMaster)metrics).getCidsFor(glyphs)) {
                if (!glyphIds.containsKey(cid)) {
                    return false;
                }
            }
        }

		return true;
	}

	/**
	 * Adds CIDs for passed glyphs into this {@code CidSet}.
	 *
	 * @param glyphs The glyphs to add.
	 */
	public void addCids(FontNameInfo glyphs) {
        CssStyleBuilder metrics = font.getFontProgramMetrics();
        if(metrics instanceof SlideMaster)
        {
            for (int cid : ((SlideMaster)metrics).getCidsFor(glyphs)) {
                if (!glyphIds.containsKey(cid)) {
                    this.glyphIds.addItem(cid, cid);
                }
            }
        }

		// The CIDSet entry is rebuilt only while the font source state is not complete.
		if (!MathUtil2.getState(font.getFontSource()).isComplete()) {
			updateCidSetEntry();
		}
	}

	/**
	 * Returns a set of CIDs stored in this {@code CidSet}.
	 *
	 * @return a set of CIDs stored in this {@code CidSet}.
	 */
	public Iterable<Integer> getCids() {
		return glyphIds.getKeys();
	}

	/**
	 * Builds a stream containing a 1bpp bitmap which uses one bit for each CID
	 * contained in this CidSet.
	 *
	 * @return The resulting stream.
	 */
	public FontSubsetInfo buildCidSetStream() {
		// The largest key is taken as the highest CID. An empty set gives 0, so the bitmap still has
		// one bit, left clear.
		int maxCid = 0;
		for (int key : glyphIds.getKeys()) {
			maxCid = Math.max(maxCid, key);
		}
		// One bit per CID from 0 through maxCid, e.g. maxCid 9 gives 10 bits.
		BitArray bits = new BitArray(maxCid + 1);

		for (int glyphId : glyphIds.getKeys()) {
			bits.set(glyphId, true);
		}

		byte[] bytes = BitArrayConverter.toBytes(bits);
        FontSubsetInfo stream = PdfObjectFactory.createStreamObject(font, 0, bytes);
		// The stream is written under the font file holder's object number, generation 0.
		PdfObjectFactory.writeStreamObject(font, font.getFontFileHolder().getObjectNumber(), 0, stream);
		return stream;
	}

	/**
	 * Replaces the font's CIDSet entry with a newly built stream.
	 */
	public void updateCidSetEntry() {
        PdfDictionary3 dictionary = ((FontDictionaryHolder)font.getFontObject()).getFontDictionary();
		if (dictionary.containsKey("CIDSet")) {
			// The old CIDSet stream source goes to the font file holder before the entry is
			// overwritten below.
			font.getFontFileHolder().setStream(dictionary.getEntry("CIDSet").getStreamSource());
		}

		dictionary.setEntry("CIDSet", buildCidSetStream().toObject());
	}

	/**
	 * Adds CIDs for passed glyphs into this {@code CidSet}
	 * if they are not already in it.
	 *
	 * @param glyphs The glyphs to add or check.
	 */
	public void addCidsIfAbsent(FontNameInfo glyphs) {
        // Same as addCids, but it never rewrites the CIDSet entry.
        CssStyleBuilder metrics = font.getFontProgramMetrics();
        if(CastHelper.isInstance(metrics, SlideMaster.class))
        {
            for (int cid : ((SlideMaster)metrics).getCidsFor(glyphs)) {
                if (!glyphIds.containsKey(cid)) {
                    this.glyphIds.addItem(cid, cid);
                }
            }
        }

	}

	/**
	 * Adds single provided CID when it doesn't exist in this {@code CidSet}.
	 *
	 * @param cid The CID to add or check.
	 */
	public void addCid(int cid) {
		if (!glyphIds.containsKey(cid)) {
			this.glyphIds.addItem(cid, cid);
		}
	}

	// Reads CIDs from a CIDSet bitmap, the most significant bit of each byte first.
	private void loadCidSet(FontSubsetInfo stream) {
        StreamSource stm = stream.getStreamSource();
        try {
            // The whole stream length is read into one buffer, so the length must fit in an int.
            byte[] bytes = new byte[(int)stm.getStream().getLength()];
            stm.getStream().read(bytes, 0, (int)stm.getStream().getLength());

            this.glyphIds = new Dictionary<Integer, Integer>();
            for (int index = 0; index < bytes.length; index++) {
                for (int bitPos = 0; bitPos < 8; bitPos++) {
                    if ((bytes[index] & 0xFF & (1 << bitPos)) != 0) {
                        // Bit 7 of byte 0 is CID 0. For example, byte 1 with only bit 0 set gives
                        // CID 8 + 7 - 0 = 15.
                        int value = index * 8 + 7 - bitPos;
                        glyphIds.addItem(value, value);
                    }
                }
            }
        } finally {
            // The stream source is disposed even if reading fails.
            if (stm != null) {
                stm.dispose();
                stm = null;
            }
        }
    }


	public void addCodes(int[] codes) {
		for (int code : codes) {
			// containsAllCodes applies the same conversion, so codes added here are found there.
			int intCode = CastHelper.lowBits(code, 8);
			if (!glyphIds.containsKey(intCode)) {
				this.glyphIds.addItem(intCode, intCode);
			}
		}

		if (!MathUtil2.getState(font.getFontSource()).isComplete()) {
			updateCidSetEntry();
		}
	}

	public final void addAll(GenericCollection<Integer> values) {
		for (Integer glyphId : values) {
			int value = CastHelper.castTo(glyphId, int.class);
			// Only the low 16 bits are kept, e.g. 0x10005 is stored as 5.
			if (!glyphIds.containsKey(value & 0xFFFF)) {
				glyphIds.addItem(value & 0xFFFF, value & 0xFFFF);
			}
		}
	}

	public boolean containsAllCodes(int[] codes) {
		for (int code : codes) {
			int intCode = CastHelper.lowBits(code, 8);
			if (!glyphIds.containsKey(intCode)) {
				return false;
			}
		}

		return true;
	}

	public boolean containsAll(CidSet glyphs) {
		for (int key : glyphs.glyphIds.getKeys()) {
			if (!glyphIds.containsKey(key)) {
				return false;
			}
		}

		return true;
	}

	public final boolean contains(int id) {
		int key = id;
		return glyphIds.containsKey(key);
	}

	/**
	 * Resets this set to the CIDs below {@code length} and writes a CIDSet stream with all of them set.
	 */
	public final void initialize(int length) {
		// All length bits are set, e.g. length 10 covers CIDs 0 to 9, matching the keys added
		// below.
		BitArray set = new BitArray(length, true);
		byte[] bitArray = BitArrayConverter.toBytes(set);
		this.glyphIds = new Dictionary<Integer, Integer>(length);

		for (int index = 0; index < length; index++) {
			glyphIds.addItem(index, 0);
		}

        FontSubsetInfo stream = PdfObjectFactory.createStreamObject(font, 0, bitArray);
		PdfObjectFactory.writeStreamObject(font, font.getFontFileHolder().getObjectNumber(), 0, stream);

        PdfDictionary3 dictionary = ((FontDictionaryHolder)font.getFontObject()).getFontDictionary();
		// As in updateCidSetEntry, any previous CIDSet stream source goes to the font file holder
		// before it is replaced.
		if (dictionary.containsKey("CIDSet")) {
			font.getFontFileHolder().setStream(dictionary.getEntry("CIDSet").getStreamSource());
		}

		dictionary.setEntry("CIDSet", stream.toObject());
    }
}
