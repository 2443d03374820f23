/*
 * Serves the local county cache for sync: load reads every stored county sorted by name, and store
 * wipes both counties and sub-counties before saving the new counties with their nested
 * sub-counties.
 */
package app.sync.source;

import com.galvoro.icipe.mobivet.models.db.County;
import com.galvoro.icipe.mobivet.models.db.SubCounty;

import app.network.ApiCallbacks;
import com.orm.SugarRecord;
import com.orm.query.Select;
import com.orm.util.NamingHelper;

import java.util.List;

public class CountySyncSource implements ApiCallbacks.CacheAccessor<List<County>> {
    @Override
    public List<County> load(long userId) {
        return Select.from(County.class).orderBy(NamingHelper.toSQLNameDefault("name")).list();
    }

    @Override
    public void store(long ignored, List<County> result) {
        // Replaces all cached counties together with their sub-counties
        SugarRecord.deleteAll(County.class);
        // Sub-counties are cleared here too, so after store only those nested in the given
        // counties remain.
        SugarRecord.deleteAll(SubCounty.class);
        if (!result.isEmpty()) {
            for (County county : result) {
                SugarRecord.save(county);
                // result and each county's sub-county list must be non-null, because isEmpty is
                // called on both.
                List<SubCounty> subCounties = county.getSubCounties();
                if (!subCounties.isEmpty())
                    SugarRecord.saveInTx(subCounties);
            }
        }
    }
}
