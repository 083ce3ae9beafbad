/*
 * Holds the interpreter's dictionary stack together with named references to the system, global,
 * user and error dictionaries. findValue, findDictionary and storeValue walk the stacked
 * dictionaries in the order enumerate() yields them, and each acts on the first dictionary that
 * holds the key. Setting the system dictionary seeds two 256-entry encoding arrays, and setting
 * the user dictionary installs a new FontDirectory, so these two setters do more than store the
 * field.
 */
package com.belvovio.metadata.internal.c.a.i.internal.psdict;

import com.belvovio.metadata.internal.shared.ported.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shared.ported.runtime.internal.containers.BooleanBuffer;
import com.belvovio.metadata.internal.shared.ported.runtime.internal.psobjects.PsArray;
import com.belvovio.metadata.internal.shared.ported.runtime.internal.psobjects.PsDictionary;

import java.util.Iterator;

public class DictionaryStack extends BooleanBuffer<PsDictionary> {
    private PsDictionary systemDict;
    private PsDictionary globalDict;
    private PsDictionary userDict;
    private PsDictionary errorDict;

    public final PsDictionary getSystemDict() {
        return systemDict;
    }

    /**
     * value must be non-null, because initEncodings reads it right away.
     */
    public final void setSystemDict(PsDictionary value) {
        systemDict = value;
        initEncodings();
    }

    /**
     * Each array is added only when its name is missing, so an encoding the caller already
     * supplied is kept. A new array maps every index i from 0 to 255 to the char with code i; for
     * example, index 65 holds 'A'.
     */
    private void initEncodings() {
        PsArray standardEncoding;
        PsArray iSOLatin1Encoding;
        int i;
        if (!systemDict.containsKey("StandardEncoding")) {
            standardEncoding = new PsArray(256);
            for (i = 0; i < 256; i++) {
                standardEncoding.setAt(i, (char) i);
            }
            systemDict.add("StandardEncoding", standardEncoding);
        }

        if (!systemDict.containsKey("ISOLatin1Encoding")) {
            iSOLatin1Encoding = new PsArray(256);
            for (i = 0; i < 256; i++) {
                iSOLatin1Encoding.setAt(i, (char) i);
            }
            systemDict.add("ISOLatin1Encoding", iSOLatin1Encoding);
        }
    }

    public final PsDictionary getGlobalDict() {
        return globalDict;
    }

    public final void setGlobalDict(PsDictionary value) {
        globalDict = value;
    }

    public final PsDictionary getUserDict() {
        return userDict;
    }

    /**
     * Any FontDirectory already in value is replaced by an empty dictionary.
     */
    public final void setUserDict(PsDictionary value) {
        userDict = value;
        userDict.setItem("FontDirectory", new PsDictionary());
    }

    public final PsDictionary getErrorDict() {
        return errorDict;
    }

    public final void setErrorDict(PsDictionary value) {
        errorDict = value;
    }

    /**
     * value needs one slot. A dictionary that misses lets the search continue, and a miss in every
     * dictionary writes null to slot 0.
     */
    public final boolean findValue(Object key, Object[] value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        Iterator dictionaries = enumerate();
        while (dictionaries.hasNext()) {
            PsDictionary dictionary = (PsDictionary) dictionaries.next();
            if (dictionary.tryGetValue(key, value)) {
                return true;
            }
        }
        value[0] = null;

        return false;
    }

    /**
     * Reports the dictionary that holds key rather than its value, and writes null to slot 0 when
     * no dictionary holds it.
     */
    public final boolean findDictionary(Object key, PsDictionary[] dictionary) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        Iterator dictionaries = enumerate();
        while (dictionaries.hasNext()) {
            PsDictionary psDictionary = (PsDictionary) dictionaries.next();
            if (psDictionary.containsKey(key)) {
                dictionary[0] = psDictionary;
                return true;
            }
        }

        dictionary[0] = null;
        return false;
    }

    /**
     * Replaces the value in the first dictionary that already has key. When none has it, the key
     * is added to the dictionary that peek() returns.
     */
    public final void storeValue(Object key, Object value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        Iterator dictionaries = enumerate();
        while (dictionaries.hasNext()) {
            PsDictionary dictionary = (PsDictionary) dictionaries.next();
            if (dictionary.containsKey(key)) {
                dictionary.setItem(key, value);
                return;
            }
        }
        peek().add(key, value);
    }
}
