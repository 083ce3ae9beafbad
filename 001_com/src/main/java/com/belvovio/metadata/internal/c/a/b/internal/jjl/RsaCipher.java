/*
 * Implements RSA with BigInteger arithmetic over a key that is either generated on first use or
 * imported. decrypt, encrypt and exportParameters each call generateKeyPair when no key is ready,
 * so a fresh instance creates its own pair lazily. importParameters instead installs the caller's
 * values and, when CRT values are present, checks them against the modulus. Decryption blinds its
 * input with a random factor and then uses either the CRT fields or the plain private exponent.
 * After dispose drops the key fields, encrypt, decrypt, import, export and XML output throw
 * ObjectDisposedException.
 */
package com.belvovio.metadata.internal.c.a.b.internal.jjl;

import com.belvovio.metadata.internal.c.a.b.internal.hhr.CryptographicException;
import com.belvovio.metadata.internal.c.a.b.internal.hhr.ObjectDisposedException;
import com.belvovio.metadata.internal.c.a.b.internal.hhr.SystemException;
import com.belvovio.metadata.internal.c.a.b.internal.nnz.Event;
import com.belvovio.metadata.internal.c.a.b.internal.xxr.ArrayUtil;
import com.belvovio.metadata.internal.c.a.b.internal.xxr.BufferUtil;
import com.belvovio.metadata.internal.c.a.b.internal.xxr.Convert;
import com.belvovio.metadata.internal.c.a.b.internal.xxr.Delegate;
import com.belvovio.metadata.internal.c.a.b.internal.xxr.EventArgs;
import com.belvovio.metadata.internal.c.a.b.internal.yyy.KeySizes;
import com.belvovio.metadata.internal.c.a.b.internal.yyy.RsaAlgorithm;
import com.belvovio.metadata.internal.c.a.b.internal.yyy.RsaParameters;

import java.math.BigInteger;

public class RsaCipher extends RsaAlgorithm {
    /**
     * useCrt selects the CRT path in decrypt; it is set only when p, q, dp, dq and qInverse are
     * all available.
     */
    private boolean useCrt = false;
    /**
     * Blinding is on from construction, and nothing in this class turns it off.
     */
    private boolean blinding = true;
    /**
     * keyReady marks that modulus and exponents exist, whether generated or imported; until then
     * getKeySize reports the base-class size and the operations generate a pair first.
     */
    private boolean keyReady = false;
    private boolean disposed = false;
    private BigInteger privateExponent;
    private BigInteger primeP;
    private BigInteger primeQ;
    private BigInteger dp;
    private BigInteger dq;
    private BigInteger qInverse;
    private BigInteger modulus;
    private BigInteger publicExponent;
    /**
     * Handler called when generateKeyPair finishes; keyGenNotifier's initializer assigns it while
     * the instance is being constructed.
     */
    KeyGenCallback keyGenHandler;
    public final Event<KeyGenCallback> keyGenNotifier = new Event<KeyGenCallback>() {{
        keyGenHandler = new KeyGenEventInvoker(this);
    }};

    /**
     * Defaults to a 1024-bit key.
     */
    public RsaCipher() {
        this(1024);
    }

    /**
     * Lists sizes from 384 to 16384 bits in steps of 8 as legal and passes the requested size to
     * the base class; no key exists until first use.
     */
    public RsaCipher(int keySize) {
        this.legalKeySizes = new KeySizes[]{new KeySizes(384, 16384, 8)};
        super.setKeySize(keySize);
    }

