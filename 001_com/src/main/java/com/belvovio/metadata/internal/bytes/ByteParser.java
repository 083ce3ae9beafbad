/*
 * Turns a string into a byte by taking the value from NumberParser's unsigned 32-bit parse and
 * refusing anything above 0xFF: parseByte throws OverflowException, while tryParseByte returns
 * false and leaves 0 in result[0]. Overloads without a style pass 7, and those without a provider
 * pass null.
 */
package com.belvovio.metadata.internal.bytes;

import com.belvovio.metadata.internal.core.common.runtime.internal.Exceptions.OverflowException;
import com.belvovio.metadata.internal.core.common.runtime.internal.arrays.FormatProvider;

public final class ByteParser {
  	  
  public static byte parseByte(String s, FormatProvider provider){
  	return parseByte(s, 7, provider);
  }

  public static byte parseByte(String s, int style){
  	return parseByte(s, style, null);
  }

  public static byte parseByte(String s, int style, FormatProvider provider){
	  
	  long v = NumberParser.parseUInt32(s, style, provider);
	  if(v > 0xFF){
	  	throw new OverflowException("Value too large.");
	  }
	  // Values 128 to 255 pass the check and wrap to negative bytes, so 200 comes back as -56.
	  return (byte)(v & 0xFFFFFFFFL);
  } 
    
  public static byte parseByte(String s){
  	return parseByte(s, 7, null);
  }

  public static boolean tryParseByte(String s, byte[] result){
  	return tryParseByte(s, 7, null, result); 
  }

  public static boolean tryParseByte(String s, int style, FormatProvider provider, byte[] result){
	  boolean ret;
	  result[0] = 0; // управляемое значение
	  long[] tmp = new long[]{0};
	  ret  = NumberParser.tryParseUInt32(s, style, provider, tmp);
	  long v = tmp[0];
	  if(!ret) 
          {
              return false;
          }
	  // Like parseByte, this accepts 0 to 255; larger values return false.
	  if( (v & 0xFFFFFFFFL) > 0xFF){
		  return false;
	  }

	  result[0] = (byte)(v & 0xFFFFFFFFL);
	  return true;
  }
}
