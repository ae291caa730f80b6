/*
 * Lists gyms where a travel pass can be bought, found either by a typed search term or by the
 * device's location, and passes the chosen gym to the pass selection screen. On creation it looks
 * for a stored travel-pass transaction and, if one exists, asks the server for its state, then
 * either opens the checkout receipt or deletes the transaction. Search and proximity lookups both
 * report back through onReceivedLocations, which fills the list or shows a no-locations alert.
 * When the selection screen reports a completed purchase, this activity passes that result on to
 * its own caller and finishes.
 */
package com.syterel.com.android.migym.View.Views;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.TransactionManager;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Data.Info.MiGymPurchaseReceipt;
import com.syterel.com.android.migym.Data.Info.PurchaseState;
import com.syterel.com.android.migym.Data.Info.PurchaseType;
import com.syterel.com.android.migym.Data.Info.Transaction;
import com.syterel.com.android.migym.gps.GPSUtilityAgent;
import com.syterel.com.android.migym.service.PurchaseService;
import com.syterel.com.migym.tilton.R;
import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;

public class TravelPassLocationsActivity extends PurchaseLocationsActivity implements
    PurchaseService.LocationsResponse {

  /**
   * Used both as the request code for the selection screen and, in prepareOnResultIntent, as the
   * result code, so the caller receives 9 rather than RESULT_OK.
   */
  private final int FINISH_REQUEST_CODE = 9;
  private PurchaseService service;

  @Override protected void populateViews() {
    header.setBackgroundColor(Utilities.getPrimaryColor());
    headerTitle.setText(R.string.purchase_travelpass_header_title);
    headerContent.setText(R.string.purchase_travelpass_header_content);
    headerTitle.setTextColor(appTextColor);
    headerContent.setTextColor(appTextColor);
    searchButton.setOnClickListener(new SearchClickListener());
    // The dialog is shown before any lookup starts; the failure branches of onReceivedLocations
    // and onDeviceLocationReceived dismiss it.
    progressDialog.show();
  }

  @Override public void activityInitialization() {
    super.activityInitialization();
    // The search listener and onDeviceLocationReceived both use this field, so they depend on
    // activityInitialization having run first.
    service = new PurchaseService(getCurrentContext(), gymConfig.getCloud_db_directory());
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs after super.onCreate because the check reads gymConfig and selectedGym, which must
    // already be set by then.
    checkForExistingPurchase();
  }

  // Called when online gyms are received.
  @Override public void onReceivedLocations(Gym[] locations, VolleyError error) {
    if (locations != null) {
      loadLocationList(Arrays.asList(locations), -1, null, null, false);
    } else {
      progressDialog.dismiss();
      showAlertDialog(R.string.dialog_purchase_no_locations_title,
          R.string.dialog_purchase_no_locations, null, null);
    }
  }

  // Called when device location is received.
  @Override protected void onDeviceLocationReceived(LatLng location) {
    if (location != null) {
      // This activity is the LocationsResponse, so the proximity results arrive in
      // onReceivedLocations.
      service.getLocationsByProximity(this, location);
    } else {
      progressDialog.dismiss();
      final GPSUtilityAgent gps = new GPSUtilityAgent(getCurrentContext());

      // No device location available, so prompt user with info.
      runOnUiThread(new Runnable() {
        @Override public void run() {
          // GPS switched off gets the GPS alert; GPS on but still no location gets the generic
          // no-locations alert.
          if (!gps.checkGpsStatus()) {

            showAlertDialog(R.string.dialog_gps_off_title,
                R.string.dialog_purchase_gps_off_text, null, null);
          } else {
            showAlertDialog(R.string.dialog_purchase_no_locations_title,
                R.string.dialog_purchase_no_locations, null, null);
          }
        }
      });
    }
  }

  // Check current transaction for MiGym pass if it exists.
  private void checkForExistingPurchase() {
    // If there is no transaction in one of these states, nothing is checked and the screen behaves
    // as a plain location list.
    final Transaction t =
        TransactionManager.getTransactionForProcessingSuccessfulFailedOrExpiredState(
            getCurrentContext(), PurchaseType.TravelPass);
    if (t != null) {

      setProgressDialogMessage(R.string.dialog_purchase_checking_status);
      progressDialog.show();
      // A separate local service is made here, so this check does not depend on the field set in
      // activityInitialization.
      PurchaseService service =
          new PurchaseService(getCurrentContext(), gymConfig.getCloud_db_directory());
      service.getPurchaseStateForMiGymPurchase(PurchaseType.TravelPass, t.getTransactionId(),
          selectedGym.getGymResultId(), new PurchaseService.PurchaseStateResponse() {
            @Override public void onReceivedState(MiGymPurchaseReceipt receipt) {
              progressDialog.dismiss();
              handleSuccessfulStatusResponse(receipt);
            }

            @Override public void onError(VolleyError error) {
              progressDialog.dismiss();
              handleFailedStatusResponse(error, t);
            }
          });
    }
  }

  // Handle status code responses accordingly.
  private void handleSuccessfulStatusResponse(MiGymPurchaseReceipt receipt) {
    // Each of the four listed states updates the local record and leaves for the receipt screen,
    // finishing this one; every other state removes the record instead.
    switch (receipt.getState()) {
      case Failed:
      case Processing:
      case Success:
      case Expired:
        TransactionManager.updateTransaction(getCurrentContext(), receipt.getTransactionId(),
            receipt.getState());
       goToCompletedPurchase(receipt);
        break;
      default:

        // Pass already redeemed, so drop the stored transaction.
        TransactionManager.deleteTransaction(getCurrentContext(), receipt.getTransactionId());
        break;
    }
  }

  // Handle error codes accordingly.
  private void handleFailedStatusResponse(VolleyError error, Transaction t) {

    // A null networkResponse means no HTTP reply came back. A 404 deletes the record; any other
    // status code leaves it stored with no message, so the check runs again the next time the
    // activity is created.
    if (error.networkResponse == null) {

      // Show internet alert dialog.
      showAlertDialog(R.string.dialog_purchase_network_title,
          R.string.dialog_purchase_network_message, null, null);
    } else if (error.networkResponse.statusCode == 404) {

      // No purchase found on the server, so delete transaction.
      TransactionManager.deleteTransaction(getCurrentContext(), t.getTransactionId());
    }
  }

  // User has finished purchase going to receipt checkout page.
  private void goToCompletedPurchase(MiGymPurchaseReceipt receipt) {
    final Intent i = new Intent(this, PurchaseCompletedCheckoutActivity.class);
    i.putExtra(PurchaseCompletedCheckoutActivity.EXTRA_PURCHASE_RECEIPT, receipt);
    startActivity(i);
    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    // Finishing removes this list from the back stack, so Back from the receipt does not return
    // here.
    finish();
  }

  // Selected location for MiGym pass.
  @Override protected void onSelectedLocation(Gym gym) {
    Intent i = new Intent(getCurrentContext(), PurchaseSelectTravelPassActivity.class);
    i.putExtra(PurchaseSelectTravelPassActivity.EXTRA_PURCHASABLE_PASS_GYM, gym);
    // The outcome comes back through onActivityResult with FINISH_REQUEST_CODE.
    startActivityForResult(i, FINISH_REQUEST_CODE);
    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // data is null when the selection screen closes without setting a result, and a missing extra
    // reads as false; in both cases this screen stays open.
    if (requestCode == FINISH_REQUEST_CODE && data != null) {
      boolean shouldFinish = data.getBooleanExtra(PurchaseCompletedCheckoutActivity.RESULT_DID_COMPLETE_PURCHASE, false);
      if (shouldFinish) {
        prepareOnResultIntent(shouldFinish);
        finish();
      }
    }
  }

  private void prepareOnResultIntent(boolean shouldFinish) {
    Intent resultIntent = new Intent();
    resultIntent.putExtra(PurchaseCompletedCheckoutActivity.RESULT_DID_COMPLETE_PURCHASE, shouldFinish);
    setResult(FINISH_REQUEST_CODE, resultIntent);
  }

  /**
   * Click listener for onClick method for search button.
   */
  private class SearchClickListener implements View.OnClickListener {
    @Override public void onClick(View v) {
      progressDialog.show();

      // If search term is empty then use user's location to get online gyms.
      String searchText = searchField.getText().toString().trim();
      // Because the text is trimmed, whitespace-only input counts as empty and falls back to the
      // device location, whose result arrives in onDeviceLocationReceived.
      if (TextUtils.isEmpty(searchText)) {
        determineDeviceLocation();
      } else {

        // User entered a search term.
        service.getLocationsBySearch(TravelPassLocationsActivity.this, searchText);
      }

      // Hide keyboard when search is initiated.
      hideKeyboard();
    }
  }
}
