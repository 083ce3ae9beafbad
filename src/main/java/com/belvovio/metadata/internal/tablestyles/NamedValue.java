/*
 * Holds a name and index together with either a flags byte or a selected state, plus a tag that
 * can be changed; flagged records which constructor built the value.
 */
package com.belvovio.metadata.internal.tablestyles;

class NamedValue {
  private final String name;
  private final int index;
  private final byte flags;
  private final boolean flagged;

  private boolean selected;

  /**
   * Some additional string information.
   */
  private String tag;

  public NamedValue(String name, int index, byte flags) {
    this.name = name;
    this.index = index;
    this.flags = flags;
    // The flags form leaves selected false and marks the value as not flagged.
    this.flagged = false;
  }

  public NamedValue(String name, int index, boolean selected) {
    this.name = name;
    this.index = index;
    this.flags = 0;
    // The selected form fixes flags at 0 and marks the value as flagged.
    this.flagged = true;
    this.selected = selected;
  }

  public final String getName() {
    return name;
  }

  public final boolean isFlagged() {
    return flagged;
  }

  public final int getIndex() {
    return index;
  }

  public final byte getFlags() {
    return flags;
  }

  public final String getTag() {
    return tag;
  }

  public final void setTag(String tag) {
    this.tag = tag;
  }

  @Override
  public String toString() {
    // Returns only the name, so two values with equal names print the same.
    return getName();
  }
}
