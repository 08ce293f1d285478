/*
 * Connects an image screen's DICOM viewer to press gestures, toolbar buttons, window presets,
 * rotation and playback. Most state lives in static fields of Constant, DcmConfig, CurDcmConfig
 * and DrawCache, so these methods mainly set those fields and then redraw the viewer. The
 * constructor looks up the image layout and attribute set once. drawTextListener then adds an
 * EditNoteText to that layout when a press arrives in text mode, and the editor's focus callback
 * saves non-empty text in DrawCache under the current image key. initdefault resets the shared
 * config before a series is shown, and the navigation and play methods move DcmConfig.index or
 * toggle playback and update the toolbar.
 */
package cn.quaderex.image;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import cn.quaderex.DicomConfig;
import cn.quaderex.R;
import cn.quaderex.image.entity.Image;
import cn.quaderex.image.entity.WWAndWl;
import cn.quaderex.image.utils.PlayHandlerUtils;
import cn.quaderex.image.view.DcmViewer;
import cn.quaderex.image.view.EditDialog;
import cn.quaderex.image.view.EditNoteText;
import cn.quaderex.image.view.MarkPopwindow;
import cn.quaderex.image.view.PersetPopwindow;
import cn.quaderex.library.PresetTypeUtils;
import cn.quaderex.library.WindowEntity;
import cn.quaderex.listener.OnEditFocusChangeListener;
import cn.quaderex.listener.OnSelectListener;
import cn.quaderex.utils.AttributeSetUtils;
import cn.quaderex.utils.CommonUtil;
import cn.quaderex.utils.LogUtils;
import cn.quaderex.utils.ToastUtils;
import cn.dravelin.gusture.Constant;
import cn.dravelin.gusture.entity.NoteText;
import cn.dravelin.gusture.listener.OnDrawBeginListener;
import cn.dravelin.gusture.listener.OnDrawCleanListener;
import cn.dravelin.gusture.listener.OnShowEditDialogListener;
import cn.dravelin.gusture.utils.DcmConfig;
import cn.dravelin.gusture.utils.DrawCache;

import java.util.ArrayList;

public class DcmViewUtils {
    private static String TAG = "DcmViewUtils";
    private ImageActivity mActivity;
    private Context mContext;
    /**
     * Most recently created note editor, or null before the first text press; clearEditCache and
     * initEditText act on it.
     */
    private EditNoteText curentEditText;
    private DcmViewer dcmViewer;
    private EditDialog editDialog;
    /**
     * Parsed from activity_image_layout and given to every EditNoteText this class creates.
     */
    private AttributeSet attributeSet;
    private RelativeLayout imageLayout;
    private MarkPopwindow markPopwindow;

    public DcmViewUtils(ImageActivity mActivity, DcmViewer dcmViewer, MarkPopwindow markPopwindow) {
        this.dcmViewer = dcmViewer;
        this.mActivity = mActivity;
        this.mContext = mActivity;
        attributeSet = AttributeSetUtils.getCurrentAttributeSet(mActivity, R.layout.activity_image_layout);
        // The activity's content view must already be set, or this lookup returns null and the
        // later addView and removeView calls fail.
        imageLayout = (RelativeLayout) mActivity.findViewById(R.id.image_layout);
        this.markPopwindow = markPopwindow;
    }

    /**
     * Sends scale, scroll and tap callbacks to the given activity; initListener sets these three
     * to null, so whichever of the two methods runs last decides whether those gestures reach the
     * activity.
     */
    public void refreshListener(ImageActivity mActivity) {
        dcmViewer.setOnScaleRatioChangeListener(mActivity);
        dcmViewer.setOnSingleScrollListener(mActivity);
        dcmViewer.setOnSingleTapListener(mActivity);
    }

    public void initListener() {
        dcmViewer.setWindowCallBack(mActivity);
        dcmViewer.setOnDecodeListener(mActivity);
        dcmViewer.setOnScaleRatioChangeListener(null);
        dcmViewer.setOnSingleScrollListener(null);
        dcmViewer.setOnSingleTapListener(null);
    }

