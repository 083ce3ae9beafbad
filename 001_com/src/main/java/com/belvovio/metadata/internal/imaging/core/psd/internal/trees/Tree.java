/*
 * Builds and walks a pyramid of nodes over a w by h grid. Level 0 has one node per cell, and each
 * higher level halves both sides, rounding up, until a single root remains. All levels sit in one
 * flat array, level 0 first, and each node's next points to its parent. setRange lowers the index
 * along a leaf's path to the root, traverse writes bits for that path, and reset restores the
 * starting state, which both create and resize call last.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.trees;

import com.belvovio.metadata.internal.imaging.core.psd.internal.bits.BitWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.lists.GenericStack;

public class Tree {
    private long width;
    private long height;
    private long count;
    private Node[] nodes;

   /**
    * Sets every node's index to 999, level to 0 and visited to false; a null tree is ignored.
    */
   public static void reset(Tree tree){
       if (tree == null) return;

       int i;

       for (i = 0; i < tree.count; i++) {
           tree.nodes[i] .setIndex( 999);
           tree.nodes[i].setLevel( 0);
           tree.nodes[i] .setVisited( false);
       }
   }

   /**
    * Walks from leaf st toward the root, setting each index above l to l and stopping at the first
    * node already at or below l. Only reset and setRange write indices, so a parent never exceeds
    * its children and the nodes past the stop already hold l or less.
    */
   public static void setRange(Tree tree, int st, int l){

       for (Node n = tree.nodes[st]; n != null && n.getIndex()> l; n = n.getNext()) {
           n.setIndex( l);
       }
   }

   public static void traverse(BitWriter sink, Tree tree, int st, int l){

       GenericStack stack = new GenericStack();
       int i = 0;
       Node n;


       // Pushes the path from leaf st up to, but not including, the root. n is left at the root,
       // so the root is handled first and the leaf last.
       for (n = tree.nodes[st]; n.getNext() != null; n = n.getNext()) {
           stack.push(n);
       }

       while (true) {
           if (i > n.getLevel()) {
               n.setLevel( i);
           } else {
               i = n.getLevel();
           }

           // Writes one 0 bit for each step below the node's index, up to l, then a single 1 bit
           // the first time the index is reached below l. For a 1 by 1 tree with index 2 and l 5,
           // this writes 0, 0, 1. A second call with l 5 writes nothing, because the saved level
           // is 2 and visited is set.
           while (i < l) {
               if (i < n.getIndex()) {
                   BitWriter.writeBits(sink, 0, 1);

                   i++;
                   continue;
               }

               if (n.isVisited() == false) {
                   BitWriter.writeBits(sink, 1, 1);

                   n.setVisited( true);
               }

               break;
           }

           n.setLevel( i);
           if (stack.size() == 0) {
               break;
           }

           n = (Node)stack.pop();
       }

   }

   public static Tree create(long w, long h){
       Tree tree = new Tree();

       int i;
       tree.height = h;
       tree.width = w;
       i = 0;
       int[] cols = new int[32];
       int[] rows = new int[32];
       long count;


       cols[i] = (int)w;
       rows[i] = (int)h;

       tree.count = 0;
       do {
           // Counts this level's nodes and halves both sides for the next. For 3 by 2 the levels
           // hold 6, 2 and 1 nodes, 9 in all, and i ends at 3.
           count = cols[i] * rows[i] & 0xffffffffL;
           cols[i + 1] = (cols[i] + 1) / 2;
           rows[i + 1] = (rows[i] + 1) / 2;
           tree.count += count;

           i++;
       } while (count > 1l);

       tree.nodes = new Node[(int)tree.count];

       for (int count2 = 0; count2 < tree.count; count2++) {
           tree.nodes[count2] = new Node();
       }

       if (tree.count > 0) {
           int k = 0;
           int fi = (int)(tree.height * tree.width);
           int y = fi;

           for (int j = 0; j < i - 1; j++) {
               int row_0 = 0;

               for (row_0 = 0; row_0 < rows[j]; row_0++) {
                   int col = cols[j];

                   // Links cells in pairs to one parent. After an even row that is not the last,
                   // fi rewinds so the next row reuses the same parents. For 3 by 2, nodes 0 to 5
                   // link to 6, 6, 7, 6, 6, 7, and nodes 6 and 7 link to 8.
                   while (--col >= 0) {
                       tree.nodes[k].setNext( tree.nodes[(int)fi]);
                       k++;

                       if (--col >= 0) {
                           tree.nodes[k].setNext( tree.nodes[(int)fi]);
                           k++;
                       }

                       fi++;
                   }

                   if ((row_0 & 1) <= 0 && row_0 != rows[j] - 1) {
                       fi = y;
                       y += cols[j];
                   } else {
                       y = fi;
                   }
               }
           }

           // k now indexes the root, which has no parent.
           tree.nodes[k].setNext( null);
       }

       Tree.reset(tree);
       return tree;
   }

   /**
    * Reuses the existing nodes array, so the new dimensions must need no more nodes than it holds.
    * When the dimensions are unchanged, it only resets the tree.
    */
   public static Tree resize(Tree tree, long w, long h){
       int i;
       int[] cols = new int[32];
       int[] rows = new int[32];
       long count;

       // Relink the existing nodes only when the dimensions change
       if (tree.width != w || tree.height != h) {
           tree.width = w;
           tree.height = h;
           i = 0;

           cols[i] = (int)w;
           rows[i] = (int)h;

           tree.count = 0;
           do {
               count = cols[i] * rows[i] & 0xffffffffL;
               cols[i + 1] = (cols[i] + 1) / 2;
               rows[i + 1] = (rows[i] + 1) / 2;
               tree.count += count;

               i++;
           } while (count > 1l);

           int k = 0;
           int x = (int)(tree.height * tree.width);
           int y = x;

           for (int j = 0; j < i - 1; j++) {
               for (int row = 0; row < rows[j]; row++) {
                   int col = cols[j];

                   while (--col >= 0) {
                       tree.nodes[k].setNext( tree.nodes[(int)x]);
                       k++;

                       if (--col >= 0) {
                           tree.nodes[k].setNext( tree.nodes[(int)x]);
                           k++;
                       }

                       x++;
                   }

                   if ((row & 1) <= 0 && row != rows[j] - 1) {
                       x = y;
                       y += cols[j];
                   } else {
                       y = x;
                   }
               }
           }

           tree.nodes[k].setNext( null);
       }

       Tree.reset(tree);
       return tree;
   }
}
