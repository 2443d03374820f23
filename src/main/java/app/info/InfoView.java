/*
 * Lists what an info screen does for its presenter: show an error, show the loaded items, and
 * switch a loading indicator on or off.
 */
package app.info;

import app.ui.base.BaseView;

import com.galvoro.icipe.mobivet.models.Info;

import java.util.ArrayList;

public interface InfoView extends BaseView<InfoPresenter> {
    void showError(String message);

    void showInfo(ArrayList<Info> info);

    void setLoading(boolean isLoading);

}
