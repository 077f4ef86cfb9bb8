/*
 * Holds a one-element array of attribute ids; the reference is final, but its element can still be
 * reassigned.
 */
package com.pelrolix.jolly_roger;

public final class ThemeAttrs {
  public static final int[] attrs = new int[] { 2130771968 };
}
