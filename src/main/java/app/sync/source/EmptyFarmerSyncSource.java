/*
 * Cache accessor for farmers that holds nothing: load yields null instead of a list, and store
 * discards what it is given.
 */
package app.sync.source;

import com.galvoro.icipe.mobivet.models.db.Farmer;

import app.network.ApiCallbacks;

import java.util.List;

public class EmptyFarmerSyncSource implements ApiCallbacks.CacheAccessor<List<Farmer>> {
    @Override
    public List<Farmer> load(long userId) {
        return null;
    }

    @Override
    public void store(long userId, List<Farmer> ignored) {

    }
}
