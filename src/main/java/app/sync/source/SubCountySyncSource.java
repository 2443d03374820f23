/*
 * Local sub-county cache: load lists every sub-county by name, loadSubCountiesByCounty filters by
 * county id, and store replaces the whole table with the given list.
 */
package app.sync.source;

import com.galvoro.icipe.mobivet.models.db.SubCounty;

import app.network.ApiCallbacks;
import com.orm.SugarRecord;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.orm.util.NamingHelper;

import java.util.List;

public class SubCountySyncSource implements ApiCallbacks.CacheAccessor<List<SubCounty>> {
    @Override
    public List<SubCounty> load(long userId) {
        return Select.from(SubCounty.class).orderBy(NamingHelper.toSQLNameDefault("name")).list();
    }

    public List<SubCounty> loadSubCountiesByCounty(String countyId) {
        // The county id is compared in its string form, and no ordering is applied to the result.
        return Select.from(SubCounty.class).where(Condition.prop(NamingHelper.toSQLNameDefault("countyId")).eq(countyId))
                .list();
    }

    @Override
    public void store(long ignored, List<SubCounty> result) {
        // Clears every sub-county, including those written by the county store, before saving the
        // new list.
        SugarRecord.deleteAll(SubCounty.class);
        SugarRecord.saveInTx(result);
    }
}
