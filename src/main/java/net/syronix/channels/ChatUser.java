/*
 * An immutable chat user record with identity, display data and a flags bit set, plus role and
 * permission constants. generateAvatar maps any string to one of eleven color pairs by hashing it
 * with MD5, so the same string always gets the same pair. Equality and the hash code cover all
 * five fields.
 */
package net.syronix.channels;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;

public class ChatUser {
    public final long id;
    public final String login;
    public final String avatar;
    public final String name;
    public final long flags;
    public static final int CHAT_USER_ROLE_NONE = 0;
    public static final int CHAT_USER_ROLE_INVITED = 1;
    /**
     * Role values are unions of the permission flags: moderator 3 is write 1 plus moderate 2, and
     * admin 7 adds admin 4.
     */
    public static final int CHAT_USER_ROLE_MODERATOR = 3;
    public static final int CHAT_USER_ROLE_ADMIN = 7;
    public static final int CHAT_PERMISSION_FLAG_WRITE = 1;
    public static final int CHAT_PERMISSION_FLAG_MODERATE = 2;
    public static final int CHAT_PERMISSION_FLAG_ADMIN = 4;

    private static final long F_BANNED = 1;

    public ChatUser(long id, String login, String name, String avatar, long flags) {
        this.id = id;
        this.login = login;
        this.name = name;
        this.avatar = avatar;
        this.flags = flags;
    }

    private static final int[][] _sColors = new int[][]{
            {0xffec9037, 0xfff9c434},
            {0xffe95b05, 0xfff2a012},
            {0xffdc5367, 0xffe2855f},
            {0xffb3005d, 0xfff57676},
            {0xff91ae2b, 0xffbfdc59},
            {0xff218d32, 0xff6bc35a},
            {0xff3391ca, 0xff5cb2e5},
            {0xff689af0, 0xff95cdfb},
            {0xff2362a6, 0xff629ede},
            {0xff8138a4, 0xffb582cd},
            {0xff627aa6, 0xff98abce},
    };

    /**
     * Created lazily on first use and reset before each digest, then reused by every later call.
     */
    private static MessageDigest _sDigest = null;

    public static int[] generateAvatar(String uid) {
        return _sColors[generateAvatarId(uid) % _sColors.length];
    }

    /**
     * The first hash byte is signed, -128 to 127. Adding 128 gives 0 to 255, and modulo 11 then
     * picks a row: -128 gives 0, and 5 gives 133 % 11 = 1. A null uid, or no MD5 provider, yields
     * row 0.
     */
    private static int generateAvatarId(String uid) {
        if (uid == null) {
            return 0;
        }
        try {
            if (_sDigest == null) {
                _sDigest = MessageDigest.getInstance("MD5");
            }
            _sDigest.reset();
            // getBytes uses the platform default charset, so non-ASCII input can hash differently
            // across platforms.
            _sDigest.update(uid.getBytes());
            final byte[] hash = _sDigest.digest();
            if (hash != null && hash.length > 0) {
                return (hash[0] + 128) % _sColors.length;
            }
        } catch (NoSuchAlgorithmException | NullPointerException e) {
            // ignore
        }
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ChatUser chatUser = (ChatUser) o;
        return id == chatUser.id &&
                flags == chatUser.flags &&
                Objects.equals(login, chatUser.login) &&
                Objects.equals(name, chatUser.name) &&
                Objects.equals(avatar, chatUser.avatar);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, login, name, avatar, flags);
    }

    public boolean isBanned() {
        // Bit 1 of flags marks a banned user.
        return (flags & F_BANNED) != 0;
    }

}
