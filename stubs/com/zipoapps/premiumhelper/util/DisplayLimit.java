// Stand-in for the premium helper library's DisplayLimit, which no registry serves: only the
// static item cap that the wallpaper grid sets and reads.
package com.zipoapps.premiumhelper.util;

public final class DisplayLimit {
    public static int itemCount;

    private DisplayLimit() {
    }
}
