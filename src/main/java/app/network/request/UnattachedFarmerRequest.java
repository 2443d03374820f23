/*
 * Lists the farmers not yet attached to a vet. It reuses FarmerRestService but pairs it with an
 * EmptyFarmerSyncSource, and its one call uses the callback-only path.
 */
package app.network.request;

import app.network.ApiCallbacks.ResultCallback;
import app.network.BaseRepository;
import app.sync.source.EmptyFarmerSyncSource;
import com.galvoro.icipe.mobivet.data.rest.FarmerRestService;
import com.galvoro.icipe.mobivet.models.db.Farmer;

import java.util.List;

public class UnattachedFarmerRequest extends BaseRepository<FarmerRestService, EmptyFarmerSyncSource>
{
   @Override
   public Class<FarmerRestService> getServiceClass()
   {
      return FarmerRestService.class;
   }

   @Override
   public EmptyFarmerSyncSource createDataSource()
   {
      return new EmptyFarmerSyncSource();
   }

   /**
    * The result goes through enqueueWithCallback, so the EmptyFarmerSyncSource is not passed along
    * with this call.
    */
   public void loadUnattachedFarmers(long vetId, ResultCallback<List<Farmer>> callback)
   {
      enqueueWithCallback(service.getUnattachedFarmers(vetId),callback);
   }
}
