package com.belvovio.metadata.legacy;

/**
 * A vCard record that holds one typed value.
 */
interface er<T>
{
    T getValue();
}
