/*
 * Shows a full-screen list of either news articles or service entries, both read from saved
 * preferences and ordered by their sort field, and sends a tap on each row to a matching screen or
 * link. onCreate picks the mode from the "isNew" extra and builds mData once through getData or
 * getDataNew. When that list is empty, it shows a toast, calls PopApi's searchLorbevioNews and
 * finishes. MyAdapter reads mData and the activity's image options on every row bind, so both are
 * set before the list view gets its adapter. In news mode, read state is kept in the "newReadList"
 * preference as a comma-led id string; row taps and the read-all button write it, and drawing the
 * rows reads it back.
 */
package com.lorbevio.sdk.customservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.aihelp.AIHelp;
import com.lorbevio.sdk.facebook.Facebook;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;
import com.lorbevio.sdk.util.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CustomServiceActivity extends Activity {
    /**
     * Rows built once in onCreate and indexed by list position in the adapter; each map holds pic,
     * title and info, plus id in news mode.
     */
    private List<Map<String, Object>> mData;
    private DisplayImageOptions options;
    /**
     * Every instance shares the listener's static set of shown URIs, so fade-in state is not tied
     * to this activity.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Defaults to true, so an intent with no extras opens news mode; an extras bundle without
     * "isNew" gives false, which is Bundle.getBoolean's default.
     */
    private boolean isNewFlag = true;
    /**
     * Only looked up and wired in news mode; it stays null otherwise.
     */
    private Button csReadAll;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NoDoubleClickUtil.initLastClickTime();
        // requestWindowFeature has to run before setContentView, which comes later and only when
        // there is data.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // LIFO processing loads the most recently requested image first, so rows just scrolled
        // into view load ahead of rows already scrolled past; disk cache files are named by MD5 of
        // the URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs() // Remove for release app
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);

        // The stub drawable covers loading, an empty URI and a failed load, and loaded images are
        // cached both in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.stub)
                .showImageForEmptyUri(R.drawable.stub)
                .showImageOnFail(R.drawable.stub)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isNewFlag = extras.getBoolean("isNew");
        }
        if (isNewFlag) {
            mData = getDataNew();
        } else {
            mData = getData();
        }
        final MyAdapter adapter = new MyAdapter(this, isNewFlag);

        // No layout has been set on this path, so the activity closes without drawing anything.
        if (mData == null || mData.size() <= 0) {
            UiUtil.showToast(this, FontAndLangSetUtil.errorNetWork(this,
                    5, true));
            PopApi.sharedInstance().searchLorbevioNews(this);
            finish();
        } else {
            // A stored value of 1 picks the portrait layouts, both for the dialog here and for
            // each row through setGamesensor; any other value, including an unset one, picks the
            // default layouts.
            if (PreferenceUtil.getInt(this, "gamesensor") == 1) {
                setContentView(R.layout.pop_custom_service_dialog_portrait);
                adapter.setGamesensor(1);
            } else {
                setContentView(R.layout.pop_custom_service_dialog);
                adapter.setGamesensor(0);
            }

            LinearLayout csTli = (LinearLayout) findViewById(R.id.cs_tillayout);
            // The news title and its read-all button come whatever the language.
            if (!isNewFlag && "zh".equals(PreferenceUtil.getString(this, "popsdklang"))) {
                csTli.setBackgroundResource(R.drawable.cs_til_cn);
            } else if (!isNewFlag && "ru".equals(PreferenceUtil.getString(this, "popsdklang"))) {
                csTli.setBackgroundResource(R.drawable.cs_til_ru);
            } else if (!isNewFlag && "ar".equals(PreferenceUtil.getString(this, "popsdklang"))) {
                csTli.setBackgroundResource(R.drawable.cs_til_ar);
            } else if (isNewFlag) {
                csTli.setBackgroundResource(R.drawable.cs_til_news);
                // Only news mode has a read-all button; the other title backgrounds leave it in
                // whatever state the layout gives it.
                csReadAll = (Button) findViewById(R.id.cs_readAll);
                csReadAll.setVisibility(View.VISIBLE);
                csReadAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "popnewall" holds every article id saved by getDataNew, so copying it
                        // over newReadList hides each red marker on the redraw that
                        // notifyDataSetChanged starts.
                        String allRead = PreferenceUtil.getString(CustomServiceActivity.this, "popnewall");
                        PreferenceUtil.pubString(CustomServiceActivity.this, "newReadList", allRead);
                        adapter.notifyDataSetChanged();
                    }
                });
            } else {
                csTli.setBackgroundResource(R.drawable.cs_til_service);
            }

            ListView lv = (ListView) findViewById(R.id.pop_service_customer_listView);
            lv.setAdapter(adapter);
            // The close button and the back key both go through back().
            ImageButton ibClose = (ImageButton) findViewById(R.id.pop_service_customer_dialog_close);
            ibClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Finishes the activity in either mode.
     */
    private void back() {
        if (isNewFlag) {
        }
        finish();
    }

    /**
     * displayedImages is static and synchronized, so it lasts as long as the process and is shared
     * by every listener. Each URI fades in over 500 ms only the first time it is shown; later
     * binds, including recycled rows, show it at once. A null bitmap is neither animated nor
     * recorded.
     */
    public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Stored in each row view's tag so a recycled row skips the findViewById calls; redButton is
     * only looked up in getView's non-Arabic branch.
     */
    public final class ViewHolder {
        public ImageView pic;
        public TextView title;
        public ImageButton info;
        public ImageButton redButton;
    }


    /**
     * The row count follows mData, and getItem and getItemId return fixed values, so every row is
     * bound by position straight from mData.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private boolean isNewflag;
        private int itemClicked;
        /**
         * Needs to be set before the first getView call; onCreate does this before setAdapter.
         */
        private int gamesensor;

        public MyAdapter(Context context, boolean isNewFlag) {
            this.mInflater = LayoutInflater.from(context);
            this.isNewflag = isNewFlag;
        }

        public void setGamesensor(int Gamesensor) {
            this.gamesensor = Gamesensor;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // The layout is chosen from language and gamesensor only when a row is first inflated;
            // a recycled convertView keeps the layout it was built with.
            if (convertView == null) {
                holder = new ViewHolder();

                // The Arabic row layout takes priority over gamesensor and uses its own view ids.
                if ("ar".equals(PreferenceUtil.getString(CustomServiceActivity.this, "popsdklang"))) {
                    StringUtil.showLog("123333333333333333");
                    convertView = mInflater.inflate(R.layout.pop_custom_service_dialog_list_ar, parent, false);
                    holder.info = (ImageButton) convertView.findViewById(R.id.cs_icon_button_ar);
                    holder.title = (TextView) convertView.findViewById(R.id.service_dialog_textview_ar);
                    holder.pic = (ImageView) convertView.findViewById(R.id.cs_icon_imageview_ar);
                } else {
                    if (gamesensor == 1) {
                        convertView = mInflater.inflate(R.layout.pop_custom_service_dialog_list__portrait, parent, false);
                    } else {
                        convertView = mInflater.inflate(R.layout.pop_custom_service_dialog_list, parent, false);
                    }
                    holder.pic = (ImageView) convertView.findViewById(R.id.cs_icon_imageview);
                    holder.title = (TextView) convertView.findViewById(R.id.service_dialog_textview);
                    holder.info = (ImageButton) convertView.findViewById(R.id.cs_icon_button);
                    holder.redButton = (ImageButton) convertView.findViewById(R.id.cs_icon_red);
                }

                if ("ar".equals(PreferenceUtil.getString(CustomServiceActivity.this, "popsdklang"))) {
                    holder.title.setGravity(Gravity.RIGHT);
                }

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Service mode: pic and title come from the entry, and the info icon's drawable
            // depends only on the language setting.
            if (!isNewflag) {
                if ("2".equals(mData.get(position).get("info").toString())) {//联系客服
                    ImageLoader.getInstance().displayImage(mData.get(position).get("pic").toString(), holder.pic, options, animateFirstListener);
                    holder.title.setText(mData.get(position).get("title").toString());

                    holder.info.setTag(position);
                    if ("ru".equals(PreferenceUtil.getString(CustomServiceActivity.this, "popsdklang"))) {
                        holder.info.setBackgroundResource(R.drawable.cs_icon_2_ru);
                    } else if ("ar".equals(PreferenceUtil.getString(CustomServiceActivity.this, "popsdklang"))) {
                        holder.info.setBackgroundResource(R.drawable.cs_icon_2_ar);
                    } else {
                        holder.info.setBackgroundResource(R.drawable.cs_icon_2);
                    }
                } else {
                    ImageLoader.getInstance().displayImage(mData.get(position).get("pic").toString(), holder.pic, options, animateFirstListener);
                    holder.title.setText(mData.get(position).get("title").toString());

                    holder.info.setTag(position);
                    if ("ru".equals(PreferenceUtil.getString(CustomServiceActivity.this, "popsdklang"))) {
                        holder.info.setBackgroundResource(R.drawable.cs_icon_2_ru);
                    } else if ("ar".equals(PreferenceUtil.getString(CustomServiceActivity.this, "popsdklang"))) {
                        holder.info.setBackgroundResource(R.drawable.cs_icon_2_ar);
                    } else {
                        holder.info.setBackgroundResource(R.drawable.cs_icon_2);
                    }
                }
                // The listener is replaced on each bind, so a recycled row opens the entry it now
                // shows and not the one it was first made for. For code "2" it sets itemClicked
                // and redraws the list before showInfo runs.
                holder.info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if ("2".equals(mData.get(position).get("info").toString())) {//联系客服
                            itemClicked = 2;
                            notifyDataSetChanged();
                        }
                        showInfo(mData.get(position).get("info").toString());
                    }
                });
            } else {
                // News mode always uses the plain info icon, whatever the language.
                ImageLoader.getInstance().displayImage(mData.get(position).get("pic").toString(), holder.pic, options, animateFirstListener);
                holder.title.setText(mData.get(position).get("title").toString());
                holder.info.setTag(position);
                holder.info.setBackgroundResource(R.drawable.cs_icon_2);
                // the Arabic item layout has no red marker
                if (holder.redButton != null) {
                    // Set back to visible first, because a recycled row may still be GONE from an
                    // earlier read article.
                    holder.redButton.setVisibility(View.VISIBLE);

                    String readList = PreferenceUtil.getString(CustomServiceActivity.this,
                            "newReadList");
                    if (!"".equals(readList)) {
                        // The stored list starts with a comma, so tmp[0] is empty and the loop
                        // starts at 1; for example ",5,9" splits to "", "5", "9", and an article
                        // with id 9 matches tmp[2], so its marker is hidden.
                        String[] tmp = readList.split(",");

                        for (int i = 1; i < tmp.length; i++) {
                            if (mData.get(position).get("id").toString().equals(tmp[i])) {
                                holder.redButton.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                holder.info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Appends ",id" even when the id is already there; repeats only lengthen
                        // the string, because the check above only looks for presence. The read
                        // list is saved and redrawn before the article opens.
                        String readList = PreferenceUtil.getString(CustomServiceActivity.this,
                                "newReadList");
                        StringBuffer allRead = new StringBuffer(readList).append("," + mData.get(position).get("id").toString());
                        PreferenceUtil.pubString(CustomServiceActivity.this, "newReadList", allRead.toString());
                        notifyDataSetChanged();
                        showNewInfo(mData.get(position).get("title").toString(), mData.get(position).get("info").toString());
                    }
                });
            }

            return convertView;
        }

    }

    /**
     * Rebuilds the saved service entries in sort order in two passes, keeping logo as pic, content
     * as title and url as info. Example with three entries whose sort values are 4, 0 and 2: the
     * first pass finds 0 at i=0 and 2 at i=2, the second finds 4 at i=1 (1+3), so the list is sort
     * 0, sort 2, sort 4.
     */
    private List<Map<String, Object>> getData() {
        String data = PreferenceUtil.getString(this, "pop_cumstomer_service_news");
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> entries = StringUtil.stringToMap(data);

        StringUtil.showLog("XXXXXXXXXXXXXXXXXXXXXXXXXX" + "-data:" + data);

        if (entries != null && entries.size() > 0) {
            // The first pass covers sort values 0 to n-1, where n is the entry count; break keeps
            // only the first entry that has a given value.
            for (int j, i = 0; i < entries.size(); i++) {
                Map<String, Object> o = new HashMap<String, Object>();
                for (j = 0; j < entries.size(); j++) {
                    // Each entry needs an integer sort value; a non-numeric one makes
                    // Integer.parseInt throw NumberFormatException.
                    if (i == Integer.parseInt(entries.get(j).get("sort").toString())) {
                        o.put("pic", entries.get(j).get("logo"));
                        o.put("title", entries.get(j).get("content"));
                        o.put("info", entries.get(j).get("url"));
                        if ("1".equals(entries.get(j).get("url"))) {//Faq
                            StringUtil.showLog("URL:1");
                        }
                        // An entry with code "2" also sets the contact-us flag on
                        // CustomServiceMainActivity while the list is built.
                        if ("2".equals(entries.get(j).get("url"))) {//联系客服
                            StringUtil.showLog("URL-2:2");
                            CustomServiceMainActivity.setContactusFlag(true);
                        }
                        list.add(o);
                        break;
                    }
                }
            }
            // The second pass covers sort values n to 2n-1, so an entry whose sort is below 0 or
            // above 2n-1 is never added.
            for (int j, i = 0; i < entries.size(); i++) {
                Map<String, Object> o = new HashMap<String, Object>();
                for (j = 0; j < entries.size(); j++) {
                    if (i + entries.size() == Integer.parseInt(entries.get(j).get("sort").toString())) {
                        StringUtil.showLog("LIST-i:" + (i + entries.size()) + "---j:" + j);
                        o.put("pic", entries.get(j).get("logo"));
                        o.put("title", entries.get(j).get("content"));
                        o.put("info", entries.get(j).get("url"));
                        list.add(o);
                        break;
                    }
                }
            }
        }
        return list;
    }

    /**
     * Uses the same two-pass sort ordering as getData, but keeps id, takes the title from title
     * and the shown content from content, and also saves every id for the read-all button.
     */
    private List<Map<String, Object>> getDataNew() {
        String data = PreferenceUtil.getString(this, "faq_cumstomer_service_articles");
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> entries = StringUtil.stringToMap(data);

        StringUtil.showLog("XXXXXXXXXXXXXXXXXXXXXXXXXX2" + "-data:" + data);
        if (entries != null && entries.size() > 0) {
            StringBuffer allId = new StringBuffer();
            for (int i = 0; i < entries.size(); i++) {
                // allId follows the entries' stored order and includes every entry, even one left
                // out of the list by the sort range; its leading comma matches the split in
                // getView.
                allId.append("," + entries.get(i).get("id").toString());
                Map<String, Object> o = new HashMap<String, Object>();
                int j = 0;
                for (j = 0; j < entries.size(); j++) {
                    if (i == Integer.parseInt(entries.get(j).get("sort").toString())) {
                        o.put("id", entries.get(j).get("id"));
                        o.put("pic", entries.get(j).get("logo"));
                        o.put("title", entries.get(j).get("title"));
                        o.put("info", entries.get(j).get("content"));
                        list.add(o);
                        break;
                    }
                }
            }
            for (int i = 0; i < entries.size(); i++) {
                Map<String, Object> o = new HashMap<String, Object>();
                int j = 0;
                for (j = 0; j < entries.size(); j++) {
                    if (i + entries.size() == Integer.parseInt(entries.get(j).get("sort").toString())) {
                        StringUtil.showLog("LIST-i:" + (i + entries.size()) + "---j:" + j);
                        o.put("id", entries.get(j).get("id"));
                        o.put("pic", entries.get(j).get("logo"));
                        o.put("title", entries.get(j).get("title"));
                        o.put("info", entries.get(j).get("content"));
                        list.add(o);
                        break;
                    }
                }
            }
            // Written only when there are entries, so an empty result leaves the earlier
            // "popnewall" value in place.
            PreferenceUtil.pubString(CustomServiceActivity.this, "popnewall", allId.toString());
        }
        return list;
    }

    // 按钮更多的点击事件
    public void showInfo(String url) {
        // The codes "1" and "2" are checked first; after them, any url containing "facebook"
        // anywhere goes to Facebook.openFacebook, and everything else goes to ViewUtil.OpenUrl.
        StringUtil.showLog("showInfo-url:" + url);
        if ("1".equals(url)) {//Faq
            startActivity(new Intent(CustomServiceActivity.this, CustomServiceMainActivity.class));
        } else if ("2".equals(url)) {//联系客服
            openKefu(CustomServiceActivity.this);
        } else if (url.contains("facebook")) {//Facebook
            Facebook.openFacebook(CustomServiceActivity.this, url);
        } else {
            // Called from a click handler already on the UI thread, so runOnUiThread runs the
            // action at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewUtil.OpenUrl(CustomServiceActivity.this, url);
                }
            });
        }

    }

    public void showNewInfo(String title, String info) {
        StringUtil.showLog("showNewInfo-title:" + title + "---------content:" + info);
        // Empty content opens nothing; otherwise ShowFAQActivity.init gets the content and title
        // before the activity is started.
        if (!"".equals(info)) {
            ShowFAQActivity.init(info, title);
            startActivity(new Intent(CustomServiceActivity.this, ShowFAQActivity.class));
        }
    }

    public static void openKefu(Activity context) {
        // Static and takes any Activity; it only forwards to AIHelp.clickShow, and showInfo uses
        // it for code "2".
        AIHelp.clickShow(context);
    }

}