    /**
     * 当按住图片时，根据文字的状态进行相关操作
     */
    public void drawTextListener() {
        dcmViewer.setOnDrawBeginListener(new OnDrawBeginListener() {
            @Override
            public void callback() {
                //在整个长按过程中，通知组件状态
                dcmViewer.invalidate();
            }

            /**
             * @param moveX//移动的X轴
             * @param moveY//移动的Y轴
             * @param ClickX//按住的X轴
             * @param ClickY//按住的Y轴
             */
            @Override
            public void callback(float moveX, float moveY, float ClickX, float ClickY) {
                // Half the screen size is the centre the viewer rotates about; each press is
                // measured as an offset from it.
                float screenWidth = CommonUtil.getScreenWidth(mContext) / 2.0f;
                float screenHeight = CommonUtil.getScreenHeight(mContext) / 2.0f;
                float dividex = moveX - screenWidth;
                float dividey = moveY - screenHeight;
                float changeClickX = moveX;
                float changeClickY = moveY;

                // 按当前旋转角度把屏幕坐标换算回未旋转的坐标
                if (DcmConfig.rotate == 90 || DcmConfig.rotate == -270) {
                    // Example on a 1080x1920 screen (centre 540,960) at rotate 90: a press at
                    // 640,960 gives dividex 100 and dividey 0, so the unrotated point is 540,1060.
                    // Angles outside the three listed pairs, including 0, keep the raw
                    // coordinates.
                    changeClickX = screenWidth - dividey;
                    changeClickY = screenHeight + dividex;
                } else if (DcmConfig.rotate == 180 || DcmConfig.rotate == -180) {
                    changeClickX = screenWidth - dividex;
                    changeClickY = screenHeight - dividey;
                } else if (DcmConfig.rotate == 270 || DcmConfig.rotate == -90) {
                    changeClickX = screenWidth + dividey;
                    changeClickY = screenHeight - dividex;
                }
                // Only text mode creates an editor; in any other mode the converted point is
                // computed and not used.
                if (Constant.PhotoStatus == Constant.PHOTO_TEXT) {
                    //初始化截图时所需的手势数据
                    Constant.clearClickData();
                    LogUtils.d(TAG, "drawTextListener clickX " + changeClickX + "  clickY " + changeClickY + " formatX=" + ClickX + "  formatY=" + ClickY);
                    // Both the unrotated point and the raw press point go to the editor.
                    final EditNoteText noteEditText = new EditNoteText(mActivity, attributeSet, changeClickX, changeClickY, ClickX, ClickY);
                    curentEditText = noteEditText;
                    // With the pivot at the top-left corner the editor turns by the same angle as
                    // the viewer, so typed text lines up with the rotated image.
                    curentEditText.setPivotX(0f);//设置旋转中心点
                    curentEditText.setPivotY(0f);//设置旋转中心点
                    curentEditText.setRotation(DcmConfig.rotate);

                    // Runs on any focus change, since hasFocus is not checked. The note is stored
                    // only if DrawCache treats its start point as new and its trimmed text is
                    // non-empty; the list for the current image key is created on first use.
                    curentEditText.setmOnFocusChangeListener(new OnEditFocusChangeListener() {
                        @Override
                        public void onFocusChange(Boolean hasFocus) {
                            LogUtils.d(TAG, "onFocusChange robin onTextChanged onFocusChange" + hasFocus);
                            //当编辑框已经开始创建时，不能编辑框为空时，缓存编辑框内容
                            if (DrawCache.isNewNoteText(noteEditText.getStartX(), noteEditText.getStartY())) {
                                if (noteEditText.getText().toString().trim().length() > 0) {//如果编辑框不为空时
                                    if (DrawCache.noteTextHashMap.get(DrawCache.currentImageRawKey) == null) {
                                        DrawCache.noteTextHashMap.put(DrawCache.currentImageRawKey, new ArrayList<NoteText>());
                                    }
                                    // The stored text is untrimmed, so leading and trailing spaces
                                    // are kept even though the emptiness check trims them.
                                    DrawCache.noteTextHashMap.get(DrawCache.currentImageRawKey).add(new NoteText(noteEditText.getStartX(), noteEditText.getStartY(), noteEditText.getText().toString(), 0));
                                }
                            }
                            // Detaching the listener and removing the view means each editor
                            // handles a single focus change and is then discarded.
                            noteEditText.setmOnFocusChangeListener(null);
                            imageLayout.removeView(noteEditText);
                            dcmViewer.invalidate();
                        }
                    });

                    //通知界面顺便重置图片组件
                    dcmViewer.invalidate();

                    //添加一个图片编辑自定义组件
                    imageLayout.addView(curentEditText);
                    imageLayout.invalidate();
                }

            }
        });
        // 清除高亮以及前台文字注释前显示箭头
        dcmViewer.setOnDrawCleanListener(new OnDrawCleanListener() {
            @Override
            public void clearInvalid() {
                // The delete control stays visible while a highlight is active, so the user can
                // still delete the selected item.
                initEditText();
                if (!Constant.IS_HIGH_LIGHT) {
                    markPopwindow.hiddenDelete();
                }
            }

            @Override
            public void selectHighLight(int selectHighLightIndex) {
                // The same index goes to the viewer and to the delete listener, so the delete
                // control acts on the item that is shown highlighted.
                dcmViewer.setHighLight(true, selectHighLightIndex);
                dcmViewer.invalidate();
                markPopwindow.setDeleteOnListener(selectHighLightIndex);
            }
        });
    }

