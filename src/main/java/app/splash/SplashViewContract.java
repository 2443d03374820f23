/*
 * Splash view contract that adds nothing to BaseView except fixing its presenter type to
 * SplashView.
 */
package app.splash;

import app.ui.base.BaseView;

public interface SplashViewContract extends BaseView<SplashView> {

}
