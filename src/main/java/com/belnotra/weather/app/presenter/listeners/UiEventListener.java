package com.belnotra.weather.app.presenter.listeners;

import com.belnotra.weather.app.common.UiEvent;
import com.belnotra.weather.app.model.menunew.MENUNEW;

/** Shows the screen that a {@link UiEvent} asks for. */
public interface UiEventListener {
    void handleEvent(UiEvent event, MENUNEW menu);
}
