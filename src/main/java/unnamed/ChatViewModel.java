/*
 * Holds the compose state for one chat, whose id is read from the saved-state key "chat_id": draft
 * text, attachments and the message being answered, each published as LiveData. Every edit goes
 * through a ChatDraft stored in the DraftCache, created on first use from the current LiveData
 * values, so the draft outlives this view model. sendDraft hands text, attachment Uris and a reply
 * id to the ChatManager, then discards the draft and resets the published state.
 */
package unnamed;

import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

import net.syronix.channels.ChatDialog;
import net.syronix.channels.ChatManager;
import net.syronix.channels.ChatMessage;

public class ChatViewModel extends ViewModel {
   private final ChatManager chatService;
   /**
    * Current attachment list; setMessages always writes it together with hasMessagesLiveData.
    */
   private final MutableLiveData messagesLiveData = new MutableLiveData();
   /**
    * Starts false so observers see no attachments before anything is restored.
    */
   private final MutableLiveData hasMessagesLiveData = new MutableLiveData(Boolean.FALSE);
   private final MutableLiveData draftLiveData = new MutableLiveData();
   public final MutableLiveData sendEnabledLiveData = new MutableLiveData();
   /** The message the user answers; null for none. */
   public final MutableLiveData<ChatMessage> replyMessage = new MutableLiveData<>();
   private final DraftCache repository;
   private final SavedStateHandle savedState;

   public ChatViewModel(DraftCache repository, SavedStateHandle savedState, ChatManager chatManager) {
      this.repository = repository;
      this.savedState = savedState;
      this.chatService = chatManager;
      // A saved draft for this chat restores its attachments and, when non-null, its text.
      Long chatId = this.getChatId();
      if (chatId != null) {
         ChatDraft draft = repository.get(chatId);
         if (draft != null) {
            List oldMessages = draft.getAttachments();
            this.setMessages(oldMessages);
            String draftText = draft.getText();
            if (draftText != null) {
               this.draftLiveData.setValue(draftText);
            }
         }
      }

   }

   /**
    * Sets the message answered; clearDraftMessage calls it with null.
    */
   public void onMessageChanged(ChatMessage oldMessage) {
      this.replyMessage.setValue(oldMessage);
   }

   /**
    * Matches by id rather than equals; returns -1 for a null list, a null attachment or no match.
    */
   private int indexOfMessage(List<ChatAttachment> list, ChatAttachment chatAttachment) {
      if (list != null && chatAttachment != null) {
         for (int i = 0; i < list.size(); ++i) {
            if (list.get(i).getId() == chatAttachment.getId()) {
               return i;
            }
         }

         return -1;
      } else {
         return -1;
      }
   }

   private Long getChatId() {
      return (Long)this.savedState.get("chat_id");
   }

   // Returns the stored draft of the current chat, creating it first when missing.
   private ChatDraft getOrCreateDraft() {
      Long chatId = this.getChatId();
      if (this.repository.get(chatId) != null) {
         return this.repository.get(chatId);
      } else {
         // A new draft starts from whatever text and attachments are currently published.
         ChatDraft draft = new ChatDraft(chatId, (String)this.draftLiveData.getValue(), (List)this.messagesLiveData.getValue());
         this.repository.put(draft);
         return this.repository.get(chatId);
      }
   }

   private void setMessages(List<ChatAttachment> list) {
      this.messagesLiveData.setValue(list);
      // The list must be non-null, since its size is read.
      this.hasMessagesLiveData.setValue(list.size() != 0);
   }

   public void addMessage(ChatAttachment chatAttachment) {
      ChatDraft draft = this.getOrCreateDraft();
      if (draft != null) {
         // Adds to the draft's list and republishes it so the has-attachments flag is recomputed.
         draft.getAttachments().add(chatAttachment);
         this.setMessages(draft.getAttachments());
      }

   }

   public void removeMessage(ChatAttachment chatAttachment) {
      ChatDraft draft = this.getOrCreateDraft();
      if (draft != null) {
         int index = this.indexOfMessage(draft.getAttachments(), chatAttachment);
         // An attachment not found in the draft leaves everything unchanged.
         if (index >= 0) {
            draft.getAttachments().remove(index);
            this.setMessages(draft.getAttachments());
         }
      }

   }

   public LiveData getMessagesLiveData() {
      return this.messagesLiveData;
   }

   public LiveData getDraftLiveData() {
      return this.draftLiveData;
   }

   public LiveData getHasMessagesLiveData() {
      return this.hasMessagesLiveData;
   }

   public void updateDraftText(String text) {
      ChatDraft draft = this.getOrCreateDraft();
      if (draft != null) {
         draft.setText(text);
         this.draftLiveData.setValue(text);
      }

   }

   public void clearDraftMessage() {
      this.onMessageChanged((ChatMessage)null);
   }

   public void sendDraft() {
      Long chatId = this.getChatId();
      if (chatId != null) {
         ChatDraft draft = this.repository.get(chatId);
         if (draft != null && this.chatService != null) {
            ChatDialog dialog = this.chatService.getDialogById(chatId);
            if (dialog != null) {
               List<Uri> list = new ArrayList<>();
               for (ChatAttachment attachment : (List<ChatAttachment>) draft.getAttachments()) {
                  list.add(Uri.parse(attachment.getUri()));
               }

               String text = "";
               if (draft.getText() != null) {
                  text = draft.getText().trim();
               }

               // Nothing is sent when both are empty; e.g. text "   " trims to "", and with no
               // attachments the draft is kept.
               if (!list.isEmpty() || !text.isEmpty()) {
                  Long id;
                  // A reply stored in the draft wins over the live replyMessage value.
                  if (draft.getReplyMessage() != null) {
                     id = draft.getReplyMessage().getId();
                  } else if (this.replyMessage.getValue() != null) {
                     id = this.replyMessage.getValue().getId();
                  } else {
                     id = null;
                  }

                  this.chatService.sendMessageWithAttachments(dialog, text, list, id);
                  // After sending, the stored draft and all published compose state are reset.
                  this.repository.remove(chatId);
                  this.setMessages(new ArrayList<>());
                  this.clearDraftMessage();
                  this.draftLiveData.setValue("");
               }
            }
         }
      }

   }
}
