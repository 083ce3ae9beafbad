package com.belvovio.metadata.internal.System.IO;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Experimental;

/**
 * Drive kinds are plain int constants from 0 to 6, not a Java enum. Name and value lookups go
 * through EnumUtils.
 */
@Experimental
public final class DriveType extends EnumUtils {
  /// <summary>
  ///     An unknown type of drive.
  /// </summary>
  public static final int Unknown = 0x00000000;
  /// <summary>
  ///     A drive that does not have root directory.
  /// </summary>
  public static final int NoRootDirectory = 0x00000001;
  /// <summary>
  ///     A removable drive.
  /// </summary>
  public static final int Removable = 0x00000002;
  /// <summary>
  ///     A fixed drive.
  /// </summary>
  public static final int Fixed = 0x00000003;
  /// <summary>
  ///     A network drive.
  /// </summary>
  public static final int Network = 0x00000004;
  /// <summary>
  ///     An optical drive.
  /// </summary>
  public static final int CDRom = 0x00000005;
  /// <summary>
  ///     Random-access memory (RAM) disk.
  /// </summary>
  public static final int Ram = 0x00000006;

  static
  {
    // Registration runs when the class is initialized. A new constant also needs an addValue line
    // here, or name lookups will not find it.
    EnumUtils.register(new EnumEntry(DriveType.class, Integer.class) {
      {
        addValue("CDRom", CDRom);
        addValue("Fixed", Fixed);
        addValue("Network", Network);
        addValue("NoRootDirectory", NoRootDirectory);
        addValue("Ram", Ram);
        addValue("Removable", Removable);
        addValue("Unknown", Unknown);
      }
    });
  }
}
