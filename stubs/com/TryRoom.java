// Stand-in for outside code with an obfuscated name, called first in onCreate: it does nothing and decodes nothing.
package com;

import android.app.Activity;

public class TryRoom
{
    public static void a(Activity activity)
    {
    }
}
