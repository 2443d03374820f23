/*
 * Keeps the local farmer table in step with the server for one user, identified by addedBy. store
 * replaces that user's farmers without reasons with server data, reusing the row ids of farmers
 * that match on both ID number and phone, while load and loadFarmersWithReasons split the table by
 * whether reasons is set. submitFarmer sends a farmer to the server and saves either the server's
 * copy or, when the host cannot be reached, a copy built from the form map; getLocalFarmerMaps
 * turns local rows back into maps with the same keys. The remaining lookups check ID numbers and
 * phones for clashes.
 */
package app.sync.source;

import com.galvoro.icipe.mobivet.models.Error;
import com.galvoro.icipe.mobivet.models.db.Farmer;

import app.model.ErrorEvent;
import app.network.ApiCallbacks;
import app.vet.client.core.api.ErrorResponses;
import com.orm.SugarRecord;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.orm.util.NamingHelper;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FarmerSyncSource implements ApiCallbacks.CacheAccessor<List<Farmer>> {

    /**
     * A match needs both ID number and phone to be equal; the first matching row is returned, or
     * null if none.
     */
    public final Farmer findDuplicateFarmer(final Farmer farmer) {
        return Select.from(Farmer.class)
                .where(Condition.prop(NamingHelper.toSQLNameDefault("idNumber")).eq(farmer.getIdNumber()))
                .where(Condition.prop(NamingHelper.toSQLNameDefault("phoneNumber")).eq(farmer.getPhoneNumber()))
                .first();
    }

    /**
     * Returns only the given user's farmers, ordered by first name.
     */
    @Override
    public List<Farmer> load(long addedBy) {
        // eq(null) selects farmers without reasons (IS NULL)
        return Select.from(Farmer.class)
                .orderBy(NamingHelper.toSQLNameDefault("firstName"))
                .where(Condition.prop(NamingHelper.toSQLNameDefault("reasons")).eq(null))
                .where(Condition.prop(NamingHelper.toSQLNameDefault("addedBy")).eq(addedBy))
                .list();
    }

    public void submitFarmer(long addedBy, final HashMap<String, String> map,
                             final Call<Farmer> call, final ApiCallbacks.ResultCallback<Farmer> resultCallback) {
        // The farmer is built before the request, so a missing or non-numeric no_of_livestock or
        // sub_county_id throws NumberFormatException here and nothing is sent.
        final Farmer localFarmer = new Farmer(map.get("first_name"), map.get("last_name"),
                map.get("id_number"), map.get("phone_no"), map.get("status"), map.get("location"),
                Long.valueOf(map.get("no_of_livestock")), Long.valueOf(map.get("sub_county_id")),
                addedBy);
        // The request runs asynchronously; submitFarmer returns before either callback fires.
        call.enqueue(new Callback<Farmer>() {
            @Override
            public void onResponse(Call<Farmer> call, Response<Farmer> response) {
                if (response.isSuccessful()) {
                    Farmer farmer = response.body();
                    saveFarmer(farmer);
                    if (resultCallback != null)
                        resultCallback.onSuccess(farmer);
                }
                else {
                    Error error = ErrorResponses.parseError(response);
                    // This default message is kept when the parsed error carries no message list.
                    Throwable throwable = new Throwable("Some server server error occurred. Consult the administrator");
                    if (error.getMessages() != null) {
                        String errors = "";
                        // Each message is followed by a newline, so messages "a" and "b" give
                        // "a\nb\n".
                        for (String message : error.getMessages())
                            errors = errors.concat(message).concat("\n");
                        throwable = new Throwable(errors);
                    }
                    if (resultCallback != null)
                        resultCallback.onError(throwable);
                }
            }

            @Override
            public void onFailure(Call<Farmer> call, Throwable t) {
                t.printStackTrace();
                // When the server cannot be reached, keep the farmer locally instead
                if (t instanceof UnknownHostException || t instanceof ConnectException) {
                    saveFarmer(localFarmer);
                    if (resultCallback != null)
                        resultCallback.onSuccess(localFarmer);
                }
                else if (resultCallback != null)
                    resultCallback.onError(t);
                // Posted on every failure, including the offline case that was reported as
                // success.
                EventBus.getDefault().post(new ErrorEvent(ErrorEvent.DEFAULT_ERROR_CODE));
            }
        });
    }

    @Override
    public void store(final long addedBy, List<Farmer> result) {
        // Removes this user's rows whose reasons is null or empty; farmers with reasons, and other
        // users' farmers, stay in the table.
        SugarRecord.executeQuery("DELETE FROM FARMERS WHERE (REASONS IS NULL OR REASONS='') AND " +
                NamingHelper.toSQLNameDefault("addedBy") + "=" + addedBy);
        List<Farmer> toAdd = new ArrayList<>();
        List<Farmer> toUpdate = new ArrayList<>();
        // Duplicates are looked up only among rows already in the table, since nothing is saved
        // until after the loop; two equal farmers in result both go to toAdd.
        for (final Farmer farmer : result) {
            farmer.setIsLocal(Farmer.RECORD_IS_NOT_LOCAL);
            farmer.setAddedBy(addedBy);
            SugarRecord existing = this.findDuplicateFarmer(farmer);
            if (existing != null) {
                // Taking the existing row's id makes the save overwrite that row instead of
                // inserting a second one.
                farmer.setId(existing.getId());
                toUpdate.add(farmer);
            } else
                toAdd.add(farmer);
        }
        // Updates and inserts are saved in two separate transactions, updates first.
        SugarRecord.saveInTx(toUpdate);
        SugarRecord.saveInTx(toAdd);
    }

    /**
     * Checks the whole table, across all users.
     */
    public boolean hasFarmersWithReasons() {
        Farmer farmer = Select.from(Farmer.class)
                .where(Condition.prop(NamingHelper.toSQLNameDefault("reasons")).notEq(null))
                .first();
        return farmer != null;
    }

    /**
     * Matches any user's farmer.
     */
    public boolean existsIdNumber(String idNumber) {
        Farmer farmer = Select.from(Farmer.class).where(Condition.prop(NamingHelper.toSQLNameDefault("idNumber")).eq(idNumber)).first();
        return farmer != null;
    }

    /**
     * Excluding the farmer's own row id lets an edited farmer keep its ID number without clashing
     * with itself.
     */
    public boolean hasIdNumberExceptId(String idNumber, long farmerId) {
        Farmer farmer = Select.from(Farmer.class)
                .where(Condition.prop(NamingHelper.toSQLNameDefault("idNumber")).eq(idNumber))
                .where(Condition.prop(NamingHelper.toSQLNameDefault("id")).notEq(farmerId))
                .first();
        return farmer != null;
    }

    /**
     * Rows flagged as local for this user, ordered by first name.
     */
    public final List<Farmer> getLocalFarmers(long addedBy) {
        return Select.from(Farmer.class)
                .orderBy(NamingHelper.toSQLNameDefault("firstName"))
                .where(Condition.prop(NamingHelper.toSQLNameDefault("isLocal")).eq(Farmer.RECORD_IS_LOCAL))
                .where(Condition.prop(NamingHelper.toSQLNameDefault("addedBy")).eq(addedBy))
                .list();
    }

    public int countLocalFarmers(long addedBy) {
        // Loads the full list just to take its size.
        return this.getLocalFarmers(addedBy).size();
    }

    /**
     * Returns the row id produced by the save.
     */
    public long saveFarmer(Farmer farmer) {
        return farmer.save();
    }

    public boolean existsPhoneNumber(String phoneNumber) {
        Farmer farmer = Select.from(Farmer.class).where(Condition.prop(NamingHelper.toSQLNameDefault("phoneNumber")).eq(phoneNumber)).first();
        return farmer != null;
    }

    public boolean hasPhoneNumberExceptId(String phone, long farmerId) {
        Farmer farmer = Select.from(Farmer.class).where(Condition.prop(NamingHelper.toSQLNameDefault("phoneNumber")).eq(phone))
                .where(Condition.prop(NamingHelper.toSQLNameDefault("id")).notEq(farmerId)).first();
        return farmer != null;
    }

    public void deleteFarmersWithoutReasons(long addedBy) {
        // Same delete that store runs before writing server data.
        SugarRecord.executeQuery("DELETE FROM FARMERS WHERE (REASONS IS NULL OR REASONS='') AND " + NamingHelper.toSQLNameDefault("addedBy") + "=" + addedBy);
    }

    public List<HashMap<String, String>> getLocalFarmerMaps(long addedBy) {
        List<HashMap<String, String>> farmerMaps = new ArrayList<>();
        for (Farmer farmerObj : this.getLocalFarmers(addedBy)) {
            HashMap<String, String> map = new HashMap<String, String>();
            // A farmerId of 0 is sent as a null value rather than "0".
            map.put("farmer_id", farmerObj.getFarmerId() == 0 ? null : String.valueOf(farmerObj.getFarmerId()));
            map.put("first_name", farmerObj.getFirstName());
            map.put("last_name", farmerObj.getLastName());
            map.put("id_number", farmerObj.getIdNumber());
            map.put("phone_no", farmerObj.getPhoneNumber());
            map.put("status", farmerObj.getStatus());
            map.put("location", farmerObj.getLocation());
            // Numbers are written as decimal strings, the form submitFarmer reads back with
            // Long.valueOf.
            map.put("no_of_livestock", String.valueOf(farmerObj.getNumberOfLivestock()));
            map.put("sub_county_id", String.valueOf(farmerObj.getSubCountyId()));
            farmerMaps.add(map);
        }
        return farmerMaps;
    }

    public Farmer findFarmer(long farmerId) {
        // Returns null when no row has that id.
        return SugarRecord.findById(Farmer.class, farmerId);
    }

    /**
     * Counterpart of load: only this user's farmers with a reason set, ordered by first name.
     */
    public List<Farmer> loadFarmersWithReasons(long addedBy) {
        return Select.from(Farmer.class)
                .orderBy(NamingHelper.toSQLNameDefault("firstName"))
                .where(Condition.prop(NamingHelper.toSQLNameDefault("reasons")).notEq(null))
                .where(Condition.prop(NamingHelper.toSQLNameDefault("addedBy")).eq(addedBy))
                .list();
    }
}
