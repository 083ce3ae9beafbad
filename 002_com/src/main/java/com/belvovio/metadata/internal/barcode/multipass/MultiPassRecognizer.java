/*
 * Finds barcodes on one page by running the same detector over several renderings of it: the gray
 * image, gray copies subsampled by 3 and 4, an inverted gray copy, a color-quantized image and a
 * median-smoothed image, each extra pass gated by the quality settings. Candidates from every pass
 * go into one list, which is merged once, turned into typed results by buildResults and finally
 * handed to postProcess. buildResults picks the result type per candidate, using parseSegments
 * when GS1 is requested and HIBC checksums when the HIBC types are requested.
 * getMonitor().check(true) is called between every stage.
 */
package com.belvovio.metadata.internal.barcode.multipass;

import com.belvovio.metadata.internal.core.codes.barcode.barcoderecognition.BarcodeDefaults;
import com.belvovio.metadata.internal.core.codes.barcode.barcoderecognition.ImageSource;
import com.belvovio.metadata.internal.core.codes.barcode.barcoderecognition.SpeedMode;
import com.belvovio.metadata.internal.core.codes.barcode.internal.bitmap.BitMatrix;
import com.belvovio.metadata.internal.c.a.b.internal.checksum.HibcChecksum;
import com.belvovio.metadata.internal.core.codes.barcode.internal.collections.Pair;
import com.belvovio.metadata.internal.thirdparty.barcode.core.internal.recognizers.ColorMode;
import com.belvovio.metadata.internal.thirdparty.barcode.core.internal.recognizers.Gs1Validator;
import com.belvovio.metadata.internal.core.codes.barcode.internal.ms.System.Text.StringResult;
import com.belvovio.metadata.internal.core.codes.barcode.internal.options.RecognitionFlags;
import com.belvovio.metadata.internal.geometry.warp.ImageOps;
import com.belvovio.metadata.internal.geometry.warp.Quad2;
import com.belvovio.metadata.internal.core.codes.barcode.internal.recognition.RecognizerBase;
import com.belvovio.metadata.internal.core.codes.barcode.internal.results.DetailedResult;
import com.belvovio.metadata.internal.core.codes.barcode.internal.results.GeometryHelper;
import com.belvovio.metadata.internal.core.codes.barcode.internal.results.RecognitionResult;
import com.belvovio.metadata.internal.core.codes.barcode.internal.results.SimpleResult;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.c.a.b.internal.wordbreak.BreakRule;
import com.belvovio.metadata.internal.c.a.b.internal.wordbreak.WordBreaker;
import com.belvovio.metadata.internal.array.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MultiPassRecognizer extends RecognizerBase {
	@Override

	protected List<RecognitionResult> recognizePage(int pageIndex) {
		getMonitor().check(true);

		List candidates = new ArrayList<>();

		// Speed mode sets two flags: SLOW makes both slowMode and extendedMode true, FAST makes
		// both false, and any other mode turns on only extendedMode.
		WatchTemplate rawWatchTemplate = new WatchTemplate();
		rawWatchTemplate.decodeTypes = getSettings().decodeTypes;
		rawWatchTemplate.detectionEnabled = getSettings().detectionSettings.isEnabled();
		rawWatchTemplate.qualityLevel = getSettings().qualitySettings.getQualityLevel();
		rawWatchTemplate.slowMode = (SpeedMode.SLOW == getSettings().qualitySettings.getSpeedMode());
		rawWatchTemplate.extendedMode = (SpeedMode.FAST != getSettings().qualitySettings.getSpeedMode());
		rawWatchTemplate.fineMode = RecognitionFlags
				.usesFineDetection(getSettings().qualitySettings);
		rawWatchTemplate.monitor = getMonitor();

		// The template for the later passes starts as a copy of the first one, then forces slow
		// and extended modes off, so only the pass on the original gray image uses them.
		WatchTemplate scaledWatchTemplate = new WatchTemplate(rawWatchTemplate);
		scaledWatchTemplate.slowMode = false;
		scaledWatchTemplate.extendedMode = false;
		scaledWatchTemplate.fineMode = RecognitionFlags
				.usesFineDetection(getSettings().qualitySettings);
		scaledWatchTemplate.secondaryPass = false;
		scaledWatchTemplate.monitor = getMonitor();

		WatchTemplate smoothedWatchTemplate = null;

		// recognition on the original gray image
		{
			getMonitor().check(true);

			BitMatrix sourceMatrix = getImageProvider().getImage(pageIndex,
					ColorMode.Gray, false);

			getMonitor().check(true);

			candidates.addAll(Watch.detect(sourceMatrix, rawWatchTemplate));

			// additional passes on subsampled images
			if (RecognitionFlags
					.allowsScaling(getSettings().qualitySettings)) {
				// A symbol found at x=100 in the image subsampled by 3 lies near x=300 on the
				// page, so shift is called with zero offsets and the same factor before these
				// candidates join the full-size ones.
				int scaleFactor = 3;

				getMonitor().check(true);

				BitMatrix sourceMatrix2 = getImageProvider().getImage(pageIndex,
						ColorMode.Gray, false);

				getMonitor().check(true);

				BitMatrix scaledMatrix = ImageOps.subsample(sourceMatrix2, scaleFactor);

				getMonitor().check(true);

				List scaledWaches = Watch.detect(scaledMatrix, scaledWatchTemplate);

				Watch.shift(scaledWaches, 0, 0, scaleFactor);

				candidates.addAll(scaledWaches);

				// The second scaled pass repeats the same steps with factor 4 and reuses the same
				// template.
				int scaleFactor2 = 4;

				getMonitor().check(true);

				BitMatrix sourceMatrix3 = getImageProvider().getImage(pageIndex,
						ColorMode.Gray, false);

				getMonitor().check(true);

				BitMatrix scaledMatrix2 = ImageOps.subsample(sourceMatrix3, scaleFactor2);

				getMonitor().check(true);

				List scaledWaches2 = Watch.detect(scaledMatrix2, scaledWatchTemplate);

				Watch.shift(scaledWaches2, 0, 0, scaleFactor2);

				candidates.addAll(scaledWaches2);
			}
		}

		// recognition on filtered images
		{
			// negative image
			scaledWatchTemplate.secondaryPass = true;
			// secondaryPass has just been set on the shared scaled template, so every filtered
			// pass below runs with it switched on.
			if (RecognitionFlags
					.allowsInversion(getSettings().qualitySettings)) {
				getMonitor().check(true);
				BitMatrix sourceMatrix2 = getImageProvider().getImage(pageIndex,
						ColorMode.Gray, false);
				getMonitor().check(true);
				// Inverting lets the same detector handle light-on-dark symbols as if they were
				// dark-on-light.
				BitMatrix eranoded = ImageOps.invert(sourceMatrix2);
				getMonitor().check(true);
				candidates.addAll(Watch.detect(eranoded, scaledWatchTemplate));
			}
			if (RecognitionFlags
					.allowsColorQuantization(getSettings().qualitySettings)) {
				getMonitor().check(true);
				BitMatrix sourceMatrix2 = getImageProvider().getImage(pageIndex,
						ColorMode.ColorQuantization, false);
				getMonitor().check(true);
				candidates.addAll(Watch.detect(sourceMatrix2, scaledWatchTemplate));
			}
			if (RecognitionFlags
					.allowsMedianSmoothing(getSettings().qualitySettings)) {
				getMonitor().check(true);
				BitMatrix sourceMatrix2a = getImageProvider().getImage(pageIndex,
						ColorMode.MedianSmoothing, false);
				getMonitor().check(true);

				candidates.addAll(Watch.detect(sourceMatrix2a, scaledWatchTemplate));
			}
		}

		getMonitor().check(true);

		// All candidates from every enabled pass are merged in a single call, so the merged list
		// covers every rendering of the page.
		List<RecognitionResult> decodedStrings = buildResults(Watch.merge(candidates, getMonitor()));

		getMonitor().check(true);

		List<RecognitionResult> symbolResults = postProcess(decodedStrings);

		getMonitor().check(true);

		return symbolResults;
	}

	/**
	 * Each record goes through up to three checks in order: GS1, HIBC and extended HIBC. A later
	 * successful check overwrites the item, so extended HIBC wins over HIBC and HIBC wins over
	 * GS1. A record that passes no check becomes a DetailedResult when it is an AngleRange and a
	 * SimpleResult otherwise.
	 */
	protected List<RecognitionResult> buildResults(List<MemoryStream> recs) {
		List<RecognitionResult> symbolResults = new ArrayList<RecognitionResult>();

		boolean gs1Enabled = getSettings().decodeTypes.contains(BarcodeDefaults.GS1);

		for (int i = 0; i < recs.size(); i++) {
			MemoryStream r = recs.get(i);
			RecognitionResult item = null;

			if (gs1Enabled
					&& ObjectConverter.isInstanceOf(r, AngleRange.class)) {
				// GS1 applies only to AngleRange records, and only when parseSegments reports
				// success; the stored text is the rebuilt one, not the raw text.
				Pair<String, Boolean> val = parseSegments(r.text);
				if (val.second) {
					item = new DetailedResult(
							BarcodeDefaults.GS1, val.first);
				}
			}

			if (getSettings().decodeTypes.contains(
					BarcodeDefaults.HIBC)
					&& !StringUtils.isNullOrEmpty(r.text)) {

				// The checksum is computed over every character but the last and compared with
				// that last one: for text "ABC5", the checksum of "ABC" must start with '5'.
				String sC = new HibcChecksum(
						StringUtils.substring(r.text, 0, r.text.length() - 1))
								.compute();
				char lastChar = r.text.charAt(r.text.length() - 1);

				if ((sC != null) && (sC.charAt(0) == lastChar)) {
					if (StringUtils.startsWith(r.text, "")) {
						item = new DetailedResult(
								BarcodeDefaults.HIBC,
								r.text);
					}
				}
			}
			if (getSettings().decodeTypes.contains(
					BarcodeDefaults.HIBC_EXTENDED)
					&& !StringUtils.isNullOrEmpty(r.text)) {
				// With the wrapper present, the checked part skips 7 leading characters and loses
				// 9 from the length. For text of length 20, offset 7 and frontLen 11 put the
				// compared character at index 17.
				int frontOffset = 0;
				int frontLen = r.text.length();
				if (StringUtils.startsWith(r.text, "")
						&& StringUtils.endsWith(r.text, "")) {
					frontOffset = 7;
					frontLen = frontLen - 2 - 7;
				}
				String sC = new HibcChecksum(
						StringUtils.substring(r.text, frontOffset, frontLen - 1))
								.compute();
				char lastChar = r.text.charAt(frontOffset + frontLen - 1);

				// The checked part must have at least 4 characters.
				if ((frontLen >= 4) && (sC != null) && (sC.charAt(0) == lastChar)
						&& ("".equals(StringUtils.substring(r.text, frontOffset, 2)))) {
					item = new DetailedResult(
							BarcodeDefaults.HIBC_EXTENDED,
							r.text);
				}
			}

			if (null == item) {
				if (ObjectConverter.isInstanceOf(r, AngleRange.class)) {
					item = new DetailedResult(
							BarcodeDefaults.DETAILED_DEFAULT, r.text);
				} else {
					item = new SimpleResult(
							BarcodeDefaults.SIMPLE_DEFAULT, r.text);
				}
			}

			// The region is taken from the four corners of the record, and the orientation is
			// derived from that region.
			item.region = new Quad2(r.topLeft.toPoint(),
					r.topRight.toPoint(), r.bottomRight.toPoint(),
					r.bottomLeft.toPoint());
			item.orientation = GeometryHelper
					.getOrientation(item.region);
			// Only AngleRange records carry an angle and range, and they always end up as
			// DetailedResult, so the cast holds.
			if (ObjectConverter.isInstanceOf(r, AngleRange.class)) {
				AngleRange ar = (AngleRange) r;
				((DetailedResult) item).angle = ar.angle;
				((DetailedResult) item).rangeStart = ar.rangeStart;
				((DetailedResult) item).rangeEnd = ar.rangeEnd;
			}
			// Confidence is set to 100 only for results not marked as low confidence; the others
			// keep the value their constructor gave them.
			item.lowConfidence = r.lowConfidence;
			if (!item.lowConfidence) {
				item.confidence = 100.0f;
			}

			symbolResults.add(item);
		}

		return symbolResults;
	}

	// Rebuilds the text segment by segment using the rules found by WordBreaker;
	// the flag is false when the text cannot be split.
	protected static Pair<String, Boolean> parseSegments(String input) {
		// Any runtime exception thrown while splitting, such as a substring that runs past the
		// end, gives back the untouched input with the flag false.
		try {
			if ((StringUtils.isNullOrEmpty(input)) || (!StringUtils.startsWith(input, ""))) {
				return new Pair<String, Boolean>(input, false);
			}

			// The first 6 characters are removed before the segments are split.
			String segment = StringUtils.remove(input, 0, 6);
			StringResult sb = new StringResult();
			while (segment.length() > 0) {
				// Each loop finds the rule for the remaining text, copies its prefix, then takes
				// either a fixed number of characters or the characters up to a separator, and
				// removes what it used from the segment.
				BreakRule rule = WordBreaker.findRule(segment);
				if (rule == null) {
					return new Pair<String, Boolean>(sb.append(segment).toString(), false);
				}

				String prefix = StringUtils.format("", new Object[] { StringUtils.substring(segment, 0, rule.getPrefixLength()) });
				String chunk = StringUtils.remove(segment, 0, rule.getPrefixLength());
				sb.append(prefix);

				if (rule.isFixedLength()) {
					String suffix = StringUtils.substring(chunk, 0, rule.fixedLength);
					segment = StringUtils.remove(chunk, 0, rule.fixedLength);
					sb.append(suffix);
				} else {
					// variable-length data ends at the group separator
					int index = StringUtils.indexOf(chunk, (char) 0x1D);
					if (index == -1) {
						if (chunk.length() <= rule.maxLength) {
							sb.append(chunk);
							segment = StringUtils.remove(chunk, 0, chunk.length());
						} else {
							return new Pair<String, Boolean>(sb.append(chunk).toString(), true);
						}
					} else {
						String suffix = StringUtils.substring(chunk, 0, index);
						segment = StringUtils.remove(chunk, 0, index + 1);
						sb.append(suffix);
					}
				}
			}

			return new Pair<String, Boolean>(sb.toString(), true);
		} catch (RuntimeException ex) {
			return new Pair<String, Boolean>(input, false);
		}
	}

	@Override
	public boolean isSupported(ImageSource source) {
		// Whether an image source is supported is decided entirely by Gs1Validator.
		return Gs1Validator.supports(source);

	}

	@Override
	public List<RecognitionResult> collectResults() {
		getMonitor().check(true);
		// Gathering results is handed to ResultCollector, with a monitor check before and after
		// it.
		List<RecognitionResult> results = new RecognizerBase.ResultCollector(
				this).collect();
		getMonitor().check(true);
		return results;
	}

	@Override
	public List<ColorMode> getSupportedModes() {
		// Gray is always listed because the plain, subsampled and inverted passes all request it;
		// the other two modes are listed only when their passes are allowed.
		List<ColorMode> modes = new ArrayList<ColorMode>();

		modes.add(ColorMode.Gray);

		if (RecognitionFlags
				.allowsColorQuantization(getSettings().qualitySettings)) {
			modes.add(ColorMode.ColorQuantization);
		}

		if (RecognitionFlags
				.allowsMedianSmoothing(getSettings().qualitySettings)) {
			modes.add(ColorMode.MedianSmoothing);
		}

		return modes;
	}
}
