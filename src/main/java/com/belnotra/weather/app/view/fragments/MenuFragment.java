/*
 * Shows the app's main menu as a vertical list built from the application's menu entries, and the
 * adapter also gets a distance flag from the push manager. The fragment recolours the status bar
 * on each resume. Once the activity exists, it refreshes the bottom navigation by hiding and
 * showing it.
 */
package com.belnotra.weather.app.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.adapters.MainMenuAdapter;
import com.belnotra.weather.app.common.WSIPushManager;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.model.menunew.MENUNEW;
import com.belnotra.weather.app.view.activities.MainActivity;

import java.util.List;
import java.util.Objects;

public class MenuFragment extends Fragment {
    public interface onMenuItemClickListener {
        boolean onMenuItemClick(View view, MENUNEW data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_list_view, null, false);
        LinearLayoutManager llm = new LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false);
        RecyclerView menuList = view.findViewById(R.id.menu_list);
        menuList.setLayoutManager(llm);
        menuList.setItemAnimator(new DefaultItemAnimator());

        // Read once per view creation, so a change in the flag shows only when the view is
        // rebuilt.
        boolean is100MilesFar = WSIPushManager.getInstance().is100MilesFar();
        List<MENUNEW> menunews = WeatherAppApplication.getInstance(requireActivity()).getMenuNew();
        // With no menu entries, the list gets no adapter and stays empty.
        if (menunews != null) {
            MainMenuAdapter menuAdapter = new MainMenuAdapter(requireActivity(), menunews, is100MilesFar);
            menuList.setAdapter(menuAdapter);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume, since other screens such as MetVideoFragment set their own
        // status-bar colour.
        Window window = Objects.requireNonNull(requireActivity().getWindow());
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(requireContext(), R.color.dark_blue));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hide and show the bottom navigation again to refresh it
        ((MainActivity) requireActivity()).toggleBottomNavigationVisibility(false);
        ((MainActivity) requireActivity()).toggleBottomNavigationVisibility(true);
    }
}
