/*
 * Declares an empty final class with no fields, methods or constants.
 */
package com.melridex.data;

public final class EmptyConstants {
}