    /**
     * 切换图片时，需要清除编辑控件的缓存
     */
    public void clearEditCache() {
        // The text is emptied before focus is cleared. If the focus callback runs, its non-empty
        // check then stores nothing, so the editor of the image being left is not saved.
        if (curentEditText != null) {
            curentEditText.setText("");
            curentEditText.clearFocus();
        }
    }

    public void initEditText() {
        if (curentEditText != null) {
            curentEditText.clearFocus();//销毁当前编辑框内容
        }
    }

    /**
     * Leaves highlight and text mode and returns gestures to window adjustment; playButton calls
     * this before playback starts.
     */
    public void resetDrawState() {
        Constant.IS_HIGH_LIGHT = false;
        Constant.PhotoStatus = Constant.PHOTO_WINDOW;
    }

    /**
     * The activity is used only to read the screen density for DensityScale; everything else
     * resets static state shared across screens.
     */
    public void initdefault(Activity mcontext) {
        dcmViewer.setInvert(false);
        DcmConfig.MaxWW = 0;//设置灰度最大值
        CurDcmConfig.CurImage = new Image();//初始化当前序列对象
        Constant.PhotoStatus = Constant.PHOTO_WINDOW;
        Constant.PHOTO_SCALE = 1.0f;
        Constant.PLAY_STATE = Constant.STOP_STATE;
        Constant.PHOTO_PLAYING = false;
        DcmConfig.WindowChangeType = 0;
        DcmConfig.DensityScale = CommonUtil.getScaleValue(CommonUtil.getDensityDpi(mcontext));
        DcmConfig.dcmFlipType = DcmConfig.NormalType;//默认是正常类型
        DcmConfig.isHorizontal = false;
        DcmConfig.isVertical = false;
        //初始化图集信息
        DcmConfig.index = 0;
        DcmConfig.indexSize = 0;
        DcmConfig.playSpeed = 0;
        DcmConfig.playInterval = 2000f;
        DcmConfig.rotate = 0f;
        DcmConfig.isOrient = true;
        DcmConfig.orientResult = "";
        DcmConfig.readDrawCache = true;
    }

