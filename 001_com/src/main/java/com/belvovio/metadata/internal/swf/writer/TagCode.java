/*
 * Names SWF tag codes as int constants and registers the same names and values with EnumUtils in
 * the static block. Writers pass these codes to TagBlock.endTag or writeTagHeader, which put them
 * in the tag header. The registered names mostly match the constant names, but a few differ in
 * capitalisation, and the registered spelling is the one EnumUtils holds.
 */
package com.belvovio.metadata.internal.swf.writer;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/**
 * SWF tag codes used when emitting objects.
 */
public final class TagCode extends EnumUtils {
  /**
   * SpriteWriter writes End with a zero length to close a sprite's nested tag list.
   */
  public static final int End = 0;
  /**
   * SpriteWriter writes ShowFrame with a zero length, just before End, so it carries no body.
   */
  public static final int ShowFrame = 1;
  /**
   * The values are not contiguous: no constant has 3, 16 or 25, so they cannot serve as dense
   * array indexes.
   */
  public static final int DefineShape = 2;
  public static final int PlaceObject = 4;
  public static final int RemoveObject = 5;
  public static final int DefineBits = 6;
  public static final int DefineButton = 7;
  public static final int JpegTables = 8;
  public static final int SetBackgroundColor = 9;
  public static final int DefineFont = 10;
  /**
   * DefineShapeWriter patches its glyph-run tag header with this code.
   */
  public static final int DefineText = 11;
  public static final int DoAction = 12;
  public static final int DefineFontInfo = 13;
  public static final int DefineSound = 14;
  public static final int StartSound = 15;
  public static final int DefineButtonSound = 17;
  public static final int SoundStreamHead = 18;
  public static final int SoundStreamBlock = 19;
  public static final int DefineBitsLossless = 20;
  public static final int DefineBitsJpeg2 = 21;
  public static final int DefineShape2 = 22;
  public static final int DefineButtonCxform = 23;
  public static final int Protect = 24;
  public static final int PlaceObject2 = 26;
  public static final int RemoveObject2 = 28;
  public static final int DefineShape3 = 32;
  public static final int DefineText2 = 33;
  public static final int DefineButton2 = 34;
  public static final int DefineBitsJpeg3 = 35;
  public static final int DefineBitsLossless2 = 36;
  public static final int DefineEditText = 37;
  /**
   * SpriteWriter uses this code for the tag that wraps its placement entries, frame and end
   * marker.
   */
  public static final int DefineSprite = 39;
  public static final int FrameLabel = 43;
  public static final int SoundStreamHead2 = 45;
  public static final int DefineMorphShape = 46;
  public static final int DefineFont2 = 48;
  public static final int ExportAssets = 56;
  public static final int ImportAssets = 57;
  public static final int EnableDebugger = 58;
  public static final int DoInitAction = 59;
  public static final int DefineVideoStream = 60;
  public static final int VideoFrame61 = 61;
  public static final int DefineFontInfo2 = 62;
  public static final int EnableDebugger2 = 64;
  public static final int ScriptLimits = 65;
  public static final int SetTabIndex = 66;
  public static final int FileAttributes = 69;
  public static final int PlaceObject3 = 70;
  public static final int ImportAssets2 = 71;
  public static final int DefineFontAlignZones = 73;
  public static final int CsmTextSettings = 74;
  public static final int DefineFont3 = 75;
  public static final int SymbolClass = 76;
  public static final int Metadata = 77;
  public static final int DefineScalingGrid = 78;
  public static final int DoAbc = 82;
  /**
   * StyledShapeWriter uses this code for styled paths.
   */
  public static final int DefineShape4 = 83;
  public static final int DefineMorphShape2 = 84;
  public static final int DefineSceneAndFrameLabelData = 86;
  public static final int DefineBinaryData = 87;
  public static final int DefineFontName = 88;
  public static final int StartSound2 = 89;
  public static final int DefineBitsJpeg4 = 90;
  public static final int DefineFont4 = 91;

  /**
   * Private, so the class serves only as a holder of constants.
   */
  private TagCode() {}

