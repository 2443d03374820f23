/*
 * Contract for sending a request update map; description carries the entered text.
 */
package ui.updaterequest;

import java.util.HashMap;

public interface UpdateRequestPresenter {

    void submitRequest(HashMap<String, Object> params, String description);

}
