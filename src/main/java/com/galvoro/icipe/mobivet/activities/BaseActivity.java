/*
 * Provides the shared frame for the app's screens: onCreate sets the activity_base layout, finds
 * the content frame and toolbar, styles fonts and locks the screen to portrait, and subclasses
 * then inflate their own layouts into contentLayout. Between onStart and onStop the activity
 * listens for connectivity broadcasts and is registered on the default EventBus. There a
 * BooleanFlag event sets the app's ready flag and shows or hides the offline bar, and an
 * ErrorEvent shows a toast. The options menu sends the up arrow to back navigation, puts logout
 * behind a confirmation dialog and opens the account screen.
 */
package com.galvoro.icipe.mobivet.activities;

import android.app.Activity;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.dialog.YesNoDialog;
import app.model.BooleanFlag;
import app.model.ErrorEvent;
import app.util.FormUtils;

import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.activities.landing.LandingActivity;
import com.galvoro.icipe.mobivet.activities.updateaccount.UpdateAccountActivity;
import com.galvoro.icipe.mobivet.application.Lima;
import com.galvoro.icipe.mobivet.broadcasts.receivers.NetworkStateReceiver;
import com.galvoro.icipe.mobivet.util.Font;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Field;

public class BaseActivity extends AppCompatActivity {
    /**
     * Application singleton shared by every screen; subclasses pass it to their presenters, and
     * the BooleanFlag handler sets its ready flag.
     */
    public Lima app = Lima.getInstance();
    public Font font;
    /**
     * Frame with id contentFrame, found in onCreate; subclasses inflate their layouts into it, and
     * setOfflineBarVisible changes its top padding.
     */
    public FrameLayout contentLayout;
    /**
     * Null until registerNetworkReceiver runs; each call replaces it with a new receiver, and
     * unregisterNetworkReceiver removes whichever one is held here.
     */
    public NetworkStateReceiver networkStateReceiver = null;
    public Toolbar toolbar;

    /**
     * Hides the soft keyboard using the window token of the focused view; when nothing has focus
     * there is no token to pass, so it returns without doing anything.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // check if no view has focus:
        View v = activity.getCurrentFocus();
        if (v == null) {
            return;
        }
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Replaces without a back stack entry, so pressing back leaves the activity rather than
     * undoing the swap.
     */
    public void replaceFragment(FragmentManager fragmentManager, Fragment fragment, int frame) {
        replaceFragment(fragmentManager, fragment, frame, false);
    }

    public void replaceFragment(FragmentManager fragmentManager, Fragment fragment, int frame, boolean hasBackStack) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(frame, fragment);
        // With a back stack entry, pressing back reverses this replace and restores the previous
        // fragment in the frame.
        if (hasBackStack) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }

    /**
     * Show/hide the offline message bar
     */
    public final void setOfflineBarVisible(boolean visible) {
        View offLineBar = findViewById(R.id.offLineMessageBar);
        float margin;
        // Does nothing when either view is missing, e.g. in a layout without the bar or before
        // onCreate has set contentLayout.
        if (offLineBar != null && contentLayout != null) {
            if (visible) {
                offLineBar.setVisibility(View.VISIBLE);
                margin = getResources().getDimension(R.dimen.offline_message_height);
                // Top padding equal to the bar's height pushes the content below the bar; hiding
                // the bar resets every side of the padding to zero.
                contentLayout.setPadding(0, (int) margin, 0, 0);
            } else {
                offLineBar.setVisibility(View.GONE);
                contentLayout.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * Called from onStart and paired with unregisterNetworkReceiver in onStop, so a receiver is
     * registered only while the activity is started.
     */
    public void registerNetworkReceiver() {
        networkStateReceiver = new NetworkStateReceiver();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkStateReceiver, intentFilter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.font = new Font(this);
        // Must come before the findViewById calls below, which look up views that activity_base
        // provides.
        setContentView(R.layout.activity_base);

        getSupportFragmentManager();

        contentLayout = findViewById(R.id.contentFrame);

        this.toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            try {
                // getDeclaredField searches only the toolbar's own runtime class, so if a field is
                // absent there or cannot be read, the catch below skips the rest of the styling.
                Field titleField = this.toolbar.getClass().getDeclaredField("mTitleTextView");
                titleField.setAccessible(true);
                TextView barTitleView = (TextView) titleField.get(this.toolbar);
                font.applyTitleFont(barTitleView);

                Field subTitleField = this.toolbar.getClass().getDeclaredField("mSubtitleTextView");
                subTitleField.setAccessible(true);
                barTitleView = (TextView) subTitleField.get(this.toolbar);
                font.applyTitleFont(barTitleView);
            } catch (Exception e) {
                // toolbar title views are optional, styling is skipped
            }
        }

        // Runs before subclasses inflate their layouts into contentLayout, which they do after
        // super.onCreate returns.
        font.applyFont(contentLayout);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.base_activity, menu);

        // Applies the font to each top-level item and to the items of its submenu, one level deep;
        // deeper submenus are not visited.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            SubMenu subMenu = menuItem.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    font.applyFont(subMenuItem);
                }
            }

            font.applyFont(menuItem);
        }
        return true;
    }

    @Subscribe
    public void onEventMainThread(BooleanFlag event) {
        if (event.getEnabled()) {
            app.setReady(true);
            setOfflineBarVisible(false);
        } else {
            app.setReady(false);
            setOfflineBarVisible(true);
        }
    }

    @Subscribe
    public void onEventMainThread(ErrorEvent event) {
        int code = event.getCode();
        int messageId;
        // Codes 0 and 1 each pick their own message; any other code, e.g. 5 or -1, falls to the
        // generic error text.
        switch (code) {
            case 0:
                messageId = R.string.source_local;
                break;
            case 1:
                messageId = R.string.source_stored_local;
                break;
            default:
                messageId = R.string.error_occurred;
                break;
        }
        Toast.makeText(this, messageId, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch returns true, so any item, including ones not matched here, is reported as
        // handled.
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (itemId == R.id.action_logout) {
            final YesNoDialog logoutDialog = new YesNoDialog(this);
            // One listener serves both dialog buttons and tells them apart by view id; a click
            // from any other view is ignored.
            View.OnClickListener dialogListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.negativeButton) {
                        logoutDialog.dismiss();
                    } else if (view.getId() == R.id.positiveButton) {
                        logoutDialog.dismiss();
                        // Preferences are cleared before the landing screen opens.
                        app.clearPreferences();
                        FormUtils.openActivity(BaseActivity.this, LandingActivity.class, true);
                    }
                }
            };
            logoutDialog.setTitle(getString(R.string.logout));
            logoutDialog.setMessage(getString(R.string.logout_desc));
            logoutDialog.setPositiveButton(getString(R.string.logout), dialogListener);
            logoutDialog.setNegativeButton(getString(R.string.cancel), dialogListener);
            logoutDialog.show();
            return true;
        } else if (itemId == R.id.action_open_account) {
            FormUtils.openActivity(this, UpdateAccountActivity.class);
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        registerNetworkReceiver();
        // Registering here and unregistering in onStop means events reach the activity only while
        // it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterNetworkReceiver();
        EventBus.getDefault().unregister(this);
    }

    public void unregisterNetworkReceiver() {
        unregisterReceiver(networkStateReceiver);
    }

    /**
     * Shows the up arrow; tapping it arrives in onOptionsItemSelected as android.R.id.home and
     * acts as back.
     */
    public void enableHomeUp() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

}
