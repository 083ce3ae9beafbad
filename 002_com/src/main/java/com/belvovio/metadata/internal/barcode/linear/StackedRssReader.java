/*
 * Reassembles multi-row stacked symbols. Each Segment wraps the clusters of one scanned row and
 * derives from them its row number (via symbolIndex on its start and stop codes), its centers, its
 * longest edge and its mean confidence. decodeRows chains segments into groups that begin at row
 * 1, with findNextSegment choosing each following row. buildRow then joins the row texts, checks
 * the row count held by the first character, verifies the two trailing check characters, expands
 * the code-set-switched characters and attaches a bounding quad and confidence statistics. decode
 * separately checks a single seven-code row by its start/stop pair, and cancellation is polled
 * while grouping.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.vendor.imaging.barcode.barcoderecognition.BarcodeDefaults;
import com.belvovio.metadata.internal.vendor.imaging.barcode.barcoderecognition.ImageSource;
import com.belvovio.metadata.internal.array.CharUtils;
import com.belvovio.metadata.internal.array.HexIntFormatter;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.checksum.ChecksumCalculator;
import com.belvovio.metadata.internal.c.a.b.internal.checksum.ChecksumCalculatorFactory;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import com.belvovio.metadata.internal.geometry.warp.PointPair;
import com.belvovio.metadata.internal.geometry.warp.Quad2;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.ms.System.Text.StringResult;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.threading.CancellationToken;
import java.util.ArrayList;
import java.util.List;

class StackedRssReader extends BarcodeReader {

   // Maps a start code (220..227) and a stop code (240..247) to a 1-based row index, or -1 if the pair is invalid.
   protected static int symbolIndex(int startCode, int stopCode) {
      // Offsets run 0..7. Equal offsets give rows 1..8, and the eight pairs whose offsets differ
      // by four give rows 9..16. An in-range pair that is not listed leaves index at -1, so 0 is
      // returned, and callers reject it by testing for less than 1, just as they reject -1.
      // Example: start 222 and stop 246 give offsets 2 and 6, then index 10, then result 11.
      int index = -1;
      int startOffset = startCode - 220;
      int stopOffset = stopCode - 240;
      if (startOffset >= 0 && 7 >= startOffset) {
         if (stopOffset >= 0 && 7 >= stopOffset) {
            if (startOffset == stopOffset) {
               index = startOffset;
            } else {
               if (0 == startOffset && 4 == stopOffset) {
                  index = 8;
               }

               if (1 == startOffset && 5 == stopOffset) {
                  index = 9;
               }

               if (2 == startOffset && 6 == stopOffset) {
                  index = 10;
               }

               if (3 == startOffset && 7 == stopOffset) {
                  index = 11;
               }

               if (4 == startOffset && 0 == stopOffset) {
                  index = 12;
               }

               if (5 == startOffset && 1 == stopOffset) {
                  index = 13;
               }

               if (6 == startOffset && 2 == stopOffset) {
                  index = 14;
               }

               if (7 == startOffset && 3 == stopOffset) {
                  index = 15;
               }
            }

            return index + 1;
         } else {
            return -1;
         }
      } else {
         return -1;
      }
   }

   @Override
   public BarcodeReader newInstance() {
      return new StackedRssReader();
   }

   /**
    * Exactly seven codes are required. A symbolIndex result below 1 rejects the row, whether it is
    * -1 for out-of-range codes or 0 for an unlisted pair. The row index itself is not stored in
    * the result.
    */
   @Override
   public BarcodeReader.DecodeResult decode(Integer[] codes, ImageSource image, ScanOptions options) {
      BarcodeReader.DecodeResult result = new BarcodeReader.DecodeResult(BarcodeDefaults.STACKED_RSS, codes);
      if (codes.length != 7) {
         return null;
      } else {
         String text = SymbolText.codesToText(codes, 1, codes.length - 2);
         if (symbolIndex(codes[0].intValue(), codes[codes.length - 1].intValue()) < 1) {
            return null;
         } else {
            result.text = text;
            return result;
         }
      }
   }

   /**
    * Each group from groupByStart yields at most one row. Groups that fail decoding or checks
    * return null and are dropped, so the list is empty when no segment has row index 1.
    */
   public List<TileGrid> decodeRows(List<StackedRssReader.Segment> segments, ScanOptions options, CancellationToken token) {
      List rows = new ArrayList();
      List groups = this.groupByStart(segments, token);

      for(int i = 0; i < groups.size(); ++i) {
         TileGrid row = this.buildRow((List)groups.get(i), options);
         if (null != row) {
            rows.add(row);
         }
      }

      return rows;
   }

   /**
    * Confidence and position are averaged over every cluster of every segment, not per segment, so
    * a row with more clusters weighs more.
    */
   protected TileGrid buildRow(List<StackedRssReader.Segment> segments, ScanOptions options) {
      DecodeResult decoded = this.decodeRowSymbols(segments, options);
      if (null == decoded) {
         return null;
      } else {
         TileGrid row = new TileGrid(decoded);
         Quad2 quad = this.boundingQuad(segments);
         double area = CandidateBuilder.computeArea(quad);
         double confidenceSum = 0.0D;
         double positionSum = 0.0D;
         double count = 0.0D;
         // The minimum starts from the first cluster of the first segment, so both the segment
         // list and its item list must be non-empty. Groups from groupByStart always have at least
         // one segment.
         double minConfidence = segments.get(0).items.get(0).confidence;

         for(int i = 0; i < segments.size(); ++i) {
            for(int j = 0; j < segments.get(i).items.size(); ++j) {
               double confidence = segments.get(i).items.get(j).confidence;
               confidenceSum += confidence;
               positionSum += (double)segments.get(i).items.get(j).position;
               minConfidence = MathUtil.min(minConfidence, confidence);
               count += 1.0D;
            }
         }

         // Example: clusters with confidences 0.9, 0.8 and 0.6 give a sum of 2.3 over a count of
         // 3, an average of about 0.767 and a minimum of 0.6.
         double averageConfidence = confidenceSum / count;
         double averagePosition = positionSum / count;
         row.quad = quad;
         row.area = area;
         row.averageConfidence = (float)averageConfidence;
         row.minConfidence = (float)minConfidence;
         row.averagePosition = (float)averagePosition;
         return row;
      }
   }

   /**
    * Uses the start edge of each segment's first cluster and the end edge of its last cluster.
    * Among all start points and among all end points, the farthest-apart pair is chosen, and the
    * two resulting lines are aligned into one quad spanning every row.
    */
   protected Quad2 boundingQuad(List<StackedRssReader.Segment> segments) {
      List startPoints = new ArrayList();
      List endPoints = new ArrayList();

      for(int i = 0; i < segments.size(); ++i) {
         StackedRssReader.Segment segment = segments.get(i);
         startPoints.add(segment.items.get(0).startPair.first.copy());
         startPoints.add(segment.items.get(0).startPair.second.copy());
         endPoints.add(segment.items.get(segment.items.size() - 1).endPair.first.copy());
         endPoints.add(segment.items.get(segment.items.size() - 1).endPair.second.copy());
      }

      return ScanGeometry.alignLinePairs(ScanGeometry.findFarthestPair(startPoints), ScanGeometry.findFarthestPair(endPoints));
   }

   /**
    * Segment texts are joined in group order, which is row order, and each character's value
    * becomes one raw code. At least three characters are needed: the first carries the row count
    * and start mode, and the last two are the check characters.
    */
   protected DecodeResult decodeRowSymbols(List<StackedRssReader.Segment> segments, ScanOptions options) {
      DecodeResult result = new DecodeResult();
      result.format = BarcodeDefaults.STACKED_RSS;
      StringResult builder = new StringResult();

      for(int i = 0; i < segments.size(); ++i) {
         builder.append(segments.get(i).decodeResult.text);
      }

      String text = builder.toString();
      if (text.length() < 3) {
         return null;
      } else {
         Integer[] codes = new Integer[text.length()];

         for(int i = 0; i < text.length(); ++i) {
            codes[i] = (int)text.charAt(i);
         }

         result.rawValues = codes;
         // A group whose chain stopped early or ran long fails here. Example: a first code of 15
         // means 15 / 7 + 2 = 4 rows, so exactly four segments must have been chained.
         if (this.expectedSymbolCount(codes[0].intValue()) != segments.size()) {
            return null;
         } else {
            ChecksumResult checksumResult = this.splitChecksum(text);
            if (null == checksumResult) {
               return null;
            } else {
               result.checksum = checksumResult.checksum;
               String decodedText = this.decodeCharacters(checksumResult.body);
               if (null == decodedText) {
                  return null;
               } else {
                  // options.checkQuietZone is passed as the strip flag. When it is set, function
                  // characters are removed rather than written as tags.
                  result.text = this.formatResult(options.checkQuietZone, decodedText);
                  return result;
               }
            }
         }
      }
   }

   // The first character carries the number of rows.
   protected int expectedSymbolCount(int firstCode) {
      // Integer division keeps only the quotient, while the remainder of the same value chooses
      // the starting code set in decodeCharacters. Example: 15 gives 2 + 2 = 4 rows and remainder
      // 1, which starts in set 2.
      return firstCode / 7 + 2;
   }

   // Either drops the function characters or writes them out as <FNC1>..<FNC4>.
   protected String formatResult(boolean stripFunctionChars, String text) {
      // The order of replacement does not matter, because the four marker characters are distinct
      // and no replacement text contains any of them. 'Ï' is the marker that decodeCharacters
      // emits for 'f' and for start modes 3 and 4.
      String result;
      if (stripFunctionChars) {
         result = StringUtils.replace(StringUtils.replace(StringUtils.replace(StringUtils.replace(text, CharUtils.valueOf('Í'), ""), CharUtils.valueOf('É'), ""), CharUtils.valueOf('Ê'), ""), CharUtils.valueOf('Ï'), "");
      } else {
         result = StringUtils.replace(StringUtils.replace(StringUtils.replace(StringUtils.replace(text, CharUtils.valueOf('Í'), "<FNC4>"), CharUtils.valueOf('É'), "<FNC3>"), CharUtils.valueOf('Ê'), "<FNC2>"), CharUtils.valueOf('Ï'), "<FNC1>");
      }

      return result;
   }

   // The first character selects the starting code set; the stack holds the active set,
   // and entries above the bottom one apply to a single following character only.
   protected String decodeCharacters(String encoded) {
      // Null or empty input returns null. The first character mod 7 seeds the code-set stack.
      // Values 0, 1 and 2 start in sets 1, 2 and 3. Values 3 and 4 start in sets 2 and 3 after a
      // leading FNC1. Values 5 and 6 start in set 3 with one or two pending set-2 entries on top.
      if (StringUtils.isNullOrEmpty(encoded)) {
         return null;
      } else if (encoded.length() < 1) {
         return null;
      } else {
         char mode = encoded.charAt(0);
         char[] chars = StringUtils.toCharArray(StringUtils.substring(encoded, 1, encoded.length() - 1));
         StringResult builder = new StringResult();
         List codeSets = new ArrayList();
         switch (mode % 7) {
            case 0:
               codeSets.add(1);
               break;
            case 1:
               codeSets.add(2);
               break;
            case 2:
               codeSets.add(3);
               break;
            case 3:
               codeSets.add(2);
               builder.appendChar('Ï');
               break;
            case 4:
               codeSets.add(3);
               builder.appendChar('Ï');
               break;
            case 5:
               codeSets.add(3);
               this.addRepeated(codeSets, 2, 1);
               break;
            case 6:
               codeSets.add(3);
               this.addRepeated(codeSets, 2, 2);
               break;
            default:
               return null;
         }

         // The top entry is read and then popped unless it is the bottom one. With the stack [3,
         // 2, 2], the first two characters use set 2 and later ones use set 3 until a latch. In
         // every set 'f' yields FNC1 and 'g' is skipped, and both still use up a pending entry.
         for(int i = 0; i < chars.length; ++i) {
            char current = chars[i];
            int codeSet = (Integer)codeSets.get(codeSets.size() - 1);
            if (1 < codeSets.size()) {
               codeSets.remove(codeSets.size() - 1);
            }

            if (current == 'f') {
               builder.appendChar('Ï');
            } else if (current != 'g') {
               // In sets 1 and 2, values below 96 are data, and 96 and 97 give the FNC3 and FNC2
               // markers. FNC4 is 'e' in set 1 and 'd' in set 2, and the other of those two
               // letters latches to the other set. 'c' latches to set 3, and 'b' shifts one
               // character between sets 1 and 2. 'h', 'i' and 'j' push two or three
               // single-character entries.
               switch (codeSet) {
                  case 1:
                     if (current < '`') {
                        builder.append(this.translateChar(current, 1));
                     }

                     if (current == 'a') {
                        builder.appendChar('Ê');
                     }

                     if (current == '`') {
                        builder.appendChar('É');
                     }

                     if (current == 'e') {
                        builder.appendChar('Í');
                     }

                     if ('c' == current) {
                        this.setSingle(codeSets, 3);
                     }

                     if ('d' == current) {
                        this.setSingle(codeSets, 2);
                     }

                     if ('b' == current) {
                        codeSets.add(2);
                     }

                     if ('h' == current) {
                        this.addRepeated(codeSets, 2, 2);
                     }

                     if ('i' == current) {
                        this.addRepeated(codeSets, 3, 2);
                     }

                     if ('j' == current) {
                        this.addRepeated(codeSets, 3, 3);
                     }
                     break;
                  case 2:
                     if (current < '`') {
                        builder.append(this.translateChar(current, 2));
                     }

                     if (current == 'a') {
                        builder.appendChar('Ê');
                     }

                     if (current == '`') {
                        builder.appendChar('É');
                     }

                     if (current == 'd') {
                        builder.appendChar('Í');
                     }

                     if ('c' == current) {
                        this.setSingle(codeSets, 3);
                     }

                     if ('e' == current) {
                        this.setSingle(codeSets, 1);
                     }

                     if ('b' == current) {
                        codeSets.add(1);
                     }

                     if ('h' == current) {
                        this.addRepeated(codeSets, 1, 2);
                     }

                     if ('i' == current) {
                        this.addRepeated(codeSets, 3, 2);
                     }

                     if ('j' == current) {
                        this.addRepeated(codeSets, 3, 3);
                     }
                     break;
                  // In set 3 every value below 100 is a digit pair, so 'a' to 'c' are data here.
                  // 'd' and 'e' latch to sets 2 and 1, and 'h', 'i' and 'j' push one set-1 entry,
                  // two set-2 entries or three set-2 entries.
                  case 3:
                     if (current < 'd') {
                        builder.append(this.translateChar(current, 3));
                     }

                     if ('d' == current) {
                        this.setSingle(codeSets, 2);
                     }

                     if ('e' == current) {
                        this.setSingle(codeSets, 1);
                     }

                     if ('h' == current) {
                        this.addRepeated(codeSets, 1, 1);
                     }

                     if ('i' == current) {
                        this.addRepeated(codeSets, 2, 2);
                     }

                     if ('j' == current) {
                        this.addRepeated(codeSets, 2, 3);
                     }
                     break;
                  default:
                     return null;
               }
            }
         }

         return builder.toString();
      }
   }

   /**
    * A latch clears every pending entry, which also cancels a shift still waiting. The new set
    * becomes the bottom entry and persists.
    */
   protected void setSingle(List<Integer> codeSets, int codeSet) {
      codeSets.clear();
      codeSets.add(codeSet);
   }

   /**
    * Pushes count single-use entries on top of the stack. Because the loop reads them one per
    * character, they apply to the next count characters, and a count of 0 pushes nothing.
    */
   protected void addRepeated(List<Integer> codeSets, int codeSet, int count) {
      for(int i = 0; i < count; ++i) {
         codeSets.add(codeSet);
      }

   }

   /**
    * Set 1 maps 0..63 to 32..95 and 64..95 to 0..31, so 33 gives 65 ('A') and 65 gives 1. Set 2
    * adds 32 to every value, so 65 gives 97 ('a'). An unknown set yields empty text.
    */
   private String translateChar(char value, int codeSet) {
      switch (codeSet) {
         case 1:
            if (value <= '?') {
               return CharUtils.valueOf((char)(value + 32));
            }

            return CharUtils.valueOf((char)(value - 64));
         case 2:
            return CharUtils.valueOf((char)(value + 32));
         case 3:
            // Code set 3 holds digit pairs.
            if (value < '\n') {
               // Values below 10 get a leading zero, so 7 becomes "07".
               return StringUtils.concat(new String[]{"0", HexIntFormatter.format(value)});
            }

            return HexIntFormatter.format(value);
         default:
            return "";
      }
   }

   // Splits off the two trailing check characters and verifies them against the computed checksum.
   protected BarcodeReader.ChecksumResult splitChecksum(String text) {
      // The body is everything before the last two characters. The check part is the formatted
      // values of those two characters joined by ';', and it must equal exactly the string the
      // STACKED_RSS calculator computes for the body. A missing calculator or a null checksum
      // rejects the text, just as a mismatch does.
      BarcodeReader.ChecksumResult result = new BarcodeReader.ChecksumResult();
      if (text.length() < 3) {
         return null;
      } else {
         String body = StringUtils.substring(text, 0, text.length() - 2);
         String checksum = StringUtils.concat(new String[]{HexIntFormatter.format(text.charAt(text.length() - 2)), ";", HexIntFormatter.format(text.charAt(text.length() - 1))});
         String expected = null;
         ChecksumCalculator calculator = (new ChecksumCalculatorFactory()).createCalculator(BarcodeDefaults.STACKED_RSS, body);
         if (calculator != null) {
            String computed = calculator.getChecksum();
            if (computed != null) {
               expected = computed;
            }
         }

         if (expected == null) {
            return null;
         } else if (!StringUtils.areEqual(expected, checksum)) {
            return null;
         } else {
            result.checksum = checksum;
            result.body = body;
            return result;
         }
      }
   }

   /**
    * Each segment with row index 1 starts one group, which findNextSegment extends until no row
    * follows. Row indexes rise by one per step and symbolIndex never exceeds 16, so a group holds
    * at most 16 segments. Nothing marks a segment as used, so one segment may join several groups.
    */
   protected List<List<StackedRssReader.Segment>> groupByStart(List<StackedRssReader.Segment> segments, CancellationToken token) {
      List groups = new ArrayList();
      token.checkCancelled(true);
      List firstRows = new ArrayList();

      for(int i = 0; i < segments.size(); ++i) {
         if (1 == segments.get(i).pattern) {
            firstRows.add(segments.get(i));
         }
      }

      for(int i = 0; i < firstRows.size(); ++i) {
         token.checkCancelled(true);
         List group = new ArrayList();
         StackedRssReader.Segment current = (StackedRssReader.Segment)firstRows.get(i);
         group.add(current);

         while(null != current) {
            current = this.findNextSegment(current, segments);
            if (null != current) {
               group.add(current);
            }
         }

         groups.add(group);
      }

      return groups;
   }

   // Picks the most confident segment of the next row that lies along this segment's direction and close enough to it.
   public StackedRssReader.Segment findNextSegment(StackedRssReader.Segment segment, List<StackedRssReader.Segment> segments) {
      // The distance between mid centers may be at most twice the larger length of the two
      // segments; for example, lengths 20 and 25 allow up to 50. A later candidate replaces the
      // best only with strictly higher confidence, so ties keep the earliest one in the list.
      StackedRssReader.Segment best = null;
      int nextPattern = segment.pattern + 1;

      for(int i = 0; i < segments.size(); ++i) {
         StackedRssReader.Segment candidate = segments.get(i);
         if (candidate.pattern == nextPattern && Geometry.isInDirection(segment.midCenter, segment.endCenter, candidate.midCenter)) {
            double distance = Geometry.distance(segment.midCenter, candidate.midCenter);
            if (!(2.0D * MathUtil.max(segment.length, candidate.length) < distance)) {
               if (null == best) {
                  best = candidate;
               }

               if (best.confidence < candidate.confidence) {
                  best = candidate;
               }
            }
         }
      }

      return best;
   }

   /**
    * Holds one decoded row and the geometry derived from its clusters. items must be non-empty
    * because the first and last clusters are read. A pattern of 0 or -1 never joins a group, since
    * groups start at 1 and each step asks for pattern + 1.
    */
   static class Segment {
      public List<Cluster> items;
      public DecodeResult decodeResult;
      public int pattern = -1;
      public PointI startCenter = new PointI();
      public PointI endCenter = new PointI();
      public PointI midCenter = new PointI();
      public double length;
      public float confidence;

      public Segment(List<Cluster> items, DecodeResult decodeResult) {
         this.items = items;
         this.decodeResult = decodeResult;
         this.initialize();
      }

      protected void initialize() {
         this.items.get(0).code.intValue();
         this.items.get(this.items.size() - 1).code.intValue();
         this.pattern = StackedRssReader.symbolIndex(this.items.get(0).code.intValue(), this.items.get(this.items.size() - 1).code.intValue());
         PointPair startPair = this.items.get(0).startPair;
         // Centers are the midpoints of the first cluster's start edge and the last cluster's end
         // edge, and midCenter lies halfway between them. findNextSegment takes the mid-to-end
         // direction as the row's heading.
         this.startCenter = new PointI((startPair.first.getX() + startPair.second.getX()) / 2, (startPair.first.getY() + startPair.second.getY()) / 2);
         PointPair endPair = this.items.get(this.items.size() - 1).endPair;
         this.endCenter = new PointI((endPair.first.getX() + endPair.second.getX()) / 2, (endPair.first.getY() + endPair.second.getY()) / 2);
         this.midCenter = new PointI((this.startCenter.getX() + this.endCenter.getX()) / 2, (this.startCenter.getY() + this.endCenter.getY()) / 2);
         this.length = 0.0D;
         float confidenceSum = 0.0F;

         // length is the longest start or end edge of any cluster, and confidence is the plain
         // mean of the cluster confidences. Both feed the distance limit and the choice made in
         // findNextSegment.
         for(int i = 0; i < this.items.size(); ++i) {
            Cluster cluster = this.items.get(i);
            this.length = MathUtil.max(this.length, Geometry.distance(cluster.startPair.first, cluster.startPair.second));
            this.length = MathUtil.max(this.length, Geometry.distance(cluster.endPair.first, cluster.endPair.second));
            confidenceSum += cluster.confidence;
         }

         this.confidence = confidenceSum / this.items.size();
      }
   }
}
