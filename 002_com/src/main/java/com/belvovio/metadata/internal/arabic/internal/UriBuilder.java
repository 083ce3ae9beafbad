package com.belvovio.metadata.internal.arabic.internal;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;

/**
 * Represents uniform resource identifier (URI) and 
 * provides common parsing methods for URI.
 */
public final class UriBuilder {
  
  /**
   * The URI has been parsed and is stored as this object.
   */
  private UriComponents uri;

  /**
   * Initializes a new instance of UriBuilder with 
   * the specified URI.
   * @param uri URI that provides the values to assign 
   * to the properties of the new instance.
   */
  public UriBuilder(String uri) throws URISyntaxException {
    parse(uri);
  }

  /**
   * Initializes a new instance of UriBuilder with 
   * the specified URI.
   * @param uriString URI that provides the values to assign
   *                  to the properties of the new instance.
   * @param ignored Unused.
   */
  public UriBuilder(String uriString, int ignored) throws URISyntaxException {
    // Unlike the one-argument constructor, this one trims first and rejects empty input; a null
    // string throws before the check.
    uriString = uriString.trim();

    if (StringUtils2.isNullOrEmpty(uriString)) {
      throw new URISyntaxException("Empty UriString", uriString);
    }

    parse(uriString);
  }

  /**
   * Parse URI string.
   * @param uri URI string.
   */  
  private void parse(String uri) throws URISyntaxException {
    // Backslashes become forward slashes first, so UNC and drive checks below only need to handle
    // one separator kind.
    String uriHandled = uri.replace('\\', '/');

    // A string that opens with two separators and has no colon is read as a UNC path:
    // "//server/share/a" gives host "server" and path "/share/a".
    if (isUncPath(uriHandled)) {
      int i = 0;
      while ((i < uriHandled.length()) && isSeparatorAt(uriHandled, i)) {
        i++;
      }
      
      int j = i;
      while ((j < uriHandled.length()) && !isSeparatorAt(uriHandled, j)) {
        j++;
      }
      
      String host = uriHandled.substring(i, j);
      String path = uriHandled.substring(j);
      this.uri = new UriComponents("file", host, path, null);
    } else if (isDrivePath(uriHandled)) {
      // A drive path gets a leading slash, so "C:/dir" becomes the path "/C:/dir" under an empty
      // host.
      this.uri = new UriComponents("file", "", "/" + uriHandled, null);
    } else {
      uriHandled = normalizeScheme(uriHandled);
      // Spaces are percent-encoded before parsing.
      uriHandled = uriHandled.replace(" ", "%20");
      this.uri = new UriComponents(uriHandled);
      this.uri = this.uri.normalized();
    }
  }

  /**
   * Normalizes specified scheme.
   * @param s Scheme.
   * @return Normalized scheme.
   */
  private static String normalizeScheme(String s) {
    int length = s.length();
    StringBuilder b = new StringBuilder(length + 2);
    int index = 0;
    
    while ((index < length) && Character.isWhitespace(s.charAt(index))) {
      index++;
    }
    
    while (index < length) {
      char c = s.charAt(index++);
      if (c == ':') {
        break;
      }
      b.append(c);
    }
    
    // Reaching the end means no colon was found, so the text is returned without its leading
    // whitespace and no scheme is added.
    if (index == length) {
      return b.toString();
    }
    
    String sb = b.toString();   
    int slashcount = 0;
    // Both slash kinds are counted and skipped here so that the scheme's separator can be rebuilt
    // in one form below.
    while ((index < length) && isSeparatorAt(s, index)) {
      index++;
      slashcount++;
    }
   
    // The notes scheme is returned unchanged.
    if ("notes".equals(sb)) {
      return s;
    }

    if ("file".equals(sb)) {
      if (isDriveAt(s, index) || (slashcount == 3)) {
        b.append(":///");
      } else {
        b.append("://");
      }
    } else if ("http".equals(sb) || "https".equals(sb) || "ftp".equals(sb)) {
      b.append("://");
    } else {
      switch (slashcount) {                    
      case 1:
        b.append(":/");
        break;
      case 0:
        b.append(":");
        break;
      default:
        b.append("://");
        break;
      }
    }

    b.append(s, index, length);
    return b.toString();
  }

