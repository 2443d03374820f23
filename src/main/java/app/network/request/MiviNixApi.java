/*
 * Reads and updates a vet's requests through MiviNixRestService, with each result delivered as a
 * Response. Both methods go through enqueueWithCallback, and the OrderSyncSourceCopy from
 * createDataSource is passed to neither of them.
 */
package app.network.request;

import app.network.ApiCallbacks.ResultCallback;
import app.network.BaseRepository;
import app.sync.source.OrderSyncSourceCopy;
import com.galvoro.icipe.mobivet.data.rest.MiviNixRestService;
import com.galvoro.icipe.mobivet.models.Response;

import java.util.HashMap;

public class MiviNixApi extends BaseRepository<MiviNixRestService, OrderSyncSourceCopy>
{

   @Override
   public Class<MiviNixRestService> getServiceClass()
   {
      return MiviNixRestService.class;
   }

   @Override
   public OrderSyncSourceCopy createDataSource()
   {
      return new OrderSyncSourceCopy();
   }

   /**
    * The vet number is sent as a String, and the whole Response reaches the callback without being
    * unwrapped.
    */
   public void loadRequests(String vetNo, final ResultCallback<Response> callback)
   {
      enqueueWithCallback(service.getRequests(vetNo), callback);
   }

   /**
    * The key/value map is passed to updateRequest as given, with Object values, and is not checked
    * here.
    */
   public void updateRequest(HashMap<String,Object> keyValues, final ResultCallback<Response> callback)
   {
      enqueueWithCallback(service.updateRequest(keyValues), callback);
   }
}
