package adcache.listener;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.melvalia.tube.video.app.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edit-profile form: name, email and phone filled from the arguments ProfileFragment passes.
 * On success the new values are stored in "UserDetailes", the page closes, the ProfileFragment under it
 * is rebuilt from them and the drawer header shows the new name.
 */
public final class EditProfileFragment extends Fragment {
    EditText nameInput, emailInput, phoneInput;
    Button saveButton;
    ImageView menuIcon;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_editprofile, container, false);
        menuIcon = (ImageView) root.findViewById(R.id.toolabr_menu_icon);
        nameInput = (EditText) root.findViewById(R.id.edt_name);
        emailInput = (EditText) root.findViewById(R.id.edt_email);
        phoneInput = (EditText) root.findViewById(R.id.edt_phone);
        saveButton = (Button) root.findViewById(R.id.btn_save);

        Bundle args = getArguments();
        if (args != null) {
            nameInput.setText(args.getString("name", ""));
            emailInput.setText(args.getString("email", ""));
            phoneInput.setText(args.getString("phone", ""));
        }

        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String name = nameInput.getText().toString().trim();
                final String email = emailInput.getText().toString().trim();
                final String phone = phoneInput.getText().toString().trim();
                if (name.length() == 0) {
                    nameInput.setError("Please enter your name.");
                    nameInput.requestFocus();
                    return;
                }
                if (!EmailValidator.isValid(email)) {
                    emailInput.setError("Please enter a valid email.");
                    emailInput.requestFocus();
                    return;
                }
                RequestParams params = new RequestParams();
                params.put("name", name);
                params.put("email", email);
                params.put("phone", phone);
                new ApiRequest().editProfile(getActivity(), new ResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String msg = jsonObject.optString("msg");
                            if (jsonObject.getString("status").equals("1")) {
                                SharedPreferences.Editor editor = getActivity().getSharedPreferences("UserDetailes", 0).edit();
                                editor.putString("name", name);
                                editor.putString("email", email);
                                editor.putString("phone", phone);
                                editor.apply();
                                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                                dialog.setTitleText(msg);
                                dialog.show();
                                getActivity().getSupportFragmentManager().popBackStack();
                                Fragment profile = getFragmentManager().findFragmentByTag(ProfileFragment.class.getName());
                                getFragmentManager().beginTransaction().detach(profile).attach(profile).commit();
                                ((TextView) getActivity().findViewById(R.id.txt_loginusername)).setText(name);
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
