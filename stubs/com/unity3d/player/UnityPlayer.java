// Stand-in for Unity's UnityPlayer: the Unity engine is not rebuilt here. UnitySendMessage keeps each message that
// the game would receive, in order, so that a test or the example can read them (it is called from worker threads too).
package com.unity3d.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer
{
    public static final List<String> messages = new CopyOnWriteArrayList<String>();

    /**
     * Unity routes by gameObject and method; here both are ignored.
     */
    public static void UnitySendMessage(String gameObject, String method, String message)
    {
        messages.add(message);
    }
}
