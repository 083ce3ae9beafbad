/*
 * Matches runs of alternating bar and space widths against symbol patterns and turns each match
 * into a ClusterItem. Each matcher reads runCount consecutive runs from a start offset and scales
 * them to the pattern's module count. It then compares them in one of three ways: rounding to
 * whole modules and decoding a bit code (matchSingle), scoring every row of a fixed-point width
 * table (matchMulti), or enumerating nearby whole-module width combinations (matchRange). The find
 * methods run a matcher at every offset and keep its best item. For the multi-result matchers they
 * also keep alternatives whose confidence exceeds the best one's by at least minDistance.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.common.engine.barcode.internal.geometry.RunScanner.Point2;
import com.belvovio.metadata.internal.array.MathUtil;
import java.util.ArrayList;
import java.util.List;

class PatternSearcher extends ProximityFilter {
   /**
    * Codes hold one bit per module in an int, so more than 31 modules cannot be represented and
    * are rejected. Returns null when the widths do not round to a valid module split; otherwise
    * the score is the total rounding error in modules.
    */
   public static Scored findPattern(int[] widths, int moduleCount, int rotatePixels) {
      if (31 < moduleCount) {
         return null;
      } else {
         Quantized quantized = quantize(normalize(widths, moduleCount), moduleCount);
         if (null == quantized) {
            return null;
         }
         int code = decodeBits(quantized.bytes, moduleCount);
         return new Scored(code, quantized.error);
      }
   }
   /**
    * Scales widths so they sum to moduleCount. For example, widths 2,2,4 with 4 modules give a
    * scale of 0.5 and a result of 1,1,2. Returns null when every width is zero.
    */
   protected static float[] normalize(int[] widths, int moduleCount) {
      float[] result = new float[widths.length];
      float scale = 0.0F;
      for(int i = 0; i < widths.length; ++i) {
         scale += (float)widths[i];
      }

      if (0.0F == scale) {
         return null;
      } else {
         scale = (float)moduleCount / scale;

         for(int i = 0; i < result.length; ++i) {
            result[i] = (float)widths[i] * scale;
         }

         return result;
      }
   }

   /**
    * Adds 0.5 to each scaled width before converting it to a byte. The result is rejected if any
    * run ends up as zero modules or if the counts do not add up to moduleCount. error is the sum
    * of the absolute differences between each whole count and its scaled width.
    */
   protected static Quantized quantize(float[] widths, int moduleCount) {
      int total = 0;
      byte[] modules = new byte[widths.length];
      boolean hasZero = false;
      float error = 0.0F;

      for(int i = 0; i < widths.length; ++i) {
         byte rounded = ObjectConverter.toByte(Float.valueOf(widths[i] + 0.5F), 13);
         total += ObjectConverter.toInt(rounded, 6);
         error += MathUtil.abs(ObjectConverter.toFloat(Byte.valueOf(rounded), 6) - widths[i]);
         hasZero |= 0 == ObjectConverter.toInt(Byte.valueOf(rounded), 6);
         modules[i] = rounded;
      }

      if (!hasZero && total == moduleCount) {
         return new Quantized(modules, error);
      } else {
         return null;
      }
   }

   /**
    * Runs alternate bar, space, bar and so on, starting with a bar, and are read most significant
    * bit first; bars set bits while spaces only shift the mask. For runs 1,1,2 and 4 bits the mask
    * starts at 8: the bar sets 8, the space skips 4, and the last bar sets 2 and 1, giving 11
    * (binary 1011).
    */
   public static int decodeBits(byte[] runs, int bitCount) {
      int mask = 1 << bitCount - 1;
      boolean isBar = true;
      int bits = 0;

      for(int i = 0; i < runs.length; ++i) {
         int runLength = ObjectConverter.toInt(runs[i], 6);
         if (isBar) {
            for(int j = 0; j < runLength; ++j) {
               bits |= mask;
               mask >>= 1;
            }
         } else {
            mask >>= runLength;
         }

         isBar = !isBar;
      }

      return bits;
   }

   /**
    * The reverse of decodeBits. It reads bitCount bits from the most significant end and emits the
    * length of each run of equal bits, whatever value the top bit has. For 11 and 4 bits the runs
    * are 1,1,2.
    */
   public static Byte[] bitsToRuns(int bits, int bitCount) {
      List runs = new ArrayList();
      int runLength = 1;
      boolean current = 1 == (bits >> bitCount - 1 & 1);
      for(int i = 1; i < bitCount; ++i) {
         boolean bit = 1 == (bits >> bitCount - i - 1 & 1);
         if (bit != current) {
            runs.add(Byte.valueOf((byte) runLength));
            current = bit;
            runLength = 0;
         }

         ++runLength;
      }

      if (0 != ObjectConverter.toInt(Byte.valueOf((byte) runLength), 6)) {
         runs.add(Byte.valueOf((byte) runLength));
      }
      return (Byte[])runs.toArray(new Byte[0]);
   }

   /**
    * The highest set bit decides bitCount: 11 has bit 3 set, so bitCount is 4. A zero value gives
    * no runs.
    */
   public static Byte[] toRuns(int bits) {
      int bitCount = 0;
      for (int i = 31; 0 <= i; i--) {
         if (1 == (bits >> i - 1 & 1)) {
            bitCount = i;
            break;
         }
      }

      if (0 == bitCount) {
         return new Byte[0];
      }
      return bitsToRuns(bits, bitCount);
   }
   /**
    * Runs the enumeration matcher at every offset and concatenates all results, alternatives
    * included.
    */
   public static List<ClusterItem> findAllMatchesInImage(List<Point2> points, ImageData image, int edgeMode, float tolerance, float ratio, float minDistance) {
      List<ClusterItem> actual = new ArrayList<ClusterItem>();
      for (int i = 0; i < points.size(); i++) {
         List<ClusterItem> m = matchRange(points, i, image, edgeMode, tolerance, ratio, minDistance);
         if (null != m) {
            actual.addAll(m);
         }
      }
      return actual;
   }

   /**
    * Runs the table matcher at every offset and concatenates each offset's best item and its
    * alternatives.
    */
   public static List<ClusterItem> findAllMatches(List<Point2> points, List<PatternTemplate> templates, int edgeMode, float tolerance, float ratio, float minDistance) {
      List<ClusterItem> actual = new ArrayList<ClusterItem>();
      for (int i = 0; i < points.size(); i++) {
         actual.addAll(findMatchesAtOffset(points, i, templates, edgeMode, tolerance, ratio, minDistance));
      }
      return actual;
   }

   /**
    * Within one template's result, a later item replaces the current pick if it has higher
    * confidence or more runs. Across templates, more runs win first, then higher confidence at an
    * equal or larger run count. The returned list starts with that best item, followed by every
    * collected item with another character code whose confidence is at least minDistance above the
    * best's.
    */
   public static List<ClusterItem> findMatchesAtOffset(List<Point2> points, int offsetParam, List<PatternTemplate> templates, int edgeMode, float tolerance, float ratio, float minDistance) {
      List<ClusterItem> values = new ArrayList<ClusterItem>();
      ClusterItem bestItem = null;
      for (int i = 0; i < templates.size(); i++) {
         List<ClusterItem> match = matchMulti(points, offsetParam, templates.get(i), edgeMode, tolerance, ratio, minDistance);
         if (null != match) {
            values.addAll(match);
            ClusterItem item2 = match.get(0);
            for (int j = 1; j < match.size(); j++) {
               if (item2.confidence < match.get(j).confidence || item2.runCount < match.get(j).runCount) {
                  item2 = match.get(j);
               }
            }
            if (null == bestItem) {
               bestItem = item2;
            }
            if (bestItem.runCount < item2.runCount) {
               bestItem = item2;
            }
            if (item2.runCount >= bestItem.runCount && bestItem.confidence < item2.confidence) {
               bestItem = item2;
            }
         }
      }
      if (values.size() <= 0) {
         return values;
      }
      List<ClusterItem> filtered = new ArrayList<ClusterItem>();
      filtered.add(bestItem);
      for (int i2 = 0; i2 < values.size(); i2++) {
         if (values.get(i2).charCode != bestItem.charCode && minDistance <= ((float) values.get(i2).confidence - (float) bestItem.confidence)) {
            filtered.add(values.get(i2));
         }
      }
      return filtered;
   }

   /**
    * Keeps at most one item per offset: the best single-result match over all templates.
    */
   public static List<ClusterItem> findBestMatches(List<Point2> points, List<PatternTemplate> templates, int edgeMode, float minScore, int rotatePixels) {
      List<ClusterItem> actual = new ArrayList<ClusterItem>();
      for (int i = 0; i < points.size(); i++) {
         ClusterItem item = findBestMatchAt(points, i, templates, edgeMode, minScore, rotatePixels);
         if (null != item) {
            actual.add(item);
         }
      }
      return actual;
   }

   /**
    * More runs win first, then higher confidence. When two templates tie on both, the earlier one
    * is kept because the confidence test is strict.
    */
   public static ClusterItem findBestMatchAt(List<Point2> points, int scanStart, List<PatternTemplate> templates, int edgeMode, float minScore, int rotatePixels) {
      ClusterItem best = null;
      for (int i = 0; i < templates.size(); i++) {
         ClusterItem m = matchSingle(points, scanStart, templates.get(i), edgeMode, minScore, rotatePixels);
         if (null != m) {
            if (null == best) {
               best = m;
            }
            if (best.runCount < m.runCount) {
               best = m;
            }
            if (m.runCount >= best.runCount && best.confidence < m.confidence) {
               best = m;
            }
         }
      }
      if (null == best) {
         return null;
      }
      return best;
   }
   /**
    * edgeMode 1 accepts only a first run whose color is 0 or less, and edgeMode 2 only one whose
    * color is 1 or more; any other mode accepts either. Having fewer than runCount runs left after
    * the offset also yields null.
    */
   protected static ClusterItem matchSingle(List<Point2> points, int offsetParam, PatternTemplate templates, int edgeMode, float minScore, int rotatePixels) {
      if (points.size() - offsetParam < templates.runCount) {
         return null;
      }
      switch (edgeMode) {
         case 1:
            if (0 < ObjectConverter.toInt(points.get(offsetParam).color, 6)) {
               return null;
            }
            break;
         case 2:
            if (ObjectConverter.toInt(points.get(offsetParam).color, 6) < 1) {
               return null;
            }
            break;
      }
      // The allowed total rounding error in modules; for example, 11 modules with minScore 0.9
      // allow 1.1.
      float minMatching = templates.moduleCount * (1.0F - minScore);
      int[] widths = new int[templates.runCount];
      int codeLength = 0;
      for (int i = 0; i < templates.runCount; i++) {
         int w = points.get(i + offsetParam).width;
         codeLength += w;
         widths[i] = w;
      }
      int moduleCount = templates.moduleCount;
      Scored r = findPattern(widths, moduleCount, rotatePixels);
      if (null == r) {
         return null;
      }
      if (minMatching < r.score) {
         return null;
      }
      Integer[] lookupValue = {0};
      // tryGetValue writes the character code through the one-element array; a code missing from
      // the table rejects the match.
      boolean hasVal = templates.codeTable.tryGetValue(Integer.valueOf(r.code), lookupValue);
      int charCode = lookupValue[0];
      if (!hasVal) {
         return null;
      }
      // Confidence is |score - moduleCount| / moduleCount, so a small rounding error gives a value
      // near 1. For example, a score of 0.55 with 11 modules gives 0.95.
      float error = MathUtil.abs(r.score - moduleCount) / moduleCount;
      ClusterItem item = new ClusterItem();
      item.symbology = templates.symbology;
      item.offset = offsetParam;
      item.runCount = templates.runCount;
      item.start.setX(points.get(offsetParam).position);
      // end is inclusive: it is the last pixel covered by the matched runs.
      item.end.setX(item.start.getX() + codeLength - 1);
      item.moduleCount = templates.moduleCount;
      item.charCode = charCode;
      item.error = r.score;
      item.confidence = error;
      return item;
   }

   protected static List<ClusterItem> matchMulti(List<Point2> points, int offsetParam, PatternTemplate templates, int edgeMode, float maxDeviation, float errorTolerance, float minDistance) {
      if (points.size() - offsetParam < templates.runCount) {
         return null;
      }
      switch (edgeMode) {
         case 1:
            if (0 < ObjectConverter.toInt(points.get(offsetParam).color, 6)) {
               return null;
            }
            break;
         case 2:
            if (ObjectConverter.toInt(points.get(offsetParam).color, 6) < 1) {
               return null;
            }
            break;
      }
      float minMatching = templates.moduleCount * (1.0F - errorTolerance);
      int[] inputWidths = new int[templates.widthTable.elementCount];
      int sum = 0;
      for (int i = 0; i < templates.widthTable.elementCount; i++) {
         inputWidths[i] = points.get(offsetParam + i).width;
         sum += inputWidths[i];
      }
      // When the runs total fewer pixels than the pattern has modules, the per-run deviation limit
      // is replaced with 1.1 modules.
      if (sum < templates.moduleCount) {
         maxDeviation = 1.1F;
      }
      // widths are scaled to modules in 16.16 fixed point
      for (int i2 = 0; i2 < templates.widthTable.elementCount; i2++) {
         // For example, a run of 3 in a total of 22 with 11 modules gives (196608 / 22) * 11 =
         // 98296, about 1.5 modules.
         inputWidths[i2] = (inputWidths[i2] << 16) / sum * templates.moduleCount;
      }
      // Both limits are put into the same 16.16 fixed point by multiplying by 65536 and adding
      // 0.5.
      int fixedMaxDeviation = ObjectConverter.toInt(maxDeviation * 65536.0F + 0.5F, 13);
      int fixedMinMatching = ObjectConverter.toInt(minMatching * 65536.0F + 0.5F, 13);
      byte[] dbData = templates.widthTable.data;
      ClusterItem best = null;
      List<Candidate> values = new ArrayList<>();
      // Table rows are stored back to back, elementCount bytes each, and each byte is a
      // whole-module width. A row is abandoned as soon as one run differs by more than the
      // deviation limit; err is then set to Integer.MAX_VALUE so the row fails the total check.
      for (int i3 = 0; i3 < templates.widthTable.entryCount; i3++) {
         int offs = i3 * templates.widthTable.elementCount;
         int err = 0;
         for (int j = 0; j < templates.widthTable.elementCount; j++) {
            int diff = inputWidths[j] - (ObjectConverter.toInt(dbData[offs + j], 6) << 16);
            if (diff < 0) {
               diff = -diff;
            }
            err += diff;
            if (fixedMaxDeviation < diff) {
               err = Integer.MAX_VALUE;
               break;
            }
         }
         // Every accepted row is recorded as a candidate. best takes its position fields from the
         // first accepted row and then follows the lowest error; because of <=, later rows win
         // ties.
         if (fixedMinMatching >= err) {
            float floatError = err / 65536.0F;
            float diffAvg = MathUtil.abs((float) templates.moduleCount - floatError) / ((float) templates.moduleCount);
            values.add(new Candidate(templates.entries.get(i3).code, ((float) err / 65536.0F), diffAvg));

            if (null == best) {
               best = new ClusterItem();
               best.symbology = templates.symbology;
               best.charCode = templates.entries.get(i3).code;
               best.offset = offsetParam;
               best.runCount = templates.runCount;
               best.start.setX(points.get(offsetParam).position);
               best.end.setX(best.start.getX() + sum - 1);
               best.moduleCount = templates.moduleCount;
               best.error = floatError;
               best.confidence = diffAvg;
            }
            if (floatError <= best.error) {
               best.charCode = templates.entries.get(i3).code;
               best.error = floatError;
               best.confidence = diffAvg;
            }
         }
      }
      if (null == best) {
         return null;
      }
      // The best item comes first. Other candidates with a different code whose confidence exceeds
      // the best's by at least minDistance are added as copies of best, each with its own code,
      // error and confidence.
      List<ClusterItem> actual = new ArrayList<ClusterItem>();
      actual.add(best);
      for (int k = 0; k < values.size(); k++) {
         Candidate v = values.get(k);
         if (best.charCode != v.code && minDistance <= (v.confidence - best.confidence)) {
            ClusterItem item = new ClusterItem(best);
            item.charCode = v.code;
            item.error = v.error;
            item.confidence = v.confidence;
            actual.add(item);
         }
      }
      return actual;
   }


   public static List<ClusterItem> matchRange(List<Point2> points, int offsetParam, ImageData image, int edgeMode, float moduleTolerance, float errorTolerance, float minDistance) {
      if (points.size() - offsetParam < image.runCount) {
         return null;
      }
      switch (edgeMode) {
         case 1:
            if (0 < ObjectConverter.toInt(points.get(offsetParam).color, 6)) {
               return null;
            }
            break;
         case 2:
            if (ObjectConverter.toInt(points.get(offsetParam).color, 6) < 1) {
               return null;
            }
            break;
      }
      float minMatching = image.moduleCount * (1.0F - errorTolerance);
      float[] widths = new float[image.runCount];
      int codeLength = 0;
      for (int i = 0; i < widths.length; i++) {
         int w = points.get(offsetParam + i).width;
         widths[i] = (float) w;
         codeLength += w;
      }
      // Runs totalling fewer pixels than the pattern's module count are rejected outright here,
      // whereas matchMulti relaxes its limit instead.
      if (codeLength < image.moduleCount) {
         return null;
      }
      // Scales each width to modules; for example, widths 3,6,3 over 12 pixels with 4 modules
      // become 1,2,1.
      for (int i2 = 0; i2 < widths.length; i2++) {
         widths[i2] /= codeLength;
         widths[i2] *= image.moduleCount;
      }
      int[] minWidths = new int[widths.length];
      int[] maxWidths = new int[widths.length];
      // For each run, the allowed whole widths are those within moduleTolerance of its scaled
      // width, clipped to the image's own minimum and maximum. If the image limits lie more than
      // twice the tolerance beyond a run's scaled width, the offset is rejected at once.
      for (int i3 = 0; i3 < widths.length; i3++) {
         int imageMinWidth = ObjectConverter.toInt(image.minWidths[i3], 6);
         int imageMaxWidth = ObjectConverter.toInt(image.maxWidths[i3], 6);
         float widthTolerance = moduleTolerance;
         if ((float) imageMinWidth > (widths[i3] + 2.0F * widthTolerance)) {
            return null;
         }
         if ((float) imageMaxWidth < (widths[i3] - 2.0F * widthTolerance)) {
            return null;
         }
         minWidths[i3] = MathUtil.max(ObjectConverter.toInt(Double.valueOf(MathUtil.ceiling((double) (widths[i3] - widthTolerance))), 14), imageMinWidth);
         maxWidths[i3] = MathUtil.min(ObjectConverter.toInt(Float.valueOf(widths[i3] + widthTolerance), 13), imageMaxWidth);
      }
      ClusterItem best = null;
      List<ClusterItem> actual = new ArrayList<ClusterItem>();
      int[] counters = new int[widths.length];
      // total is the number of width combinations, the product of each run's range size; for
      // example, sizes 2, 1 and 3 give 6.
      int total = 1;
      int[] maxCounters = new int[widths.length];
      for (int i4 = 0; i4 < counters.length; i4++) {
         maxCounters[i4] = maxWidths[i4] - minWidths[i4] + 1;
      }
      for (int i5 = 0; i5 < counters.length; i5++) {
         total *= maxCounters[i5];
      }
      byte[] newCode = new byte[widths.length];
      List<Candidate> values = new ArrayList<Candidate>();
      // A combination is scored only if its widths sum exactly to moduleCount. If any run is
      // farther than moduleTolerance from its scaled width, averageDiff is set to a huge value so
      // the combination fails the minMatching check.
      for (int i = 0; i < total; i++) {
         int codeWidth = 0;
         for (int j = 0; j < counters.length; j++) {
            byte w2 = (byte) (minWidths[j] + counters[j]);
            codeWidth += ObjectConverter.toInt(w2, 6);
            newCode[j] = w2;
         }
         if (codeWidth == image.moduleCount) {
            float averageDiff = 0.0F;
            for (int j2 = 0; j2 < newCode.length; j2++) {
               float align = MathUtil.abs(widths[j2] - ObjectConverter.toFloat(Byte.valueOf(newCode[j2]), 6));
               if (moduleTolerance < align) {
                  averageDiff = 2.14748365E9f;
                  break;
               }
               averageDiff += align;
            }
            if (averageDiff < minMatching) {
               // Surviving width lists are encoded and looked up in the image's code table; the
               // lookup value starts at -1 and codes not in the table are skipped.
               int newCode2 = image.encodeWidths(newCode);
               Integer[] lookupValue = new Integer[1];
               lookupValue[0] = -1;
               boolean hasVal = image.codeTable.tryGetValue(newCode2, lookupValue);
               int charCode = lookupValue[0];
               if (hasVal) {
                  float error = MathUtil.abs(image.moduleCount - averageDiff) / ((float) image.moduleCount);
                  values.add(new Candidate(charCode, averageDiff, error));

                  if (null == best) {
                     best = new ClusterItem();
                     best.symbology = image.symbology;
                     best.charCode = charCode;
                     best.offset = offsetParam;
                     best.runCount = image.runCount;
                     best.start.setX(points.get(offsetParam).position);
                     best.end.setX(best.start.getX() + codeLength - 1);
                     best.moduleCount = image.moduleCount;
                     best.error = averageDiff;
                     best.confidence = error;
                  }
                  if (averageDiff <= best.error) {
                     best.charCode = charCode;
                     best.error = averageDiff;
                     best.confidence = error;
                  }
               }
            }
         }
         // advance the width counters like an odometer; stop once every combination was tried
         int digit = 0;
         boolean hasNext = true;
         while (true) {
            // counters[0] changes fastest. With range sizes 2 and 3, the counters go 0,0 then 1,0
            // then 0,1 and so on until 1,2, and the carry past the last digit ends the search.
            counters[digit]++;
            if (counters[digit] < maxCounters[digit]) {
               break;
            }
            counters[digit] = 0;
            digit++;
            if (counters.length <= digit) {
               hasNext = false;
               break;
            }
         }
         if (!hasNext) {
            break;
         }
      }
      // The result is built as in matchMulti: the best item first, then alternatives with another
      // code and a confidence at least minDistance higher.
      if (null == best) {
         return null;
      }
      actual.add(best);
      for (int i6 = 0; i6 < values.size(); i6++) {
         Candidate v = values.get(i6);
         if (best.charCode != v.code && minDistance <= (v.confidence - best.confidence)) {
            ClusterItem item = new ClusterItem(best);
            item.charCode = v.code;
            item.error = v.error;
            item.confidence = v.confidence;
            actual.add(item);
         }
      }
      return actual;
   }

   /**
    * The bit code from decodeBits paired with its total rounding error in modules.
    */
   static class Scored {
      public int code;
      public float score;

      public Scored(int code, float score) {
         this.code = code;
         this.score = score;
      }
   }
   /**
    * Whole-module run widths together with the sum of their rounding errors.
    */
   protected static class Quantized {
      public byte[] bytes;
      public float error;

      public Quantized(byte[] bytes, float error) {
         this.bytes = bytes;
         this.error = error;
      }
   }

   /**
    * One accepted code with its error in modules and its confidence, kept so that alternatives to
    * the best match can be built afterwards.
    */
   protected static class Candidate {
      public int code = 0;
      public float error = 0.0F;
      public float confidence = 0.0F;

      public Candidate(int code, float error, float confidence) {
         this.code = code;
         this.error = error;
         this.confidence = confidence;
      }
   }
}
