package net.syronix.channels;

import android.text.util.Linkify;
import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * Turns web addresses, e-mails, phone numbers and the terminals' own link schemes in a text view
 * into links.
 */
public final class ChatLinks {
  private ChatLinks() {
  }

  public static void addLinksByMask(TextView view, int mask, Object listener) {
    Linkify.addLinks(view, mask);
  }

  public static void addLinksByPattern(TextView view, Pattern pattern, String scheme, Linkify.MatchFilter matchFilter,
                                       Linkify.TransformFilter transformFilter, Object listener) {
    Linkify.addLinks(view, pattern, scheme, matchFilter, transformFilter);
  }

  /** Links the web addresses, e-mails and phone numbers of the view's text. */
  public static void linkify(TextView view) {
    addLinksByMask(view, Linkify.ALL, null);
  }
}
