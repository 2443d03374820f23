/*
 * Wraps the farmer endpoints of FarmerRestService for a vet: fetching one farmer, searching a
 * vet's farmers by location, attaching, detaching and registering. Most calls go straight to
 * enqueueWithCallback. loadFarmers also hands over dataSource through enqueueWithFallback.
 * registerFarmer gives the prepared call to FarmerSyncSource instead of enqueuing it here.
 */
package app.network.request;

import app.network.ApiCallbacks.ResultCallback;
import app.network.BaseRepository;
import app.sync.source.FarmerSyncSource;
import com.galvoro.icipe.mobivet.application.Lima;
import com.galvoro.icipe.mobivet.data.rest.FarmerRestService;
import com.galvoro.icipe.mobivet.models.User;
import com.galvoro.icipe.mobivet.models.db.Farmer;

import java.util.HashMap;
import java.util.List;

public class FarmerRequest extends BaseRepository<FarmerRestService, FarmerSyncSource>
{
   /**
    * Read once, when this request object is built; registerFarmer takes the person id from this
    * user.
    */
   public User user =Lima.getInstance().getUser();

   @Override
   public Class<FarmerRestService> getServiceClass()
   {
      return FarmerRestService.class;
   }

   @Override
   public FarmerSyncSource createDataSource()
   {
      return new FarmerSyncSource();
   }

   /**
    * The farmer is looked up by farmerNo, and the single result goes to the callback.
    */
   public void fetchFarmer(long farmerNo, ResultCallback<Farmer> callback)
   {
      enqueueWithCallback(service.getFarmer(farmerNo),callback);
   }

   /**
    * This is the only method here that gives dataSource to the base repository, through
    * enqueueWithFallback.
    */
   public void loadFarmers(long vetId, List<HashMap<String, String>> vetLocations, ResultCallback<List<Farmer>> callback)
   {
      // the vet locations are serialized before being sent as the search filter
      enqueueWithFallback(service.getFarmers(vetId, new com.google.gson.Gson().toJson(vetLocations)), callback, dataSource);
   }

   /**
    * The arguments are vet first, then farmer, and they go to attachFarmer in that order.
    */
   public void acceptFarmer(long vetId, long farmerId, ResultCallback<Farmer> callback)
   {
      enqueueWithCallback(service.attachFarmer(vetId, farmerId), callback);
   }

   /**
    * The order is reversed from acceptFarmer: farmer first, then vet, matching unattachFarmer.
    */
   public void releaseFarmer(long farmerId, long vetId, ResultCallback<Farmer> callback)
   {
      enqueueWithCallback(service.unattachFarmer(farmerId, vetId), callback);
   }

   public void registerFarmer(HashMap<String, String> data, ResultCallback<Farmer> callback)
   {
      // The call is built here but not enqueued. FarmerSyncSource.submitFarmer receives the
      // registering person's id, the raw form data, the call and the callback, and decides how to
      // send it.
      dataSource.submitFarmer(user.getPersonId(), data, service.registerFarmer(data), callback);
   }
}
