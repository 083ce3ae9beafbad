/*
 * Maps 39 colour slots, numbered 0 to 38, to short text codes and to RGB colours taken from one of
 * four fixed palettes. The slots form three groups of thirteen colours in the same order: a base
 * group at 0, a GRAYBG group at 13 and an INTENSE group at 26. Each instance keeps a reference to
 * the palette in use, which starts at the default palette and is changed by the four use methods.
 * getEntry and getColor read a slot from that palette, while the static getCode reads the shared
 * code table and ignores which palette is selected.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.l15k;

import java.awt.Color;

/**
 * Instances hold no state other than the selected palette, so two instances can use different
 * palettes while sharing the same static colour objects and arrays.
 */
public class ColorPalette2 {
   /**
    * Slot indexes: each group lists the same thirteen colours in the same order, so GRAYBG_X is
    * always X + 13 and INTENSE_X is always X + 26; for example BLUE is 2, GRAYBG_BLUE is 15 and
    * INTENSE_BLUE is 28. These numbers are the positions in CODES and in every palette array, so
    * reordering them means reordering all five arrays too.
    */
   public static final int RED = 0;
   public static final int GREEN = 1;
   public static final int BLUE = 2;
   public static final int CYAN = 3;
   public static final int MAGENTA = 4;
   public static final int YELLOW = 5;
   public static final int ORANGE = 6;
   public static final int PINK = 7;
   public static final int WHITE = 8;
   public static final int LIGHT_GRAY = 9;
   public static final int GRAY = 10;
   public static final int DARK_GRAY = 11;
   public static final int BLACK = 12;
   /**
    * Start of the second group; its codes in CODES carry the prefix CG instead of C.
    */
   public static final int GRAYBG_RED = 13;
   public static final int GRAYBG_GREEN = 14;
   public static final int GRAYBG_BLUE = 15;
   public static final int GRAYBG_CYAN = 16;
   public static final int GRAYBG_MAGENTA = 17;
   public static final int GRAYBG_YELLOW = 18;
   public static final int GRAYBG_ORANGE = 19;
   public static final int GRAYBG_PINK = 20;
   public static final int GRAYBG_WHITE = 21;
   public static final int GRAYBG_LIGHT_GRAY = 22;
   public static final int GRAYBG_GRAY = 23;
   public static final int GRAYBG_DARK_GRAY = 24;
   public static final int GRAYBG_BLACK = 25;
   /**
    * Start of the third group, ending at 38, which is the upper bound hard-coded in the three
    * lookup methods.
    */
   public static final int INTENSE_RED = 26;
   public static final int INTENSE_GREEN = 27;
   public static final int INTENSE_BLUE = 28;
   public static final int INTENSE_CYAN = 29;
   public static final int INTENSE_MAGENTA = 30;
   public static final int INTENSE_YELLOW = 31;
   public static final int INTENSE_ORANGE = 32;
   public static final int INTENSE_PINK = 33;
   public static final int INTENSE_WHITE = 34;
   public static final int INTENSE_LIGHT_GRAY = 35;
   public static final int INTENSE_GRAY = 36;
   public static final int INTENSE_DARK_GRAY = 37;
   public static final int INTENSE_BLACK = 38;
   /**
    * Text codes indexed by slot, 39 entries in constant order: C plus a colour letter for the base
    * group, CG for the GRAYBG group and CI for the INTENSE group, with the grays spelled grl, gr
    * and grd and black as k. For example, CODES[GRAYBG_BLUE] is CODES[15], which is "CGb". The
    * array is public and its elements can be overwritten, which would change getCode for every
    * caller.
    */
   public static final String[] CODES = new String[]{"Cr", "Cg", "Cb", "Cc", "Cm", "Cy", "Co", "Cp", "Cw", "Cgrl", "Cgr", "Cgrd", "Ck", "CGr", "CGg", "CGb", "CGc", "CGm", "CGy", "CGo", "CGp", "CGw", "CGgrl", "CGgr", "CGgrd", "CGk", "CIr", "CIg", "CIb", "CIc", "CIm", "CIy", "CIo", "CIp", "CIw", "CIgrl", "CIgr", "CIgrd", "CIk"};
   /**
    * Four colour objects per slot, one for each palette, built from red, green and blue components
    * followed by the slot index; for every object the last argument equals the index constant of
    * its slot, here 0 for RED. RED_LIGHT differs from RED_PRIMARY by lifting green and blue from 0
    * to 84.
    */
   protected static final IndexedColor RED_PRIMARY = new IndexedColor(255, 0, 0, 0);
   protected static final IndexedColor RED_LIGHT = new IndexedColor(255, 84, 84, 0);
   /**
    * In the base group, slots 0 to 12, both shadow entries are pure black for every colour.
    */
   protected static final IndexedColor RED_SHADOW = new IndexedColor(0, 0, 0, 0);
   protected static final IndexedColor RED_SHADOW_ALT = new IndexedColor(0, 0, 0, 0);
   /**
    * Green and blue follow the same pattern as red: the LIGHT entry lifts the two zero channels to
    * 84, for example (84, 255, 84) for green.
    */
   protected static final IndexedColor GREEN_PRIMARY = new IndexedColor(0, 255, 0, 1);
   protected static final IndexedColor GREEN_LIGHT = new IndexedColor(84, 255, 84, 1);
   protected static final IndexedColor GREEN_SHADOW = new IndexedColor(0, 0, 0, 1);
   protected static final IndexedColor GREEN_SHADOW_ALT = new IndexedColor(0, 0, 0, 1);
   protected static final IndexedColor BLUE_PRIMARY = new IndexedColor(0, 0, 255, 2);
   protected static final IndexedColor BLUE_LIGHT = new IndexedColor(84, 84, 255, 2);
   protected static final IndexedColor BLUE_SHADOW = new IndexedColor(0, 0, 0, 2);
   protected static final IndexedColor BLUE_SHADOW_ALT = new IndexedColor(0, 0, 0, 2);
   /**
    * From cyan on, LIGHT repeats the PRIMARY components exactly, so only red, green and blue look
    * different in the bright palette, and this holds in all three groups.
    */
   protected static final IndexedColor CYAN_PRIMARY = new IndexedColor(0, 255, 255, 3);
   protected static final IndexedColor CYAN_LIGHT = new IndexedColor(0, 255, 255, 3);
   protected static final IndexedColor CYAN_SHADOW = new IndexedColor(0, 0, 0, 3);
   protected static final IndexedColor CYAN_SHADOW_ALT = new IndexedColor(0, 0, 0, 3);
   protected static final IndexedColor MAGENTA_PRIMARY = new IndexedColor(255, 0, 255, 4);
   protected static final IndexedColor MAGENTA_LIGHT = new IndexedColor(255, 0, 255, 4);
   protected static final IndexedColor MAGENTA_SHADOW = new IndexedColor(0, 0, 0, 4);
   protected static final IndexedColor MAGENTA_SHADOW_ALT = new IndexedColor(0, 0, 0, 4);
   protected static final IndexedColor YELLOW_PRIMARY = new IndexedColor(255, 255, 0, 5);
   protected static final IndexedColor YELLOW_LIGHT = new IndexedColor(255, 255, 0, 5);
   protected static final IndexedColor YELLOW_SHADOW = new IndexedColor(0, 0, 0, 5);
   protected static final IndexedColor YELLOW_SHADOW_ALT = new IndexedColor(0, 0, 0, 5);
   /**
    * Orange is (255, 200, 0) and pink is (255, 175, 175) in both PRIMARY and LIGHT, in every
    * group.
    */
   protected static final IndexedColor ORANGE_PRIMARY = new IndexedColor(255, 200, 0, 6);
   protected static final IndexedColor ORANGE_LIGHT = new IndexedColor(255, 200, 0, 6);
   protected static final IndexedColor ORANGE_SHADOW = new IndexedColor(0, 0, 0, 6);
   protected static final IndexedColor ORANGE_SHADOW_ALT = new IndexedColor(0, 0, 0, 6);
   protected static final IndexedColor PINK_PRIMARY = new IndexedColor(255, 175, 175, 7);
   protected static final IndexedColor PINK_LIGHT = new IndexedColor(255, 175, 175, 7);
   protected static final IndexedColor PINK_SHADOW = new IndexedColor(0, 0, 0, 7);
   protected static final IndexedColor PINK_SHADOW_ALT = new IndexedColor(0, 0, 0, 7);
   protected static final IndexedColor WHITE_PRIMARY = new IndexedColor(255, 255, 255, 8);
   protected static final IndexedColor WHITE_LIGHT = new IndexedColor(255, 255, 255, 8);
   protected static final IndexedColor WHITE_SHADOW = new IndexedColor(0, 0, 0, 8);
   protected static final IndexedColor WHITE_SHADOW_ALT = new IndexedColor(0, 0, 0, 8);
   /**
    * The three grays step down through 192, 128 and 64 on all channels.
    */
   protected static final IndexedColor LIGHT_GRAY_PRIMARY = new IndexedColor(192, 192, 192, 9);
   protected static final IndexedColor LIGHT_GRAY_LIGHT = new IndexedColor(192, 192, 192, 9);
   protected static final IndexedColor LIGHT_GRAY_SHADOW = new IndexedColor(0, 0, 0, 9);
   protected static final IndexedColor LIGHT_GRAY_SHADOW_ALT = new IndexedColor(0, 0, 0, 9);
   protected static final IndexedColor GRAY_PRIMARY = new IndexedColor(128, 128, 128, 10);
   protected static final IndexedColor GRAY_LIGHT = new IndexedColor(128, 128, 128, 10);
   protected static final IndexedColor GRAY_SHADOW = new IndexedColor(0, 0, 0, 10);
   protected static final IndexedColor GRAY_SHADOW_ALT = new IndexedColor(0, 0, 0, 10);
   protected static final IndexedColor DARK_GRAY_PRIMARY = new IndexedColor(64, 64, 64, 11);
   protected static final IndexedColor DARK_GRAY_LIGHT = new IndexedColor(64, 64, 64, 11);
   protected static final IndexedColor DARK_GRAY_SHADOW = new IndexedColor(0, 0, 0, 11);
   protected static final IndexedColor DARK_GRAY_SHADOW_ALT = new IndexedColor(0, 0, 0, 11);
   /**
    * Black is (0, 0, 0) in all four palettes, so slot 12 looks the same whichever palette is
    * selected.
    */
   protected static final IndexedColor BLACK_PRIMARY = new IndexedColor(0, 0, 0, 12);
   protected static final IndexedColor BLACK_LIGHT = new IndexedColor(0, 0, 0, 12);
   protected static final IndexedColor BLACK_SHADOW = new IndexedColor(0, 0, 0, 12);
   protected static final IndexedColor BLACK_SHADOW_ALT = new IndexedColor(0, 0, 0, 12);
   /**
    * GRAYBG entries keep the base group's PRIMARY and LIGHT components and differ only in their
    * two shadow entries. SHADOW_ALT is white for every GRAYBG slot except GRAYBG_WHITE, where it
    * is black.
    */
   protected static final IndexedColor GRAYBG_RED_PRIMARY = new IndexedColor(255, 0, 0, 13);
   protected static final IndexedColor GRAYBG_RED_LIGHT = new IndexedColor(255, 84, 84, 13);
   /**
    * GRAYBG SHADOW values vary per colour: 192 for red, cyan, orange and dark gray; 255 for green,
    * yellow, pink and black; 128 for blue, magenta and gray; 64 for light gray; 0 for white.
    */
   protected static final IndexedColor GRAYBG_RED_SHADOW = new IndexedColor(192, 192, 192, 13);
   protected static final IndexedColor GRAYBG_RED_SHADOW_ALT = new IndexedColor(255, 255, 255, 13);
   protected static final IndexedColor GRAYBG_GREEN_PRIMARY = new IndexedColor(0, 255, 0, 14);
   protected static final IndexedColor GRAYBG_GREEN_LIGHT = new IndexedColor(84, 255, 84, 14);
   protected static final IndexedColor GRAYBG_GREEN_SHADOW = new IndexedColor(255, 255, 255, 14);
   protected static final IndexedColor GRAYBG_GREEN_SHADOW_ALT = new IndexedColor(255, 255, 255, 14);
   protected static final IndexedColor GRAYBG_BLUE_PRIMARY = new IndexedColor(0, 0, 255, 15);
   protected static final IndexedColor GRAYBG_BLUE_LIGHT = new IndexedColor(84, 84, 255, 15);
   /**
    * Blue gets the middle gray 128 as its SHADOW, unlike red and green.
    */
   protected static final IndexedColor GRAYBG_BLUE_SHADOW = new IndexedColor(128, 128, 128, 15);
   protected static final IndexedColor GRAYBG_BLUE_SHADOW_ALT = new IndexedColor(255, 255, 255, 15);
   protected static final IndexedColor GRAYBG_CYAN_PRIMARY = new IndexedColor(0, 255, 255, 16);
   protected static final IndexedColor GRAYBG_CYAN_LIGHT = new IndexedColor(0, 255, 255, 16);
   protected static final IndexedColor GRAYBG_CYAN_SHADOW = new IndexedColor(192, 192, 192, 16);
   protected static final IndexedColor GRAYBG_CYAN_SHADOW_ALT = new IndexedColor(255, 255, 255, 16);
   protected static final IndexedColor GRAYBG_MAGENTA_PRIMARY = new IndexedColor(255, 0, 255, 17);
   protected static final IndexedColor GRAYBG_MAGENTA_LIGHT = new IndexedColor(255, 0, 255, 17);
   protected static final IndexedColor GRAYBG_MAGENTA_SHADOW = new IndexedColor(128, 128, 128, 17);
   protected static final IndexedColor GRAYBG_MAGENTA_SHADOW_ALT = new IndexedColor(255, 255, 255, 17);
   protected static final IndexedColor GRAYBG_YELLOW_PRIMARY = new IndexedColor(255, 255, 0, 18);
   protected static final IndexedColor GRAYBG_YELLOW_LIGHT = new IndexedColor(255, 255, 0, 18);
   protected static final IndexedColor GRAYBG_YELLOW_SHADOW = new IndexedColor(255, 255, 255, 18);
   protected static final IndexedColor GRAYBG_YELLOW_SHADOW_ALT = new IndexedColor(255, 255, 255, 18);
   protected static final IndexedColor GRAYBG_ORANGE_PRIMARY = new IndexedColor(255, 200, 0, 19);
   protected static final IndexedColor GRAYBG_ORANGE_LIGHT = new IndexedColor(255, 200, 0, 19);
   protected static final IndexedColor GRAYBG_ORANGE_SHADOW = new IndexedColor(192, 192, 192, 19);
   protected static final IndexedColor GRAYBG_ORANGE_SHADOW_ALT = new IndexedColor(255, 255, 255, 19);
   protected static final IndexedColor GRAYBG_PINK_PRIMARY = new IndexedColor(255, 175, 175, 20);
   protected static final IndexedColor GRAYBG_PINK_LIGHT = new IndexedColor(255, 175, 175, 20);
   protected static final IndexedColor GRAYBG_PINK_SHADOW = new IndexedColor(255, 255, 255, 20);
   protected static final IndexedColor GRAYBG_PINK_SHADOW_ALT = new IndexedColor(255, 255, 255, 20);
   /**
    * GRAYBG_WHITE is the single GRAYBG slot whose SHADOW and SHADOW_ALT are both black.
    */
   protected static final IndexedColor GRAYBG_WHITE_PRIMARY = new IndexedColor(255, 255, 255, 21);
   protected static final IndexedColor GRAYBG_WHITE_LIGHT = new IndexedColor(255, 255, 255, 21);
   protected static final IndexedColor GRAYBG_WHITE_SHADOW = new IndexedColor(0, 0, 0, 21);
   protected static final IndexedColor GRAYBG_WHITE_SHADOW_ALT = new IndexedColor(0, 0, 0, 21);
   protected static final IndexedColor GRAYBG_LIGHT_GRAY_PRIMARY = new IndexedColor(192, 192, 192, 22);
   protected static final IndexedColor GRAYBG_LIGHT_GRAY_LIGHT = new IndexedColor(192, 192, 192, 22);
   /**
    * Light gray is the single slot whose shadow is dark gray (64), one of the two GRAYBG slots
    * with a dark shadow.
    */
   protected static final IndexedColor GRAYBG_LIGHT_GRAY_SHADOW = new IndexedColor(64, 64, 64, 22);
   protected static final IndexedColor GRAYBG_LIGHT_GRAY_SHADOW_ALT = new IndexedColor(255, 255, 255, 22);
   protected static final IndexedColor GRAYBG_GRAY_PRIMARY = new IndexedColor(128, 128, 128, 23);
   protected static final IndexedColor GRAYBG_GRAY_LIGHT = new IndexedColor(128, 128, 128, 23);
   /**
    * For GRAYBG_GRAY the SHADOW equals the PRIMARY (128), so only SHADOW_ALT (white) differs from
    * the default.
    */
   protected static final IndexedColor GRAYBG_GRAY_SHADOW = new IndexedColor(128, 128, 128, 23);
   protected static final IndexedColor GRAYBG_GRAY_SHADOW_ALT = new IndexedColor(255, 255, 255, 23);
   protected static final IndexedColor GRAYBG_DARK_GRAY_PRIMARY = new IndexedColor(64, 64, 64, 24);
   protected static final IndexedColor GRAYBG_DARK_GRAY_LIGHT = new IndexedColor(64, 64, 64, 24);
   protected static final IndexedColor GRAYBG_DARK_GRAY_SHADOW = new IndexedColor(192, 192, 192, 24);
   protected static final IndexedColor GRAYBG_DARK_GRAY_SHADOW_ALT = new IndexedColor(255, 255, 255, 24);
   protected static final IndexedColor GRAYBG_BLACK_PRIMARY = new IndexedColor(0, 0, 0, 25);
   protected static final IndexedColor GRAYBG_BLACK_LIGHT = new IndexedColor(0, 0, 0, 25);
   protected static final IndexedColor GRAYBG_BLACK_SHADOW = new IndexedColor(255, 255, 255, 25);
   protected static final IndexedColor GRAYBG_BLACK_SHADOW_ALT = new IndexedColor(255, 255, 255, 25);
   /**
    * INTENSE entries also repeat the base PRIMARY and LIGHT components, but both shadow entries
    * are white (255, 255, 255) for every INTENSE slot.
    */
   protected static final IndexedColor INTENSE_RED_PRIMARY = new IndexedColor(255, 0, 0, 26);
   protected static final IndexedColor INTENSE_RED_LIGHT = new IndexedColor(255, 84, 84, 26);
   protected static final IndexedColor INTENSE_RED_SHADOW = new IndexedColor(255, 255, 255, 26);
   protected static final IndexedColor INTENSE_RED_SHADOW_ALT = new IndexedColor(255, 255, 255, 26);
   protected static final IndexedColor INTENSE_GREEN_PRIMARY = new IndexedColor(0, 255, 0, 27);
   protected static final IndexedColor INTENSE_GREEN_LIGHT = new IndexedColor(84, 255, 84, 27);
   protected static final IndexedColor INTENSE_GREEN_SHADOW = new IndexedColor(255, 255, 255, 27);
   protected static final IndexedColor INTENSE_GREEN_SHADOW_ALT = new IndexedColor(255, 255, 255, 27);
   protected static final IndexedColor INTENSE_BLUE_PRIMARY = new IndexedColor(0, 0, 255, 28);
   protected static final IndexedColor INTENSE_BLUE_LIGHT = new IndexedColor(84, 84, 255, 28);
   protected static final IndexedColor INTENSE_BLUE_SHADOW = new IndexedColor(255, 255, 255, 28);
   protected static final IndexedColor INTENSE_BLUE_SHADOW_ALT = new IndexedColor(255, 255, 255, 28);
   protected static final IndexedColor INTENSE_CYAN_PRIMARY = new IndexedColor(0, 255, 255, 29);
   protected static final IndexedColor INTENSE_CYAN_LIGHT = new IndexedColor(0, 255, 255, 29);
   protected static final IndexedColor INTENSE_CYAN_SHADOW = new IndexedColor(255, 255, 255, 29);
   protected static final IndexedColor INTENSE_CYAN_SHADOW_ALT = new IndexedColor(255, 255, 255, 29);
   protected static final IndexedColor INTENSE_MAGENTA_PRIMARY = new IndexedColor(255, 0, 255, 30);
   protected static final IndexedColor INTENSE_MAGENTA_LIGHT = new IndexedColor(255, 0, 255, 30);
   protected static final IndexedColor INTENSE_MAGENTA_SHADOW = new IndexedColor(255, 255, 255, 30);
   protected static final IndexedColor INTENSE_MAGENTA_SHADOW_ALT = new IndexedColor(255, 255, 255, 30);
   protected static final IndexedColor INTENSE_YELLOW_PRIMARY = new IndexedColor(255, 255, 0, 31);
   protected static final IndexedColor INTENSE_YELLOW_LIGHT = new IndexedColor(255, 255, 0, 31);
   protected static final IndexedColor INTENSE_YELLOW_SHADOW = new IndexedColor(255, 255, 255, 31);
   protected static final IndexedColor INTENSE_YELLOW_SHADOW_ALT = new IndexedColor(255, 255, 255, 31);
   protected static final IndexedColor INTENSE_ORANGE_PRIMARY = new IndexedColor(255, 200, 0, 32);
   protected static final IndexedColor INTENSE_ORANGE_LIGHT = new IndexedColor(255, 200, 0, 32);
   protected static final IndexedColor INTENSE_ORANGE_SHADOW = new IndexedColor(255, 255, 255, 32);
   protected static final IndexedColor INTENSE_ORANGE_SHADOW_ALT = new IndexedColor(255, 255, 255, 32);
   protected static final IndexedColor INTENSE_PINK_PRIMARY = new IndexedColor(255, 175, 175, 33);
   protected static final IndexedColor INTENSE_PINK_LIGHT = new IndexedColor(255, 175, 175, 33);
   protected static final IndexedColor INTENSE_PINK_SHADOW = new IndexedColor(255, 255, 255, 33);
   protected static final IndexedColor INTENSE_PINK_SHADOW_ALT = new IndexedColor(255, 255, 255, 33);
   /**
    * INTENSE_WHITE is white in all four palettes, so slot 34 never changes with the palette
    * selection.
    */
   protected static final IndexedColor INTENSE_WHITE_PRIMARY = new IndexedColor(255, 255, 255, 34);
   protected static final IndexedColor INTENSE_WHITE_LIGHT = new IndexedColor(255, 255, 255, 34);
   protected static final IndexedColor INTENSE_WHITE_SHADOW = new IndexedColor(255, 255, 255, 34);
   protected static final IndexedColor INTENSE_WHITE_SHADOW_ALT = new IndexedColor(255, 255, 255, 34);
   protected static final IndexedColor INTENSE_LIGHT_GRAY_PRIMARY = new IndexedColor(192, 192, 192, 35);
   protected static final IndexedColor INTENSE_LIGHT_GRAY_LIGHT = new IndexedColor(192, 192, 192, 35);
   protected static final IndexedColor INTENSE_LIGHT_GRAY_SHADOW = new IndexedColor(255, 255, 255, 35);
   protected static final IndexedColor INTENSE_LIGHT_GRAY_SHADOW_ALT = new IndexedColor(255, 255, 255, 35);
   protected static final IndexedColor INTENSE_GRAY_PRIMARY = new IndexedColor(128, 128, 128, 36);
   protected static final IndexedColor INTENSE_GRAY_LIGHT = new IndexedColor(128, 128, 128, 36);
   protected static final IndexedColor INTENSE_GRAY_SHADOW = new IndexedColor(255, 255, 255, 36);
   protected static final IndexedColor INTENSE_GRAY_SHADOW_ALT = new IndexedColor(255, 255, 255, 36);
   protected static final IndexedColor INTENSE_DARK_GRAY_PRIMARY = new IndexedColor(64, 64, 64, 37);
   protected static final IndexedColor INTENSE_DARK_GRAY_LIGHT = new IndexedColor(64, 64, 64, 37);
   protected static final IndexedColor INTENSE_DARK_GRAY_SHADOW = new IndexedColor(255, 255, 255, 37);
   protected static final IndexedColor INTENSE_DARK_GRAY_SHADOW_ALT = new IndexedColor(255, 255, 255, 37);
   /**
    * INTENSE_BLACK stays black in the default and bright palettes and turns white in both shadow
    * palettes.
    */
   protected static final IndexedColor INTENSE_BLACK_PRIMARY = new IndexedColor(0, 0, 0, 38);
   protected static final IndexedColor INTENSE_BLACK_LIGHT = new IndexedColor(0, 0, 0, 38);
   protected static final IndexedColor INTENSE_BLACK_SHADOW = new IndexedColor(255, 255, 255, 38);
   protected static final IndexedColor INTENSE_BLACK_SHADOW_ALT = new IndexedColor(255, 255, 255, 38);
   /**
    * Each palette array must keep its entries in slot order, because lookups index it directly by
    * slot constant, and must keep all 39 entries for the bound of 38 to hold. The arrays are
    * static and shared by every instance; final fixes only the reference, so writing into an
    * element would change the palette for all instances.
    */
   protected static final IndexedColor[] DEFAULT_PALETTE = new IndexedColor[]{
      RED_PRIMARY, 
      GREEN_PRIMARY, 
      BLUE_PRIMARY, 
      CYAN_PRIMARY, 
      MAGENTA_PRIMARY, 
      YELLOW_PRIMARY, 
      ORANGE_PRIMARY, 
      PINK_PRIMARY, 
      WHITE_PRIMARY, 
      LIGHT_GRAY_PRIMARY, 
      GRAY_PRIMARY, 
      DARK_GRAY_PRIMARY, 
      BLACK_PRIMARY, 
      GRAYBG_RED_PRIMARY, 
      GRAYBG_GREEN_PRIMARY, 
      GRAYBG_BLUE_PRIMARY, 
      GRAYBG_CYAN_PRIMARY, 
      GRAYBG_MAGENTA_PRIMARY, 
      GRAYBG_YELLOW_PRIMARY, 
      GRAYBG_ORANGE_PRIMARY, 
      GRAYBG_PINK_PRIMARY, 
      GRAYBG_WHITE_PRIMARY, 
      GRAYBG_LIGHT_GRAY_PRIMARY, 
      GRAYBG_GRAY_PRIMARY, 
      GRAYBG_DARK_GRAY_PRIMARY, 
      GRAYBG_BLACK_PRIMARY, 
      INTENSE_RED_PRIMARY, 
      INTENSE_GREEN_PRIMARY, 
      INTENSE_BLUE_PRIMARY, 
      INTENSE_CYAN_PRIMARY, 
      INTENSE_MAGENTA_PRIMARY, 
      INTENSE_YELLOW_PRIMARY, 
      INTENSE_ORANGE_PRIMARY, 
      INTENSE_PINK_PRIMARY, 
      INTENSE_WHITE_PRIMARY, 
      INTENSE_LIGHT_GRAY_PRIMARY, 
      INTENSE_GRAY_PRIMARY, 
      INTENSE_DARK_GRAY_PRIMARY, 
      INTENSE_BLACK_PRIMARY
   };
   /**
    * Differs from DEFAULT_PALETTE only at the red, green and blue slots of each group (0, 1, 2,
    * 13, 14, 15, 26, 27 and 28); at every other slot the entry has the same components as the
    * default.
    */
   protected static final IndexedColor[] BRIGHT_PALETTE = new IndexedColor[]{
      RED_LIGHT, 
      GREEN_LIGHT, 
      BLUE_LIGHT, 
      CYAN_LIGHT, 
      MAGENTA_LIGHT, 
      YELLOW_LIGHT, 
      ORANGE_LIGHT, 
      PINK_LIGHT, 
      WHITE_LIGHT, 
      LIGHT_GRAY_LIGHT, 
      GRAY_LIGHT, 
      DARK_GRAY_LIGHT, 
      BLACK_LIGHT, 
      GRAYBG_RED_LIGHT, 
      GRAYBG_GREEN_LIGHT, 
      GRAYBG_BLUE_LIGHT, 
      GRAYBG_CYAN_LIGHT, 
      GRAYBG_MAGENTA_LIGHT, 
      GRAYBG_YELLOW_LIGHT, 
      GRAYBG_ORANGE_LIGHT, 
      GRAYBG_PINK_LIGHT, 
      GRAYBG_WHITE_LIGHT, 
      GRAYBG_LIGHT_GRAY_LIGHT, 
      GRAYBG_GRAY_LIGHT, 
      GRAYBG_DARK_GRAY_LIGHT, 
      GRAYBG_BLACK_LIGHT, 
      INTENSE_RED_LIGHT, 
      INTENSE_GREEN_LIGHT, 
      INTENSE_BLUE_LIGHT, 
      INTENSE_CYAN_LIGHT, 
      INTENSE_MAGENTA_LIGHT, 
      INTENSE_YELLOW_LIGHT, 
      INTENSE_ORANGE_LIGHT, 
      INTENSE_PINK_LIGHT, 
      INTENSE_WHITE_LIGHT, 
      INTENSE_LIGHT_GRAY_LIGHT, 
      INTENSE_GRAY_LIGHT, 
      INTENSE_DARK_GRAY_LIGHT, 
      INTENSE_BLACK_LIGHT
   };
   /**
    * Black for slots 0 to 12, the per-colour values of the GRAYBG shadows for slots 13 to 25, and
    * white for slots 26 to 38.
    */
   protected static final IndexedColor[] SHADOW_PALETTE = new IndexedColor[]{
      RED_SHADOW, 
      GREEN_SHADOW, 
      BLUE_SHADOW, 
      CYAN_SHADOW, 
      MAGENTA_SHADOW, 
      YELLOW_SHADOW, 
      ORANGE_SHADOW, 
      PINK_SHADOW, 
      WHITE_SHADOW, 
      LIGHT_GRAY_SHADOW, 
      GRAY_SHADOW, 
      DARK_GRAY_SHADOW, 
      BLACK_SHADOW, 
      GRAYBG_RED_SHADOW, 
      GRAYBG_GREEN_SHADOW, 
      GRAYBG_BLUE_SHADOW, 
      GRAYBG_CYAN_SHADOW, 
      GRAYBG_MAGENTA_SHADOW, 
      GRAYBG_YELLOW_SHADOW, 
      GRAYBG_ORANGE_SHADOW, 
      GRAYBG_PINK_SHADOW, 
      GRAYBG_WHITE_SHADOW, 
      GRAYBG_LIGHT_GRAY_SHADOW, 
      GRAYBG_GRAY_SHADOW, 
      GRAYBG_DARK_GRAY_SHADOW, 
      GRAYBG_BLACK_SHADOW, 
      INTENSE_RED_SHADOW, 
      INTENSE_GREEN_SHADOW, 
      INTENSE_BLUE_SHADOW, 
      INTENSE_CYAN_SHADOW, 
      INTENSE_MAGENTA_SHADOW, 
      INTENSE_YELLOW_SHADOW, 
      INTENSE_ORANGE_SHADOW, 
      INTENSE_PINK_SHADOW, 
      INTENSE_WHITE_SHADOW, 
      INTENSE_LIGHT_GRAY_SHADOW, 
      INTENSE_GRAY_SHADOW, 
      INTENSE_DARK_GRAY_SHADOW, 
      INTENSE_BLACK_SHADOW
   };
   /**
    * Black for slots 0 to 12, white for slots 13 to 25 except slot 21 (GRAYBG_WHITE), which is
    * black, and white for slots 26 to 38.
    */
   protected static final IndexedColor[] SHADOW_ALT_PALETTE = new IndexedColor[]{
      RED_SHADOW_ALT, 
      GREEN_SHADOW_ALT, 
      BLUE_SHADOW_ALT, 
      CYAN_SHADOW_ALT, 
      MAGENTA_SHADOW_ALT, 
      YELLOW_SHADOW_ALT, 
      ORANGE_SHADOW_ALT, 
      PINK_SHADOW_ALT, 
      WHITE_SHADOW_ALT, 
      LIGHT_GRAY_SHADOW_ALT, 
      GRAY_SHADOW_ALT, 
      DARK_GRAY_SHADOW_ALT, 
      BLACK_SHADOW_ALT, 
      GRAYBG_RED_SHADOW_ALT, 
      GRAYBG_GREEN_SHADOW_ALT, 
      GRAYBG_BLUE_SHADOW_ALT, 
      GRAYBG_CYAN_SHADOW_ALT, 
      GRAYBG_MAGENTA_SHADOW_ALT, 
      GRAYBG_YELLOW_SHADOW_ALT, 
      GRAYBG_ORANGE_SHADOW_ALT, 
      GRAYBG_PINK_SHADOW_ALT, 
      GRAYBG_WHITE_SHADOW_ALT, 
      GRAYBG_LIGHT_GRAY_SHADOW_ALT, 
      GRAYBG_GRAY_SHADOW_ALT, 
      GRAYBG_DARK_GRAY_SHADOW_ALT, 
      GRAYBG_BLACK_SHADOW_ALT, 
      INTENSE_RED_SHADOW_ALT, 
      INTENSE_GREEN_SHADOW_ALT, 
      INTENSE_BLUE_SHADOW_ALT, 
      INTENSE_CYAN_SHADOW_ALT, 
      INTENSE_MAGENTA_SHADOW_ALT, 
      INTENSE_YELLOW_SHADOW_ALT, 
      INTENSE_ORANGE_SHADOW_ALT, 
      INTENSE_PINK_SHADOW_ALT, 
      INTENSE_WHITE_SHADOW_ALT, 
      INTENSE_LIGHT_GRAY_SHADOW_ALT, 
      INTENSE_GRAY_SHADOW_ALT, 
      INTENSE_DARK_GRAY_SHADOW_ALT, 
      INTENSE_BLACK_SHADOW_ALT
   };
   /**
    * The selected palette for this instance. It is only ever reassigned to one of the four shared
    * arrays, never copied or modified in place, so changing palettes costs a single reference
    * write.
    */
   protected IndexedColor[] palette = DEFAULT_PALETTE;

