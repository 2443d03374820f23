/*
 * A landing presenter that only binds itself to its view through setPresenter and holds no other
 * state or logic.
 */
package app.landing;

import app.ui.base.BasePresenter;

public class LandingPresenter extends BasePresenter implements LandingContract {
    public LandingView view;

    public LandingPresenter(LandingView view) {
        this.view = view;
        this.view.setPresenter(this);
    }
}
