/*
 * Shows the three app languages as a single-choice list and checks the row of the current
 * language. A tap saves the choice in both settings stores, calls LanguageRefresher.refresh, then
 * restarts the app.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.LanguageRefresher;
import hk.com.lanberel.manager.AppSettings;
import hk.com.lanberel.manager.AppSettings2;
import hk.com.lanberel.sunint.trade.R;

/** The app language: a choice is stored in both settings stores, then the app starts again. */
public class SettingsFragment extends Fragment {
    /**
     * Same order as the row labels built in onCreateView, so a row position indexes this array
     * directly.
     */
    private static final int[] LANGUAGES = {AppSettings2.LANGUAGE_EN, AppSettings2.LANGUAGE_TC, AppSettings2.LANGUAGE_SC};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.fragment_settings, container, false);
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_single_choice,
                new String[]{getString(R.string.en_lang), getString(R.string.tc_lang), getString(R.string.sc_lang)}));
        // AppSettings keeps the language as 1 to 3, one above the row position, so a stored 2
        // checks row 1.
        list.setItemChecked(AppSettings.getInstance().getCurrentAppLangauge() - 1, true);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Each store is written in its own form before the restart; a tap on row 2 stores
            // LANGUAGE_SC here and 3 below.
            AppSettings2.getInstance().setLanguageSetting(LANGUAGES[position]);
            AppSettings.getInstance().setCurrentAppLanguage(position + 1);
            LanguageRefresher.refresh();
            ExtendedApplication.getInstance().restartApp();
        });
        return list;
    }
}
