/*
 * Lets the user enter a redeem code or skip it, and both paths end on the main screen. A
 * non-empty, trimmed code is posted to the redeem API, and the reply's status chooses the dialog.
 * Status "1" shows the server message and, once the user confirms, opens MainActivity. Any other
 * status shows the message in an error dialog and keeps the user here to try again.
 */
package com.melvalia.tube.video.app.activitys;

import adcache.listener.ApiRequest;
import adcache.listener.DeviceInfo;
import adcache.listener.RequestParams;
import adcache.listener.ResponseListener;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

import com.melvalia.tube.video.app.R;

public class ReddemActivity extends AppCompatActivity {

    Button skipButton,redeemButton;
    EditText codeField;
    String session;
    String deviceInfo;
    TextView dialogText;
    RequestParams requestParams;
    private ProgressDialog progressDialog;
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reddem);
        skipButton=(Button)findViewById(R.id.btn_skip);
        redeemButton=(Button)findViewById(R.id.btn_redeem);
        codeField=(EditText)findViewById(R.id.edt_user_email);
        dialogText=(TextView)findViewById(R.id.text_dialogo);
        SharedPreferences userPreferences = getSharedPreferences("UserDetailes",
                Activity.MODE_PRIVATE);
        // session and deviceInfo come from the same UserDetailes preferences that login writes;
        // the request below carries only the code.
        session = userPreferences.getString("session", "");
        deviceInfo = new DeviceInfo().getDeviceInfo(this);
        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input made only of spaces counts as empty and shows the field error without
                // sending a request.
                if (codeField.getText().toString().trim().length() == 0) {
                    codeField.setError("Please enter your code");
                    codeField.requestFocus();
                }else {
                    // Shows the dialog only when one exists and is not already visible.
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }

                    // New params on each tap, so only the current code is sent.
                    requestParams = new RequestParams();
                    requestParams.put("code", codeField.getText().toString().trim());
                    new ApiRequest().redeem(getApplicationContext(), new ResponseListener() {
                        @Override
                        public void onResponse(String response) {

                            try {

                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.getString("status");
                                // Only the exact status "1" is treated as success.
                                if (status.equals("1")) {
                                    String msg = jsonObject.getString("msg");
                                    new SweetAlertDialog(ReddemActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                            .setConfirmText("Ok")
                                                    .setTitleText("")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    // The dialog is dismissed before navigating, and
                                                    // finish keeps back from returning to this screen.
                                                    sweetAlertDialog.dismiss();
                                                    Intent intent=new Intent(ReddemActivity.this,MainActivity.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            })
                                            .setContentText(msg)
                                            .show();
                                } else {
                                    // The error path parses the response again to read msg;
                                    // confirming only closes the dialog and leaves the code in the
                                    // field for a retry.
                                    String errorMessage= new JSONObject(response).getString("msg");
                                    new SweetAlertDialog(ReddemActivity.this, SweetAlertDialog.ERROR_TYPE)
                                            .setConfirmText("Ok")
                                            .setTitleText("Opps!")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismiss();
                                                }
                                            })
                                            .setContentText(errorMessage)
                                            .show();

                                }
                            } catch (JSONException e) {
                                // A body that is not JSON, or that has no status or msg, lands
                                // here: the trace is printed and no dialog is shown.
                                e.printStackTrace();
                            }
                        }
                    } ,requestParams);
                    }
                }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip makes no server call; it opens MainActivity straight away and finishes this
                // screen.
                Intent intent=new Intent(ReddemActivity.this,MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
