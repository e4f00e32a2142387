/*
 * Password-reset screen. Tapping reset posts the trimmed email through ApiRequest. A response with
 * status "1" opens MainActivity and closes this screen, and any other status shows the response's
 * msg in a SweetAlert error dialog. The sign-up link replaces this screen with SignUpActivity.
 */
package com.melvalia.tube.video.app.activitys;

import android.support.v7.app.AppCompatActivity;
import adcache.listener.DeviceInfo;
import adcache.listener.RequestParams;
import adcache.listener.ApiRequest;
import adcache.listener.ResponseListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvalia.tube.video.app.R;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends AppCompatActivity {

    private TextView signUpLink;
    private EditText emailInput;
    String email, deviceInfo;
    Button resetButton;
    private RequestParams requestParams;
    ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        signUpLink = (TextView) findViewById(R.id.tv_signup);
        backButton= (ImageView) findViewById(R.id.iv_back);
        emailInput = (EditText) findViewById(R.id.edt_user_email);
        resetButton = (Button) findViewById(R.id.tv_resetpassword);

        signUpLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() removes this screen, so back from sign-up does not return here.
                Intent intent = new Intent(ForgetPasswordActivity.this, SignUpActivity.class);
                startActivity(intent);
                finish();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Read once in onCreate, before the user can type. The request below reads the field again
        // at click time instead.
        email = emailInput.getText().toString().trim();
        deviceInfo = new DeviceInfo().getDeviceInfo(this);
        emailInput.getText().toString().trim();

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh RequestParams on each tap keeps earlier values from carrying over.
                requestParams = new RequestParams();

                // An empty field is sent as an empty email, with no check before the request.
                requestParams.put("email", emailInput.getText().toString().trim());


                new ApiRequest().send(getApplicationContext(), new ResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            // getString coerces values, so a numeric status of 1 also matches "1".
                            // Any other value, such as "0", goes to the error dialog.
                            if (new JSONObject(response).getString("status").equals("1")) {
                                startActivity(new Intent(ForgetPasswordActivity.this,
                                        MainActivity.class));
                                finish();
                            } else {
                                String  errorMsg = new JSONObject(response).getString("msg");
                                new SweetAlertDialog(ForgetPasswordActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setContentText(errorMsg)
                                        .show();
                            }
                        } catch (JSONException e) {
                            // Malformed JSON or a missing status or msg key ends here. The trace
                            // is only printed, and the user sees no dialog.
                            e.printStackTrace();
                        }

                    }
                }, requestParams);


            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
