package com.belnotra.weather.app.view.CustomView;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import com.belnotra.weather.app.util.OnEditListener;

/**
 * The location search box. It tells its OnEditListener when it gains focus, when its text changes
 * or is cleared, and when Back is pressed while it has focus.
 */
public class CustomEditText extends AppCompatEditText {

    private OnEditListener callback;

    public CustomEditText(Context context) {
        super(context);
        init();
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && callback != null) {
                callback.onSearchBoxFocusListener();
            }
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                if (callback == null) {
                    return;
                }
                if (s.length() == 0) {
                    callback.onSearchBoxClear();
                }
                callback.onTextChangeListener(s.toString());
            }
        });
    }

    public void setCallback(OnEditListener callback) {
        this.callback = callback;
    }

    /**
     * Back while the box has focus goes to the listener and hides the keyboard; it is consumed, so
     * the activity does not handle the same press again.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && callback != null) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindowToken(), 0);
                }
                callback.onBackPressed();
            }
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
