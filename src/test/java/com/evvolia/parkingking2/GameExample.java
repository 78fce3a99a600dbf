/*
 * JUnit's runner takes no arguments, so main hands the command-line words to the play test through
 * the game.messages property. It then runs the class, prints any failure's trace and exits 0 only
 * when every test passed.
 */
package com.evvolia.parkingking2;

import static com.evvolia.parkingking2.AppActivity.RECVTYPE.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.EnumSet;

// The example: Robolectric starts AppActivity as Android starts a launcher activity, then this plays the game's part,
// sending the messages named on the command line (NAME or NAME=argument, e.g. TOAST=hello GAME_MAPINDEX=3), and
// prints each message that UnityPlayer.UnitySendMessage receives. It stops the activity at the end.
@RunWith(RobolectricTestRunner.class)
public class GameExample extends GameHarness
{
    // the messages whose argument is a text; the others take a number
    private static final EnumSet<AppActivity.RECVTYPE> TEXT = EnumSet.of(UUID, SAVEDGAME_SAVE, TOAST, TOAST_QUICK, REVIEW, GAME_CROSSDATA);

    public static void main(String[] args)
    {
        System.setProperty("game.messages", String.join(" ", args));
        Result result = JUnitCore.runClasses(GameExample.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws InterruptedException
    {
        start();
        // Without the property, or with only spaces, the split yields one empty word, which is
        // skipped, so the example just starts and stops the activity.
        for (String word : System.getProperty("game.messages", "").trim().split("\\s+")) {
            if (word.isEmpty()) continue;
            // The limit of 2 keeps any later = signs in the argument, so TOAST=a=b sends "a=b".
            String[] nameArg = word.split("=", 2);
            // An unknown name throws IllegalArgumentException, which fails the test, so main
            // prints the trace and exits 1.
            AppActivity.RECVTYPE type = AppActivity.RECVTYPE.valueOf(nameArg[0]);
            // A bare NAME sends an empty text or the number 0; a non-numeric argument for a number
            // message throws NumberFormatException.
            String arg = nameArg.length > 1 ? nameArg[1] : "";
            if (TEXT.contains(type)) send(type, arg);
            else send(type, arg.isEmpty() ? 0 : Integer.parseInt(arg));
        }
        Thread.sleep(1000); // the worker threads, e.g. the reward's request
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Stopped before printing, so that shutdown messages such as "18" from stop appear too.
        controller.pause().stop().destroy();
        for (String message : UnityPlayer.messages) System.out.println("UnitySendMessage " + message);
    }
}
