/*
 * Declares what a registration presenter must do: load counties and their sub-counties, register a
 * user, and cancel pending requests.
 */
package app.registration;

public interface CountyPresenter {
    void loadSubCounties(String countyId);

    void registerUser(String firstName, String lastName, String idNumber, String hudumaNumber, String phoneNumber, String vetRegNumber, String email, String password, String subCountyId, String isVet);

    void getCounties();

    void cancelRequests();
}
