/*
 * start builds AppActivity and runs it up to the resumed state. send calls its recv and then
 * drains the main looper, so UI work posted by recv is done before the test asserts. received and
 * workerEnded poll instead, for work done on the activity's worker threads. UnityPlayer.messages
 * is static, so it is cleared before every test.
 */
package com.evvolia.parkingking2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

// Plays the host's part (Android starts AppActivity) and the game's (recv, then reads what UnityPlayer got).
abstract class GameHarness
{
    ActivityController<AppActivity> controller;
    AppActivity act;

    @Before
    public void clearMessages()
    {
        UnityPlayer.messages.clear();
    }

    AppActivity start()
    {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        return act = controller.get();
    }

    void send(AppActivity.RECVTYPE type, int arg)
    {
        // The two trailing zeros fill recv's remaining number arguments.
        act.recv(type.ordinal(), arg, 0, 0);
        idle();
    }

    void send(AppActivity.RECVTYPE type, String text)
    {
        act.recv(type.ordinal(), text);
        idle();
    }

    static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // waits for a message that a worker thread sends
    static boolean received(String message) throws InterruptedException
    {
        // Polls every 100 ms and gives up after 50 tries, about five seconds.
        for (int i = 0; i < 50 && !UnityPlayer.messages.contains(message); i++) Thread.sleep(100);
        return UnityPlayer.messages.contains(message);
    }

    static boolean workerEnded() throws InterruptedException
    {
        // Reads the worker state through AppActivity.mAct, waiting up to 20 × 100 ms, two seconds,
        // for THREAD_NONE.
        for (int i = 0; i < 20 && AppActivity.mAct.mThreadType != AppActivity.mAct.THREAD_NONE; i++) Thread.sleep(100);
        return AppActivity.mAct.mThreadType == AppActivity.mAct.THREAD_NONE;
    }
}
