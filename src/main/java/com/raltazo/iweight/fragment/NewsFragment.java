/*
 * Lists pushed news items stored in the local user database and opens a tapped item's link in a
 * viewer. onCreateView reads every row once and fills two parallel lists: one of display titles
 * and one of URLs. Their indices match the list positions, so the click handler can look up the
 * URL by position. The rows are read only when the view is created, so new rows appear only after
 * the view is rebuilt.
 */
package com.raltazo.iweight.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.db.UserSQLiteOpenHelper;
import com.raltazo.iweight.entity.StringConstant;

import java.util.ArrayList;

/**
 * 百科新闻：推送下来保存在 user.db 的 defaultuser 表中的消息，新的在前；没有消息时显示提示
 */
public class NewsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_news, container, false);
        ListView lv_news = (ListView) root.findViewById(R.id.lv_news);
        // The empty view takes over whenever the adapter has no rows, so an empty table shows the
        // hint instead of a blank list.
        lv_news.setEmptyView(root.findViewById(R.id.tv_news_empty));
        final ArrayList<String> titles = new ArrayList<String>();
        final ArrayList<String> urls = new ArrayList<String>();
        SQLiteDatabase db = new UserSQLiteOpenHelper(getActivity()).getReadableDatabase();
        // Sorting by date descending and then by number ascending fixes one order for both lists;
        // for two items on the same date, the lower number comes first.
        Cursor cursor = db.query(StringConstant.DEFAULTUSER_NAME, new String[]{"date", "title", "webUrl"},
                null, null, null, null, "date desc, number asc");
        while (cursor.moveToNext()) {
            // Each title is the date, two spaces, then the title, so date D and title T become "D
            // T"; the URL goes into urls at the same index.
            titles.add(cursor.getString(0) + "  " + cursor.getString(1));
            urls.add(cursor.getString(2));
        }
        cursor.close();
        db.close();
        lv_news.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
        lv_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes urls directly. This works because titles and urls were filled
                // in the same loop with the same count.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urls.get(position))));
            }
        });
        return root;
    }
}
