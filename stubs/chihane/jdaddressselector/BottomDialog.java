/*
 * Stand-in for JDAddressSelector (chihane.jdaddressselector), which no registry here serves. It
 * lists the provinces of the app's asset provinceCityJson.json, then the chosen province's cities,
 * then the city's counties, and reports the three choices; a city with no counties is reported
 * with a null county.
 */
package chihane.jdaddressselector;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;

/**
 * Unlike the library's selector, which keeps a tab for each level, this shows one plain list at a
 * time, and each tap replaces its items and click handler, with no way to step back.
 */
public class BottomDialog extends Dialog {
    private final ListView listView;
    private OnAddressSelectedListener listener;
    private Province province;
    private City city;

    public BottomDialog(Context context) {
        super(context);
        listView = new ListView(context);
        setContentView(listView);
        List<Province> provinces;
        try (Reader reader = new InputStreamReader(context.getAssets().open("provinceCityJson.json"), "UTF-8")) {
            provinces = new Gson().fromJson(reader, new TypeToken<List<Province>>() {}.getType());
        } catch (IOException e) {
            provinces = new ArrayList<>();
        }
        showList(provinces, p -> {
            province = p;
            showList(p.citys, c -> {
                city = c;
                if (c.countys == null || c.countys.isEmpty()) {
                    if (listener != null) {
                        listener.onAddressSelected(province, city, null);
                    }
                    return;
                }
                showList(c.countys, county -> {
                    if (listener != null) {
                        listener.onAddressSelected(province, city, county);
                    }
                });
            });
        });
    }

    private interface Pick<T> {
        void picked(T item);
    }

    private <T> void showList(List<T> items, Pick<T> pick) {
        List<String> names = new ArrayList<>();
        for (T item : items) {
            names.add(item instanceof Province ? ((Province) item).name
                    : item instanceof City ? ((City) item).name : ((County) item).name);
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> pick.picked(items.get(position)));
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