   /**
    * Restores the palette a new instance starts with.
    */
   public void useDefaultPalette() {
      this.palette = DEFAULT_PALETTE;
   }

   /**
    * After this call, getEntry(RED) yields (255, 84, 84) instead of (255, 0, 0).
    */
   public void useBrightPalette() {
      this.palette = BRIGHT_PALETTE;
   }

   /**
    * After this call, base slots read as black, GRAYBG slots as their per-colour shadow and
    * INTENSE slots as white.
    */
   public void useShadowPalette() {
      this.palette = SHADOW_PALETTE;
   }

   /**
    * Like the shadow palette except that GRAYBG slots, apart from GRAYBG_WHITE, read as white.
    */
   public void useShadowAltPalette() {
      this.palette = SHADOW_ALT_PALETTE;
   }

   // Returns null for an index outside 0..38.
   public IndexedColor getEntry(int index) {
      // The literal 38 is the last valid slot and must track the array length of 39; if slots are
      // added, this bound and the ones in getColor and getCode all need changing. For example,
      // getEntry(15) gives (0, 0, 255) under the default palette and (128, 128, 128) under the
      // shadow palette.
      return index < 0 || index > 38 ? null : this.palette[index];
   }

   /**
    * Same lookup and bounds as getEntry, returning the same object typed as java.awt.Color; this
    * compiles because IndexedColor is assignable to Color. An index of 39 or -1 gives null, not an
    * exception.
    */
   public Color getColor(int index) {
      return index < 0 || index > 38 ? null : this.palette[index];
   }

   /**
    * Static and independent of the selected palette, so it gives the same code for a slot whatever
    * any instance has chosen.
    */
   public static String getCode(int index) {
      // For example, getCode(INTENSE_RED) is getCode(26), which returns "CIr", while getCode(39)
      // returns null.
      return index < 0 || index > 38 ? null : CODES[index];
   }
}
