/*
 * Shows a progress dialog with a changeable message and no title bar, cancelable only when asked.
 * Both constructors inflate layout_progress_bar once through initView. show will not re-show a
 * dialog that is already visible.
 */
package app.ui.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galvoro.icipe.mobivet.R;

public class ProgressBarDialog extends androidx.appcompat.app.AppCompatDialog
{

   public TextView messageView;

   /**
    * This constructor makes the dialog impossible to cancel. The other constructor lets the caller
    * choose.
    */
   public ProgressBarDialog(Activity context)
   {
      super(context);
      setCancelable(false);
      initView(context);
   }

   public ProgressBarDialog(Activity context, boolean cancelable)
   {
      super(context);
      setCancelable(cancelable);
      initView(context);
   }

   public final void initView(Activity context)
   {
      View view = LayoutInflater.from(context).inflate(R.layout.layout_progress_bar, null);
      messageView = view.findViewById(R.id.dialogMessage);
      // The no-title feature is requested before setContentView, as Android requires.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(view);
   }

   public void setMessage(String message)
   {
      messageView.setText(message);
   }

   @Override
   public void show()
   {
      // The guard makes repeated show calls harmless while the dialog is already on screen.
      if (!isShowing())
         super.show();
   }
}
