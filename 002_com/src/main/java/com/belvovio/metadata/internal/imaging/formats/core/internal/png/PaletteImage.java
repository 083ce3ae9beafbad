/*
 * Presents a chunk source as read-only javax.imageio metadata. Typed getters look up single chunks
 * by their four-letter PNG type, and lists for the repeatable text chunks; a null single chunk is
 * treated as absent. buildPngMetadata copies each present chunk into one new PNGMetadata, and
 * getAsTree hands that object the requested format name. The apply steps share that PNGMetadata,
 * and the header must be applied first because the background, significant-bits and transparency
 * steps branch on its IHDR_colorType. Nothing is cached, so each tree request rebuilds the
 * metadata from the chunks.
 */
package com.belvovio.metadata.internal.imaging.formats.core.internal.png;

import com.belvovio.metadata.internal.imaging.formats.core.internal.pnglib.PngHelper;
import com.sun.imageio.plugins.png.PNGMetadata;

import java.util.List;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

import org.w3c.dom.Node;

/**
 * Exposes the chunks of a PNG image as image I/O metadata.
 */
public class PaletteImage extends IIOMetadata
{
	/**
	 * Source of every chunk lookup; the apply methods skip a chunk type when its getter returns
	 * null.
	 */
	private final QrCodeLocator chunks;
	private final boolean isStandalone;

	public PaletteImage(QrCodeLocator chunks)
	{
		this.chunks = chunks;
		isStandalone = !(chunks instanceof FormulaException);
	}

	/**
	 * Gives {-1, -1} when no pHYs chunk is found, the same pair PhysChunk.getDpi returns when its
	 * unit specifier is not 1, so callers get one result for both cases; otherwise the conversion
	 * is left to PhysChunk.
	 */
	public double[] getPhysicalDpi()
	{
		MathUtil2 physChunk = chunks.findChunk("pHYs", true);
		if (physChunk == null)
			return new double[] { -1.0, -1.0 };
		return ((PhysChunk) physChunk).getDpi();
	}

	public Resolution getTimeChunk()
	{
		return (Resolution) chunks.getChunk("tIME");
	}

	public Dimensions getPaletteChunk()
	{
		return (Dimensions) chunks.getChunk("PLTE");
	}

	public Item getTransparencyChunk()
	{
		return (Item) chunks.getChunk("tRNS");
	}

	public ScalingAwareElement getHeaderChunk()
	{
		return (ScalingAwareElement) chunks.getChunk("IHDR");
	}

	public PortionFormat getBackgroundChunk()
	{
		return (PortionFormat) chunks.getChunk("bKGD");
	}

	public ChromaticityChunk getChromaticityChunk() {
		return (ChromaticityChunk) chunks.getChunk("cHRM");
	}

	public GammaChunk getGammaChunk() {
		return (GammaChunk) chunks.getChunk("gAMA");
	}

	public ModuleContext getHistogramChunk() {
		return (ModuleContext) chunks.getChunk("hIST");
	}

	public currentColor getIccProfileChunk() {
		return (currentColor) chunks.getChunk("iCCP");
	}

	public List<ModuleMapper> getInternationalTextChunks() {
		return (List<ModuleMapper>) chunks.getChunks("iTXt");
	}

	public PhysChunk getPhysChunk() {
		return (PhysChunk) chunks.getChunk("pHYs");
	}

	public SignificantBitsChunk getSignificantBitsChunk() {
		return (SignificantBitsChunk) chunks.getChunk("sBIT");
	}

	public ClutBase getSuggestedPaletteChunk() {
		return (ClutBase) chunks.getChunk("sPLT");
	}

	public InputSource2 getSrgbChunk() {
		return (InputSource2) chunks.getChunk("sRGB");
	}

	public List<Arrays2> getTextChunks() {
		return (List<Arrays2>) chunks.getChunks("tEXt");
	}

	public List<CompressedTextChunk> getCompressedTextChunks() {
		return (List<CompressedTextChunk>) chunks.getChunks("zTXt");
	}

	@Override
	public boolean isReadOnly() {
		return true;
	}

	@Override
	public Node getAsTree(String formatName) {
		// A fresh PNGMetadata is built on each call, so the tree reflects the chunks as they are
		// at that moment.
		return buildPngMetadata().getAsTree(formatName);
	}

	@Override
	public void mergeTree(String formatName, Node root) throws IIOInvalidTreeException {
		// isReadOnly returns true in every case, so this throws IllegalStateException before any
		// merge is attempted.
		if (isReadOnly())
			throw new IllegalStateException("PNG chunk metadata is read-only");
		buildPngMetadata().mergeTree(formatName, root);
	}

