package cn.quaderex.base;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.Scroller;

import java.time.Duration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * On a device a display frame passes between two steps of a scroll animation. Under Robolectric the
 * clock stands still while the looper idles, so a view that re-posts its scroll step until the
 * Scroller finishes (the pull-to-refresh header's auto refresh) would spin for ever. Each step here
 * lets one frame (16 ms) pass first.
 */
@Implements(Scroller.class)
public class ShadowScroller {
    @RealObject
    private Scroller realScroller;

    @Implementation
    protected boolean computeScrollOffset() {
        ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        return reflector(ScrollerReflector.class, realScroller).computeScrollOffset();
    }

    @ForType(Scroller.class)
    interface ScrollerReflector {
        @Direct
        boolean computeScrollOffset();
    }
}
