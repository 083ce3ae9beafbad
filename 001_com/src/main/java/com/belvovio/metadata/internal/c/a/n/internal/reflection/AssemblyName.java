/*
 * Holds the parts of an assembly identity (name, version, public key token and culture) as plain
 * settable properties and renders them as one display string. Each setter replaces its field;
 * nothing validates the values or links them to each other.
 */
package com.belvovio.metadata.internal.c.a.n.internal.reflection;

import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.c.a.n.internal.arrays2.Version;
import com.belvovio.metadata.internal.c.a.n.internal.globalization.CultureData;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.NotImplementedException;

public class AssemblyName {
    private String name;
    private String publicKeyToken;
    /**
     * Starts as the invariant culture rather than null.
     */
    private CultureData cultureInfo = CultureData.getInvariantCulture();
    private Version version;

    public AssemblyName() {
    }

    public AssemblyName(String str) {
        throw new NotImplementedException();
    }

    public String getName() {
        return this.name;
    }

    public void setName(String str) {
        this.name = str;
    }

    public String getPublicKeyToken() {
        return this.publicKeyToken;
    }

    public void setPublicKeyToken(String str) {
        this.publicKeyToken = str;
    }

    public CultureData getCultureInfo() {
        return this.cultureInfo;
    }

    public void setCultureInfo(CultureData cultureData) {
        this.cultureInfo = cultureData;
    }

    public Version getVersion() {
        return this.version;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    public String toString() {
        // Fills the four placeholders in order from the name, the version, the fixed text neutral
        // and the public key token, giving the shape Name, Version=..., Culture=neutral,
        // PublicKeyToken=....
        return StringUtils.format("{0}, Version={1}, Culture={2}, PublicKeyToken={3}", new Object[]{this.name, this.version, "neutral", this.publicKeyToken});
    }
}