    /**
     * 预设图片组件
     */
    public void photoDefultSet(PersetPopwindow persetPopwindow) {
        LogUtils.d(TAG, "photoDefultSet");
        //预设区域回调
        persetPopwindow.setListener(new OnSelectListener() {
            @Override
            public void select(int whitch) {
                Image curImage = CurDcmConfig.CurImage;
                // When the modality needs unified windowing, the image's raw key gets a WWAndWl
                // entry the first time, built from its current width and centre. The int casts
                // truncate, so a width of 399.6 is stored as 399.
                boolean unify = CurDcmConfig.needUnified(curImage.getDcmStrJson().getModality());
                WWAndWl wwAndWl = null;
                if (unify) {
                    wwAndWl = CurDcmConfig.wwAndWlMap.get(curImage.getRawKey());
                    if (wwAndWl == null) {
                        wwAndWl = new WWAndWl();
                        wwAndWl.setWW((int) curImage.getWindow_width());
                        wwAndWl.setWl((int) curImage.getWindow_center());
                        CurDcmConfig.wwAndWlMap.put(curImage.getRawKey(), wwAndWl);
                    }
                }
                LogUtils.d(TAG, "whitch : " + whitch);//日志记录当前的点击位置
                // The invert item has a different position in each preset type: 8 for type 1 and 6
                // for type 2. && binds tighter than ||, so each index is checked only with its own
                // type.
                if (DicomConfig.presetType == 1 && whitch == 8 ||
                        DicomConfig.presetType == 2 && whitch == 6) {
                    boolean isInvert = !dcmViewer.isInvert();
                    dcmViewer.setInvert(isInvert);
                    if (unify) {
                        // Only in unified mode is the new invert flag also written to the shared
                        // entry for this raw key.
                        wwAndWl.setInvert(isInvert);
                    }
                } else {
                    // Any other position looks up a preset window, stores it on the current image,
                    // and then redraws the viewer with those values.
                    WindowEntity wl = PresetTypeUtils.getPresetType(DicomConfig.presetType, whitch);
                    CurDcmConfig.CurImage.setWindow_width(wl.getWindow_width());
                    CurDcmConfig.CurImage.setWindow_center(wl.getWindow_center());
                    dcmViewer.resetWl(CurDcmConfig.CurImage.getWindow_width(), CurDcmConfig.CurImage.getWindow_center());
                }
            }
        });
    }

    public void showEditDialog() {
        dcmViewer.setOnShowEditDialogListener(new OnShowEditDialogListener() {
            @Override
            public void showOnEditDialog() {
                LogUtils.d(TAG, "showEditDialog dcmViewer" + String.valueOf(editDialog) + "  " + String.valueOf(dcmViewer));
                // A new dialog is built for each request, and the field is replaced with it.
                editDialog = new EditDialog(mActivity, dcmViewer);
                editDialog.show();
            }
        });
    }

    public void resetHighLight() {
        // Runs before every index change, so drawings and highlights from the image being left are
        // dropped.
        DrawCache.clearCurrentDrawCache();
        DrawCache.initHighLight();
    }

    public void photo_reset() {
        LogUtils.d(TAG, "photo reset");
        // The viewer's rotation is reset only when it has changed, so an unrotated image avoids
        // the extra call.
        if (DcmConfig.rotate != 0) {
            DcmConfig.rotate = 0f;
            dcmViewer.setRotation(DcmConfig.rotate);
        }
        //还原调节参数
        PersetPopwindow.selectPosition = -2;
        dcmViewer.setInvert(false);
        DcmConfig.defaultWidowIndex = -1;
        DcmConfig.dcmFlipType = DcmConfig.NormalType;
        DcmConfig.isHorizontal = false;
        DcmConfig.isVertical = false;
        // Restores the window width and centre saved in DcmConfig.initWindowWidth and
        // initWindowCenter, not the values set by a preset.
        dcmViewer.resetWl(DcmConfig.initWindowWidth, DcmConfig.initWindowCenter);
        Constant.PhotoStatus = Constant.PHOTO_WINDOW;
        clearEditCache();
        // Unlike resetHighLight, this calls clearDrawCache rather than clearCurrentDrawCache.
        DrawCache.clearDrawCache();
    }

