package app.sync.source;

import com.galvoro.icipe.mobivet.models.db.Order;

import app.network.ApiCallbacks;
import com.orm.SugarRecord;

import java.util.List;

public class OrderSyncSource implements ApiCallbacks.CacheAccessor<List<Order>> {

    @Override
    public List<Order> load(long arg0) {
        return SugarRecord.listAll(Order.class);
    }

    /**
     * Replaces every cached order with the given list. arg0 is not used.
     */
    @Override
    public void store(long arg0, List<Order> result) {
        SugarRecord.deleteAll(Order.class);
        SugarRecord.saveInTx(result);
    }
}
