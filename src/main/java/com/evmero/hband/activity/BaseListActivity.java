package com.evmero.hband.activity;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evmero.hband.R;
import com.evmero.hband.modle.TimeBean;

import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * A screen of the shared head and one list of text lines (layout {@code activity_list}); an empty list shows
 * the {@code nodata} text.
 */
public abstract class BaseListActivity extends BaseActivity {

    @BindView(R.id.list_view)
    protected ListView mListView;
    @BindView(R.id.list_nodata)
    TextView mNodataTv;

    @Override
    protected View initVew() {
        return LayoutInflater.from(this).inflate(R.layout.activity_list, null);
    }

    @Override
    protected void initData() {
        ButterKnife.bind(this);
        initHeadView(getString(getTitleId()));
        mListView.setEmptyView(mNodataTv);
        mListView.setAdapter(new ArrayAdapter<>(this, getRowLayout(), getLines()));
    }

    protected abstract int getTitleId();

    protected abstract List<String> getLines();

    protected int getRowLayout() {
        return android.R.layout.simple_list_item_1;
    }

    /** The clock of a record, 24 h or 12 h as the phone is set. */
    protected String clock(TimeBean time) {
        return DateFormat.is24HourFormat(this) ? time.getColck() : time.getColck12();
    }
}
