/*
 * Drives AppActivity as the game would, through GameHarness: each test starts the activity and
 * sends recv messages. It then checks the dialogs, toasts and intents that result, and the strings
 * passed to UnitySendMessage, each a code followed by |-separated values. The default locale and
 * the counters are process-wide, so tests restore the locale in finally blocks and compare
 * counters with their earlier value.
 */
package com.evvolia.parkingking2;

import static com.evvolia.parkingking2.AppActivity.RECVTYPE.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.PinkiePie;
import com.android.billingclient.api.BillingClient;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest extends GameHarness
{
    @Test
    public void startUpReportsNoneForAnEmptyCountryAndKeepsTheScreenOn()
    {
        start();
        // With no network country set, the "3|" message carries none, and the default test locale
        // gives "2|1".
        assertTrue(UnityPlayer.messages.containsAll(Arrays.asList("3|none", "2|1")));
        assertTrue((act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void startUpReportsTheNetworkCountryAndTheLocalesLanguage()
    {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("de");
        Locale locale = Locale.getDefault();
        try {
            // Each case is language, country and the expected "2|" message: both Chinese locales
            // share zh, so the index also depends on the country, 3 for CN and 4 for TW.
            String[][] cases = {{"ko", "KR", "2|0"}, {"zh", "CN", "2|3"}, {"zh", "TW", "2|4"}};
            for (String[] c : cases) {
                Locale.setDefault(new Locale(c[0], c[1]));
                // containsAll would also match the previous start's messages, so each case clears
                // first.
                UnityPlayer.messages.clear();
                start();
                assertTrue(UnityPlayer.messages.containsAll(Arrays.asList("3|de", c[2])));
            }
        } finally {
            // Locale.setDefault is process-wide; restoring it keeps later tests on the usual
            // locale.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void appNameAndVersion()
    {
        start();
        UnityPlayer.messages.clear();
        send(APPNAME, 0);
        send(APPVERSION, 0);
        // assertEquals on the whole list shows that each query is answered once, with codes 0 and
        // 1, and that nothing else is sent.
        assertEquals(Arrays.asList("0|Parking Game", "1|1.0"), UnityPlayer.messages);
    }

    @Test
    public void signOutSendsLogoutAndDismissesTheWaitDialog()
    {
        start();
        act.m_bConnected = true;
        send(SHOWDIALOG, 0);
        send(LOGOUT, 0);
        assertTrue(UnityPlayer.messages.contains("6"));
        assertFalse(act.m_bConnected);
        // The latest dialog is the one SHOWDIALOG opened, so LOGOUT must also dismiss it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void waitDialogShowsThenHides()
    {
        start();
        send(SHOWDIALOG, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("PleaseWait", shadowOf((ProgressDialog) dialog).getMessage().toString());
        send(HIDEDIALOG, 0);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void toastShowsTextAndTheQuickOneIsCancelledAfterASecond()
    {
        start();
        send(TOAST, "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        send(TOAST_QUICK, "quick");
        assertEquals("quick", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(ShadowToast.getLatestToast()).isCancelled());
        // Advancing the main looper's clock by one second runs the delayed cancel posted for
        // TOAST_QUICK; a plain idle would not.
        shadowOf(act.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
    }

    @Test
    public void linksStartTheirActivities()
    {
        start();
        send(FACEBOOK_LINK, 0);
        assertView("https://www.facebook.com/examplegames");
        send(YOUTUBE_LINK, 0);
        assertView("https://www.youtube.com/@examplegames");
        send(REVIEW, "com.example.game");
        assertView("market://details?id=com.example.game");
        send(MOREGAMES, 0);
        assertView("market://search?q=pub:Example%20Games");
        send(HELP, 0);
        assertView("https://help.example/hc/en-us");

        send(SHARE_LINK, 0);
        // SHARE_LINK starts a chooser, so the share intent itself is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE).toString());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.evvolia.parkingking2"));

        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.KOREA);
        try {
            send(HELP, 0);
            assertView("https://help.example/hc/ko");
        } finally {
            Locale.setDefault(locale);
        }
    }

    private void assertView(String uri)
    {
        // getNextStartedActivity takes the oldest started intent off the queue, so each call
        // checks the next link in send order.
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }

    @Test
    public void matchMessagesRunAndEndTheWorker() throws InterruptedException
    {
        start();
        UnityPlayer.messages.clear();
        send(GAME_START_REMATCH, 0);
        // GAME_START_REMATCH answers "13" and starts the worker in its exchange state.
        assertEquals(Arrays.asList("13"), UnityPlayer.messages);
        assertFalse(AppActivity.mbThreadEnd);
        assertEquals(act.THREAD_USERDATA_EXCHANGE, act.mThreadType);

        send(GAME_MAPINDEX, 3);
        // GAME_MAPINDEX 3 answers a 15 message ending in the index and moves the worker to its
        // game-start state.
        assertEquals("15|none|null|null|null|3", UnityPlayer.messages.get(1));
        assertEquals(act.THREAD_GAME_START, act.mThreadType);

        send(GAME_CROSSDATA, "data");
        send(GAME_REMATCH, 0);
        // After GAME_REMATCH the end flag is set, and workerEnded waits up to two seconds for the
        // state to reach THREAD_NONE.
        assertTrue(AppActivity.mbThreadEnd);
        assertTrue(workerEnded());
        send(GAME_EXIT, 0);
        // Still two messages: GAME_CROSSDATA, GAME_REMATCH and GAME_EXIT after the end add none.
        assertEquals(2, UnityPlayer.messages.size());
    }

    @Test
    public void showAdCallsTheAd()
    {
        start();
        // PinkiePie.calls is static and keeps counting across tests, so the check is relative to
        // this count.
        int calls = PinkiePie.calls;
        send(SHOWAD, 0);
        assertEquals(calls + 1, PinkiePie.calls);
    }

    @Test
    public void stopAndDestroyDisconnectEndTheWorkerAndTheBillingConnection() throws InterruptedException
    {
        start();
        send(GAME_START_REMATCH, 0);
        send(SHOWDIALOG, 0);
        // openConnections is static, and earlier activities in this process may still hold
        // connections, so the count is taken here.
        int connections = BillingClient.openConnections;
        controller.pause().stop();
        // Stopping sends "18" as the last message, sets the end flag and dismisses the open wait
        // dialog.
        assertEquals("18", UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
        assertTrue(AppActivity.mbThreadEnd);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        controller.destroy();
        assertEquals(connections - 1, BillingClient.openConnections);
        assertTrue(workerEnded());
    }
}
