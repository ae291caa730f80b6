package com.syterel.com.android.migym.Data.DAO.DatabaseService;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.syterel.com.android.migym.Data.Info.PurchaseState;
import com.syterel.com.android.migym.Data.Info.PurchaseType;
import com.syterel.com.android.migym.Data.Info.Transaction;

/**
 * Keeps the purchase transactions on the device, one entry a transaction id.
 */
public class TransactionManager {

	private static final String PREFS = "MiGymTransactions";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void saveTransaction(Context context, Transaction transaction) {
		// The transaction id is the key, so saving the same id again replaces the entry.
		prefs(context).edit().putString(transaction.getTransactionId(), new Gson().toJson(transaction)).commit();
	}

	/**
	 * A stored transaction of that type whose state the member has to be told about: processing,
	 * successful, failed or expired; null when there is none.
	 */
	public static Transaction getTransactionForProcessingSuccessfulFailedOrExpiredState(Context context, PurchaseType type) {
		// getAll gives no order, so when several transactions match, any one of them may come
		// back.
		for (Object json : prefs(context).getAll().values()) {
			// Every value in this file is JSON written by saveTransaction.
			Transaction transaction = new Gson().fromJson((String) json, Transaction.class);
			PurchaseState state = transaction.getState();
			// Every state but Redeemed counts.
			if (transaction.getType() == type && state != PurchaseState.Redeemed) {
				return transaction;
			}
		}
		return null;
	}

	public static void deleteTransaction(Context context, String transactionId) {
		prefs(context).edit().remove(transactionId).commit();
	}

	public static void updateTransaction(Context context, String transactionId, PurchaseState state) {
		String json = prefs(context).getString(transactionId, null);
		// An unknown id changes nothing.
		if (json != null) {
			Transaction transaction = new Gson().fromJson(json, Transaction.class);
			transaction.setState(state);
			saveTransaction(context, transaction);
		}
	}
}
