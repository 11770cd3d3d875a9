package io.github.inflationx.a;

/**
 * Holds the view id resources used during inflation.
 */
public final class e_2 {
  /**
   * View id resources.
   */
  public static final class a_2 {
    /** Id under which the original layout resource id is stored. */
    public static final int viewpump_layout_res = 2131296846;

    /** Id of the tag set on inflated views. */
    public static final int viewpump_tag_id = 2131296847;
  }
}
