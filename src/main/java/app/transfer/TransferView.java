/*
 * Callbacks the transfer presenter uses for loading, errors, success and the county and sub-county
 * lists shown in the spinners.
 */
package app.transfer;

import app.ui.base.BaseView;

import com.galvoro.icipe.mobivet.models.db.County;
import com.galvoro.icipe.mobivet.models.db.SubCounty;

import java.util.List;

public interface TransferView extends BaseView<TransferPresenter> {
    void showError(String message);
    void setLoading(boolean active);
    void showSuccess(String message);
    void showCounties(List<County> counties);
    void showSubCounties(List<SubCounty> subCounties);
}
