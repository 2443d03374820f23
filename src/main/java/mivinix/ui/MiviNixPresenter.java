/*
 * Contract for loading one tab's requests for each of four statuses, and for sending a request
 * update that refreshes the caller's list and adapter.
 */
package mivinix.ui;

import com.galvoro.icipe.mobivet.models.db.MiviNix;

import java.util.ArrayList;
import java.util.HashMap;

public interface MiviNixPresenter {
    void loadNewRequests();
    void loadAcceptedRequests();
    void loadCompletedRequests();
    void loadCancelledRequests();
    /**
     * On success, the requests list is refilled in place and the adapter is notified.
     */
    void updateRequest(HashMap<String, Object> values, ArrayList<MiviNix> requests, MiviNixAdapter adapter, MiviNixView view);
}
