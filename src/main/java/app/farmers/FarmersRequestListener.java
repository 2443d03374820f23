/*
 * Single callback a view uses to ask its presenter for farmers.
 */
package app.farmers;

public interface FarmersRequestListener {

    void requestFarmers();
}
