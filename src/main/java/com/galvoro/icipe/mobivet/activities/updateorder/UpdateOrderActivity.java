/*
 * Shows the order form inside the base contentLayout with an UpdateOrderFragment and its
 * UpdateOrderPresenterImpl, then picks the toolbar title from the form_type extra of the starting
 * intent.
 */
package com.galvoro.icipe.mobivet.activities.updateorder;

import android.os.Bundle;
import android.view.LayoutInflater;

import ui.updateorder.UpdateOrderFragment;
import ui.updateorder.UpdateOrderPresenterImpl;

import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.activities.BaseActivity;

public class UpdateOrderActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final LayoutInflater inflater = getLayoutInflater();
		inflater.inflate(R.layout.activity_update_order, contentLayout);

		UpdateOrderFragment updateOrderFragment = (UpdateOrderFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
		if (updateOrderFragment == null) {
			updateOrderFragment = UpdateOrderFragment.newInstance();
		}

		if (!updateOrderFragment.isAttached()) {
			replaceFragment(getSupportFragmentManager(), updateOrderFragment, R.id.contentFrame);
		}

		new UpdateOrderPresenterImpl(updateOrderFragment, app);

		// The extra may be absent, giving null, so each check tests for null before calling
		// equals. For example form_type set_order_size shows the deliver title, while no extra or
		// any other value shows the update title.
		String formType = getIntent().getStringExtra("form_type");
		if (formType != null && formType.equals("set_order_size")) {
			toolbar.setTitle(getString(R.string.deliver_order));
		}

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Delivering an order keeps its own title instead of the generic one
		toolbar.setTitle(getString(formType != null && formType.equals("set_order_size") ? R.string.deliver_order : R.string.update_order));
	}
}