	@Override
	public void reset() {}

	/**
	 * Copies the available chunks into a new {@link PNGMetadata} instance.
	 */
	public PNGMetadata buildPngMetadata()
	{
		PNGMetadata pngMetadata = new PNGMetadata();
		// Must run before applyBackground, applySignificantBits and applyTransparency, which read
		// IHDR_colorType from this same instance; with no header chunk they see the default value
		// PNGMetadata holds.
		applyHeader(pngMetadata);
		applyPalette(pngMetadata);
		applyBackground(pngMetadata);
		applyChromaticity(pngMetadata);
		applyGamma(pngMetadata);
		applyHistogram(pngMetadata);
		applyIccProfile(pngMetadata);
		applyInternationalText(pngMetadata);
		applyPhys(pngMetadata);
		applySignificantBits(pngMetadata);
		applySuggestedPalette(pngMetadata);
		applySrgb(pngMetadata);
		applyText(pngMetadata);
		applyTime(pngMetadata);
		applyTransparency(pngMetadata);
		applyCompressedText(pngMetadata);

		return pngMetadata;
	}

	private void applyHeader(PNGMetadata pngMetadata)
	{
		ScalingAwareElement headerChunk = getHeaderChunk();
		if (headerChunk == null)
			return;

		pngMetadata.IHDR_present = true;
		pngMetadata.IHDR_width = headerChunk.getWidth();
		pngMetadata.IHDR_height = headerChunk.getHeight();
		pngMetadata.IHDR_bitDepth = headerChunk.getBitDepth();
		pngMetadata.IHDR_colorType = headerChunk.getColorType();
		pngMetadata.IHDR_compressionMethod = headerChunk.getCompressionMethod();
		pngMetadata.IHDR_filterMethod = headerChunk.getFilterMethod();
		pngMetadata.IHDR_interlaceMethod = headerChunk.getInterlaceMethod();
	}

	private void applyPalette(PNGMetadata pngMetadata) {
		Dimensions paletteChunk = getPaletteChunk();
		if (paletteChunk == null)
			return;

		byte[][] palette = paletteChunk.getPalette();

		pngMetadata.PLTE_present = true;
		// The palette arrives as three parallel byte arrays, indexed 0 for red, 1 for green and 2
		// for blue.
		pngMetadata.PLTE_red = palette[0];
		pngMetadata.PLTE_green = palette[1];
		pngMetadata.PLTE_blue = palette[2];
	}

	private void applyBackground(PNGMetadata pngMetadata) {
		PortionFormat bckgChunk = getBackgroundChunk();
		if (bckgChunk == null)
			return;

		// Color type 3 stores a palette index, 0 and 4 store a gray level, and every other type
		// (for example 2 or 6) stores an RGB triple taken from indices 0 to 2 of getRgb.
		if (pngMetadata.IHDR_colorType == 3) {
			pngMetadata.bKGD_colorType = 3;
			pngMetadata.bKGD_index = bckgChunk.getPaletteIndex();
		} else if (pngMetadata.IHDR_colorType == 0 || pngMetadata.IHDR_colorType == 4) {
			pngMetadata.bKGD_colorType = 0;
			pngMetadata.bKGD_gray = bckgChunk.getGray();
		} else {
			pngMetadata.bKGD_colorType = 2;
			int[] rgb = bckgChunk.getRgb();
			pngMetadata.bKGD_red = rgb[0];
			pngMetadata.bKGD_green = rgb[1];
			pngMetadata.bKGD_blue = rgb[2];
		}
		pngMetadata.bKGD_present = true;
	}

	private void applyChromaticity(PNGMetadata pngMetadata) {
		ChromaticityChunk chrmChunk = getChromaticityChunk();
		if (chrmChunk == null)
			return;

		// Turns the doubles that ChromaticityChunk parsed with fixedToDouble back into the integer
		// form the PNGMetadata cHRM fields hold.
		pngMetadata.cHRM_whitePointX = PngHelper.doubleToFixed(chrmChunk.getWhitePointX());
		pngMetadata.cHRM_whitePointY = PngHelper.doubleToFixed(chrmChunk.getWhitePointY());
		pngMetadata.cHRM_redX        = PngHelper.doubleToFixed(chrmChunk.getRedX());
		pngMetadata.cHRM_redY        = PngHelper.doubleToFixed(chrmChunk.getRedY());
		pngMetadata.cHRM_greenX      = PngHelper.doubleToFixed(chrmChunk.getGreenX());
		pngMetadata.cHRM_greenY      = PngHelper.doubleToFixed(chrmChunk.getGreenY());
		pngMetadata.cHRM_blueX       = PngHelper.doubleToFixed(chrmChunk.getBlueX());
		pngMetadata.cHRM_blueY       = PngHelper.doubleToFixed(chrmChunk.getBlueY());
		pngMetadata.cHRM_present     = true;
	}

