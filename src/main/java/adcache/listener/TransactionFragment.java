/*
 * Shows the transaction layout, whose toolbar menu icon pops the fragment back stack, and on each
 * view creation sends one request through ApiRequest with empty RequestParams. The reply is parsed
 * as JSON, and its "msg" appears in an error-type SweetAlertDialog: as the title when "status" is
 * "1" and as the content text otherwise.
 */
package adcache.listener;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvalia.tube.video.app.R;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

public final class TransactionFragment extends Fragment {
    ImageView menuIcon;
    RecyclerView recyclerView;
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_transaction, container, false);
        menuIcon = (ImageView) root.findViewById(R.id.toolabr_menu_icon);
        recyclerView = (RecyclerView) root.findViewById(R.id.recl_transaction);
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popBackStack is asynchronous: the top back-stack entry is removed when the
                // fragment manager next runs its pending operations.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        // The listener is an anonymous inner class, so it holds this fragment. getContext() inside
        // it returns null once the fragment is detached.
        new ApiRequest().execute(getActivity(), new ResponseListener() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");

                    if (status.equals("1")) {

                        String msg = jsonObject.getString("msg");

                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE);
                        sweetAlertDialog.setTitleText(msg);
                        sweetAlertDialog.show();

                    } else {
                        String msg = jsonObject.getString("msg");

                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE);
                        sweetAlertDialog.setContentText(msg);
                        sweetAlertDialog.show();


                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or that lacks "status" or "msg", only prints a
                    // stack trace, so no dialog is shown.
                    e.printStackTrace();

                }
            }
        }, new RequestParams());
        return root;
    }
}
