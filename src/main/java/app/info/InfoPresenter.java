/*
 * Declares the one call that asks an info presenter to start loading.
 */
package app.info;

public interface InfoPresenter {
    void getInfo();
}
