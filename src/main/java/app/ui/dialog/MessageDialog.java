/*
 * Builds a modal dialog whose layout is chosen by an integer type, then fills in its title,
 * message and buttons. The constructor calls setType(0), which inflates the default yes/no layout
 * and binds its views. Calling setType again replaces contentView and every bound view, so text or
 * listeners set before that are lost. Set the type first, then the title, message and buttons, and
 * then call show. The layout is attached to the window in show, so the last layout chosen is the
 * one displayed.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.galvoro.icipe.mobivet.R;

/**
 * Displays a dialog with a title, a message and positive/negative buttons, whose layout depends on its type
 */

public class MessageDialog extends Dialog
{

   /**
    * It inflates each layout and gives the screen width used to size the window.
    */
   public Activity activity;

   public View contentView;
   public AppCompatTextView titleView;
   public AppCompatTextView messageView;
   public AppCompatButton positiveButton;
   public AppCompatButton negativeButton;

   /**
    * The dialog cannot be dismissed by back press or outside touch, so a button must close it.
    */
   public MessageDialog(Activity activity)
   {
      super(activity);
      setCancelable(false);
      // This is requested before any setContentView call, which happens only in show.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.activity = activity;
      setType(0);
   }

   /**
    * Views are looked up in contentView, not in the window, because the layout is not attached
    * until show. Both buttons dismiss the dialog by default. A layout missing a button is
    * tolerated here.
    */
   public final void bindViews()
   {
      titleView = contentView.findViewById(R.id.dialogTitle);
      messageView = contentView.findViewById(R.id.dialogMessage);
      positiveButton = contentView.findViewById(R.id.positiveButton);
      negativeButton = contentView.findViewById(R.id.negativeButton);

      if (positiveButton != null)
         positiveButton.setOnClickListener(v -> dismiss());

      if (negativeButton != null)
         negativeButton.setOnClickListener(v -> dismiss());
   }

   /**
    * 1: error, 2: success, 3: warning, 4: warning with yes/no, anything else: yes/no
    */
   public void setType(int dialogType)
   {
      // For example, 1 gives dialog_error and 4 gives dialog_warning_yes_no. Any other value,
      // including the constructor's 0, falls to dialog_yes_no.
      switch (dialogType)
      {
         case 1:
            contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_error, null);
            break;
         case 2:
            contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_success, null);
            break;
         case 3:
            contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_warning, null);
            break;
         case 4:
            contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_warning_yes_no, null);
            break;
         default:
            contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_yes_no, null);
      }
      // Rebinding is needed after every inflate, or the fields would still point at the previous
      // layout's views.
      bindViews();
   }

   @Override
   public void setTitle(CharSequence title)
   {
      titleView.setText(title);
   }

   public void setMessage(CharSequence text)
   {
      messageView.setText(text);
   }

   public void setMessage(String message)
   {
      messageView.setText(message);
   }

   /**
    * The new listener replaces the default dismiss, so it must close the dialog itself if that is
    * wanted.
    */
   public void setPositiveButton(String text, View.OnClickListener clickListener)
   {
      positiveButton.setText(text);
      positiveButton.setOnClickListener(clickListener);
   }

   /**
    * The default dismiss is replaced here too.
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

   public final void prepare()
   {

   }

   @Override
   public void show()
   {
      prepare();
      setContentView(contentView);
      int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
      // The window is 6/7 of the screen width, using integer division: 1080 px gives 6480 / 7 =
      // 925 px. The height wraps the content.
      getWindow().setLayout((screenWidth * 6) / 7, ViewGroup.LayoutParams.WRAP_CONTENT);
      super.show();
   }
}
