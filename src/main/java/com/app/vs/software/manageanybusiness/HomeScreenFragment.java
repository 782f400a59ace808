/*
 * Builds the home screen and fills in the shop name. The shop profile takes priority, and the
 * first registration's shop name is used when no profile exists. When neither exists, the name
 * view keeps whatever the layout sets.
 */
package com.app.vs.software.manageanybusiness;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.Registration;
import com.app.vs.software.manageanybusiness.model.ShopProfile;

import java.util.List;

/**
 * The home screen in the drawer's content frame: shows the shop's name, from the shop profile or,
 * before one is saved, from the registration.
 */
public class HomeScreenFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_screen, container, false);
		TextView tvShopName = (TextView) view.findViewById(R.id.tvShopName);

		MyDataSource dataSource = new MyDataSource(getActivity());
		// The source is opened before both reads and closed straight after them, before any view
		// is touched.
		dataSource.open();
		ShopProfile shopProfile = dataSource.getShopProfile();
		List<Registration> registrations = dataSource.getAllRegistrations();
		dataSource.close();

		if (shopProfile != null) {
			tvShopName.setText(shopProfile.getSellerShopName());
		} else if (!registrations.isEmpty()) {
			tvShopName.setText(registrations.get(0).getShopName());
		}
		return view;
	}
}
