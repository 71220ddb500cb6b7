package com.belnotra.weather.app.util;

/** Told by the search box what the user does in it. */
public interface OnEditListener {
    void onSearchBoxClear();

    void onSearchBoxFocusListener();

    void onTextChangeListener(String searchValue);

    void onBackPressed();
}
