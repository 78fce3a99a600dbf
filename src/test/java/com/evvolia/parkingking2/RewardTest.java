/*
 * Checks REWARD against a local RewardServer: with the server answering, the game gets an "11|"
 * message with the gold, and without a server it gets nothing. The reply comes from a worker
 * thread, so the tests wait for it rather than idling the looper.
 */
package com.evvolia.parkingking2;

import static com.evvolia.parkingking2.AppActivity.RECVTYPE.REWARD;
import static com.evvolia.parkingking2.AppActivity.RECVTYPE.UUID;
import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import server.RewardServer;

@RunWith(RobolectricTestRunner.class)
public class RewardTest extends GameHarness
{
    @Test
    public void rewardSendsTheGoldTheServerAnswers() throws Exception
    {
        // The server maps idx 7 to 500 gold; sending UUID "7" first makes the request carry that
        // idx.
        HttpServer server = RewardServer.start(Collections.singletonMap("7", "500"));
        try {
            start();
            send(UUID, "7");
            send(REWARD, 0);
            assertTrue(received("11|500"));
        } finally {
            // stop(0) releases the fixed port at once for the next test.
            server.stop(0);
        }
    }

    @Test
    public void rewardSendsNothingWhenTheServerCantBeReached() throws Exception
    {
        start();
        UnityPlayer.messages.clear();
        send(UUID, "7");
        send(REWARD, 0);
        Thread.sleep(1000);
        assertTrue(UnityPlayer.messages.isEmpty());
    }
}
