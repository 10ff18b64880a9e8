/*
 * Renames an album. onCreate fills the field with the current name and wires Save, Cancel and the
 * keyboard's Done action. Save and Done both run save(), which trims the name and rejects an empty
 * or duplicate name with a message in the balloon text view. Otherwise save() writes the name,
 * clears My Music's album finished flag and closes the screen.
 */
package com.samsung.music.screen.mymusic;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.samsung.music.R;
import com.samsung.music.contentProvider.DBController;

/**
 * Renames one of the user's albums (playlists). The extras "myAlbumId" and "myAlbumName" name it;
 * Save writes the new name unless it is empty or another album already has it.
 */
public class EditTitle extends Activity implements TextView.OnEditorActionListener {
    private long mAlbumId;
    private EditText mEtName;
    private TextView mTvBalloon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_my_album);
        // Becomes -1 when the extra is missing.
        mAlbumId = getIntent().getLongExtra("myAlbumId", -1L);
        mTvBalloon = (TextView) findViewById(R.id.tv_album_name);
        // The balloon stays hidden until save() has a message to show.
        mTvBalloon.setVisibility(View.GONE);
        mEtName = (EditText) findViewById(R.id.et_album_name);
        mEtName.setText(getIntent().getStringExtra("myAlbumName"));
        // The whole name is selected on focus, so typing replaces it.
        mEtName.setSelectAllOnFocus(true);
        mEtName.setOnEditorActionListener(this);
        ((Button) findViewById(R.id.tv_save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        ((Button) findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            save();
            return true;
        }
        // Other editor actions return false, so the editor keeps its default handling of them.
        return false;
    }

    private void save() {
        // Trimmed first, so a name made only of spaces counts as empty.
        String name = mEtName.getText().toString().trim();
        if (name.length() == 0) {
            showBalloon(getText(R.string.album_name_is_not_entered));
            return;
        }
        long result = DBController.getInstance(this).renameMyPlaylist(mAlbumId, name, null);
        // A duplicate is signalled by the result code. The screen stays open, and the balloon
        // shows the name, a space, then the already-in-use text.
        if (result == DBController.RESULT_CODE_DUPLICATE_NAME) {
            showBalloon(name + " " + getText(R.string.already_in_use));
            return;
        }
        MyMusic.setbFinishedMyAlbum(false);
        finish();
    }

    private void showBalloon(CharSequence text) {
        mTvBalloon.setText(text);
        mTvBalloon.setVisibility(View.VISIBLE);
    }
}
