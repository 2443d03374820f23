/*
 * Base fragment holding the presenter set through BaseView and the progress and message dialogs
 * that subclasses create. onStop dismisses whichever of the two dialogs exists, so any dialog a
 * subclass stores in these fields is closed when the fragment stops.
 */
package app.ui.base;

import androidx.fragment.app.Fragment;

import app.ui.dialog.MessageDialog;
import app.ui.dialog.ProgressBarDialog;

public abstract class BaseFragment<T> extends Fragment implements BaseView<T> {

    public T presenter;
    public ProgressBarDialog progressDialog;
    public MessageDialog alertDialog;


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (progressDialog != null)
            progressDialog.dismiss();
        if (alertDialog != null)
            alertDialog.dismiss();
    }

    @Override
    public void setPresenter(T presenter) {
        this.presenter = presenter;
    }

    public boolean isAttached(){
        return isAdded();
    }
}
