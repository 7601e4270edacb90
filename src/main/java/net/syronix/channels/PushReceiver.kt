/*
 * Routes incoming push-related bundles by their intent_action string to one of four outcomes:
 * token registration or deletion, push-message processing, a bind request, or a bind task that
 * runs only when NetworkState reports a network. Push messages are validated, then split by
 * category. Chat-category messages are not stored, skip a repeat of the previous message_id, and
 * are posted only through the chat manager's permission callback. Other messages are written to
 * the notifications store with optional enrichment before being posted. Enrichment images are
 * fetched inline, and when that fetch yields nothing, a WorkManager job is queued to fetch the
 * image later under the same miniature id.
 */
package net.syronix.channels

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.BaseBundle
import android.os.Bundle
import android.os.PersistableBundle
import android.text.TextUtils
import androidx.work.BackoffPolicy
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import unnamed.ChatSync
import unnamed.ChatTitles
import unnamed.EnrichData
import unnamed.EnrichParser
import unnamed.ImageDownloader
import unnamed.Logger
import unnamed.MiniatureType
import net.syronix.mql5channels.network.NetworkState
import unnamed.PushCategories
import unnamed.PushTitles
import unnamed.PushTypes
import unnamed.RegisterPushTokenUseCase
import unnamed.DeletePushTokenUseCase
import unnamed.BindRequest
import unnamed.BindTask

