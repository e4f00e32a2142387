/*
 * Builds a withdrawal screen: a web view loading a fixed page with JavaScript on, a spinner of
 * coin amounts, a mobile-number field, a send button and a close icon. A loading dialog covers the
 * screen for three seconds after the view is made. On send, the selected amount, the stored name
 * and the typed number go into a RequestParams that ApiRequest.requestWithdraw sends. A dialog
 * then shows the msg from the JSON reply. The close icon pops the fragment back stack.
 */
package adcache.listener;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.melvalia.tube.video.app.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class WithdrawFragment extends Fragment {
    EditText mobileInput;
    Spinner coinSpinner;
    Button sendButton;
    ImageView closeIcon;
    /**
     * session, balance, name and mobileNumber are refilled from SharedPreferences and the input on
     * every send click.
     */
    String session;
    private RequestParams withdrawRequest;
    SweetAlertDialog alertDialog;
    String balance;
    String name;
    String mobileNumber;
    private ProgressDialog progressDialog;
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        final WithdrawFragment fragment = this;

        View inflate = layoutInflater.inflate(R.layout.fragment_withdraw, viewGroup, false);
        this.closeIcon = (ImageView) inflate.findViewById(R.id.toolabr_menu_closeicon);
        WebView webView = (WebView) inflate.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("http://api.example/extra/redeem_guide.php");
        this.coinSpinner = (Spinner) inflate.findViewById(R.id.spinner);
        this.mobileInput = (EditText) inflate.findViewById(R.id.edt_mobile);
        this.progressDialog = new ProgressDialog(getContext());
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setMessage("Loading...");
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        // The Handler is made on the UI thread; the runnable reads progressDialog when it runs,
        // three seconds on, not when posted.
        new Handler().postDelayed(new Runnable() {

            @Override
            public final void run() {
                progressDialog.dismiss();
            }

        }, 3000);
        this.coinSpinner.setOnItemSelectedListener(new NoOpItemSelectedListener());
        this.sendButton = (Button) inflate.findViewById(R.id.btn_sendmoney);
        this.sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // A new RequestParams per click, so values from an earlier click never carry over.
                fragment.withdrawRequest = new RequestParams();
                // the first word of the selected entry is the coin amount
                final String coins = String.valueOf(coinSpinner.getSelectedItem()).split(" ")[0];
                // An entry "10000 coins" gives coins "10000" and coinCount 10000; a first word
                // that is not an integer, or no selection ("null"), makes parseInt throw.
                int coinCount = Integer.parseInt(coins);
                // Mode 0 is MODE_PRIVATE; missing keys read as empty strings.
                SharedPreferences sharedPreferences = fragment.getActivity().getSharedPreferences("UserDetailes", 0);
                fragment.session = sharedPreferences.getString("session", "");
                fragment.balance = sharedPreferences.getString("balance", "");
                fragment.name = sharedPreferences.getString("name", "");
                fragment.mobileNumber = mobileInput.getText().toString().trim();
                // An empty number sets an error on the field and stops before any request.
                if (fragment.mobileNumber.length() == 0) {
                    mobileInput.setError("Please enter vistagain code.");
                    mobileInput.requestFocus();
                    return;
                }
                // Only coins, name and number go into the request.
                fragment.withdrawRequest.put("coins", coins);
                fragment.withdrawRequest.put("name", fragment.name);
                fragment.withdrawRequest.put("number", fragment.mobileNumber);
                // Amounts below 10000 show an error dialog and stop; 10000 itself passes.
                if (coinCount < 10000) {
                    final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(fragment.getContext(), SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialog.setTitleText("You don't have enough coin");
                    sweetAlertDialog.show();
                    return;
                }
                fragment.progressDialog = new ProgressDialog(fragment.getContext());
                fragment.progressDialog.setIndeterminate(true);
                fragment.progressDialog.setMessage("Loading...");
                fragment.progressDialog.setCancelable(false);
                final WithdrawFragment fragment1 = fragment;
                // The request gets the application context, while the listener builds its dialogs
                // on this fragment's context.
                new ApiRequest().requestWithdraw(fragment.getActivity().getApplicationContext(), new ResponseListener() {

                    @Override
                    public final void onResponse(String response) {
                        try {
                            final JSONObject jsonObject = new JSONObject(response);
                            // Status "1" puts msg in the dialog title, and any other status puts
                            // it in the content text; both use the error style.
                            if (jsonObject.getString("status").equals("1")) {
                                final String string = jsonObject.getString("msg");
                                fragment1.alertDialog = new SweetAlertDialog(fragment1.getContext(), SweetAlertDialog.ERROR_TYPE);
                                fragment1.alertDialog.setTitleText(string);
                                fragment1.alertDialog.show();
                            } else {
                                final String msg = jsonObject.getString("msg");
                                final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(fragment1.getContext(), SweetAlertDialog.ERROR_TYPE);
                                sweetAlertDialog.setContentText(msg);
                                sweetAlertDialog.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, fragment.withdrawRequest);
            }

        });
        this.closeIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                fragment.getActivity().getSupportFragmentManager().popBackStack();
            }

        });
        return inflate;
    }

    private Runnable dismissRunnable = new Runnable() {
        @Override
        public final void run() {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

}
