/*
 * Turns touch gestures on the photo view into selection and dragging of text notes for the current
 * image. Each touch point is first mapped through the attacher's support matrix, so every hit test
 * and move works in image coordinates rather than screen pixels. A press hit-tests only the note
 * already held in Constant.noteText, a drag shifts that note inside the cached list, and a release
 * hit-tests every note of the image at the release point. The shared state lives in Constant,
 * PhotoUtils and DrawCache, so these steps rely on receiving down, move and up in that order.
 */
package cn.dravelin.gusture.shape;

import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import cn.dravelin.gusture.Constant;
import cn.dravelin.gusture.PhotoUtils;
import cn.dravelin.gusture.entity.NoteText;
import cn.dravelin.gusture.utils.CaculateUtils;
import cn.dravelin.gusture.utils.DrawCache;
import cn.quaderex.utils.LogUtils;
import cn.dravelin.gusture.utils.MatrixUtils;
import cn.dravelin.photoview.PhotoViewAttacher;

import java.util.ArrayList;

public class EditTextUtils {
    private static String TAG = "EditTextUtils";

    /**
     * Raw x and y are kept alongside the mapped values because the draw-begin callback receives
     * both.
     */
    public static void drawRectangular(MotionEvent event, PhotoViewAttacher attacher) {
        float x = event.getX();
        float y = event.getY();
        float formatX = MatrixUtils.formatMatrixX(x, attacher.getSupportMatrix());
        float formatY = MatrixUtils.formatMatrixY(y, attacher.getSupportMatrix());
        LogUtils.d(TAG, "EditTextUtils formatX" + formatX + " formatY" + formatY + " clickX" + x + " clickY" + y);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Cleared on each press and set on each move, so by release time it records whether
            // the gesture dragged; selectNoteText reads it to tell a tap from a drag.
            Constant.isNoteMoving = false;
            PhotoUtils.setStartValue(formatX, formatY);
            PhotoUtils.initMoveValue(event);
            // Hit-tests only the note currently highlighted, not the whole list, deciding whether
            // this gesture may drag it.
            checkNoteTextPosition(formatX, formatY, attacher);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            Constant.isNoteMoving = true;
            PhotoUtils.setEndValue(formatX, formatY);
            PhotoUtils.initOffsetValue(event);
            // The screen-space offset is mapped through the support matrix before being added to
            // the note's start point.
            formatMartixPoint(
                    MatrixUtils.formatOffsetMatrixX(PhotoUtils.offsetX, attacher.getSupportMatrix()),
                    MatrixUtils.formatOffsetMatrixY(PhotoUtils.offsetY, attacher.getSupportMatrix())
            );
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            PhotoUtils.setEndValue(formatX, formatY);
            // Tests the release point against every note of the current image; when none is hit,
            // the draw-begin listener is told where the tap happened.
            boolean alreadyBegin = selectNoteText(DrawCache.currentImageRawKey, attacher);
            if (!alreadyBegin) {
                if (attacher.getOnDrawBeginListener() != null) {
                    attacher.getOnDrawBeginListener().callback(x, y, formatX, formatY);
                }
            }
            // Runs on every release, whether or not a note was hit.
            PhotoUtils.resetStatus(DrawCache.noteTextHashMap.get(DrawCache.currentImageRawKey));
        }
    }

    /**
     * Applies a drag offset to the highlighted note in place: the entry at HIGH_LIGHT_INDEX is
     * removed, moved, given status 1 and reinserted at the same index, so list order stays the
     * same. Returns early when the index is past the end of the list.
     */
    private static void formatMartixPoint(float offsetX, float offsetY) {
        if (Constant.noteText != null) {
            int size = DrawCache.noteTextHashMap.get(DrawCache.currentImageRawKey).size();
            if (Constant.HIGH_LIGHT_INDEX > size - 1) {
                return;
            }
            DrawCache.noteTextHashMap.get(DrawCache.currentImageRawKey).remove(Constant.HIGH_LIGHT_INDEX);
            Constant.noteText.setStatus(1.0f);
            float newX = Constant.noteText.startX + offsetX;
            float newY = Constant.noteText.startY + offsetY;
            Constant.noteText.setStartX(newX);
            Constant.noteText.setStartY(newY);
            DrawCache.noteTextHashMap.get(DrawCache.currentImageRawKey).add(Constant.HIGH_LIGHT_INDEX, Constant.noteText);
        }
    }

    /**
     * Stores 1 in HIGH_LIGHT_POSITION when the press lands on the highlighted note and 0
     * otherwise; only the 0 case calls initAttacher.
     */
    private static void checkNoteTextPosition(float formatMatrixX, float formatMatrixY, PhotoViewAttacher attacher) {
        Constant.HIGH_LIGHT_POSITION = getNoteText(formatMatrixX, formatMatrixY, attacher);
        if (Constant.HIGH_LIGHT_POSITION == 0) {
            PhotoUtils.initAttacher();
        }
    }

    /**
     * Builds the note's box from its text length. Up to 10 characters give one line of height
     * measured width; 11 to 20 give two lines and more than 20 give three, both using a fixed
     * ten-character line width. For example, a 15-character note at startY 100 with a line height
     * of 30 ends at y 160. The point must lie strictly inside that box widened by selectTextRange
     * on every side.
     */
    private static int getNoteText(float formatX, float formatY, PhotoViewAttacher attacher) {
        float endX;
        float endY;
        if (Constant.noteText != null) {
            if (Constant.noteText.getNote().length() <= 10) {
                endX = getNoteTextEndX(Constant.noteText);
                endY = Constant.noteText.startY + getNoteTextHeight(attacher);
            } else if (Constant.noteText.getNote().length() <= 20) {
                endX = getOneLineNoteTextEndX(Constant.noteText);
                endY = Constant.noteText.startY + getNoteTextHeight(attacher) * 2;
            } else {
                endX = getOneLineNoteTextEndX(Constant.noteText);
                endY = Constant.noteText.startY + getNoteTextHeight(attacher) * 3;
            }

            if (formatX > Constant.noteText.startX - PhotoUtils.selectTextRange && formatX < endX + PhotoUtils.selectTextRange
                    && formatY > Constant.noteText.startY - PhotoUtils.selectTextRange && formatY < endY + PhotoUtils.selectTextRange) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * A null note is measured as an empty string, so the box has only the start point plus the
     * select margin.
     */
    private static float getNoteTextEndX(NoteText noteText) {
        return noteText.startX + getNoteTextWidth(noteText.note == null ? "" : noteText.note);
    }

    //获取一行文字的尾部x位置
    private static float getOneLineNoteTextEndX(NoteText noteText) {
        // The sample string is ten characters long, matching the 10-character split in the hit
        // tests, so its width serves as one full line.
        float width = getNoteTextWidth("用于测试数据用于测试");
        return noteText.startX + width;
    }

    /**
     * Returns true whenever some note was hit, even if no clean listener is set to act on it.
     * Because the loop keeps overwriting selectPosition, overlapping notes resolve to the last
     * match in the list. The previous highlight's status is cleared before a new copy of the hit
     * note becomes Constant.noteText with status 1.
     */
    private static Boolean selectNoteText(String imgPath, PhotoViewAttacher attacher) {
        ArrayList<NoteText> textList = DrawCache.noteTextHashMap.get(imgPath);
        if (textList != null) {
            //默认是-1
            int selectPosition = -1;
            for (int i = 0; i < textList.size(); i++) {
                NoteText noteText = textList.get(i);
                float startX = noteText.startX;
                float startY = noteText.startY;
                float endX;
                float endY;

                if (noteText.getNote().length() <= 10) {
                    endX = getNoteTextEndX(noteText);
                    endY = startY + getNoteTextHeight(attacher);
                } else if (noteText.getNote().length() <= 20) {
                    endX = getOneLineNoteTextEndX(noteText);
                    endY = startY + getNoteTextHeight(attacher) * 2;
                } else {
                    endX = getOneLineNoteTextEndX(noteText);
                    endY = startY + getNoteTextHeight(attacher) * 3;
                }


                if (PhotoUtils.endX > startX - PhotoUtils.selectTextRange && PhotoUtils.endX < endX + PhotoUtils.selectTextRange
                        && PhotoUtils.endY > startY - PhotoUtils.selectTextRange && PhotoUtils.endY < endY + PhotoUtils.selectTextRange) {
                    selectPosition = i;
                }
            }
            if (Constant.noteText != null) {
                Constant.noteText.setStatus(0);
            }

            if (selectPosition >= 0) {
                if (attacher.getOnDrawCleanListener() != null) {
                    float newX = textList.get(selectPosition).startX;
                    float newY = textList.get(selectPosition).startY;
                    Constant.noteText = new NoteText(newX, newY, textList.get(selectPosition).note);
                    Constant.noteText.setStatus(1f);
                    // A release on the note that is already highlighted opens the edit dialog, but
                    // only if the finger did not move; a drag or a first tap just records the
                    // index.
                    if (Constant.reWriteIndex != -1 && Constant.reWriteIndex == selectPosition) {
                        if (!Constant.isNoteMoving) {
                            Constant.isClickAfterHighlight = true;
                            attacher.getOnShowEditDialogListener().showOnEditDialog();
                        } else {
                            Constant.reWriteIndex = selectPosition;
                            Constant.isClickAfterHighlight = false;
                        }
                    } else {
                        Constant.reWriteIndex = selectPosition;
                        Constant.isClickAfterHighlight = false;
                    }
                    attacher.getOnDrawCleanListener().selectHighLight(selectPosition);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Height is taken from the bounds of a two-character sample at NOTE_PAINT_SIZE converted from
     * sp, so every line of a note counts as the same height whatever its text.
     */
    private static int getNoteTextHeight(PhotoViewAttacher attacher) {
        Paint p = new Paint();
        Rect rect = new Rect();
        p.setTextSize(CaculateUtils.sp2px(attacher.getImageView().getContext(), Constant.NOTE_PAINT_SIZE));
        p.getTextBounds("测试", 0, "测试".length(), rect);
        int width = rect.width();
        int height = rect.height();
        return height;
    }


    /**
     * Uses NOTE_PAINT_SIZE_PX directly, unlike the height measure, which converts from sp. The
     * result is the tight bounds width of the string.
     */
    private static int getNoteTextWidth(String note) {
        Paint p = new Paint();
        Rect rect = new Rect();
        p.setTextSize(Constant.NOTE_PAINT_SIZE_PX);
        p.getTextBounds(note, 0, note.length(), rect);
        int width = rect.width();
        int height = rect.height();
        return width;
    }

}
