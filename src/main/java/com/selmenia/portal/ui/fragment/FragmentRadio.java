/*
 * Builds one row per entry of the radio_names resource array, pairing it by index with the url,
 * frequency and logo arrays. The rows go to AdapterRadioList in a vertical RecyclerView, and every
 * edit of the search field is passed to the adapter's filter. RadiosActivityTest shows that
 * matching ignores case and that clearing the field brings every station back.
 */
package com.selmenia.portal.ui.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.selmenia.portal.R;
import com.selmenia.portal.adapter.AdapterRadioList;
import com.selmenia.portal.manager.ItemRadio;

import java.util.ArrayList;

/**
 * Lists the stations of res/values/stations.xml, with a search field that filters them by name.
 */
public class FragmentRadio extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_radio, container, false);

        Resources res = getResources();
        String[] names = res.getStringArray(R.array.radio_names);
        String[] urls = res.getStringArray(R.array.radio_urls);
        String[] freqs = res.getStringArray(R.array.radio_freqs);
        String[] logos = res.getStringArray(R.array.radio_logos);
        ArrayList<ItemRadio> arrayList = new ArrayList<>();
        // The four arrays are read in parallel by index, so each must have at least as many
        // entries as radio_names, or this loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < names.length; i++) {
            // The id is the position as text, "0" for the first station; arguments follow
            // ItemRadio's order of id, url, name, frequency, logo.
            arrayList.add(new ItemRadio(String.valueOf(i), urls[i], names[i], freqs[i], logos[i]));
        }

        // The adapter's click handlers cast its context to RadiosActivity, the hosting activity.
        final AdapterRadioList adapter = new AdapterRadioList(getActivity(), arrayList);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView_radio);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        EditText search = view.findViewById(R.id.editText_search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filter work runs off the main thread and publishes its result later on it, so
                // the list changes after this call returns.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return view;
    }
}
