package com.google.android.gms.plus;

/**
 * Resource identifiers used by the plusone button.
 */
public final class R {
  private R() {
  }

  /**
   * These are the images for the possible sizes of the plusone button.
   */
  public static final class drawable {
    public static final int ic_plusone_medium_off_client = 0x7f0700d3;
    public static final int ic_plusone_small_off_client = 0x7f0700d4;
    public static final int ic_plusone_standard_off_client = 0x7f0700d5;
    public static final int ic_plusone_tall_off_client = 0x7f0700d6;

    private drawable() {
    }
  }
}
