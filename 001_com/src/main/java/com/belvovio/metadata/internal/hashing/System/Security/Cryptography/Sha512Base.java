/*
 * Sets hashSize to 512 for the hash classes built on it.
 */
package com.belvovio.metadata.internal.hashing.System.Security.Cryptography;

public abstract class Sha512Base extends HashSizeBase
{
    protected Sha512Base()
    {
        this.hashSize = 512;
    }
}