    /**
     * Splits the key size between the primes, with p taking the extra bit when the size is odd:
     * 1024 gives 512 and 512. A prime congruent to 1 mod 17 is rejected, because then 17 divides
     * p−1 and has no inverse modulo (p−1)(q−1). q must also differ from p. When the product misses
     * the requested bit length, the larger prime is kept as p and a new q is drawn. On success the
     * CRT values are filled, keyReady and useCrt are set, and the handler receives this cipher
     * with null arguments.
     */
    private void generateKeyPair() {
        int numBits = getKeySize() + 1 >> 1;
        int numBits2 = getKeySize() - numBits;
        this.publicExponent = BigIntegerMath.fromLong(17L);
        long exponent = 17L;
        do {
            this.primeP = BigIntegerMath.generatePseudoPrime(numBits);
        } while (BigIntegerMath.remainder(this.primeP, exponent) == 1);
        while (true) {
            this.primeQ = BigIntegerMath.generatePseudoPrime(numBits2);
            if (BigIntegerMath.remainder(this.primeQ, exponent) != 1 && !BigIntegerMath.areEqual(this.primeP, this.primeQ)) {
                this.modulus = BigIntegerMath.multiply(this.primeP, this.primeQ);
                // The product has the wrong bit length, so the larger prime moves into p and the
                // loop draws a new q to pair with it.
                if (this.modulus.bitLength() != getKeySize()) {
                    if (BigIntegerMath.lessThan(this.primeP, this.primeQ)) {
                        this.primeP = this.primeQ;
                    }
                } else {
                    BigInteger pMinus1 = BigIntegerMath.subtract(this.primeP, BigIntegerMath.fromLong(1L));
                    BigInteger qMinus1 = BigIntegerMath.subtract(this.primeQ, BigIntegerMath.fromLong(1L));
                    BigInteger lambda = BigIntegerMath.multiply(pMinus1, qMinus1);
                    // d is the inverse of 17 modulo (p−1)(q−1); modInverse can succeed because
                    // both primes passed the mod-17 check.
                    this.privateExponent = this.publicExponent.modInverse(lambda);
                    this.dp = BigIntegerMath.mod(this.privateExponent, pMinus1);
                    this.dq = BigIntegerMath.mod(this.privateExponent, qMinus1);
                    // qInverse satisfies q·qInverse ≡ 1 (mod p), which the recombination in
                    // decrypt relies on.
                    this.qInverse = this.primeQ.modInverse(this.primeP);
                    this.keyReady = true;
                    this.useCrt = true;
                    if (this.keyGenNotifier != null) {
                        this.keyGenHandler.onKeyGenerated(this, null);
                        return;
                    }
                    return;
                }
            }
        }
    }

    /**
     * Once a key exists, reports the modulus bit length rounded up to a whole byte: 1023 and 1017
     * bits both become 1024, and 1024 stays 1024.
     */
    @Override
    public int getKeySize() {
        int size;
        if (this.keyReady) {
            int size2 = this.modulus.bitLength();
            if ((size2 & 7) != 0) {
                size = size2 + (8 - (size2 & 7));
            } else {
                size = size2;
            }
            return size;
        }
        return super.getKeySize();
    }

    /**
     * True only for a ready key that lacks d or the modulus; decrypt checks it before using d
     * directly.
     */
    public boolean isPrivateKeyMissing() {
        return this.keyReady && (this.privateExponent == null || this.modulus == null);
    }

