/*
 * Puts two rows into the user table through the app's SQL helper, opens the stored-data screen and
 * collects every list item. The test then expects one item to read "user: 2".
 */
package com.evmero.hband.activity.connected;

import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.widget.ListView;

import com.evmero.hband.R;
import com.evmero.hband.sql.SqlHelperUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job 15's stored-data screen: the database's tables with their row counts. */
@RunWith(RobolectricTestRunner.class)
public class ShowBackActivityTest {

    @Test
    public void listsTablesWithRowCounts() {
        Context context = RuntimeEnvironment.getApplication();
        // A single value set is reused for both inserts, so the table gets two rows.
        ContentValues user = new ContentValues();
        user.put("sex", "M");
        for (int i = 0; i < 2; i++) {
            SqlHelperUtil.getInstance(context).getWritableDatabase().insert("user", null, user);
        }
        ListView list = Robolectric.buildActivity(ShowBackActivity.class).setup().get().findViewById(R.id.list_view);
        List<Object> lines = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            lines.add(list.getItemAtPosition(i));
        }
        // The whole list is the failure message, so a failing run shows what the screen listed.
        assertTrue(lines.toString(), lines.contains("user: 2"));
    }
}
