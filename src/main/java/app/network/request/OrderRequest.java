/*
 * Reads and updates a vet's orders through OrderRestService, with every result delivered as a raw
 * Response. Both methods use enqueueWithCallback, so the OrderSyncSource from createDataSource is
 * given to neither call.
 */
package app.network.request;

import app.network.ApiCallbacks.ResultCallback;
import app.network.BaseRepository;
import app.sync.source.OrderSyncSource;
import com.galvoro.icipe.mobivet.data.rest.OrderRestService;
import com.galvoro.icipe.mobivet.models.Response;

import java.util.HashMap;

public class OrderRequest extends BaseRepository<OrderRestService, OrderSyncSource>
{

   @Override
   public Class<OrderRestService> getServiceClass()
   {
      return OrderRestService.class;
   }

   @Override
   public OrderSyncSource createDataSource()
   {
      return new OrderSyncSource();
   }

   /**
    * The vet id here is a String, unlike the long ids in the farmer requests.
    */
   public void loadOrders(String vetId, final ResultCallback<Response> callback)
   {
      enqueueWithCallback(service.getOrders(vetId), callback);
   }

   /**
    * The key/value map is forwarded unchanged to updateOrder, and the callback gets the raw
    * Response.
    */
   public void updateOrder(HashMap<String, Object> keyValues, final ResultCallback<Response> callback)
   {
      enqueueWithCallback(service.updateOrder(keyValues), callback);
   }
}