    /**
     * Returns getKeySize()/8 bytes left-padded with zeros, for example 128 bytes for a 1024-bit
     * key; a longer result is returned without padding.
     */
    @Override
    public byte[] decrypt(byte[] encryptedValue) {
        BigInteger r;
        BigInteger crtTerm;
        BigInteger blindingFactor;
        if (this.disposed) {
            throw new ObjectDisposedException("private key");
        }
        if (!this.keyReady) {
            generateKeyPair();
        }
        BigInteger modRead = BigIntegerMath.fromBytes(encryptedValue);
        // With a random r the input becomes r^e·c mod n, so exponentiation yields r·m; the later
        // step multiplies by r^−1 mod n to recover m.
        if (this.blinding) {
            blindingFactor = BigIntegerMath.generateRandom(this.modulus.bitLength());
            modRead = BigIntegerMath.mod(BigIntegerMath.multiply(blindingFactor.modPow(this.publicExponent, this.modulus), modRead), this.modulus);
        } else {
            blindingFactor = null;
        }
        // CRT path: m mod p and m mod q are computed with the smaller exponents dp and dq and then
        // combined as m = mQ + q·h.
        if (this.useCrt) {
            BigInteger mP = modRead.modPow(this.dp, this.primeP);
            BigInteger mQ = modRead.modPow(this.dq, this.primeQ);
            // h = qInverse·(mP − mQ) mod p, computed on a non-negative difference: when mQ > mP
            // the reduced product is subtracted from p. With p=5, q=3, qInverse=2: mP=3, mQ=1
            // gives h=4 and m=1+3·4=13; mP=1, mQ=2 gives h=5−2=3 and m=2+3·3=11.
            crtTerm = BigIntegerMath.greaterThan(mQ, mP) ? BigIntegerMath.subtract(this.primeP, BigIntegerMath.mod(BigIntegerMath.multiply(BigIntegerMath.subtract(mQ, mP), this.qInverse), this.primeP)) : BigIntegerMath.mod(BigIntegerMath.multiply(BigIntegerMath.subtract(mP, mQ), this.qInverse), this.primeP);
            r = BigIntegerMath.add(mQ, BigIntegerMath.multiply(this.primeQ, crtTerm));
        } else {
            // Without CRT values, the private exponent and the modulus must both be present.
            if (isPrivateKeyMissing()) {
                throw new CryptographicException(Messages.getText("Missing private key to decrypt value."));
            }
            r = modRead.modPow(this.privateExponent, this.modulus);
        }
        if (this.blinding) {
            BigInteger unblinded = BigIntegerMath.mod(BigIntegerMath.multiply(r, blindingFactor.modInverse(this.modulus)), this.modulus);
            r = unblinded;
            BigInteger clearedFactor = BigInteger.ZERO;
        }
        byte[] toPaddedBytes = toPaddedBytes(r, getKeySize() >> 3);
        BigInteger clearedMp = BigInteger.ZERO;
        BigInteger clearedMq = BigInteger.ZERO;
        return toPaddedBytes;
    }

    /**
     * Raises the input, read as an integer, to the public exponent modulo n, and pads the result
     * to the key's byte length in the same way as decrypt.
     */
    @Override
    public byte[] encrypt(byte[] value) {
        if (this.disposed) {
            throw new ObjectDisposedException("public key");
        }
        if (!this.keyReady) {
            generateKeyPair();
        }
        byte[] toPaddedBytes = toPaddedBytes(BigIntegerMath.fromBytes(value).modPow(this.publicExponent, this.modulus), getKeySize() >> 3);
        BigInteger clearedValue = BigInteger.ZERO;
        BigInteger clearedResult = BigInteger.ZERO;
        return toPaddedBytes;
    }

    /**
     * Public exponent and modulus are always filled; private parts are filled only on request, and
     * a request without d throws.
     */
    @Override // com.belvovio.metadata.internal.c.a.b.internal.yyy.RsaAlgorithm
    public RsaParameters exportParameters(boolean includePrivate) {
        if (this.disposed) {
            throw new ObjectDisposedException(Messages.getText("Keypair was disposed"));
        }
        if (!this.keyReady) {
            generateKeyPair();
        }
        RsaParameters params = new RsaParameters();
        params.exponent = BigIntegerMath.toBytes(this.publicExponent);
        params.modulus = BigIntegerMath.toBytes(this.modulus);
        if (includePrivate) {
            if (this.privateExponent == null) {
                throw new CryptographicException("Missing private key");
            }
            params.d = BigIntegerMath.toBytes(this.privateExponent);
            // d is left-padded with zeros to the modulus byte length when its encoding is shorter.
            if (params.d.length != params.modulus.length) {
                byte[] padded = new byte[params.modulus.length];
                BufferUtil.copy(params.d, 0, padded, padded.length - params.d.length, params.d.length);
                params.d = padded;
            }
            // CRT parts are exported only when all five are present, each padded to half the key's
            // byte length, for example 64 bytes for 1024 bits.
            if (this.primeP != null && this.primeQ != null && this.dp != null && this.dq != null && this.qInverse != null) {
                int numBytes = getKeySize() >> 4;
                params.p = toPaddedBytes(this.primeP, numBytes);
                params.q = toPaddedBytes(this.primeQ, numBytes);
                params.dp = toPaddedBytes(this.dp, numBytes);
                params.dq = toPaddedBytes(this.dq, numBytes);
                params.inverseQ = toPaddedBytes(this.qInverse, numBytes);
            }
        }
        return params;
    }

