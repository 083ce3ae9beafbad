/*
 * Base for asymmetric keys. It holds a parameter object and a key domain, which it builds either
 * directly, from a spec or from an algorithm identifier. At construction it records whether
 * FeatureFlags reports restricted mode, so subclasses can check that mode again or drop their
 * references.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.keys;

import com.belvovio.metadata.internal.c.a.pd.internal.api.spaceMode;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.KeyAccessError;

/**
 * An Asymmetric Key.
 *
 */
public abstract class AsymmetricKey implements com.belvovio.metadata.internal.c.a.pd.internal.api.Disposable {

  /**
   * Mode captured when the key was created, checked on later access.
   */
  private final boolean ownerThread = com.belvovio.metadata.internal.c.a.pd.internal.api.FeatureFlags.isRestricted();
  protected spaceMode parameters;
  protected KeyDomain keyData;

  AsymmetricKey(spaceMode parameters, KeyDomain keyData) {
    this.parameters = parameters;
    this.keyData = keyData;
  }

  AsymmetricKey(spaceMode spaceMode, DomainSpec keyParams) {
    // Converts the spec through KeyDomains.fromSpec, then delegates to the two-field constructor.
    this(spaceMode, com.belvovio.metadata.internal.c.a.pd.internal.keys.KeyDomains.fromSpec(keyParams));
  }

  AsymmetricKey(spaceMode spaceMode, com.belvovio.metadata.internal.c.a.pd.internal.x509.AlgorithmId info) {
    this(spaceMode, com.belvovio.metadata.internal.c.a.pd.internal.keys.KeyDomain.fromAlgorithmId(info));
  }

  /**
   * Access the parameters for the key.
   *
   * @return the key parameters.
   */
  public spaceMode getParameters() {
    return parameters;
  }

  public KeyDomain getKeyData() {
    return keyData;
  }

  protected void clear() {
    // Once cleared, both getters return null.
    parameters = null;
    keyData = null;
  }

  protected final void checkAccess() {
    // Throws when the current restricted-mode flag differs from the recorded one. For example, a
    // key created unrestricted is refused once restriction is on.
    if (ownerThread != com.belvovio.metadata.internal.c.a.pd.internal.api.FeatureFlags.isRestricted()) {
      throw new KeyAccessError("No access to key in current thread.");
    }
  }
}
