/*
 * Holds each push as a JSONObject in one list, which save writes back whole as a JSON array after
 * each change and baseShutdown writes once more; baseInitialize must run first, as it sets the
 * file path and reloads the list. Each read turns the stored objects into PushMessage values
 * through toPush, which marks a message new while its read field is false and adds an
 * EnrichMessageTag spanning the whole payload when an enrichment is stored. filter keeps a
 * snapshot that filteredCount and getFiltered read until the next filter call.
 */
package channels;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import net.syronix.channels.EnrichMessageTag;
import net.syronix.channels.LastMessage;
import net.syronix.channels.MessageTag;
import net.syronix.channels.NotificationsBase;
import net.syronix.channels.Publisher;
import net.syronix.channels.PushDialogItem;
import net.syronix.channels.PushMessage;

/**
 * Stands in for the native push store of NotificationsBase (library "channels"): the non-chat
 * pushes with their enrichments, kept in the messages.dat file it is given. Messages are grouped as
 * PushMessage.getGroup() names them and listed oldest first. Adding one publishes 1020/35 with the
 * group's PushDialogItem and 1008; deleting a group publishes 1008 (no new message).
 */
@Implements(value = NotificationsBase.class, isInAndroidSdk = false)
public class ShadowNotificationsBase {
    private String path;
    private final List<JSONObject> messages = new ArrayList<>();
    private List<PushMessage> filtered = new ArrayList<>();

    @Implementation
    protected synchronized boolean baseInitialize(String databasePath) {
        path = databasePath;
        messages.clear();
        try {
            JSONArray saved = new JSONArray(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < saved.length(); i++) {
                messages.add(saved.getJSONObject(i));
            }
        } catch (Exception none) {
            // a new store
        }
        return true;
    }

    @Implementation
    protected synchronized void baseShutdown() {
        save();
    }

    private void save() {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(new JSONArray(messages).toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // kept in memory
        }
    }

    private JSONObject find(long id) {
        for (JSONObject message : messages) {
            if (message.optLong("id") == id) {
                return message;
            }
        }
        return null;
    }

    private PushMessage toPush(JSONObject m) {
        MessageTag[] tags = null;
        JSONObject e = m.optJSONObject("enrich");
        if (e != null) {
            int[] size = new int[2];
            byte[] preview = null;
            try {
                preview = ChannelsNatives.miniature(1, hexBytes(e.optString("key")), size);
            } catch (RuntimeException ignored) {
                // no preview
            }
            String payload = m.optString("payload");
            tags = new MessageTag[]{new EnrichMessageTag(0, payload.length(), e.optString("url"), null, e.optString("title"),
                    e.optString("kind"), e.optString("text"), size[0], size[1], preview)};
        }
        return new PushMessage(m.optLong("id"), m.optString("category"), m.optString("author"), m.optString("payload"),
                m.optLong("time"), !m.optBoolean("read"), tags);
    }

    private static byte[] hexBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** The group's messages, oldest first; all messages for a null group. */
    private List<PushMessage> inGroup(String group) {
        List<PushMessage> list = new ArrayList<>();
        for (JSONObject m : messages) {
            PushMessage push = toPush(m);
            if (group == null || TextUtils.equals(group, push.getGroup())) {
                list.add(push);
            }
        }
        list.sort((a, b) -> Long.compare(a.getTime(), b.getTime()));
        return list;
    }

    private PushDialogItem groupItem(List<PushMessage> list) {
        if (list.isEmpty()) {
            return null;
        }
        PushMessage last = list.get(list.size() - 1);
        return new PushDialogItem(last.getAuthor(), last.getGroup(), last.getCategory(),
                new LastMessage(last.getId(), last.getPayload(), last.getTime()));
    }

    private Map<String, List<PushMessage>> groups() {
        Map<String, List<PushMessage>> groups = new LinkedHashMap<>();
        for (PushMessage push : inGroup(null)) {
            groups.computeIfAbsent(push.getGroup(), key -> new ArrayList<>()).add(push);
        }
        return groups;
    }

    @Implementation
    protected synchronized boolean add(long id, long time, String category, String author, String payload) {
        if (find(id) != null) {
            return false;
        }
        try {
            messages.add(new JSONObject().put("id", id).put("time", time).put("category", category)
                    .put("author", author).put("payload", payload).put("read", false));
        } catch (Exception e) {
            return false;
        }
        save();
        PushMessage push = toPush(messages.get(messages.size() - 1));
        Publisher.publish(1020, 35, 0, groupItem(inGroup(push.getGroup())));
        Publisher.publish(1008, 1, 0);
        return true;
    }

