/*
 * Signs a user in. It checks that both fields are filled, posts the credentials to the login API,
 * and on a success status stores the returned session and profile in the "UserDetailes"
 * preferences before opening the main screen. Other screens read user_id and session from those
 * preferences, so they are written with commit before navigating. On any other status the server's
 * msg is shown in an error dialog and the user stays here. The sign-up and password-reset links
 * replace this screen rather than stacking on top of it.
 */
package com.melvalia.tube.video.app.activitys;

import adcache.listener.ApiRequest;
import adcache.listener.PrefUtils;
import adcache.listener.RequestParams;
import adcache.listener.ResponseListener;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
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

public class LoginActivity extends AppCompatActivity {
    private TextView signUpText,forgotPasswordText;
    private EditText userNameField,passwordField;
    private  Button loginButton;
    private ImageView backButton;
    /**
     * Rebuilt on each login tap, so values from an earlier attempt never carry over.
     */
    private RequestParams requestParams;
    /**
     * Created only after a successful login, and shown for the fixed delay before the screen
     * changes.
     */
    ProgressDialog progressDialog;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loginButton = (Button) findViewById(R.id.btn_login);
        signUpText = (TextView) findViewById(R.id.tv_signup);
        forgotPasswordText = (TextView) findViewById(R.id.tv_forgotpassword);
        backButton = (ImageView) findViewById(R.id.login_back);
        passwordField = (EditText) findViewById(R.id.edt_user_password);
        userNameField = (EditText) findViewById(R.id.edt_user_name);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    onBackPressed();
            }
        });
        signUpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, SignUpActivity.class);
                startActivity(intent);
                // finish takes login off the back stack, so pressing back on the sign-up screen
                // does not return here.
                finish();
            }
        });
        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                startActivity(intent);
                finish();
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isOk = true;
                // The else-if reports only the first empty field: with both fields empty, only the
                // user name gets the error and focus. Input made only of spaces counts as empty.
                if (userNameField.getText().toString().trim().length() == 0) {
                    userNameField.setError("Please enter your user name.");
                    userNameField.requestFocus();
                    isOk = false;
                } else if (passwordField.getText().toString().trim().length() == 0) {
                    passwordField.setError("Please enter your password.");
                    passwordField.requestFocus();
                    isOk = false;
                }
                if (isOk) {
                    requestParams = new RequestParams();
                    // The user name field is sent under the key "email"; both values are trimmed
                    // exactly as they were validated.
                    requestParams.put("email", userNameField.getText().toString().trim());
                    requestParams.put("password", passwordField.getText().toString().trim());
                    // device_token is whatever PrefUtils holds under "base_token".
                    requestParams.put("device_token", PrefUtils.get(LoginActivity.this, "base_token"));
                    // The listener runs when ApiRequest delivers the response body as a string.
                    new ApiRequest().login(getApplicationContext(), new ResponseListener(){
                        @Override
                        public void onResponse(String response) {

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.getString("status");
                                // Only the exact string "1" counts as success; any other status
                                // goes to the error branch, which shows that response's msg.
                                if (status.equals("1")) {
                                    String token = jsonObject.getString("session");
                                    JSONObject jObj2 = jsonObject.getJSONObject("data");
                                    String user_id = jObj2.getString("user_id");
                                    String name = jObj2.getString("name");
                                    String email = jObj2.getString("email");
                                    String phone = jObj2.getString("phone");
                                    String coin = jObj2.getString("balance");
                                    SharedPreferences sharedPreferences = getSharedPreferences("UserDetailes",
                                            Activity.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("user_id", user_id);
                                    editor.putString("session", token);
                                    editor.putString("email", email);
                                    editor.putString("name", name);
                                    editor.putString("phone", phone);
                                    editor.putString("balance", coin);
                                    // commit writes synchronously, so the values are on disk
                                    // before MainActivity starts and reads them.
                                    editor.commit();
                                    // The session is also saved under "token" through PrefUtils,
                                    // separate from the UserDetailes file.
                                    PrefUtils.put(getApplicationContext(), "token",token);
                                    progressDialog = new ProgressDialog(LoginActivity.this);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setMessage("Loading...");
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                    // Waits 3000 ms with the non-cancelable dialog showing, then
                                    // opens MainActivity and finishes, so back does not return to
                                    // login.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // This method will be executed once the timer is over
                                            progressDialog.dismiss();
                                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }, 3000);

                                }else{
                                    String errorMessage = new JSONObject(response).getString("msg");
                                    SweetAlertDialog pDialog = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE);
                                    pDialog.setContentText(errorMessage);
                                    pDialog.show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    } ,requestParams);
                }
            }
        });
    }


}
