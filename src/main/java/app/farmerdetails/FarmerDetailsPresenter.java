/*
 * Actions the farmer details screen asks for: local or remote loading, accept, release.
 */
package app.farmerdetails;

/**
 * Contract for Presenter
 */
public interface FarmerDetailsPresenter {

  void fetchFarmer(long localId, boolean remote);


  void acceptFarmer(long personId);

  void releaseFarmer(long farmerId);

  void getFarmer(long localId);
}
