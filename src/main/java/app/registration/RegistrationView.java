/*
 * The screen side of registration, fed by a CountyPresenter such as RegistrationPresenter with
 * counties, sub-counties, errors, success and loading state.
 */
package app.registration;

import app.ui.base.BaseView;

import com.galvoro.icipe.mobivet.models.db.County;
import com.galvoro.icipe.mobivet.models.db.SubCounty;

import java.util.List;

public interface RegistrationView extends BaseView<CountyPresenter> {
    void showSubCounties(List<SubCounty> subCounties);

    void showCounties(List<County> counties);

    void showError(String message);
    void showSuccess(String name);
    void showLoading(boolean loading);
}
