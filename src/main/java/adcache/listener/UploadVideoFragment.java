/*
 * Uploads the file whose path arrives in the "path" argument, together with a title and a chosen
 * category. When the view is created, a Retrofit call fills the category spinner. A background
 * thread also starts that, every five seconds for eleven rounds, posts a full read of the file to
 * the UI thread and prints it. The upload button reads the title and the spinner position, which
 * indexes the shared categories list. It then sends title, catid and the file through
 * ApiRequest.upload and reports the JSON reply in a dialog.
 */
package adcache.listener;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melvalia.tube.video.app.R;
import com.melvalia.tube.video.app.advertise.App;
import com.melvalia.tube.video.app.util.ApiConfig;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.melvalia.tube.video.app.activitys.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class UploadVideoFragment extends Fragment {
    EditText titleInput;
    Button uploadButton;
    TextView statusText, categoryNameText;
    ImageView menuIcon;
    String title;
    String catId;
    String selectedCategoryId;
    RequestParams params;
    ProgressDialog progressDialog;
    Spinner categorySpinner;
    /**
     * Filled by the categories callback and read both by CategoryAdapter rows and by the upload
     * click, which indexes it by spinner position. It is null until a successful reply.
     */
    List<CategoryItem> categories;
    String deviceInfo;
    String filename,session;
    InputStream inputStream = null;
    BufferedReader reader = null;
    StringBuilder fileContent;
    ProgressBar progressBar;
    private Call<CategoryResponse> categoriesCall;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_uploadvideo,container,false);

        // With no arguments Bundle this throws NullPointerException; with no "path" key, filename
        // is null.
        filename = getArguments().getString("path");

        titleInput = (EditText) root.findViewById(R.id.edt_title);
        uploadButton = (Button) root.findViewById(R.id.btn_upload);
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar1);
        categorySpinner = (Spinner) root.findViewById(R.id.spinner_catid);
        menuIcon = (ImageView) root.findViewById(R.id.toolabr_menu_icon);
        statusText = (TextView) root.findViewById(R.id.text_dialogo);

        deviceInfo = new DeviceInfo().getDeviceInfo(getContext());
        SharedPreferences prefs = getActivity().getSharedPreferences("UserDetailes", 0);
        session = prefs.getString("session", "");

        // Retrofit's enqueue runs the call off the main thread and, on Android, delivers
        // onResponse or onFailure on the main thread, so the spinner can be set in them.
        categoriesCall = ApiClient2.createApi().getCategories();

        // Each callback path below calls App.dismiss after this call.
        App.showProgress(getActivity());
        categoriesCall.enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                // The spinner is filled only when the HTTP call succeeds and the body's status is
                // "1"; a reply without a data list fills it with no category. Any reply ends the
                // loading dialog.
                if (response.isSuccessful() && response.body() != null && "1".equals(response.body().status)) {
                    categories = response.body().data != null ? response.body().data : new ArrayList<CategoryItem>();
                    categorySpinner.setAdapter(new CategoryAdapter(getContext(), categories));
                    App.dismiss();
                } else {
                    App.dismiss();
                }
            }

            @Override
            public void onFailure(Call<CategoryResponse> call, Throwable t) {
                App.dismiss();
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                // i runs from 0 to 10, so there are eleven rounds, and the last read is posted
                // about 55 seconds after the thread starts.
                for (int i = 0; i <= 10; i++) {
                    SystemClock.sleep(5000);
                    // Posting through progressBar queues the read on the UI thread, so the file is
                    // read there, not on this background thread.
                    progressBar.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Each round opens the file anew and replaces fileContent.
                                // readLine drops line breaks, so a file holding "ab", a newline
                                // and "cd" is printed as "abcd", followed by "Done!".
                                inputStream = new FileInputStream(filename);
                                reader = new BufferedReader(new InputStreamReader(inputStream));
                                fileContent = new StringBuilder();
                                String line;
                                while ((line = reader.readLine()) != null) {
                                    fileContent.append(line);
                                }
                                System.out.println(fileContent.toString());
                                System.out.println("\nDone!");
                            } catch (IOException e1) {
                                // A missing or unreadable file prints a stack trace and ends the
                                // round; later rounds try again.
                                e1.printStackTrace();
                            } finally {
                                // The stream is closed before the reader. Closing the reader also
                                // closes the stream beneath it, and each close failure is only
                                // printed.
                                if (inputStream != null) {
                                    try {
                                        inputStream.close();
                                    } catch (IOException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                                if (reader != null) {
                                    try {
                                        reader.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
                }

            }
        }).start();


        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title = titleInput.getText().toString().trim();

                // The selected position indexes categories directly, so the spinner's order must
                // match the list given to CategoryAdapter. It is -1 while no category shows (the
                // list has not loaded, its call failed or it is empty).
                int spinnerItemPosition = categorySpinner.getSelectedItemPosition();

                // Concatenating with "" turns catId into a String whatever its declared type. With
                // no category selected it stays empty, and the server's refusal is shown.
                catId = spinnerItemPosition < 0 ? "" : "" + categories.get(spinnerItemPosition).catId;

                // A new non-cancelable dialog is made on each click and stored in the field, so
                // the response handler dismisses the one from the latest click.
                progressDialog = new ProgressDialog(getContext());
                progressDialog.setMessage("Uploading...");
                progressDialog.setCancelable(false);
                progressDialog.show();

                String mediaType = "*/*";
                final File file = new File(filename);
                RequestBody requestBody = RequestBody.create(MediaType.parse(mediaType), file);
                MultipartBody.Part body = MultipartBody.Part.createFormData("userfile", file.getName(), requestBody);

                ApiConfig apiConfig = RetrofitClient.createRetrofit().create(ApiConfig.class);

                // A new RequestParams per click carries "title", "catid" and the file under
                // "userfile".
                params = new RequestParams();
                params.put("title", title);
                params.put("catid", catId);
                try {
                    params.addFile("userfile", file);
                } catch (FileNotFoundException e) {
                    // If addFile throws FileNotFoundException, the trace is printed and the
                    // request below is still sent.
                    e.printStackTrace();
                }


                // The response is JSON. Status "1" shows a success dialog whose confirm button
                // opens MainActivity. Any other status shows "msg" in an error dialog. Both
                // branches dismiss the progress dialog first, and so does a reply that is not
                // JSON or has no status.
                new ApiRequest().upload(getActivity(), new ResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getString("status").equals("1")) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                String msg = object.getString("msg");
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                        .setConfirmText("Ok")
                                        .setTitleText("")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismiss();
                                                // MainActivity starts on top of the current
                                                // activity, which is not finished here.
                                                Intent intent = new Intent(getActivity(), MainActivity.class);
                                                startActivity(intent);
                                            }
                                        }).setContentText(msg)
                                        .show();

                            } else {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                String msg = object.getString("msg");
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE);
                                sweetAlertDialog.setContentText(msg);
                                sweetAlertDialog.show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                }, params);
            }
        });
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu icon pops the top entry of the activity's back stack.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        return root;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissionNames, int[] permissions) {
        // Only request code 0 is handled; any other code is ignored.
        switch (requestCode) {
            case 0:
                // The third parameter holds the grant results. An empty array, as when the request
                // is cancelled, counts as denied and shows the toast. Only the first result is
                // checked.
                if (permissions.length > 0 && permissions[0] == PackageManager.PERMISSION_GRANTED) {
                    // granted, nothing to do
                } else {
                    Toast.makeText(getContext(), "Allow external storage reading", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are only passed to the superclass; no request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Spinner adapter over the categories list. The closed spinner and its drop-down both use
     * buildView, which inflates a fresh adapter_cate row on every call without reusing
     * convertView.
     */
    public final class CategoryAdapter extends ArrayAdapter<CategoryItem> {
        LayoutInflater inflater;

        public CategoryAdapter(Context context, List<CategoryItem> objects) {
            // R.layout.adapter_cate is passed as ArrayAdapter's row resource, but getView and
            // getDropDownView return buildView's rows instead.
            super(context, R.layout.adapter_cate, objects);

            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return buildView(position, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return buildView(position, parent);
        }

        private View buildView(int position, ViewGroup parent) {
            View row = inflater.inflate(R.layout.adapter_cate, parent, false);
            // The row's text view is stored in the outer categoryNameText field, so that field
            // refers to the most recently built row.
            categoryNameText = (TextView) row.findViewById(R.id.txt_categorie_name);
            // Text comes from the outer categories list, which is the list this adapter is built
            // with, so positions match. A null catName shows as the text "null".
            categoryNameText.setText("" + categories.get(position).catName);
            // ArrayAdapter's item id is its position, so this stores the selected position as
            // text, e.g. "2" when the third category is selected. It is updated every time a row
            // is built.
            selectedCategoryId = String.valueOf(categorySpinner.getSelectedItemId());
            return row;
        }
    }

}
