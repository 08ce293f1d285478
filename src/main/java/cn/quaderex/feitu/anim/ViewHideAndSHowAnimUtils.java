/*
 * Slides a view in or out from one of its four edges with a 300 ms TranslateAnimation, and sets
 * the view VISIBLE or GONE once the motion ends. Each public method only picks a direction and a
 * show or hide flag and hands them to createShowAndHideAnim, which builds the animation that the
 * view then starts.
 */
package cn.quaderex.feitu.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class ViewHideAndSHowAnimUtils {
    private static final String TAG = "ViewHideAndSHowAnimUtils";

    /**
     * Direction codes compared by createShowAndHideAnim; any other value leaves all deltas at 0,
     * so the view does not move but still gets its end visibility.
     */
    private static int LEFT = 1;
    private static int TOP = 2;
    private static int RIGHT = 3;
    private static int BOTTOM = 4;

    //top
    public static void topViewHide(View view){
       view.startAnimation(createShowAndHideAnim(view, false, TOP));
    }
    public static void topViewShow(View view){
        view.startAnimation(createShowAndHideAnim(view, true, TOP));
    }

    //bottom
    public static void bottomViewHide(View view){
        view.startAnimation(createShowAndHideAnim(view, false, BOTTOM));
    }
    public static void bottomViewShow(View view){
        view.startAnimation(createShowAndHideAnim(view, true, BOTTOM));
    }

    //left
    public static void leftViewHide(View view){
        view.startAnimation(createShowAndHideAnim(view, false, LEFT));
    }
    public static void leftViewShow(View view){
        view.startAnimation(createShowAndHideAnim(view, true, LEFT));
    }

    //right
    public static void rightViewShow(View view){
        view.startAnimation(createShowAndHideAnim(view, true, RIGHT));
    }
    public static void rightViewHide(View view){
        view.startAnimation(createShowAndHideAnim(view, false, RIGHT));
    }


    /**
     * Deltas are fractions of a size, so -1 is one full width or height toward the left or top and
     * 1 is toward the right or bottom; showing runs from that offset to 0 and hiding runs the
     * reverse. For example, topViewShow starts the view one own height above its place (Y -1) and
     * ends at Y 0.
     */
    private static TranslateAnimation createShowAndHideAnim(final View view, final boolean isShow, int direction){
        float fromXDelta = 0;
        float toXDelta = 0;
        float fromYDelta = 0;
        float toYDelta = 0;
        if(direction == LEFT){
            if(!isShow){
                fromXDelta = 0;
                toXDelta = -1;
            }else{
                fromXDelta = -1;
                toXDelta = 0;
            }
        }else if(direction == TOP){
            if(isShow){
                fromYDelta = -1;
                toYDelta = 0;
            }else{
                fromYDelta = 0;
                toYDelta = -1;
            }
        }else if(direction == RIGHT){
            if(!isShow){
                fromXDelta = 0;
                toXDelta = 1;
            }else{
                fromXDelta = 1;
                toXDelta = 0;
            }
        }else if(direction == BOTTOM){
            if(isShow){
                fromYDelta = 1;
                toYDelta = 0;
            }else{
                fromYDelta = 0;
                toYDelta = 1;
            }
        }

        // Only the end X value is measured against the parent's width; the start X and both Y
        // values use the view's own size.
        TranslateAnimation transToDown = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,fromXDelta,
                Animation.RELATIVE_TO_PARENT,toXDelta,
                Animation.RELATIVE_TO_SELF,fromYDelta,
                Animation.RELATIVE_TO_SELF,toYDelta);
        transToDown.setDuration(300);
        transToDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility changes here rather than before the start, so a view being hidden
                // stays visible through the whole slide and only then becomes GONE.
                if(isShow){
                    view.setVisibility(View.VISIBLE);
                }else {
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return transToDown;
    }
}
