/*
 * Presents a validated symmetric key as a JCA SecretKeySpec that can be destroyed. Each accessor
 * except isDestroyed first passes through KeyUtils.checkDestroyed, then reads the held key.
 * destroy marks the object once and drops that key reference. Custom serialization writes the
 * algorithm and raw key bytes after the default fields, and readObject rebuilds the transient key
 * from them in the same order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.digest;

import com.belvovio.metadata.internal.c.a.pd.internal.crypto.Algorithm;
import com.belvovio.metadata.internal.c.a.pd.internal.crypto.Key;
import com.belvovio.metadata.internal.c.a.pd.internal.crypto.SymmetricKey;
import com.belvovio.metadata.internal.c.a.pd.internal.crypto.SymmetricSecretKey;
import com.belvovio.metadata.internal.c.a.pd.internal.keys.ValidatedSymmetricKey;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ArrayUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.Destroyable;

final class DestroyableSecretKey extends SecretKeySpec implements ProviderKey, Destroyable {

    /**
     * Atomic, so getAndSet in destroy lets exactly one caller clear the key even under concurrent
     * calls.
     */
    private final AtomicBoolean destroyed = new AtomicBoolean(false);
    private static final long serialVersionUID = -1861292622640337039L;

    /**
     * Transient, so default serialization skips it; writeObject and readObject carry it explicitly
     * instead.
     */
    private transient ValidatedSymmetricKey key;

    public DestroyableSecretKey(ValidatedSymmetricKey key) {
        // The JCA name passed to SecretKeySpec is derived from the key's own algorithm.
        this(key, AlgorithmUtils.getJcaName(key.getAlgorithm()));
    }

    public DestroyableSecretKey(ValidatedSymmetricKey key, String str) {
        super(key.getKeyBytes(), str);
        this.key = key;
    }

    public SymmetricKey getKeyParameters() {
        KeyUtils.checkDestroyed(this);
        return new SymmetricSecretKey(key.getAlgorithm(), key.getKeyBytes());
    }

    public String getAlgorithmName() {
        KeyUtils.checkDestroyed(this);
        return super.getAlgorithm();
    }

    public String getEncodingFormat() {
        KeyUtils.checkDestroyed(this);
        return "RAW";
    }

    public byte[] getKeyMaterial() {
        KeyUtils.checkDestroyed(this);
        return ArrayUtils.clone(key.getKeyBytes());
    }

    public void destroy() {
        // getAndSet returns the previous flag, so only the first call nulls the key and later
        // calls do nothing.
        if (!destroyed.getAndSet(true)) {
            key = null;
        }
    }

    public boolean isDestroyed() {
        return destroyed.get();
    }

    // The transient key is rebuilt from its algorithm and raw bytes.
    private void readObject(ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException {
        objectInputStream.defaultReadObject();
        // Must read in the order writeObject wrote: algorithm first, then key bytes.
        Algorithm algorithm = (Algorithm) objectInputStream.readObject();
        byte[] bArr = (byte[]) objectInputStream.readObject();
        key = new ValidatedSymmetricKey(algorithm, bArr);
    }

    private void writeObject(ObjectOutputStream objectOutputStream) throws IOException {
        // Checked before defaultWriteObject, so nothing reaches the stream for a destroyed key.
        if (isDestroyed()) {
            throw new IOException("key has been destroyed");
        }
        objectOutputStream.defaultWriteObject();
        objectOutputStream.writeObject(key.getAlgorithm());
        objectOutputStream.writeObject(getKeyMaterial());
    }

    public Key getKeyInfo() {
        // Delegates, so it goes through the same destroyed check.
        return getKeyParameters();
    }
}
