// Stand-in for the PayUmoney SDK's payment screens (billing): the real SDK is not used. This screen answers at once:
// RESULT_OK with a FAILED TransactionResponse and a "result" ResultModel carrying the error, unless test code has set
// PayUmoneyStandInActivity.paid to true; then the TransactionResponse is SUCCESSFUL. Main code never sets it.
package com.payumoney.sdkui.ui.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.payumoney.core.entity.TransactionResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PayUmoneyStandInActivity extends Activity {

    static final String EXTRA_PARAMS = "payumoney_params";

    /** Test-only switch: true makes the next payments succeed. */
    public static boolean paid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        @SuppressWarnings("unchecked")
        HashMap<String, String> params = (HashMap<String, String>) getIntent().getSerializableExtra(EXTRA_PARAMS);
        if (params == null) {
            params = new HashMap<>();
        }

        JSONObject answer = new JSONObject();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                answer.put(param.getKey(), param.getValue());
            }
            answer.put("status", paid ? "success" : "failure");
        } catch (JSONException e) {
            Log.e("PayUmoney", "answer " + e.getMessage());
        }
        String payuResponse = answer.toString();

        TransactionResponse response = new TransactionResponse(
                paid ? TransactionResponse.TransactionStatus.SUCCESSFUL : TransactionResponse.TransactionStatus.FAILED,
                payuResponse, "txnid=" + params.get("txnid"));
        ResultModel result = new ResultModel(paid ? null : new ResultModel.PaymentError(payuResponse), response);
        Log.i("PayUmoney", "stand-in answers " + response.getTransactionStatus() + " for " + params.get("txnid"));

        Intent data = new Intent();
        data.putExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE, response);
        data.putExtra("result", result);
        setResult(RESULT_OK, data);
        finish();
    }
}