class PushReceiver(
    private val context: Context,
    private val notificationsBase: NotificationsBase,
    private val mql5Chat: ChatManager,
    private val deletePushTokenUseCase: DeletePushTokenUseCase,
    private val registerPushTokenUseCase: RegisterPushTokenUseCase,
    private val sendBindRequestUseCase: BindRequest,
    private val networkState: NetworkState,
    private val journal: Logger,
    private val pushManager: ChatSync,
    private val bindTask: BindTask,
) {
    /**
     * Message_id of the last chat push handled, kept only in memory, so it starts at 0 with each
     * instance and only catches a repeat that arrives straight after the same id; an id of 0 never
     * blocks a message.
     */
    private var lastPushId: Long = 0

    companion object PushParser {
        /**
         * Returns null without downloading when there is no enrichment or its URL is empty;
         * otherwise it returns the downloader's result, and callers treat null as having no image.
         */
        private fun decodeMiniature(enrich: EnrichData?): ByteArray? {
            if (enrich == null || TextUtils.isEmpty(enrich.url())) return null
            return ImageDownloader().download(enrich.url())
        }

        /**
         * Yields 0 for null or unparsable text, so a missing chat_id and a malformed message_id
         * both become 0; for example "1a" with radix 16 gives 26 and "zz" gives 0.
         */
        private fun parseLongOrZero(raw: String?, radix: Int): Long =
            try {
                raw?.toLong(radix) ?: 0L
            } catch (e: NumberFormatException) {
                0L
            }
    }

    // ==================== Entry Points ====================

    suspend fun handleIntent(intent: Intent?, context: Context?) {
        // Only the intent's action is copied into the new bundle, so dispatchBundle routes on the
        // action alone and sees none of the intent's extras.
        if (intent != null && context != null) {
            val bundle = PersistableBundle()
            bundle.putString("intent_action", intent.getAction())
            dispatchBundle(bundle, context)
        }
    }

    /**
     * Returns true for a null bundle and for each action it carries out, and false for an
     * unrecognised action or for BIND when no network is available, so a caller can tell whether
     * anything was done.
     */
    suspend fun dispatchBundle(bundle: BaseBundle?, context: Context): Boolean {
        if (bundle == null) return true

        val action = bundle.getString("intent_action")

        if ("net.syronix.channels.intent.ACTION_FIREBASE_ID" == action) {
            // Any non-null "unregistered" value, even an empty one, deletes the token; otherwise
            // the whole bundle goes to registration.
            if (bundle.getString("unregistered") != null) {
                deletePushTokenUseCase.delete()
            } else {
                registerPushTokenUseCase.register(bundle, context)
            }
            return true
        }

        if ("net.syronix.channels.intent.ACTION_FIREBASE_EVENT" == action) {
            processPushMessage(bundle, context)
            return true
        }

        if ("net.syronix.channels.intent.REGISTRATION" == action) {
            sendBindRequest(context)
            return true
        }

        if ("net.syronix.channels.intent.BIND" != action) return false

        // Checked live through the ConnectivityManager rather than through the cached connected
        // flag; before NetworkState.register succeeds this counts as available.
        if (!networkState.isNetworkAvailable) return false

        bindTask.run()
        return true
    }

    suspend fun handleFirebaseEvent(bundle: Bundle) {
        // The action is written into the caller's own bundle, replacing any intent_action already
        // there, before routing.
        bundle.putString("intent_action", "net.syronix.channels.intent.ACTION_FIREBASE_EVENT")
        dispatchBundle(bundle, context)
    }

    suspend fun handleRegistration(registrationId: String?) {
        val bundle = Bundle()
        bundle.putString("registration_id", registrationId)
        // The new bundle has no "unregistered" key, so this always leads to registration.
        bundle.putString("intent_action", "net.syronix.channels.intent.ACTION_FIREBASE_ID")
        dispatchBundle(bundle, context)
    }

    // ==================== Обработка push-сообщения ====================

    private fun processPushMessage(bundle: BaseBundle, context: Context) {
        val messageType = bundle.getString("message_type")
        val totalDeleted = bundle.getString("total_deleted")
        // A deleted_messages notice with a non-empty count is dropped before any parsing; with an
        // empty count it continues and then faces the id and date checks.
        if ("deleted_messages" == messageType && !TextUtils.isEmpty(totalDeleted)) return

        val id = bundle.getString("id")
        val date = bundle.getString("date")
        val author = bundle.getString("by")
        val chatName = bundle.getString("chat_name")
        val from = bundle.getString("author_name")
        val text1 = bundle.getString("payload")
        var text2 = bundle.getString("message_text")
        val complexJson = bundle.getString("enrich")
        var tweet = complexJson?.let { EnrichParser().parse(it) }

        // message_id and chat_id are read as hexadecimal, chat_type and file_type as decimal, and
        // any missing or bad value becomes 0.
        val messageUid = parseLongOrZero(bundle.getString("message_id"), 16)
        val chatUid = parseLongOrZero(bundle.getString("chat_id"), 16)
        val chatType = parseLongOrZero(bundle.getString("chat_type"), 10)
        val fileType = parseLongOrZero(bundle.getString("file_type"), 10)

        // Both id and date must be non-empty digit strings; isDigitsOnly rejects a sign, so
        // negative values never pass.
        if (TextUtils.isEmpty(id) || !TextUtils.isDigitsOnly(id)) return
        if (TextUtils.isEmpty(date) || !TextUtils.isDigitsOnly(date)) return

        val pushId: Long
        val pushDate: Long
        // toLong can still fail on digit strings too long for a Long, such as twenty nines, which
        // drops the message; an id of exactly 0 is dropped too.
        try {
            pushId = id!!.toLong()
            if (pushId == 0.toLong()) return
            pushDate = date!!.toLong()
        } catch (e: NumberFormatException) {
            return
        }

        journal.log("Notifications", "push received: '$author'")

        val pMessageType = PushTypes.fromAuthor(author)
        val pMessageTitle = PushTitles.build(author, chatName, from)
        val pMessageBody: String?
        val pMessage: PushMessage
        val enrichBytes: ByteArray?
        var largeIcon: Bitmap? = null

        if (PushCategories.isChat(pMessageType)) {
            // Сообщение чата — в БД не сохраняется, повтор того же message_id пропускается
            if (messageUid != lastPushId || messageUid == 0.toLong()) {
                lastPushId = messageUid

                // This author gets a fixed type and title of "Chat" and a resource-built body
                // naming the chat, or naming the payload when chat_name is empty.
                if ("Chat:chat" == author) {
                    val chatTitle = if (TextUtils.isEmpty(chatName)) text1 else chatName
                    pMessageBody = context.getString(R.string.chat_push_message, chatTitle)
                    pMessage =
                        PushMessage(messageUid, "Chat", "Chat", pMessageBody, pushDate * 1000, true, null)
                } else {
                    // The text falls back to the payload, then gains the enrichment text;
                    // trimIndent reduces the appended block to two line breaks, so "hi" with
                    // enrichment "news" becomes "hi\n\nnews".
                    if (TextUtils.isEmpty(text2)) {
                        text2 = text1
                    }
                    if (tweet != null && !TextUtils.isEmpty(tweet.text())) {
                        text2 += ("\n     \n     \n     " + tweet.text() + "\n     ").trimIndent()
                    }

                    val res = context.getResources()
                    // A file_type of 1, 2 or 3 replaces the whole text, appended enrichment
                    // included, with a resource string; any other value leaves it unchanged.
                    if (fileType == 1L) {
                        text2 = ChatTitles.fileTypeOneText(res)
                    } else if (fileType == 2L) {
                        text2 = ChatTitles.fileTypeTwoText(res)
                    } else if (fileType == 3L) {
                        text2 = ChatTitles.fileTypeThreeText(res)
                    }
                    // The sender prefix is added only for a named chat whose chat_type is not 3;
                    // for example from "X" and text "hi" give "X: hi".
                    pMessageBody = if (!TextUtils.isEmpty(chatName) && chatType != 3L) {
                        "$from: $text2"
                    } else {
                        text2
                    }
                    pMessage = PushMessage(
                        messageUid,
                        pMessageType,
                        pMessageTitle,
                        pMessageBody,
                        pushDate * 1000,
                        true,
                        null
                    )
                }

                // The large icon comes from the enrichment image only when it downloads and
                // decodes; otherwise the notification has none.
                enrichBytes = decodeMiniature(tweet)
                largeIcon = if (enrichBytes != null) {
                    BitmapFactory.decodeByteArray(enrichBytes, 0, enrichBytes.size)
                } else {
                    null
                }

                // Posting happens only inside the chat manager's callback, which supplies the
                // message to show and a flag passed on as updateTimestamp; if the callback is not
                // invoked, nothing is shown.
                mql5Chat.checkPushPermission(chatUid, pMessage) { p, sound ->
                    deliverNotification(context, chatUid, largeIcon, p, sound)
                }
            }
            // Chat messages never reach the notifications store, whether they are shown or skipped
            // as a repeat.
            return
        }

        // Обычный push — кладём в БД
        val ok = notificationsBase.add(
            pushId,
            pushDate * 1000,
            pMessageType,
            pMessageTitle,
            text1,
        )

        // Enrichment is stored whatever add returned; ok only decides the large icon below.
        if (tweet != null) {
            enrichBytes = decodeMiniature(tweet)

            try {
                // One fresh id ties the stored image, whether saved now or by the later job, to
                // the enrichment row.
                val miniatureUid = TokenGenerator.companion.generateToken()
                var enrichOk: Boolean

                // With no bytes, the image is left to a background job and counted as a success
                // here, so the enrichment row points at this id before the image exists.
                if (enrichBytes == null) {
                    scheduleMiniatureDownload(tweet, miniatureUid)
                    enrichOk = true
                } else {
                    enrichOk = MiniatureBase().addByKind(
                        MiniatureType.Enrichment,
                        miniatureUid,
                        enrichBytes,
                        tweet.width(),
                        tweet.height()
                    )
                }

                // The non-short-circuit and makes addEnrichment run even when storing the image
                // failed; enrichOk stays true only if both steps succeeded.
                enrichOk = enrichOk and notificationsBase.addEnrichment(
                    pushId,
                    tweet.id(),
                    tweet.url(),
                    tweet.title() ?: tweet.fallback(),
                    tweet.kind(),
                    tweet.text(),
                    miniatureUid,
                    tweet.width(),
                    tweet.height(),
                )

                // The icon is set only when the push row, the image and the enrichment row were
                // all stored and the bytes are at hand.
                if (ok && enrichOk && enrichBytes != null) {
                    largeIcon = BitmapFactory.decodeByteArray(enrichBytes, 0, enrichBytes.size)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Regular pushes use the payload as the body and pass false as updateTimestamp.
        val pushMsg = PushMessage(pushId, pMessageType, pMessageTitle, text1, pushDate * 1000, true, null)
        pushManager.notify(context, chatUid, pushMsg, false, largeIcon)
    }

    private fun scheduleMiniatureDownload(tweet: EnrichData, uid: ByteArray) {
        val inputData = Data.Builder()
            .putString("PARAM_URL", tweet.url())
            .putByteArray("PARAM_MINIATURE_ID", uid)
            .putInt("PARAM_MINIATURE_WIDTH", tweet.width())
            .putInt("PARAM_MINIATURE_HEIGHT", tweet.height()).build()

        // The job first runs 30 minutes later, and retries wait linearly longer: 30, then 60, then
        // 90 minutes and so on.
        val request =
            OneTimeWorkRequest.Builder(DownloadEnrichWorker::class.java)
                .setInitialDelay(30, TimeUnit.MINUTES)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 30, TimeUnit.MINUTES)
                .setInputData(inputData)
                .build()

        // Uses the constructor's context rather than the one passed to processPushMessage.
        WorkManager.getInstance(context).enqueue(request)
    }

    /**
     * Reorders the callback's arguments into the order that notify expects.
     */
    private fun deliverNotification(
        context: Context,
        chatUid: Long,
        largeIcon: Bitmap?,
        pushMsg: PushMessage,
        updateTimestamp: Boolean,
    ) {
        pushManager.notify(context, chatUid, pushMsg, updateTimestamp, largeIcon)
    }

    private fun sendBindRequest(context: Context) {
        // Every REGISTRATION action binds with false as the second argument.
        sendBindRequestUseCase.bind(context, false)
    }
}