    public static boolean isPlaying() {
        return Constant.PHOTO_PLAYING;
    }

    public void isChange(Boolean isChange) {
        if (dcmViewer != null) {
            // The viewer call is guarded against a null viewer, but initEditText still runs in
            // either case.
            dcmViewer.setResetMatrix(isChange);
        }
        initEditText();//重置编辑状态
    }

    public void saveImageDraw() {
    }

    public void pre() {
        // Updates the shared index and then moves the seek bar to it; at index 0 only a toast is
        // shown.
        if (DcmConfig.index > 0) {
            //重置编辑状态
            resetHighLight();
            DcmConfig.index--;
            SeekBar seekBar = (SeekBar) mActivity.findViewById(R.id.photo_seekBar);
            seekBar.setProgress(DcmConfig.index);
        } else {
            ToastUtils.show(mActivity, "已经是第一张");
        }
    }

    public void next() {
        // indexSize is treated as the last valid index, not a count. With indexSize 9 the index
        // can reach 9, and further presses only show a toast.
        if (DcmConfig.index < DcmConfig.indexSize) {
            //重置编辑状态
            resetHighLight();
            DcmConfig.index++;
            SeekBar seekBar = (SeekBar) mActivity.findViewById(R.id.photo_seekBar);
            seekBar.setProgress(DcmConfig.index);
        } else {
            ToastUtils.show(mActivity, "已经是最后一张");
        }
    }

    public void jumpImageByIndex(int index) {
        // The accepted range is 0 to indexSize (the last index).
        if (index >= 0 && index <= DcmConfig.indexSize) {
            //重置编辑状态
            resetHighLight();
            DcmConfig.index = index;
            SeekBar seekBar = (SeekBar) mActivity.findViewById(R.id.photo_seekBar);
            seekBar.setProgress(DcmConfig.index);
        } else {
            ToastUtils.show(mActivity, "已经是最后一张");
        }
    }





    //****************************************************播放控制**************************************************************************************
    public void stopButton(PlayHandlerUtils playHandlerUtils) {
        // State flags are set before the handler message is sent, so the handler sees the stopped
        // state. The stop message is sent immediately, while playButton sends a delayed one.
        Constant.PHOTO_PLAYING = false;
        DcmConfig.playSpeed = 0;
        Constant.PLAY_STATE = Constant.STOP_STATE;
        playHandlerUtils.sendEmptyMessage(Constant.PLAY_STATE);

        mActivity.findViewById(R.id.show_image_stop).setVisibility(View.GONE);
        mActivity.findViewById(R.id.show_image_play).setVisibility(View.VISIBLE);
        mActivity.findViewById(R.id.bottom_menu_speed).setVisibility(View.INVISIBLE);
        // Giving the activity back as click listener, with full alpha, makes the five toolbar
        // buttons usable again.
        setOnClickListener(mActivity);
        setButtonAlpha(1.0f);
    }

    public void playButton(PlayHandlerUtils playHandlerUtils) {
        Constant.PHOTO_PLAYING = true;
        // Leaves text and highlight modes so that presses during playback do not start notes or
        // selections.
        resetDrawState();
        Constant.PLAY_STATE = Constant.START_STATE;
        playHandlerUtils.sendDelayedMessage(Constant.PLAY_STATE);
        mActivity.findViewById(R.id.show_image_play).setVisibility(View.GONE);
        mActivity.findViewById(R.id.show_image_stop).setVisibility(View.VISIBLE);
        mActivity.findViewById(R.id.bottom_menu_speed).setVisibility(View.VISIBLE);
        // With the listener removed the five buttons ignore clicks during playback, and half alpha
        // shows that they are disabled.
        setOnClickListener(null);
        setButtonAlpha(0.5f);
    }

