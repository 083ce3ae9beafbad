/*
 * Fixed tone of type 0 with default colour 255,255,255 and a weight set by the mode.
 */
package com.belvovio.metadata.internal.ported.imaging.core.internal.tones;

class WhiteTone extends Tone {
  protected WhiteTone(byte red, byte green, byte blue, double weight) {
    super(red, green, blue, weight);
  }

  WhiteTone(int modeFlag) {
    super(modeFlag);
    setColor(255, 255, 255);
  }

  @Override
  public int getType() {
    return 0;
  }

  /**
   * Tone.create gets a new WhiteTone here only for index 0; otherwise entry[0] stays null.
   */
  @Override
  protected boolean tryCreate(int index, int modeFlag, Tone[] entry) {
    entry[0] = null;

    if (index != getType()) {
      return false;
    }

    entry[0] = new WhiteTone(modeFlag);

    return true;
  }

  @Override
  Tone copy() {
    return new WhiteTone(red, green, blue, weight);
  }
}
