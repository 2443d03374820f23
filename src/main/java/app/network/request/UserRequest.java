/*
 * Sends account actions through UserRestService: login, registration, recovery, transfer and
 * profile update. Each takes a string form map and goes through enqueueWithCallback. Every action
 * except recovery delivers a User.
 */
package app.network.request;

import app.network.ApiCallbacks.ResultCallback;
import app.network.BaseRepository;
import com.galvoro.icipe.mobivet.data.rest.UserRestService;
import com.galvoro.icipe.mobivet.models.Response;
import com.galvoro.icipe.mobivet.models.User;

import java.util.HashMap;

public class UserRequest extends BaseRepository<UserRestService, User>
{

   @Override
   public Class<UserRestService> getServiceClass()
   {
      return UserRestService.class;
   }

   /**
    * A new, empty User is the data source for this request; none of the methods below pass it on.
    */
   @Override
   public User createDataSource()
   {
      return new User();
   }

   public void login(HashMap<String, String> data, final ResultCallback<User> callback)
   {
      enqueueWithCallback(service.login(data),callback);
   }

   public void register(HashMap<String, String> data, final ResultCallback<User> callback)
   {
      enqueueWithCallback(service.register(data), callback);
   }

   /**
    * Recovery yields a generic Response rather than a User, unlike the other account actions.
    */
   public void recoverAccount(HashMap<String, String> data, final ResultCallback<Response> callback)
   {
      enqueueWithCallback(service.recover(data), callback);
   }

   public void transferUser(HashMap<String, String> data, final ResultCallback<User> callback)
   {
      enqueueWithCallback(service.transfer(data), callback);
   }

   public void updateUser(HashMap<String, String> data, ResultCallback<User> callback)
   {
      enqueueWithCallback(service.update(data), callback);
   }
}
