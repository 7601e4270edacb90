package unnamed;

/**
 * Whether this app may invite users to chats: only a signed-in account can.
 */
public class InviteAccess {
    private final AccountInfo accountInfo;

    public InviteAccess(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public boolean isAllowed() {
        return accountInfo.hasAccount();
    }
}