    /**
     * Covers five buttons including reset_btn; resetButtonBg styles only the first four.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        mActivity.findViewById(R.id.window_btn).setOnClickListener(onClickListener);
        mActivity.findViewById(R.id.mark_btn).setOnClickListener(onClickListener);
        mActivity.findViewById(R.id.preset_btn).setOnClickListener(onClickListener);
        mActivity.findViewById(R.id.rotate_btn).setOnClickListener(onClickListener);
        mActivity.findViewById(R.id.reset_btn).setOnClickListener(onClickListener);
    }

    private void setButtonAlpha(float alpha) {
        mActivity.findViewById(R.id.window_btn).setAlpha(alpha);
        mActivity.findViewById(R.id.mark_btn).setAlpha(alpha);
        mActivity.findViewById(R.id.preset_btn).setAlpha(alpha);
        mActivity.findViewById(R.id.rotate_btn).setAlpha(alpha);
        mActivity.findViewById(R.id.reset_btn).setAlpha(alpha);
    }

    public void setButtonBg(int btn) {
        // All four buttons turn grey first. resetOperateBg then turns window_btn blue in window
        // mode, so it can stay blue next to another chosen button. The mark button is marked only
        // while its popup is showing.
        resetButtonBg();
        resetOperateBg();
        if (btn == R.id.window_btn) {
            mActivity.findViewById(R.id.window_btn).setBackgroundResource(R.drawable.corners_half_blue_bg);
        } else if (btn == R.id.mark_btn && MarkPopwindow.isShowing) {
            mActivity.findViewById(R.id.mark_btn).setBackgroundResource(R.drawable.corners_half_blue_bg);
        } else if (btn == R.id.preset_btn) {
            mActivity.findViewById(R.id.preset_btn).setBackgroundResource(R.drawable.corners_half_blue_bg);
        } else if (btn == R.id.rotate_btn) {
            mActivity.findViewById(R.id.rotate_btn).setBackgroundResource(R.drawable.corners_half_blue_bg);
        }
    }

    public void setButtonBg() {
        resetButtonBg();
        resetOperateBg();
    }

    public void resetOperateBg() {
        if (Constant.PhotoStatus == Constant.PHOTO_WINDOW) {
            mActivity.findViewById(R.id.window_btn).setBackgroundResource(R.drawable.corners_half_blue_bg);
        } else {
            mActivity.findViewById(R.id.window_btn).setBackgroundResource(R.drawable.corners_gery_bg);
        }
    }

    private void resetButtonBg() {
        mActivity.findViewById(R.id.window_btn).setBackgroundResource(R.drawable.corners_gery_bg);
        mActivity.findViewById(R.id.mark_btn).setBackgroundResource(R.drawable.corners_gery_bg);
        mActivity.findViewById(R.id.preset_btn).setBackgroundResource(R.drawable.corners_gery_bg);
        mActivity.findViewById(R.id.rotate_btn).setBackgroundResource(R.drawable.corners_gery_bg);
    }


    /**
     * Turns in steps of 90 through 0, 90, 180, 270 and back to 0. From a negative angle left by
     * rightRotate it moves toward 0, for example from -90 to 0.
     */
    public void leftRotate() {
        if (DcmConfig.rotate == 270) {
            DcmConfig.rotate = 0f;
        } else {
            DcmConfig.rotate += 90f;
        }
        LogUtils.d(TAG, "leftRotate" + DcmConfig.rotate);
        dcmViewer.setRotation(DcmConfig.rotate);
        dcmViewer.invalidate();
    }

    /**
     * Mirrors leftRotate through 0, -90, -180, -270 and back to 0. Both keep the angle within
     * ±270, the range drawTextListener maps back to unrotated coordinates.
     */
    public void rightRotate() {
        if (DcmConfig.rotate == -270) {
            DcmConfig.rotate = 0f;
        } else {
            DcmConfig.rotate += -90f;
        }
        dcmViewer.setRotation(DcmConfig.rotate);
        dcmViewer.invalidate();
    }

}
