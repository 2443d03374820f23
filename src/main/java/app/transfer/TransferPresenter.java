/*
 * Actions the transfer screen asks for: load counties, load one county's sub-counties, and submit
 * the transfer.
 */
package app.transfer;

public interface TransferPresenter {

    void transfer(Long subCountyId, String reason);
    void loadSubCounties(String countyId);
    void getCounties();

}
