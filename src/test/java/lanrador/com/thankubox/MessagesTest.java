/*
 * Robolectric tests cover the inbox, favorites and chat screens against the test server that
 * AppTest exposes as server. Most tests log in as ana first, so screens load her data. openChat
 * stores one of her conversations as the active one and builds the chat, and lastMessage reads
 * back what the server saved for a sent message. The closing test switches the server to errors
 * and checks that sending, photo upload, reloading, the inbox and favorites each report the same
 * popup.
 */
package lanrador.com.thankubox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonArray;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import lanrador.com.thankubox.Activities.ChatActivity;
import lanrador.com.thankubox.Activities.FavoritesActivity;
import lanrador.com.thankubox.Activities.FullscreenImageActivity;
import lanrador.com.thankubox.Activities.InboxActivity;
import lanrador.com.thankubox.Activities.NearbyActivity;
import lanrador.com.thankubox.Activities.RatingActivity;
import lanrador.com.thankubox.Adapters.ConversationAdapter;
import lanrador.com.thankubox.Helpers.SettingType;
import lanrador.com.thankubox.Helpers.SettingsHelper;
import lanrador.com.thankubox.Services.Models.ChatConversation;
import lanrador.com.thankubox.Services.Models.Mensaje;
import lanrador.com.thankubox.Services.Service.RestClient;

public class MessagesTest extends AppTest {

    /**
     * Builds a fresh row view from the list's adapter, so tests can read rows the list has not
     * laid out.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Picasso batches its answers on a delay, so the clock moves on while waiting. */
    private static void waitForImage(ImageView image) throws InterruptedException {
        waitFor(() -> {
            // Each poll moves the main looper's clock 200 ms forward, so delayed image deliveries
            // can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return image.getDrawable() != null;
        });
    }

    /** Ana's conversation with the café, opened as the inbox opens it. */
    private ActivityController<ChatActivity> openChat() throws Exception {
        logIn("ana", "1234");
        // Calls the REST service directly and synchronously for user 1's conversations and takes
        // the one at index 1.
        ChatConversation conversation = RestClient.GetApiService().LoadConversations(1).execute().body().getConversations().get(1);
        // Stored before the activity is built, because the chat takes its conversation from this
        // setting, not from the intent.
        SettingsHelper.SetVariable(SettingType.ACTIVE_CONVERSATION, conversation);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("title", conversation.getNombreLocal()).putExtra("subTitle", conversation.getUbicacionLocal());
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ListView list = chat.get().findViewById(R.id.conversationList);
        // Waits for the message list's adapter before returning, so callers can read rows straight
        // away.
        waitFor(() -> list.getAdapter() != null);
        return chat;
    }

    /** The last message the server holds, without its ids and date. */
    private String lastMessage() {
        JsonArray messages = server.data().getAsJsonArray("mensajes");
        // The regex keeps the text from "conversacion_id" up to the field before "creado" and
        // wraps it in braces. For example, {"id":9,"conversacion_id":1,"mensaje":"a","creado":"x"}
        // becomes {"conversacion_id":1,"mensaje":"a"}. This relies on the server's field order.
        return messages.get(messages.size() - 1).toString().replaceAll(".*?,(\"conversacion_id\".*),\"creado.*", "{$1}");
    }

    @Test
    public void inboxShowsTheUserAndConversations() throws Exception {
        logIn("ana", "1234");
        NearbyActivity nearby = Robolectric.buildActivity(NearbyActivity.class).setup().get();
        View badge = nearby.findViewById(R.id.message_animation_layout);
        // The messages badge is clicked only after it turns visible, once its data has arrived.
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        badge.performClick();
        InboxActivity inbox = next(nearby, InboxActivity.class);
        View root = inbox.getWindow().getDecorView();
        assertEquals("Ana Gómez", text(root, R.id.fullNameText));
        // A three-star user must show the three-star drawable and the "3 stars" label.
        assertEquals(R.drawable.estrellas3, icon(root, R.id.starsImage));
        assertEquals("3 stars", text(root, R.id.starsText));
        waitForImage(root.findViewById(R.id.imgProfile));
        // Once the profile photo loads, the initials view is hidden (GONE).
        assertEquals(View.GONE, root.findViewById(R.id.initialsText).getVisibility());

        ListView list = inbox.findViewById(R.id.messagesList);
        waitFor(() -> list.getAdapter() != null);
        // Row 0 is an unread text conversation with a closed envelope. Row 1 is read and its last
        // message is an image, shown as "Photo".
        View unread = row(list, 0);
        View read = row(list, 1);
        assertEquals("Parrilla La Esquina", text(unread, R.id.placeText));
        assertEquals("Sí, de 12 a 23 h. ¡Te esperamos!", text(unread, R.id.messageText));
        assertEquals(R.drawable.sobrecerrado, icon(unread, R.id.envelopeImage));
        assertEquals("Photo", text(read, R.id.messageText));
        assertEquals(R.drawable.sobreabierto, icon(read, R.id.envelopeImage));
        list.performItemClick(unread, 0, 0);
        assertEquals("Parrilla La Esquina", text(next(inbox, ChatActivity.class).getWindow().getDecorView(), R.id.companyTitle));
    }

