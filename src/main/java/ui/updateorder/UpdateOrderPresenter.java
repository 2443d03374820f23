package ui.updateorder;

import java.util.HashMap;

/**
 * Presenter contract for submitting one order update from the form.
 */
public interface UpdateOrderPresenter  {

    /**
     * Sends the prepared form fields; orderSize carries the raw entered text.
     */
    void submitOrder(HashMap<String, Object> params, String orderSize);

}
