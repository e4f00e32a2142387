/*
 * Lists wallet transactions in a RecyclerView, with a null entry in the list standing for a
 * load-more row that shows a spinner. For each real row it reformats the created date into
 * separate time, AM/PM, day, month and year fields and maps the status code to a label and icon. A
 * scroll listener attached in the constructor asks the owner for more rows through
 * transactionListener when the user nears the end.
 */
package adcache.listener;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvalia.tube.video.app.R;
import com.melvalia.tube.video.app.modelclass.WalletAllTransactionJsonData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class TransactionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int viewTypeItem = 1;
    private final int viewTypeLoading = 0;
    /**
     * The constructor points this at the caller's own list, so changes the caller makes to that
     * list show after a notify call.
     */
    ArrayList<WalletAllTransactionJsonData> transactions = new ArrayList<>();
    public OnDoneListener transactionListener;
    Context context;
    String currentTitle;
    /**
     * The scroll listener sets this to true when it triggers; nothing in this class sets it back,
     * so the owner must clear it before another load can fire.
     */
    public boolean isLoading;
    /**
     * How many rows ahead of the end the next page is requested.
     */
    int preloadThreshold = 1;
    int firstVisibleItem;
    int visibleItemCount;
    int totalItemCount;


    public TransactionAdapter(Context context, ArrayList<WalletAllTransactionJsonData> transactions, RecyclerView recyclerView) {
        this.context = context;
        this.transactions = transactions;
        // The RecyclerView must already have a LinearLayoutManager, or a subclass of it, because
        // both the cast and the scroll checks depend on it.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                // Fires when the rows not yet shown are within preloadThreshold of the first
                // visible position, e.g. 20 rows in total, 5 visible and the first visible at 14
                // give 15 <= 15.
                if (!TransactionAdapter.this.isLoading && TransactionAdapter.this.totalItemCount - TransactionAdapter.this.visibleItemCount <= TransactionAdapter.this.firstVisibleItem + TransactionAdapter.this.preloadThreshold) {
                    // The owner is told only when there are at least 20 rows, yet isLoading is set
                    // either way, so a shorter list stops further triggers until the owner clears
                    // it.
                    if (TransactionAdapter.this.transactionListener != null && transactions.size() >= 20) {
                        TransactionAdapter.this.transactionListener.onDone();
                    }
                    TransactionAdapter.this.isLoading = true;
                }
            }
        });
    }

    @Override
    public final int getItemViewType(int position) {
        // Null entries get the load-more type and all others the transaction type;
        // onCreateViewHolder picks the layout from this value.
        return this.transactions.get(position) != null ? this.viewTypeItem : this.viewTypeLoading;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof LoadMoreViewHolder) {
            ((LoadMoreViewHolder) viewHolder).progressBar.setIndeterminate(true);
            return;
        }
        TransactionViewHolder transactionViewHolder = (TransactionViewHolder) viewHolder;
        String inputDate = transactions.get(i).createdDate;
        currentTitle = transactions.get(i).title;
        String time = "hh:mm aa";
        // The created date is read as "yyyy-MM-dd HH:mm:ss" in 24-hour time; if parsing fails, the
        // exception is caught below and the date fields keep their previous text.
        SimpleDateFormat informat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat outFormat = new SimpleDateFormat(time, Locale.ENGLISH);
        try {
            Date date = informat.parse(inputDate);
            String outputDate = new SimpleDateFormat("dd MMM,yyyy").format(date.getTime());
            String outtime = outFormat.format(date);
            // The 12-hour form splits on its space into clock and marker, e.g. 14:07 gives "02:07"
            // and "PM".
            String[] s = outtime.split(" ");
            String hour = s[0];
            String amPm = s[1];
            transactionViewHolder.timeText.setText(hour);
            transactionViewHolder.ampmText.setText(amPm);
            // The "dd MMM,yyyy" text splits first on the space into the day and "MMM,yyyy", then
            // on the comma into month and year.
            String[] date1 = outputDate.split(" ");
            String date2 = date1[0];
            String month = date1[1];
            String[] s3 = month.split(",");
            String month2 = s3[0];
            String year = s3[1];
            transactionViewHolder.yearText.setText(year);
            transactionViewHolder.monthText.setText(month2);
            transactionViewHolder.dateText.setText(date2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Status "1" gets the success icon; any other value, "2" included, gets the pending text,
        // the accent colour and the failed icon.
        if (transactions.get(i).status.equals("1")) {
            transactionViewHolder.transStatusText.setText("TRANCATION SUCCESS");
            transactionViewHolder.statusText.setText("SUCCESS");
            transactionViewHolder.statusIcon.setImageResource(R.drawable.success_icon);
        } else {
            transactionViewHolder.transStatusText.setText("TRANCATION PENDING");
            transactionViewHolder.statusText.setText("PENDING");
            transactionViewHolder.statusText.setTextColor(context.getResources().getColor(R.color.colorAccent));
            transactionViewHolder.statusIcon.setImageResource(R.drawable.failed_icon);
        }
        transactionViewHolder.amountText.setText(transactions.get(i).amount);
        // The title overwrites the text set in the status branch above, so this view ends up
        // showing the transaction title.
        transactionViewHolder.transStatusText.setText(this.transactions.get(i).title);
        String status = transactions.get(i).status;
        // The label is set again from the code: "0" gives PENDING and "2" gives FAIL, while any
        // other value besides "1" keeps the PENDING set above.
        if (status.equals("1")) {
            transactionViewHolder.statusText.setText("SUCCESS");
        } else if (status.equals("0")) {
            transactionViewHolder.statusText.setText("PENDING");
        } else if (status.equals("2")) {
            transactionViewHolder.statusText.setText("FAIL");
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == viewTypeItem) {
            return new TransactionViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.wallet_pager, viewGroup, false));
        } else
            return new LoadMoreViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.load_more_layout, viewGroup, false));
    }

    @Override
    public final int getItemCount() {
        return this.transactions.size();
    }

    public final class TransactionViewHolder extends RecyclerView.ViewHolder {
        TextView amountText;
        TextView ampmLabel;
        TextView ampmText;
        TextView dateText;
        TextView monthText;
        TextView statusText;
        ImageView statusIcon;
        TextView timeText;
        TextView transStatusText;
        TextView yearText;

        /**
         * ampmText is found by R.id.txt_title and ampmLabel by R.id.ampm; onBindViewHolder fills
         * only ampmText.
         */
        public TransactionViewHolder(View view) {
            super(view);
            timeText = (TextView) view.findViewById(R.id.time);
            ampmText = (TextView) view.findViewById(R.id.txt_title);
            ampmLabel = (TextView) view.findViewById(R.id.ampm);
            dateText = (TextView) view.findViewById(R.id.date);
            monthText = (TextView) view.findViewById(R.id.month);
            yearText = (TextView) view.findViewById(R.id.year);
            amountText = (TextView) view.findViewById(R.id.rs);
            statusText = (TextView) view.findViewById(R.id.answer);
            statusIcon = (ImageView) view.findViewById(R.id.img);
            transStatusText = (TextView) view.findViewById(R.id.transtatus);
        }
    }

    public final class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadMoreViewHolder(View view) {
            super(view);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progressbar_load_more);
        }
    }
}
