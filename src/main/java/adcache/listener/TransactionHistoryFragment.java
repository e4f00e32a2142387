/*
 * Loads wallet transaction rows page by page into a RecyclerView, starting from page 0 when the
 * view is created. loadPage sends the page number through ApiRequest. PageResponseListener maps
 * each reply's "data" array with Jackson, appends it to the list the adapter shows and, while
 * pages keep arriving, arms the adapter's transactionListener. When the adapter calls that
 * listener, a null placeholder row shows for three seconds, is removed, and the next page is
 * requested. Failed replies go to pageFailed.
 */
package adcache.listener;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.melvalia.tube.video.app.R;
import com.melvalia.tube.video.app.modelclass.WalletAllTransactionJsonData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.type.TypeFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TransactionHistoryFragment extends Fragment {

    Context context;
    TextView emptyText;
    RecyclerView recyclerView;
    ImageView menuIcon;
    TransactionAdapter adapter;
    boolean isLoadingMore = false;
    /**
     * Number of the page last requested. It rises by one before each load-more request and steps
     * back in pageFailed.
     */
    int currentPage = 0;
    String session;
    private RequestParams params;
    private RequestParams defaultParams = new RequestParams();
    private ArrayList<WalletAllTransactionJsonData> pageItems = new ArrayList<>();
    /**
     * Every loaded row in order. The list is given to TransactionAdapter, and the notify calls
     * below report changes by index in it. A trailing null entry marks the placeholder row while a
     * load waits.
     */
    ArrayList<WalletAllTransactionJsonData> transactions = new ArrayList<>();
    /**
     * False after a reply with an empty page. The armed listener rechecks it when fired, so a
     * stale listener does nothing after the last page.
     */
    boolean hasMore = true;

    private ProgressDialog progressDialog;

    final class PageResponseListener implements ResponseListener {
        PageResponseListener() {
        }

        @Override
        public void onResponse(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("status");
                if (status.equals("1")) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ObjectMapper objectMapper = new ObjectMapper();
                    JSONArray dataArray = jsonObject.getJSONArray("data");
                    // Jackson builds a List of WalletAllTransactionJsonData from the array's text.
                    // A missing array or a mismatching entry throws one of the exceptions caught
                    // below.
                    pageItems = objectMapper.readValue(dataArray.toString(), TypeFactory.defaultInstance().constructCollectionType(List.class, WalletAllTransactionJsonData.class));
                    transactions.addAll(pageItems);

                    // transactions already holds this page, so when the page is empty the list is
                    // non-empty only if earlier pages had rows. An empty page 3 after 40 rows
                    // shows the toast; an empty page 0 does not.
                    if (pageItems.size() == 0) {
                        if (transactions.size() != 0) {
                            Toast.makeText(context, "No more Data Avilable", Toast.LENGTH_LONG).show();
                        }
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }

                    final TransactionHistoryFragment fragment = TransactionHistoryFragment.this;
                    if (hasMore) {
                        // Each reply with rows replaces the previous listener, so only the latest
                        // one can fire.
                        adapter.transactionListener = new OnDoneListener() {
                            @Override
                            public void onDone() {
                                if (fragment.hasMore) {
                                    if (transactions.size() != 0) {
                                        // The null entry is the placeholder row. It is appended
                                        // and announced at the last index, e.g. position 20 when
                                        // 20 rows are loaded.
                                        fragment.transactions.add(null);
                                        adapter.notifyItemInserted(fragment.transactions.size() - 1);

                                        // new Handler() binds to the looper of the thread that
                                        // calls onDone, and the removal and the next request run
                                        // there 3000 ms later.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    // Removing the last entry drops the placeholder.
                                                    // With 21 entries it removes index 20, and
                                                    // notifyItemRemoved gets the new size, 20, which is
                                                    // that same index.
                                                    fragment.transactions.remove(fragment.transactions.size() - 1);
                                                    adapter.notifyItemRemoved(fragment.transactions.size());
                                                    fragment.currentPage++;
                                                    // currentPage here reads the same field, so the page
                                                    // is incremented before it is sent: after page 0
                                                    // this requests page 1.
                                                    fragment.loadPage(currentPage);
                                                    fragment.isLoadingMore = true;

                                                } catch (ArrayIndexOutOfBoundsException e) {
                                                    e.printStackTrace();
                                                    Toast.makeText(context, "ArrayIndexOutOfBoundsException" + e.toString(), Toast.LENGTH_LONG).show();

                                                }
                                            }
                                        }, 3000);
                                    }
                                }
                            }
                        };
                    }

                    if (transactions.size() == 0) {
                        emptyText.setVisibility(View.VISIBLE);
                    }

                    adapter.notifyDataSetChanged();
                    // Clearing adapter.isLoading after each reply with status "1" keeps pageFailed
                    // from stepping the page back for a load that already succeeded.
                    adapter.isLoading = false;
                    recyclerView.setNestedScrollingEnabled(true);

                    String msg = jsonObject.getString("msg");

                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialog.setTitleText(msg);
                    sweetAlertDialog.show();


                } else {
                    // pageFailed runs before "msg" is read, so a reply without "msg" still resets
                    // the dialog and the page before the JSONException below.
                    pageFailed();
                    String msg = jsonObject.getString("msg");

                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialog.setContentText(msg);
                    sweetAlertDialog.show();

                }
            } catch (JSONException e) {
                e.printStackTrace();
                pageFailed();
            } catch (JsonParseException e) {
                e.printStackTrace();
                pageFailed();
            } catch (JsonMappingException e) {
                e.printStackTrace();
                pageFailed();
            } catch (IOException e) {
                e.printStackTrace();
                pageFailed();
            }
        }
    }

    /**
     * A reply that brings no page ends the first page's dialog. After a failed load more, whose
     * scroll left the adapter loading, the page number steps back and the adapter may fire again,
     * so the next scroll asks for the same page. A second call for the same reply changes nothing.
     */
    final void pageFailed() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Example: a load more for page 3 fails while isLoading is still set, so currentPage goes
        // back to 2 and the next increment asks for page 3 again. On page 0 nothing is rolled
        // back.
        if (currentPage > 0 && adapter.isLoading) {
            currentPage--;
            adapter.isLoading = false;
        }
    }

    final void loadPage(int page) {
        // The same params object is reused for every page and only "page" is set here, so
        // onCreateView must create it first; calling earlier throws NullPointerException.
        params.put("page", page);
        new ApiRequest().execute(getActivity(), new PageResponseListener(), params);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_transaction, container, false);

        context = getActivity();
        emptyText = (TextView) root.findViewById(R.id.txt_list_data_not_found);
        recyclerView = (RecyclerView) root.findViewById(R.id.recl_transaction);
        menuIcon = (ImageView) root.findViewById(R.id.toolabr_menu_icon);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.show();

        adapter = new TransactionAdapter(context, transactions, recyclerView);
        recyclerView.setAdapter(adapter);

        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        currentPage = 0;
        this.params = new RequestParams();
        SharedPreferences prefs = getActivity().getSharedPreferences("UserDetailes", 0);
        session = prefs.getString("session", "");
        loadPage(currentPage);

        return root;
    }
}
