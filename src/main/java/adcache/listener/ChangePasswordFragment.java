package adcache.listener;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.melvalia.tube.video.app.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Change-password form: old and new password; the page closes when the server accepts.
 */
public final class ChangePasswordFragment extends Fragment {
    EditText oldPasswordInput, newPasswordInput;
    Button saveButton;
    ImageView menuIcon;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_changepassword, container, false);
        menuIcon = (ImageView) root.findViewById(R.id.toolabr_menu_icon);
        oldPasswordInput = (EditText) root.findViewById(R.id.edt_old_password);
        newPasswordInput = (EditText) root.findViewById(R.id.edt_new_password);
        saveButton = (Button) root.findViewById(R.id.btn_save);

        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPassword = oldPasswordInput.getText().toString();
                String newPassword = newPasswordInput.getText().toString();
                if (oldPassword.length() == 0) {
                    oldPasswordInput.setError("Please enter your password.");
                    oldPasswordInput.requestFocus();
                    return;
                }
                if (newPassword.length() == 0) {
                    newPasswordInput.setError("Please enter a new password.");
                    newPasswordInput.requestFocus();
                    return;
                }
                RequestParams params = new RequestParams();
                params.put("old_password", oldPassword);
                params.put("new_password", newPassword);
                new ApiRequest().changePassword(getActivity(), new ResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String msg = jsonObject.optString("msg");
                            if (jsonObject.getString("status").equals("1")) {
                                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                                dialog.setTitleText(msg);
                                dialog.show();
                                getActivity().getSupportFragmentManager().popBackStack();
                            } else {
                                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                                dialog.setContentText(msg);
                                dialog.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, params);
            }
        });
        return root;
    }
}
