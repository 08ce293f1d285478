/*
 * Dialog for editing the text of a note: it pre-fills a field limited to 30 characters from the
 * shared Constant.noteText. On confirm it writes a non-empty entry back to that object and to the
 * highlighted note cached for the current image in DrawCache, then redraws the DcmViewer and
 * closes. Cancel just closes.
 */
package cn.quaderex.image.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.quaderex.R;
import cn.quaderex.utils.InputFilterUtils;
import cn.quaderex.view.NoEmojiEditText;
import cn.dravelin.gusture.Constant;
import cn.dravelin.gusture.entity.NoteText;
import cn.dravelin.gusture.utils.DrawCache;

/**
 * 修改标注的文字内容dialog
 */

public class EditDialog extends Dialog implements View.OnClickListener{

    private Activity activity;
    private NoEmojiEditText noteEdite;
    private Button confirmBt;
    private Button cancleBt;
    private DcmViewer dcmViewer;

    public EditDialog(Activity context,DcmViewer dcmViewer) {
        super(context);
        setContentView(R.layout.dialog_edit_layot);

        // initData must run before initView because the input filter built in initView needs the
        // stored activity.
        initData(context,dcmViewer);
        initView();
        initEvent();
    }

    private void initEvent() {
        confirmBt.setOnClickListener(this);
        cancleBt.setOnClickListener(this);
    }

    private void initData(Activity context,DcmViewer dcmViewer) {
        this.activity = context ;
        this.dcmViewer = dcmViewer ;
    }

    private void initView() {
        noteEdite = (NoEmojiEditText) findViewById(R.id.note_edite);
        noteEdite.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30),
                InputFilterUtils.getEmojiInputFilter(activity)});
        if(Constant.noteText != null){
            noteEdite.setText(Constant.noteText.getNote());
            // Places the cursor after the existing text, so typing appends to it.
            noteEdite.setSelection(Constant.noteText.getNote().length());
        }
        confirmBt = (Button) findViewById(R.id.confirm_bt);
        cancleBt = (Button) findViewById(R.id.cancel_bt);
        confirmBt.setOnClickListener(this);
        cancleBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.confirm_bt) {
            // An empty field never overwrites a note; the dialog still redraws and closes below.
            if(Constant.noteText != null && !TextUtils.isEmpty(noteEdite.getText().toString())){
                Constant.noteText.setNote(noteEdite.getText().toString());
            }
            if(!TextUtils.isEmpty(DrawCache.currentImageRawKey)){
                // Takes the note list for the current image and the note at the shared highlight
                // index; this runs only when a current image key is set.
                NoteText text = DrawCache.noteTextHashMap.get(DrawCache.currentImageRawKey)
                        .get(Constant.HIGH_LIGHT_INDEX);
                if(!TextUtils.isEmpty(noteEdite.getText().toString())){
                    text.setNote(noteEdite.getText().toString());
                }
            }
            dcmViewer.invalidate();
            dismiss();
        } else if (id == R.id.cancel_bt) {
            dismiss();
        }
    }
}
