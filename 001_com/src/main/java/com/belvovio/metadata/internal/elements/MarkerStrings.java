/*
 * Exposes four static strings through getters: two decoded once at class load and two empty. The
 * fields are never reassigned here, so each getter returns the same value on every call.
 */
package com.belvovio.metadata.internal.elements;

public class MarkerStrings {

  private static String firstMarker = StringDecoder.decode(new byte[] {});
  private static String secondMarker = StringDecoder.decode(new byte[] {});

  private static String noPrefix = "";

  private static String noSuffix = "";

  public static String getFirstMarker() { return firstMarker; }

  public static String getSecondMarker() { return secondMarker; }

  public static String getNoPrefix() { return noPrefix; }

  public static String getNoSuffix() { return noSuffix; }
}