    /**
     * Exponent and modulus are required. Each private field is replaced only when supplied, so a
     * field absent from parameters keeps whatever value this instance already held.
     */
    @Override // com.belvovio.metadata.internal.c.a.b.internal.yyy.RsaAlgorithm
    public void importParameters(RsaParameters parameters) {
        if (this.disposed) {
            throw new ObjectDisposedException(Messages.getText("Keypair was disposed"));
        }
        if (parameters.exponent == null) {
            throw new CryptographicException(Messages.getText("Missing Exponent"));
        }
        if (parameters.modulus == null) {
            throw new CryptographicException(Messages.getText("Missing Modulus"));
        }
        this.publicExponent = BigIntegerMath.fromBytes(parameters.exponent);
        this.modulus = BigIntegerMath.fromBytes(parameters.modulus);
        if (parameters.d != null) {
            this.privateExponent = BigIntegerMath.fromBytes(parameters.d);
        }
        if (parameters.dp != null) {
            this.dp = BigIntegerMath.fromBytes(parameters.dp);
        }
        if (parameters.dq != null) {
            this.dq = BigIntegerMath.fromBytes(parameters.dq);
        }
        if (parameters.inverseQ != null) {
            this.qInverse = BigIntegerMath.fromBytes(parameters.inverseQ);
        }
        if (parameters.p != null) {
            this.primeP = BigIntegerMath.fromBytes(parameters.p);
        }
        if (parameters.q != null) {
            this.primeQ = BigIntegerMath.fromBytes(parameters.q);
        }
        // The key counts as ready even with public parts only. useCrt needs all five CRT values,
        // while the check below already runs once p, q and dp exist.
        this.keyReady = true;
        boolean hasCrt = this.primeP != null && this.primeQ != null && this.dp != null;
        this.useCrt = hasCrt && this.dq != null && this.qInverse != null;
        if (!hasCrt) {
            return;
        }
        // Requires n = p·q and then d equal to the inverse of e modulo (p−1)(q−1). If d differs
        // but the full CRT set is present, matching dp, dq and qInverse are accepted instead.
        boolean valid = BigIntegerMath.areEqual(this.modulus, BigIntegerMath.multiply(this.primeP, this.primeQ));
        if (valid) {
            BigInteger pMinus1 = BigIntegerMath.subtract(this.primeP, BigIntegerMath.fromLong(1L));
            BigInteger qMinus1 = BigIntegerMath.subtract(this.primeQ, BigIntegerMath.fromLong(1L));
            BigInteger lambda = BigIntegerMath.multiply(pMinus1, qMinus1);
            BigInteger expectedD = this.publicExponent.modInverse(lambda);
            valid = BigIntegerMath.areEqual(this.privateExponent, expectedD);
            if (!valid && this.useCrt) {
                valid = BigIntegerMath.areEqual(this.dp, BigIntegerMath.mod(expectedD, pMinus1)) && BigIntegerMath.areEqual(this.dq, BigIntegerMath.mod(expectedD, qMinus1)) && BigIntegerMath.areEqual(this.qInverse, this.primeQ.modInverse(this.primeP));
            }
        }
        if (!valid) {
            throw new CryptographicException(Messages.getText("Private/public key mismatch"));
        }
    }

    /**
     * On the first call, drops the private fields, and drops the public exponent and modulus only
     * when disposing is true. disposed is set either way, so later calls change nothing more.
     */
    @Override // com.belvovio.metadata.internal.c.a.b.internal.yyy.RsaAlgorithm
    protected void dispose(boolean disposing) {
        if (!this.disposed) {
            if (this.privateExponent != null) {
                this.privateExponent = BigInteger.ZERO;
                this.privateExponent = null;
            }
            if (this.primeP != null) {
                this.primeP = BigInteger.ZERO;
                this.primeP = null;
            }
            if (this.primeQ != null) {
                this.primeQ = BigInteger.ZERO;
                this.primeQ = null;
            }
            if (this.dp != null) {
                this.dp = BigInteger.ZERO;
                this.dp = null;
            }
            if (this.dq != null) {
                this.dq = BigInteger.ZERO;
                this.dq = null;
            }
            if (this.qInverse != null) {
                this.qInverse = BigInteger.ZERO;
                this.qInverse = null;
            }
            if (disposing) {
                if (this.publicExponent != null) {
                    this.publicExponent = BigInteger.ZERO;
                    this.publicExponent = null;
                }
                if (this.modulus != null) {
                    this.modulus = BigInteger.ZERO;
                    this.modulus = null;
                }
            }
        }
        this.disposed = true;
    }

