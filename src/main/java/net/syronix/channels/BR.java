package net.syronix.channels;

/**
 * The binding variables of this module's layouts, numbered as the data-binding compiler numbers
 * them (written by hand: no data-binding compiler runs in this build).
 */
public class BR {
  public static final int _all = 0;

  public static final int viewModel = 1;
}
