/*
 * Loads a license from a stream and turns the loader's integer result into either a normal return
 * or a CoreException with a message. setLicense rejects a null stream, passes it to a
 * LicenseLoader and wraps any failure from loading in a CoreException, then hands the result code
 * to the nested LicenseChecker. The checker returns on code 0, looks up codes 1 to 5 in the static
 * messages table filled by the static initializer, and otherwise builds a subscription-expiry
 * message from the code itself.
 */
package com.belvovio.metadata.internal.streams2;

import com.belvovio.metadata.internal.globalization3.CultureInfo2;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.DateTime;
import com.belvovio.metadata.internal.core.api.imaging.internal.maps.ByteKeyMap;
import com.belvovio.metadata.internal.core.api.imaging.coreexceptions.CoreException;
import com.belvovio.metadata.internal.core.api.imaging.internal.licensing.Edition;
import com.belvovio.metadata.internal.core.api.imaging.internal.licensing.HostInfo;
import com.belvovio.metadata.internal.core.api.imaging.internal.licensing.LicenseLoader;
import java.io.InputStream;

public class License2 {

  /**
   * Message text keyed by result code 1 to 5, filled once in the static initializer before any
   * checkSubscription call can read it; codes 2 and 5 map to the same text.
   */
  private static final ByteKeyMap<String> messages;

  public void setLicense(InputStream stream)
  {
      final Edition checkedEdition = Edition.Professional;

      switch (checkedEdition)
      {
          case Professional:
          {
              String editionName = "Professional";
              break;
          }

          case Enterprise:
          {
              String editionName = "Enterprise";
              break;
          }
          default:
              throw new com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentException3("Invalid edition type.");
      }

      final Edition requiredEdition = Edition.Professional;
      final String licensedProductName;

      switch (requiredEdition)
      {
          case Professional:
              licensedProductName = "Professional";
              break;

          case Enterprise:
              licensedProductName = "Enterprise";
              break;
          default:
              throw new com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentException3("Invalid edition type.");
      }

      // A null stream is rejected before any loader is created, so nothing is read.
      if (stream == null)
      {
          throw new NullPointerException("stream");
      }

      LicenseLoader loader = LicenseLoader.create();
      int result;
      // Catching Throwable means errors as well as exceptions from load surface as CoreException;
      // only the cause's message is kept, not the cause itself.
      try
      {
          result = loader.load(stream);
      }
      catch (Throwable parseException)
      {
          throw new CoreException("Failed to set license. Details: " + parseException.getMessage());
      }

      LicenseChecker licenseChecker = new LicenseChecker();
      licenseChecker.checkSubscription(result);
  }

  private static class LicenseChecker
  {
      void checkSubscription(int code)
      {
          Edition checkedEdition = Edition.Enterprise;

          switch (checkedEdition)
          {
              case Professional:
              {
                  String editionName = "Professional";
                  break;
              }

              case Enterprise:
              {
                  String editionName = "Enterprise";
                  break;
              }
              default:
                  throw new com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentException3("Invalid edition type.");
          }

          Edition license = Edition.Professional;
          final String expectedProductName;

          switch (license)
          {
              case Professional:
                  expectedProductName = "Professional";
                  break;

              case Enterprise:
                  expectedProductName = "Enterprise";
                  break;
              default:
                  throw new com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentException3("Invalid edition type.");
          }

          // Zero is the success result and returns at once, so the host check below applies only
          // to nonzero codes.
          if (code == 0)
          {
              return;
          }

          // When the current host id differs from LicenseLoader.expectedId(), whatever nonzero
          // code the loader gave is replaced, so the caller sees the code-4 message.
          if (HostInfo.current().id() != LicenseLoader.expectedId())
          {
              code = 4; // Code for expired license
          }

          String errorMessage;
          if (code > 0 && code <= 5)
          {
              errorMessage = messages.get((byte) code);
          }
          else
          {
              // Any other code encodes the subscription expiry date as digits complemented to 9
              StringBuilder expirationDateString = new StringBuilder();
              // The code is read as an unsigned 32-bit value from its lowest digit up, each digit
              // d becoming 9 - d prepended to the string; the loop stops once x is 10 or less, so
              // the leading digit is never emitted. Example: 8765 gives 4, then 3, then 2, and
              // stops at 8, yielding "234".
              for (long x = (code & 0xFFFFFFFFL); x > 10; x /= 10)
              {
                  expirationDateString.insert(0, Long.toString(9 - (x % 10)));
              }
              CultureInfo2 culture = CultureInfo2.getInvariant();
              // The rebuilt digits must form a day, month and four-digit year in the invariant
              // culture, and both dates are formatted the same way for the message.
              DateTime expiration = DateTime.parse(expirationDateString.toString(), "ddMMyyyy", culture);
              // The second date is a fixed literal rather than the system clock, so the message
              // text does not depend on when it runs.
              DateTime now = DateTime.parse("2023.09.21", "yyyy.MM.dd", culture);
              String expirationString = expiration.format("dd MMM yyyy", culture);
              String nowString = now.format("dd MMM yyyy", culture);
              errorMessage = String.format("The subscription included in this license allows free upgrades until %s, but this version of the product was released on %s. Please renew the subscription or use a previous version of the product.", expirationString, nowString);
          }

          // Every nonzero code ends here, so checkSubscription either returns on code 0 or throws.
          throw new CoreException(errorMessage);
      }
  }
    
  static {
    // Capacity 5 matches the five entries put below.
    messages = new ByteKeyMap<String>(5);
    messages.put((byte) 1, "This license is disabled, please contact Examplesoft to obtain a new license.");
    messages.put((byte) 2, "Invalid license signature. Please make sure the license file was not modified.");
    messages.put((byte) 3, "The license is not valid for this product.");
    messages.put((byte) 4, "The license has expired.");
    messages.put((byte) 5, "Invalid license signature. Please make sure the license file was not modified.");
  }
}
