package net.syronix.channels;

/**
 * An entry of the dialog list.
 */
public interface DialogItem {
    String getTitle();
}
