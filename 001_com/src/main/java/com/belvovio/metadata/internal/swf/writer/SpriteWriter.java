package com.belvovio.metadata.internal.swf.writer;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;

/**
 * Writes SWF sprites and their placement tags.
 */
public class SpriteWriter extends TagWriter {
  /**
   * Depths start at 1 and go up by one for each placement, so every entry gets its own depth in
   * the order it was added.
   */
  private short nextDepth = (short)1;
  private GenericList<DisplayEntry> entries = new GenericList<DisplayEntry>();
  private short spriteId;

  public SpriteWriter(SwfWriter writer, short id) {
    super(writer);
    this.spriteId = id;
  }

  /**
   * Adds a placement entry to the sprite.
   *
   * @param objectId target object id
   * @param mat placement matrix
   * @param instanceTag instance name
   */
  public void addPlacement(short objectId, Matrix2 mat, String instanceTag) {
    this.addPlacement(objectId, mat, instanceTag, false);
  }

  /**
   * Adds a placement entry to the sprite.
   *
   * @param objectId target object id
   * @param mat placement matrix
   * @param instanceTag instance name
   * @param clear flag stored in the display entry
   */
  public void addPlacement(short objectId, Matrix2 mat, String instanceTag, boolean clear) {
    DisplayEntry entry = new DisplayEntry(objectId, mat, nextDepth++, instanceTag, clear);
    this.entries.addItem(entry);
  }

  /**
   * Writes the DefineSprite tag with recorded placements.
   */
  public void writeSprite() {
    TagBlock block = new TagBlock(this.writer());
    block.beginTag();
    this.bits().writeShort(spriteId);
    // The sprite is written with a frame count of 1; all placements go into that single frame.
    this.bits().writeShort(1);
    DisplayListWriter writer = new DisplayListWriter(this.writer());
    for (DisplayEntry item : entries) {
      writer.writeEntry(item);
    }

    // The frame is shown and the sprite's inner tag list is ended before the outer DefineSprite
    // length is patched, so both headers count toward that length.
    this.bits().writeTagHeader(TagCode.ShowFrame, 0);
    this.bits().writeTagHeader(TagCode.End, 0);
    block.endTag(TagCode.DefineSprite);
  }

  /**
   * Gets the sprite identifier.
   *
   * @return sprite id
   */
  public short getSpriteId() {
    return this.spriteId;
  }

}
