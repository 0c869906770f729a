package com.example.birdnest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.BirthdayToAgeUtil;
import com.example.birdnest.Utils.DateUtils;
import com.example.birdnest.Utils.PayResult;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.example.birdnest.Utils.TextFormater;
import com.example.birdnest.Utils.Utils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.Map;

/** The rules of the Utils classes and of the list replacement that the jobs rest on. */
public class UtilsTest extends AppTest {

    @Test
    public void phoneNumbersAreElevenDigitsFromOne() {
        assertTrue(Utils.isPhone("13912345678"));
        assertFalse(Utils.isPhone("23912345678"));
        assertFalse(Utils.isPhone("1391234567"));
        assertFalse(Utils.isPhone("139123456789"));
        assertFalse(Utils.isPhone("1391234567a"));
    }

    @Test
    public void ageCountsOnlyFullYears() {
        LocalDate today = LocalDate.now();
        assertEquals(30, BirthdayToAgeUtil.BirthdayToAge(today.minusYears(30).toString()));
        assertEquals(29, BirthdayToAgeUtil.BirthdayToAge(today.minusYears(30).plusDays(1).toString()));
    }

    @Test
    public void timesAndSizesAreFormatted() {
        assertEquals("01:15", AppUtil.secondsToFormat(75));
        assertEquals("02:05", DateUtils.toTime(125_000));
        assertEquals("1:01:01", DateUtils.toTime(3_661_000));
        assertEquals("512B", TextFormater.getDataSize(512));
        assertEquals("1.5KB", TextFormater.getDataSize(1536));
        assertEquals("2MB", TextFormater.getDataSize(2L * 1024 * 1024));
    }

    @Test
    public void preferencesKeepTheTypesTheCallersRead() {
        assertEquals("", SharedPreferencesUtils.get("id", ""));
        assertEquals(false, SharedPreferencesUtils.get("isfrist", false));
        SharedPreferencesUtils.put("id", "1001");
        SharedPreferencesUtils.put("isfrist", true);
        SharedPreferencesUtils.put("count", 3);
        assertEquals("1001", SharedPreferencesUtils.get("id", ""));
        assertEquals(true, SharedPreferencesUtils.get("isfrist", false));
        assertEquals(3, (int) SharedPreferencesUtils.get("count", 0));
    }

    @Test
    public void alipayResultIsReadFromItsMap() {
        PayResult paid = new PayResult(Map.of("resultStatus", "9000", "result", "ok", "memo", ""));
        assertEquals("9000", paid.getResultStatus());
        assertEquals("ok", paid.getResult());
        assertEquals("6001", new PayResult(Map.of("resultStatus", "6001")).getResultStatus());
    }

    @Test
    public void loadMoreFiresAtTheEndOnlyWhileEnabledAndNotAgainUntilComplete() {
        XRecyclerView list = new XRecyclerView(RuntimeEnvironment.getApplication());
        int[] loads = {0};
        list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override public void onRefresh() { }
            @Override public void onLoadMore() { loads[0]++; }
        });
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView v = new TextView(parent.getContext());
                v.setText("row");
                return new RecyclerView.ViewHolder(v) { };
            }
            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            @Override public int getItemCount() { return 3; }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 2000);

        list.setLoadingMoreEnabled(false);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(0, loads[0]);
        list.setLoadingMoreEnabled(true);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(1, loads[0]);
        list.loadMoreComplete();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(2, loads[0]);
    }
}
