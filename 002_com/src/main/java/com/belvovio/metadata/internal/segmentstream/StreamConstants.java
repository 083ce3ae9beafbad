/*
 * Holds four string constants, each made by passing a byte array to StringDecryptor.decrypt; as
 * interface fields they are static and final, computed once when the interface initializes.
 */
package com.belvovio.metadata.internal.segmentstream;

import com.belvovio.metadata.internal.core.util.security.streams.crypto.StringDecryptor;

public interface StreamConstants {
    String firstConstant = StringDecryptor.decrypt(new byte[] { 
            
        });
    
    String secondConstant = StringDecryptor.decrypt(new byte[] { 
            
        });
    
    String thirdConstant = StringDecryptor.decrypt(new byte[] { 
            
        });
    
    String fourthConstant = StringDecryptor.decrypt(new byte[] { 
            
        });
}
