package unnamed;

import androidx.recyclerview.widget.DefaultItemAnimator;

/** Animates added and removed messages; a changed message is redrawn in place, with no fade. */
public class ChatItemAnimator extends DefaultItemAnimator {
    public ChatItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
