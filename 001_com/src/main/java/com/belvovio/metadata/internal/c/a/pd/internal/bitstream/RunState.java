package com.belvovio.metadata.internal.c.a.pd.internal.bitstream;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ArgbColors;

import java.awt.Color;

/**
 * The RunState.
 */
public class RunState {
  /**
   * ARGB values of the two run colors.
   */
  protected final int[] colorCodes;

  /**
   * Run lengths of the current row.
   */
  protected int[] runLengths;

  /**
   * Number of the current run.
   */
  protected int runCount;

  /**
   * Index of the current color.
   */
  protected int colorIndex;

  /**
   * Color values of the two run colors.
   */
  private final int[] colorValues;

  /**
   * Initializes a new instance of the RunState.
   *
   * @param lineWidth The line width.
   * @param whiteIsZero Whether white is the first color.
   */
  public RunState(int lineWidth, boolean whiteIsZero) {
    if (whiteIsZero) {
      colorCodes = new int[2];
      colorCodes[0] = ArgbColors.toArgb(Color.WHITE);
      colorCodes[1] = ArgbColors.toArgb(Color.BLACK);

      colorValues = new int[2];
      // Color values are scaled by 100, so white is 25500 and black is 0.
      colorValues[0] = 255 * 100;
      colorValues[1] = 0;
    } else {
      colorCodes = new int[2];
      colorCodes[0] = ArgbColors.toArgb(Color.BLACK);
      colorCodes[1] = ArgbColors.toArgb(Color.WHITE);

      colorValues = new int[2];
      colorValues[0] = 0;
      colorValues[1] = 255 * 100;
    }
    // One slot more than the width, since a row can hold at most lineWidth runs plus the run that
    // is still open.
    runLengths = new int[lineWidth + 1];
  }

  /**
   * Gets current color value
   *
   * @return int
   */
  public int currentColorValue() {
    return colorValues[colorIndex];
  }

  /**
   * Gets the index of the color after the current one
   *
   * @return index
   */
  public int nextColorIndex() {
    int next = colorIndex + 1;
    // There are only two colors, so the index alternates between 0 and 1.
    if (next > 1) {
      next = 0;
    }
    return next;
  }

  /**
   * Gets current color index
   *
   * @return index
   */
  public int getColorIndex() {
    return colorIndex;
  }

  /**
   * Gets Run lengths
   *
   * @return Array of lengths
   */
  public int[] getRunLengths() {
    return runLengths;
  }

  /**
   * Resets state
   */
  public void reset() {
    // Only the color is reset; runCount and the run lengths are kept.
    colorIndex = 0;
  }

  /**
   * Advances state
   */
  public void advance() {
    runCount++;
    colorIndex++;
    if (colorIndex == 2) {
      colorIndex = 0;
    }
  }
}
