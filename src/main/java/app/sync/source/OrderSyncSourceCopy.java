package app.sync.source;

import com.galvoro.icipe.mobivet.models.db.Order;

import app.network.ApiCallbacks;
import com.orm.SugarRecord;

import java.util.List;

public class OrderSyncSourceCopy implements ApiCallbacks.CacheAccessor<List<Order>> {

    @Override
    public List<Order> load(long userId) {
        return SugarRecord.listAll(Order.class);
    }

    /**
     * Replaces every cached order with the given list. userId is not used.
     */
    @Override
    public void store(long userId, List<Order> result) {
        SugarRecord.deleteAll(Order.class);
        SugarRecord.saveInTx(result);
    }
}
