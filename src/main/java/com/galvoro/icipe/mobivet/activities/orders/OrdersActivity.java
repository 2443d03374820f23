/*
 * Shows orders in four swipeable tabs. setupTabs creates the four tab fragments with one shared
 * ProgressBarDialog, hands all of them to a single OrdersPresenterImpl, and puts them in a
 * TabPagerAdapter whose titles label the TabLayout. Selecting a tab stores its index in
 * currentPosition and asks that tab's fragment to refresh its orders. Coming back to the activity
 * in onRestart refreshes the stored tab again.
 */
package com.galvoro.icipe.mobivet.activities.orders;

import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.ui.dialog.ProgressBarDialog;
import app.orders.OrdersPresenterImpl;
import app.orders.ui.ActiveOrdersFragment;
import app.orders.ui.CompletedOrdersFragment;
import app.orders.ui.DeliveredOrdersFragment;
import app.orders.ui.PendingOrdersFragment;

import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.activities.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class OrdersActivity extends BaseActivity {

	public ViewPager pager;
	public TabLayout tabLayout;
	/**
	 * Index of the tab last selected; it starts at 0, so a restart before any swipe refreshes the
	 * first tab.
	 */
	public int currentPosition = 0;
	public ActiveOrdersFragment newOrdersFragment;
	public DeliveredOrdersFragment underwayFragment;
	public PendingOrdersFragment deliveredFragment;
	public CompletedOrdersFragment rejectedFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The tabs are built anew below with their presenter, so tab fragments restored from a
		// saved state, which would have none, are not brought back.
		super.onCreate(null);
		final LayoutInflater inflater = getLayoutInflater();
		inflater.inflate(R.layout.activity_orders, contentLayout);
		setTitle(getString(R.string.orders));

		pager = findViewById(R.id.pager);
		tabLayout = findViewById(R.id.ordersTabs);

		setupTabs();

	}

	@Override
	public void onRestart() {
		super.onRestart();
		refreshTab(currentPosition);
	}

	public final void setupTabs() {

		// One dialog is shared by all four tabs, so they show progress through the same dialog
		// instance.
		ProgressBarDialog progressDialog = new ProgressBarDialog(OrdersActivity.this);

		newOrdersFragment = new ActiveOrdersFragment();
		newOrdersFragment.setProgressDialog(progressDialog);

		underwayFragment = new DeliveredOrdersFragment();
		underwayFragment.setProgressDialog(progressDialog);

		deliveredFragment = new PendingOrdersFragment();
		deliveredFragment.setProgressDialog(progressDialog);

		rejectedFragment = new CompletedOrdersFragment();
		rejectedFragment.setProgressDialog(progressDialog);

		// The presenter receives the fragments in the same order as the tabs are added below.
		new OrdersPresenterImpl(newOrdersFragment, underwayFragment, deliveredFragment, rejectedFragment, app);

		TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
		// The add order fixes the indexes used by refreshTab: 0 new orders (ActiveOrdersFragment),
		// 1 underway (DeliveredOrdersFragment), 2 delivered (PendingOrdersFragment), 3 rejected
		// (CompletedOrdersFragment).
		adapter.addFragment(newOrdersFragment, getString(R.string.new_orders));
		adapter.addFragment(underwayFragment, getString(R.string.underway));
		adapter.addFragment(deliveredFragment, getString(R.string.delivered));
		adapter.addFragment(rejectedFragment, getString(R.string.rejected));

		pager.setAdapter(adapter);
		tabLayout.setupWithViewPager(pager);

		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				refreshTab(position);
			}
		});
	}

	/**
	 * Maps a tab index to its fragment; for example swiping to the third tab gives 2 and refreshes
	 * deliveredFragment. Any index outside 0 to 3 does nothing.
	 */
	public final void refreshTab(int position) {
		switch (position) {
			case 0:
				newOrdersFragment.refreshOrders();
				break;
			case 1:
				underwayFragment.refreshOrders();
				break;
			case 2:
				deliveredFragment.refreshOrders();
				break;
			case 3:
				rejectedFragment.refreshOrders();
				break;
			default:
				break;
		}
	}

	/**
	 * Keeps tab fragments and titles in two parallel lists; addFragment appends to both, so index
	 * i in one matches index i in the other and getCount can rely on the fragment list alone.
	 */
	public class TabPagerAdapter extends FragmentPagerAdapter {
		public final List<Fragment> fragments = new ArrayList<>();
		public final List<String> titles = new ArrayList<>();

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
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
			fragments.add(fragment);
			titles.add(title);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
	}
}
