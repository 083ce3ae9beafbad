/*
 * Describes one row of the static SIZES table, chosen by row index, and finds rows by size.
 * forDimensions returns the first row whose entries 1 and 2 equal the given rows and columns
 * exactly. findNearest measures every row against a tolerance and sorts the matches by distance.
 * The constructor sums the codewords over the row's groups once, and the getters read fixed
 * positions of the same row.
 */
package com.belvovio.metadata.internal.vendor.engine.core.internal.barcode;

import com.belvovio.metadata.internal.array.ArrayBase;
import com.belvovio.metadata.internal.array.DoubleUtils;
import com.belvovio.metadata.internal.vendor.engine.core.internal.collections.PointList;
import com.belvovio.metadata.internal.vendor.engine.core.internal.tuples.Pair;

import java.util.Comparator;

public class QrVersion {
   private int index;
   private int[] row;
   private int totalCodewords;
   // Index 5 holds the error correction codewords per block and index 6 the group count;
   // each group then adds a block count and a data codeword count.
   private static final int[][] SIZES = new int[][]{{1, 10, 10, 8, 8, 5, 1, 1, 3}, {2, 12, 12, 10, 10, 7, 1, 1, 5}, {3, 14, 14, 12, 12, 10, 1, 1, 8}, {4, 16, 16, 14, 14, 12, 1, 1, 12}, {5, 18, 18, 16, 16, 14, 1, 1, 18}, {6, 20, 20, 18, 18, 18, 1, 1, 22}, {7, 22, 22, 20, 20, 20, 1, 1, 30}, {8, 24, 24, 22, 22, 24, 1, 1, 36}, {9, 26, 26, 24, 24, 28, 1, 1, 44}, {10, 32, 32, 14, 14, 36, 1, 1, 62}, {11, 36, 36, 16, 16, 42, 1, 1, 86}, {12, 40, 40, 18, 18, 48, 1, 1, 114}, {13, 44, 44, 20, 20, 56, 1, 1, 144}, {14, 48, 48, 22, 22, 68, 1, 1, 174}, {15, 52, 52, 24, 24, 42, 1, 2, 102}, {16, 64, 64, 14, 14, 56, 1, 2, 140}, {17, 72, 72, 16, 16, 36, 1, 4, 92}, {18, 80, 80, 18, 18, 48, 1, 4, 114}, {19, 88, 88, 20, 20, 56, 1, 4, 144}, {20, 96, 96, 22, 22, 68, 1, 4, 174}, {21, 104, 104, 24, 24, 56, 1, 6, 136}, {22, 120, 120, 18, 18, 68, 1, 6, 175}, {23, 132, 132, 20, 20, 62, 1, 8, 163}, {24, 144, 144, 22, 22, 62, 2, 8, 156, 2, 155}, {25, 8, 18, 6, 16, 7, 1, 1, 5}, {26, 8, 32, 6, 14, 11, 1, 1, 10}, {27, 12, 26, 10, 24, 14, 1, 1, 16}, {28, 12, 36, 10, 16, 18, 1, 1, 22}, {29, 16, 36, 14, 16, 24, 1, 1, 32}, {30, 16, 48, 14, 22, 28, 1, 1, 49}, {31, 8, 48, 6, 22, 15, 1, 1, 18}, {32, 8, 64, 6, 14, 18, 1, 1, 24}, {33, 8, 80, 6, 18, 22, 1, 1, 32}, {34, 8, 96, 6, 22, 28, 1, 1, 38}, {35, 8, 120, 6, 18, 32, 1, 1, 49}, {35, 8, 144, 6, 22, 36, 1, 1, 63}, {35, 12, 64, 10, 14, 27, 1, 1, 43}, {35, 12, 88, 10, 20, 36, 1, 1, 64}, {35, 16, 64, 14, 14, 36, 1, 1, 62}, {35, 20, 36, 18, 16, 28, 1, 1, 44}, {35, 20, 44, 18, 20, 34, 1, 1, 56}, {35, 20, 64, 18, 14, 42, 1, 1, 84}, {35, 22, 48, 20, 22, 38, 1, 1, 72}, {35, 24, 48, 22, 22, 41, 1, 1, 80}, {35, 24, 64, 22, 14, 46, 1, 1, 108}, {35, 26, 40, 24, 18, 38, 1, 1, 70}, {35, 26, 48, 24, 22, 42, 1, 1, 90}, {35, 26, 64, 24, 14, 50, 1, 1, 118}};

