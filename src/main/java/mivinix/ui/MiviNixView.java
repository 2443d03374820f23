/*
 * Callbacks a presenter uses on one tab: show a filtered request list or an error, and toggle
 * progress with or without text.
 */
package mivinix.ui;

import app.ui.base.BaseView;

import com.galvoro.icipe.mobivet.models.db.MiviNix;

import java.util.ArrayList;

/**
 * One tab of vet requests. A single presenter drives four of these views.
 */
public interface MiviNixView extends BaseView<MiviNixPresenter> {
    void showRequests(ArrayList<MiviNix> requests);

    void showError(String message);

    void setProgressVisible(boolean visible);

    void showProgress(boolean visible, String message);
}
