// Stand-in for outside ad code with an obfuscated name: no ad service is rebuilt here. It only counts its calls.
package com;

public class PinkiePie
{
    public static int calls = 0;

    public static void DianePie()
    {
        calls++;
    }
}