    /**
     * Builds an RSAKeyValue element of Base64 values in the order Modulus, Exponent, then P, Q,
     * DP, DQ, InverseQ and D when private parts are requested. CRT elements are skipped when
     * absent, while D is always written then because exportParameters throws without it. The work
     * is done on a copy of the exported parameters.
     */
    @Override // com.belvovio.metadata.internal.c.a.b.internal.yyy.RsaAlgorithm
    public String toXmlString(boolean includePrivate) {
        StringBuilder xml = new StringBuilder();
        RsaParameters params = exportParameters(includePrivate).copy();
        try {
            xml.append("<RSAKeyValue>");
            xml.append("<Modulus>");
            xml.append(Convert.toBase64String(params.modulus));
            xml.append("</Modulus>");
            xml.append("<Exponent>");
            xml.append(Convert.toBase64String(params.exponent));
            xml.append("</Exponent>");
            if (includePrivate) {
                if (params.p != null) {
                    xml.append("<P>");
                    xml.append(Convert.toBase64String(params.p));
                    xml.append("</P>");
                }
                if (params.q != null) {
                    xml.append("<Q>");
                    xml.append(Convert.toBase64String(params.q));
                    xml.append("</Q>");
                }
                if (params.dp != null) {
                    xml.append("<DP>");
                    xml.append(Convert.toBase64String(params.dp));
                    xml.append("</DP>");
                }
                if (params.dq != null) {
                    xml.append("<DQ>");
                    xml.append(Convert.toBase64String(params.dq));
                    xml.append("</DQ>");
                }
                if (params.inverseQ != null) {
                    xml.append("<InverseQ>");
                    xml.append(Convert.toBase64String(params.inverseQ));
                    xml.append("</InverseQ>");
                }
                xml.append("<D>");
                xml.append(Convert.toBase64String(params.d));
                xml.append("</D>");
            }
            xml.append("</RSAKeyValue>");
        } catch (SystemException e) {
            if (params.p != null) {
                ArrayUtil.clear(params.p, 0, params.p.length);
            }
            if (params.q != null) {
                ArrayUtil.clear(params.q, 0, params.q.length);
            }
            if (params.dp != null) {
                ArrayUtil.clear(params.dp, 0, params.dp.length);
            }
            if (params.dq != null) {
                ArrayUtil.clear(params.dq, 0, params.dq.length);
            }
            if (params.inverseQ != null) {
                ArrayUtil.clear(params.inverseQ, 0, params.inverseQ.length);
            }
            if (params.d != null) {
                ArrayUtil.clear(params.d, 0, params.d.length);
            }
            throw e;
        }
        return xml.toString();
    }

    /**
     * True before any key exists, or when the key lacks d or the modulus.
     */
    public boolean isPublicKeyOnly() {
        return !this.keyReady || isPrivateKeyMissing();
    }

    /**
     * Left-pads with zeros, so a 126-byte value with length 128 gets two leading zero bytes.
     * Values already at or above length are returned as encoded, and the intermediate array is
     * zeroed after copying.
     */
    private byte[] toPaddedBytes(BigInteger number, int length) {
        byte[] bytes = BigIntegerMath.toBytes(number);
        if (bytes.length >= length) {
            return bytes;
        }
        byte[] padded = new byte[length];
        BufferUtil.copy(bytes, 0, padded, length - bytes.length, bytes.length);
        ArrayUtil.clear(bytes, 0, bytes.length);
        return padded;
    }

    /**
     * Callback type raised through keyGenHandler when generateKeyPair completes; it receives the
     * cipher as obj and null event arguments.
     */
    public static abstract class KeyGenCallback extends Delegate {
        public abstract void onKeyGenerated(Object obj, EventArgs eventArgs);
    }
}
