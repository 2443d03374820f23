/*
 * Callbacks the presenter uses to show a record, a result code, an error or progress.
 */
package app.farmerdetails;

import app.ui.base.BaseView;

import com.galvoro.icipe.mobivet.models.db.Farmer;

/**
 * Contract for View
 */
public interface FarmerDetailsView extends BaseView<FarmerDetailsPresenter> {

  void showFarmer(Farmer farmer);

  void showResult(int resultType);

  void showError(String message);

  void setLoading(boolean show);
}
