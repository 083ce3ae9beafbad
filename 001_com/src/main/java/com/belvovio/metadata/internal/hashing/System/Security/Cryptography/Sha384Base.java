/*
 * Sets hashSize to 384 for every class that extends it.
 */
package com.belvovio.metadata.internal.hashing.System.Security.Cryptography;

public abstract class Sha384Base extends HashSizeBase
{
    protected Sha384Base()
    {
        this.hashSize = 384;
    }
}