	private void applyGamma(PNGMetadata pngMetadata) {
		GammaChunk gammaChunk = getGammaChunk();
		if (gammaChunk != null) {
			// Scales to the integer gamma field and rounds to nearest by adding 0.5 before
			// truncating: a gamma of 0.454545 gives 45454.5 + 0.5 = 45455.0, stored as 45455.
			pngMetadata.gAMA_gamma = (int) (gammaChunk.getGamma() * 100000 + 0.5);
			pngMetadata.gAMA_present = true;
		}
	}

	private void applyHistogram(PNGMetadata pngMetadata) {
		ModuleContext histChunk = getHistogramChunk();
		if (histChunk != null) {
			int[] hist = histChunk.getHistogram();
			pngMetadata.hIST_histogram = new char[hist.length];
			for (int i = 0; i < hist.length; ++i)
				pngMetadata.hIST_histogram[i] = (char)hist[i];
			pngMetadata.hIST_present = true;
		}
	}

	private void applyIccProfile(PNGMetadata pngMetadata) {
		currentColor iccpChunk = getIccProfileChunk();
		if (iccpChunk == null)
			return;

		pngMetadata.iCCP_profileName = iccpChunk.getProfileName();
		pngMetadata.iCCP_compressionMethod = iccpChunk.getCompressionMethod();
		pngMetadata.iCCP_compressedProfile = iccpChunk.getCompressedProfile();
		pngMetadata.iCCP_present = true;
	}

	private void applyInternationalText(PNGMetadata pngMetadata) {
		// Each chunk adds one item to each of the six lists, so position i in every list describes
		// the same chunk.
		for (ModuleMapper itxtChunk : getInternationalTextChunks()) {
			pngMetadata.iTXt_keyword.add(itxtChunk.getKeyword());
			pngMetadata.iTXt_compressionFlag.add(itxtChunk.isCompressed());
			pngMetadata.iTXt_compressionMethod.add(itxtChunk.getCompressionMethod());
			pngMetadata.iTXt_languageTag.add(itxtChunk.getLanguageTag());
			pngMetadata.iTXt_translatedKeyword.add(itxtChunk.getTranslatedKeyword());
			pngMetadata.iTXt_text.add(itxtChunk.getText());
		}
	}

	private void applyPhys(PNGMetadata pngMetadata) {
		PhysChunk physChunk = getPhysChunk();
		if (physChunk == null)
			return;

		// The long values can reach 2^32 - 1 because PhysChunk reads them as unsigned; the int
		// cast keeps the same 32 bits, so 4294967295 is stored as -1.
		pngMetadata.pHYs_pixelsPerUnitXAxis = (int) physChunk.getPixelsPerUnitX();
		pngMetadata.pHYs_pixelsPerUnitYAxis = (int) physChunk.getPixelsPerUnitY();
		pngMetadata.pHYs_unitSpecifier = physChunk.getUnitSpecifier();
		pngMetadata.pHYs_present = true;
	}

	private void applySignificantBits(PNGMetadata pngMetadata) {
		SignificantBitsChunk sbitChunk = getSignificantBitsChunk();
		if (sbitChunk == null)
			return;

		int colorType = pngMetadata.IHDR_colorType;
		// Gray bits are set for types 0 and 4, RGB bits for 2, 3 and 6, and alpha bits
		// additionally for 4 and 6; any other type records only the color type.
		if (colorType == 0 || colorType == 4) {
			pngMetadata.sBIT_grayBits = sbitChunk.getGrayBits();
		} else if (colorType == 2 || colorType == 3 || colorType == 6) {
			int[] rgb = sbitChunk.getRgbBits();
			pngMetadata.sBIT_redBits = rgb[0];
			pngMetadata.sBIT_greenBits = rgb[1];
			pngMetadata.sBIT_blueBits = rgb[2];
		}
		if (colorType == 4 || colorType == 6) {
			pngMetadata.sBIT_alphaBits = sbitChunk.getAlphaBits();
		}
		pngMetadata.sBIT_colorType = colorType;
		pngMetadata.sBIT_present = true;
	}

