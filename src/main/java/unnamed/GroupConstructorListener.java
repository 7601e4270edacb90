/*
 * Single-method callback handed a ChatGroupConstructor instance.
 */
package unnamed;

import net.syronix.channels.ChatGroupConstructor;

public interface GroupConstructorListener {
    void onGroupConstructed(ChatGroupConstructor chatGroupConstructor);
}
