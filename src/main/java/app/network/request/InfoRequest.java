/*
 * Fetches general info as a plain Response through InfoRestService, using only the callback path
 * of BaseRepository.
 */
package app.network.request;

import app.network.ApiCallbacks.ResultCallback;
import app.network.BaseRepository;
import com.galvoro.icipe.mobivet.data.rest.InfoRestService;
import com.galvoro.icipe.mobivet.models.Response;

public class InfoRequest extends BaseRepository<InfoRestService, Response>
{
   @Override
   public Class<InfoRestService> getServiceClass()
   {
      return InfoRestService.class;
   }

   /**
    * No data source is built for this request, and loadInfo uses the callback-only path.
    */
   @Override
   public Response createDataSource()
   {
      return null;
   }

   public void loadInfo(final ResultCallback<Response> callback)
   {
      enqueueWithCallback(service.getInfo(), callback);
   }
}
