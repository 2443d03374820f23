/*
 * Presenter with no behaviour of its own; its constructor only registers it with the given view.
 */
package app.splash;

import app.ui.base.BasePresenter;

public class SplashPresenter extends BasePresenter implements SplashView {

    public SplashPresenter(SplashViewContract view) {
        view.setPresenter(this);
    }

}
