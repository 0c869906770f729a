// A small replacement written for this app, for Android-PickerView's OptionsPickerView (one level of options).
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

/** A dialog with a list of options: a tapped row becomes the choice, 确定 hands its index to the listener. */
public class OptionsPickerView<T> extends BasePickerView {
    private static final int TEXT_COLOR_OUT = 0xFFA8A8A8;
    private final OnOptionsSelectListener listener;
    private final int textColorCenter;
    private final int contentTextSize;
    private final BaseAdapter adapter;
    private List<T> items = new ArrayList<>();
    private int selected;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title, int dividerColor,
                             int textColorCenter, int contentTextSize) {
        // Always a Dialog, unlike Android-PickerView, where an options picker overlays the window
        // unless isDialog(true) is set.
        super(context, true, title);
        this.listener = listener;
        this.textColorCenter = textColorCenter;
        this.contentTextSize = contentTextSize;
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
                row.setGravity(Gravity.CENTER);
                row.setPadding(0, dp(10), 0, dp(10));
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, OptionsPickerView.this.contentTextSize);
                row.setTextColor(position == selected ? OptionsPickerView.this.textColorCenter : TEXT_COLOR_OUT);
                row.setText(String.valueOf(items.get(position)));
                return row;
            }
        };
        ListView listView = new ListView(context);
        listView.setDivider(new ColorDrawable(dividerColor));
        listView.setDividerHeight(1);
        listView.setAdapter(adapter);
        // A tapped row becomes the choice, in place of the library's scrolling wheel, whose
        // centred item is selected.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            selected = position;
            adapter.notifyDataSetChanged();
        });
        addPicker(listView, dp(240));
    }

    public void setPicker(List<T> optionsItems) {
        items = optionsItems;
        selected = 0;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void returnData(View v) {
        // The second and third indexes are always 0, since this shows one level; the library can
        // pick from three linked levels.
        listener.onOptionsSelect(selected, 0, 0, v);
    }
}
