package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.D;

/// <summary>
/// Specifies the mode of channel audio data.
/// </summary>
/// <seealso cref="MpegAudio" />
@Deprecated
public final class MpegChannelMode extends D {

  /// <summary>
  /// Stereo.
  /// </summary>
  public static final int Stereo = 0;

  /// <summary>
  /// Joint stereo.
  /// </summary>
  public static final int JointStereo = 1;

  /// <summary>
  /// Dual channel (Stereo).
  /// </summary>
  public static final int DualChannel = 2;

  /// <summary>
  /// Mono.
  /// </summary>
  public static final int Mono = 3;

  /**
   * Constants only; never instantiated.
   */
  private MpegChannelMode() {
  }

  static {
    // Registers the constant names against their values. Each value here must stay equal to the
    // matching int field above.
    register(new D.e(MpegChannelMode.class, Integer.class) {
      {
        addConstant("Stereo", 0L);
        addConstant("JointStereo", 1L);
        addConstant("DualChannel", 2L);
        addConstant("Mono", 3L);
      }
    });
  }
}