	private void applySuggestedPalette(PNGMetadata pngMetadata) {
		ClutBase splttChunk = getSuggestedPaletteChunk();
		if (splttChunk == null)
			return;

		pngMetadata.sPLT_paletteName = splttChunk.getPaletteName();
		pngMetadata.sPLT_sampleDepth = splttChunk.getSampleDepth();

		// Entries arrive as one flat array of five ints each, in the order red, green, blue,
		// alpha, frequency.
		final int[] data = splttChunk.getEntries();
		final int entryCount = splttChunk.getEntryCount();
		pngMetadata.sPLT_red = new int[entryCount];
		pngMetadata.sPLT_green = new int[entryCount];
		pngMetadata.sPLT_blue = new int[entryCount];
		pngMetadata.sPLT_alpha = new int[entryCount];
		pngMetadata.sPLT_frequency = new int[entryCount];
		// Each pass consumes five ints for one entry: with entryCount 2 and ten ints, entry 0
		// reads indices 0 to 4 and entry 1 reads 5 to 9. The data length must therefore be five
		// times entryCount or the arrays overrun.
		for (int i = 0, curindex = 0; i < data.length; ) {
			pngMetadata.sPLT_red[curindex] = data[i++];
			pngMetadata.sPLT_green[curindex] = data[i++];
			pngMetadata.sPLT_blue[curindex] = data[i++];
			pngMetadata.sPLT_alpha[curindex] = data[i++];
			pngMetadata.sPLT_frequency[curindex] = data[i++];
			curindex++;
		}
		pngMetadata.sPLT_present = true;
	}

	private void applySrgb(PNGMetadata pngMetadata) {
		InputSource2 srgbChunk = getSrgbChunk();
		if (srgbChunk != null) {
			pngMetadata.sRGB_renderingIntent = srgbChunk.getRenderingIntent();
			pngMetadata.sRGB_present = true;
		}
	}

	private void applyText(PNGMetadata pngMetadata) {
		for (Arrays2 textChunk : getTextChunks()) {
			pngMetadata.tEXt_keyword.add(textChunk.getKeyword());
			pngMetadata.tEXt_text.add(textChunk.getText());
		}
	}

	private void applyTime(PNGMetadata pngMetadata) {
		Resolution timeChunk = getTimeChunk();
		if (timeChunk == null)
			return;

		pngMetadata.tIME_year = timeChunk.getYear();
		pngMetadata.tIME_month = timeChunk.getMonth();
		pngMetadata.tIME_day = timeChunk.getDay();
		pngMetadata.tIME_hour = timeChunk.getHour();
		pngMetadata.tIME_minute = timeChunk.getMinute();
		pngMetadata.tIME_second = timeChunk.getSecond();
		pngMetadata.tIME_present = true;
	}

	private void applyTransparency(PNGMetadata pngMetadata) {
		Item trnsChunk = getTransparencyChunk();
		if (trnsChunk == null)
			return;

		int colorType = pngMetadata.IHDR_colorType;
		// Only color types 3, 0 and 2 yield a tRNS entry, as palette alpha values, a gray level or
		// an RGB triple respectively.
		if (colorType == 3) {
			pngMetadata.tRNS_colorType = 3;
			pngMetadata.tRNS_alpha = trnsChunk.getPaletteAlpha();
		} else if (colorType == 0) {
			pngMetadata.tRNS_colorType = 0;
			pngMetadata.tRNS_gray = trnsChunk.getGray();
		} else if (colorType == 2) {
			pngMetadata.tRNS_colorType = 2;
			int[] rgb = trnsChunk.getRgb();
			pngMetadata.tRNS_red = rgb[0];
			pngMetadata.tRNS_green = rgb[1];
			pngMetadata.tRNS_blue = rgb[2];
		} else {
			// Any other color type, such as 4 or 6, leaves tRNS_present unset, so the chunk is
			// dropped from the metadata.
			return;
		}
		pngMetadata.tRNS_present = true;
	}

	private void applyCompressedText(PNGMetadata pngMetadata) {
		for (CompressedTextChunk ztxtChunk : getCompressedTextChunks()) {
			pngMetadata.zTXt_keyword.add(ztxtChunk.getKeyword());
			pngMetadata.zTXt_compressionMethod.add(ztxtChunk.getCompressionMethod());
			pngMetadata.zTXt_text.add(ztxtChunk.getText());
		}
	}
}
