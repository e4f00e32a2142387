package com.melvalia.tube.video.app.activitys;

import adcache.listener.ApiRequest;
import adcache.listener.EmailValidator;
import adcache.listener.PrefUtils;
import adcache.listener.RequestParams;
import adcache.listener.ResponseListener;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

import com.melvalia.tube.video.app.R;

public class SignUpActivity extends AppCompatActivity {
    private EditText nameField, emailField, phoneField, passwordField, referralField;
    private Button signUpButton;
    private TextView loginText;
    private ImageView backButton;
    private RequestParams requestParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        nameField = (EditText) findViewById(R.id.edt_signup_name);
        emailField = (EditText) findViewById(R.id.edt_signup_email);
        phoneField = (EditText) findViewById(R.id.edt_signup_phone);
        passwordField = (EditText) findViewById(R.id.edt_signup_password);
        referralField = (EditText) findViewById(R.id.edt_signup_referral);
        signUpButton = (Button) findViewById(R.id.btn_signup);
        loginText = (TextView) findViewById(R.id.tv_login);
        backButton = (ImageView) findViewById(R.id.signup_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SignUpActivity.this, LoginActivity.class));
                finish();
            }
        });
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isOk = true;
                if (nameField.getText().toString().trim().length() == 0) {
                    nameField.setError("Please enter your name.");
                    nameField.requestFocus();
                    isOk = false;
                } else if (!EmailValidator.isValid(emailField.getText().toString().trim())) {
                    emailField.setError("Please enter a valid email.");
                    emailField.requestFocus();
                    isOk = false;
                } else if (phoneField.getText().toString().trim().length() == 0) {
                    phoneField.setError("Please enter your phone number.");
                    phoneField.requestFocus();
                    isOk = false;
                } else if (passwordField.getText().toString().trim().length() == 0) {
                    passwordField.setError("Please enter your password.");
                    passwordField.requestFocus();
                    isOk = false;
                }
                if (isOk) {
                    requestParams = new RequestParams();
                    requestParams.put("name", nameField.getText().toString().trim());
                    requestParams.put("email", emailField.getText().toString().trim());
                    requestParams.put("phone", phoneField.getText().toString().trim());
                    requestParams.put("password", passwordField.getText().toString().trim());
                    requestParams.put("referral_code", referralField.getText().toString().trim());
                    new ApiRequest().signUp(getApplicationContext(), new ResponseListener() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getString("status").equals("1")) {
                                    String token = jsonObject.getString("session");
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    SharedPreferences sharedPreferences = getSharedPreferences("UserDetailes",
                                            Activity.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("user_id", data.getString("user_id"));
                                    editor.putString("session", token);
                                    editor.putString("email", data.getString("email"));
                                    editor.putString("name", data.getString("name"));
                                    editor.putString("phone", data.getString("phone"));
                                    editor.putString("balance", data.getString("balance"));
                                    editor.commit();
                                    PrefUtils.put(getApplicationContext(), "token", token);
                                    startActivity(new Intent(SignUpActivity.this, ReddemActivity.class));
                                    finish();
                                } else {
                                    SweetAlertDialog pDialog = new SweetAlertDialog(SignUpActivity.this, SweetAlertDialog.ERROR_TYPE);
                                    pDialog.setContentText(jsonObject.getString("msg"));
                                    pDialog.show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, requestParams);
                }
            }
        });
    }
}
