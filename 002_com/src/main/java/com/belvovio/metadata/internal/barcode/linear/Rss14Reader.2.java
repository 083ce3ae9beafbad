/*
 * Sets up a singleton RSS-14 reader. The constructor takes the ten digit width patterns and builds
 * start-prefixed, stop-suffixed and start-and-stop variants through inherited combine helpers. It
 * loads the start, digit and stop sets into three marker registries that share one format. The
 * overridden getters return fixed numbers: a 0.7 threshold, 10 modules, and start, stop and quiet
 * widths of 4, 6 and 7.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.vendor.imaging.barcode.barcoderecognition.BarcodeDefaults;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.collections.PointList;

class Rss14Reader extends RssReader {
   public static final Rss14Reader INSTANCE = new Rss14Reader();

   protected Rss14Reader() {
      this.format = BarcodeDefaults.RSS14;
      PointList digitPatterns = this.buildPatterns();
      // The marker codes 10000, 20000 and 30000 differ from each other and from the digit values
      // 0..9.
      PatternCode startPattern = new PatternCode(new int[]{1, 1, 1, 1}, 10000);
      PatternCode stopPattern = new PatternCode(new int[]{3, 1, 1}, 20000);
      PointList startPatterns = this.combineWithStart(startPattern, digitPatterns);
      PointList stopPatterns = this.combineWithStop(stopPattern, digitPatterns);
      // The stop registry also receives the patterns combined with both start and stop, tagged
      // with code 30000.
      stopPatterns.addAll(this.combineWithStartAndStop(startPattern, stopPattern, digitPatterns, 30000));
      this.scanSettings = new MarkerRegistry();
      this.scanSettings.setPatterns(startPatterns);
      this.scanSettings.setFormat(this.format);
      this.patternTable6 = new MarkerRegistry();
      this.patternTable6.setPatterns(digitPatterns);
      this.patternTable6.setFormat(this.format);
      this.patternTable4 = new MarkerRegistry();
      this.patternTable4.setPatterns(stopPatterns);
      this.patternTable4.setFormat(this.format);
   }

   @Override
   public float getThreshold() {
      return 0.7F;
   }

   @Override
   public int getModuleCount() {
      return 10;
   }

   @Override
   public int getStartWidth() {
      return 4;
   }

   @Override
   public int getStopWidth() {
      return 6;
   }

   @Override
   public int getQuietWidth() {
      return 7;
   }

   // Bar/space width patterns for the digits 0..9.
   protected PointList<PatternCode> buildPatterns() {
      // Each pattern has six elements, two of width 3 and four of width 1, so each sums to 10,
      // matching getModuleCount. The start pattern 1+1+1+1 likewise sums to the 4 from
      // getStartWidth.
      PointList patterns = new PointList<>();
      patterns.add(new PatternCode(new int[]{1, 1, 3, 3, 1, 1}, 0));
      patterns.add(new PatternCode(new int[]{3, 1, 1, 1, 3, 1}, 1));
      patterns.add(new PatternCode(new int[]{1, 3, 1, 1, 3, 1}, 2));
      patterns.add(new PatternCode(new int[]{3, 3, 1, 1, 1, 1}, 3));
      patterns.add(new PatternCode(new int[]{1, 1, 3, 1, 3, 1}, 4));
      patterns.add(new PatternCode(new int[]{3, 1, 3, 1, 1, 1}, 5));
      patterns.add(new PatternCode(new int[]{1, 3, 3, 1, 1, 1}, 6));
      patterns.add(new PatternCode(new int[]{1, 1, 1, 3, 3, 1}, 7));
      patterns.add(new PatternCode(new int[]{3, 1, 1, 3, 1, 1}, 8));
      patterns.add(new PatternCode(new int[]{1, 3, 1, 3, 1, 1}, 9));
      return patterns;
   }
}
