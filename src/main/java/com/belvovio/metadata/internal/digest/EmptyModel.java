/*
 * Class with no fields or methods; instances carry no state.
 */
package com.belvovio.metadata.internal.digest;

public class EmptyModel {
}
