/*
 * Shows the user's stored profile and routes taps to other screens. onCreateView inflates the
 * layout, copies name, email, phone and balance from private shared preferences into fields and
 * text views, and packs the same values into an argument bundle. It then wires click listeners:
 * the menu icon pops the back stack, and the edit, transaction, withdraw and change-password
 * controls each open a new fragment over main_fullcontainer.
 */
package adcache.listener;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvalia.tube.video.app.R;

public final class ProfileFragment extends Fragment {

	Button changePasswordButton;
	ImageView menuIcon;
	TextView usernameText, emailText, phoneText, balanceText;
	RelativeLayout editProfileLayout, withdrawLayout;
	LinearLayout transactionLayout;

	/**
	 * Copies taken from preferences at each onCreateView; they do not follow later preference
	 * changes until the view is rebuilt.
	 */
	String name, phone, email, balance, sessionId;

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_profile, container,
				false);

		// Values are read once per view creation (EditProfileFragment rebuilds the view after a save);
		// a missing key shows as an empty string.
		SharedPreferences pref = getActivity().getSharedPreferences("UserDetailes",
				Activity.MODE_PRIVATE);

		sessionId = pref.getString("session", "");
		name = pref.getString("name", "");
		phone = pref.getString("phone", "");
		email = pref.getString("email", "");
		balance = pref.getString("balance", "");

		// The listeners below are set without null checks, so every id looked up here must exist
		// in fragment_profile.
		menuIcon = (ImageView) rootView.findViewById(R.id.toolabr_menu_icon);

		transactionLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_transaction);

		editProfileLayout = (RelativeLayout) rootView
				.findViewById(R.id.ll_editprfile);

		withdrawLayout = (RelativeLayout) rootView.findViewById(R.id.rtl_withdraw);

		changePasswordButton = (Button) rootView
				.findViewById(R.id.btn_changepassword);

		usernameText = (TextView) rootView
				.findViewById(R.id.txt_usernameprofile);

		emailText = (TextView) rootView.findViewById(R.id.txt_email);

		phoneText = (TextView) rootView.findViewById(R.id.txt_mobile);

		balanceText = (TextView) rootView.findViewById(R.id.txt_balance);

		usernameText.setText(name);

		emailText.setText(email);

		phoneText.setText(phone);

		balanceText.setText(balance);

		// One bundle per view, shared by every EditProfileFragment the click handler creates.
		final Bundle args = new Bundle();
		// The bundle holds the same strings the text views show, captured before any click can
		// happen.
		args.putString("name", name);
		args.putString("email", email);
		args.putString("phone", phone);
		args.putString("balance", balance);

		menuIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				// Removes the most recent back-stack entry and, with it, the fragment that entry
				// added; with an empty stack this does nothing.
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});

		editProfileLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {

				EditProfileFragment fragmentProfile = new EditProfileFragment();
				// Arguments are set before the add, while the new fragment is not yet attached,
				// which setArguments requires.
				fragmentProfile.setArguments(args);

				// Every navigation handler here runs the same setTransition, add, addToBackStack,
				// commit sequence on a fresh transaction per click.
				final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				// add, not replace, leaves this fragment's view in the container underneath; the
				// class-name tag lets findFragmentByTag locate it, and repeated taps add more
				// instances under the same tag.
				ft.add(R.id.main_fullcontainer, fragmentProfile, fragmentProfile.getClass().getName());
				// A null-named entry means Back reverses exactly this add and returns to the
				// profile view.
				ft.addToBackStack(null);
				// commit runs later on the main thread and throws IllegalStateException if called
				// after the activity has saved its state.
				ft.commit();
			}
		});

		transactionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {

				final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				Fragment f = new TransactionHistoryFragment();
				ft.add(R.id.main_fullcontainer, f, f.getClass().getName());
				ft.addToBackStack(null);
				ft.commit();
			}
		});
		
		withdrawLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(final View v) {
				final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				Fragment f = new WithdrawFragment();
				ft.add(R.id.main_fullcontainer, f, f.getClass().getName());
				ft.addToBackStack(null);
				ft.commit();
			}
		});

		changePasswordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {

				final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				Fragment f = new ChangePasswordFragment();
				ft.add(R.id.main_fullcontainer, f, f.getClass().getName());
				ft.addToBackStack(null);
				ft.commit();
			}
		});
		// The returned view already carries all listeners.
		return rootView;
	}
}