   private QrVersion(int index) {
      this.index = index;
      // This is the table's own array, not a copy, so it must not be modified.
      this.row = SIZES[this.index];
      int total = 0;
      int ecCodewords = this.getEcCodewordsPerBlock();
      int groupCount = this.getGroupCount();

      // Row 0, {1, 10, 10, 8, 8, 5, 1, 1, 3}, gives 1 × (3 + 5) = 8; row 23 has two groups and
      // gives 8 × (156 + 62) + 2 × (155 + 62) = 2178.
      for(int group = 0; group < groupCount; ++group) {
         total += this.getGroupBlockCount(group) * (this.getDataCodewordsPerBlock(group) + ecCodewords);
      }

      this.totalCodewords = total;
   }

   public final int getGroupCount() {
      return this.row[6];
   }

   public final int getEcCodewordsPerBlock() {
      return this.row[5];
   }

   /**
    * Group g's block count sits at index 7 + 2g and its data count at 8 + 2g.
    */
   public final int getGroupBlockCount(int group) {
      return this.row[6 + 2 * group + 1];
   }

   public final int getDataCodewordsPerBlock(int group) {
      return this.row[6 + group * 2 + 2];
   }

   /**
    * Returns the table row index, not entry 0 of the row.
    */
   public final int getVersion() {
      return this.index;
   }

   public final int getCapacityL() {
      return this.row[1];
   }

   public final int getCapacityM() {
      return this.row[2];
   }

   public final int getCapacityQ() {
      return this.row[3];
   }

   public final int getCapacityH() {
      return this.row[4];
   }

   public final int getTotalCodewords() {
      return this.totalCodewords;
   }

   public static QrVersion forDimensions(int rows, int columns) {
      // If either dimension is odd, null is returned at once.
      if ((rows & 1) == 0 && (columns & 1) == 0) {
         // Number of rows in SIZES, used as the loop bound.
         int count = ArrayBase.wrapWithRank(SIZES, 1, true).getEndBound(0);

         for(int i = 0; i < count; ++i) {
            // The first matching row wins.
            if (SIZES[i][1] == rows && SIZES[i][2] == columns) {
               return new QrVersion(i);
            }
         }

         return null;
      } else {
         return null;
      }
   }

   public static PointList<Pair<QrVersion, Double>> findNearest(double rows, double columns, double tolerance) {
      PointList result = new PointList();
      int count = ArrayBase.wrapWithRank(SIZES, 1, true).getEndBound(0);

      for(int i = 0; i < count; ++i) {
         Pair candidate = measure(rows, columns, i, tolerance);
         if (null != candidate) {
            // candidate.first is the row index, turned into a QrVersion and paired with its
            // distance.
            result.add(new Pair(new QrVersion((Integer)candidate.first), candidate.second));
         }
      }

      // Sorted by ascending distance, so the nearest row comes first; the list is empty when no
      // row is within tolerance.
      result.sort(new DistanceComparator());
      return result;
   }

   private static Pair<Integer, Double> measure(double rows, double columns, int index, double tolerance) {
      double tableColumns = SIZES[index][2];
      double rowDelta = Math.abs(rows - SIZES[index][1]);
      double columnDelta = Math.abs(columns - tableColumns);
      // A row is dropped when either difference exceeds tolerance. For rows 11, columns 12 and
      // tolerance 2, row 0 (10, 10) stays with distance √5 ≈ 2.24 and row 1 (12, 12) with distance
      // 1, so row 1 sorts first.
      if (tolerance < Math.max(rowDelta, columnDelta)) {
         return null;
      } else {
         double distance = Math.sqrt(rowDelta * rowDelta + columnDelta * columnDelta);
         return new Pair(index, distance);
      }
   }

   /**
    * Raw Comparator over Pair objects that orders by the Double in second through
    * DoubleUtils.compare.
    */
   private static class DistanceComparator implements Comparator {
      public int compareDistances(Pair<QrVersion, Double> left, Pair<QrVersion, Double> right) {
         return DoubleUtils.compare(left.second.doubleValue(), right.second.doubleValue());
      }

      @Override
      public int compare(Object left, Object right) {
         return this.compareDistances((Pair)left, (Pair)right);
      }
   }
}
