/*
 * Empty package-private class with no members or behavior.
 */
package com.belvovio.metadata.internal.arrayutil;

class Marker
{
}
