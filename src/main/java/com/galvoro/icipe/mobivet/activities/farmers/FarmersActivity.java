/*
 * Shows farmers in two swipeable tabs, my farmers at position 0 and unattached farmers at position
 * 1, each with its own fragment and presenter. setupViewPager builds both fragments with one
 * shared progress dialog, adds them to the pager adapter and links the pager to the tab strip.
 * Selecting a page records it and reloads that tab's farmers. A BooleanFlag event first lets the
 * base class update the offline bar, then reloads whichever tab is current.
 */
package com.galvoro.icipe.mobivet.activities.farmers;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.ui.dialog.ProgressBarDialog;
import app.model.BooleanFlag;
import app.farmers2.FarmerListPresenter;
import app.farmers2.UnattachedFarmersPresenter;
import app.farmers.ui.AcceptFarmersFragment;
import app.farmers.ui.ReleaseFarmersFragment;

import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.activities.BaseActivity;
import com.galvoro.icipe.mobivet.application.Lima;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class FarmersActivity extends BaseActivity {
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public ReleaseFarmersFragment myFarmersFragment;
    public AcceptFarmersFragment unattachedFragment;
    /**
     * 0 or 1, set only by showTab; it starts at 0, so an event that arrives before any page change
     * reloads my farmers.
     */
    public int currentTab;
    public int currentPage;
    public FarmerListPresenter myFarmersPresenter;

    /**
     * Stores the page on the activity and returns the same value, e.g. position 1 gives 1.
     */
    public static int setCurrentPage(FarmersActivity activity, int currentPage) {
        activity.currentPage = currentPage;
        return currentPage;
    }

    public static void selectTab(FarmersActivity activity, int pageNum) {
        activity.showTab(pageNum);
    }

    /**
     * Positions 0 and 1 record the tab and reload its fragment; any other value leaves currentTab
     * and both fragments untouched.
     */
    public final void showTab(int tab) {
        switch (tab) {
            case 0:
                this.currentTab = 0;
                myFarmersFragment.reloadFarmers();
                break;
            case 1:
                this.currentTab = 1;
                unattachedFragment.reloadFarmers();
                break;
        }
    }

    public boolean isTabSelected(int tab) {
        return this.currentTab == tab;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The tabs are built anew below with their presenter, so tab fragments restored from a
        // saved state, which would have none, are not brought back.
        super.onCreate(null);
        getLayoutInflater().inflate(R.layout.activity_farmers, contentLayout);
        setTitle(getString(R.string.farmers));

        viewPager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.farmersTabs);

        setupViewPager();
    }

    @Override
    @Subscribe
    public void onEventMainThread(BooleanFlag event) {
        super.onEventMainThread(event);
        // Any currentTab other than 0 reloads the unattached tab.
        if (this.currentTab == 0) {
            this.myFarmersFragment.reloadFarmers();
        } else {
            this.unattachedFragment.reloadFarmers();
        }
    }

    public Lima getApp() {
        return this.app;
    }

    public final void setupViewPager() {
        // One progress dialog is shared by both fragments.
        ProgressBarDialog dialog = new ProgressBarDialog(this);
        this.myFarmersFragment = new ReleaseFarmersFragment();
        this.myFarmersFragment.setProgressDialog(dialog);

        this.unattachedFragment = new AcceptFarmersFragment();
        this.unattachedFragment.setProgressDialog(dialog);

        // Only the my-farmers presenter is kept and set on its fragment here; the unattached
        // presenter gets its fragment through its constructor, and no reference to it is kept.
        this.myFarmersPresenter = new FarmerListPresenter(this.myFarmersFragment, app);
        new UnattachedFarmersPresenter(this.unattachedFragment, app);
        this.myFarmersFragment.setPresenter(this.myFarmersPresenter);

        FarmersPagerAdapter adapter = new FarmersPagerAdapter(getSupportFragmentManager());
        // The order of addFragment calls fixes the positions, my farmers 0 and unattached 1, which
        // match the cases in showTab.
        adapter.addFragment(this.myFarmersFragment, getString(R.string.my_farmers));
        adapter.addFragment(this.unattachedFragment, getString(R.string.unattached));
        viewPager.setAdapter(adapter);
        // Comes after setAdapter because the tabs take their titles from the adapter's
        // getPageTitle.
        this.tabLayout.setupWithViewPager(this.viewPager);
        // Tracks the current page and reloads the farmers of its tab
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Fires for swipes and for tab taps, since setupWithViewPager makes a tap move the
                // pager to that page.
                FarmersActivity.setCurrentPage(FarmersActivity.this, position);
                FarmersActivity.selectTab(FarmersActivity.this, position);
            }

            @Override
            public void onPageScrollStateChanged(int value) {
            }
        });
    }

    /**
     * Keeps fragments and titles in two parallel lists; addFragment appends to both, so index i in
     * each list refers to the same page.
     */
    public class FarmersPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public FarmersPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment for a position; the adapter calls this when it first
            // needs that page.
            return fragments.get(position);
        }
    }
}
