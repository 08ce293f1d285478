/*
 * Shows a pop-up menu with four buttons (scan, image, cloud, person), reports the tapped choice to
 * an OnMenuSelectListener, then closes. The constructor inflates the menu layout into a
 * ViewFlipper that serves as the window content and wires every button. showLocation puts the menu
 * view back into the flipper if needed and shows it at the top right of the parent, at a vertical
 * offset from PopwindowUtils. Tapping the surrounding area closes the menu and empties the
 * flipper, which is why showLocation checks the menu view's parent.
 */
package cn.quaderex.feitu.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import cn.quaderex.feitu.R;
import cn.quaderex.feitu.listener.OnMenuSelectListener;
import cn.quaderex.feitu.utils.PopwindowUtils;

/**
 * 显示菜单的PopupWindow类
 */
public class ShowMenuPopwindow extends PopupWindow {

    private final static String TAG = ShowMenuPopwindow.class.getSimpleName();

    private Context mContext;
    protected ViewFlipper viewFlipper;
    protected LayoutInflater inflater;
    protected View popView;

    /**
     * Values passed to OnMenuSelectListener.select, one constant per button.
     */
    public static final int imageId = 0;
    public static final int cloudId = 1;
    public static final int personId = 2;
    public static final int qrcodeId = 3;

    /**
     * Optional; when null, button taps only close the window.
     */
    private OnMenuSelectListener lister;

    public OnMenuSelectListener getLister() {
        return lister;
    }

    public void setLister(OnMenuSelectListener lister) {
        this.lister = lister;
    }

    @SuppressWarnings("deprecation")
    public ShowMenuPopwindow(Context context) {
        //set view flipper
        super(context);
        this.mContext = context;
        viewFlipper = new ViewFlipper(context);
        viewFlipper.setLayoutParams(new ViewGroup.LayoutParams(WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT));
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popView = inflater.inflate(R.layout.show_menu_popup, null);
        popView.findViewById(R.id.scan_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack(qrcodeId);
                ShowMenuPopwindow.this.dismiss();
            }
        });
        popView.findViewById(R.id.image_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack(imageId);
                ShowMenuPopwindow.this.dismiss();
            }
        });
        popView.findViewById(R.id.cloud_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack(cloudId);
                ShowMenuPopwindow.this.dismiss();
            }
        });
        popView.findViewById(R.id.person_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack(personId);
                ShowMenuPopwindow.this.dismiss();
            }
        });
        //设置点击事件，其他区域销毁popupwindow
        popView.findViewById(R.id.fl_popup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                viewFlipper.removeAllViews();
            }
        });

        setFocusable(true);
        viewFlipper.addView(popView);
        // 6 * 10000 * 100 = 6,000,000 ms, a flip interval of one hundred minutes.
        viewFlipper.setFlipInterval(6 * 10000 * 100);
        this.setContentView(viewFlipper);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // ARGB value 0, a fully transparent background.
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.update();
    }

    /**
     * Skips the notification when no listener is set, so the menu still works without one.
     */
    private void callBack(int id) {
        if (lister != null) {
            lister.select(id);
        }
    }

    public void showLocation(View parent) {
        LayoutInflater inflater =
                (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The menu view loses its parent only after a tap on the surrounding area removed it.
        // Adding a view that already has a parent throws IllegalStateException, so the check is
        // needed.
        if (popView.getParent() == null) {
            viewFlipper.addView(popView);
        }
        int[] posArr = PopwindowUtils.calculatePopWindowPos(parent, popView);
        // Only posArr[1] is used, as the y offset from the top; the x offset from the right edge
        // is 0.
        showAtLocation(parent, Gravity.RIGHT | Gravity.TOP, 0, posArr[1]);
    }
}
