/*
 * Holds one shared, fixed array of five theme attribute resource identifiers.
 */
package app.ui;

public final class ThemeAttributes {
  public static final int[] themeAttributes = {
          2130968963, 2130969247, 2130969248, 2130969278, 2130969448
  };
}
