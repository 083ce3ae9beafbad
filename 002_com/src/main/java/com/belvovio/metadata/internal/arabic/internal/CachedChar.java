/*
 * Keeps one shared CachedChar per char value in a static map, handed out by valueOf under a lock,
 * and exposes the wrapped char through the CharacterHolder interface.
 */
package com.belvovio.metadata.internal.arabic.internal;

import java.util.HashMap;
import java.util.Map;

import com.belvovio.metadata.internal.common.api.words.ref.ObjectRef;

/**
  Represents a character that may be cached.
*/
public final class CachedChar implements CharacterHolder
{
    private char value;

    private CachedChar(char ch)
    {
        value = ch;
    }

    private static Map<Character, CachedChar> charCache = new HashMap<Character, CachedChar>();
    private static Object cacheLock = new Object();

    /**
      Casts a character to a cached character.
    */
    public static CachedChar valueOf(char ch)
    {
        // Every map read and write happens under cacheLock, so two threads asking for the same
        // missing char cannot both insert; the later one gets the first one's instance.
        synchronized (cacheLock)
        {
            ObjectRef<CachedChar> instance = new ObjectRef<CachedChar>(null);
            // tryGetValue fills instance through the ObjectRef and returns false when the key is
            // absent; only then is a new instance created and stored.
            boolean missing = !HuffmanTree.tryGetValue(charCache, ch, instance);
            CachedChar result = instance.get();
            if (missing)
            {
                result = new CachedChar(ch);
                charCache.put(ch, result);
            }
            return result;
        }
    }

    @Override
    public final char charValue()
    {
        return this.getChar();
    }
    
    @Override
    public final CharacterHolder toUpperCase()
    {
        // Uses the private constructor rather than valueOf, so the result is a new object that is
        // not put in the cache.
        return new CachedChar(Character.toUpperCase(value));
    }

    public final char getChar()
    {
        return value;
    }
    
    /**
      Gets the lower-case equivalent of the character.
    */
    @Override
    public final CharacterHolder toLowerCase()
    {
        return new CachedChar(Character.toLowerCase(value));
    }
}