    @Test
    public void inboxShowsInitialsAndNoMessagesForAUserWithoutEither() throws Exception {
        // luis has no photo, rating or conversations, so the inbox must fall back to initials, a
        // hidden stars label and the no-messages text.
        logIn("luis", "abcd");
        View root = Robolectric.buildActivity(InboxActivity.class).setup().get().getWindow().getDecorView();
        waitFor(() -> root.findViewById(R.id.noMessagesText).getVisibility() == View.VISIBLE);
        assertEquals("LP", text(root, R.id.initialsText));
        // INVISIBLE rather than GONE, so the label still takes its layout space.
        assertEquals(View.INVISIBLE, root.findViewById(R.id.starsText).getVisibility());
    }

    @Test
    public void favoritesOpenTheFollowedVenue() throws Exception {
        logIn("ana", "1234");
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class).setup().get();
        control(inbox, "Favorites").performClick();
        FavoritesActivity favorites = next(inbox, FavoritesActivity.class);
        ListView list = favorites.findViewById(R.id.favoritesList);
        // Waits until both followed venues are listed, not just until an adapter exists.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Café del Obelisco", text(row(list, 0), R.id.placeNameTextView));
        // Clicking the second favorite opens the rating screen for that venue.
        list.performItemClick(row(list, 1), 1, 1);
        assertEquals("Librería Corrientes", text(next(favorites, RatingActivity.class).getWindow().getDecorView(), R.id.placeNameTextView));
    }

    @Test
    public void chatShowsAndSendsMessages() throws Exception {
        ChatActivity chat = openChat().get();
        ListView list = chat.findViewById(R.id.conversationList);
        // The conversation holds three messages, and the third one is an image.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("¡Hola Ana! Gracias por visitarnos.", text(row(list, 0), R.id.messageText));
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.messageImage).getVisibility());

        View send = control(chat, "Send");
        // The input is found through the send button's parent, because row layouts reuse the
        // messageText id and a search from the activity could return a row's view instead.
        EditText message = ((View) send.getParent()).findViewById(R.id.messageText);
        message.setText("¿Tienen wifi?");
        send.performClick();
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("¿Tienen wifi?", text(row(list, 3), R.id.messageText));
        // The server must store the text as type "txt", flagged as sent by the user ("Y"), in
        // conversation 1.
        assertEquals("{\"conversacion_id\":1,\"mensaje\":\"¿Tienen wifi?\",\"mensaje_es_de_user\":\"Y\",\"tipo\":\"txt\"}", lastMessage());
        // The input is cleared after a successful send.
        assertEquals("", message.getText().toString());
    }

    @Test
    public void chatSendsAPhotoOnceThePermissionsAreGranted() throws Exception {
        ActivityController<ChatActivity> controller = openChat();
        ChatActivity chat = controller.get();
        control(chat, "Photo").performClick();
        // The Photo button must first ask for permissions with request code 0.
        assertEquals(0, shadowOf(chat).getLastRequestedPermission().requestCode);
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        controller.pause(); // the permission dialog covers the chat until answered
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        // Permissions are granted in the shadow before the result is delivered, so any permission
        // check the callback makes sees them held.
        chat.onRequestPermissionsResult(0, permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        controller.resume();
        // The picker is answered with its negative button. The upload must then be saved as an
        // "img" message whose text is a server path under uploads/ ending in .jpg.
        answerPicker(chat, DialogInterface.BUTTON_NEGATIVE);
        ListView list = chat.findViewById(R.id.conversationList);
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertTrue(lastMessage(), lastMessage().matches("\\{\"conversacion_id\":1,\"mensaje\":\"uploads/[^\"]+\\.jpg\",\"mensaje_es_de_user\":\"Y\",\"tipo\":\"img\"}"));
    }

    @Test
    public void chatPhotoOpensFullScreen() throws Exception {
        ChatActivity chat = openChat().get();
        ListView list = chat.findViewById(R.id.conversationList);
        row(list, 2).findViewById(R.id.messageImage).performClick();
        FullscreenImageActivity full = next(chat, FullscreenImageActivity.class);
        // The image row passes its full server URL to the fullscreen screen in the "PATH" extra.
        assertEquals(server.url() + "images/chat/promo.png", full.getIntent().getStringExtra("PATH"));
        waitForImage(full.findViewById(R.id.fullscreenImage));
    }

    @Test
    public void conversationRowsFollowTheMessageType() throws Exception {
        logIn("ana", "1234");
        Context context = RuntimeEnvironment.getApplication();
        List<Mensaje> messages = new ArrayList<>();
        // Six messages, the first marked as from the user ("Y") and the rest not ("N"), cover each
        // message type the adapter branches on.
        for (String type : new String[]{"txt", "txt", "img", "gif", "vid", "doc"}) {
            Mensaje m = new Mensaje();
            m.setTipo(type);
            m.setMensajeEsDeUser(messages.isEmpty() ? "Y" : "N");
            m.setMensaje("x");
            m.setCreado("2026-12-01 10:00:00");
            messages.add(m);
        }
        View[] rows = new View[6];
        for (int i = 0; i < 6; i++) {
            // A new adapter is made for each row with a null parent, so each row is built on its
            // own.
            rows[i] = new ConversationAdapter(context, R.layout.list_item_message, messages).getView(i, null, null);
        }

        TextView mine = rows[0].findViewById(R.id.messageText);
        TextView theirs = rows[1].findViewById(R.id.messageText);
        // Own messages sit at the end with a 200 left margin and white text. The other side's
        // messages get a 200 right margin and black text.
        assertEquals(Gravity.END, ((LinearLayout.LayoutParams) mine.getLayoutParams()).gravity);
        assertEquals(200, ((LinearLayout.LayoutParams) mine.getLayoutParams()).leftMargin);
        assertEquals(ContextCompat.getColor(context, R.color.colorWhite), mine.getCurrentTextColor());
        assertEquals(200, ((LinearLayout.LayoutParams) theirs.getLayoutParams()).rightMargin);
        assertEquals(ContextCompat.getColor(context, R.color.colorBlack), theirs.getCurrentTextColor());

        // An "img" row hides the text view and shows the image view.
        assertEquals(View.GONE, rows[2].findViewById(R.id.messageText).getVisibility());
        assertEquals(View.VISIBLE, rows[2].findViewById(R.id.messageImage).getVisibility());
        // The "gif", "vid" and "doc" rows each contain a content_view, and only "doc" (index 5)
        // shows its view-document label.
        for (int i = 3; i < 6; i++) {
            assertNotNull(rows[i].findViewById(R.id.content_view));
            assertEquals(i == 5 ? View.VISIBLE : View.INVISIBLE, rows[i].findViewById(R.id.viewDocumentText).getVisibility());
        }
        assertEquals("View document", text(rows[5], R.id.viewDocumentText));
        // Date alignment follows the sender: view end for own messages, view start for the other
        // side's.
        assertEquals(View.TEXT_ALIGNMENT_VIEW_END, rows[0].findViewById(R.id.messageDateText).getTextAlignment());
        assertEquals(View.TEXT_ALIGNMENT_VIEW_START, rows[1].findViewById(R.id.messageDateText).getTextAlignment());
    }

    /**
     * Waits for the popup, checks the connection-error text and dismisses it, so the next call
     * waits for a new popup.
     */
    private static void assertServerErrorPopup() throws InterruptedException {
        waitFor(() -> popupMessage() != null);
        assertEquals("We couldn't reach the server. Check your connection.", popupMessage());
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void chatInboxAndFavouritesShowServerErrors() throws Exception {
        ChatActivity chat = openChat().get();
        // Granted in advance so Photo goes straight to the picker and reaches the upload.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        serverAnswersErrors();
        View send = control(chat, "Send");
        ((EditText) ((View) send.getParent()).findViewById(R.id.messageText)).setText("Hola");
        send.performClick();
        assertServerErrorPopup();
        control(chat, "Photo").performClick();
        answerPicker(chat, DialogInterface.BUTTON_NEGATIVE);
        assertServerErrorPopup();

        // Rebuilding the chat raises the error once on creation and again after a pause and
        // resume, so each of these steps sends its own request.
        ActivityController<ChatActivity> again = Robolectric.buildActivity(ChatActivity.class, chat.getIntent()).setup();
        assertServerErrorPopup();
        again.pause().resume();
        assertServerErrorPopup();
        Robolectric.buildActivity(InboxActivity.class).setup();
        assertServerErrorPopup();
        Robolectric.buildActivity(FavoritesActivity.class).setup();
        assertServerErrorPopup();
    }
}
