package com.syterel.com.android.migym.View.Views;

import android.content.Intent;

/**
 * The base of the first purchase step: when a later step reports a completed purchase (result
 * 9 with didCompletePurchase), this step passes it on to its caller and closes too.
 */
public abstract class PurchaseSelectProductActivity extends BaseSherlockActivity {

	protected static final int FINISH_REQUEST_CODE = 9;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FINISH_REQUEST_CODE && data != null && data.getBooleanExtra(PurchaseCompletedCheckoutActivity.RESULT_DID_COMPLETE_PURCHASE, false)) {
			Intent result = new Intent();
			result.putExtra(PurchaseCompletedCheckoutActivity.RESULT_DID_COMPLETE_PURCHASE, true);
			setResult(FINISH_REQUEST_CODE, result);
			finish();
		}
	}
}
