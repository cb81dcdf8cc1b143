/*
 * Tests chats through the IM kit against the test backend. Each test signs a new user in and
 * starts the launcher activity, then opens expert u2's profile, taps its chat button and resolves
 * the resulting link to the conversation screen. From there it sends a product card or a picture,
 * or reaches the chat again from the conversation list. A last test opens customer service from a
 * web page link. Launcher controllers are kept in MAINS so closeAll can destroy them after each
 * test along with the screens opened through Screens.
 */
package com.pribevan.ui.activity;

import static com.pribevan.TestUtil.texts;
import static com.pribevan.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pribevan.R;
import com.pribevan.TestBackend;
import com.pribevan.TestUtil;
import com.pribevan.ui.fragment.ProductFragment;

import io.rong.imkit.RongIM;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Chats through the IM kit: a private chat with a product card and a picture, the conversation list, customer service. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ChatTest {
    static {
        TestBackend.start();
    }

    /**
     * Holds the launcher controllers started by mainScreen, since they are built outside Screens
     * and would otherwise outlive the test.
     */
    private static final java.util.List<ActivityController<?>> MAINS = new java.util.ArrayList<>();

    @After
    public void close() {
        closeAll();
    }

    /** Destroys the screens of the test, the launcher activities from {@link #main()} too. */
    static void closeAll() {
        Screens.closeAll();
        for (ActivityController<?> c : MAINS) c.destroy();
        MAINS.clear();
    }

    /** Starts the launcher activity as TestUtil.launch does (kept, to be destroyed after the test) and skips the welcome pages. */
    static ActivityController<MainActivity> mainScreen() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The lifecycle is driven step by step up to resume, so the activity is visible and takes
        // clicks before the skip button is tapped.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).create().start().postCreate(null).visible().resume();
        MAINS.add(c);
        c.get().findViewById(R.id.skip_image).performClick();
        return c;
    }

    static Activity main() {
        return mainScreen().get();
    }

    /** The screen the system opens for {@code chat} (the IM kit's rong:// link), brought up. */
    static Activity conversation(Intent chat) {
        // The package manager must map the chat intent to ConversationActivity, so the route is
        // checked before the screen is opened.
        assertEquals(ConversationActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(chat, 0).activityInfo.name);
        return Screens.open(ConversationActivity.class, chat);
    }

    /** Signs a new user in, starts the app and taps 私信 on expert u2's profile (twice: the first tap connects); the chat's link. */
    static Intent chatWithExpert(Activity main) throws Exception {
        NewExpertDetailsActivity d = Screens.open(NewExpertDetailsActivity.class, new Intent().putExtra("uid", "u2"));
        assertTrue(waitFor(() -> ((TextView) d.findViewById(R.id.expert_name_text)).getText().length() > 0));
        d.findViewById(R.id.chat_text).performClick();
        assertTrue(waitFor(() -> RongIM.getInstance().getRongIMClient() != null));
        d.findViewById(R.id.chat_text).performClick();
        // The chat intent is read off the profile screen rather than launched, so conversation can
        // check how it resolves.
        return shadowOf(d).getNextStartedActivity();
    }

    static Activity start() throws Exception {
        Shop.newUser();
        return main();
    }

    static View button(Activity a, String label) {
        View v = ProductFlows.find(a.getWindow().getDecorView(), label);
        if (v == null) throw new AssertionError(label);
        return v;
    }

    @Test
    public void privateChatSendsAProductCardThatOpensTheProduct() throws Exception {
        Activity main = start();
        // The expected chat title is the partner's user name as the backend reports it.
        String name = TestUtil.backend("/user/u2").get("uname").getAsString();
        Activity chat = conversation(chatWithExpert(main));
        assertEquals(name, chat.getTitle().toString());

        button(chat, chat.getString(R.string.rm_product)).performClick();
        // The product button starts the picker for a result, and the intent is tagged as coming
        // from a chat.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals("chat", pick.getStringExtra("from"));
        FragmentActivity picker = Screens.open(NewChoiceProductActivity.class, pick);
        ProductFragment page = null;
        // The first attached ProductFragment is taken as the page shown, and its kind argument
        // picks the backend list used to find the expected first product.
        for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProductFragment && f.isAdded() && page == null) page = (ProductFragment) f;
        }
        RecyclerView rows = (RecyclerView) page.getView().findViewById(R.id.featured_product__recyclerView);
        assertTrue(waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null));
        JsonObject product = ProductFlows.list("/product/list?sceneType=" + page.getArguments().getString("kind")).get(0).getAsJsonObject();
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picking a product for a chat finishes the picker at once, so its result intent is handed
        // back to the chat by hand.
        assertTrue(picker.isFinishing());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // The expected card text joins the title, the share text and the price line with newlines.
        String card = product.get("title").getAsString() + "\n" + product.get("shareContent").getAsString() + "\n售价"
                + product.get("price").getAsString() + "元";
        assertTrue(waitFor(() -> ProductFlows.find(chat.getWindow().getDecorView(), card) != null));
        ProductFlows.find(chat.getWindow().getDecorView(), card).performClick();
        // The product screen is started from the launcher activity, not from the chat, so its
        // intent is read off main.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(product.get("rrbxProductId").getAsString(), opened.getStringExtra("productId"));
    }

    /** Sends a picture through the chat's 图片 plugin (the system picker answers with a file); its uri. */
    static Uri sendPicture(Activity chat) throws Exception {
        button(chat, "图片").performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A nanoTime file name keeps each photo separate, and an 8 by 8 PNG gives the IM kit a
        // real image.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.fromFile(photo);
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // The sent message is found by its uri text, so the uri is returned for later lookups.
        assertTrue(waitFor(() -> ProductFlows.find(chat.getWindow().getDecorView(), uri.toString()) != null));
        return uri;
    }

    @Test
    public void aPictureSentInAChatOpensFullScreen() throws Exception {
        Activity main = start();
        Activity chat = conversation(chatWithExpert(main));
        Uri uri = sendPicture(chat);
        ProductFlows.find(chat.getWindow().getDecorView(), uri.toString()).performClick();
        Intent full = shadowOf(chat).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), full.getComponent().getClassName());
        // The viewer gets the picture as a string extra holding the same uri that was sent.
        assertEquals(uri.toString(), full.getStringExtra("photo"));
        PhotoActivity viewer = Robolectric.buildActivity(PhotoActivity.class, full).setup().get();
        assertTrue(!viewer.isFinishing());
        viewer.findViewById(R.id.photo_image).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void conversationListNamesThePartnerAndReopensTheChat() throws Exception {
        Activity main = start();
        String name = TestUtil.backend("/user/u2").get("uname").getAsString();
        // A picture is sent first so the conversation exists and appears in the message centre's
        // list.
        sendPicture(conversation(chatWithExpert(main)));
        main.findViewById(R.id.bottom_toolbar_me).performClick();
        // The message icon belongs to the me page, so it is waited for after that tab is chosen.
        assertTrue(waitFor(() -> main.findViewById(R.id.message_img) != null));
        main.findViewById(R.id.message_img).performClick();
        MessageCenteerActivity centre = Screens.follow(main, MessageCenteerActivity.class);
        centre.getSupportActionBar().getCustomView().findViewById(R.id.tab2_message).performClick();
        View tab = centre.findViewById(R.id.cotent_message_tabcontent1);
        // The list must hold exactly one row, naming the partner.
        assertTrue(waitFor(() -> texts(tab).equals(name + "\n")));
        ProductFlows.find(tab, name).performClick();
        Intent again = shadowOf(centre).getNextStartedActivity();
        assertEquals("u2", again.getData().getQueryParameter("targetId"));
        assertEquals(name, conversation(again).getTitle().toString());
    }

    @Test
    public void customerServiceChatFromAWebPageLink() throws Exception {
        start();
        WebActivity page = Screens.open(WebActivity.class, new Intent().putExtra("url", TestBackend.start() + "/html/view/centact.html"));
        Shop.follow(page, "renrenbaoxian://view/customService");
        // The first follow only starts connecting and reports it with a toast; the second, once
        // the client exists, starts the chat.
        assertEquals("正在连接聊天服务器，请稍等。", TestUtil.toastText());
        assertTrue(waitFor(() -> RongIM.getInstance().getRongIMClient() != null));
        Shop.follow(page, "renrenbaoxian://view/customService");
        Intent chat = shadowOf(page).getNextStartedActivity();
        // The second path segment of the chat link marks the conversation as customer service.
        assertEquals("customer_service", chat.getData().getPathSegments().get(1));
        Activity cs = conversation(chat);
        assertEquals("示例保险客服", cs.getTitle().toString());
        // The customer-service chat also offers the product button.
        assertTrue(ProductFlows.find(cs.getWindow().getDecorView(), cs.getString(R.string.rm_product)) != null);
    }
}
