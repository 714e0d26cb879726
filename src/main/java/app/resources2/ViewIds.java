/*
 * Three fixed integer view ids, published as constants.
 */
package app.resources2;

public final class ViewIds {
  public static final int firstId = 2131361989;

  public static final int secondId = 2131362133;

  public static final int thirdId = 2131362222;
}
