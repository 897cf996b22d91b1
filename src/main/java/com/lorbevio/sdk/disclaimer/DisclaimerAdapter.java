/*
 * Supplies list rows from two parallel string lists: each row shows the title at its position, and
 * tapping the row's icon button hands that position's title and content to ShowFAQActivity and
 * then starts it. Rows are inflated once and then reused through a ViewHolder kept in each row
 * view's tag.
 */
package com.lorbevio.sdk.disclaimer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorbevio.sdk.R;
import com.lorbevio.sdk.customservice.ShowFAQActivity;
import com.lorbevio.sdk.util.DensityUtil;
import com.lorbevio.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists article titles; the icon button opens the matching article content.
 */
public class DisclaimerAdapter extends BaseAdapter {
    /**
     * titles holds the row titles and contents the article contents; both are read by the same
     * position, so contents must be at least as long as titles.
     */
    Context context;
    ArrayList<String> titles = null;
    ArrayList<String> contents = null;
    /**
     * The casts keep the caller's list objects themselves, so the adapter reads whatever those
     * lists hold at bind or click time.
     */
    public DisclaimerAdapter(Context context, List<String> titleList, List<String> contentList){
        this.context = context;
        this.titles = (ArrayList<String>) titleList;
        this.contents = (ArrayList<String>) contentList;
    }

    @Override
    public int getCount() {
        // A null title list yields an empty list instead of an exception.
        return titles == null ? 0 : titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay tied to rows only while the title list keeps
        // its order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder v;
        // Inflation and view lookup run only for a fresh row; a recycled row gets its holder back
        // from the tag, which is why setTag must happen in this branch.
        if (convertView == null) {
            v = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.pop_disclaimer_dialog_list, null);
            // Each row gets a fixed height of 28 dp, converted to pixels for the screen density,
            // while its width wraps its content.
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(context,28));
            convertView.setLayoutParams(param);
            v.disclaimerListDialogTextview = convertView.findViewById(R.id.disclaimer_list_dialog_textview);
            v.disclaimerListIconButton = convertView.findViewById(R.id.disclaimer_list_icon_button);
            v.disclaimerListIconButton.setBackgroundColor(Color.TRANSPARENT);
            convertView.setTag(v);
        } else {
            v = (ViewHolder) convertView.getTag();
        }
        v.disclaimerListDialogTextview.setText(titles.get(position).toString());
        // The listener is set again on every bind, so a recycled row opens the article for its
        // current position, captured through the final parameter.
        v.disclaimerListIconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String title = titles.get(position);
                String content = contents.get(position);
                StringUtil.showLog("title:"+title+"----content:"+content);
                // An empty content string makes the tap do nothing. The intent carries no extras;
                // the article reaches the activity only through the static init call that precedes
                // it.
                if(!"".equals(content)){
                    ShowFAQActivity.init(content,title);
                    Intent intent = new Intent(context, ShowFAQActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageButton  disclaimerListIconButton;
        TextView disclaimerListDialogTextview;
    }
}
