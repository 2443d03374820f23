/*
 * Loads the county list through CountyRestService by handing the call, the caller's callback and a
 * CountySyncSource to the inherited enqueueWithCache. The two overrides give BaseRepository the
 * REST interface type and a fresh sync source.
 */
package app.network.request;

import app.network.ApiCallbacks.ResultCallback;
import app.network.BaseRepository;
import app.sync.source.CountySyncSource;
import com.galvoro.icipe.mobivet.data.rest.CountyRestService;
import com.galvoro.icipe.mobivet.models.db.County;

import java.util.List;

public class CountyRequest extends BaseRepository<CountyRestService, CountySyncSource>
{

   @Override
   public Class<CountyRestService> getServiceClass()
   {
      return CountyRestService.class;
   }
   @Override
   public CountySyncSource createDataSource()
   {
      return new CountySyncSource();
   }

   public void loadCounties(final ResultCallback<List<County>> callback)
   {
      // Unlike the callback-only requests, this call also passes dataSource, so the base
      // repository receives the sync source along with the counties call.
      enqueueWithCache(service.getCounties(), callback, dataSource);
   }
}
