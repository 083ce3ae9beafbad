/*
 * Fixed tone of type 5 with default colour 0,0,255 and its weight taken from the mode.
 */
package com.belvovio.metadata.internal.ported.imaging.core.internal.tones;

class BlueTone extends Tone {
  protected BlueTone(byte red, byte green, byte blue, double weight) {
    super(red, green, blue, weight);
  }

  BlueTone(int modeFlag) {
    super(modeFlag);
    setColor(0, 0, 255);
  }

  @Override
  public int getType() {
    return 5;
  }

  /**
   * Tone.create gets a new BlueTone here only for index 5; otherwise the entry slot holds null.
   */
  @Override
  protected boolean tryCreate(int index, int modeFlag, Tone[] entry) {
    entry[0] = null;

    if (index != getType()) {
      return false;
    }

    entry[0] = new BlueTone(modeFlag);

    return true;
  }

  @Override
  Tone copy() {
    return new BlueTone(red, green, blue, weight);
  }
}