  /**
   * Parses the given URI string and returns its path.
   * @param uri The URI.
   * @return The path of the parsed URI.
   */
  public static String getPathFromString(String uri) throws URISyntaxException {
    UriBuilder uriBuilder = new UriBuilder(uri);
    return uriBuilder.uri.getPath();
  }

  /**
   * Gets local file or folder path.
   * @return Local file/folder path.
   * @throws UnsupportedEncodingException If the named encoding is not supported.
   */  
  public final String getLocalPath() throws UnsupportedEncodingException {
    String pathAndQuery = uri.getRawPath();
    String path = URLDecoder.decode(pathAndQuery.replace("+", "%2B"), "UTF8");

    // A leading slash before a drive letter is dropped, so "/C:/dir/a.txt" yields "C:/dir/a.txt";
    // an empty decoded path throws here.
    if ((path.charAt(0) == '/') && isDriveAt(path, 1)) {
      path = path.substring(1);
      return path;
    }

    String host = uri.getHost();
    if (NetHelper.hasHost(host) && isFileScheme()) {
      if (NetHelper.isUncAllowed()) {
        // The host is prefixed only for file URIs and only when UNC paths are allowed, giving
        // "//server/share/a".
        path = "//" + host + path;
      }
    }
    return path;
  }

  /**
   * Returns the URI string with encoded spaces turned back into spaces.
   * @return The URI string.
   */
  @Override
  public final String toString() {

    String s = uri.toString();

    if (s != null) {
      // Every "%20" is turned back, including ones present in the input before parsing.
      s = s.replaceAll("%20", " ");
    }
    return s;
  }

  /**
   * Gets a value that identifies whether the URI is an absolute URI.
   * @return True if this URI is an absolute URI reference; otherwise false.
   */
  public final boolean isAbsolute() {
    return uri.isAbsolute();
  }

  /**
   * Gets the path of the URI.
   * @return The path of the URI.
   */
  public final String getPath() {
    return uri.getPath();
  }

  /**
   * Gets the scheme name for this URI.
   * @return The scheme name for this URI.
   */
  public final String getScheme() {
    return uri.getScheme();
  }

  /**
   * Determines whether the URI scheme is «file» or not.
   * @return True if the URI scheme is «file», false otherwise.
   */
  private boolean isFileScheme() {
    return "file".equals(uri.getScheme());
  }

  /**
   * Determines whether URI represents a potential UNC path.
   * @param path Path.
   * @return True if URI represent a potential UNC path, otherwise False.
   */
  private static boolean isUncPath(String path) {
    if (path.length() > 1) {
      // Any colon rules out a UNC path, since it marks a scheme or drive letter.
      if (isSeparatorAt(path, 0) && isSeparatorAt(path, 1) && !path.contains(":")) {
        return true;
      }
    } else if (isSeparatorAt(path, 0) && !path.contains(":")) {
      return true;
    }
    return false;
  }

  /**
   * Determines whether URI represents a potential driver path.
   * @param path Path.
   * @return True if URI represent a potential driver path, otherwise False.
   */
  private static boolean isDrivePath(String path) {
    if ((path.length() > 2) && Character.isLetter(path.charAt(0))) {
      if ((path.charAt(1) == ':') || (path.charAt(1) == '|')) {
        if (isSeparatorAt(path, 2)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Determines whether URI is a drive path or not.
   * @param s URI string.
   * @param i Start iterator.
   * @return True if URI is a drive path, otherwise False.
   */
  private static boolean isDriveAt(String s, int i) {

    // At least three characters from index i are needed, letter, colon or bar, then a separator,
    // so the reads at i+1 and i+2 stay in range.
    if ((s.length() - i > 2) && Character.isLetter(s.charAt(i))) {
      i++;
      if ((s.charAt(i) == ':') || (s.charAt(i) == '|')) {
        i++;
        if (isSeparatorAt(s, i)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Determines whether URI has separator at specified index.
   * @param s URI string.
   * @param i Iterator.
   * @return True if URI has separator at specified index, otherwise False.
   */
  private static boolean isSeparatorAt(String s, int i) {
    if ((s.charAt(i) == '\\') || (s.charAt(i) == '/')) {
      return true;
    }
    return false;
  }

  /**
   * Converts URI to URL object.
   * @return A URL object converted from the URI object.
   */
  public final URL toUrl() throws MalformedURLException {
    return uri.toUrl();
  }
}
