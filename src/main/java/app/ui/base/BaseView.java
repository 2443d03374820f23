/*
 * Lets a presenter register itself with its view, which BaseFragment stores.
 */
package app.ui.base;

public interface BaseView<T> {

    void setPresenter(T presenter);
}