    /** Arguments as PushReceiver passes them: id, enrichment id, url, title, kind, text, key, size. */
    @Implementation
    protected synchronized boolean addEnrichment(long id, String enrichId, String url, String title, String kind,
                                                 String text, byte[] key, int width, int height) {
        JSONObject message = find(id);
        if (message == null) {
            return false;
        }
        try {
            message.put("enrich", new JSONObject().put("id", enrichId).put("url", url).put("title", title).put("kind", kind)
                    .put("text", text).put("key", key == null ? "" : ChatServer.hex(key)).put("width", width).put("height", height));
        } catch (Exception e) {
            return false;
        }
        save();
        return true;
    }

    @Implementation
    protected synchronized boolean delete(long id) {
        boolean removed = messages.remove(find(id));
        save();
        return removed;
    }

    @Implementation
    protected synchronized void deleteAll() {
        messages.clear();
        save();
    }

    @Implementation
    protected synchronized void deleteAllInGroup(String group) {
        messages.removeIf(m -> TextUtils.equals(group, toPush(m).getGroup()));
        save();
        Publisher.publish(1008, 0, 0);
    }

    @Implementation
    protected synchronized int total() {
        return messages.size();
    }

    @Implementation
    protected synchronized int getCountInGroup(String group) {
        return inGroup(group).size();
    }

    @Implementation
    protected synchronized int getUnreadCount(String group) {
        int count = 0;
        for (PushMessage push : inGroup(group)) {
            count += push.isNew() ? 1 : 0;
        }
        return count;
    }

    @Implementation
    protected synchronized PushMessage getByPosition(int position, String group) {
        List<PushMessage> list = inGroup(group);
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    @Implementation
    protected synchronized PushMessage getById(long id) {
        JSONObject message = find(id);
        return message == null ? null : toPush(message);
    }

    @Implementation
    protected synchronized void filter(String query) {
        filtered = new ArrayList<>();
        for (PushMessage push : inGroup(null)) {
            if (ShadowSocketChatEngine.contains(push.getPayload(), query) || ShadowSocketChatEngine.contains(push.getAuthor(), query)) {
                filtered.add(push);
            }
        }
    }

    @Implementation
    protected synchronized int filteredCount() {
        return filtered.size();
    }

    @Implementation
    protected synchronized PushMessage getFiltered(int position) {
        return position >= 0 && position < filtered.size() ? filtered.get(position) : null;
    }

    @Implementation
    protected synchronized PushDialogItem getGroup(String group) {
        return groupItem(inGroup(group));
    }

    @Implementation
    protected synchronized PushMessage getLastMessage(String group) {
        List<PushMessage> list = inGroup(group);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** The groups, latest message first. */
    @Implementation
    protected synchronized PushDialogItem[] getAllGroups() {
        List<PushDialogItem> items = new ArrayList<>();
        for (List<PushMessage> list : groups().values()) {
            items.add(groupItem(list));
        }
        items.sort((a, b) -> Long.compare(b.getLastMessage().getTs(), a.getLastMessage().getTs()));
        return items.toArray(new PushDialogItem[0]);
    }

    @Implementation
    protected synchronized void markCategoryAsRead(String group) {
        for (JSONObject m : messages) {
            if (TextUtils.equals(group, toPush(m).getGroup())) {
                try {
                    m.put("read", true);
                } catch (Exception ignored) {
                    // a boolean always fits
                }
            }
        }
        save();
    }

    @Implementation
    protected synchronized void markMessageAsRead(long id) {
        JSONObject message = find(id);
        if (message != null) {
            try {
                message.put("read", true);
            } catch (Exception ignored) {
                // a boolean always fits
            }
            save();
        }
    }

    /** Groups whose title or category holds the text. */
    @Implementation
    protected synchronized boolean searchGroups(String filter, List<PushDialogItem> result) {
        for (List<PushMessage> list : groups().values()) {
            PushDialogItem item = groupItem(list);
            if (ShadowSocketChatEngine.contains(item.getTitle(), filter) || ShadowSocketChatEngine.contains(item.getCategory(), filter)) {
                result.add(item);
            }
        }
        return true;
    }

    /** Groups with a message holding the text. */
    @Implementation
    protected synchronized boolean searchMessages(String filter, List<PushDialogItem> result) {
        for (List<PushMessage> list : groups().values()) {
            for (PushMessage push : list) {
                if (ShadowSocketChatEngine.contains(push.getPayload(), filter)) {
                    result.add(groupItem(list));
                    break;
                }
            }
        }
        return true;
    }
}
