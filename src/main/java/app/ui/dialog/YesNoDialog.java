/*
 * Shows a fixed yes/no dialog with a title, a message and two buttons. Unlike MessageDialog, the
 * layout is inflated and bound once in the constructor and contentView never changes. Both buttons
 * dismiss by default until callers replace their listeners. show reattaches the same view and
 * sizes the window to 6/7 of the screen width.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.galvoro.icipe.mobivet.R;

/**
 * Displays a dialog with a title, a custom message and two buttons with either Yes or No choices
 */

public class YesNoDialog extends Dialog
{

   public final Activity activity;
   public TextView titleView;
   public TextView messageView;
   public AppCompatButton positiveButton;
   public AppCompatButton negativeButton;
   public final View contentView;

   /**
    * Back press and outside touch do not close it, so one of the buttons must.
    */
   public YesNoDialog(Activity context)
   {
      super(context);
      this.activity = context;
      setCancelable(false);
      contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_yes_no, null);
      titleView = contentView.findViewById(R.id.dialogTitle);
      messageView = contentView.findViewById(R.id.dialogMessage);
      positiveButton = contentView.findViewById(R.id.positiveButton);
      // The no-title feature is requested before setContentView, which comes later in this
      // constructor.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      positiveButton.setOnClickListener(v -> dismiss());
      negativeButton = contentView.findViewById(R.id.negativeButton);
      negativeButton.setOnClickListener(v -> dismiss());
      setContentView(contentView);
   }

   @Override
   public void setTitle(CharSequence title)
   {
      titleView.setText(title);
   }

   public void setMessage(String message)
   {
      messageView.setText(message);
   }

   /**
    * The given listener replaces the default dismiss, so it must close the dialog itself if
    * needed.
    */
   public void setPositiveButton(String text, View.OnClickListener clickListener)
   {
      positiveButton.setText(text);
      positiveButton.setOnClickListener(clickListener);
   }

   /**
    * The default dismiss is replaced here as well.
    */
   public void setNegativeButton(String text, View.OnClickListener clickListener)
   {
      negativeButton.setText(text);
      negativeButton.setOnClickListener(clickListener);
   }

   public void setNegativeText(String negativeText)
   {
      negativeButton.setText(negativeText);
   }

   @Override
   public void show()
   {
      // The same contentView is set again on each show. The window layout is applied just before
      // showing.
      setContentView(contentView);
      int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
      // The width uses integer division, so a 720 px screen gives 4320 / 7 = 617 px. The height
      // wraps the content.
      getWindow().setLayout((screenWidth * 6) / 7, ViewGroup.LayoutParams.WRAP_CONTENT);
      super.show();
   }
}