  static {
    // Registers TagCode with Integer as its value type; each entry pairs a name with the
    // constant's value given as a long.
    EnumUtils.register(new EnumUtils.Registration(TagCode.class, Integer.class) {
      {
        // Each value here must match its int constant, since nothing ties an entry to its
        // constant.
        this.addEntry("End", 0L);
        this.addEntry("ShowFrame", 1L);
        this.addEntry("DefineShape", 2L);
        this.addEntry("PlaceObject", 4L);
        this.addEntry("RemoveObject", 5L);
        this.addEntry("DefineBits", 6L);
        this.addEntry("DefineButton", 7L);
        // Registered as JPEGTables while the constant is JpegTables; the DefineBitsJPEG entries
        // below follow the same upper-case spelling.
        this.addEntry("JPEGTables", 8L);
        this.addEntry("SetBackgroundColor", 9L);
        this.addEntry("DefineFont", 10L);
        this.addEntry("DefineText", 11L);
        this.addEntry("DoAction", 12L);
        this.addEntry("DefineFontInfo", 13L);
        this.addEntry("DefineSound", 14L);
        this.addEntry("StartSound", 15L);
        this.addEntry("DefineButtonSound", 17L);
        this.addEntry("SoundStreamHead", 18L);
        this.addEntry("SoundStreamBlock", 19L);
        this.addEntry("DefineBitsLossless", 20L);
        this.addEntry("DefineBitsJPEG2", 21L);
        this.addEntry("DefineShape2", 22L);
        this.addEntry("DefineButtonCxform", 23L);
        this.addEntry("Protect", 24L);
        this.addEntry("PlaceObject2", 26L);
        this.addEntry("RemoveObject2", 28L);
        this.addEntry("DefineShape3", 32L);
        this.addEntry("DefineText2", 33L);
        this.addEntry("DefineButton2", 34L);
        this.addEntry("DefineBitsJPEG3", 35L);
        this.addEntry("DefineBitsLossless2", 36L);
        this.addEntry("DefineEditText", 37L);
        this.addEntry("DefineSprite", 39L);
        this.addEntry("FrameLabel", 43L);
        this.addEntry("SoundStreamHead2", 45L);
        this.addEntry("DefineMorphShape", 46L);
        this.addEntry("DefineFont2", 48L);
        this.addEntry("ExportAssets", 56L);
        this.addEntry("ImportAssets", 57L);
        this.addEntry("EnableDebugger", 58L);
        this.addEntry("DoInitAction", 59L);
        this.addEntry("DefineVideoStream", 60L);
        this.addEntry("VideoFrame61", 61L);
        this.addEntry("DefineFontInfo2", 62L);
        this.addEntry("EnableDebugger2", 64L);
        this.addEntry("ScriptLimits", 65L);
        this.addEntry("SetTabIndex", 66L);
        this.addEntry("FileAttributes", 69L);
        this.addEntry("PlaceObject3", 70L);
        this.addEntry("ImportAssets2", 71L);
        this.addEntry("DefineFontAlignZones", 73L);
        // Registered as CSMTextSettings while the constant is CsmTextSettings.
        this.addEntry("CSMTextSettings", 74L);
        this.addEntry("DefineFont3", 75L);
        this.addEntry("SymbolClass", 76L);
        this.addEntry("Metadata", 77L);
        this.addEntry("DefineScalingGrid", 78L);
        // Registered as DoABC while the constant is DoAbc.
        this.addEntry("DoABC", 82L);
        this.addEntry("DefineShape4", 83L);
        this.addEntry("DefineMorphShape2", 84L);
        this.addEntry("DefineSceneAndFrameLabelData", 86L);
        this.addEntry("DefineBinaryData", 87L);
        this.addEntry("DefineFontName", 88L);
        this.addEntry("StartSound2", 89L);
        this.addEntry("DefineBitsJPEG4", 90L);
        // This is the highest registered code, so no value above 91 has a name here.
        this.addEntry("DefineFont4", 91L);
      }
    });
  }
}
