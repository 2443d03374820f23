/*
 * Empty type that fills the presenter type parameter of SplashViewContract and BaseFragment.
 */
package app.splash;

public interface SplashView {
}
