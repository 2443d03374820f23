/*
 * Shows a vet's requests in four swipeable tabs. setupViewPager builds the four list fragments
 * with one shared progress dialog, hands all of them to a single presenter, and binds them to the
 * pager and the tab strip. The index of the selected page is kept in currentPage. That tab's list
 * is refreshed when the page changes and again when the activity restarts. setupViewPager must run
 * after the pager and tab views are found, and showTabFragment relies on the fragment fields that
 * setupViewPager assigns.
 */
package com.galvoro.icipe.mobivet.activities.vetrequests;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentPagerAdapter;

import app.ui.dialog.ProgressBarDialog;
import mivinix.ui.MiviNixPresenterImpl;
import app.ui.requests.ApprovedRequestsFragment;
import app.ui.requests.ClosedRequestsFragment;
import app.ui.requests.PendingRequestsFragment;
import app.ui.requests.RejectedRequestsFragment;

import com.google.android.material.tabs.TabLayout;
import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.activities.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class VetRequestsActivity extends BaseActivity {

    public ApprovedRequestsFragment newRequestsFragment;
    public PendingRequestsFragment completedRequestsFragment;
    public RejectedRequestsFragment acceptedRequestsFragment;
    public ClosedRequestsFragment cancelledRequestsFragment;

    /**
     * Index of the page last selected, from 0 to 3. It stays 0 until the user switches pages, so a
     * restart before any switch refreshes the first tab.
     */
    public int currentPage = 0;

    public ViewPager viewPager;
    public TabLayout tabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tabs are built anew below with their presenter, so tab fragments restored from a
        // saved state, which would have none, are not brought back.
        super.onCreate(null);

        getLayoutInflater().inflate(R.layout.activity_orders, contentLayout);

        setTitle(getString(R.string.vet_requests));

        viewPager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.ordersTabs);

        setupViewPager();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        showTabFragment(currentPage);
    }

    public final void setupViewPager() {
        // One dialog instance is shared by all four fragments.
        ProgressBarDialog progressDialog = new ProgressBarDialog(this);

        newRequestsFragment = new ApprovedRequestsFragment();
        newRequestsFragment.setProgressDialog(progressDialog);

        acceptedRequestsFragment = new RejectedRequestsFragment();
        acceptedRequestsFragment.setProgressDialog(progressDialog);

        completedRequestsFragment = new PendingRequestsFragment();
        completedRequestsFragment.setProgressDialog(progressDialog);

        cancelledRequestsFragment = new ClosedRequestsFragment();
        cancelledRequestsFragment.setProgressDialog(progressDialog);

        // The presenter gets the fragments in the order approved, rejected, pending, closed, plus
        // the application. No reference to it is kept here.
        new MiviNixPresenterImpl(newRequestsFragment, acceptedRequestsFragment, completedRequestsFragment, cancelledRequestsFragment, app);

        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // Tab positions: 0 approved, 1 rejected, 2 pending, 3 closed.
        tabPagerAdapter.addFragment(newRequestsFragment, getString(R.string.new_orders));
        tabPagerAdapter.addFragment(acceptedRequestsFragment, getString(R.string.underway));
        tabPagerAdapter.addFragment(completedRequestsFragment, getString(R.string.delivered));
        tabPagerAdapter.addFragment(cancelledRequestsFragment, getString(R.string.rejected));

        viewPager.setAdapter(tabPagerAdapter);
        // setupWithViewPager builds one tab per adapter page, each titled by getPageTitle, so tab
        // order follows the order of the addFragment calls above.
        tabLayout.setupWithViewPager(viewPager);

        // Refresh the selected tab's list whenever the user switches pages
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Page selected
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                showTabFragment(position);
            }

            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
            @Override public void onPageScrollStateChanged(int state) { }
        });
    }

    /**
     * Refreshes only the fragment at the given page index. An index outside 0 to 3 matches no case
     * and does nothing.
     */
    public final void showTabFragment(int position) {
        switch (position) {
            case 0:
                newRequestsFragment.refresh();
                break;
            case 1:
                acceptedRequestsFragment.refresh();
                break;
            case 2:
                completedRequestsFragment.refresh();
                break;
            case 3:
                cancelledRequestsFragment.refresh();
                break;
        }
    }

    /**
     * Keeps two parallel lists so that a page's fragment and its title sit at the same index.
     * addFragment adds to both in step, which keeps them the same length and makes pages appear in
     * the order they were added.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // Fragment shown on the given page
        @Override
        public Fragment getItem(int position) {
            // An index at or past getCount throws from the list lookup.
            return fragments.get(position);
        }

        // Number of pages
        @Override
        public int getCount() {
            return fragments.size();
        }

        // Title of the given page
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}
